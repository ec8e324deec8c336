package app.launch

import android.content.ComponentName
import android.content.Context
import android.content.Intent

abstract class AppLauncher(pkg: String) {

    /**
     * The package name this launcher was created with, e.g. com.android.incallui.
     */
    protected val packageName: String

    /**
     * Returns the package name, if it's specific, neither return real name.
     *
     * For example:
     * `com.android.incallui` -> `com.android.contacts`
     * otherwise, return [packageName]
     */
    protected var targetPackage = pkg
        private set
    protected var intent: Intent? = null
        private set
    private var componentName: ComponentName? = null

    init {
        packageName = pkg
        // A launcher created for com.android.incallui resolves and starts com.android.contacts
        // instead. packageName keeps the original, so subclasses can tell the two cases apart.
        if (PACKAGE_NAME_INCALL_UI == pkg) {
            targetPackage = PACKAGE_NAME_CONTACTS
        }
    }

    /**
     * Must run before the intent is used. It builds the intent, then sets its component only when
     * one resolves; otherwise the intent keeps no component.
     */
    fun prepare(context: Context) {
        intent = createIntent(context)
        componentName = resolveComponent(context)
        componentName?.let {
            intent?.component = it
        }
    }

    /**
     * Resolves the component to launch, or null if none is found.
     */
    abstract fun resolveComponent(context: Context): ComponentName?

    /**
     * Creates the base launch intent.
     */
    abstract fun createIntent(context: Context) : Intent


    companion object {
        private const val PACKAGE_NAME_INCALL_UI : String = "com.android.incallui"
        private const val PACKAGE_NAME_CONTACTS : String  = "com.android.contacts"
    }
}
