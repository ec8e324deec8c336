/*
 * Builds a floating window from an inflated layout and adds it through the window manager. Callers
 * get a Builder from create, set FloatParams and the no-limits flag, and call applyParams to copy
 * them into the layout params. Then show adds the view and remove takes it away. show may add
 * bottom padding to clear a display cutout. It adds the view only when it is not already showing
 * and DisplayUtils reports at least one display. A lock guards the showing flag, so each add is
 * paired with one removal.
 */
package com.torbevan.floatwindow.views

import android.content.Context
import android.graphics.PixelFormat
import android.view.DisplayCutout
import android.view.LayoutInflater
import android.view.View
import android.view.WindowManager
import floatbar.lib.core.util.DisplayUtils
import app.util.Logger

class FloatManager {
    class Builder(private val context: Context, layoutId: Int) {
        private val windowManager: WindowManager = context
                .getSystemService(Context.WINDOW_SERVICE) as WindowManager
        private val layoutParams: WindowManager.LayoutParams = WindowManager.LayoutParams()
        private val rootView: View = LayoutInflater.from(context)
                .inflate(layoutId, null, false)
        /**
         * Guards showing, so that show and remove do not both act on the view at once.
         */
        private val lock: Any = Any()
        private var floatParams: FloatParams? = null
        private var showing: Boolean = false
        private var noLimits: Boolean = false

        fun applyParams(): Builder {
            // Type, format and flags are reset on each call, so FLAG_WATCH_OUTSIDE_TOUCH comes
            // only from setNoLimits being called before this.
            layoutParams.type = WindowManager.LayoutParams.TYPE_APPLICATION
            layoutParams.format = PixelFormat.RGBA_8888
            layoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
            if (this.noLimits) {
                layoutParams.flags = layoutParams.flags or WindowManager
                        .LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH
            }
            // Without FloatParams, width, height and gravity keep their LayoutParams defaults.
            if (floatParams != null) {
                layoutParams.width = floatParams!!.getWidth()
                layoutParams.height = floatParams!!.getHeight()
                layoutParams.gravity = floatParams!!.getGravity()
            }
            return this
        }

        /**
         * The added 0.5 makes the toInt at call sites round to nearest: 10 dp at density 2.75 is
         * 27.5, plus 0.5 gives 28 rather than 27.
         */
        fun dpToPx(context: Context, dp: Int): Float {
            return dp * context.resources.displayMetrics.density + 0.5f
        }

        /**
         * Does nothing unless the view is showing, so repeated calls remove it only once.
         */
        fun remove() {
            Logger.debug("FloatManager", "remove")
            synchronized(lock) {
                if (showing) {
                    windowManager.removeViewImmediate(rootView)
                    showing = false
                }
            }
        }

        fun setNoLimits(noLimits: Boolean): Builder {
            this.noLimits = noLimits
            return this
        }

        fun setFloatParams(floatParams: FloatParams): Builder {
            this.floatParams = floatParams
            return this
        }

        fun show(shouldPad: Boolean, cutout: DisplayCutout?) {
            Logger.debug("FloatManager", "show isShowing: $showing size: "
                    + DisplayUtils.getDisplays(context))
            Logger.debug("FloatManager", "show windowHeight " +
                    "$shouldPad ${windowManager.defaultDisplay.height}")
            Logger.debug("FloatManager", "show boundingTop ${cutout?.boundingRectTop}")
            Logger.debug("FloatManager", "show boundingRight ${cutout?.boundingRectRight}")
            Logger.debug("FloatManager", "show boundingLeft ${cutout?.boundingRectLeft}")
            // Cutout edges are tried in the order top, right, left, and the first that qualifies
            // sets the padding. A null cutout or false shouldPad leaves any earlier padding in
            // place.
            var cutoutHandled = false
            if (cutout?.boundingRectTop != null && shouldPad) {
                // The top cutout's right x is compared with half the display height. Example:
                // height 2400 and a cutout spanning x 1300 to 1400 pass, since 1200 < 1400, and
                // get dpToPx(110) of bottom padding.
                if (windowManager.defaultDisplay.height / 2 < cutout.boundingRectTop.right) {
                    rootView.setPadding(0, 0, 0, dpToPx(context,
                            cutout.boundingRectTop.right -
                                    cutout.boundingRectTop.left + 10).toInt())
                    cutoutHandled = true
                }
            }
            if (!cutoutHandled && cutout?.boundingRectRight != null && shouldPad) {
                // For a side cutout, its bottom y must fall below the display's midpoint; the
                // padding is its height plus 10, converted by dpToPx.
                if (windowManager.defaultDisplay.height / 2 < cutout.boundingRectRight.bottom) {
                    rootView.setPadding(0, 0, 0, dpToPx(context,
                            cutout.boundingRectRight.bottom -
                                    cutout.boundingRectRight.top + 10).toInt())
                    cutoutHandled = true
                }
            }
            if (!cutoutHandled && cutout?.boundingRectLeft != null && shouldPad) {
                if (windowManager.defaultDisplay.height / 2 < cutout.boundingRectLeft.bottom) {
                    rootView.setPadding(0, 0, 0, dpToPx(context,
                            cutout.boundingRectLeft.bottom -
                                    cutout.boundingRectLeft.top + 10).toInt())
                }
            }
            // The view is added with the params from applyParams; if it is already showing or no
            // display is reported, nothing changes.
            synchronized(lock) {
                if (!showing && !DisplayUtils.getDisplays(context).isEmpty()) {
                    windowManager.addView(rootView, layoutParams)
                    showing = true
                }
            }
        }
    }

    companion object {
        /**
         * The entry point; each call inflates a new root view.
         */
        fun create(context: Context, layoutId: Int): Builder {
            return Builder(context, layoutId)
        }
    }
}
