/*
 * Runs the focus screen's sound, video and system hooks. The constructor gets the AudioManager and
 * registers a volume observer and an unlock receiver. Unlock posts message 1, which relaunches
 * FocusActivity unless a whitelisted activity is on top; in that case it rechecks once through
 * message 2. updateBackground loads the atmosphere's images, video and looping sound. startMusic
 * and pauseMusic then play or pause it, and VolumeObserver calls them as the media volume changes.
 * Teardown needs unregisterListeners and releaseMusic.
 */
package com.coloros.focusmode.presenter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.AssetFileDescriptor;
import android.database.ContentObserver;
import android.graphics.Point;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.VideoView;

import com.coloros.focusmode.FocusData;
import com.coloros.focusmode.MainApplication;
import com.coloros.focusmode.R;
import com.coloros.focusmode.activity.FocusActivity;
import com.coloros.focusmode.database.history.FocusHistoryRepository;
import com.coloros.focusmode.helper.FocusModeHelper;
import com.coloros.focusmode.helper.FocusModeHelperNew;
import com.coloros.focusmode.statistics.FocusStatistics;
import com.coloros.focusmode.util.DisplayUtils;
import com.coloros.focusmode.util.FileUtils;

import app.util.Logger;

import java.io.File;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;

public class FocusPresenter {

    private Activity activity;
    private AlarmManager alarmManager;
    private PendingIntent alarmIntent;

    private Point[] dotPositions;
    private Point centerPoint;
    private AudioManager audioManager;
    private ContentObserver volumeObserver;
    private MediaPlayer mediaPlayer;
    /**
     * Set by playMusic: true once a non-zero sound resource has been chosen. startMusic will not
     * play without it.
     */
    private boolean hasMusic;
    private BroadcastReceiver userPresentReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent == null) {
                return;
            }
            if (Intent.ACTION_USER_PRESENT.equals(intent.getAction())) {
                // Pending checks are cleared first, so repeated unlocks leave only one check,
                // posted 100 ms later.
                messageHandler.removeMessages(1);
                messageHandler.removeMessages(2);
                messageHandler.sendEmptyMessageDelayed(1, 100L);
            }
        }
    };

    @SuppressLint("HandlerLeak")
    final Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Messages that arrive after focus has ended are ignored.
            if (!FocusData.isFocusing()) {
                return;
            }
            switch (msg.what) {
                // Message 2 is the final check after the 500 ms wait; it does not retry again.
                case 2:
                    if (!FocusModeHelper.isLockTaskWhiteListTopActivity(activity)) {
                        FocusActivity.launch(MainApplication.getInstance());
                    }
                    break;
                case 1:
                    if (!FocusModeHelper.isLockTaskWhiteListTopActivity(activity)) {
                        FocusActivity.launch(MainApplication.getInstance());
                    } else {
                        // A whitelisted activity on top gets 500 ms before it is checked again.
                        sendEmptyMessageDelayed(2, 500L);
                    }
                    break;
                default:
                    break;
            }
        }
    };

    public FocusPresenter(Activity activity) {
        this.activity = activity;
        audioManager = (AudioManager) activity.getSystemService(Context.AUDIO_SERVICE);
        registerListeners();
    }

    /**
     * Loads the sound but does not start it; startMusic does that. resId 0 means the theme has no
     * sound, which clears hasMusic and leaves any current player stopped. Exceptions are printed
     * and swallowed.
     */
    private void playMusic(int resId) {
        AssetFileDescriptor afd = null;
        try {
            if (mediaPlayer != null) {
                mediaPlayer.stop();
            }
            if (resId != 0) {
                hasMusic = true;
                if (mediaPlayer == null) {
                    // MediaPlayer.create returns an already prepared player, so no prepare call is
                    // needed on first use.
                    mediaPlayer = MediaPlayer.create(activity, resId);
                    mediaPlayer.setLooping(true);
                } else {
                    // reset returns the player to its idle state, so it needs a new data source
                    // and prepare before it can start again.
                    mediaPlayer.reset();
                    afd = activity.getResources().openRawResourceFd(resId);
                    if (afd != null) {
                        mediaPlayer.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
                        mediaPlayer.setLooping(true);
                        mediaPlayer.prepare();
                    }
                }
            } else {
                hasMusic = false;
            }
        } catch (Exception exception) {
            exception.printStackTrace();
        } finally {
            // The descriptor is closed whether or not loading failed.
            FileUtils.closeQuietly(afd);
        }
    }

    /**
     * The view's enabled flag records whether a video is loaded. A null or empty path, or a
     * missing file, disables it. This method sets the path but never starts playback.
     */
    private void playVideo(VideoView videoView, String filePath) {
        try {
            if (videoView.isEnabled()) {
                videoView.pause();
                videoView.stopPlayback();
            }
            if (TextUtils.isEmpty(filePath) || !new File(filePath).exists()) {
                videoView.setEnabled(false);
            } else {
                videoView.setVideoPath(filePath);
                videoView.setEnabled(true);
            }
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    /**
     * isPlaying can throw in some player states; such a failure counts as not playing.
     */
    private boolean isMusicPlaying() {
        try {
            return mediaPlayer != null && mediaPlayer.isPlaying();
        } catch (Exception exception) {
            exception.printStackTrace();
        }
        return false;
    }

    public void cancelAlarm() {
        if (alarmManager != null && alarmIntent != null) {
            alarmManager.cancel(alarmIntent);
        }
    }

    public void showExitDialog() {
        // The elapsed time is refreshed first so the one-minute check and the logged seconds are
        // current.
        FocusData.updateElapsedFocus();
        final AtomicReference<String> message = new AtomicReference<>();
        // Focus of at least one minute selects the long message; anything shorter selects the
        // short one.
        if (FocusData.getHadFocusMillis() >= DateUtils.MINUTE_IN_MILLIS) {
            message.set(activity.getString(R.string.exit_focus_long));
        } else {
            message.set(activity.getString(R.string.exit_facous_short));
        }
        com.garberex.appcompat.dialog.app.COUIAlertDialog.Builder builder = new com.garberex.appcompat.dialog.app.COUIAlertDialog.Builder(activity,
                R.style.AppDialogAlertTheme);
        builder.setTitleText(message.get());
        builder.setPositiveButtonResId(R.string.exit, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                ((FocusActivity) activity).finishFocus(false);
                // Exiting early deletes this session's history record.
                FocusHistoryRepository.getInstance().deleteById(FocusData.getFocusId());
                Map<String, String> map = new HashMap<>();
                // Seconds are truncated, so 95 000 ms is logged as "95" under the above-one-minute
                // event.
                map.put("time", String.valueOf(FocusData.getHadFocusMillis() / DateUtils.SECOND_IN_MILLIS));
                if (FocusData.getHadFocusMillis() >= DateUtils.MINUTE_IN_MILLIS) {
                    FocusStatistics.trackEventWithMap("event_exit_focus_above_one_minute", map);
                } else {
                    FocusStatistics.trackEventWithMap("event_exit_focus_in_one_minute", map);
                }
            }
        });
        builder.setNegativeButtonResId(R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Cancelling only records an event; focus continues.
                Map<String, String> map = new HashMap<>();
                map.put("time", String.valueOf(FocusData.getHadFocusMillis() / DateUtils.SECOND_IN_MILLIS));
                FocusStatistics.trackEventWithMap("event_exit_focus_cancel", map);
            }
        });
        builder.create().show();
    }

    public void setFullscreenUi() {
        Window window = activity.getWindow();
        if (window == null) {
            return;
        }
        View decorView = window.getDecorView();
        if (decorView == null) {
            return;
        }
        // IMMERSIVE hides both system bars until the user swipes from an edge. The LAYOUT flags
        // keep the content laid out as if the bars were hidden, so it does not jump.
        int visibility = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN |
                View.SYSTEM_UI_FLAG_IMMERSIVE | View.SYSTEM_UI_FLAG_LAYOUT_STABLE |
                View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION;
        decorView.setSystemUiVisibility(visibility);
    }

    public Point[] getDotPositions() {
        return dotPositions;
    }

    public Point getCenterPoint() {
        return centerPoint;
    }

    /**
     * Places four points one dot apart, centred on the timer's x, all at y 0. Example: with a 156
     * px dot and x 400, startX is 400 − 234 = 166, giving 166, 322, 478 and 634.
     */
    public void computeDotPositions(TextView timerView) {
        dotPositions = new Point[4];
        int dotSize = DisplayUtils.dpToPx(activity, 52.0F);
        int viewX = (int) timerView.getX();
        int centerY = 0;
        int startX = viewX - dotSize * 3 / 2;
        int posX;
        centerPoint = new Point(viewX, centerY);
        for (int index = 0; index < 4; index++) {
            posX = startX + dotSize * index;
            dotPositions[index] = new Point(posX, centerY);
        }
    }

    public boolean isVolumeMuted() {
        // The media stream volume decides mute; other streams are ignored.
        final int mediaCurr = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        return mediaCurr == 0;
    }

    public void registerListeners() {
        volumeObserver = new VolumeObserver(new Handler());
        // Watches the media speaker volume setting, including its descendant URIs. Changes arrive
        // on the thread that created the Handler.
        activity.getContentResolver().registerContentObserver(Uri.parse(
                Settings.System.CONTENT_URI + "/volume_music_speaker"),
                true, volumeObserver);
        IntentFilter filter = new IntentFilter(Intent.ACTION_USER_PRESENT);
        // Unlock broadcasts drive the relaunch check in messageHandler.
        activity.registerReceiver(userPresentReceiver, filter);
    }

    /**
     * Stops, resets and releases the player. It must be called last, because a released player
     * cannot be used again.
     */
    public void releaseMusic() {
        try {
            if (mediaPlayer != null) {
                mediaPlayer.stop();
                mediaPlayer.reset();
                mediaPlayer.release();
            }
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    public void updateBackground(VideoView videoView, View focusBg, ImageView frontBg) {
        AtomicInteger bgRes = new AtomicInteger();
        int frontRes = 0;
        String videoPath = null;
        int audioRes = 0;
        int theme = FocusData.getAtmosphere();
        if (theme == 1) {
            bgRes.set(R.drawable.bg_wave);
            frontRes = R.drawable.front_wave;
            audioRes = R.raw.wave;
            videoPath = FileUtils.getVideoPath(activity) + File.separator + "wave.mp4";
        } else if (theme == 2) {
            bgRes.set(R.drawable.bg_summer);
            frontRes = R.drawable.front_summer;
            audioRes = R.raw.summer;
            videoPath = FileUtils.getVideoPath(activity) + File.separator + "summer.mp4";
        } else if (theme == 3) {
            bgRes.set(R.drawable.bg_field);
            frontRes = R.drawable.front_field;
            audioRes = R.raw.field;
            videoPath = FileUtils.getVideoPath(activity) + File.separator + "field.mp4";
        } else {
            bgRes.set(R.drawable.bg_default);
        }

        // The background view is forced visible. The foreground image is always hidden here; it is
        // only loaded when the theme has one.
        if (focusBg.getVisibility() == View.GONE) {
            focusBg.setVisibility(View.VISIBLE);
        }
        if (frontBg.getVisibility() == View.VISIBLE) {
            frontBg.setVisibility(View.GONE);
        }
        if (frontRes != 0) {
            frontBg.setImageResource(frontRes);
        }
        focusBg.setBackgroundResource(bgRes.get());
        // The default theme passes a null path and resource 0, so it disables the video and sets
        // no sound.
        playVideo(videoView, videoPath);
        playMusic(audioRes);
    }

    /**
     * 设置到期闹钟
     */
    public void scheduleAlarm() {
        // Does nothing after focus has stopped. It keeps the manager and intent for cancelAlarm
        // and sets an exact wake-up alarm at the updated end time, measured in time since boot.
        if (FocusData.isStopped()) {
            return;
        }
        alarmManager = (AlarmManager) activity.getSystemService(Context.ALARM_SERVICE);
        if (alarmManager == null) {
            return;
        }
        alarmIntent = FocusModeHelperNew.getFinishFocusPendingIntent(activity);
        long nextElapsedTime = FocusData.updateEndTime();
        alarmManager.setExactAndAllowWhileIdle(AlarmManager.ELAPSED_REALTIME_WAKEUP, nextElapsedTime, alarmIntent);
    }

    public void startMusic() {
        // Plays only if a sound is loaded, focus is still running, the media volume is above 0 and
        // nothing is already playing.
        if (!hasMusic || FocusData.isStopped() || isVolumeMuted() || isMusicPlaying()) {
            return;
        }
        try {
            mediaPlayer.start();
            Logger.debug("FocusPresenter", "startMusic");
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    /**
     * pause keeps the playback position, so the next startMusic resumes from the same point.
     */
    public void pauseMusic() {
        if (!isMusicPlaying()) {
            return;
        }
        try {
            mediaPlayer.pause();
            Logger.debug("FocusPresenter", "stopMusic");
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    public void unregisterListeners() {
        if (volumeObserver != null) {
            activity.getContentResolver().unregisterContentObserver(volumeObserver);
        }
        // Removing the pending messages stops a relaunch from firing after teardown.
        messageHandler.removeMessages(1);
        messageHandler.removeMessages(2);
        if (userPresentReceiver != null) {
            activity.unregisterReceiver(userPresentReceiver);
        }
    }

    /**
     * An inner class, so it shares the presenter's audioManager and player.
     */
    public class VolumeObserver extends ContentObserver {

        public VolumeObserver(Handler handler) {
            super(handler);
        }

        @Override
        public void onChange(boolean selfChange) {
            super.onChange(selfChange);
            int currentVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
            // Volume 0 pauses the sound. Any other level calls startMusic, which checks its own
            // conditions again.
            if (currentVolume == 0) {
                pauseMusic();
            } else {
                startMusic();
            }
            Logger.debug("FocusPresenter", "onChange currVolume: " + currentVolume);
        }

    }

}
