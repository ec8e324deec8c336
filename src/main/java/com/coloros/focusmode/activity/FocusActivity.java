/*
 * Runs a focus session screen that counts elapsed time once a second, lets the user pause, resume
 * or exit, and plays a looping background video with one of four ambient sounds. Session values
 * live in the static FocusData, while alarms, music, dot positions and the background go through a
 * FocusPresenter that onCreate builds before the views, because initViews already calls into it.
 * The first onResume posts startFocus, which marks focus as on, starts the timer and alarm unless
 * paused, watches a secure scene-mode setting and sends a start broadcast. A session ends through
 * finishFocus, for example from a timer tick once it is complete or from the scene observer.
 * releaseFocus sets the finished flag, which stops later ticks and observer calls from ending it a
 * second time.
 */
package com.coloros.focusmode.activity;

import android.animation.Animator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.database.ContentObserver;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.coloros.focusmode.FocusData;
import com.coloros.focusmode.R;
import com.coloros.focusmode.database.entity.FocusHistory;
import com.coloros.focusmode.database.history.FocusHistoryRepository;
import com.coloros.focusmode.helper.FocusModeHelper;
import com.coloros.focusmode.helper.FocusModeHelperNew;
import com.coloros.focusmode.presenter.FocusPresenter;
import com.coloros.focusmode.statistics.FocusStatistics;
import com.coloros.focusmode.util.AlarmScheduler;
import com.coloros.focusmode.util.DisplayUtils;
import com.coloros.focusmode.util.FocusModeUtils;
import com.coloros.focusmode.util.FontProvider;
import com.coloros.focusmode.util.ThreadUtils;
import com.coloros.focusmode.util.ViewAnimUtils;
import com.coloros.focusmode.view.CircleProgressView;

import app.util.Logger;
import com.heytap.addon.utils.VersionUtils;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.atomic.AtomicReference;

/**
 * 专注页面
 */
public class FocusActivity extends BaseActivity implements View.OnClickListener
        , AudioManager.OnAudioFocusChangeListener {

    private static final String TAG = "FocusActivity";

    /**
     * Minimum gap in milliseconds between two accepted clicks, checked by canClick.
     */
    private static final long CLICK_TIME_THRESHOLD = 500;

    /**
     * Length in milliseconds of the fade-in and fade-out animations run when the views are set up.
     */
    private static final long FLASH_DURATION = 500;

    /**
     * Delay in milliseconds before the expanded atmosphere choice collapses by itself.
     */
    private static final int EXPAND_DURATION = 2000;

    /**
     * The timer's first tick comes at once, then every PERIOD milliseconds, so the shown time
     * changes once a second.
     */
    private static final int INITIAL_DELAY = 0;

    private static final int PERIOD = 1000;

    /**
     * Set by releaseFocus; the timer task, the scene observer and onDestroy check it so cleanup
     * and finishing happen once.
     */
    private boolean finished = false;

    private Button stopButton;

    private Button exitButton;

    private TextView themeText;

    private TextView focusTimeText;

    private TextView totalTimeText;

    private TextView atmosphereText;

    private VideoView videoView;

    private CircleProgressView progressView;

    private ImageView frontImage;

    private View placeholderView;

    private FrameLayout atmosphereChoice;

    private TextView noText;

    private TextView fieldText;

    private TextView waveText;

    private TextView summerText;

    private RelativeLayout totalTimeLayout;

    /**
     * Stays null until startFocus runs, so releaseFocus only unregisters it when it is set.
     */
    private SceneModeObserver sceneObserver;

    /**
     * Time of the last click canClick accepted; rejected clicks leave it unchanged.
     */
    private long lastClickTime;

    /**
     * True while the atmosphere choice is expanded; hideAtmosphereChoice needs it and visibility
     * to both hold before collapsing.
     */
    private boolean choiceVisible;

    /**
     * timer and timerTask are created together in startTimer and cleared together in cancelTimer,
     * so both are null or both are set.
     */
    private Timer timer;

    private FocusTimerTask timerTask;

    /**
     * The atmosphere now shown as selected, starting at 0; setAtmosphere reads the old value to
     * reset that icon before storing the new one.
     */
    private int atmosphereType;

    /**
     * Set once startFocus has run, so later resumes only refresh and restart the timer instead of
     * starting focus again.
     */
    private boolean focusStarted = false;

    /**
     * True between onResume and onPause; the posted startFocus checks it so focus is not started
     * after the screen has already paused.
     */
    private boolean resumed = false;

    private FocusPresenter focusController;

    /**
     * Created the first time an atmosphere change has to be broadcast.
     */
    private LocalBroadcastManager broadcastManager;

    /**
     * Throttles clicks to one per threshold: with an accepted click at 10000 ms, a click at 10300
     * ms gives 300 < 500 and is rejected, and one at 10600 ms is accepted and becomes the new
     * mark. setAtmosphere also calls it, including the call from initViews, so a tap right after
     * the screen opens can be rejected.
     */
    private boolean canClick() {
        if (System.currentTimeMillis() - lastClickTime < CLICK_TIME_THRESHOLD) {
            Logger.debug(TAG, "canClick quick click return");
            return false;
        }
        lastClickTime = System.currentTimeMillis();
        return true;
    }

    /**
     * Cancelling the Timer stops its thread; both are then set to null so startTimer can build a
     * fresh pair.
     */
    private void cancelTimer() {
        if (timer != null && timerTask != null) {
            timer.cancel();
            timerTask.cancel();
            timerTask = null;
            timer = null;
        }
    }


    /**
     * Sets finished before anything else so a timer tick or scene change arriving during cleanup
     * does not start a second finish.
     */
    @SuppressLint("WrongConstant")
    private void releaseFocus() {
        finished = true;
        stopLockTask();
        FocusModeHelper.setInFocus(this, false);
        cancelTimer();
        focusController.cancelAlarm();
        AlarmScheduler.cancelFocusNotification(this);
        if (sceneObserver != null) {
            getContentResolver().unregisterContentObserver(sceneObserver);
        }
    }

    /**
     * runnable when Auto Hide the choice
     */
    private Runnable hideChoiceRunnable = new Runnable() {
        @Override
        public void run() {
            hideAtmosphereChoice();
        }
    };

    /**
     * Animates the option views back from their dot positions to the center point, and only when
     * that animation ends hides the container and shows the atmosphere label again.
     */
    private void hideAtmosphereChoice() {
        if (choiceVisible && atmosphereChoice.getVisibility() == View.VISIBLE) {
            // Drops the pending auto-hide so it cannot run again after a manual collapse.
            atmosphereChoice.removeCallbacks(hideChoiceRunnable);
            choiceVisible = false;
            ViewAnimUtils.animateChildrenFrom(atmosphereChoice, focusController.getDotPositions(),
                    focusController.getCenterPoint(), new ViewAnimUtils.EmptyAnimatorListener() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            super.onAnimationEnd(animation);
                            atmosphereChoice.setVisibility(View.GONE);
                            atmosphereText.setVisibility(View.VISIBLE);
                        }
                    });
        }
    }


    /**
     * Must run before initViews, because initViews calls setAtmosphere, which uses the presenter
     * to update the background.
     */
    private void initFocusController() {
        focusController = new FocusPresenter(this);
        AlarmScheduler.showFocusNotification(this, getString(R.string.do_focus));
    }

    /**
     * Binds the views, wires clicks and video callbacks, fills in theme, elapsed time, progress
     * and total minutes from FocusData, runs the entry animations and shows the saved atmosphere
     * without broadcasting or starting sound.
     */
    private void initViews() {
        stopButton = findViewById(R.id.bt_stop);
        exitButton = findViewById(R.id.bt_exit);
        themeText = findViewById(R.id.tv_theme);
        focusTimeText = findViewById(R.id.tv_focus_time);
        focusTimeText.setTypeface(FontProvider.getNumberTypeface());
        totalTimeText = findViewById(R.id.tv_total_time);
        atmosphereText = findViewById(R.id.tv_atmosphere);
        videoView = findViewById(R.id.video);
        progressView = findViewById(R.id.circle_progress);
        frontImage = findViewById(R.id.iv_front);
        placeholderView = findViewById(R.id.view_placeholder);
        atmosphereChoice = findViewById(R.id.fl_choice_atmo);
        noText = findViewById(R.id.tv_atmo_no);
        fieldText = findViewById(R.id.tv_atmo_field);
        waveText = findViewById(R.id.tv_atmo_wave);
        summerText = findViewById(R.id.tv_atmo_summer);

        totalTimeLayout = findViewById(R.id.rl_total_time);
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) totalTimeLayout.getLayoutParams();
        // Places the total-time block 228 dp below the status bar; with a 100 px status bar and
        // 228 dp coming to 684 px, the top margin is 784 px.
        layoutParams.topMargin = DisplayUtils.getStatusBarHeight(this) + DisplayUtils
                .dpToPx(this, 228.0F);
        totalTimeLayout.setLayoutParams(layoutParams);

        // A tap anywhere on the root collapses the atmosphere choice.
        findViewById(R.id.rl_root).setOnClickListener(this);
        stopButton.setOnClickListener(this);
        exitButton.setOnClickListener(this);
        atmosphereText.setOnClickListener(this);
        noText.setOnClickListener(this);
        fieldText.setOnClickListener(this);
        waveText.setOnClickListener(this);
        summerText.setOnClickListener(this);
        atmosphereChoice.setOnClickListener(this);

        // Restarting on completion makes the background video loop.
        videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                videoView.start();
            }
        });

        videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                // Crops the video to fill the view instead of letterboxing it.
                mp.setVideoScalingMode(MediaPlayer.VIDEO_SCALING_MODE_SCALE_TO_FIT_WITH_CROPPING);
                mp.setOnInfoListener(new MediaPlayer.OnInfoListener() {
                    @Override
                    public boolean onInfo(MediaPlayer mp, int what, int extra) {
                        // Only once the first video frame is rendered is the placeholder hidden
                        // and the front image shown, so there is no blank frame.
                        if (what == MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START) {
                            if (placeholderView.getVisibility() == View.VISIBLE) {
                                placeholderView.setVisibility(View.GONE);
                            }
                            if (frontImage.getVisibility() == View.GONE) {
                                frontImage.setVisibility(View.VISIBLE);
                            }
                        }
                        return true;
                    }
                });
            }
        });
        // Returning true marks the error as handled, so the completion listener does not restart
        // the broken video; disabling the view makes startAtmosphere and pauseAtmosphere skip it
        // from now on.
        videoView.setOnErrorListener((mp, what, extra) -> {
            videoView.stopPlayback();
            videoView.setEnabled(false);
            placeholderView.setVisibility(View.VISIBLE);
            frontImage.setVisibility(View.GONE);
            Logger.debug(TAG, "initView mVideoView onError");
            return true;
        });

        themeText.setText(FocusData.getThemeName());
        focusTimeText.setText(FocusModeUtils.formatDuration(FocusData.getHadFocusMillis()));
        progressView.setProgress(FocusData.getFocusProgress());
        totalTimeText.setText(String.format(Locale.getDefault(),
                getString(R.string.minute_format), FocusData.getDurationMinutes()));
        // A session restored while paused opens with the continue label instead of stop.
        if (FocusData.isStopped()) {
            stopButton.setText(R.string.focus_continue);
        } else {
            stopButton.setText(R.string.stop);
        }

        // Moves the top block up by 60 dp while the bottom block and the time fade in and the
        // title fades out.
        ViewAnimUtils.translateViewDefault(findViewById(R.id.ll_top),
                new Point(0, DisplayUtils.dpToPx(this, -60.0F)));
        findViewById(R.id.ll_bottom).startAnimation(ViewAnimUtils.fadeIn(FLASH_DURATION));
        findViewById(R.id.tv_title).startAnimation(ViewAnimUtils.fadeOut(FLASH_DURATION));
        focusTimeText.startAnimation(ViewAnimUtils.fadeIn(FLASH_DURATION));

        setAtmosphere(FocusData.getAtmosphere(), false);
    }

    /**
     * Starts the video if it is usable and not already playing, then the music, but does nothing
     * while the session is paused.
     */
    private void startAtmosphere() {
        // 0 means no atmosphere sound
        if (FocusData.isStopped() || FocusData.getAtmosphere() == 0) {
            return;
        }
        if (videoView.isEnabled() && !videoView.isPlaying()) {
            videoView.start();
        }
        focusController.startMusic();
    }

    /**
     * Applies an atmosphere to the label and the option icons, resets the previous choice's icon
     * and refreshes the background. Only when updateData is true does it also save the choice,
     * broadcast the change locally, start the sound and record a statistics event.
     */
    private void setAtmosphere(int atmosphere, boolean updateData) {
        if (!canClick()) {
            return;
        }
        if (updateData) {
            FocusData.setAtmosphere(atmosphere);
            if (broadcastManager == null) {
                broadcastManager = LocalBroadcastManager.getInstance(this);
            }
            Intent intent = new Intent("com.coloros.focusmode.action.CHANGE_ATOM");
            broadcastManager.sendBroadcast(intent);
        }
        // Holders for the drawables picked in the switch below, read again after it to set bounds
        // and the label icon.
        final AtomicReference<Drawable> drawable = new AtomicReference<>();
        final AtomicReference<Drawable> noDrawable = new AtomicReference<>();
        switch (atmosphere) {
            case 0:
                atmosphereText.setText(R.string.atmosphere_sound);
                drawable.set(getResources().getDrawable(R.drawable.sound_bg));
                noDrawable.set(getResources().getDrawable(R.drawable.atmosphere_no_sel));
                noDrawable.get().setBounds(0, 0, noDrawable.get().getMinimumWidth(),
                        noDrawable.get().getMinimumHeight());
                noText.setCompoundDrawablesWithIntrinsicBounds(null, noDrawable.get(), null, null);
                break;
            case 1:
                atmosphereText.setText(R.string.wave);
                drawable.set(getResources().getDrawable(R.drawable.wave_bg));
                waveText.setCompoundDrawablesWithIntrinsicBounds(null, drawable.get(), null, null);
                break;
            case 2:
                atmosphereText.setText(R.string.summer);
                drawable.set(getResources().getDrawable(R.drawable.summer_bg));
                summerText.setCompoundDrawablesWithIntrinsicBounds(null, drawable.get(), null, null);
                break;
            default:
                // Any value other than 0 to 3 gets the same label and icons as 0, and is still
                // stored in atmosphereType.
                if (atmosphere != 3) {
                    atmosphereText.setText(R.string.atmosphere_sound);
                    drawable.set(getResources().getDrawable(R.drawable.sound_bg));
                    noDrawable.set(getResources().getDrawable(R.drawable.atmosphere_no_sel));
                    noDrawable.get().setBounds(0, 0,
                            noDrawable.get().getMinimumWidth(), noDrawable.get().getMinimumHeight());
                    noText.setCompoundDrawablesWithIntrinsicBounds(null, noDrawable.get(), null, null);
                    break;
                } else {
                    atmosphereText.setText(R.string.field);
                    drawable.set(getResources().getDrawable(R.drawable.field_bg));
                    fieldText.setCompoundDrawablesWithIntrinsicBounds(null, drawable.get(), null, null);
                    break;
                }
        }
        // Bounds must be set before the drawable is used as the label's top icon.
        drawable.get().setBounds(0, 0, drawable.get().getMinimumWidth(), drawable.get().getMinimumHeight());
        atmosphereText.setCompoundDrawablesWithIntrinsicBounds(null, drawable.get(), null, null);
        // atmosphereType still holds the previous choice here, so updateAtmosphereIcon resets that
        // option's icon; switching from 1 to 3 turns the wave option back to its unselected icon,
        // and the field option has just been given field_bg above.
        if (atmosphereType != atmosphere) {
            updateAtmosphereIcon();
        }
        // The background is refreshed for every call, including the first one from initViews.
        focusController.updateBackground(videoView, placeholderView, frontImage);
        if (updateData) {
            startAtmosphere();
        }
        // Stored only after the icon reset above, which needs the old value.
        atmosphereType = atmosphere;
        if (updateData) {
            Map<String, String> params = new HashMap<>();
            params.put("select_atmosphere_type", String.valueOf(atmosphere));
            FocusStatistics.trackEventWithMap("event_change_atmosphere", params);
        }
    }

    /**
     * NEW_TASK lets a non-activity context start this screen; CLEAR_TOP removes activities above
     * an existing instance in the task.
     */
    public static void launch(Context context) {
        Intent intent = new Intent(context, FocusActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        context.startActivity(intent);
    }

    /**
     * Runs once per screen, from the runnable onResume posts. A paused session marks focus as on
     * and registers the observer but starts neither timer nor alarm.
     */
    @SuppressLint("WrongConstant")
    private void startFocus() {
        focusStarted = true;
        FocusModeHelper.setInFocus(this, true);
        Logger.debug(TAG, "startFocus openFocusMode " +
                "StatusBarManager.disable");
        if (!FocusData.isStopped()) {
            startTimer();
            focusController.scheduleAlarm();
            Logger.debug(TAG, "startFocus setFinishAlarm: triggerAtMillis:" + FocusData.updateEndTime());
        }

        // The observer's Handler binds to this thread, which is the main thread because startFocus
        // is posted to the view's queue.
        sceneObserver = new SceneModeObserver();
        getContentResolver().registerContentObserver(Settings.Secure.getUriFor("scene_mode_type"),
                false, sceneObserver);

        // The start broadcast's action string is chosen by platform version and is only delivered
        // to receivers holding the named permission.
        if (VersionUtils.greaterOrEqualsToR()) {
            sendBroadcast(new Intent("com.oplus.intent.action.START_FOCUSMODE"),
                    "oppo.permission.OPPO_COMPONENT_SAFE");
        } else {
            sendBroadcast(new Intent("com.oppo.intent.action.START_FOCUSMODE"),
                    "oppo.permission.OPPO_COMPONENT_SAFE");
        }
        Logger.debug(TAG, "startFocus startFocus: mDurationMinute:" + FocusData.getDurationMinutes()
                + "  mHadFocusMillis:" + FocusData.getHadFocusMillis() + "  mStop:" + FocusData.isStopped());
    }

    /**
     * Does nothing if a timer is already running, so repeated resumes or taps on continue never
     * stack up tick tasks.
     */
    private void startTimer() {
        if (timer == null && timerTask == null) {
            timer = new Timer();
            timerTask = new FocusTimerTask();
            timer.schedule(timerTask, INITIAL_DELAY, PERIOD);
        }
    }

    /**
     * Runs on the Timer's thread and posts each tick to the UI thread, where the views and the
     * finish logic are touched.
     */
    class FocusTimerTask extends TimerTask {

        @Override
        public void run() {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Once complete, the full duration is shown instead of the elapsed time, so
                    // the last display matches the target exactly.
                    if (FocusData.isFocusComplete()) {
                        focusTimeText.setText(FocusModeUtils.formatDuration(
                                FocusData.getDurationMillis()));
                        // Later ticks that still arrive after release see finished and only update
                        // the display.
                        if (!finished) {
                            finishFocus(true);
                            Logger.debug(TAG, "MyTimerTask.run finish focus by Timer");
                        }
                    } else {
                        focusTimeText.setText(FocusModeUtils.formatDuration(
                                FocusData.getHadFocusMillis()));
                    }
                    progressView.setProgress(FocusData.getFocusProgress());
                }
            });
        }
    }

    /**
     * With true, as from onPause, only the video pauses and the placeholder covers it, while the
     * music is left alone. With false, as from the stop button, the music pauses too and the
     * placeholder is left as it is.
     */
    private void pauseAtmosphere(boolean isPauseVideo) {
        if (videoView.isEnabled() && videoView.isPlaying()) {
            videoView.pause();
        }
        if (!isPauseVideo) {
            focusController.pauseMusic();
        }
        if (isPauseVideo && placeholderView.getVisibility() == View.GONE) {
            placeholderView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Sets the unselected icon on the option matching atmosphereType; values outside 0 to 3 change
     * nothing.
     */
    private void updateAtmosphereIcon() {
        AtomicReference<Drawable> drawable = new AtomicReference<>();
        switch (atmosphereType) {
            case 0:
                drawable.set(getResources().getDrawable(R.drawable.atmosphere_no));
                drawable.get().setBounds(0, 0, drawable.get().getMinimumWidth(), drawable.get().getMinimumHeight());
                noText.setCompoundDrawablesWithIntrinsicBounds(null, drawable.get(), null, null);
                break;
            case 1:
                drawable.set(getResources().getDrawable(R.drawable.atmosphere_wave));
                drawable.get().setBounds(0, 0, drawable.get().getMinimumWidth(), drawable.get().getMinimumHeight());
                waveText.setCompoundDrawablesWithIntrinsicBounds(null, drawable.get(), null, null);
                break;
            case 2:
                drawable.set(getResources().getDrawable(R.drawable.atmosphere_summer));
                drawable.get().setBounds(0, 0, drawable.get().getMinimumWidth(), drawable.get().getMinimumHeight());
                summerText.setCompoundDrawablesWithIntrinsicBounds(null, drawable.get(), null, null);
                break;
            case 3:
                drawable.set(getResources().getDrawable(R.drawable.atmosphere_field));
                drawable.get().setBounds(0, 0, drawable.get().getMinimumWidth(), drawable.get().getMinimumHeight());
                fieldText.setCompoundDrawablesWithIntrinsicBounds(null, drawable.get(), null, null);
                break;
            default:
                break;
        }
    }

    /**
     * Releases focus, stops the video and closes this screen. With true it opens the finish-share
     * screen; with false it switches off the exit animation. It then sends the exit broadcast,
     * chosen by platform version like the start one.
     */
    public void finishFocus(boolean isFinish) {
        releaseFocus();
        videoView.stopPlayback();
        finish();
        if (isFinish) {
            FocusFinishShareActivity.start(FocusActivity.this);
        } else {
            overridePendingTransition(0, 0);
        }
        if (VersionUtils.greaterOrEqualsToR()) {
            sendBroadcast(new Intent("com.oplus.intent.action.EXIT_FOCUSMODE"),
                    "oppo.permission.OPPO_COMPONENT_SAFE");
        } else {
            sendBroadcast(new Intent("com.oppo.intent.action.EXIT_FOCUSMODE"),
                    "oppo.permission.OPPO_COMPONENT_SAFE");
        }
        Logger.debug(TAG, "finishFocus mDurationMinute:" + FocusData.getDurationMinutes()
                + "  mHadFocusMillis:" + FocusData.getHadFocusMillis() + "  mStop:" + FocusData.isStopped());
    }

    /**
     * Audio focus is requested with this listener in onCreate, but changes are only logged.
     */
    @Override
    public void onAudioFocusChange(int focusChange) {
        Logger.debug(TAG, "onAudioFocusChange focusChange: " + focusChange);
    }

    /**
     * super is not called, so the back key does not leave the session.
     */
    @Override
    public void onBackPressed() {
        Logger.debug(TAG, "onBackPressed start");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bt_stop:
                // Resuming restarts the timer and alarm, turns the notification back to focusing
                // and restarts the atmosphere.
                if (!canClick()) {
                    return;
                }
                // Toggles between paused and running. Pausing stops the timer and alarm and
                // updates the notification text. It also increments the record's stop count and
                // then saves that record to the repository.
                FocusData.setStopped(!FocusData.isStopped());
                if (!FocusData.isStopped()) {
                    stopButton.setText(R.string.stop);
                    startTimer();
                    focusController.scheduleAlarm();
                    AlarmScheduler.showFocusNotification(this, getString(R.string.do_focus));
                    startAtmosphere();
                } else {
                    stopButton.setText(R.string.focus_continue);
                    cancelTimer();
                    focusController.cancelAlarm();
                    AlarmScheduler.showFocusNotification(this, getString(R.string.stop_focus));
                    pauseAtmosphere(false);
                    FocusHistory focusHistory = FocusData.getFocusHistory();
                    if (focusHistory != null) {
                        // Sets the current focus id on the record before its stop count goes up
                        // and it is saved.
                        focusHistory.id = FocusData.getFocusId();
                        focusHistory.stopCount += 1L;
                        FocusHistoryRepository.getInstance().update(focusHistory);
                    }
                    FocusStatistics.trackEvent("event_stop_focus");
                }
                Logger.debug(TAG, "onClick mStop:" + FocusData.isStopped());
                break;
            case R.id.bt_exit:
                focusController.showExitDialog();
                Logger.debug(TAG, "onClick exit focus");
                break;
            case R.id.rl_root:
                hideAtmosphereChoice();
                break;
            case R.id.tv_atmosphere:
                // Dot positions and the center point are worked out from the label on the first
                // expand and reused after that.
                if (focusController.getDotPositions() == null || focusController.getCenterPoint() == null) {
                    focusController.computeDotPositions(atmosphereText);
                }
                atmosphereChoice.setVisibility(View.VISIBLE);
                choiceVisible = true;
                ViewAnimUtils.slideChildrenTo(atmosphereChoice, focusController.getCenterPoint(),
                        focusController.getDotPositions());
                atmosphereText.setVisibility(View.GONE);
                // The expanded choice collapses by itself after EXPAND_DURATION unless another
                // choice tap pushes the deadline back.
                atmosphereChoice.postDelayed(hideChoiceRunnable, EXPAND_DURATION);
                break;
            case R.id.tv_atmo_no:
                // Tapping the option already selected skips setAtmosphere but still restarts the
                // auto-hide delay; removing the callback first keeps only one pending.
                if (atmosphereType != 0) {
                    setAtmosphere(0, true);
                }
                atmosphereChoice.removeCallbacks(hideChoiceRunnable);
                atmosphereChoice.postDelayed(hideChoiceRunnable, EXPAND_DURATION);
                break;
            case R.id.tv_atmo_wave:
                if (atmosphereType != 1) {
                    setAtmosphere(1, true);
                }
                atmosphereChoice.removeCallbacks(hideChoiceRunnable);
                atmosphereChoice.postDelayed(hideChoiceRunnable, EXPAND_DURATION);
                break;
            case R.id.tv_atmo_summer:
                if (atmosphereType != 2) {
                    setAtmosphere(2, true);
                }
                atmosphereChoice.removeCallbacks(hideChoiceRunnable);
                atmosphereChoice.postDelayed(hideChoiceRunnable, EXPAND_DURATION);
                break;
            case R.id.tv_atmo_field:
                if (atmosphereType != 3) {
                    setAtmosphere(3, true);
                }
                atmosphereChoice.removeCallbacks(hideChoiceRunnable);
                atmosphereChoice.postDelayed(hideChoiceRunnable, EXPAND_DURATION);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_focus);
        // A zero duration means FocusData holds no session in memory, so it is restored before any
        // view reads it.
        if (FocusData.getDurationMillis() == 0) {
            FocusData.restoreFocusData(false, true);
        }
        initFocusController();
        initViews();
        // This activity is passed as the audio focus listener; onDestroy abandons that focus
        // again.
        FocusModeUtils.requestAudioFocus(this, this);
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        focusController.unregisterListeners();
        focusController.releaseMusic();
        // Covers leaving without finishFocus, so focus state, timer, alarm, notification and
        // observer are still released.
        if (!finished) {
            releaseFocus();
        }
        focusController.releaseMusic();
        if (videoView != null) {
            videoView.stopPlayback();
        }
        FocusModeUtils.abandonAudioFocus(this, this);
        if (atmosphereChoice != null) {
            atmosphereChoice.removeCallbacks(hideChoiceRunnable);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Collapses the choice at once with no animation, and the timer stops so no ticks run
        // while in the background.
        if (atmosphereChoice != null && atmosphereText != null) {
            atmosphereChoice.setVisibility(View.GONE);
            atmosphereText.setVisibility(View.VISIBLE);
        }
        cancelTimer();
        // Music keeps playing across a pause; only the video stops and the placeholder covers it.
        pauseAtmosphere(true);
        resumed = false;
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Posting waits for the video view's queue; if onPause runs first, resumed is false,
        // startFocus is skipped and the next onResume posts again.
        if (!focusStarted) {
            videoView.post(() -> {
                if (resumed) {
                    startFocus();
                }
            });
        } else if (!FocusData.isStopped() && timer == null && timerTask == null) {
            // The timer was cancelled in onPause, so a session that ran out in the background is
            // finished here; otherwise the display is brought up to date before ticking resumes.
            if (FocusData.isFocusComplete()) {
                finishFocus(true);
            } else {
                focusTimeText.setText(FocusModeUtils.formatDuration(FocusData.getHadFocusMillis()));
                progressView.setProgress(FocusData.getFocusProgress());
                startTimer();
            }
        }
        // Returns early on its own when paused or when no atmosphere sound is set.
        startAtmosphere();
        resumed = true;
    }

    @Override
    public void onWindowFocusChanged(final boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // The 200 ms delay and the second check make sure full-screen UI is never applied to a
        // screen that closed meanwhile.
        if (hasFocus && !isFinishing() && !isDestroyed()) {
            ThreadUtils.postMainDelayed(this, new Runnable() {
                @Override
                public void run() {
                    if (focusController != null && !isFinishing() && !isDestroyed()) {
                        focusController.setFullscreenUi();
                    }
                }
            }, 200);
        }
    }

    private class SceneModeObserver extends ContentObserver {

        SceneModeObserver() {
            // Notifications arrive through a Handler on the thread that builds the observer.
            super(new Handler());
        }

        @Override
        public void onChange(boolean selfChange) {
            // Ignores changes once the session has ended and any change this app made itself.
            if (finished || selfChange) {
                return;
            }
            int mode = FocusModeHelperNew.getSceneModeSetting(FocusActivity.this);
            // Another scene mode was switched on: end focus and drop this record
            if (mode != 1000 && mode != 0) {
                // finishFocus(false) closes without the share screen, then the session's history
                // record is deleted and the other activities are closed.
                finishFocus(false);
                FocusHistoryRepository.getInstance().deleteById(FocusData.getFocusId());
                FocusData.isModeChanging = true;
                finishAllActivities();
            }
        }
    }
}
