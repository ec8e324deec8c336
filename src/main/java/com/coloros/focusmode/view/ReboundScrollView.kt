/*
 * A nested scroll view that lets its first child be dragged past the top or bottom edge with
 * damped movement, then springs it back when the touch ends. onLayout records the child's resting
 * bounds in originalRect. dispatchTouchEvent shifts the child away from those bounds during a pull
 * and calls rebound, which animates it back and restores those bounds. Interceptor objects see
 * each down event and can block pulling for that gesture. Every event still goes on to the normal
 * NestedScrollView handling.
 */
package com.coloros.focusmode.view

import android.content.Context
import android.graphics.Rect
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.view.animation.LinearInterpolator
import android.view.animation.TranslateAnimation
import androidx.core.widget.NestedScrollView
import app.util.Logger

class ReboundScrollView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : NestedScrollView(
    context, attrs, defStyleAttr
) {

    private var downY = 0f
    private var canPullDown = false
    private var canPullUp = false
    private var contentView: View? = null
    /**
     * Resting bounds of the child from the last layout; moves offset from it and rebound restores
     * it.
     */
    private val originalRect = Rect()
    /**
     * True when an interceptor claimed the current gesture; it blocks pulling until the next down
     * event recomputes it.
     */
    private var conflict = false
    /**
     * Set once the child has been shifted; rebound does nothing while it is false.
     */
    private var moved = false
    private var interceptors: ArrayList<Interceptor>? = null
    /**
     * Reused across gestures and emptied on each down event before interceptors see it.
     */
    private var touchRect: Rect? = null
    private var touchDownCallback: (() -> Unit)? = null

    private fun rebound() {
        if (!moved) {
            return
        }
        // The animation starts at the child's current displacement and ends at 0, while the child
        // is laid back at its resting bounds at once, so only the animation shows the return.
        val animation = TranslateAnimation(
            0.0F, 0.0F,
            (contentView!!.top - originalRect.top).toFloat(), 0.0F
        )
        animation.interpolator = LinearInterpolator()
        animation.duration = 200
        contentView!!.startAnimation(animation)
        with(originalRect) {
            contentView!!.layout(left, top, right, bottom)
        }
        canPullDown = false
        canPullUp = false
        moved = false
    }

    /**
     * True at scrollY 0, and also whenever the child's height is below scrollY plus this view's
     * height.
     */
    private val isAtTop: Boolean
        get() = !(scrollY != 0 && contentView!!.height >= scrollY + height)

    /**
     * Example: child height 1000, view height 400 and scrollY 600 give 1000 <= 1000, so the
     * content counts as being at its bottom.
     */
    private val isAtBottom: Boolean
        get() = contentView!!.height <= scrollY + height

    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        val offset: Int
        if (contentView == null) {
            return super.dispatchTouchEvent(ev)
        }
        // A touch at or beyond this view's vertical bounds ends any pull: the child springs back
        // and the event is handled normally.
        if (ev.y >= height || ev.y <= 0) {
            if (moved) {
                rebound()
            }
            return super.dispatchTouchEvent(ev)
        }
        when (ev.action) {
            MotionEvent.ACTION_DOWN -> {
                touchDownCallback?.invoke()
                canPullDown = isAtTop
                canPullUp = isAtBottom
                downY = ev.y
                if (touchRect == null) {
                    touchRect = Rect()
                } else {
                    touchRect?.setEmpty()
                }
                // The first interceptor that returns true sets conflict and stops the loop; if
                // none does, conflict ends false. With no interceptors, conflict keeps its earlier
                // value.
                interceptors?.let {
                    for (interceptor in it) {
                        if (interceptor.intercept(ev, touchRect!!)) {
                            conflict = true
                            break
                        }
                        conflict = false
                    }
                }
            }
            MotionEvent.ACTION_MOVE -> {
                Logger.debug(
                    TAG, "canPullDown: $canPullDown, canPullUp: $canPullUp"
                )
                // If the gesture began away from both edges, each move checks them again and
                // resets downY, so pull distance counts from where an edge was reached.
                if (!canPullDown && !canPullUp) {
                    downY = ev.y
                    canPullDown = isAtTop
                    canPullUp = isAtBottom
                } else {
                    val deltaY = (ev.y - downY).toInt()
                    var shouldMove = false
                    if (canPullDown && deltaY > 0
                        || canPullUp && deltaY < 0
                    ) {
                        shouldMove = true
                    } else if (canPullUp && canPullDown) {
                        shouldMove = true
                    }
                    Logger.debug(
                        TAG, "sholdMove: $shouldMove, isConflict: $conflict"
                    )
                    if (shouldMove && !conflict) {
                        // The child follows 15% of the finger travel, so a 100 px drag moves it 15
                        // px.
                        offset = (deltaY * 0.15f).toInt()
                        with(originalRect) {
                            contentView!!.layout(
                                left,
                                top + offset,
                                right,
                                bottom + offset
                            )
                        }
                        moved = true
                    }
                }
            }
            // Lifting or cancelling the touch springs the child back.
            MotionEvent.ACTION_CANCEL, MotionEvent.ACTION_UP -> rebound()
        }
        return super.dispatchTouchEvent(ev)
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        interceptors?.clear() ?: return
    }

    override fun onFinishInflate() {
        super.onFinishInflate()
        if (childCount > 0) {
            // Only the first child is pulled; with no children, dispatchTouchEvent passes every
            // event straight through.
            contentView = getChildAt(0)
        }
    }

    /**
     * originalRect is refreshed after every layout pass, and rebound returns the child to these
     * bounds.
     */
    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        super.onLayout(changed, l, t, r, b)
        contentView?.let {
            originalRect.set(
                contentView!!.left,
                contentView!!.top,
                contentView!!.right,
                contentView!!.bottom
            )
        }
    }

    companion object {

        private const val TAG = "ReboundScrollView"
    }

    /**
     * Return true to block pulling for the gesture that begins with this down event; cutRect is
     * emptied before the first interceptor sees it.
     */
    interface Interceptor {
        fun intercept(ev: MotionEvent, cutRect: Rect): Boolean
    }
}
