/*
 * Loads app icons, names and a saved whitelist of packages. The icon and name loaders share one
 * PackageManager, cached on first use. The whitelist is read as a string set through a typed
 * preference reader and then filtered down to available packages.
 */
package app.util

import android.content.Context
import android.content.SharedPreferences
import android.content.pm.PackageManager
import android.graphics.drawable.Drawable
import sdk.utils.PackageFilter

class PackageManagerHolder {


    companion object {

        /**
         * This is taken from the application context, so the cache never holds an activity
         * context.
         */
        private var packageManager: PackageManager? = null

        /**
         * When the normal storage throws IllegalStateException, the same preference file is read
         * from device-protected storage.
         */
        private fun getSharedPrefs(context: Context, name: String, mode: Int): SharedPreferences {
            return try {
                context.getSharedPreferences(name, mode)
            } catch (e: IllegalStateException) {
                Logger.error(
                    "EdgePanelUtil",
                    "getSharedPreferences IllegalStateException: ",
                    e
                )
                context.createDeviceProtectedStorageContext().getSharedPreferences(name, mode)
            }
        }

        private fun getStringSet(
            context: Context,
            name: String,
            defaultValue: MutableSet<String>
        ): MutableSet<String> {
            // name is used as the key inside the file "FOCUS_SP". The unchecked cast relies on the
            // default being a set, which makes getPreference take its set branch.
            return getPreference(context, "FOCUS_SP", name, defaultValue) as MutableSet<String>
        }

        private fun getPreference(
            context: Context,
            name: String,
            key: String,
            defaultValue: Any
        ): Any? {
            val sharedPreferences = getSharedPrefs(context, name, Context.MODE_PRIVATE)

            // The runtime type of defaultValue chooses the getter. For example, an empty HashSet
            // selects getStringSet. A type not listed returns the default unchanged, without
            // touching the stored data.
            return when (defaultValue) {
                is Int ->
                    sharedPreferences.getInt(key, defaultValue)
                is String ->
                    sharedPreferences.getString(key, defaultValue)
                is Long ->
                    sharedPreferences.getLong(key, defaultValue)
                is Float ->
                    sharedPreferences.getFloat(key, defaultValue)
                is Boolean ->
                    sharedPreferences.getBoolean(key, defaultValue)
                is MutableSet<*> ->
                    sharedPreferences.getStringSet(key, defaultValue as MutableSet<String>)
                else ->
                    defaultValue
            }
        }


        /**
         * Any exception, or running out of memory while loading, falls back to the system default
         * app icon.
         */
        fun loadAppIcon(context: Context, pkg: String): Drawable? {
            var drawable: Drawable?
            try {
                if (packageManager == null) {
                    packageManager = context.applicationContext.packageManager
                }
                drawable = packageManager?.getApplicationIcon(pkg)
            } catch (e: java.lang.Exception) {
                drawable = context.resources.getDrawable(android.R.drawable.sym_def_app_icon, null)
            } catch (e: OutOfMemoryError) {
                drawable = context.resources.getDrawable(android.R.drawable.sym_def_app_icon, null)
            }
            return drawable
        }

        /**
         * Returns an empty name when the package can't be found or its label can't be loaded. The
         * failure is logged as an error.
         */
        fun loadAppName(context: Context, pkg: String): String {
            var appName: String? =
                null
            try {
                if (packageManager == null) {
                    packageManager = context.applicationContext.packageManager
                }
                val appInfo = packageManager?.getApplicationInfo(
                    pkg,
                    PackageManager.GET_META_DATA
                )
                if (appInfo != null) {
                    appName = appInfo.loadLabel(packageManager!!).toString()
                }
            } catch (e: java.lang.Exception) {
                Logger.error(
                    "EdgePanelUtil",
                    "getAppName Exception: ",
                    e
                )
            }
            return if (appName == null) "" else appName
        }

        fun getWhiteListPackages(
            applicationContext: Context
        ): List<String> {
            // The whitelist lives under USER_ADD_APP_WHITE_LIST in FOCUS_SP. A missing key yields
            // an empty list.
            val whiteAppsList = HashSet(getStringSet(
                applicationContext,
                "USER_ADD_APP_WHITE_LIST",
                HashSet()
            ))
            // The preferences' own set must not change, so a copy keeps only packages that
            // PackageFilter reports as available.
            val iterator: MutableIterator<String> = whiteAppsList.iterator()
            while (iterator.hasNext()) {
                val app = iterator.next()
                if (!PackageFilter.isPackageAvailable(
                        applicationContext,
                        app
                    )
                ) {
                    iterator.remove()
                }
            }
            // The order follows HashSet iteration, not the order in which apps were added.
            return ArrayList(whiteAppsList)
        }

    }

}
