/*
 * Runs the full-screen focus session screen. It starts and stops the system focus state, shows
 * elapsed time and progress, plays an ambient video with sound, and lets the user pause, exit,
 * undo or pick an atmosphere. Session state lives in the shared FocusData object: the fragment
 * reads it for display and writes pause, atmosphere, ready and countdown values back.
 * onActivityCreated wires the presenter, views and heartbeat in a fixed order, onResume starts the
 * session once and afterwards restarts the per-second refresh Timer, and onPause and onDestroyView
 * tear timers, observers, the floating bar and the players down. The session ends through
 * finishFocus, which is reached from the Timer, the exit dialog, the undo banner or a scene-mode
 * change.
 */
package com.coloros.focusmode.fragment

import android.Manifest
import android.animation.Animator
import android.annotation.SuppressLint
import android.content.ComponentName
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.pm.PackageManager
import android.database.ContentObserver
import android.graphics.Color
import android.graphics.Point
import android.graphics.drawable.Drawable
import android.media.MediaPlayer
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.CountDownTimer
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.os.SystemClock
import android.provider.Settings
import android.text.method.ScrollingMovementMethod
import android.view.Gravity
import android.view.LayoutInflater
import android.view.Surface
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowInsets
import android.view.WindowInsetsAnimation
import android.view.WindowManager
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.res.ResourcesCompat
import androidx.fragment.app.Fragment
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.coloros.focusmode.FocusData
import com.coloros.focusmode.MainApplication
import com.coloros.focusmode.R
import com.coloros.focusmode.activity.BaseActivity
import com.coloros.focusmode.activity.FocusActivityNew
import com.coloros.focusmode.activity.MainActivity
import com.coloros.focusmode.database.history.FocusHistoryRepository
import com.coloros.focusmode.helper.DeviceSupport
import com.coloros.focusmode.helper.FocusModeHelperNew
import com.coloros.focusmode.prefs.FocusPrefs
import com.coloros.focusmode.presenter.FocusInterceptPresenter
import com.coloros.focusmode.statistics.StatsReporter
import com.coloros.focusmode.util.AlarmScheduler
import com.coloros.focusmode.util.DebounceClickListener
import com.coloros.focusmode.util.DisplayUtils
import com.coloros.focusmode.util.FocusModeUtils
import com.coloros.focusmode.util.LauncherUtil
import com.coloros.focusmode.util.ViewAnimUtils
import com.coloros.focusmode.util.ViewClickCallback
import com.coloros.focusmode.view.CircleProgressView
import com.coloros.focusmode.view.EmergencyButton
import com.coloros.focusmode.view.FocusConstraintLayout
import com.coloros.focusmode.view.FocusVideoView
import com.torbevan.floatwindow.views.FloatManager
import com.torbevan.floatwindow.views.FloatParams
import com.garberex.appcompat.dialog.app.COUIAlertDialog
import com.garberex.responsiveui.config.ResponsiveUIConfig
import com.garberex.responsiveui.config.UIConfig
import app.util.Logger
import app.util.LayoutUtil
import com.heytap.addon.utils.VersionUtils
import java.util.Locale
import java.util.Timer
import java.util.TimerTask
import java.util.concurrent.atomic.AtomicReference
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

@Suppress("DEPRECATION")
class FocusFragment : Fragment(), ViewClickCallback {
    /**
     * Created by each startFocus call and registered on the scene mode secure setting;
     * unregistered in finishFocus and onDestroyView.
     */
    private var sceneObserver: SceneModeObserver? = null

    /**
     * startTimer and stopRefreshTimer set and clear these two together as a pair; a null pair
     * means the per-second refresh is not running, which onResume checks before restarting it.
     */
    private var refreshTimer: Timer? = null
    private var refreshTask: RefreshTimerTask? = null

    /**
     * Currently shown atmosphere, one of the ATMOSPHERE_* values; setAtmosphere compares against
     * it before overwriting, so the previous choice's icon can be restored.
     */
    private var atmosphereType: Int = 0
    /**
     * Elapsed-realtime stamp of the last click accepted by isQuickClick.
     */
    private var lastClickTime: Long = 0
    private var dialogShowing = false
    /**
     * True while the atmosphere chooser overlay is open; dismissAtmoChooseView only animates the
     * overlay away when this is set.
     */
    private var atmoChooseShowing = false

    /**
     * Set by finishFocus; it stops the timer task from finishing twice and the scene observer from
     * acting after the session has ended.
     */
    private var focusFinished = false
    /**
     * Set by the first startFocus; onResume uses it to start the session only once and afterwards
     * only restart the refresh Timer.
     */
    private var focusStarted = false
    /**
     * True between onResume and onPause; the deferred start posted from onResume and the video
     * first-frame check both consult it.
     */
    private var resumed = false

    /**
     * True while the undo countdown banner runs; it prevents a second countdown and makes
     * dismissCountDownToast do nothing otherwise.
     */
    private var toastShowing = false
    private var toastCountDownTimer: ToastCountDownTimer? = null

    /**
     * Floating bar, created only when FocusModeHelperNew.hasWhiteList() is true; shown from the
     * onResume coroutine and removed in onPause or onDestroyView.
     */
    private var floatWindowView: FloatManager.Builder? = null
    /**
     * Main-looper handler that carries the heartbeat message; stopFocus and onDestroyView remove
     * any pending beats.
     */
    private var messageHandler: Handler? = null
    /**
     * True only when readRotation sees a fold device in the FOLD status at 90 or 270 degrees;
     * passed to the floating bar when it is shown.
     */
    private var foldLandscape = false
    /**
     * Coroutine launched in onResume to show the floating bar; cancelled in onPause so the bar
     * cannot appear after the pause.
     */
    private var resumeJob: Job? = null

    private var viewCache: HashMap<Any, Any>? = null

    private lateinit var contentView: View
    private lateinit var focusPresenter: FocusInterceptPresenter
    private lateinit var rootLayout: ConstraintLayout
    private lateinit var videoView: FocusVideoView
    private lateinit var placeholderView: View
    private lateinit var innerRootLayout: ConstraintLayout

    private lateinit var titleLayout: LinearLayout
    private lateinit var titleText: TextView
    private lateinit var themeText: TextView

    private lateinit var circleProgress: CircleProgressView
    private lateinit var focusTimeText: TextView
    private lateinit var totalTimeText: TextView

    private lateinit var atmosphereText: TextView
    private lateinit var atmoLayout: FocusConstraintLayout
    private lateinit var noAtmoText: TextView
    private lateinit var fieldAtmoText: TextView
    private lateinit var waveAtmoText: TextView
    private lateinit var summerAtmoText: TextView

    private lateinit var emergencyButton: EmergencyButton
    private lateinit var bottomButtonLayout: LinearLayout
    private lateinit var stopButton: Button
    private lateinit var exitButton: Button
    private lateinit var stopCopyButton: Button

    private lateinit var toastRootLayout: LinearLayout
    private lateinit var toastButtonText: TextView

    /**
     * Built once and reused; later calls only change its title.
     */
    private var exitDialog: COUIAlertDialog? = null

    /**
     * One shared debounced listener for all buttons, routing every click to onClick.
     */
    private val clickListener = DebounceClickListener(this)
    /**
     * Resolved from the host activity on first use, so the first access must happen while the
     * fragment is attached.
     */
    private val windowManagerLazy by lazy { activity?.getSystemService(Context.WINDOW_SERVICE) as WindowManager }

    /**
     * Kept as a single instance so removeCallbacks can cancel a pending auto-hide before a new one
     * is posted.
     */
    private val hideAtmoRunnable = Runnable { dismissAtmoChooseView() }

    /**
     * 倒计时计时器停止
     */
    private fun stopRefreshTimer() {
        // Cancels and clears both the Timer and its task, so startTimer's null check can create a
        // fresh pair later; if either is already null, nothing happens.
        if (refreshTimer != null && refreshTask != null) {
            refreshTimer?.cancel()
            refreshTask?.cancel()
            refreshTask = null
            refreshTimer = null
        }
    }

    /**
     * 退出专注状态
     */
    private fun stopFocus() {
        // Every step needs a context, so a detached fragment stops nothing here, not even the
        // heartbeat. Otherwise this clears the focus state flag, the notification, the system
        // focus mode and the presenter's alarm.
        context?.let {
            // 退出专注状态
            FocusModeHelperNew.setFocusState(it, false)
            AlarmScheduler.cancelFocusNotification(it)
            // 关闭专注模式
            FocusModeHelperNew.closeFocusMode(it)
            focusPresenter.cancelAlarm()
            // 移除心跳消息
            messageHandler?.removeMessages(MESSAGE_HEART_BEAT)
        }
    }

    /**
     * 取消氛围选择框
     */
    private fun dismissAtmoChooseView() {
        Logger.info(TAG, "dismissAtmoChooseView")
        // Needs both the flag and a visible overlay, so a second call during the closing
        // animation, or after onPause has hidden the overlay, does nothing.
        if (atmoChooseShowing && (atmoLayout.visibility == View.VISIBLE)) {
            // Drops the pending auto-hide so the same runnable does not fire again after a manual
            // dismiss.
            atmoLayout.removeCallbacks(hideAtmoRunnable)
            atmoChooseShowing = false
            // Animate children back and hide overlay when done
            ViewAnimUtils.animateChildrenFrom(atmoLayout, focusPresenter.dotPositions,
                    focusPresenter.centerPoint, object : ViewAnimUtils.EmptyAnimatorListener() {
                override fun onAnimationEnd(animation: Animator) {
                    super.onAnimationEnd(animation)
                    atmoLayout.visibility = View.GONE
                    atmosphereText.visibility = View.VISIBLE
                }
            })
        }
    }

    /**
     * 取消15s内倒计时
     */
    private fun dismissCountDownToast() {
        // Undo path: cancels the countdown, finishes without the share screen, deletes the history
        // record for this focus id and stops focus mode. Running finishFocus first broadcasts the
        // exit and, while attached, closes the host activity.
        if (toastShowing) {
            toastCountDownTimer?.cancel()
            toastCountDownTimer = null
            toastRootLayout.visibility = View.GONE
            finishFocus(false)
            FocusHistoryRepository.getInstance().deleteById(FocusData.getFocusId())
            toastShowing = false
            stopFocus()
            StatsReporter.trackStrictModeUndo()
        }
    }

    /**
     * 显示提前退出确认框
     */
    private fun showExitDialog() {
        // 更新已专注时间，准备提示文案
        FocusData.updateElapsedFocus()
        // Elapsed time was refreshed just above. At 60000 ms or more the long message is used:
        // 45000 ms gives the short one and 90000 ms the long one.
        val message: String = if (FocusData.getHadFocusMillis() >= MIN_MILLS_FOR_EXIT_MSG) {
            getString(R.string.exit_focus_long)
        } else {
            getString(R.string.exit_facous_short)
        }

        // 弹框设置
        exitDialog?.setTitle(message) ?: {
            val builder = COUIAlertDialog.Builder(requireContext())
            builder.setTitle(message)
            // Confirming ends the session without the share screen and deletes this focus record,
            // the same sequence as the undo banner but without its stats event.
            builder.setPositiveButtonResId(R.string.exit) { dialog, _ ->
                dialog.dismiss()
                finishFocus(false)
                FocusHistoryRepository.getInstance().deleteById(FocusData.getFocusId())
                stopFocus()
                dialogShowing = false
            }
            builder.setNegativeButtonResId(R.string.cancel) { dialog, _ ->
                dialogShowing = false
                dialog.dismiss()
            }
            // 设置dialog关闭监听
            builder.setDismissCallback { dialogShowing = false }
            exitDialog = builder.create()
        }()

        // 弹出DIALOG
        exitDialog?.show()
        // The window is only adjusted after show, once the dialog has been displayed.
        exitDialog?.window?.let { adjustDialogWindow(it) }
    }


    @SuppressLint("WrongConstant")
    private fun initSettings() {
        // 专注时长未设置时恢复专注数据
        if (FocusData.getDurationMillis() == 0L) {
            // A zero duration means no session data is in memory, so it is reloaded before
            // anything reads it.
            FocusData.restoreFocusData(false, true)
        }
        // The presenter has to exist before updateViews, which reaches it through setAtmosphere.
        focusPresenter = FocusInterceptPresenter(activity)
        // The notification text matches the paused or running state.
        if (isAdded) {
            if (!FocusData.isStopped()) {
                AlarmScheduler.showFocusNotification(requireContext(), getString(R.string.do_focus))
            } else {
                AlarmScheduler.showFocusNotification(requireContext(), getString(R.string.stop_focus))
            }
        }
    }

    /**
     * 绑定页面布局组件
     */
    private fun bindViews() {
        // Root layouts and video
        rootLayout = contentView.findViewById(R.id.rl_root)
        videoView = contentView.findViewById(R.id.videoView)
        placeholderView = contentView.findViewById(R.id.view_placeholder)
        innerRootLayout = contentView.findViewById(R.id.inner_rl_root)

        // Title and headers
        titleLayout = contentView.findViewById(R.id.ll_title)
        titleText = contentView.findViewById(R.id.tv_title)
        themeText = contentView.findViewById(R.id.tv_theme)

        // Progress and times
        circleProgress = contentView.findViewById(R.id.circle_progress)
        focusTimeText = contentView.findViewById(R.id.tv_focus_time)
        totalTimeText = contentView.findViewById(R.id.tv_total_time)

        // Atmosphere selection
        atmosphereText = contentView.findViewById(R.id.tv_atmosphere)
        atmoLayout = contentView.findViewById(R.id.cl_choice_atmo)
        noAtmoText = contentView.findViewById(R.id.tv_atmo_no)
        fieldAtmoText = contentView.findViewById(R.id.tv_atmo_field)
        waveAtmoText = contentView.findViewById(R.id.tv_atmo_wave)
        summerAtmoText = contentView.findViewById(R.id.tv_atmo_summer)

        // Bottom buttons
        emergencyButton = contentView.findViewById(R.id.btn_emergency)
        bottomButtonLayout = contentView.findViewById(R.id.ll_btn_bottom)
        stopButton = contentView.findViewById(R.id.btn_stop)
        exitButton = contentView.findViewById(R.id.btn_exit)
        stopCopyButton = contentView.findViewById(R.id.btn_stop_copy)

        // Toast count-down
        toastRootLayout = contentView.findViewById(R.id.ll_toast_root)
        toastButtonText = contentView.findViewById(R.id.tv_toast_button)

        // Insets animation callbacks need API 30. On older releases this code never records a
        // cutout, and the wait in onResume ends after its 400 ms limit.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            // Continue-on-subtree mode lets child views also receive the insets animation after
            // this callback.
            val insetsAnimationCallback = InsetsAnimationCallback(WindowInsetsAnimation.Callback.DISPATCH_MODE_CONTINUE_ON_SUBTREE)
            rootLayout.setWindowInsetsAnimationCallback(insetsAnimationCallback)
        }
    }

    /**
     * 设置悬浮提示按钮
     */
    private fun showFloatWindow() {
        // The floating bar is created only when the white-list check passes; otherwise
        // floatWindowView stays null and every later show or remove call is skipped.
        if (FocusModeHelperNew.hasWhiteList()) {
            val oPadding = 0.0f
            // Anchors the bar to the end edge, switched to START under right-to-left layout,
            // centered vertically and with zero offsets.
            val gravity = if (LayoutUtil.isRtl()) {
                Gravity.CENTER_VERTICAL or Gravity.START
            } else {
                Gravity.CENTER_VERTICAL or Gravity.END
            }
            val floatCompatParams = FloatParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT,
                oPadding,
                oPadding,
                gravity)
            // setNoLimits and applyParams are applied here, before onResume's coroutine shows the
            // bar.
            floatWindowView = FloatManager.create(requireActivity(), R.layout.float_bar_view).apply {
                setFloatParams(floatCompatParams)
                setNoLimits(true)
                applyParams()
            }
        }
    }

    /**
     * 心跳更新记录准备
     */
    private fun startHeartbeat() {
        // Every 30000 ms the handler updates the elapsed focus time in FocusData and reposts
        // itself. The loop runs until stopFocus or onDestroyView removes the message.
        messageHandler = object : Handler(Looper.getMainLooper()) {
            override fun handleMessage(msg: Message) {
                when (msg.what) {
                    MESSAGE_HEART_BEAT -> {
                        FocusData.updateElapsedFocus()
                        messageHandler?.sendEmptyMessageDelayed(MESSAGE_HEART_BEAT, HEART_BEAT_DELAY_MILLIS)
                    }
                }
            }
        }
        // The first beat fires after one full delay, not immediately.
        messageHandler?.sendEmptyMessageDelayed(MESSAGE_HEART_BEAT, HEART_BEAT_DELAY_MILLIS)
    }

    /**
     * 更新UI数据
     */
    private fun updateViews() {
        val configuration = resources.configuration
        // 专注主题名称更新
        themeText.movementMethod = ScrollingMovementMethod.getInstance()
        themeText.text = FocusData.getThemeName()

        // 界面各时间控件的初始化显示，专注时间/结束时间/专注氛围
        focusTimeText.text = FocusModeUtils.formatDuration(FocusData.getHadFocusMillis())
        // Progress and elapsed text are drawn from FocusData right away, so the screen is correct
        // before the first Timer tick.
        circleProgress.setProgress(FocusData.getFocusProgress())

        // 界面总时长更新
        totalTimeText.text = String.format(Locale.getDefault(),
            getString(R.string.minute_format), FocusData.getDurationMinutes())

        // 暂停切换，对应更改界面按钮显示内容
        if (FocusData.isStopped()) {
            // Labels show the action the button will take: continue while paused, stop while
            // running. Both button variants are kept in sync.
            stopButton.setText(R.string.focus_continue)
            stopCopyButton.setText(R.string.focus_continue)
        } else {
            stopButton.setText(R.string.stop)
            stopCopyButton.setText(R.string.stop)
        }

        // In landscape the title moves up 32 dp; in portrait it moves up 50 dp.
        when(windowManagerLazy.defaultDisplay.rotation) {
            Surface.ROTATION_90, Surface.ROTATION_270 -> {
                ViewAnimUtils.translateViewDefault(
                    titleLayout,
                    Point(0, DisplayUtils.dpToPx(context, -32.0f))
                )
            }
            else -> {
                ViewAnimUtils.translateViewDefault(
                    titleLayout,
                    Point(0, DisplayUtils.dpToPx(context, -50.0f))
                )
            }
        }

        // 界面渐变动画
        titleText.startAnimation(ViewAnimUtils.fadeOut(DEFAULT_DURATION))
        // Title fades out while the elapsed time fades in, both over DEFAULT_DURATION.
        focusTimeText.startAnimation(ViewAnimUtils.fadeIn(DEFAULT_DURATION))

        // This will set the atmoType, atmoText and atmoIcon accordingly
        setAtmosphere(FocusData.getAtmosphere(), false)
        // Strict mode hides the pause and exit pair and shows the single pause copy plus the
        // emergency button instead.
        if (FocusModeHelperNew.isAllowStrictMode(context)) {
            bottomButtonLayout.visibility = View.GONE
            stopCopyButton.visibility = View.VISIBLE
            emergencyButton.visibility = View.VISIBLE
            stopCopyButton.startAnimation(ViewAnimUtils.fadeIn(DEFAULT_DURATION))
        } else {
            emergencyButton.visibility = View.GONE
            stopCopyButton.visibility = View.GONE
            bottomButtonLayout.visibility = View.VISIBLE
            bottomButtonLayout.startAnimation(ViewAnimUtils.fadeIn(DEFAULT_DURATION))
        }
    }

    /**
     * 绑定页面的按钮事件监听器
     */
    private fun setupListeners() {
        // Restarting the player on completion makes the ambient video loop.
        videoView.setOnCompletionListener(PlaybackCompletionListener)
        // On prepare, the video is scaled to fill the view with cropping. Music starts only when
        // the session is running and the video was not paused for focus or by the user.
        videoView.setOnPreparedListener { mp ->
            mp.setVideoScalingMode(MediaPlayer.VIDEO_SCALING_MODE_SCALE_TO_FIT_WITH_CROPPING)
            mp.setOnInfoListener { _, what, _ ->
                if (what == MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START && placeholderView.visibility == View.VISIBLE && resumed) {
                    placeholderView.visibility = View.GONE
                }
                // Returns true, marking every info event as handled.
                true
            }
            Logger.info(TAG, "setOnPreparedListener playMusic")
            if (!FocusData.isStopped() && !videoView.isPausedForFocus() && !videoView.isVideoPaused()) {
                videoView.playMusic()
            }
        }
        // On error, playback stops, the view is disabled and the placeholder is shown. Returning
        // true tells MediaPlayer the error was handled, so the completion listener is not called
        // and the loop does not restart.
        videoView.setOnErrorListener { _, _, _ ->
            Logger.debug(TAG, "setOnErrorListener")
            videoView.stopPlayback()
            videoView.isEnabled = false
            placeholderView.visibility = View.VISIBLE
            true
        }

        // Click listeners (reuse single instance)
        rootLayout.setOnClickListener(clickListener)
        atmosphereText.setOnClickListener(clickListener)
        noAtmoText.setOnClickListener(clickListener)
        fieldAtmoText.setOnClickListener(clickListener)
        waveAtmoText.setOnClickListener(clickListener)
        summerAtmoText.setOnClickListener(clickListener)
        stopButton.setOnClickListener(clickListener)
        exitButton.setOnClickListener(clickListener)
        stopCopyButton.setOnClickListener(clickListener)
        toastButtonText.setOnClickListener(clickListener)
    }

    /**
     * 防抖监听，时间设定为500ms
     */
    private val isQuickClick: Boolean
        get() {
            // Example: with the last accepted click at 10000 ms, a click at 10300 ms is rejected
            // (300 < 500) and lastClickTime stays 10000, so a click at 10500 ms is accepted.
            val thisClickTime = SystemClock.elapsedRealtime()
            if (thisClickTime - lastClickTime < MIN_CLICK_DELAY_TIME) {
                Logger.debug(TAG, "isQuickClickFocus return")
                return true
            }
            lastClickTime = thisClickTime
            return false
        }

    /**
     * Stateless singleton that restarts the player when the clip ends.
     */
    private object PlaybackCompletionListener : MediaPlayer.OnCompletionListener {
        override fun onCompletion(mp: MediaPlayer) {
            mp.start()
        }
    }

    /**
     * 更新专注氛围枚举和显示内容
     * @param atmosphere 专注氛围枚举
     */
    private fun switchAtmosphere(atmosphere: Int) {
        // A rejected quick click skips the switch but still resets the auto-hide delay below.
        if (!isQuickClick) {
            // For a new choice, music is muted while the atmosphere and video source change, then
            // the video plays again unless paused. Picking the current choice again just resumes
            // its music.
            if (atmosphereType != atmosphere) {
                if (!FocusData.isStopped()) {
                    videoView.muteMusic()
                }
                setAtmosphere(atmosphere, true)
                videoView.refreshVideo()
                if (!FocusData.isStopped()) {
                    videoView.playVideo()
                }
            } else if (!FocusData.isStopped()) {
                videoView.playMusic()
            }
        }
        // Every interaction restarts the 2000 ms auto-close of the chooser.
        atmoLayout.removeCallbacks(hideAtmoRunnable)
        atmoLayout.postDelayed(hideAtmoRunnable, HIDE_ATMO_DELAY_MILLIS)
    }

    /**
     * 沉浸式全屏，状态栏和导航栏透明
     */
    @Suppress("DEPRECATION")
    private fun setTransparentStatusBar() {
        // Called before super.onResume so the system bars are transparent and hidden as the screen
        // appears; the sticky immersive flag lets them reappear briefly on a swipe.
        activity?.window?.let {
            it.statusBarColor = Color.TRANSPARENT
            it.navigationBarColor = Color.TRANSPARENT
            val decorView = it.decorView
            val option = View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY or
                View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or
                View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION or
                View.SYSTEM_UI_FLAG_LAYOUT_STABLE or
                View.SYSTEM_UI_FLAG_FULLSCREEN
            decorView.systemUiVisibility = option
        }
    }

    /**
     * 获取手机当前横竖屏状态
     */
    private fun readRotation() {
        // foldLandscape is only written on fold devices in the FOLD UI status; otherwise it keeps
        // its previous value.
        val responsiveConfig = ResponsiveUIConfig.getDefault(activity)
        val status = responsiveConfig.uiStatus.value
        val isFold = DeviceSupport.hasFoldFeature || DeviceSupport.isFoldScreen(activity)
        Logger.debug(TAG, "readRotation $status, $isFold")
        if (isFold && status == UIConfig.Status.FOLD) {
            when (windowManagerLazy.defaultDisplay.rotation) {
                Surface.ROTATION_90, Surface.ROTATION_270 -> foldLandscape = true
                else -> foldLandscape = false
            }
            Logger.debug(TAG, "readRotation " + (windowManagerLazy.defaultDisplay.rotation))
        }
    }

    /**
     * 更新专注氛围，更新界面
     * @param atmosphere 专注氛围枚举
     * @param isManual 手动切换氛围
     */
    private fun setAtmosphere(atmosphere: Int, isManual: Boolean) {
        Logger.debug(TAG, "setAtmosphere $atmosphere")
        // Only a choice the user made saves the atmosphere and sends a local broadcast; the
        // initial restore from updateViews does neither.
        if (isManual) {
            // Update data and notify listeners
            FocusData.setAtmosphere(atmosphere)
            val intent = Intent(ACTION_CHANGE_ATMO)
            LocalBroadcastManager.getInstance(requireContext()).sendBroadcast(intent)
        }
        // Drawables are collected in each branch and applied after the when.
        val bg = AtomicReference<Drawable?>()
        val atmo = AtomicReference<Drawable?>()
        // Any unknown value falls into the else branch and is displayed as the no-atmosphere
        // option.
        when (atmosphere) {
            ATMOSPHERE_WAVE -> {
                atmosphereText.setText(R.string.wave)
                bg.set(ResourcesCompat.getDrawable(resources, R.drawable.wave_bg, null))
                waveAtmoText.setCompoundDrawablesWithIntrinsicBounds(null, bg.get(), null, null)
            }
            ATMOSPHERE_SUMMER -> {
                atmosphereText.setText(R.string.summer)
                bg.set(ResourcesCompat.getDrawable(resources, R.drawable.summer_bg, null))
                summerAtmoText.setCompoundDrawablesWithIntrinsicBounds(null, bg.get(), null, null)
            }
            ATMOSPHERE_FIELD -> {
                atmosphereText.setText(R.string.field)
                bg.set(ResourcesCompat.getDrawable(resources, R.drawable.field_bg, null))
                fieldAtmoText.setCompoundDrawablesWithIntrinsicBounds(null, bg.get(), null, null)
            }
            else -> {
                atmosphereText.setText(R.string.atmosphere_sound)
                bg.set(ResourcesCompat.getDrawable(resources, R.drawable.sound_bg, null))
                atmo.set(ResourcesCompat.getDrawable(resources, R.drawable.atmosphere_no_sel, null))
                atmo.get()!!.setBounds(0, 0, atmo.get()!!.minimumWidth, atmo.get()!!.minimumHeight)
                noAtmoText.setCompoundDrawablesWithIntrinsicBounds(null, atmo.get(), null, null)
            }
        }
        // This will update the view with right background and icon when atmosphere changes
        bg.get()!!.setBounds(0, 0, bg.get()!!.minimumWidth, bg.get()!!.minimumHeight)
        atmosphereText.setCompoundDrawablesWithIntrinsicBounds(null, bg.get(), null, null)
        // updateAtmosphereIcon runs while atmosphereType still holds the old value, so it resets
        // the previously selected option to its normal icon. Example: moving from wave (1) to
        // field (3) restores the wave icon, while field now shows the selected background.
        if (atmosphereType != atmosphere) {
            updateAtmosphereIcon()
        }
        // The presenter refreshes the placeholder background for the new atmosphere.
        focusPresenter.updateBackground(placeholderView)
        // Assigned last because the comparison and the icon reset above need the old value.
        atmosphereType = atmosphere
    }

    /**
     * 执行15s中倒计时
     */
    private fun showCountDownToast() {
        // The undo countdown exists only in strict mode.
        if (!FocusModeHelperNew.isAllowStrictMode(context)) {
            return
        }

        // 已经在执行则不再执行
        if (!toastShowing && !FocusData.isReady()) {
            // 前3次专注倒数15s，之后倒数5s
            val startCount = FocusPrefs.getFocusInt(context, "START_FOCUS_COUNT", 0)
            // Reached only when no countdown is showing and FocusData is not yet ready.
            // ToastCountDownTimer.onFinish sets ready, so the banner runs to completion once per
            // session.
            Logger.debug(TAG, "showCountDownToast startCount: $startCount")
            val toastCountMillis: Long
            // A nonzero stored remainder means an earlier countdown was interrupted, so it resumes
            // from there. Otherwise the first three starts (count 0, 1 and 2, each incremented)
            // get 15000 ms and later starts get 5000 ms.
            if (FocusData.getLastUpdateMillis() != 0L) {
                toastCountMillis = FocusData.getLastUpdateMillis()
            } else {
                if (startCount < 3) {
                    FocusPrefs.putFocusValue(context, "START_FOCUS_COUNT", startCount + 1)
                    toastCountMillis = TOAST_COUNT_DOWN_MILLIS
                } else {
                    toastCountMillis = TOAST_COUNT_DOWN_IN_ADVANCE_MILLIS
                }
            }

            // Skipped when the host is finishing or destroyed, before any view or timer is
            // changed.
            activity?.let { activity ->
                if (activity.isFinishing || activity.isDestroyed) return
            }
            // While the countdown runs, all action buttons are hidden, so the undo banner is the
            // only control left.
            toastRootLayout.visibility = View.VISIBLE
            // Ticks every 1000 ms.
            toastCountDownTimer = ToastCountDownTimer(toastCountMillis, COUNT_DOWN_INTERNAL).also { it.start() }
            toastShowing = true
            emergencyButton.visibility = View.GONE
            bottomButtonLayout.visibility = View.GONE
            stopCopyButton.visibility = View.GONE
        }
    }

    /**
     * Inner class so it can reach the banner views; cancelled by dismissCountDownToast and
     * onDestroyView.
     */
    inner class ToastCountDownTimer(millisInFuture: Long, countDownInterval: Long)
        : CountDownTimer(millisInFuture, countDownInterval) {
        /**
         * Completion clears the stored remainder and marks the session ready, so later onResume
         * calls do not show the banner again, and it brings back the strict-mode buttons.
         */
        override fun onFinish() {
            Logger.debug(TAG, "TimeCount onFinish")
            toastRootLayout.visibility = View.GONE
            stopCopyButton.visibility = View.VISIBLE
            emergencyButton.visibility = View.VISIBLE
            FocusData.setReady(true)
            FocusData.setLastUpdateMillis(0)
        }

        /**
         * Example: 14200 ms left gives ceil(14.2) = 15, so the label reads 15 s. The remainder is
         * also saved so that a restarted countdown continues from it.
         */
        override fun onTick(millisUntilFinished: Long) {
            Logger.debug(TAG, "onTick millisUntilFinished: $millisUntilFinished")
            // 剩余秒数向上取整
            val toastButton = getString(R.string.revert) + "( " + Math.ceil(millisUntilFinished.toDouble() / 1000).toLong() + " s)"
            toastButtonText.text = toastButton
            FocusData.setLastUpdateMillis(millisUntilFinished)
        }
    }

    /**
     * 权限提示框
     */
    private fun showPermissionDialog() {
        // Returns without a dialog when the activity is finishing or destroyed.
        activity?.let {
            if (it.isFinishing || it.isDestroyed) return
            val builder = COUIAlertDialog.Builder(requireContext())
            val message = getString(R.string.warning_message)
            builder.setTitle(getString(R.string.warning))
            builder.setMessage(message)
            // Exit only closes the dialog. go_open opens this app's details page in the system
            // settings, and onActivityResult handles the return.
            builder.setNegativeButtonResId(R.string.exit, DialogDismissListener)
            builder.setPositiveButtonResId(R.string.go_open) { dialog, _ ->
                val intent = Intent()
                intent.action = "android.settings.APPLICATION_DETAILS_SETTINGS"
                intent.data = Uri.fromParts("package", context?.packageName, null)
                // If settings cannot be started, the exception is caught and ignored; the dialog
                // is closed either way.
                try {
                    startActivityForResult(intent, REQUEST_EMERGENCY_PERMISSION)
                } catch (_: Exception) {
                }
                dialog.dismiss()
            }
            val dialog = builder.create()
            dialog.show()
            // If the dialog has no window, the height adjustment is skipped.
            adjustDialogWindow(dialog.window ?: return)
        }
    }

    /**
     * Stateless listener that only dismisses the dialog.
     */
    private object DialogDismissListener : DialogInterface.OnClickListener {
        override fun onClick(dialog: DialogInterface, which: Int) {
            dialog.dismiss()
        }
    }

    /**
     * 开始专注
     */
    @SuppressLint("WrongConstant")
    private fun startFocus() {
        Logger.debug(TAG, "startFocus isInFocus: " + FocusData.isFocusing())
        // Set before any checks, so onResume never schedules a second start.
        focusStarted = true
        // 如果当前专注状态为未开启，则开启普通专注
        if (!FocusData.isFocusing()) {
            // The system focus state and mode are opened only when FocusData says the session is
            // not already focusing.
            context?.let {
                // 打开专注状态
                FocusModeHelperNew.setFocusState(it, true)
                // 启动专注
                FocusModeHelperNew.openFocusMode(it)
                // 更新专注状态
                if (!FocusData.isStopped()) {
                    AlarmScheduler.showFocusNotification(it, it.getString(R.string.do_focus))
                } else {
                    AlarmScheduler.showFocusNotification(it, it.getString(R.string.stop_focus))
                }
            }
        }
        // 在非暂停或继续的状态下，每次start就要筹备拦截
        if (!FocusData.isStopped()) {
            // A paused session neither ticks nor schedules its alarm; the stop button does both
            // when the user resumes.
            startTimer()
            focusPresenter.scheduleAlarm()
            Logger.debug(TAG, "startFocus setFinishAlarm: ${FocusData.updateEndTime()}")
        }

        // 注册专注模式观察者
        sceneObserver = SceneModeObserver()
        context?.let {
            it.contentResolver?.registerContentObserver(
                Settings.Secure.getUriFor(SCENE_MODE_TYPE_KEY), false, sceneObserver!!)
        }
        // The start action depends on the VersionUtils check. It is sent with a receiver
        // permission, so only apps holding that permission receive it.
        if (VersionUtils.greaterOrEqualsToR()){
            // 广播专注状态开启
            val newIntent = Intent(ACTION_FOCUS_START)
            context?.sendBroadcast(newIntent, "oppo.permission.OPPO_COMPONENT_SAFE")
        }else{
            val oldIntent = Intent(OS_ACTION_FOCUS_START)
            context?.sendBroadcast(oldIntent, "oppo.permission.OPPO_COMPONENT_SAFE")
        }

        Logger.debug(TAG, "startFocus mDurationMinute:" + FocusData.getDurationMinutes() +
            "  mHadFocusMillis:" + FocusData.getHadFocusMillis() +
            "  mStop:" + FocusData.isStopped())
    }

    private fun startTimer() {
        // The guard stops repeated calls from onResume, startFocus and resume clicks from stacking
        // Timers. The first tick is immediate, then one follows every 1000 ms.
        if (refreshTimer == null && refreshTask == null) {
            refreshTimer = Timer()
            val task = RefreshTimerTask()
            refreshTask = task
            refreshTimer?.schedule(task, 0, 1000)
        }
    }

    /**
     * 更新当前的专注氛围Icon在按钮上
     */
    private fun updateAtmosphereIcon() {
        // Reads atmosphereType before setAtmosphere updates it, so the normal icon is drawn on the
        // option being left; unknown values change nothing.
        val atmo = AtomicReference<Drawable?>()
        when (atmosphereType) {
            ATMOSPHERE_NO -> {
                atmo.set(ResourcesCompat.getDrawable(resources, R.drawable.atmosphere_no,null))
                atmo.get()!!.setBounds(0, 0, atmo.get()!!.minimumWidth, atmo.get()!!.minimumHeight)
                noAtmoText.setCompoundDrawablesWithIntrinsicBounds(null, atmo.get(), null, null)
            }
            ATMOSPHERE_WAVE -> {
                atmo.set(ResourcesCompat.getDrawable(resources, R.drawable.atmosphere_wave, null))
                atmo.get()!!.setBounds(0, 0, atmo.get()!!.minimumWidth, atmo.get()!!.minimumHeight)
                waveAtmoText.setCompoundDrawablesWithIntrinsicBounds(null, atmo.get(), null, null)
            }
            ATMOSPHERE_SUMMER -> {
                atmo.set(ResourcesCompat.getDrawable(resources, R.drawable.atmosphere_summer, null))
                atmo.get()!!.setBounds(0, 0, atmo.get()!!.minimumWidth, atmo.get()!!.minimumHeight)
                summerAtmoText.setCompoundDrawablesWithIntrinsicBounds(null, atmo.get(), null, null)
            }
            ATMOSPHERE_FIELD -> {
                atmo.set(ResourcesCompat.getDrawable(resources, R.drawable.atmosphere_field, null))
                atmo.get()!!.setBounds(0, 0, atmo.get()!!.minimumWidth, atmo.get()!!.minimumHeight)
                fieldAtmoText.setCompoundDrawablesWithIntrinsicBounds(null, atmo.get(), null, null)
            }
        }
    }

    /**
     * The height is set to wrap content so the dialog window sizes to its content.
     */
    private fun adjustDialogWindow(window: Window) {
        val attributes = window.attributes
        attributes.height = WindowManager.LayoutParams.WRAP_CONTENT
        window.attributes = attributes
    }

    /**
     * Only REQUEST_CALL_PHONE is handled. A grant places the emergency call; an empty or denied
     * result shows the dialog that points to settings.
     */
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        when (requestCode) {
            REQUEST_CALL_PHONE -> {
                if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    Logger.debug(TAG, "onRequestPermissionsResult")
                    emergencyButton.callEmergency()
                } else {
                    Logger.debug(TAG, "onRequestPermissionsResult denied")
                    showPermissionDialog()
                }
            }
            else -> {}
        }
    }

    override fun onResume() {
        Logger.debug(TAG, "onResume")
        setTransparentStatusBar()
        super.onResume()
        resumed = true
        // 15s以内显示倒计时
        if (FocusData.getHadFocusMillis() < TOAST_COUNT_DOWN_MILLIS && !FocusData.isShutDown(requireContext())) {
            // The banner is offered only in the first 15000 ms of focus and not after a shutdown
            // restore; showCountDownToast adds its own strict-mode and ready checks.
            showCountDownToast()
        }
        // The video is reloaded on every resume; music is skipped when the view reports it was
        // paused for focus.
        videoView.setIsOnResume(true)
        videoView.refreshVideo()
        if (!FocusData.isStopped()) {
            videoView.playVideo()
            if (!videoView.isPausedForFocus()) {
                videoView.playMusic()
            }
        }

        // On the first resume, startFocus is posted to run after layout. If onPause ran before the
        // post, the session starts only when restoring from a shutdown, which also clears the
        // shutdown flag.
        if (!focusStarted) {
            videoView.post {
                if (resumed) {
                    startFocus()
                } else {
                    if (FocusData.isShutDown(context)) {
                        startFocus()
                        if (!FocusData.isStopped()) {
                            videoView.playMusic()
                        }
                        FocusData.setShutDown(context, false)
                    }
                }
            }
        } else {
            // Later resumes restart the refresh only when the session is running and no Timer
            // exists. A session that completed while in the background finishes with the share
            // screen instead.
            if (!FocusData.isStopped() && refreshTimer == null && refreshTask == null) {
                if (FocusData.isFocusComplete()) {
                    finishFocus(true)
                } else {
                    focusTimeText.text = FocusModeUtils.formatDuration(FocusData.getHadFocusMillis())
                    circleProgress.setProgress(FocusData.getFocusProgress())
                    startTimer()
                }
            }
        }

        activity?.let { activity ->
            if (!activity.isFinishing && !activity.isDestroyed) {
                // Runs on the main dispatcher and waits for InsetsAnimationCallback to record the
                // cutout, polling every 50 ms for at most 400 ms (8 polls). It then shows the
                // floating bar with whatever cutout is known, which may be null.
                resumeJob = GlobalScope.launch(Dispatchers.Main) {
                    Logger.debug(TAG, "try showFloatView")
                    readRotation()
                    var time = 400
                    while (FocusData.getDisplayCutout() == null && time > 0) {
                        delay(50)
                        time -= 50
                    }
                    floatWindowView?.show(foldLandscape, FocusData.getDisplayCutout())
                }
            }
        }
    }

    override fun onStop() {
        super.onStop()
        // Session data is saved whenever the screen stops.
        FocusData.saveFocusData(false)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // The order below matters: initSettings restores data and creates the presenter, bindViews
        // fills the lateinit views, and only then can updateViews and setupListeners use them. The
        // heartbeat starts last.
        Logger.debug(TAG, "onActivityCreated")
        // 确保专注模式已开启
        FocusModeHelperNew.openFocusMode(MainApplication.getInstance())
        // 处理下电逻辑
        if (FocusData.isShutDown(requireContext())) {
            // After a shutdown, the undo countdown is treated as already finished.
            Logger.debug(TAG, "onActivityCreated setIsToastShowingFinish")
            FocusData.setReady(true)
            FocusData.setLastUpdateMillis(0)
        }
        // 初始化界面数据
        initSettings()
        // 组件绑定
        bindViews()
        // 更新UI
        updateViews()
        // 设置监听器
        setupListeners()
        // 布局悬浮框
        showFloatWindow()
        // 启动心跳
        startHeartbeat()
    }

    /**
     * 完成专注
     */
    fun finishFocus(isShare: Boolean) {
        // Shared end point for timer completion, exit, undo and scene changes. It broadcasts the
        // exit, stops the video and the scene observer, then either shows the share screen or
        // finishes the activity.
        Logger.info(TAG, "finishFocus share: $isShare isInFocus ${FocusData.isFocusing()}")
        if (VersionUtils.greaterOrEqualsToR()){
            // 广播专注状态关闭
            val intent = Intent(ACTION_FOCUS_FINISH)
            context?.sendBroadcast(intent, "oppo.permission.OPPO_COMPONENT_SAFE")
        }else{
            val intent = Intent(OS_ACTION_FOCUS_FINISH)
            context?.sendBroadcast(intent, "oppo.permission.OPPO_COMPONENT_SAFE")
        }
        // Set before the UI work, so the timer task and the scene observer stop acting on this
        // session.
        focusFinished = true
        videoView.stopVideo()
        sceneObserver?.let {
            context?.contentResolver?.unregisterContentObserver(it)
        }
        // With share, the host is cast to FocusActivityNew to show the finish share screen.
        // Without it, MainActivity opens if FocusData still reports focusing, and the host
        // activity finishes.
        if (isShare) {
            if (activity != null) {
                (activity as FocusActivityNew).showFinishShare()
            }
        } else if (isAdded) {
            if (FocusData.isFocusing()) {
                // 跳转MainActivity
                startActivity(Intent(requireContext(), MainActivity::class.java))
            }
            requireActivity().finish()
        }
        // Exit stats are reported only while the fragment is attached.
        if (isAdded) {
            StatsReporter.trackFocusExit(requireContext())
        }
        Logger.debug(TAG, "finishFocus mDurationMinute:" + FocusData.getDurationMinutes() + "  mHadFocusMillis:" + FocusData.getHadFocusMillis() + "  mStop:" + FocusData.isStopped())
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Back from the settings page, the emergency call is placed only if the phone state
        // permission is now granted; otherwise nothing happens.
        if (requestCode == REQUEST_EMERGENCY_PERMISSION) {
            if (requireContext().checkSelfPermission(Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED) {
                Logger.debug("FocusActivityNew", "onActivityResult setting had open permission")
                emergencyButton.callEmergency()
            }
        }
        super.onActivityResult(requestCode, resultCode, data)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // The inflated root is kept for bindViews in onActivityCreated.
        contentView = inflater.inflate(R.layout.fragment_focus, container, false)
        return contentView
    }

    override fun onClick(view: View) {
        when (view.id) {
            // Pause is toggled in FocusData first, and the branches below act on the new value.
            R.id.btn_stop, R.id.btn_stop_copy -> {
                // 继续/暂停
                FocusData.setStopped(!FocusData.isStopped())
                if (!FocusData.isStopped()) {
                    // 更改暂停按钮的文字
                    stopButton.setText(R.string.stop)
                    stopCopyButton.setText(R.string.stop)
                    // 继续视频播放
                    videoView.setIsPausePlay(false)
                    // 启动继续的专注进度条计时
                    view.postDelayed({
                        startTimer()
                        // 重新调度之前的闹钟，继续拦截
                        focusPresenter.scheduleAlarm()
                        AlarmScheduler.showFocusNotification(requireContext(), getString(R.string.do_focus))
                        videoView.resumeVideo()
                    }, 300)
                } else {
                    // Pausing stops the ticks and the alarm at once and adds one to the stored
                    // pause count of this focus history when a history exists.
                    stopButton.setText(R.string.focus_continue)
                    stopCopyButton.setText(R.string.focus_continue)
                    videoView.setIsPausePlay(true)
                    stopRefreshTimer()
                    focusPresenter.cancelAlarm()
                    AlarmScheduler.showFocusNotification(requireContext(), getString(R.string.stop_focus))
                    videoView.pauseVideo()
                    //更新数据库暂停次数
                    val history = FocusData.getFocusHistory()
                    history?.let {
                        it.id = FocusData.getFocusId()
                        it.stopCount += 1
                        FocusHistoryRepository.getInstance().update(it)
                    }
                }
                Logger.debug(TAG, "onClick isStop: ${FocusData.isStopped()}")
            }
            R.id.btn_exit -> showExitDialog()
            R.id.rl_root -> dismissAtmoChooseView()
            R.id.tv_atmosphere -> {
                // Dot positions and the center point are computed from the label and the inner
                // layout's left padding before the children slide out.
                focusPresenter.computeDotPositions(atmosphereText, atmoLayout, innerRootLayout.paddingLeft)
                atmoLayout.visibility = View.VISIBLE
                atmoChooseShowing = true
                ViewAnimUtils.slideChildrenTo(atmoLayout, focusPresenter.centerPoint, focusPresenter.dotPositions)
                atmosphereText.visibility = View.GONE
                atmoLayout.removeCallbacks(hideAtmoRunnable)
                atmoLayout.postDelayed(hideAtmoRunnable, HIDE_ATMO_DELAY_MILLIS)
            }
            R.id.tv_atmo_no -> {
                // Choosing none stops the video instead of switching it; repeating the current
                // choice or a quick click only resets the auto-hide.
                if (atmosphereType != ATMOSPHERE_NO && !isQuickClick) {
                    setAtmosphere(ATMOSPHERE_NO, true)
                    videoView.stopVideo()
                }
                atmoLayout.removeCallbacks(hideAtmoRunnable)
                atmoLayout.postDelayed(hideAtmoRunnable, HIDE_ATMO_DELAY_MILLIS)
            }
            R.id.tv_atmo_wave -> switchAtmosphere(ATMOSPHERE_WAVE)
            R.id.tv_atmo_summer -> switchAtmosphere(ATMOSPHERE_SUMMER)
            R.id.tv_atmo_field -> switchAtmosphere(ATMOSPHERE_FIELD)
            // The undo button on the countdown banner.
            R.id.tv_toast_button -> dismissCountDownToast()
        }
    }


    /**
     * Callbacks are delivered on the main looper.
     */
    inner class SceneModeObserver : ContentObserver(Handler(Looper.getMainLooper())) {
        override fun onChange(selfChange: Boolean) {
            // Ignored once the session has finished, or when the change came from this observer
            // itself.
            if (!focusFinished && !selfChange) {
                context?.let { context ->
                    val mode = FocusModeHelperNew.getSceneModeSetting(context)
                    // Any mode other than 0 or 1000 counts as leaving normal mode and ends the
                    // session. The activity component is disabled, focus is stopped and finished,
                    // this focus record is deleted, and all activities are closed with the
                    // mode-changing flag set.
                    if (mode != SCENE_MODE_TYPE_NORMAL_NEW && mode != SCENE_MODE_TYPE_NORMAL) {
                        FocusData.setFocusing(false)
                        LauncherUtil.disableComponent(context,
                            ComponentName(context, FocusActivityNew::class.java))
                        stopFocus()
                        finishFocus(false)
                        // 模式结束后，回退此次专注记录
                        FocusHistoryRepository.getInstance().deleteById(FocusData.getFocusId())

                        FocusData.isModeChanging = true
                        BaseActivity.finishAllActivities()
                    }
                }
            }
        }
    }

    override fun onDestroyView() {
        Logger.info(TAG, "onDestroyView")
        super.onDestroyView()
        // Tears down everything started by onResume, startFocus and onActivityCreated: the Timer,
        // shutdown flag, video and music players, floating bar, alarm, intercept receiver, scene
        // observer, pending auto-hide, countdown, exit dialog and heartbeat.
        stopRefreshTimer()

        if (isAdded) {
            FocusData.setShutDown(requireContext(), false)
        }
        videoView.stopPlayback()
        floatWindowView?.remove()
        floatWindowView = null

        focusPresenter.cancelAlarm()
        focusPresenter.unregisterInterceptReceiver()
        sceneObserver?.let {
            context?.contentResolver?.unregisterContentObserver(it)
        }
        videoView.releaseMusicPlayer()
        atmoLayout.removeCallbacks(hideAtmoRunnable)

        toastCountDownTimer?.cancel()
        toastCountDownTimer = null

        exitDialog?.dismiss()
        messageHandler?.removeMessages(MESSAGE_HEART_BEAT)
        clearViewCache()
    }

    override fun onPause() {
        Logger.debug(TAG, "onPause")
        super.onPause()
        videoView.setIsOnResume(false)
        // The placeholder covers the video while the screen is in the background; the first
        // rendered frame after onResume hides it again.
        if (placeholderView.visibility != View.VISIBLE) {
            placeholderView.visibility = View.VISIBLE
        }
        // The scene-active flag keeps the floating bar through one pause and is then cleared, so
        // the next pause removes the bar.
        if (!FocusData.isSceneActive()) {
            floatWindowView?.remove()
        } else {
            FocusData.setSceneActive(false)
        }
        // The chooser overlay is hidden without animation.
        atmoLayout.visibility = View.GONE
        atmosphereText.visibility = View.VISIBLE
        // Stopping the Timer here is why onResume restarts it when refreshTimer is null.
        stopRefreshTimer()
        resumed = false
        // Cancels a floating-bar coroutine that may still be polling for the cutout.
        resumeJob?.cancel()
    }

    fun clearViewCache() {
        viewCache?.clear()
    }

    inner class RefreshTimerTask : TimerTask() {
        override fun run() {
            // The TimerTask runs on the Timer thread, so UI updates are posted to the activity's
            // UI thread; a detached fragment skips the tick.
            activity?.runOnUiThread {
                // Once the session is complete, the full duration is shown instead of the elapsed
                // time, and finishFocus(true) runs only once, guarded by focusFinished.
                if (FocusData.isFocusComplete()) {
                    focusTimeText.text = FocusModeUtils.formatDuration(FocusData.getDurationMillis())
                    if (!focusFinished) {
                        finishFocus(true)
                        Logger.debug(TAG, "MyTimerTask.Run finish focus by Timer")
                    }
                } else {
                    focusTimeText.text = FocusModeUtils.formatDuration(FocusData.getHadFocusMillis())
                }
                circleProgress.setProgress(FocusData.getFocusProgress())
            }
        }
    }

    /**
     * Nested (not inner) class that records the display cutout seen during insets animations into
     * FocusData for the floating-bar code in onResume.
     */
    class InsetsAnimationCallback internal constructor(dispatchMode: Int) : WindowInsetsAnimation.Callback(dispatchMode) {
        override fun onProgress(insets: WindowInsets, runningAnimations: MutableList<WindowInsetsAnimation>): WindowInsets {
            Logger.debug(TAG, "displayCutout : ${insets.displayCutout}")
            FocusData.setDisplayCutout(insets.displayCutout)
            // Insets are passed on unchanged.
            return insets
        }
    }

    companion object {
        private const val TAG = "FocusFragment"
        /**
         * Debounce window for isQuickClick, in milliseconds.
         */
        private const val MIN_CLICK_DELAY_TIME: Long = 500

        private const val MESSAGE_HEART_BEAT = 1
        /**
         * Heartbeat period: 30 s.
         */
        private const val HEART_BEAT_DELAY_MILLIS = 30000L
        /**
         * Elapsed time at which the exit dialog switches to its long message: 60 s.
         */
        private const val MIN_MILLS_FOR_EXIT_MSG = 60000L

        private const val DEFAULT_DURATION = 500L
        /**
         * Delay before the atmosphere chooser closes itself.
         */
        private const val HIDE_ATMO_DELAY_MILLIS = 2000L

        /**
         * Atmosphere ids stored in FocusData; setAtmosphere treats any other value like
         * ATMOSPHERE_NO.
         */
        private const val ATMOSPHERE_NO = 0
        private const val ATMOSPHERE_WAVE = 1
        private const val ATMOSPHERE_SUMMER = 2
        private const val ATMOSPHERE_FIELD = 3

        private const val ACTION_CHANGE_ATMO = "com.coloros.focusmode.action.CHANGE_ATOM"

        /**
         * Undo countdown length for the first three sessions; onResume also uses it as the
         * elapsed-time cutoff for showing the banner.
         */
        private const val TOAST_COUNT_DOWN_MILLIS = 15000L
        /**
         * Shorter undo countdown used after three sessions.
         */
        private const val TOAST_COUNT_DOWN_IN_ADVANCE_MILLIS = 5000L
        private const val COUNT_DOWN_INTERNAL = 1000L

        /**
         * Request codes for the phone permission request and for the return from the settings
         * page.
         */
        private const val REQUEST_CALL_PHONE = 299
        private const val REQUEST_EMERGENCY_PERMISSION = 1002

        private const val SCENE_MODE_TYPE_KEY = "scene_mode_type"
        /**
         * Scene mode values that SceneModeObserver treats as normal.
         */
        private const val SCENE_MODE_TYPE_NORMAL_NEW = 1000
        private const val SCENE_MODE_TYPE_NORMAL = 0

        /**
         * Start and exit broadcast actions; VersionUtils.greaterOrEqualsToR decides which pair is
         * sent.
         */
        private const val ACTION_FOCUS_START = "com.oplus.intent.action.START_FOCUSMODE"
        private const val OS_ACTION_FOCUS_START = "com.oppo.intent.action.START_FOCUSMODE"
        private const val ACTION_FOCUS_FINISH = "com.oplus.intent.action.EXIT_FOCUSMODE"
        private const val OS_ACTION_FOCUS_FINISH = "com.oppo.intent.action.EXIT_FOCUSMODE"
    }
}
