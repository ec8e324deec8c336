/*
 * Hosts an edge panel button and a hidden app list, and animates a rounded background between a
 * small bar, a slightly enlarged pressed bar and a box the size of the list. After inflation the
 * background is sized to the bar and hidden. On attach it is shown after a short delay, and the
 * package list is loaded on a pool thread and then bound to the RecyclerView on the main thread.
 * Touches inside the panel's on-screen bounds drive barState: a press scales the bar up, a release
 * or cancel grows it to the list size, and an outside touch or an item tap shrinks it back. Each
 * bar animator starts its matching list animator from its own start callback.
 */
package com.torbevan.floatwindow.views

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ValueAnimator
import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Outline
import android.graphics.drawable.GradientDrawable
import android.os.Handler
import android.os.Looper
import android.util.AttributeSet
import android.view.Gravity
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.ViewOutlineProvider
import android.view.animation.PathInterpolator
import android.widget.FrameLayout

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.torbevan.floatwindow.R
import app.ui.adapter.AppListAdapter
import app.model.AppInfo
import app.launch.MainActivityLauncher

import app.util.Logger
import app.util.LayoutUtil
import app.util.ExecutorHelper
import app.util.PackageManagerHolder

/**
 * 通用应用浮动栏
 */
class FloatBarView(context: Context, attrs: AttributeSet?) :
    FrameLayout(context, attrs) {
    /**
     * Bound to the main looper so the background loader can hand its finished list back to the UI
     * thread, where RecyclerView must be touched.
     */
    private val mainHandler: Handler = Handler(Looper.getMainLooper())
    /**
     * Set from the constructor argument in init and used for package lookups and app launches;
     * lateinit is satisfied before any other method can run.
     */
    private lateinit var barContext: Context
    /**
     * Stays null until ShowAppListTask runs, which happens only after the background load in
     * initAppList completes.
     */
    private var adapter: AppListAdapter? = null
    /**
     * Holds the same dimension as finalCornerRadius and is used only as the list outline's corner
     * radius during the list animations.
     */
    private var listCornerRadius: Float =
        resources.getDimension(R.dimen.coloros_float_bar_list_corner_radius)
    private var barWidth: Float = resources.getDimension(R.dimen.coloros_float_bar_width)
    private var barHeight: Float = resources.getDimension(R.dimen.coloros_float_bar_height)
    /**
     * Pressed-state width, 1.08 times the bar width; for example a 40px bar becomes 43.2px,
     * truncated to 43 when applied as a layout size.
     */
    private var expandedWidth: Float =
        resources.getDimension(R.dimen.coloros_float_bar_width) * EXPANDED_SIZE_RATIO
    private var expandedHeight: Float =
        resources.getDimension(R.dimen.coloros_float_bar_height) * EXPANDED_SIZE_RATIO
    /**
     * One of the three BAR_STATE_* values. It starts collapsed, so the first outside touch does
     * nothing and the first press inside the panel scales the bar.
     */
    private var barState: Int = BAR_STATE_COLLAPSED
    /**
     * Set true when the expand chain starts and cleared only when the list expand animator ends;
     * while it is true, item taps are ignored.
     */
    private var animating: Boolean = false
    private var layoutManager: LinearLayoutManager
    private val buttonCornerRadius: Float =
        resources.getDimension(R.dimen.coloros_float_bar_button_corner_radius)
    private val finalCornerRadius: Float =
        resources.getDimension(R.dimen.coloros_float_bar_list_corner_radius)
    /**
     * GradientDrawable radii as x/y pairs in the order top-left, top-right, bottom-right,
     * bottom-left, so in LTR only the left corners are rounded.
     */
    private var cornerRadii = floatArrayOf(buttonCornerRadius, buttonCornerRadius, 0f, 0f, 0f, 0f, buttonCornerRadius, buttonCornerRadius)
    /**
     * The single drawable shared by the background view; updateBackground mutates its radii in
     * place rather than creating a new one.
     */
    private var background: GradientDrawable = GradientDrawable()

    init {
        barContext = context
        layoutManager = LinearLayoutManager(context)
        // Mirrors the starting radii so that in RTL the right-hand corners are rounded and the
        // left ones are square.
        if (LayoutUtil.isRtl()) {
            cornerRadii = floatArrayOf(
                0f, 0f, buttonCornerRadius, buttonCornerRadius, buttonCornerRadius, buttonCornerRadius, 0f, 0f
            )
        }
    }

    /**
     * PackageManagerHolder.getWhiteListPackages runs on the calling thread; only icon and name
     * lookup is moved to the pool.
     */
    private fun initAppList() {
        // Auto-measure lets the list wrap its content, so its measured width and height are the
        // size that the expand and shrink animations aim for.
        layoutManager.setAutoMeasureEnabled(true)
        val recyclerView: RecyclerView = findViewById(R.id.recycler_view_app_list)
        recyclerView.layoutManager = layoutManager
        // Read here on the caller's thread; the resulting list is captured by the task and later
        // used to map a clicked position back to a package.
        val packageNames: List<String> = PackageManagerHolder.getWhiteListPackages(barContext)
        val appInfos: ArrayList<AppInfo> = ArrayList()
        // The empty list is filled on the pool thread and only handed to an adapter after the task
        // posts back to the main thread.
        ExecutorHelper.instance.execute(LoadAppListTask(packageNames, appInfos))
    }

    /**
     * Shrinks the background from the list's current size down to the bar size. Both corner radii
     * go back to their collapsed values, with the left edge ending at buttonCornerRadius and the
     * right edge at 0.
     */
    private fun animateBarShrink() {
        val shrinkAnimator = ValueAnimator.ofFloat(1f, 0f)
        shrinkAnimator.setDuration(DURATION_SHRINK_BAR)
        shrinkAnimator.interpolator = PathInterpolator(0.3f, 0f, 0.1f, 1f)
        shrinkAnimator.addUpdateListener { animation: ValueAnimator ->
            val value = animation.animatedValue as Float
            // Linear blend between button and final radius; with button 8 and final 24, value 0.5
            // gives 16 while barCornerRadius gives 12.
            val cornerRadius = buttonCornerRadius + (finalCornerRadius - buttonCornerRadius) * value
            val barCornerRadius = finalCornerRadius * value
            // At value 1 this is the list's width and at 0 the bar width, so the box ends exactly
            // at the size initBackground set.
            val barWidthValue = (barWidth + (findViewById<ViewGroup>(R.id.recycler_view_app_list).width - barWidth) * value).toInt()
            val barHeightValue = (barHeight + (findViewById<ViewGroup>(R.id.recycler_view_app_list).height - barHeight) * value).toInt()
            updateBackground(cornerRadius, barCornerRadius, barWidthValue, barHeightValue)
        }
        // The list fade-out is started from the bar animator's start callback, so both run
        // together; the list animator ends sooner (400 vs 550 ms).
        shrinkAnimator.addListener(object : AnimatorListenerAdapter() {
            override fun onAnimationStart(animator: Animator) {
                super.onAnimationStart(animator)
                Logger.debug(TAG, "shrinkAnimator onAnimationStart")
                animateAppListShrink()
            }
        })
        shrinkAnimator.start()
    }

    /**
     * Applies one animation frame. In LTR cornerRadius goes to the left corners and
     * barCornerRadius to the right ones (swapped in RTL), then the background view is resized.
     */
    private fun updateBackground(cornerRadius: Float, barCornerRadius: Float, barWidthValue: Int, barHeightValue: Int) {
        val radii: FloatArray
        if (LayoutUtil.isRtl()) {
            radii = floatArrayOf(
                barCornerRadius, barCornerRadius, cornerRadius,
                cornerRadius, cornerRadius, cornerRadius, barCornerRadius, barCornerRadius
            )
        } else {
            radii = floatArrayOf(
                cornerRadius, cornerRadius, barCornerRadius,
                barCornerRadius, barCornerRadius, barCornerRadius, cornerRadius, cornerRadius
            )
        }
        // Kept in sync with the drawable so that cornerRadii always reflects the last frame that
        // was drawn.
        cornerRadii = radii
        background.cornerRadii = radii
        // The layout params are read, changed and assigned back, because assigning them is what
        // triggers a new layout pass at the new size.
        val layoutParams: ViewGroup.LayoutParams = findViewById<View>(R.id.float_window_background).layoutParams
        layoutParams.width = barWidthValue
        layoutParams.height = barHeightValue
        findViewById<View>(R.id.float_window_background).layoutParams = layoutParams
    }

    /**
     * Fades the list in and grows its clip from a bar-sized band at the anchored edge to the whole
     * list; animating is cleared when it ends.
     */
    private fun animateAppListExpand() {
        val expandAnimator = ValueAnimator.ofFloat(0f, 1f)
        expandAnimator.setDuration(DURATION_EXPAND_LIST)
        // 0.33, 0, 0.33, 1
        expandAnimator.setInterpolator(PathInterpolator(0.33f, 0f, 0.33f, 1f))
        expandAnimator.addUpdateListener { animation: ValueAnimator ->
            val value: Float = animation.getAnimatedValue() as Float
            Logger.debug(TAG, "doAppListExpand value = $value")
            findViewById<ViewGroup>(R.id.recycler_view_app_list).alpha = value
            // A new outline provider is installed on each frame so that it captures that frame's
            // value; the clip is recomputed from it.
            findViewById<ViewGroup>(R.id.recycler_view_app_list).outlineProvider =
                object : ViewOutlineProvider() {
                    override fun getOutline(view: View, outline: Outline) {
                        // Vertical band centered on the list: with height 400 and barHeight 100,
                        // value 0 gives top 150 and bottom 250, and value 1 gives 0 and 400.
                        val top: Int =
                            (0.5f * (1 - value) * (findViewById<ViewGroup>(R.id.recycler_view_app_list).height - barHeight))
                                .toInt()
                        val bottom: Int =
                            ((findViewById<ViewGroup>(R.id.recycler_view_app_list).height + barHeight) * 0.5f + (0.5f * value * (findViewById<ViewGroup>(R.id.recycler_view_app_list).height - barHeight)))
                                .toInt()
                        // Only the left edge moves and the right edge stays at the list width;
                        // with width 300 and barWidth 60, left goes from 240 to 0.
                        val left: Int =
                            (((findViewById<ViewGroup>(R.id.recycler_view_app_list).width - barWidth)
                                    * (1 - value))).toInt()
                        Logger.debug(
                            TAG,
                            "doAppListExpand value = $value top = $top bottom = $bottom left = $left"
                        )
                        outline.setRoundRect(
                            left, top,
                            findViewById<ViewGroup>(R.id.recycler_view_app_list).width,
                            bottom, listCornerRadius
                        )
                    }
                }
            // Without clipping to the outline, the computed rectangle would not affect drawing and
            // the list would simply fade in at full size.
            findViewById<ViewGroup>(R.id.recycler_view_app_list).setClipToOutline(true)
        }
        expandAnimator.addListener(object : AnimatorListenerAdapter() {
            override fun onAnimationStart(animator: Animator) {
                Logger.debug(TAG, "doAppListExpand onAnimationStart")
                super.onAnimationStart(animator)
                findViewById<ViewGroup>(R.id.recycler_view_app_list)
                    .visibility = VISIBLE
            }

            // This is the only place the animating flag is cleared, which re-enables item taps
            // once the list is fully shown.
            override fun onAnimationEnd(animator: Animator) {
                Logger.debug(TAG, "doAppListExpand onAnimationEnd")
                super.onAnimationEnd(animator)
                animating = false
            }
        })
        expandAnimator.start()
    }

    /**
     * Mirror of the list expand: alpha and clip go from full size back to the bar-sized band,
     * using the same outline math with value running 1 to 0.
     */
    private fun animateAppListShrink() {
        val shrinkAnimator = ValueAnimator.ofFloat(1f, 0f)
        shrinkAnimator.setDuration(DURATION_COLLAPSE_LIST)
        // 0.3, 0, 0.1, 1
        shrinkAnimator.setInterpolator(PathInterpolator(0.3f, 0f, 0.1f, 1f))
        shrinkAnimator.addUpdateListener { animation: ValueAnimator ->
            val value: Float = animation.getAnimatedValue() as Float
            findViewById<ViewGroup>(R.id.recycler_view_app_list).alpha = value
            findViewById<ViewGroup>(R.id.recycler_view_app_list).outlineProvider =
                object : ViewOutlineProvider() {
                    override fun getOutline(view: View, outline: Outline) {
                        val top: Int =
                            (0.5f * (1 - value) * (findViewById<ViewGroup>(R.id.recycler_view_app_list).height - barHeight))
                                .toInt()
                        val bottom: Int =
                            ((findViewById<ViewGroup>(R.id.recycler_view_app_list).height + barHeight)
                                    * 0.5f + (0.5f * value * (findViewById<ViewGroup>(R.id.recycler_view_app_list).height - barHeight)))
                                .toInt()
                        val left: Int =
                            (((findViewById<ViewGroup>(R.id.recycler_view_app_list).width - barWidth)
                                    * (1 - value))).toInt()
                        Logger.debug(
                            TAG,
                            "doAppListShrink value = $value top = $top bottom = $bottom left = $left"
                        )
                        outline.setRoundRect(
                            left, top,
                            findViewById<ViewGroup>(R.id.recycler_view_app_list).width,
                            bottom,
                            listCornerRadius
                        )
                    }
                }
            findViewById<ViewGroup>(R.id.recycler_view_app_list).setClipToOutline(true)
        }
        // When it ends, the list is made invisible so it stops drawing, and the edge panel is
        // faded back in to stand for the collapsed bar.
        shrinkAnimator.addListener(object : AnimatorListenerAdapter() {
            override fun onAnimationEnd(animator: Animator) {
                super.onAnimationEnd(animator)
                Logger.debug(TAG, "doAppListShrink onAnimationEnd")
                findViewById<ViewGroup>(R.id.recycler_view_app_list)
                    .visibility = INVISIBLE
                // fadeTo(true) restores the panel that animateBarExpand faded out with
                // fadeTo(false) at the start of the expand chain.
                findViewById<RoundRectView>(R.id.rcv_edge_panel).fadeTo(true)
            }
        })
        shrinkAnimator.start()
    }

    /**
     * Grows the background from the pressed size to the list's size while also raising the list's
     * alpha; its start callback hides the panel and starts the list clip animation.
     */
    private fun animateBarExpand() {
        val expandBarAnimator = ValueAnimator.ofFloat(0f, 1f)
        expandBarAnimator.setDuration(DURATION_EXPAND_BAR)
        expandBarAnimator.interpolator = PathInterpolator(0.3f, 0f, 0.1f, 1f)
        expandBarAnimator.addUpdateListener { animation: ValueAnimator ->
            val value = animation.animatedValue as Float
            findViewById<ViewGroup>(R.id.recycler_view_app_list).alpha = value
            val cornerRadius = buttonCornerRadius + (finalCornerRadius - buttonCornerRadius) * value
            val barCornerRadius = finalCornerRadius * value
            // Starts from expandedWidth rather than barWidth because this follows animateScale,
            // which leaves the box at the pressed size.
            val barWidthValue = (expandedWidth + (findViewById<ViewGroup>(R.id.recycler_view_app_list).width - expandedWidth) * value).toInt()
            val barHeightValue = (expandedHeight + (findViewById<ViewGroup>(R.id.recycler_view_app_list).height - expandedHeight) * value).toInt()
            updateBackground(cornerRadius, barCornerRadius, barWidthValue, barHeightValue)
        }
        expandBarAnimator.addListener(
            object : AnimatorListenerAdapter() {
                // The panel fade and the list expand begin together with the bar growth; the
                // list's 400 ms matches this animator's duration.
                override fun onAnimationStart(animator: Animator) {
                    super.onAnimationStart(animator)
                    findViewById<RoundRectView>(R.id.rcv_edge_panel).fadeTo(false)
                    animateAppListExpand()
                }
            }
        )
        expandBarAnimator.start()
    }

    /**
     * Runs from onFinishInflate, so the child views are already present. It attaches the shared
     * drawable with the collapsed radii at bar size and hides the background and the panel until
     * attach.
     */
    private fun initBackground() {
        background.cornerRadii = cornerRadii
        background.setColor(resources.getColorStateList(R.color.focus_mod_edge_panel_content_color, null))
        findViewById<View>(R.id.float_window_background).background = background
        val layoutParams = findViewById<View>(R.id.float_window_background).layoutParams
        layoutParams.width = barWidth.toInt()
        layoutParams.height = barHeight.toInt()
        findViewById<View>(R.id.float_window_background).layoutParams = layoutParams
        // The foreground is pinned to the end edge in LTR and to the start edge in RTL, matching
        // which side keeps its rounded corners.
        if (LayoutUtil.isRtl()) {
            findViewById<View>(R.id.float_window_background).foregroundGravity =
                Gravity.START or Gravity.CENTER_VERTICAL
        } else {
            findViewById<View>(R.id.float_window_background).foregroundGravity =
                Gravity.END or Gravity.CENTER_VERTICAL
        }
        // Both views stay invisible here; onAttachedToWindow reveals them after its delay.
        findViewById<View>(R.id.float_window_background).visibility = INVISIBLE
        findViewById<RoundRectView>(R.id.rcv_edge_panel).visibility = INVISIBLE
    }

    /**
     * Press feedback: grows the box from bar size to 1.08 times that size in 150 ms, keeping the
     * collapsed corner shape with the right corners square.
     */
    private fun animateScale() {
        val scaleAnimator = ValueAnimator.ofFloat(0f, 1f)
        scaleAnimator.setDuration(DURATION_PRESS_SCALE)
        // 0.33, 0, 0.33, 1
        scaleAnimator.interpolator = PathInterpolator(0.33f, 0f, 0.33f, 1f)
        scaleAnimator.addUpdateListener { animation: ValueAnimator ->
            val value = animation.animatedValue as Float
            val barWidthValue = (barWidth + (expandedWidth - barWidth) * value).toInt()
            val barHeightValue = (barHeight + (expandedHeight - barHeight) * value).toInt()
            // A barCornerRadius of 0 keeps the anchored side square during the press, as in the
            // collapsed radii.
            updateBackground(buttonCornerRadius, 0f, barWidthValue, barHeightValue)
        }
        scaleAnimator.start()
    }

    /**
     * Shows the views only after a 120 ms delay, then starts loading the app list right away on
     * attach.
     */
    protected override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // The delayed block also sets this view to VISIBLE, so a hidden FloatBarView becomes
        // visible once it is attached.
        findViewById<View>(R.id.float_window_background).postDelayed({
            findViewById<View>(R.id.float_window_background).visibility = VISIBLE
            findViewById<RoundRectView>(R.id.rcv_edge_panel).visibility = VISIBLE
            this@FloatBarView.visibility = VISIBLE
        }, 120)
        initAppList()
    }

    /**
     * The background needs its inflated children, so its setup waits until inflation has finished.
     */
    protected override fun onFinishInflate() {
        super.onFinishInflate()
        initBackground()
    }

    /**
     * Handles touch events and moves between states; the result comes from FrameLayout's own
     * handling, so this method never consumes an event itself.
     */
    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(event: MotionEvent): Boolean {
        // Bounds come from the panel's on-screen position plus its measured size, so they can be
        // compared with the raw screen coordinates of the event.
        val location = IntArray(2)
        findViewById<RoundRectView>(R.id.rcv_edge_panel).getLocationOnScreen(location)
        val left = location[0]
        val top = location[1]
        val right = left + findViewById<RoundRectView>(R.id.rcv_edge_panel).measuredWidth
        val bottom = top + findViewById<RoundRectView>(R.id.rcv_edge_panel).measuredHeight
        // An outside touch collapses any non-collapsed state, including the pressed state, by
        // running the full shrink animation.
        if (event.action == MotionEvent.ACTION_OUTSIDE) {
            Logger.debug(TAG, "onTouchEvent ACTION_OUTSIDE")
            if (barState != BAR_STATE_COLLAPSED) {
                animateBarShrink()
                barState = BAR_STATE_COLLAPSED
            }
        }
        // Strict comparisons, so a touch landing exactly on an edge pixel counts as outside the
        // panel.
        if ((event.rawX > left && event.rawX < right) &&
            (event.rawY > top && event.rawY < bottom)
        ) {
            when (event.action) {
                MotionEvent.ACTION_DOWN -> {
                    Logger.debug(TAG, "onTouchEvent ACTION_DOWN")
                    // Guarded so that repeated down events do not restart the scale animation.
                    if (barState != BAR_STATE_PRESSED) {
                        animateScale()
                        barState = BAR_STATE_PRESSED
                    }
                }
                // Cancel is handled like a release, so an interrupted press still expands the bar.
                // animating is set before the expand starts, which blocks item taps until the list
                // animation ends.
                MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                    Logger.debug(TAG, "onTouchEvent ACTION_UP")
                    if (barState != BAR_STATE_EXPANDED) {
                        animating = true
                        animateBarExpand()
                        barState = BAR_STATE_EXPANDED
                    }
                }
            }
        }
        // The state handling above runs before the default handling, whatever FrameLayout returns
        // for the event.
        return super.onTouchEvent(event)
    }

    companion object {
        private const val TAG: String = "FloatBarView"
        /**
         * Shared by all instances, since it lives in the companion. Item clicks add to it, and
         * nothing shown here removes entries.
         */
        private var selectedPackages: HashSet<String> = HashSet()
        /**
         * The three states only need to differ from one another; their numeric values are used
         * only in equality checks.
         */
        private const val BAR_STATE_COLLAPSED: Int = 102
        private const val BAR_STATE_PRESSED: Int = 100
        private const val BAR_STATE_EXPANDED: Int = 101

        /**
         * 宽度、高度扩展比例
         */
        private const val EXPANDED_SIZE_RATIO: Float = 1.08f
        /**
         * Expand bar, list expand and list collapse all take 400 ms, so the paired bar and list
         * animations finish together.
         */
        private const val DURATION_EXPAND_BAR: Long = 400
        private const val DURATION_EXPAND_LIST: Long = 400
        private const val DURATION_COLLAPSE_LIST: Long = 400
        private const val DURATION_PRESS_SCALE: Long = 150
        private const val DURATION_SHRINK_BAR: Long = 550

        /**
         * Returns the live companion set itself, so callers see later additions and any change a
         * caller makes affects every instance.
         */
        fun getSelectedPackages(): HashSet<String> {
            return selectedPackages
        }
    }

    /**
     * 加载待启动应用列表
     */
    private inner class LoadAppListTask constructor(private val packageNames: List<String>, private val appInfos: ArrayList<AppInfo>) : Runnable {
        /**
         * Runs on the executor thread; one AppInfo is appended per package in the same order, so
         * an adapter position doubles as an index into packageNames.
         */
        override fun run() {
            for (pkg in packageNames) {
                Logger.debug(TAG, "showAppList pkg: $pkg")
                val appInfo = AppInfo()
                appInfo.icon = PackageManagerHolder.loadAppIcon(barContext, pkg)
                appInfo.label = PackageManagerHolder.loadAppName(barContext, pkg)
                appInfo.setSelected(false)
                // The list is appended here without locking; it is only read after the post below
                // hands it to the main thread.
                appInfos.add(appInfo)
            }
            // Posting the bind step to the main handler keeps all RecyclerView changes on the UI
            // thread.
            mainHandler.post(ShowAppListTask())
        }

        /**
         * Binds the filled list on the main thread; it replaces any earlier adapter and installs
         * the click listener.
         */
        private inner class ShowAppListTask : Runnable {
            override fun run() {
                adapter = AppListAdapter(appInfos)
                adapter?.setOnItemClickListener(AppItemClickListener())
                val recyclerView = findViewById<RecyclerView>(R.id.recycler_view_app_list)
                recyclerView.adapter = adapter
            }

            /**
             * Reaches the outer task's packageNames and the view's state through the chain of
             * inner classes.
             */
            private inner class AppItemClickListener : AppListAdapter.OnItemClickListener {
                override fun onItemClick(view: View, pos: Int) {
                    // Taps are ignored while collapsed or while the expand chain is still running.
                    if (barState != BAR_STATE_COLLAPSED && !animating) {
                        // The package is recorded before launching, and the launcher is prepared
                        // before it is launched; the bar then collapses through the normal shrink
                        // chain.
                        selectedPackages.add(packageNames[pos])
                        val launcher = MainActivityLauncher(packageNames[pos])
                        launcher.prepare(barContext)
                        launcher.launch(barContext)
                        animateBarShrink()
                        barState = BAR_STATE_COLLAPSED
                    }
                }
            }
        }
    }
}
