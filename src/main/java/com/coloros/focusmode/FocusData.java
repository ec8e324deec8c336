/*
 * Keeps the state of the running focus session in static fields that any part of the app reads and
 * writes, and mirrors the key values into FocusPrefs so they can be restored later. Progress is
 * tracked against SystemClock.elapsedRealtime(): updateEndTime turns the duration and the time
 * already focused into an end time, and updateElapsedFocus turns that end time back into the time
 * focused. startFocus and setStopped change the session and recompute the end time. saveFocusData
 * and restoreFocusData write and reload the same preference keys.
 */
package com.coloros.focusmode;

import android.content.Context;
import android.os.IBinder;
import android.os.SystemClock;
import android.view.DisplayCutout;

import com.coloros.focusmode.database.entity.FocusHistory;
import com.coloros.focusmode.database.history.FocusHistoryRepository;
import com.coloros.focusmode.prefs.FocusPrefs;
import com.coloros.focusmode.util.ThreadUtils;

import app.util.Logger;

public class FocusData {
    private static final String TAG = "GlobalData";

    /**
     * Planned session length in milliseconds, reloaded with a 3000000 ms (50 minute) default when
     * nothing is stored.
     */
    private static volatile long durationMillis;
    /**
     * Time already focused in milliseconds; it is refreshed from endTimeMillis by
     * updateElapsedFocus, so it only advances when that method runs.
     */
    private static volatile long hadFocusMillis;
    /**
     * Planned end on the elapsedRealtime clock, or Long.MAX_VALUE while stopped;
     * updateElapsedFocus ignores values of 0 or below and Long.MAX_VALUE.
     */
    private static volatile long endTimeMillis;
    private static volatile boolean isStopped;
    /**
     * -1 means not loaded yet; getFocusId then reads the stored FOCUS_ID.
     */
    private static volatile long focusId = -1;
    private static volatile FocusHistory focusHistory;
    /**
     * -1 means not loaded yet; getAtmosphere then reads the stored FOCUS_ATMO value.
     */
    private static volatile int atmosphere = -1;
    private static DisplayCutout displayCutout;

    public static String theme = "";

    private static volatile boolean isFocusing;
    private static boolean pending;
    private static boolean isSceneActive;
    private static boolean isLocked;
    private static boolean isReady;

    private static long lastUpdateMillis;
    /**
     * Index of the last 30-second block of focus time written to prefs, so updateElapsedFocus
     * persists at most once per block.
     */
    private static int lastSavedBucket = 0;
    public static boolean isModeChanging = false;

    public static IBinder sBinder;
    public static boolean sPendingFlag;

    public static void cleanup() {
    }

    /**
     * The isReboot flag is only stored under FOCUS_REBOOT here; this method does not read it.
     */
    public static void saveFocusData(boolean isReboot) {
        FocusPrefs.putFocusValue(MainApplication.getInstance(), "FOCUS_DURATION_MILLIS", durationMillis);
        FocusPrefs.putFocusValue(MainApplication.getInstance(), "HAD_FOCUS_MILLIS", hadFocusMillis);
        FocusPrefs.putFocusValue(MainApplication.getInstance(), "FOCUS_STOP", isStopped);
        FocusPrefs.putFocusValue(MainApplication.getInstance(), "FOCUS_REBOOT", isReboot);
        Logger.debug(TAG, "saveFocusData sDurationMillis " + durationMillis + " sHadFocusMillis " + hadFocusMillis);
    }

    /**
     * Reloads the stop flag, duration and focused time from prefs, then optionally recomputes the
     * end time so the countdown continues from the restored values.
     */
    public static void restoreFocusData(boolean isReboot, boolean refreshEndTime) {
        isStopped = FocusPrefs.getFocusBoolean(MainApplication.getInstance(), "FOCUS_STOP", false);
        durationMillis = FocusPrefs.getFocusLong(MainApplication.getInstance(), "FOCUS_DURATION_MILLIS", 3000000L);
        Logger.debug(TAG, "restoreFocusData  isReboot" + isReboot + " sStop " + isStopped);
        if (!isReboot) {
            hadFocusMillis = FocusPrefs.getFocusLong(MainApplication.getInstance(), "HAD_FOCUS_MILLIS", 0);
        } else {
            // On reboot with a running session, the stored focused time has the current
            // elapsedRealtime added to it; a stopped session keeps the stored value unchanged.
            if (!isStopped) {
                hadFocusMillis = FocusPrefs.getFocusLong(MainApplication.getInstance(), "HAD_FOCUS_MILLIS", 0) + SystemClock.elapsedRealtime();
            } else {
                hadFocusMillis = FocusPrefs.getFocusLong(MainApplication.getInstance(), "HAD_FOCUS_MILLIS", 0);
            }
        }

        if (refreshEndTime) {
            updateEndTime();
        }

        // The focus id and its history row are loaded inside a task given to
        // ThreadUtils.submitScheduled instead of inline, so both fields can still hold older
        // values right after this method returns.
        ThreadUtils.submitScheduled(() -> {
            focusId = FocusPrefs.getFocusLong(MainApplication.getInstance(), "FOCUS_ID", -1L);
            focusHistory = FocusHistoryRepository.getInstance().getHistoryById(focusId);
        });
    }

    public static void setDisplayCutout(DisplayCutout displayCutout) {
        FocusData.displayCutout = displayCutout;
    }

    public static DisplayCutout getDisplayCutout() {
        return displayCutout;
    }

    public static void setFocusHistory(FocusHistory history) {
        focusHistory = history;
    }

    /**
     * Stores the id in memory and in prefs together, so getFocusId finds it again after the field
     * is reset to -1.
     */
    public static void setFocusId(long id) {
        focusId = id;
        FocusPrefs.putFocusValue(MainApplication.getInstance(), "FOCUS_ID", id);
    }

    public static void setFocusing(boolean isFocusing) {
        FocusData.isFocusing = isFocusing;
    }

    public static boolean isPending() {
        return pending;
    }

    public static boolean isFocusing() {
        return isFocusing;
    }

    public static boolean isLocked() {
        return isLocked;
    }

    public static void setSceneActive(boolean active) {
        isSceneActive =  active;
    }

    public static void setLocked(boolean locked) {
        isLocked =  locked;
    }

    public static boolean isReady() {
        return isReady;
    }
    public static void setReady(boolean ready) {
        isReady =  ready;
    }
    public static boolean isStopped() {
        return isStopped;
    }

    public static boolean isSceneActive() {
        return isSceneActive;
    }

    public static void setShowShare(boolean isShow) {
        FocusPrefs.putFocusValue(MainApplication.getInstance(), "SHOW_SHARE", isShow);
    }

    public static boolean isShowShare() {
        return FocusPrefs.getFocusBoolean(MainApplication.getInstance(), "SHOW_SHARE", false);
    }

    /**
     * The order matters: the focused time is captured first, while the old end time still applies.
     * Then the end time is rebuilt: Long.MAX_VALUE when stopping freezes progress, and resuming
     * sets the end to now plus the remaining time.
     */
    public static void setStopped(boolean isStop) {
        updateElapsedFocus();
        isStopped = isStop;
        updateEndTime();
        FocusPrefs.putFocusValue(MainApplication.getInstance(), "FOCUS_STOP", isStopped);
    }

    public static void setTheme(String theme) {
        FocusPrefs.putFocusValue(MainApplication.getInstance(), "FOCUS_THEME", theme);
    }

    public static String getThemeName() {
        return FocusPrefs.getFocusString(MainApplication.getInstance(), "FOCUS_THEME",
                MainApplication.getInstance().getString(R.string.default_theme));
    }

    public static void setLastUpdateMillis(long lastUpdateMillis) {
        FocusData.lastUpdateMillis = lastUpdateMillis;
    }

    public static long getLastUpdateMillis()  {
        return lastUpdateMillis;
    }

    public static long getDurationMillis() {
        return durationMillis;
    }
    /**
     * Integer division truncates, e.g. 90000 ms gives 1 minute.
     */
    public static long getDurationMinutes() {
        return durationMillis / 60000;
    }
    /**
     * Starts a new session from zero focused time and persists it right away, with isReboot false.
     */
    public static void startFocus(long durationMillis) {
        isStopped = false;
        FocusData.durationMillis = durationMillis;
        hadFocusMillis = 0;
        updateEndTime();
        saveFocusData(false);
    }

    /**
     * Returns the new end time and stores it.
     */
    public static long updateEndTime() {
        if (isStopped) {
            endTimeMillis = Long.MAX_VALUE;
        } else {
            // Example: duration 3000000, focused 600000 at elapsedRealtime 100000 gives an end
            // time of 2500000.
            endTimeMillis = SystemClock.elapsedRealtime()
                    + durationMillis
                    - hadFocusMillis;
        }
        return endTimeMillis;
    }

    public static FocusHistory getFocusHistory() {
        return focusHistory;
    }

    /**
     * Lazily loads the stored id. If nothing is stored, it keeps returning -1 and reads prefs on
     * every call.
     */
    public static long getFocusId() {
        if (focusId == -1) {
            focusId = FocusPrefs.getFocusLong(MainApplication.getInstance(), "FOCUS_ID", -1L);
        }
        return focusId;
    }

    /**
     * 是否已完成聚焦
     */
    public synchronized static  boolean isFocusComplete() {
        // Refreshes first so the comparison uses the current time. The result is true once the
        // focused time reaches or passes the duration.
        updateElapsedFocus();
        return hadFocusMillis >= durationMillis;
    }

    /**
     * 获取精确的已聚焦时间
     */
    public static long getHadFocusMillis() {
        updateElapsedFocus();
        return hadFocusMillis;
    }

    // ========== Atmosphere ========
    public static void setAtmosphere(int atmosphere) {
        FocusData.atmosphere = atmosphere;
        FocusPrefs.putFocusValue(MainApplication.getInstance(), "FOCUS_ATMO", atmosphere);
    }

    /**
     * Falls back to 0 when no value is stored.
     */
    public static int getAtmosphere() {
        if (FocusData.atmosphere == -1) {
            FocusData.atmosphere = FocusPrefs.getFocusInt(MainApplication.getInstance(), "FOCUS_ATMO", 0);
        }
        return FocusData.atmosphere;
    }

    /**
     * Maps atmosphere 1 to 3 to raw resources and returns 0 for any other value. This reads the
     * field as it stands, so while it is still -1 the result is 0.
     */
    public static int getThemeRawResId() {
        switch (FocusData.atmosphere) {
            case 1:
                return R.raw.wave;
            case 2:
                return R.raw.summer;
            case 3:
                return R.raw.field;
            default:
                return 0;
        }
    }

    /**
     * Uses the last computed focused time without refreshing it. The value is not clamped, so it
     * can exceed 1 once the end time has passed, and it is 0 when the duration is 0 or negative.
     */
    public static float getFocusProgress() {
        float progress = 0;
        if (durationMillis > 0) {
            progress = (float)hadFocusMillis / durationMillis;
        }
        return progress;
    }

    public synchronized static void updateElapsedFocus() {
        // 已聚焦时间 = 总时长 - (结束时间 - 当前时间)
        // 只有在没有停止，并且获取了准确的结束时间才刷新
        if (!isStopped && endTimeMillis > 0 && endTimeMillis < Long.MAX_VALUE) {
            // Example: duration 3000000, end time 3001000, now 100000 gives focused time 3000000 -
            // 2901000 = 99000 ms, which falls in block 3.
            hadFocusMillis = durationMillis - (endTimeMillis - SystemClock.elapsedRealtime());
            // 每30秒保存一次
            int currentBucket = (int) (hadFocusMillis / 30000L);
            // Writes to prefs only when a new 30-second block is entered, which limits disk writes
            // while still bounding the progress lost on a restore.
            if (currentBucket != lastSavedBucket) {
                lastSavedBucket = currentBucket;
                FocusPrefs.putFocusValue(MainApplication.getInstance(), "HAD_FOCUS_MILLIS", hadFocusMillis);
            }
        }
    }

    /**
     * A null context returns false instead of reading prefs.
     */
    public static boolean isShutDown(Context context) {
        if (context != null) {
            return FocusPrefs.getFocusBoolean(context, "SHUT_DOWN", false);
        }
        return false;
    }

    public static void setShutDown(Context context, boolean isShutDown) {
        if (context != null) {
            FocusPrefs.putFocusValue(context, "SHUT_DOWN", isShutDown);
        }
    }

}
