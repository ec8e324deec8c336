/*
 * Starts and stops interception of the home key through OplusKeyEventManager. setLockKeyMode
 * registers the interceptor for mode 3, unregisters it for mode 0 and ignores any other value.
 * Both calls use the name "FocusMode" and the one shared observer. Any Throwable from the manager
 * is logged instead of thrown, so a failed call leaves the caller running without the key lock.
 */
package com.coloros.focusmode.util

import android.content.Context
import android.os.OplusKeyEventManager
import android.util.ArrayMap
import android.view.KeyEvent
import app.util.Logger

object FocusModeSwitcher {

    @Suppress("DEPRECATION")
    @JvmStatic
    fun setLockKeyMode(context: Context, mode: Int) {
        // 3 starts intercepting the home key, 0 stops it
        if (mode == 3) {
            registerKeyInterceptor(context)
        } else if (mode == 0) {
            unregisterKeyInterceptor(context)
        }
    }

    /**
     * A single instance is kept so that the unregister call passes the same observer that was
     * registered.
     */
    @Suppress("DEPRECATION")
    private val keyEventObserver = Observer()

    private class Observer  : OplusKeyEventManager.OnKeyEventObserver {
        override fun onKeyEvent(event: KeyEvent) {
        }
    }


    @Suppress("DEPRECATION")
    private fun registerKeyInterceptor(context: Context) {
        try {
            val lockKeyInterceptList = ArrayMap<Int, Int>()
            // The map lists the intercepted key codes; only KEYCODE_HOME is included.
            lockKeyInterceptList[KeyEvent.KEYCODE_HOME] = 0
            val result = OplusKeyEventManager.getInstance()
                .registerKeyEventInterceptor(context, "FocusMode", keyEventObserver, lockKeyInterceptList)
            Logger.info("LockKey", "registerKeyEventInterceptor result = $result")
        } catch (e: Throwable) {
            Logger.error("LockKey", "registerKeyEventInterceptor error , ", e)
        }

    }

    @Suppress("DEPRECATION")
    private fun unregisterKeyInterceptor(context: Context) {
        try {
            Logger.debug("LockKey", "unregisterKeyEventInterceptor OplusKeyEventManager.")
            val result = OplusKeyEventManager.getInstance()
                .unregisterKeyEventInterceptor(context, "FocusMode", keyEventObserver)
            Logger.info("LockKey", "unregisterKeyEventInterceptor result = $result")
        } catch (e: Throwable) {
            Logger.error("LockKey", "unregisterKeyEventInterceptor error , ", e)
        }

    }

}
