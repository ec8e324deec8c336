/*
 * Finds apps whose visible windows stay on screen during focus mode and asks the athena service to
 * clear them. getVisibleAppWindowList queries all visible windows and keeps those in windowing
 * mode 2 or 100 or of type TYPE_APPLICATION_OVERLAY. It drops system UI, "android" and the
 * caller's whitelist, then encodes each remaining package as "-1|userId|package|null".
 * killVisibleApps sends that list in one service intent, and sends nothing when the list is empty.
 */
package com.coloros.focusmode.util

import android.content.Context
import android.content.Intent
import android.os.RemoteException
import android.text.TextUtils
import android.view.OplusWindowManager
import android.view.WindowManager
import app.compat.os.UserHandleCompat
import sdk.compat.exception.ServiceCallException
import com.heytap.addon.utils.VersionUtils
import app.util.Logger

object AppPermitManager {

    /**
     * Acquire the VISIBLE window app packages those the focus mode application interest list.
     *
     * @return the list : -1|[userId]|[packageName]|null
     */
    private fun getVisibleAppWindowList(whiteList: List<String>): ArrayList<String> {
        val visibleAppListWindow = ArrayList<String>()
        val keepAppList = ArrayList<String>()
        //Should not consider the application that focus mode does not forbid.
        keepAppList.add("com.android.systemui")
        keepAppList.add("android")
        // Whitelisted packages join the two system packages as exclusions, so even an empty
        // whiteList still exempts system UI and "android".
        keepAppList.addAll(whiteList)

        try {
            val windowManager = OplusWindowManager()
            val windowInfos = windowManager.getAllVisibleWindowInfo()
            // Every entry carries the calling process's user ID, not one read from the window.
            val userId = UserHandleCompat.myUserId()
            if (windowInfos != null) {
                // A package with several matching windows is added once per window; two overlay
                // windows of one app give two identical entries.
                for (value in windowInfos) {
                    if (value == null)
                        continue
                    Logger.info(
                        "WindowUtils", "getAllVisibleWindowInfo packageName=" + value.packageName
                    + " ,type =" + value.type + " , windowMode = " + value.windowingMode)
                    if (value.windowingMode == 2 || value.windowingMode == 100 ||
                        value.type == WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY) {

                        if (!TextUtils.isEmpty(value.packageName) &&
                            !keepAppList.contains(value.packageName)) {
                            // Form: -1|[userId]|[packageName]|null
                            visibleAppListWindow.add("-1|" + userId + "|" + value.packageName
                                    + "|null")
                        } else {
                            Logger.info("WindowUtils", "getAllVisibleWindowInfo packageName is null")
                        }
                    }
                }
            }
            Logger.info("WindowUtils", "getAllVisibleWindowInfo listApp=$visibleAppListWindow")
        } catch (e: RemoteException) {
            Logger.error("WindowUtils", "getAllVisibleWindowInfo e=$e", e)
        } catch (e: ServiceCallException) {
            Logger.error("WindowUtils", "getAllVisibleWindowInfo e=$e", e)
        } catch (e: NoSuchMethodError) {
            Logger.error("WindowUtils", "getAllVisibleWindowInfo e=$e", e)
        }

        return visibleAppListWindow
    }

    /**
     * Asks the athena service to clear the apps owning matching visible windows, except those in
     * whiteList. Sends nothing when no window matched.
     */
    @JvmStatic
    fun killVisibleApps(context: Context, whiteList: List<String>) {
        try {
            val visibleAppWindowList = getVisibleAppWindowList(whiteList)
            // An empty list means either no window matched or the query failed; in both cases no
            // intent is sent.
            if (visibleAppWindowList.size > 0) {
                // The action and the target package both depend on
                // VersionUtils.greaterOrEqualsToR() and must change together.
                val intent = if (VersionUtils.greaterOrEqualsToR()) {
                    Intent("oplus.intent.action.REQUEST_CLEAR_SPEC_APP")
                } else {
                    Intent("oppo.intent.action.REQUEST_CLEAR_SPEC_APP")
                }
                // Android R and later get the oplus action with com.oplus.athena; earlier versions
                // get the oppo action with com.coloros.athena.
                intent.`package` = if (VersionUtils.greaterOrEqualsToR()) "com.oplus.athena" else "com.coloros.athena"
                intent.putExtra("caller_package", "focusmode.float_window_app_kill")
                intent.putExtra("type", 11)
                intent.putStringArrayListExtra("list", visibleAppWindowList)
                intent.putExtra("reason", "focusmode.float_window_app_kill")
                // startService throws IllegalStateException when the app may not start services
                // from the background, and SecurityException when the service is not accessible;
                // both are logged and dropped.
                context.startService(intent)
            }
        } catch (e: SecurityException) {
            Logger.error("WindowUtils", "killProcess e=$e", e)
        } catch (e: IllegalStateException) {
            Logger.error("WindowUtils", "killProcess e=$e", e)
        }

    }
}
