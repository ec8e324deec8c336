/*
 * Forwards six Application-style lifecycle callbacks unchanged to LifecycleManager. @JvmStatic
 * lets Java callers invoke each one as a plain static method, without going through INSTANCE.
 */
package router.dispatch

import android.content.res.Configuration
import router.lifecycle.LifecycleManager

object ApplicationCallbacks {
    @JvmStatic
    fun attachBaseContext() {
        LifecycleManager.attachBaseContext()
    }

    @JvmStatic
    fun onCreate() {
        LifecycleManager.onCreate()
    }

    @JvmStatic
    fun onConfigurationChanged(newConfig: Configuration) {
        LifecycleManager.onConfigurationChanged(newConfig)
    }

    @JvmStatic
    fun onLowMemory() {
        LifecycleManager.onLowMemory()
    }

    @JvmStatic
    fun onTerminate() {
        LifecycleManager.onTerminate()
    }

    @JvmStatic
    fun onTrimMemory(level: Int) {
        LifecycleManager.onTrimMemory(level)
    }
}
