/*
 * A VideoView that plays a looping atmosphere video and a looping theme soundtrack in a separate
 * MediaPlayer. FocusData.getAtmosphere picks the video: 1, 2 and 3 map to files, and other values
 * give no video. Most play and pause methods do nothing when the atmosphere is 0. Construction
 * requests media audio focus. The focus listener pauses music on transient loss and restarts it
 * with a volume fade on gain. On full loss it either asks for focus again or stops the music. The
 * flags pausedForFocus, pausePlay, onResume, hasMusic and musicId carry state between these
 * callbacks and the host's play, pause, resume and stop calls. releaseMusicPlayer frees the player
 * and abandons focus.
 */
package com.coloros.focusmode.view;

import android.app.Activity;
import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.media.AudioAttributes;
import android.media.AudioFocusRequest;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.VideoView;

import com.coloros.focusmode.FocusData;
import com.coloros.focusmode.activity.BaseActivity;
import com.coloros.focusmode.util.AudioPlayerHelper;
import com.coloros.focusmode.util.FileUtils;

import app.util.Logger;

import java.io.File;

public class FocusVideoView extends VideoView {
    /**
     * True after music is paused by transient focus loss or pauseMusic. A later focus gain may
     * then restart it, and the flag is cleared when it does.
     */
    private boolean pausedForFocus = false;
    private boolean videoPaused = false;
    private boolean onResume = false;
    private String mediaPath = "";
    /**
     * Raw resource id loaded in musicPlayer. 0 means nothing is recorded, which forces changeMusic
     * to reload.
     */
    private int musicId;
    /**
     * True once changeMusic loads a nonzero theme. It gates resumeMusic and playMusic.
     */
    private boolean hasMusic;
    private MediaPlayer musicPlayer;
    /**
     * Fade step counter, 0 to 5, used by volumeHandler.
     */
    private float musicVolume;
    private Activity activity;
    private AudioManager audioManager = null;
    private AudioFocusRequest audioFocusRequest = null;
    private Handler volumeHandler = null;
    /**
     * elapsedRealtime at the last setIsOnResume(true). It starts the 3000 ms window used on full
     * focus loss.
     */
    private long resumeTimeMillis;
    /**
     * While true, regaining audio focus does not restart paused music.
     */
    private boolean pausePlay = false;

    public FocusVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The cast requires the inflating context to be a BaseActivity, or construction throws
        // ClassCastException.
        activity = (BaseActivity) context;
        // AUDIOFOCUS_NONE stops VideoView from requesting focus for the video itself, so only this
        // class's own request governs focus.
        setAudioFocusRequest(AudioManager.AUDIOFOCUS_NONE);
        initAudio();
        volumeHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case 0:
                        // 音量分步渐增
                        if (musicPlayer != null && musicVolume <= 5) {
                            // Steps 0 to 5 give volumes 0, 0.2, 0.4, 0.6, 0.8 and 1.0, 50 ms
                            // apart. Once the counter reaches 6, the next message takes the else
                            // branch.
                            float vol = musicVolume / 5;
                            musicVolume++;
                            Logger.error("FocusVideoView", "handleMessage vol " + vol);
                            try {
                                musicPlayer.setVolume(vol, vol);
                            } catch (IllegalStateException e) {
                                Logger.error("FocusVideoView", "setVolume Exception", e);
                            }
                            volumeHandler.sendEmptyMessageDelayed(0, 50);
                        } else {
                            Logger.error("FocusVideoView", "handleMessage end ");
                            // Resetting to 0 makes the next sendEmptyMessage(0) fade in from
                            // silence. A null player also ends the fade here.
                            musicVolume = 0;
                        }
                        break;
                }
            }
        };
    }

    private void changeMusic(int musicId) {
        // Returns early for the same nonzero id, so repeated calls do not restart the soundtrack.
        // An id of 0 always proceeds.
        if (this.musicId == musicId && this.musicId != 0) {
            Logger.error("FocusVideoView", "changeMusic musicId return: " + musicId);
            return;
        }
        Logger.error("FocusVideoView", "changeMusic musicId: " + musicId);
        AssetFileDescriptor afd = null;
        try {
            if (musicPlayer != null) {
                // The id is cleared before stopping, so a failure later in the reload leaves no id
                // claiming a loaded track.
                this.musicId = 0;
                musicPlayer.stop();
            }
            if (musicId != 0) {
                this.musicId = musicId;
                hasMusic = true;
                if (musicPlayer == null) {
                    AudioPlayerHelper.releaseAllPlayers();
                    // MediaPlayer.create returns a prepared player, or null on failure. A null
                    // player throws at setLooping, and the catch below resets musicId.
                    musicPlayer = MediaPlayer.create(activity, musicId);

                    musicPlayer.setLooping(true);
                    AudioPlayerHelper.addPlayer(musicPlayer);
                } else {
                    // reset returns the player to idle so a new data source can be set. prepare
                    // then loads it before any start.
                    musicPlayer.reset();
                    afd = activity.getResources().openRawResourceFd(musicId);
                    if (afd != null) {
                        musicPlayer.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
                        musicPlayer.setLooping(true);
                        musicPlayer.prepare();
                    }
                }
            } else {
                hasMusic = false;
            }
        } catch (Exception e) {
            this.musicId = 0;
            Logger.error("FocusVideoView", "changeMusic Exception", e);
        } finally {
            FileUtils.closeQuietly(afd);
        }
    }

    /**
     * Maps atmosphere 1, 2 and 3 to wave, summer and field videos. Any other value returns "",
     * which refreshVideo treats as no video.
     */
    private String getMediaPlayerPath() {
        int atmosphere = FocusData.getAtmosphere();
        String mediaName = "";
        switch (atmosphere) {
            case 1:
                mediaName = FileUtils.getVideoPath(activity) + File.separator + "wave.mp4";
                break;
            case 2:
                mediaName = FileUtils.getVideoPath(activity) + File.separator + "summer.mp4";
                break;
            case 3:
                mediaName = FileUtils.getVideoPath(activity) + File.separator + "field.mp4";
                break;
        }
        return mediaName;
    }

    private void initAudio() {
        try {
            // 请求获得音频焦点，使自己暂停后可以快速回复焦点
            audioManager = (AudioManager) activity.getSystemService(Context.AUDIO_SERVICE);
            AudioManager.OnAudioFocusChangeListener afChangeListener = focusChange -> {
                Logger.error("FocusVideoView", "OnAudioFocusChangeListener focusChange " + focusChange);
                switch (focusChange) {
                    // Gain restarts music only when focus loss had paused it and the host has not
                    // set pausePlay. The fade starts from musicVolume's current step.
                    case AudioManager.AUDIOFOCUS_GAIN:
                        // 音频焦点得到时，恢复暂停的音乐播放
                        if (!pausePlay && pausedForFocus) {
                            if (musicPlayer != null) {
                                musicPlayer.start();
                                volumeHandler.sendEmptyMessage(0);
                                pausedForFocus = false;
                            }
                        }
                        break;
                    // Only a playing player is paused and flagged, so a player that was already
                    // paused or stopped stays that way on gain.
                    case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
                        if (musicPlayer != null) {
                            if (musicPlayer.isPlaying()) {
                                musicPlayer.pause();
                                pausedForFocus = true;
                            }
                        }
                        break;
                    // Example: resumed at 10000 ms while video plays, then full loss at 12000 ms
                    // gives 2000 < 3000, so focus is requested again. Loss at 14000 ms stops the
                    // music instead.
                    case AudioManager.AUDIOFOCUS_LOSS:
                        // 获得音频焦点后可以恢复播放音乐
                        if (onResume && isPlaying() &&
                                SystemClock.elapsedRealtime() - resumeTimeMillis < 3000) {
                            Logger.error("FocusVideoView", "OnAudioFocusChangeListener requestAudioFocus");
                            audioManager.requestAudioFocus(audioFocusRequest);
                        } else {
                            // 长时间失去音频焦点，释放占用资源，停止音频播放
                            // stopMusic clears hasMusic, which keeps playMusic from restarting the
                            // soundtrack until a theme change sets it again.
                            stopMusic();
                        }
                        break;
                    default:
                        break;
                }
            };
            // With delayed focus gain accepted, the request may be granted later, and the listener
            // then receives AUDIOFOCUS_GAIN.
            audioFocusRequest =  new AudioFocusRequest.Builder(AudioManager.AUDIOFOCUS_GAIN)
                    .setAudioAttributes(new AudioAttributes.Builder()
                            .setUsage(AudioAttributes.USAGE_MEDIA)
                            .setContentType(AudioAttributes.CONTENT_TYPE_MUSIC)
                            .build())
                    .setAcceptsDelayedFocusGain(true)
                    .setOnAudioFocusChangeListener(afChangeListener, new Handler())
                    .build();
            audioManager.requestAudioFocus(audioFocusRequest);
        } catch (Throwable e) {
            // After a failure here, audioManager or audioFocusRequest may be null, which the later
            // request calls check before using. The theme player below is still created.
            Logger.error("FocusVideoView", "request audio manager focus error:" + e);
        }
        // 播放音效
        if (FocusData.getThemeRawResId() != 0) {
            // musicId and hasMusic are left unset, so the first changeMusic with this id does not
            // return early. It stops, resets and reloads this player.
            musicPlayer = MediaPlayer.create(activity, FocusData.getThemeRawResId());
            musicPlayer.setLooping(true);
            AudioPlayerHelper.addPlayer(musicPlayer);
        }
    }

    /**
     * An IllegalStateException from isPlaying is logged and reported as not playing.
     */
    private boolean isMusicPlaying() {
        boolean isPlaying = false;
        try {
            Logger.error("FocusVideoView", "isMusicPlaying");
            if (musicPlayer != null && musicPlayer.isPlaying()) {
                isPlaying = true;
            }
        } catch (Exception e) {
            Logger.error("FocusVideoView", "isMusicPlaying Exception", e);
        }
        return isPlaying;
    }

    private void pauseMusic() {
        if (isMusicPlaying()) {
            try {
                Logger.error("FocusVideoView", "pauseMusic");
                // Setting pausedForFocus here lets a later focus gain restart this music unless
                // pausePlay is true.
                pausedForFocus = true;
                musicPlayer.pause();
            } catch (Exception e) {
                Logger.error("FocusVideoView", "pauseMusic Exception", e);
            }
        }
    }

    private void resumeMusic() {
        // Focus is requested again before restarting, so the gain listener and this method can
        // both run after a resume.
        if (audioManager != null && audioFocusRequest != null) {
            audioManager.requestAudioFocus(audioFocusRequest);
        }
        // Skipped once music is off, so a player stopped by stopMusic is not restarted.
        if (hasMusic && musicPlayer != null && !musicPlayer.isPlaying()) {
            pausedForFocus = false;
            musicPlayer.start();
            volumeHandler.sendEmptyMessage(0);
        }
    }

    private void stopMusic() {
        // Resetting the id makes the next changeMusic reload the theme even if the id is
        // unchanged. Clearing hasMusic keeps resumeMusic from starting the stopped player.
        musicId = 0;
        hasMusic = false;
        // A paused player is left as is. The next changeMusic sees musicId 0, stops it and reloads
        // it.
        if (isMusicPlaying()) {
            try {
                Logger.error("FocusVideoView", "stopMusic");
                musicPlayer.stop();
            } catch (Exception e) {
                Logger.error("FocusVideoView", "stopMusic Exception", e);
            }
        }
    }

    /**
     * The request object is kept, so setIsOnResume, resumeMusic and playMusic can request focus
     * again later.
     */
    public void abandonAudioFocus() {
        if (audioManager != null && audioFocusRequest != null) {
            audioManager.abandonAudioFocusRequest(audioFocusRequest);
        }
    }

    /**
     * Does nothing when the atmosphere has no video. setVideoPath does not start playback.
     * playVideo or resumeVideo start it, and both need the view enabled, as set here.
     */
    public void refreshVideo() {
        mediaPath = getMediaPlayerPath();
        if (!TextUtils.isEmpty(mediaPath)) {
            if (!isEnabled()) {
                setEnabled(true);
            }
            if (isPlaying()) {
                stopPlayback();
            }
            setVideoPath(mediaPath);
            changeMusic(FocusData.getThemeRawResId());
        }
    }

    public boolean isPausedForFocus() {
        return pausedForFocus;
    }

    public boolean isVideoPaused() {
        return videoPaused;
    }

    public void pauseVideo() {
        // Music is paused even if the video was not playing. With atmosphere 0 nothing is paused.
        if (FocusData.getAtmosphere() != 0) {
            Logger.error("FocusVideoView", "pauseVideo");
            if (isEnabled() && isPlaying()) {
                pause();
                videoPaused = true;
            }
            pauseMusic();
        }
    }

    public void playMusic() {
        Logger.error("FocusVideoView", "playMusic ");
        // Runs first so a theme change takes effect. For an unchanged theme it returns early and
        // keeps the current player.
        changeMusic(FocusData.getThemeRawResId());
        if (FocusData.getAtmosphere() != 0 && hasMusic && !isMusicPlaying()) {
            try {
                Logger.error("FocusVideoView", "playMusic start");
                if (audioManager != null && audioFocusRequest != null) {
                    audioManager.requestAudioFocus(audioFocusRequest);
                }
                musicPlayer.start();
                volumeHandler.sendEmptyMessage(0);
            } catch (Exception e) {
                Logger.error("FocusVideoView", "playMusic Exception", e);
            }
        }
    }

    public void playVideo() {
        // Starts only the video. Music and videoPaused are left unchanged.
        if (FocusData.getAtmosphere() != 0 && isEnabled() && !isPlaying()) {
            start();
        }
    }

    public void releaseMusicPlayer() {
        try {
            // After this, musicPlayer and audioManager are null. Pending fade messages then end
            // harmlessly, and later focus requests are skipped.
            musicId = 0;
            if (musicPlayer != null) {
                Logger.error("FocusVideoView", "releaseMusicPlayer");
                musicPlayer.stop();
                musicPlayer.reset();
                musicPlayer.release();
                musicPlayer = null;
            }
            if (audioManager != null) {
                audioManager.abandonAudioFocusRequest(audioFocusRequest);
                audioManager = null;
                audioFocusRequest = null;
            }
        } catch (Exception e) {
            Logger.error("FocusVideoView", "releaseMusicPlayer Exception", e);
        }
    }

    public void setIsOnResume(boolean isOnResume) {
        this.onResume = isOnResume;
        if (isOnResume) {
            // Stamps the start of the 3000 ms window the full-loss branch checks.
            resumeTimeMillis = SystemClock.elapsedRealtime();
            // 获得音频焦点后可以恢复播放音乐
            if (audioManager != null && audioFocusRequest != null) {
                audioManager.requestAudioFocus(audioFocusRequest);
            }
        }
    }

    public void setIsPausePlay(boolean isResumePlay) {
        // The value is stored as pausePlay, and true blocks the focus-gain restart.
        this.pausePlay = isResumePlay;
    }

    public void setVideoPaused(boolean videoPaused) {
        this.videoPaused = videoPaused;
    }

    public void resumeVideo() {
        if (FocusData.getAtmosphere() != 0) {
            Logger.error("FocusVideoView", "resumeVideo");
            if (isEnabled() && !isPlaying()) {
                // Music is resumed only when the video was not already playing. If the video is
                // playing, paused music stays paused.
                start();
                videoPaused = false;
                resumeMusic();
            }
        }
    }

    public void muteMusic() {
        if (musicPlayer != null) {
            try {
                // The player keeps running silently. The next fade from playMusic, resumeMusic or
                // a focus gain raises the volume again.
                musicPlayer.setVolume(0, 0);
            } catch (IllegalStateException e) {
                Logger.error("FocusVideoView", "setStopVolume setVolume Exception", e);
            }
        }
    }

    public void stopVideo() {
        // The atmosphere is not checked, and music is stopped even when the video was not playing.
        if (isEnabled() && isPlaying()) {
            stopPlayback();
        }
        stopMusic();
    }
}
