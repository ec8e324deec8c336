/*
 * Turns taps on a TextView's compound drawables into callbacks. The constructor installs the touch
 * listener. A down records the position, and any move farther than 10 px on either axis marks the
 * gesture as a drag. An up that is not a drag checks each side's drawable strip against the touch
 * point. The listener returns false, so the TextView still handles every event itself.
 */
package com.coloros.focusmode.util

import android.graphics.drawable.Drawable
import android.view.MotionEvent
import android.view.View
import android.widget.TextView
import kotlin.math.abs

class DrawableTouchHandler(private val textView: TextView, private val listener: DrawableClickListener) {

    private var downX: Float = 0f
    private var downY: Float = 0f
    private var moved: Boolean = false
    private val touchListener = object : View.OnTouchListener {
        override fun onTouch(view: View, event: MotionEvent): Boolean {
            when (event.action) {
                MotionEvent.ACTION_DOWN -> {
                    moved = false
                    downX = event.x
                    downY = event.y
                }
                MotionEvent.ACTION_MOVE -> {
                    // Recomputed on each move, so drifting back ends the drag: down at x=50 and a
                    // move to 65 set moved, and a move back to 55 clears it.
                    moved = if (abs(downX - event.x) > 10 || abs(downY - event.y) > 10)
                        true
                    else
                        false
                }
                MotionEvent.ACTION_UP -> if (listener != null && !moved) {

                    // compoundDrawables is ordered left, top, right, bottom. The hit strip runs
                    // from the edge through the padding plus the drawable size; paddingLeft 16 and
                    // width 48 give x ≤ 64. Strips overlap in the corners, so one tap can fire two
                    // callbacks.
                    var drawable = textView.compoundDrawables[0]
                    if (drawable != null && event.x <= textView.paddingLeft + drawable.bounds.width()) {
                        listener.onLeftClick(view, drawable)
                    }

                    drawable = textView.compoundDrawables[1]
                    if (drawable != null && event.y <= textView.paddingTop + drawable.bounds.height()) {
                        listener.onTopClick(view, drawable)
                    }

                    drawable = textView.compoundDrawables[2]
                    if (drawable != null && event.x >= textView.width - textView.paddingRight - drawable.bounds.width()) {
                        listener.onRightClick(view, drawable)
                    }

                    drawable = textView.compoundDrawables[3]
                    if (drawable != null && event.y >= textView.height - textView.paddingBottom - drawable.bounds.height()) {
                        listener.onBottomClick(view, drawable)
                    }
                }
            }
            return false
        }
    }

    init {
        textView.setOnTouchListener(touchListener)
    }

    interface DrawableClickListener {
        fun onLeftClick(view: View, drawable: Drawable)

        fun onTopClick(view: View, drawable: Drawable)

        fun onRightClick(view: View, drawable: Drawable)

        fun onBottomClick(view: View, drawable: Drawable)
    }
}
