/*
 * A view that draws three horizontal lines at positions from dimension resources and fades in or
 * out through fadeTo. fadeTo sets the showLines flag that onDraw checks, then runs a short alpha
 * animation whose end state stays applied.
 */
package com.torbevan.floatwindow.views

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.view.animation.AlphaAnimation
import android.view.animation.Animation
import android.view.animation.PathInterpolator
import floatbar.lib.core.R
import app.util.LayoutUtil
import app.util.Logger

@SuppressLint("AppCompatCustomView")
class RoundRectView(context: Context, attrs: AttributeSet?) : View(context, attrs) {

    private var showLines = true

    init {
        // Foreground gravity sits at the start edge in right-to-left layouts and at the end edge
        // otherwise, vertically centered in both cases.
        foregroundGravity = if (LayoutUtil.isRtl()) Gravity.START or Gravity.CENTER_VERTICAL
        else Gravity.END or Gravity.CENTER_VERTICAL

    }

    @SuppressLint("DrawAllocation")
    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        // Each line runs from line_start_x to line_end_x at one y, so all three lines share the
        // same horizontal span.
        if (showLines) {
            var paint = Paint()
            paint.style = Paint.Style.FILL
            // The Paint is created on every draw, with a color read from resources.
            paint.color = resources
                .getColor(R.color.focus_mod_edge_panel_line_color, null)
            canvas.drawLine(
                resources
                    .getDimension(R.dimen.coloros_float_bar_line_start_x),
                resources
                    .getDimension(R.dimen.coloros_float_bar_line_1_start_y),
                resources
                    .getDimension(R.dimen.coloros_float_bar_line_end_x),
                resources
                    .getDimension(R.dimen.coloros_float_bar_line_1_start_y),
                paint
            )
            canvas.drawLine(
                resources
                    .getDimension(R.dimen.coloros_float_bar_line_start_x),
                resources
                    .getDimension(R.dimen.coloros_float_bar_line_2_start_y),
                resources
                    .getDimension(R.dimen.coloros_float_bar_line_end_x),
                resources
                    .getDimension(R.dimen.coloros_float_bar_line_2_start_y),
                paint
            )
            canvas.drawLine(
                resources
                    .getDimension(R.dimen.coloros_float_bar_line_start_x),
                resources
                    .getDimension(R.dimen.coloros_float_bar_line_3_start_y),
                resources
                    .getDimension(R.dimen.coloros_float_bar_line_end_x),
                resources
                    .getDimension(R.dimen.coloros_float_bar_line_3_start_y),
                paint
            )
        }
    }

    fun fadeTo(visible: Boolean) {
        var animation: Animation
        Logger.debug("RoundRectView", "fade change: $visible")
        // The flag changes before the animation starts, so on fade-in the lines are already drawn
        // while alpha rises from 0.
        showLines = visible
        animation = if (visible) AlphaAnimation(0.0F, 1.0F)
        else AlphaAnimation(1.0F, 0.0F)
        animation.duration = 160L
        // Both control points sit at x 0.33, giving a curve that eases in and out over the 160 ms.
        animation.interpolator = PathInterpolator(0.33F, 0.0F, 0.33F, 1.0F)
        // fillAfter keeps the final alpha, so a faded-out view stays transparent until the next
        // fadeTo.
        animation.fillAfter = true
        startAnimation(animation)
    }
}
