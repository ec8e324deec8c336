/*
 * While the user touches the duration picker, keeps the activity's auto-hide from firing: touch
 * down cancels the pending hide, and lifting or cancelling the touch posts it again 2000 ms later.
 */
package com.coloros.focusmode.activity

import android.view.MotionEvent
import android.view.View
import com.garberex.appcompat.widget.COUINumberPicker

internal class NumberPickerTouchListener(private val picker: COUINumberPicker,
                                         private val activity: MainActivity) : View.OnTouchListener {
    override fun onTouch(v: View?, event: MotionEvent): Boolean {
        if ((event.action == MotionEvent.ACTION_UP || event.action == MotionEvent.ACTION_CANCEL)) {
            picker.removeCallbacks(activity.hideNumberPickerRunnable)
            picker.postDelayed(activity.hideNumberPickerRunnable, 2000L)
        } else if (event.action == MotionEvent.ACTION_DOWN) {
            picker.removeCallbacks(activity.hideNumberPickerRunnable)
        }
        // Returns false so the picker still handles the touch itself.
        return false
    }
}
