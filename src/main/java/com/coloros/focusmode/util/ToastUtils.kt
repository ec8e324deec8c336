/*
 * Keeps at most one toast on screen: each showToast cancels the previous toast before creating and
 * showing the new one.
 */
package com.coloros.focusmode.util

import android.content.Context
import android.widget.Toast

class ToastUtils {
    companion object ToastBuilder {
        private var toast : Toast? = null

        fun showToast(context: Context, msg: String, duration: Int) {
            toast?.cancel()
            toast = Toast.makeText(context, msg, duration)
            toast?.show()
        }
    }
}
