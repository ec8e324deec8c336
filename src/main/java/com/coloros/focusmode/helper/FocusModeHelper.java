/*
 * Switches focus mode on and off. setInFocus records the state in FocusData and a system setting,
 * updates the call and screen-off clock settings, then enters lock task through openFocus or
 * leaves it through clearLockTask. Entering disables status bar expansion, keeps a shared Binder
 * in FocusData.sBinder, calls setOverlayAllowed with allow false, and then calls applyLockTask.
 * Leaving re-enables the status bar, calls setOverlayAllowed with allow true using that same
 * Binder, and then clears it. Allow lists come from FocusPrefs when a non-empty set is stored,
 * otherwise from built-in defaults.
 */
package com.coloros.focusmode.helper;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.StatusBarManager;
import android.app.usage.UsageStats;
import android.app.usage.UsageStatsManager;
import android.content.Context;
import android.os.Binder;
import android.os.IBinder;

import com.coloros.focusmode.FocusData;
import com.coloros.focusmode.MainApplication;
import com.coloros.focusmode.prefs.FocusPrefs;

import app.util.Logger;
import lib.compat.api.exception.common.ServiceCallException;
import lib.compat.api.provider.SystemSettingsWriter;
import lib.compat.api.statusbar.StatusBarNative;

import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.SortedMap;
import java.util.TreeMap;

/**
 * 专注模式帮助类
 */
public class FocusModeHelper {
    private static final String LOCK_TASK_WHITE_LIST = "LOCK_TASK_WHITE_LIST";
    private static final String OVERLAY_WHITE_LIST = "OVERLAY_WHITE_LIST";
    private static final String TAG = "FocusModeHelper";

    /**
     * Added to any stored allow list and included in both defaults, so it is present in every list
     * these getters return.
     */
    private static final String dialerLockTaskPackage = "com.google.android.dialer";

    private static final String[] defaultLockTaskWhiteList = new String[]{
            "com.coloros.focusmode",
            "com.oppo.camera",
            "com.android.incallui",
            "com.coloros.alarmclock",
            dialerLockTaskPackage,
    };

    private static final String[] defaultOverlayWhiteList = new String[]{
            "com.coloros.focusmode",
            "com.oppo.camera",
            "com.android.incallui",
            "com.coloros.alarmclock",
            "com.coloros.smartdrive",
            dialerLockTaskPackage,
    };

    /**
     * 清除钉住模式
     *
     * @param context Context
     */
    @SuppressLint({"WrongConstant", "NewApi"})
    public static void clearLockTask(Context context) {
        try {
            // DISABLE_NONE lifts the status bar restriction set in openFocus. A failing service
            // call is only printed, and the release still continues.
            StatusBarNative.disable(StatusBarManager.DISABLE_NONE);
        } catch (ServiceCallException e) {
            e.printStackTrace();
        }
        releaseLockTask(49, new String[]{}, new String[]{});
    }

    private static void releaseLockTask(int lockTaskMode, String[] lockTaskWhiteList,
            String[] overlayWhitePackageList) {
        // The overlay restore runs only while a Binder from inLockTask exists. Clearing it
        // afterwards means a repeated clear skips the restore, and the next inLockTask creates a
        // fresh Binder.
        if (FocusData.sBinder != null) {
            setOverlayAllowed(FocusData.sBinder, true, overlayWhitePackageList);
            FocusData.sBinder = null;
        }
        applyLockTask(lockTaskMode, lockTaskWhiteList);
    }

    public static String[] getLockTaskWhiteList(Context context) {
        // A stored non-empty set takes priority and gets the dialer package added before it is
        // converted to an array. An empty or unstored set returns the static default array itself.
        Set<String> lockTaskWhiteList = FocusPrefs.getFocusStringSet(context, LOCK_TASK_WHITE_LIST,
                new HashSet<>());
        if (!lockTaskWhiteList.isEmpty()) {
            lockTaskWhiteList.add(dialerLockTaskPackage);
            return lockTaskWhiteList.toArray(new String[0]);
        }
        return defaultLockTaskWhiteList;
    }

    public static String[] getOverlayWhiteList(Context context) {
        Set<String> overlayWhiteList = FocusPrefs.getFocusStringSet(context, OVERLAY_WHITE_LIST,
                new HashSet<>());
        if (!overlayWhiteList.isEmpty()) {
            overlayWhiteList.add(dialerLockTaskPackage);
            return overlayWhiteList.toArray(new String[0]);
        }
        return defaultOverlayWhiteList;
    }

    public static boolean applyLockTask(int lockTaskMode, String[] lockTaskWhiteList) {
        return false;
    }

    /**
     * 是否钉住模式
     *
     * @param context Context
     */
    public static boolean isLockTaskModeActive(Context context) {
        // Both pinned and fully locked modes count as active. A missing ActivityManager, or a
        // state outside those two, gives false.
        boolean isActive = false;
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (am != null) {
            if (am.getLockTaskModeState() == ActivityManager.LOCK_TASK_MODE_PINNED
                    || am.getLockTaskModeState() == ActivityManager.LOCK_TASK_MODE_LOCKED) {
                isActive = true;
            }
            return isActive;
        }
        return false;
    }

    public static boolean isLockTaskWhiteListTopActivity(Context context) {
        boolean isTop = false;
        try {
            String topPackageName = "";
            UsageStatsManager usageStatsManager = (UsageStatsManager) context.getSystemService(
                    Context.USAGE_STATS_SERVICE);
            long endTime = System.currentTimeMillis();
            // Looks back one second over the daily usage buckets and takes the package whose
            // lastTimeUsed is latest. The TreeMap keeps the last entry seen for each timestamp, so
            // ties are settled by list order.
            long startTime = endTime - 1000;
            List<UsageStats> stats = usageStatsManager
                    .queryUsageStats(UsageStatsManager.INTERVAL_DAILY, startTime, endTime);
            if (stats != null) {
                SortedMap<Long, UsageStats> mySortedMap = new TreeMap<>();
                for (UsageStats usageStats : stats) {
                    mySortedMap.put(usageStats.getLastTimeUsed(), usageStats);
                }
                if (!mySortedMap.isEmpty()) {
                    topPackageName =  mySortedMap.get(mySortedMap.lastKey()).getPackageName();
                }
            }
            Logger.debug(TAG, "isLockTaskWhiteListTopActivity topPackageName:" + topPackageName);
            // Any exception, including a missing usage stats service, is logged and leaves the
            // result false.
            isTop = Arrays.asList(FocusModeHelper.getLockTaskWhiteList(context)).contains(topPackageName);
        } catch (Exception e) {
            Logger.error(TAG, "isLockTaskWhiteListTopActivity Exception: ", e);
        }
        return isTop;
    }

    @SuppressLint({"WrongConstant", "NewApi"})
    public static boolean openFocus(Context context) {
        boolean inLockTask = false;
        try {
            // Only an Activity context reaches the status bar and pinning steps. Any other context
            // returns false with nothing changed.
            if (context instanceof Activity) {
                StatusBarNative.disable(StatusBarManager.DISABLE_EXPAND);
                // The status bar is disabled before these checks, even when pinning is then
                // skipped. startLockTask runs only if lock task is not already active,
                // MainApplication reports started activities, and inLockTask returns true. Only in
                // that case does the method return true.
                if (!FocusModeHelper.isLockTaskModeActive(context) && MainApplication.getInstance().hasStartedActivities() && inLockTask(
                        49, FocusModeHelper.getLockTaskWhiteList(context),
                        FocusModeHelper.getOverlayWhiteList(context))) {
                    ((Activity) context).startLockTask();
                    inLockTask = true;
                }
            }
        } catch (Exception e) {
            Logger.error(TAG, "openFocus Exception: ", e);
        }
        return inLockTask;
    }

    /**
     * 开启专注模式
     *
     * @param lockTaskMode 钉住模式
     * @param lockTaskWhiteList String[] 钉住白名单
     * @param overlayWhitePackageList String[] 悬浮窗白名单
     * @return true 成功，false 失败
     */
    private static boolean inLockTask(int lockTaskMode, String[] lockTaskWhiteList,
            String[] overlayWhitePackageList) {
        boolean result;

        // 获取binder
        if (FocusData.sBinder == null) {
            // Created once and reused, so releaseLockTask can later pass the same token back to
            // setOverlayAllowed.
            FocusData.sBinder = new Binder();
        }
        // 关闭悬浮窗
        setOverlayAllowed(FocusData.sBinder, false, overlayWhitePackageList);
        // 钉住
        result = applyLockTask(lockTaskMode, lockTaskWhiteList);
        return result;
    }

    /**
     * 设置专注状态
     *
     * @param context Context
     * @param inFocus true 专注，false 退出专注
     */
    public static synchronized void setInFocus(Context context, boolean inFocus) {
        // synchronized stops concurrent enter and exit calls from interleaving. The focus flag,
        // system setting and call setting are written before any lock task change, so they are
        // updated even when openFocus returns false.
        FocusData.setFocusing(inFocus);
        SystemSettingsWriter.putInt("focusmode_switch", inFocus ? 1 : 0);
        FocusModeHelperNew.setAllowCallInSetting(context, inFocus);
        if (inFocus) {
            // The screen-off clock setting is applied only when openFocus returned true. Otherwise
            // it keeps its previous value.
            if (FocusModeHelper.openFocus(context)) {
                FocusModeHelperNew.setScreenOffClockSetting(
                        context, FocusModeHelperNew.isAllowScreenOffClock(context));
            }
        } else {
            // On exit, the clock setting is cleared before the lock task is released.
            FocusModeHelperNew.setScreenOffClockSetting(context, false);
            FocusModeHelper.clearLockTask(context);
        }
        Logger.info(TAG, "setIsInFocus isInFocus:" + inFocus);
    }

    private static boolean setOverlayAllowed(IBinder binder, boolean allow, String[] overlayWhitePackageList) {
        // Both calls receive the inverted flag, so allow true passes false. An exception from
        // either call is logged and makes the method return false, and if the first call throws,
        // the second is skipped.
        boolean result = true;
        try {
            d.f.a.a.b_2.a(24, !allow, binder, overlayWhitePackageList);
            d.f.a.a.b_2.a(45, !allow, binder, overlayWhitePackageList);
        } catch (Exception e) {
            Logger.error(TAG, "setOverlayAllowed Exception: ", e);
            result = false;
        }
        return result;
    }
}
