package router.lifecycle

import android.content.res.Configuration

/**
 * Hands application lifecycle events on to the routed modules. Modules come from the outside
 * registrar (ModuleAgentInit); this app holds none, so there is no one to tell.
 */
object LifecycleManager {
    /**
     * Every hook is empty, so callers may call them at any time and in any order.
     */
    @JvmStatic
    fun attachBaseContext() {
    }

    @JvmStatic
    fun onCreate() {
    }

    @JvmStatic
    fun onConfigurationChanged(newConfig: Configuration) {
    }

    @JvmStatic
    fun onLowMemory() {
    }

    @JvmStatic
    fun onTerminate() {
    }

    @JvmStatic
    fun onTrimMemory(level: Int) {
    }
}
