package floatbar.lib.core.util

import android.content.Context
import android.hardware.display.DisplayManager
import android.view.Display

object DisplayUtils {

    /**
     * The displays the system reports right now; empty while none is attached.
     */
    @JvmStatic
    fun getDisplays(context: Context): List<Display> {
        val displayManager = context.getSystemService(Context.DISPLAY_SERVICE) as DisplayManager
        // toList copies the array, so the list does not change when displays come or go.
        return displayManager.displays.toList()
    }
}
