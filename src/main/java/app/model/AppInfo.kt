/*
 * Holds the display label and optional icon for one entry in the app list.
 */
package app.model

import android.graphics.drawable.Drawable

class AppInfo {
    var label: String = ""
    var icon: Drawable? = null
    fun setSelected(selected: Boolean) {}
}
