/*
 * Turns focus mode on and off by driving system settings, the status bar, the default home app, a
 * confine-mode manager that blocks apps outside a permit list, and per-package distraction
 * restrictions. setFocusState switches the visible focus state. It writes the focus switch
 * settings, locks or restores the status bar and home app, then hands the notification
 * restrictions to a background task that fills or lifts a shared static package list.
 * openFocusMode and closeFocusMode apply and undo app interception, call-in handling and the
 * screen-off clock. User choices are stored in FocusPrefs under the key constants here, and the
 * getters build permit lists from those prefs plus fixed package lists.
 */
package com.coloros.focusmode.helper;

import android.annotation.SuppressLint;
import android.app.PendingIntent;
import android.app.StatusBarManager;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;

import com.coloros.focusmode.FocusData;
import com.coloros.focusmode.MainApplication;
import com.coloros.focusmode.R;
import com.coloros.focusmode.database.entity.ApplicationInfo;
import com.coloros.focusmode.prefs.FocusPrefs;
import com.coloros.focusmode.util.AppPermitManager;
import com.coloros.focusmode.util.FocusModeUtils;
import com.coloros.focusmode.util.LauncherAppListProxy;
import com.coloros.focusmode.util.LauncherUtil;
import com.coloros.focusmode.util.ThreadUtils;
import com.heytap.addon.confinemode.OplusConfineModeManager;

import lib.compat.api.content.pm.PackageRestrictionManager;
import lib.compat.api.exception.common.ServiceCallException;
import lib.compat.api.os.SystemPropertyReader;
import lib.compat.api.provider.SystemSettingsWriter;
import lib.compat.api.statusbar.StatusBarNative;
import app.util.Logger;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.Consumer;

public class FocusModeHelperNew {
    private static final String TAG = "FocusModeHelperNew";

    /**
     * The three keys below and SCENE_MODE_TYPE name system settings; ALLOW_CALL_IN through
     * LAST_ZEN_MODE_TYPE are FocusPrefs keys holding user choices and the saved zen mode.
     */
    public static final String FOCUS_SWITCH_NEW_KEY = "focusmode_switch_new";
    public static final String FOCUS_MODE_CALL_SETTING_KEY = "focusmode_call";
    public static final String FOCUS_MODE_SCREEN_OFF_CLOCK_SETTING_KEY = "focusmode_screen_off_clock";
    public static final String ALLOW_CALL_IN = "ALLOW_CALL_IN";
    public static final String ALLOW_SCREEN_OFF_CLOCK = "ALLOW_SCREEN_OFF_CLOCK";
    public static final String LOCK_TASK_WHITE_LIST = "LOCK_TASK_WHITE_LIST";
    public static final String USER_ADD_APP_WHITE_LIST = "USER_ADD_APP_WHITE_LIST";
    public static final String ALLOW_STRICT_MODE = "ALLOW_STRICT_MODE";
    public static final String LAST_ZEN_MODE_TYPE = "LAST_ZEN_MODE_TYPE";
    public static final String SCENE_MODE_TYPE = "scene_mode_type";

    private static final int MSG_BASE_NUM = 10000;
    /**
     * Works out to 10096; it is the request code that getFinishFocusPendingIntent uses to identify
     * the finish broadcast.
     */
    public static final int REQUEST_CODE_FINISH = MSG_BASE_NUM + 96;

    /**
     * Shared between recordForbidNotification, which appends to it, and unForbidNotification,
     * which lifts the restriction on exactly these names and then empties it, so an exit can only
     * undo what the matching enter recorded.
     */
    private static ArrayList<String> forbidPkgList = new ArrayList<>();

    /**
     * Only setUserAddAppWhiteList sets this: true for a non-empty list, false once it is emptied.
     */
    private static boolean hasUserWhiteList = false;

    /**
     * Only stores the user's choice; setScreenOffClockSetting is what pushes a value into system
     * settings, and openFocusMode reads this pref back through isAllowScreenOffClock, which
     * defaults to true.
     */
    public static void setAllowScreenOffClock(Context context, boolean isAllow) {
        FocusPrefs.putFocusValue(context, ALLOW_SCREEN_OFF_CLOCK, isAllow);
    }

    public static void setScreenOffClockSetting(Context context, boolean isAllow) {
        // The setting is written only when FocusModeUtils reports support; otherwise the call does
        // nothing.
        if (FocusModeUtils.supportsFocusMode(context)) {
            SystemSettingsWriter.putInt(FOCUS_MODE_SCREEN_OFF_CLOCK_SETTING_KEY, isAllow ? 1 : 0);
        }
    }

    /**
     * Mirror of clearFocusStatus: blocks status bar expansion, makes this app the default home,
     * and turns off two-finger split screen. The home-replacement callback ignores its result. A
     * status bar failure is logged and the other two steps still run.
     */
    private static void enterFocusStatus(Context context) {
        try {
            StatusBarNative.disable(StatusBarManager.DISABLE_EXPAND);
        } catch (ServiceCallException e) {
            Logger.error(TAG, "setIsInFocus StatusBarManagerNative error:" + e);
        }
        LauncherUtil.replaceDefaultHome(context, "com.coloros.focusmode", b -> {
        });

        SystemSettingsWriter.putInt("double_finger_split_screen_enable", 0);
    }
    /**
     * 设置是否进入专注模式
     *
     * @param context    上下文对象
     * @param isInFocus  是否进入专注模式
     */
    public synchronized static void setFocusState(Context context, boolean isInFocus) {
        // Synchronized on the class, so two concurrent calls cannot interleave their settings
        // writes or status changes.
        Logger.info(TAG, "setIsInFocus isInFocus: " + isInFocus);
        FocusData.setFocusing(isInFocus);
        // Both the old and the new switch keys get the same 1 or 0, so readers of either key see
        // the same state.
        SystemSettingsWriter.putInt("focusmode_switch", isInFocus ? 1 : 0);
        SystemSettingsWriter.putInt(FocusModeHelperNew.FOCUS_SWITCH_NEW_KEY, isInFocus ? 1 : 0);

        if (isInFocus) {
            enterFocusStatus(context);
        } else {
            clearFocusStatus(context);
        }

        // Only the package restriction work is sent to ThreadUtils, so the caller returns once the
        // settings, status bar and home changes are made; the restriction step runs later.
        ThreadUtils.submitSingle(() -> {
            if (isInFocus) {
                recordForbidNotification(context);
            } else {
                unForbidNotification(context);
            }
        });
    }
    /**
     * 设置场景模式类型
     * @param type 场景模式类型
     */
    public static void setSceneModeSetting(int type) {
        Logger.info(TAG, "setSceneModeSetting mode: " + type);
        // Unlike setFocusState this is not synchronized and has no matching clear;
        // getSceneModeSetting reads the value back and gives 0 when it is unset.
        SystemSettingsWriter.putInt(SCENE_MODE_TYPE, type);
    }

    /**
     * 设置是否开启严格模式
     *
     * @param context  上下文对象
     * @param isStrict 是否开启严格模式
     */
    public static void setAllowStrictMode(Context context, boolean isStrict) {
        FocusPrefs.putFocusValue(context, ALLOW_STRICT_MODE, isStrict);
    }

    /**
     * 设置用户允许通知的应用列表
     *
     * @param list 用户允许通知的应用列表
     */
    public static void setUserAddAppWhiteList(List<String> list) {
        // A null list leaves the stored value untouched. An empty list replaces it with an empty
        // set and resets hasUserWhiteList.
        if (list != null) {
            hasUserWhiteList = list.size() > 0;
            HashSet<String> userList = new HashSet<>(list);
            // A set is stored, so repeated names collapse; hasUserWhiteList is still taken from
            // the incoming list size, so a list holding one name twice still counts as non-empty.
            FocusPrefs.putFocusValue(MainApplication.getInstance(), USER_ADD_APP_WHITE_LIST, userList);
        }
    }

    /**
     * Copies in list order; an empty list gives a zero-length array, so the restriction calls
     * still run but name no packages.
     */
    private static String[] toStringArray(ArrayList<String> list) {
        int count = list.size();
        String[] array = new String[count];
        for (int i = 0; i < count; i++) {
            array[i] = list.get(i);
        }
        return array;
    }

    /**
     * 清除勿扰模式通知设置
     */
    private static void unForbidNotification(Context context) {
        try {
            Logger.debug(TAG, "unForbidNotification mForbidPkgList: " + forbidPkgList.size());
            // Passes 0 for the same names that recordForbidNotification passed with 2, reversing
            // that call package by package.
            String[] result = PackageRestrictionManager.setDistractingPackageRestrictions(context, toStringArray(forbidPkgList), 0);
            if (result != null) {
                Logger.debug(TAG, "unForbidNotification appList: " + Arrays.asList(result).toString());
            }
        } catch (ServiceCallException e) {
            Logger.error(TAG, "unForbidNotification error:" + e);
        }
        // Cleared even when the service call throws, so a failed lift is not retried by a later
        // exit.
        forbidPkgList.clear();
    }

    /**
     * 清除专注模式状态
     */
    @SuppressLint("WrongConstant")
    public static void clearFocusStatus(Context context) {
        Logger.info(TAG, "clearFocusStatus");
        // The callback is empty, so whether the home app was restored is not checked here.
        LauncherUtil.recoverDefaultHome(context, new Consumer<Boolean>() {
            @Override
            public void accept(Boolean result) {

            }
        });

        // The split screen flag is written before the status bar call, so it is restored even if
        // the status bar call fails and is only logged.
        SystemSettingsWriter.putInt("double_finger_split_screen_enable", 1);

        try {
            StatusBarNative.disable(StatusBarManager.DISABLE_NONE);
        } catch (ServiceCallException e) {
            Logger.error(TAG, "clearFocusStatus StatusBarManagerNative error:" + e);
        }
    }

    /**
     * 关闭专注模式
     *
     * @param context 上下文对象
     */
    @SuppressLint("WrongConstant")
    public static boolean closeFocusMode(Context context) {
        // Order is the reverse of openFocusMode: interception is lifted first, then call-in
        // handling restores the saved zen mode, then the screen-off clock is switched off.
        try {
            // 关闭应用拦截
            doInterceptApp(context, false, null);
            setAllowCallInSetting(context, false);
            setScreenOffClockSetting(context, false);
            Logger.debug(TAG, "closeFocusMode setSettings");
            return true;
        } catch (Exception e) {
            Logger.error(TAG, "closeFocusMode Exception: ", e);
            return false;
        }
    }

    /**
     * 开启或关闭第三方应用拦截
     *
     * @param context     上下文对象
     * @param isIntercept 是否拦截应用
     * @param list        允许名单
     */
    private static void doInterceptApp(Context context, boolean isIntercept, List<String> list) {
        try {
            // The same first argument, 4, is passed to every confine-mode call in this method, so
            // turning interception on or off and setting its lists all act on one mode.
            OplusConfineModeManager.getInstance().setConfineMode(
                    4, isIntercept);
            Logger.info(TAG, "doInterceptApp setConfineMode: " + isIntercept);
            if (isIntercept) {
                // The caller's permit list is sent twice, once with false and once with true as
                // the last argument, and then the fixed activity names from getPermittedActivities
                // are sent as a third list.
                OplusConfineModeManager.getInstance().setPermitList(
                        4, 5, list, false);
                OplusConfineModeManager.getInstance().setPermitList(
                        4, 6, list, true);
                OplusConfineModeManager.getInstance().setPermitList(
                        4, 10,
                        getPermittedActivities(), false);
            } else {
                // When interception is turned off, one call with null replaces all three lists.
                OplusConfineModeManager.getInstance().setPermitList(
                        4, 0, null, false);
            }
            Logger.info(TAG, "doInterceptApp setPermitList: " + isIntercept);
        } catch (Exception e) {
            Logger.error(TAG, "doInterceptApp Exception: ", e);
        }
    }

    /**
     * 打开专注模式并开启第三方应用拦截
     *
     * @param context 上下文对象
     */
    @SuppressLint("WrongConstant")
    public static boolean openFocusMode(Context context) {
        try {
            // Must run before the matching false call in closeFocusMode: on the zen mode path the
            // true call saves the current zen mode to LAST_ZEN_MODE_TYPE, and the false call
            // restores it.
            setAllowCallInSetting(context, true);
            // Applies the stored user choice, which defaults to true, rather than a fixed value.
            setScreenOffClockSetting(context, isAllowScreenOffClock(context));
            Logger.debug(TAG, "openFocusMode setSettings");
            // The permit list merges the lock-task prefs, the built-in default list and the user's
            // added apps.
            doInterceptApp(context, true, getInterceptPermitList(context));

            // Runs after interception is on and receives only the user's added apps; a failure
            // here makes the method return false even though interception is already applied.
            AppPermitManager.INSTANCE.killVisibleApps(context, getUserAddAppWhiteList());
            return true;
        } catch (Exception e) {
            Logger.error(TAG, "openFocusMode Exception: ", e);
            return false;
        }
    }

    /**
     * 记录被勿扰拦截应用的信息
     *
     * @param context     上下文对象
     */
    private static void recordForbidNotification(Context context) {
        List<ApplicationInfo> launcherApplicationInfoList = LauncherAppListProxy.getLauncherAppList(context);
        for (ApplicationInfo app : launcherApplicationInfoList) {
            // Each launcher app is restricted unless the user added it or it is the contacts app.
            // The user list is read again from prefs for every app in the loop.
            if (!getUserAddAppWhiteList().contains(app.mPackageName) && !"com.android.contacts".equals(app.mPackageName)) {
                forbidPkgList.add(app.mPackageName);
            }
        }
        Logger.debug(TAG, "forbidNotification mForbidPkgList: " + forbidPkgList.size());
        // Starts as an empty array, so if the service call throws, the log below prints an empty
        // list; a null return from the call skips the log.
        String[] result = new String[0];
        try {
            result = PackageRestrictionManager.setDistractingPackageRestrictions(context, toStringArray(forbidPkgList), 2);
        } catch (ServiceCallException e) {
            Logger.error(TAG, "forbidNotification setDistractingPackageRestrictions error:" + e);
        }
        if (result != null) {
            Logger.debug(TAG, "forbidNotification result: " + Arrays.asList(result).toString());
        }
    }

    /**
     * 重置专注模式
     *
     * @param context 上下文对象
     */
    @SuppressLint("WrongConstant")
    public static void resetFocusStatus(Context context) {
        // Undoes call-in handling, the screen-off clock and the status bar lock, but does not
        // touch app interception, the home app or the package restrictions.
        Logger.info(TAG, "resetFocusStatus");
        setAllowCallInSetting(context, false);
        setScreenOffClockSetting(context, false);
        try {
            StatusBarNative.disable(StatusBarManager.DISABLE_NONE);
        } catch (ServiceCallException e) {
            // The error is printed but not logged through Logger, and the method returns normally
            // either way.
            e.printStackTrace();
        }
    }
    /**
     * 设置是否允许来电提醒
     *
     * @param allow 来电提醒
     */
    public static void setAllowCallIn(Context context, boolean allow) {
        // Stores the user choice read back by isAllowCallIn, default true.
        FocusPrefs.putFocusValue(context, ALLOW_CALL_IN, allow);
    }

    /**
     * 设置Focus Mode是否接听来电
     *
     * @param context       上下文
     * @param allowCallIn 是否接听来电
     */
    public static void setAllowCallInSetting(Context context, boolean allowCallIn) {
        // Starts from the stored preference, which defaults to true; with that default the method
        // writes nothing at all.
        boolean shouldAllow = FocusModeHelperNew.isAllowCallIn(context);

        if (FocusModeHelperNew.isFocusModeSupported()) {
            List<String> userList = FocusModeHelperNew.getUserAddAppWhiteList();
            // The preference is overridden only to allow. Example: preference false, focus mode
            // supported, user list containing the in-call UI package, so shouldAllow becomes true
            // and the method returns without writing anything.
            boolean isDialerAllow = userList.contains("com.android.incallui") || userList.contains("com.google.android.dialer");
            shouldAllow = isDialerAllow || shouldAllow;
        }

        // Settings are changed only when call-in is not allowed. Both branches write the call
        // setting; the second one also switches zen mode.
        if (!shouldAllow) {
            if (FocusModeUtils.isSystemAppEnabled(context, "com.android.incallui")) {
                SystemSettingsWriter.putInt(FOCUS_MODE_CALL_SETTING_KEY, allowCallIn ? 1 : 0);
                Logger.info(TAG, "setAllowCallInSetting by incallui");
            } else {
                Logger.info(TAG, "setAllowCallInSetting set FOCUS_MODE_CALL_SETTING_KEY");
                SystemSettingsWriter.putInt(FOCUS_MODE_CALL_SETTING_KEY, allowCallIn ? 1 : 0);
                if (allowCallIn) {
                    // The current zen mode is saved before it is switched to 1, so the false call
                    // can put it back. If nothing was saved, the false call restores 0.
                    int currentZenMode = FocusModeUtils.getZenMode();
                    FocusPrefs.putFocusValue(context, LAST_ZEN_MODE_TYPE, currentZenMode);
                    FocusModeUtils.setZenMode(context, 1);
                } else {
                    int lastZenMode = FocusPrefs.getFocusInt(context, LAST_ZEN_MODE_TYPE, 0);
                    FocusModeUtils.setZenMode(context, lastZenMode);
                }
                Logger.info(TAG, "setAllowCallInSetting by ZenMode");
            }
        }
    }

    /**
     * 获取拦截应用的白名单列表
     *
     * @param context 上下文对象
     * @return 拦截应用的白名单列表
     */
    public static List<String> getLockTaskWhiteList(Context context) {
        List<String> whiteList = new ArrayList<>();
        // Returns a new mutable list each time; when no set has been stored the list is empty.
        Set<String> lockTaskWhiteList = FocusPrefs.getFocusStringSet(context, LOCK_TASK_WHITE_LIST, new HashSet<>());
        if (!lockTaskWhiteList.isEmpty()) {
            whiteList.addAll(lockTaskWhiteList);
        }
        return whiteList;
    }

    /**
     * 获取场景模式类型
     *
     * @param context 上下文对象
     * @return 场景模式类型
     */
    public static int getSceneModeSetting(Context context) {
        return Settings.Secure.getInt(context.getContentResolver(), SCENE_MODE_TYPE, 0);
    }

    /**
     * 获取结束专注的广播 PendingIntent
     */
    public static PendingIntent getFinishFocusPendingIntent(Context context) {
        Intent intent = new Intent("com.coloros.focusmode.action.FINISHFOCUS");
        intent.setPackage(context.getPackageName());
        // FLAG_CANCEL_CURRENT cancels any existing intent with this request code and action, so
        // each call returns a new PendingIntent. FLAG_IMMUTABLE stops receivers from changing the
        // intent.
        return PendingIntent.getBroadcast(context, REQUEST_CODE_FINISH, intent, PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    }

    /**
     * 获取专注模式页面的背景图ID
     *
     * @return 背景图ID
     */
    public static int getFocusBackgroundRes() {
        // The AtomicInteger only holds the chosen id; nothing else shares it.
        AtomicInteger drawableRes = new AtomicInteger();
        int atmosphere = FocusData.getAtmosphere();
        // Atmosphere 1, 2 and 3 each pick their own background; any other value, such as 0 or 7,
        // falls through to the default one.
        switch (atmosphere) {
            case 1:
                drawableRes.set(R.drawable.bg_wave);
                break;
            case 2:
                drawableRes.set(R.drawable.bg_summer);
                break;
            case 3:
                drawableRes.set(R.drawable.bg_field);
                break;
            default:
                drawableRes.set(R.drawable.bg_default);
                break;
        }
        return drawableRes.get();
    }

    /**
     * Fully qualified activity names, sent as the third permit list when interception is turned
     * on; a new list is built on each call.
     */
    private static List<String> getPermittedActivities() {
        List<String> permittedActivities = new ArrayList<>();

        permittedActivities.add("com.coloros.settings.feature.othersettings.timepower.PowerOffPromptActivity");
        permittedActivities.add("com.oplus.settings.feature.othersettings.timepower.PowerOffPromptActivity");
        permittedActivities.add("com.coloros.oshare.ui.GrantUriActivity");

        return permittedActivities;
    }

    /**
     * Collected in a HashSet so names that appear in more than one source, or twice in the default
     * list, are sent only once. The order of the returned list follows the set and is not fixed.
     */
    private static List<String> getInterceptPermitList(Context context) {
        Set<String> whiteList = new HashSet<>();
        whiteList.addAll(getLockTaskWhiteList(context));
        whiteList.addAll(getDefaultWhiteList());
        whiteList.addAll(getUserAddAppWhiteList());
        return new ArrayList<>(whiteList);
    }

    /**
     * 获取应用拦截的默认白名单
     *
     * @return 拦截应用的默认白名单
     */
    public static List<String> getDefaultWhiteList() {
        // A fixed list rebuilt on each call. It feeds the interception permit list and is never
        // filtered by what is installed, so entries for absent packages are passed along too.
        List<String> defaultWhiteList = new ArrayList<>();
        // 桌面
        defaultWhiteList.add("com.oppo.launcher");
        // 本应用
        defaultWhiteList.add("com.coloros.focusmode");
        // 相机
        defaultWhiteList.add("com.oppo.camera");
        // The two dialer packages here are also the ones setAllowCallInSetting checks for in the
        // user's list.
        defaultWhiteList.add("com.android.incallui");
        defaultWhiteList.add("com.google.android.dialer");
        defaultWhiteList.add("com.google.android.googlequicksearchbox");
        // 联系人
        defaultWhiteList.add("com.android.contacts");
        // 闹钟
        defaultWhiteList.add("com.coloros.alarmclock");
        // 传送门
        defaultWhiteList.add("com.coloros.smartdrive");
        // 权限
        defaultWhiteList.add("com.android.packageinstaller");
        defaultWhiteList.add("com.android.permissioncontroller");
        defaultWhiteList.add("com.google.android.permissioncontroller");
        // 壁纸
        defaultWhiteList.add("com.heytap.pictorial");
        // 电信
        defaultWhiteList.add("com.android.server.telecom");
        // 安全中心
        defaultWhiteList.add("com.coloros.safecenter");

        // 第三方桌面
        defaultWhiteList.add("com.teslacoilsw.launcher");
        // android 进程
        defaultWhiteList.add("android");

        // 数字健康
        defaultWhiteList.add("com.coloros.digitalwellbeing");
        // 视频
        defaultWhiteList.add("com.coloros.video");
        // 加密
        defaultWhiteList.add("com.coloros.encryption");
        defaultWhiteList.add("com.oplus.encryption");
        // stk
        defaultWhiteList.add("com.android.stk");
        defaultWhiteList.add("com.android.systemui");
        // bootreg top_app白名单
        defaultWhiteList.add("com.coloros.bootreg");
        // 相册
        defaultWhiteList.add("com.coloros.gallery3d");
        // sos 服务
        defaultWhiteList.add("com.oppo.sos");

        defaultWhiteList.add("com.android.phone");
        defaultWhiteList.add("com.heytap.htms");
        // 相机
        defaultWhiteList.add("com.oneplus.camera");

        defaultWhiteList.add("com.oplus.safecenter");

        defaultWhiteList.add("com.coloros.accessibilityassistant");

        // 翻译引擎
        defaultWhiteList.add("com.coloros.translate.engine");
        //三方的googleCBS
        defaultWhiteList.add("com.google.android.cellbroadcastreceiver");
        //factory方式的googleCBS
        defaultWhiteList.add("com.android.cellbroadcastreceiver");
        // 相机
        defaultWhiteList.add("com.oplus.camera");
        defaultWhiteList.add("jp.co.daj.consumer.ifilter.mb");
        defaultWhiteList.add("jp.co.daj.consumer.ifilter");
        defaultWhiteList.add("jp.co.daj.consumer.ifilter.shop");
        defaultWhiteList.add("jp.softbank.mb.parentalcontrols");
        defaultWhiteList.add("com.kddi.familysmile.mvno");
        defaultWhiteList.add("jp.netstar.familysmile");
        defaultWhiteList.add("com.android.launcher");
        //增加 sos 包名
        defaultWhiteList.add("com.oppo.sos");
        defaultWhiteList.add("com.oplus.sos");

        return defaultWhiteList;
    }

    /**
     * 获取系统应用列表
     *
     * @return 系统应用列表
     */
    public static List<String> getSystemPackageList() {
        // A fixed, separate list of package names, rebuilt on each call and not merged into
        // getInterceptPermitList.
        List<String> systemPackageList = new ArrayList<>();
        systemPackageList.add("com.redteamobile.roaming");
        // 录屏
        systemPackageList.add("com.coloros.screenrecorder");
        systemPackageList.add("com.oplus.screenrecorder");
        // 设置
        systemPackageList.add("com.android.settings");
        // 日志
        systemPackageList.add("com.oplus.logkit");
        systemPackageList.add("com.coloros.logkit");
        // Monkey压测
        systemPackageList.add("com.oppo.autotest.monkey");
        //童锁
        systemPackageList.add("com.coloros.childrenspace");

        return systemPackageList;
    }

    /**
     * 获取用户添加允许通知的应用列表
     *
     * @return 用户添加允许通知的应用列表
     */
    public static List<String> getUserAddAppWhiteList() {
        // Returns a copy in a new ArrayList, so changing it does not change the stored set. Many
        // methods here call this repeatedly, and each call reads the prefs again.
        Set<String> userAppList = FocusPrefs.getFocusStringSet(
                MainApplication.getInstance(), USER_ADD_APP_WHITE_LIST, new HashSet<>());
        return new ArrayList<>(userAppList);
    }

    /**
     * 判断是否允许来电
     *
     * @param context 上下文对象
     * @return 是否允许来电
     */
    public static boolean isAllowCallIn(Context context) {
        return FocusPrefs.getFocusBoolean(context, ALLOW_CALL_IN, true);
    }

    /**
     * 判断是否允许息屏时钟
     *
     * @param context 上下文对象
     * @return 是否允许息屏时钟
     */
    public static boolean isAllowScreenOffClock(Context context) {
        return FocusPrefs.getFocusBoolean(context, ALLOW_SCREEN_OFF_CLOCK, true);
    }

    /**
     * 判断是否有白名单
     *
     * @return 是否有白名单
     */
    public static boolean hasWhiteList() {
        // The flag is only a fast path for the current process. When it is false, for example
        // after a restart, the stored set is checked instead.
        if (hasUserWhiteList) {
            return true;
        }
        Set<String> whiteSet = FocusPrefs.getFocusStringSet(
                MainApplication.getInstance(), USER_ADD_APP_WHITE_LIST, new HashSet<>());
        return whiteSet.size() > 0;
    }

    /**
     * 判断当前是否为严格模式
     *
     * @return 是否为严格模式
     */
    public static boolean isAllowStrictMode(Context context) {
        // Defaults to false, unlike the call-in and screen-off clock flags, which default to true.
        return FocusPrefs.getFocusBoolean(context, ALLOW_STRICT_MODE, false);
    }

    /**
     * 判断是否支持修改桌面
     *
     * @return 是否支持修改桌面
     */
    private static boolean isSupportChangeLauncher() {
        boolean isSupport = false;
        try {
            // Supported only when the property parses to 1. An empty value gives false, "01" gives
            // true, and a non-number makes parseInt throw, which the catch turns into false.
            String isSupportChangeLauncher = SystemPropertyReader.get("persist.sys.q.focusmode");
            Logger.info(TAG, "isSupportChangeLauncher pisSupportChangeLauncher persist str:" + isSupportChangeLauncher);

            if (!TextUtils.isEmpty(isSupportChangeLauncher)) {
                if (Integer.parseInt(isSupportChangeLauncher) == 1) {
                    isSupport = true;
                }
            }
        } catch (Exception e) {
            Logger.error(TAG, "isSupportChangeLauncher Exception: ", e);
        }
        Logger.info(TAG, "isSupportChangeLauncher result: " + isSupport);
        return isSupport;
    }

    /**
     * 判断是否支持专注模式应用拦截
     *
     * @return 是否支持应用拦截
     */
    private static boolean isSupportInterceptApp() {
        boolean isSupportIntercept = true;
        try {
            // Support is judged only by whether getting the manager instance throws; no mode is
            // changed.
            OplusConfineModeManager.getInstance();
        } catch (Exception e) {
            isSupportIntercept = false;
            Logger.error(TAG, "isSupportInterceptAppException: ", e);
        }
        Logger.debug(TAG, "isSupportInterceptApp result: " + isSupportIntercept);
        return isSupportIntercept;
    }

    /**
     * 判断专注模式的功能是否受支持
     *
     * @return 模式功能是否受支持
     */
    public static boolean isFocusModeSupported() {
        // && short-circuits, so below Android R neither the manager lookup nor the property read
        // runs. This check is separate from FocusModeUtils.supportsFocusMode, which gates
        // setScreenOffClockSetting.
        return android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.R
                && isSupportInterceptApp()
                && isSupportChangeLauncher();
    }
}
