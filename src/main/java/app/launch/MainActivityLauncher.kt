/*
 * Launches an app's launcher activity: resolveComponent picks the activity to open, createIntent
 * builds the base intent, and the inherited prepare joins the two before launch starts it. Call
 * prepare first, because launch starts the intent that prepare stores. When the launcher was made
 * for the in-call UI package, targetPackage is the contacts package, and resolution then prefers a
 * named alias activity inside contacts.
 */
package app.launch

import android.content.ComponentName
import android.content.Context
import android.content.Intent
import app.util.Logger

class MainActivityLauncher(pkg: String) : AppLauncher(pkg) {



    /**
     * Asks the package manager for the launcher activities of targetPackage and returns null when
     * there are none. For example, pkg com.android.incallui gives targetPackage contacts, so the
     * loop returns the DialtactsActivityAlias component if that activity is listed. pkg contacts
     * looks for PeopleActivityAlias instead.
     */
    override fun resolveComponent(context: Context): ComponentName? {
        var componentName: ComponentName? = null
        val intent = Intent(Intent.ACTION_MAIN, null)
        intent.setPackage(targetPackage)
        intent.addCategory(Intent.CATEGORY_LAUNCHER)
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        val resolveInfos = context.packageManager.queryIntentActivities(intent, 0)
        if (!resolveInfos.isNullOrEmpty() && PACKAGE_NAME_CONTACTS == targetPackage) {
            for (info in resolveInfos) {
                Logger.debug(TAG, "getComponentName: " +
                        info.activityInfo.name + "  ,mRealPkg = " + packageName)
                if (PACKAGE_NAME_INCALL_UI == packageName &&
                    PACKAGE_NAME_CONTACTS + ".DialtactsActivityAlias" == info.activityInfo.name
                ) {
                    return ComponentName(
                        targetPackage, PACKAGE_NAME_CONTACTS + ".DialtactsActivityAlias")
                } else if ((PACKAGE_NAME_CONTACTS == packageName &&
                        PACKAGE_NAME_CONTACTS + ".PeopleActivityAlias" == info.activityInfo.name)) {
                    return ComponentName(
                        targetPackage, PACKAGE_NAME_CONTACTS + ".PeopleActivityAlias")
                }
            }
        }
        // This is the fallback when no alias matched or the target is not contacts. It uses the
        // first activity the query returned.
        if (!resolveInfos.isNullOrEmpty()) {
            componentName = ComponentName(targetPackage, resolveInfos[0].activityInfo.name)
        }
        return componentName
    }


    /**
     * The intent is limited to targetPackage here; prepare adds the component afterwards.
     */
    override fun createIntent(context: Context): Intent {
        val intent = Intent(Intent.ACTION_MAIN, null)
        intent.setPackage(targetPackage)
        intent.addCategory(Intent.CATEGORY_LAUNCHER)

        // NEW_TASK lets a non-activity context start the intent. RESET_TASK_IF_NEEDED brings an
        // existing task to its launch state.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                or Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED)
        return intent
    }



    companion object {
        private const val TAG = "AbsApp"
        private const val PACKAGE_NAME_INCALL_UI = "com.android.incallui"
        private const val PACKAGE_NAME_CONTACTS = "com.android.contacts"
    }

    fun launch(context: Context) {
        Logger.debug(TAG, "startActivity pkg = $targetPackage")
        try {
            // Any exception from startActivity is logged at debug level and swallowed, so a failed
            // launch is silent to the caller.
            context.startActivity(intent)
        } catch (e: java.lang.Exception) {
            Logger.debug(TAG, "startActivity ex = $e")
        }
    }
}
