/*
 * Runs the focus timer's start screen, where the user sets a theme, a duration and an ambient
 * atmosphere (a looping video with music), then starts a focus session. onCreate loads saved
 * choices from FocusData and FocusPrefs in initData before initViews and initListeners read them.
 * Clicks reach onClick through DebounceClickListener. Two pop-ups, the duration picker and the
 * atmosphere chooser, close themselves through runnables posted 2000 ms ahead. Opening one closes
 * the other, and closing the picker commits its value. Starting focus saves a FocusHistory record
 * and hands off to FocusActivityNew or FocusActivity, while static flags in the companion and
 * FocusData carry state across recreation and local broadcasts.
 */
package com.coloros.focusmode.activity

import android.animation.Animator
import android.app.Activity
import android.content.BroadcastReceiver
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.PackageManager
import android.graphics.drawable.Drawable
import android.media.MediaPlayer
import android.os.Bundle
import android.os.SystemClock
import android.provider.Settings
import android.text.method.ScrollingMovementMethod
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.ViewStub
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.res.ResourcesCompat
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import app.util.Logger
import com.coloros.focusmode.FocusData
import com.coloros.focusmode.R
import com.coloros.focusmode.database.entity.FocusHistory
import com.coloros.focusmode.database.history.FocusHistoryRepository
import com.coloros.focusmode.fragment.CustomEditFragment
import com.coloros.focusmode.helper.FocusModeHelperNew
import com.coloros.focusmode.presenter.MainPresenter
import com.coloros.focusmode.prefs.FocusPrefs
import com.coloros.focusmode.statistics.StatsReporter
import com.coloros.focusmode.util.DateTimeUtils
import com.coloros.focusmode.util.DebounceClickListener
import com.coloros.focusmode.util.DrawableTouchHandler
import com.coloros.focusmode.util.LauncherUtil
import com.coloros.focusmode.util.ThreadUtils
import com.coloros.focusmode.util.FocusModeUtils
import com.coloros.focusmode.util.ViewAnimUtils
import com.coloros.focusmode.util.ViewClickCallback
import com.coloros.focusmode.view.FocusVideoView
import com.garberex.appcompat.dialog.app.COUIAlertDialog
import com.garberex.appcompat.dialog.panel.COUIBottomSheetDialogFragment
import com.garberex.appcompat.dialog.panel.PanelFragment
import com.garberex.appcompat.widget.COUINumberPicker
import java.util.concurrent.atomic.AtomicReference

class MainActivity : BaseActivity(), ViewClickCallback {
    /**
     * Views are looked up lazily on first access, so none may be touched before setContentView
     * runs in onCreate.
     */
    private val toolbar by lazy { findViewById<androidx.appcompat.widget.Toolbar>(R.id.toolbar) }
    private val rl_root by lazy { findViewById<View>(R.id.rl_root) }
    private val inner_rl_root by lazy { findViewById<View>(R.id.inner_rl_root) }
    private val videoView by lazy { findViewById<FocusVideoView>(R.id.videoView) }
    private val view_placeholder by lazy { findViewById<View>(R.id.view_placeholder) }
    private val ll_title by lazy { findViewById<View>(R.id.ll_title) }
    private val tv_theme by lazy { findViewById<TextView>(R.id.tv_theme) }
    private val rl_total_time by lazy { findViewById<View>(R.id.rl_total_time) }
    private val tv_focus_time by lazy { findViewById<TextView>(R.id.tv_focus_time) }
    private val tv_atmosphere by lazy { findViewById<TextView>(R.id.tv_atmosphere) }
    private val fl_choice_atmo by lazy { findViewById<ConstraintLayout>(R.id.fl_choice_atmo) }
    private val tv_atmo_no by lazy { findViewById<TextView>(R.id.tv_atmo_no) }
    private val tv_atmo_field by lazy { findViewById<TextView>(R.id.tv_atmo_field) }
    private val tv_atmo_wave by lazy { findViewById<TextView>(R.id.tv_atmo_wave) }
    private val tv_atmo_summer by lazy { findViewById<TextView>(R.id.tv_atmo_summer) }
    private val btn_start by lazy { findViewById<View>(R.id.btn_start) }
    /**
     * Created in initData and nulled in onDestroy; every use is a safe call, so those calls are
     * skipped once it is null.
     */
    private var presenter: MainPresenter? = null
    private var receiver: FocusReceiver? = null
    private var timePickerLayout: ConstraintLayout? = null
    private var numberPicker: COUINumberPicker? = null
    /**
     * Index shared by sNumArray, minutesAdapter and the picker value; loaded from FocusPrefs with
     * default 9, which is 50 minutes.
     */
    private var durationIndex = 0
    /**
     * One of the ATMOS_* constants; setAtmosphere assigns it last so updateAtmosphereIcon still
     * sees the previous choice.
     */
    private var atmosphereType = 0
    /**
     * elapsedRealtime of the last click that isQuickClick let through.
     */
    private var lastClickTime: Long = 0
    /**
     * elapsedRealtime of the last startFocus that passed its checks; later calls within 2000 ms of
     * it are dropped.
     */
    private var lastStartTime: Long = 0
    /**
     * True from opening the atmosphere chooser until hideAtmoChooseView starts closing it, so a
     * second close request during the animation does nothing.
     */
    private var choiceVisible = false
    /**
     * elapsedRealtime of the last accepted tap on the history menu item.
     */
    private var lastMenuClickTime: Long = 0
    /**
     * Set when the title fades out on starting focus, so onResume fades it back in once.
     */
    private var titleAnimPending = false
    /**
     * Built on first need in showLockDialog and reused afterwards.
     */
    private var lockDialog: COUIAlertDialog? = null
    /**
     * The edit sheet shown last; after recreation onCreate restores it from the fragment manager
     * by tag.
     */
    private var bottomSheetFragment: COUIBottomSheetDialogFragment? = null
    /**
     * Shared by every clickable view here; it wraps this activity as its ViewClickCallback, so
     * clicks end up in onClick.
     */
    private val clickListener: View.OnClickListener = DebounceClickListener(this)
    /**
     * One instance is placed into each new sheet, and its edit text is read in
     * onSaveInstanceState.
     */
    private val editFragment: CustomEditFragment = CustomEditFragment()
    /**
     * Internal so NumberPickerTouchListener can cancel and repost it; set to null in onDestroy.
     */
    internal var hideNumberPickerRunnable: Runnable? = Runnable { hideNumberPickerView() }
    /**
     * Posted on fl_choice_atmo with a 2000 ms delay to close the chooser when the user stops
     * interacting.
     */
    private var hideChoiceRunnable: Runnable? = Runnable { hideAtmoChooseView() }

    private fun hideAtmoChooseView() {
        Logger.debug(TAG, "dismissAtmoChooseView")
        // Needs both the flag and real visibility, so repeated calls while closing or already
        // closed do nothing.
        if (choiceVisible && fl_choice_atmo.visibility == View.VISIBLE) {
            // A pending auto-hide would otherwise fire again after this manual close.
            fl_choice_atmo.removeCallbacks(hideChoiceRunnable)
            choiceVisible = false
            // Moves the option views back from the cached dot positions toward the center point;
            // the chooser is only hidden and the label shown once that animation ends.
            ViewAnimUtils.animateChildrenFrom(
                fl_choice_atmo,
                presenter?.dotPositions,
                presenter?.centerPoint,
                object : ViewAnimUtils.EmptyAnimatorListener() {
                    override fun onAnimationEnd(animation: Animator) {
                        super.onAnimationEnd(animation)
                        fl_choice_atmo.visibility = View.GONE
                        tv_atmosphere.visibility = View.VISIBLE
                        animation.cancel()
                    }
                })
        }
    }

    /**
     * Closes the duration picker and commits its value: reads the picker, shows the matching
     * minutes text, and stores the index under DURATION_PICKER.
     */
    private fun hideNumberPickerView() {
        Logger.debug(TAG, "dismissNumberPickerView")
        // Acts only after the picker has been inflated and while it is showing.
        if (timePickerLayout != null && timePickerLayout?.visibility == View.VISIBLE) {
            numberPicker?.removeCallbacks(hideNumberPickerRunnable)
            timePickerLayout?.visibility = View.GONE
            rl_total_time.visibility = View.VISIBLE
            rl_total_time.startAnimation(ViewAnimUtils.fadeIn(500L))
            durationIndex = currentDurationIndex()
            // Keeps the array read in range if the picker reports an index past the last entry.
            if (durationIndex < minutesAdapter.size) {
                tv_focus_time.text = minutesAdapter[durationIndex]
            }
            FocusPrefs.putFocusValue(this@MainActivity, "DURATION_PICKER", currentDurationIndex())
        }
    }

    /**
     * Uses the picker's value once it exists; before the first inflation the stored index stands.
     */
    private fun currentDurationIndex() =
            numberPicker?.value ?: durationIndex

    private fun initData() {
        // Clears FocusData before the saved atmosphere is read from it below.
        FocusData.cleanup()
        presenter = MainPresenter(this).also {
            atmosphereType = FocusData.getAtmosphere()
            // Saved picker index, defaulting to 9 (50 minutes); initViews reads it, so this must
            // run first.
            durationIndex = FocusPrefs.getFocusInt(this@MainActivity, "DURATION_PICKER", 9)
        }
        // Local broadcasts let other screens close this one or make it re-read the atmosphere;
        // FocusReceiver handles both, and onDestroy unregisters it.
        val filter = IntentFilter("com.coloros.focusmode.action.CHANGE_ATOM")
        filter.addAction("com.coloros.focusmode.action.FINISH_ACTIVITY")
        receiver = FocusReceiver().also {
            LocalBroadcastManager.getInstance(this).registerReceiver(it, filter)
        }
    }

    /**
     * Inflates the picker from its ViewStub on first use; a stub inflates only once, so onClick
     * calls this only while timePickerLayout is null.
     */
    private fun initTimePicker() {
        findViewById<ViewStub>(R.id.viewstub_time_picker).inflate()
        timePickerLayout = findViewById(R.id.rl_time_picker)
        numberPicker = findViewById<COUINumberPicker?>(R.id.color_number_picker)?.also { picker ->
            picker.displayedValues = minutesAdapter
            picker.minValue = 0
            // Range 0 to 23 matches the 24 entries of minutesAdapter, so the picker value is the
            // duration index.
            picker.maxValue = minutesAdapter.size - 1
            picker.value = durationIndex
            // Holds off the auto-hide while the user is dragging the picker.
            picker.setOnTouchListener(NumberPickerTouchListener(picker, this@MainActivity))
        }
    }


    private fun initViews() {
        setSupportActionBar(toolbar)
        supportActionBar?.apply {
            setDisplayShowTitleEnabled(false)
            setDisplayHomeAsUpEnabled(false)
        }
        // Replaces each display text with the locale-formatted form of the matching minutes in
        // sNumArray; both arrays have 24 entries.
        for (i in 0 until 24) {
            minutesAdapter[i] = FocusModeUtils.formatLocaleInt(sNumArray[i])
        }
        val con = resources.configuration
        val fontScale = con.fontScale
        val dpi = con.densityDpi
        // Fewer theme lines at large font scales: scale ≤ 0.9 gives 4 lines at ≤ 640 dpi and 3
        // above; scale ≥ 1.6 gives 2; e.g. scale 1.0 falls to the last branch and gets 3.
        if (fontScale <= 0.9) {
            if (dpi <= 640) {
                tv_theme.maxLines = 4
            } else {
                tv_theme.maxLines = 3
            }
        } else if (fontScale >= 1.6) {
            tv_theme.maxLines = 2
        } else {
            tv_theme.maxLines = 3
        }
        // Lets a theme longer than maxLines scroll inside the text view.
        tv_theme.movementMethod = ScrollingMovementMethod.getInstance()
        tv_theme.text = FocusData.getThemeName()
        tv_focus_time.text = minutesAdapter[durationIndex]
    }

    private fun initListeners() {
        // Tapping the left or right compound drawable of the theme text opens the edit sheet; top
        // and bottom taps are ignored.
        DrawableTouchHandler(tv_theme, object : DrawableTouchHandler.DrawableClickListener {
            override fun onRightClick(v: View, drawable: Drawable) {
                showEditBottomSheet(editFragment)
            }

            override fun onLeftClick(v: View, drawable: Drawable) {
                showEditBottomSheet(editFragment)
            }

            override fun onBottomClick(v: View, drawable: Drawable) {}

            override fun onTopClick(v: View, drawable: Drawable) {}
        })
        // Each finished playback restarts, so the atmosphere video loops.
        videoView.setOnCompletionListener(LoopCompletionListener)
        videoView.setOnPreparedListener { mp ->
            mp.setVideoScalingMode(MediaPlayer.VIDEO_SCALING_MODE_SCALE_TO_FIT_WITH_CROPPING)
            // Music starts only when an atmosphere is selected and the video was not paused by the
            // user or for focus.
            if (atmosphereType != ATMOS_NO) {
                Logger.info(TAG, "setOnPreparedListener isVideoPaused ${videoView.isVideoPaused}")
                if (!videoView.isVideoPaused && !videoView.isPausedForFocus) {
                    videoView.playMusic()
                }
            }
        }
        // Rendering start means a real frame is on screen, so the placeholder covering the video
        // can go; a video marked paused is paused again at this point.
        videoView.setOnInfoListener { _, what, _ ->
            if (what == MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START) {
                if (view_placeholder.visibility == View.VISIBLE) {
                    view_placeholder.visibility = View.GONE
                }
                Logger.info(TAG, "setOnInfoListener isVideoPaused ${videoView.isVideoPaused}")
                if (videoView.isVideoPaused) {
                    videoView.pauseVideo()
                }
            }
            true
        }
        // On any playback error the video is stopped and disabled and the placeholder covers it;
        // returning true marks the error handled, so the looping completion listener is not
        // called.
        videoView.setOnErrorListener { _, _, _ ->
            Logger.info(TAG, "setOnErrorListener")
            videoView.stopPlayback()
            videoView.isEnabled = false
            view_placeholder.visibility = View.VISIBLE
            true
        }
        rl_root.setOnClickListener(clickListener)
        rl_total_time.setOnClickListener(clickListener)
        tv_atmosphere.setOnClickListener(clickListener)

        tv_atmo_no.setOnClickListener(clickListener)
        tv_atmo_field.setOnClickListener(clickListener)
        tv_atmo_wave.setOnClickListener(clickListener)
        tv_atmo_summer.setOnClickListener(clickListener)
        btn_start.setOnClickListener(clickListener)
    }

    /**
     * Returns true within 500 ms of the last accepted click; only accepted clicks move the
     * timestamp. Clicks at 1000, 1300 and 1600 ms: the second is rejected (300 < 500), the third
     * accepted (600 from 1000).
     */
    private fun isQuickClick(): Boolean {
        if (SystemClock.elapsedRealtime() - lastClickTime < 500L) {
            Logger.info(TAG, "isQuickClick return")
            return true
        }
        lastClickTime = SystemClock.elapsedRealtime()
        return false
    }

    /**
     * Shows the given atmosphere as chosen: the option's icon gets its selected image and the
     * large atmosphere label gets the same image. saveAtmosphere is true for user picks; re-syncs
     * from FocusData pass false so nothing is written back.
     */
    private fun setAtmosphere(type: Int, saveAtmosphere: Boolean) {
        if (saveAtmosphere) {
            FocusData.setAtmosphere(type)
        }
        val drawable = AtomicReference<Drawable?>()
        val noDrawable = AtomicReference<Drawable?>()
        // The field case leaves this default, so field needs no assignment of its own.
        var id = R.drawable.field_bg
        when (type) {
            ATMOS_WAVE -> {
                tv_atmosphere.setText(R.string.wave)
                tv_atmo_wave.setCompoundDrawablesWithIntrinsicBounds(null,
                        ResourcesCompat.getDrawable(resources, R.drawable.wave_bg, null), null, null)
                id = R.drawable.wave_bg
            }
            ATMOS_SUMMER -> {
                tv_atmosphere.setText(R.string.summer)
                tv_atmo_summer.setCompoundDrawablesWithIntrinsicBounds(null,
                        ResourcesCompat.getDrawable(resources, R.drawable.summer_bg, null), null, null)
                id = R.drawable.summer_bg
            }
            ATMOS_FIELD -> {
                tv_atmosphere.setText(R.string.field)
                tv_atmo_field.setCompoundDrawablesWithIntrinsicBounds(null,
                        ResourcesCompat.getDrawable(resources, R.drawable.field_bg, null), null, null)
            }
            else -> {
                id = R.drawable.sound_bg
                tv_atmosphere.setText(R.string.atmosphere_sound)
                noDrawable.set(ResourcesCompat.getDrawable(resources, R.drawable.atmosphere_no_sel, null))
                noDrawable.get()!!.setBounds(0, 0, noDrawable.get()!!.minimumWidth, noDrawable.get()!!.minimumHeight)
                tv_atmo_no.setCompoundDrawablesWithIntrinsicBounds(null, noDrawable.get(), null, null)
            }
        }
        drawable.set(ResourcesCompat.getDrawable(resources, id, null))
        drawable.get()!!.setBounds(0, 0, drawable.get()!!.minimumWidth, drawable.get()!!.minimumHeight)
        tv_atmosphere.setCompoundDrawablesWithIntrinsicBounds(null, drawable.get(), null, null)
        // Resets the previously chosen option to its unselected icon; atmosphereType still holds
        // the old value here. Going from wave to summer resets the wave option to atmosphere_wave.
        if (atmosphereType != type) {
            updateAtmosphereIcon()
        }
        presenter?.updateBackground(view_placeholder)
        atmosphereType = type
    }

    /**
     * Shown when focus cannot start; the dialog is not cancelable, so only its button
     * (DismissClickListener) closes it.
     */
    private fun showLockDialog() {
        if (lockDialog == null) {
            val builder = COUIAlertDialog.Builder(this)
            builder.setTitleResId(R.string.focus_cannot_enter)
            builder.setMessageResId(R.string.focus_close_lock_screen_short)
            builder.setPositiveButtonResId(R.string.focus_iknow, DismissClickListener)
            builder.setCancelableFlag(false)
            lockDialog = builder.create()
        }
        lockDialog?.show()
    }

    private fun showEditBottomSheet(panelFragment: PanelFragment) {
        // Skipped inside the 500 ms click window, which also covers atmosphere picks.
        if (isQuickClick()) {
            return
        }
        // Closes any open sheet first, so at most one sheet is shown.
        bottomSheetFragment?.dismiss()
        bottomSheetFragment = COUIBottomSheetDialogFragment()
        bottomSheetFragment?.setPanelFragment(panelFragment)
        // The tag is the one onCreate uses to find the sheet after recreation.
        bottomSheetFragment?.show(supportFragmentManager, "edit_bottom_sheet")
    }

    /**
     * Consumes the static pending-start flag set through setFocusPending: starts focus 1000 ms
     * later if no session is running, and clears the flag either way so it fires at most once.
     */
    private fun checkPendingFocus() {
        if (sPendingFocus && !FocusData.isFocusing()) {
            ThreadUtils.postMainDelayed(this, Runnable { startFocus() }, 1000L)
        }
        sPendingFocus = false
    }

    private fun startFocus() {
        // Drops starts within 2000 ms of the last accepted one.
        if (SystemClock.elapsedRealtime() - lastStartTime < 2000L) {
            Logger.info(TAG, "startFocus return")
            return
        }
        // When the system setting lock_to_app_enabled is non-zero, the lock dialog is shown
        // instead and lastStartTime stays unchanged.
        if (Settings.System.getInt(contentResolver, "lock_to_app_enabled", 0) != 0) {
            Logger.info(TAG, "LOCK_TO_APP_ENABLED return")
            showLockDialog()
            return
        }
        Logger.info(TAG, "startFocus minute: " + minutesAdapter[durationIndex])
        lastStartTime = SystemClock.elapsedRealtime()
        // A still-open picker is committed first, as in hideNumberPickerView, so the session uses
        // the value on screen.
        if (timePickerLayout != null && timePickerLayout?.visibility == View.VISIBLE) {
            numberPicker?.removeCallbacks(hideNumberPickerRunnable)
            durationIndex = currentDurationIndex()
            if (durationIndex < minutesAdapter.size) {
                tv_focus_time.text = minutesAdapter[durationIndex]
            }
            FocusPrefs.putFocusValue(this@MainActivity, "DURATION_PICKER", currentDurationIndex())
        }
        if (durationIndex < minutesAdapter.size) {
            // Turns the minutes text into milliseconds: "50" gives 50 × 60000 = 3,000,000.
            this.startFocusWithDuration(minutesAdapter[durationIndex].toLong() * 60000L)
            Logger.info(TAG, "startFocus minute: " + minutesAdapter[durationIndex])
        }
    }

    /**
     * Sets the option for the current atmosphereType back to its unselected icon; values not
     * listed change nothing.
     */
    private fun updateAtmosphereIcon() {
        val drawable = AtomicReference<Drawable?>()
        when (atmosphereType) {
            ATMOS_FIELD -> {
                drawable.set(ResourcesCompat.getDrawable(resources, R.drawable.atmosphere_field, null))
                drawable.get()!!.setBounds(0, 0, drawable.get()!!.minimumWidth, drawable.get()!!.minimumHeight)
                tv_atmo_field.setCompoundDrawablesWithIntrinsicBounds(null, drawable.get(), null, null)
            }
            ATMOS_NO -> {
                drawable.set(ResourcesCompat.getDrawable(resources, R.drawable.atmosphere_no, null))
                drawable.get()!!.setBounds(0, 0, drawable.get()!!.minimumWidth, drawable.get()!!.minimumHeight)
                tv_atmo_no.setCompoundDrawablesWithIntrinsicBounds(null, drawable.get(), null, null)
            }
            ATMOS_SUMMER -> {
                drawable.set(ResourcesCompat.getDrawable(resources, R.drawable.atmosphere_summer, null))
                drawable.get()!!.setBounds(0, 0, drawable.get()!!.minimumWidth, drawable.get()!!.minimumHeight)
                tv_atmo_summer.setCompoundDrawablesWithIntrinsicBounds(null, drawable.get(), null, null)
            }
            ATMOS_WAVE -> {
                drawable.set(ResourcesCompat.getDrawable(resources, R.drawable.atmosphere_wave, null))
                drawable.get()!!.setBounds(0, 0, drawable.get()!!.minimumWidth, drawable.get()!!.minimumHeight)
                tv_atmo_wave.setCompoundDrawablesWithIntrinsicBounds(null, drawable.get(), null, null)
            }
        }
    }

    /**
     * Starts a session of the given length, saves a FocusHistory record with its start, day start
     * and duration, and moves to the focus screen.
     */
    fun startFocusWithDuration(millis: Long) {
        FocusData.startFocus(millis)
        val focus = FocusHistory()
        focus.startMillis = System.currentTimeMillis()
        focus.dayBeginMillis = DateTimeUtils.startOfDay(focus.startMillis)
        focus.durationMillis = millis
        FocusData.setFocusHistory(focus)
        FocusHistoryRepository.getInstance().insert(focus)
        // Fades the title out; titleAnimPending tells onResume to fade it back in.
        ll_title.startAnimation(ViewAnimUtils.fadeOut(500L))
        titleAnimPending = true
        // Supported devices get FocusActivityNew launched as a home-category task and this
        // activity finishes; onResume disables that component again once it finds it enabled.
        if (FocusModeHelperNew.isFocusModeSupported()) {
            FocusData.setReady(false)
            FocusData.setLastUpdateMillis(0)
            FocusData.setShutDown(this@MainActivity, false)
            LauncherUtil.enableComponent(this@MainActivity, ComponentName(this@MainActivity, FocusActivityNew::class.java))
            startActivity(Intent(Intent.ACTION_MAIN).also {
                it.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                it.addCategory(Intent.CATEGORY_HOME)
                it.setClass(this@MainActivity, FocusActivityNew::class.java)
                FocusData.setLocked(false)
            })
            finish()
        } else {
            // Otherwise FocusActivity opens on top with no transition animation.
            FocusActivity.launch(this)
            overridePendingTransition(0, 0)
        }
        StatsReporter.trackFocusStart()
    }

    /**
     * Cancel in the edit sheet: the shown and stored theme stay as they were, and any edit text
     * kept for recreation is dropped.
     */
    fun cancelCustomTheme() {
        FocusData.sPendingFlag = false
        FocusData.theme = ""
    }

    /**
     * Updates both the visible and the stored theme.
     */
    fun setTheme(theme: String) {
        tv_theme.text = theme
        FocusData.setTheme(theme)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Results for request 1001 show the returned FOCUS_THEME on the label only; FocusData is
        // not updated here.
        if (requestCode == 1001 && resultCode == Activity.RESULT_OK && data != null && data.extras != null) {
            val theme = data.extras!!.getString("FOCUS_THEME")
            if (theme != null) {
                tv_theme.text = theme
            }
        }
    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.rl_total_time -> {
                // The picker is inflated on its first opening only.
                if (timePickerLayout == null) {
                    initTimePicker()
                }
                timePickerLayout?.visibility = View.VISIBLE
                numberPicker?.value = durationIndex
                // INVISIBLE rather than GONE keeps the summary's space in the layout while the
                // picker is shown.
                rl_total_time.visibility = View.INVISIBLE
                timePickerLayout?.startAnimation(ViewAnimUtils.fadeIn(500L))
                // Closes the picker after 2000 ms unless a touch or a close cancels this first.
                numberPicker?.postDelayed(hideNumberPickerRunnable, 2000L)
                hideAtmoChooseView()
            }
            R.id.tv_atmosphere -> {
                // Option positions are computed once and cached in the presenter.
                if (!(presenter?.dotPositions != null && presenter?.centerPoint != null)) {
                    presenter?.computeDotPositions(tv_atmosphere, fl_choice_atmo, inner_rl_root.paddingLeft)
                }
                fl_choice_atmo.visibility = View.VISIBLE
                choiceVisible = true
                ViewAnimUtils.slideChildrenTo(fl_choice_atmo, presenter?.centerPoint, presenter?.dotPositions)
                tv_atmosphere.visibility = View.GONE
                // Closes the chooser after 2000 ms; each option click below restarts this timer.
                fl_choice_atmo.postDelayed(hideChoiceRunnable, 2000L)
                hideNumberPickerView()
            }
            R.id.tv_atmo_field -> {
                // Repeat picks of the current atmosphere and clicks inside the 500 ms window
                // change nothing. Music is muted before switching, then the video is refreshed and
                // played, and the locked flag tells onPause and onResume to manage the video.
                if (atmosphereType != ATMOS_FIELD && !isQuickClick()) {
                    videoView.muteMusic()
                    setAtmosphere(ATMOS_FIELD, true)
                    videoView.refreshVideo()
                    videoView.playVideo()
                    FocusData.setLocked(true)
                }
                // Runs even for ignored clicks, so any tap on an option keeps the chooser open
                // another 2000 ms.
                fl_choice_atmo.removeCallbacks(hideChoiceRunnable)
                fl_choice_atmo.postDelayed(hideChoiceRunnable, 2000L)
            }
            R.id.tv_atmo_no -> {
                if (atmosphereType != ATMOS_NO && !isQuickClick()) {
                    setAtmosphere(ATMOS_NO, true)
                    // No atmosphere means no video, so the video stops and the locked flag is
                    // cleared.
                    videoView.stopVideo()
                    FocusData.setLocked(false)
                }
                fl_choice_atmo.removeCallbacks(hideChoiceRunnable)
                fl_choice_atmo.postDelayed(hideChoiceRunnable, 2000L)
            }
            R.id.tv_atmo_summer -> {
                if (atmosphereType != ATMOS_SUMMER && !isQuickClick()) {
                    videoView.muteMusic()
                    setAtmosphere(ATMOS_SUMMER, true)
                    videoView.refreshVideo()
                    videoView.playVideo()
                    FocusData.setLocked(true)
                }
                fl_choice_atmo.removeCallbacks(hideChoiceRunnable)
                fl_choice_atmo.postDelayed(hideChoiceRunnable, 2000L)
            }
            R.id.tv_atmo_wave -> {
                if (atmosphereType != ATMOS_WAVE && !isQuickClick()) {
                    videoView.muteMusic()
                    setAtmosphere(ATMOS_WAVE, true)
                    videoView.refreshVideo()
                    videoView.playVideo()
                    FocusData.setLocked(true)
                }
                fl_choice_atmo.removeCallbacks(hideChoiceRunnable)
                fl_choice_atmo.postDelayed(hideChoiceRunnable, 2000L)
            }
            // A tap on the background closes both pop-ups.
            R.id.rl_root -> {
                hideNumberPickerView()
                hideAtmoChooseView()
            }
            R.id.btn_start -> startFocus()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // After recreation the fragment manager may still hold the edit sheet; keeping a reference
        // lets the post below reopen it.
        if (savedInstanceState != null) {
            bottomSheetFragment = supportFragmentManager.findFragmentByTag("edit_bottom_sheet") as COUIBottomSheetDialogFragment?
        }
        Logger.debug(TAG, "onCreate mBottomSheetDialogFragment= $bottomSheetFragment")
        FocusData.isModeChanging = false
        setContentView(R.layout.activity_main)
        initData()
        initViews()
        initListeners()
        checkPendingFocus()
        presenter?.checkForUpdate()
        // Runs after the first layout pass: if a sheet existed before recreation, shows a fresh
        // one (dismissing the restored one) and sets sPendingFlag. lastClickTime is still 0 here,
        // so the click check passes.
        inner_rl_root?.post(object : Runnable {
            override fun run() {
                if (bottomSheetFragment != null) {
                    showEditBottomSheet(editFragment)
                    FocusData.sPendingFlag = true
                    Logger.info(TAG, "onCreate savedInstanceState ${FocusData.theme}")
                }
            }
        })
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.menu_main_activity, menu)
        return true
    }

    override fun onDestroy() {
        super.onDestroy()
        videoView.stopPlayback()
        videoView.releaseMusicPlayer()
        // Detaches the placeholder background from the view, and cancels and nulls the pending
        // hide runnables, before the presenter goes.
        view_placeholder.background.callback = null
        ll_title.clearAnimation()
        fl_choice_atmo.removeCallbacks(hideChoiceRunnable)
        numberPicker?.removeCallbacks(hideNumberPickerRunnable)
        hideChoiceRunnable = null
        hideNumberPickerRunnable = null
        presenter = null
        LocalBroadcastManager.getInstance(this).unregisterReceiver(receiver!!)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            R.id.about_focus -> {
                presenter?.openMenuItem(getString(R.string.about_focus))
                true
            }
            R.id.setting -> {
                presenter?.openMenuItem(getString(R.string.setting))
                true
            }
            R.id.iv_history -> {
                val now = SystemClock.elapsedRealtime()
                // Strictly more than 500 ms since the last accepted tap: taps at 1000 and 1500 ms
                // open history once.
                if (now - lastMenuClickTime > 500L) {
                    lastMenuClickTime = now
                    presenter?.openShareHistory()
                }
                true
            }
            else -> super.onOptionsItemSelected(item)
        }
    }

    override fun onPause() {
        super.onPause()
        // The placeholder covers the video while paused; onResume removes it only if the video is
        // playing.
        if (view_placeholder.visibility != View.VISIBLE) {
            view_placeholder.visibility = View.VISIBLE
        }
        Logger.info(TAG, "onPause isIsStartPlayMusic = ${FocusData.isLocked()}")
        videoView.pauseVideo()
        // With an atmosphere video chosen, the paused mark makes onResume resume it.
        if (FocusData.isLocked()) {
            videoView.isVideoPaused = true
        }
    }

    override fun onResume() {
        super.onResume()
        Logger.info(TAG, "onResume")
        if (titleAnimPending) {
            ll_title.startAnimation(ViewAnimUtils.fadeIn(500L))
            titleAnimPending = false
        }
        // Re-syncs from FocusData without saving, since the atmosphere may have been changed
        // elsewhere.
        setAtmosphere(FocusData.getAtmosphere(), false)
        Logger.info(TAG, "onResume isVideoPaused= ${videoView.isVideoPaused} isIsStartPlayMusic=${FocusData.isLocked()}")
        if (videoView.isPlaying) {
            view_placeholder.setVisibility(View.GONE)
        } else {
            view_placeholder.setVisibility(View.VISIBLE)
        }
        // A video marked paused resumes directly; otherwise an active atmosphere video is
        // refreshed first, then resumed.
        if (videoView.isVideoPaused) {
            videoView.resumeVideo()
        } else if (FocusData.isLocked()) {
            videoView.refreshVideo()
            videoView.resumeVideo()
        }
        val cn = ComponentName(this, FocusActivityNew::class.java)
        // FocusActivityNew is enabled in startFocusWithDuration just before launch, and disabled
        // here on return.
        if (packageManager.getComponentEnabledSetting(cn) == PackageManager.COMPONENT_ENABLED_STATE_ENABLED) {
            Logger.info(TAG, "onResume doDisableComponent")
            LauncherUtil.disableComponent(this, cn)
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Keeps the unsaved sheet text in FocusData.theme with sPendingFlag while the sheet is
        // visible; otherwise both are cleared.
        if (bottomSheetFragment != null && bottomSheetFragment?.isVisible == true) {
            FocusData.theme = editFragment.getEditText()?.text?.toString()
            if (FocusData.theme != null) {
                FocusData.sPendingFlag = true
            }
        } else {
            FocusData.sPendingFlag = false
            FocusData.theme = ""
        }
        Logger.info(TAG, "onSaveInstanceState ${FocusData.theme}  isVisible ${bottomSheetFragment?.isVisible}")
    }

    override fun onStop() {
        super.onStop()
        // Releases audio focus whenever the screen is no longer visible.
        videoView.abandonAudioFocus()
    }

    /**
     * Inner class so it can finish this activity and call setAtmosphere on it.
     */
    inner class FocusReceiver : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent) {
            if ("com.coloros.focusmode.action.FINISH_ACTIVITY" == intent.action) {
                finish()
            } else if ("com.coloros.focusmode.action.CHANGE_ATOM" == intent.action) {
                setAtmosphere(FocusData.getAtmosphere(), false)
            }
        }
    }

    companion object {
        private const val TAG = "MainActivity"
        /**
         * Atmosphere codes stored by FocusData.setAtmosphere; setAtmosphere treats any other value
         * as ATMOS_NO.
         */
        private const val ATMOS_NO = 0
        private const val ATMOS_WAVE = 1
        private const val ATMOS_SUMMER = 2
        private const val ATMOS_FIELD = 3
        /**
         * Static, so a caller can request a start before this activity exists; checkPendingFocus
         * consumes it in onCreate.
         */
        private var sPendingFocus = false
        /**
         * Session lengths in minutes: 5 to 60 in steps of 5, then 70 to 180 in steps of 10, 24
         * entries indexed like minutesAdapter.
         */
        private val sNumArray = arrayOf(
                5,
                10,
                15,
                20,
                25,
                30,
                35,
                40,
                45,
                50,
                55,
                60,
                70,
                80,
                90,
                100,
                110,
                120,
                130,
                140,
                150,
                160,
                170,
                180)
        // Display texts of the duration picker, replaced by locale-formatted numbers in initViews()
        private val minutesAdapter = arrayOf(
                "5",
                "10",
                "15",
                "20",
                "25",
                "30",
                "35",
                "40",
                "45",
                "50",
                "55",
                "60",
                "70",
                "80",
                "90",
                "100",
                "110",
                "120",
                "130",
                "140",
                "150",
                "160",
                "170",
                "180")

        /**
         * JvmStatic lets Java callers use MainActivity.setFocusPending directly.
         */
        @JvmStatic
        fun setFocusPending(focusPending: Boolean) {
            sPendingFocus = focusPending
        }
    }
}
