/*
 * Reports whether the default locale lays out text right to left.
 */
package app.util

import android.text.TextUtils
import android.view.View
import java.util.Locale

class LayoutUtil {


    companion object {

        fun isRtl() : Boolean {
            return TextUtils.getLayoutDirectionFromLocale(Locale.getDefault()) == View.LAYOUT_DIRECTION_RTL
        }

    }

}
