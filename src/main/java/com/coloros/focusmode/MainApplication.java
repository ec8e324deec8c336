/*
 * Sets up the application process: it stores the singleton, starts the router modules and watches
 * global settings for power-save and scene-mode changes. Activity lifecycle callbacks keep a count
 * of started activities. When the first activity starts, they may show a dialog to switch the
 * scene mode and begin observing it. When the last activity stops, they undo that, may reset the
 * scene-mode setting and report usage time. Shared focus state is read from and written to
 * FocusData, and FocusData.isModeChanging carries a decision from the dialog or observer to the
 * final stop callback. onCreate also registers the crash catcher, a shutdown/reboot receiver,
 * deferred file and config work, and a receiver that reloads the remote config.
 */
package com.coloros.focusmode;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.database.ContentObserver;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.Settings;
import android.text.TextUtils;

import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.Observer;

import com.coloros.focusmode.activity.BaseActivity;
import com.coloros.focusmode.activity.FocusActivityNew;
import com.coloros.focusmode.activity.SplashActivity;
import com.coloros.focusmode.database.history.FocusHistoryRepository;
import com.coloros.focusmode.helper.FocusModeHelperNew;
import com.coloros.focusmode.prefs.FocusPrefs;
import com.coloros.focusmode.statistics.FocusStatistics;
import com.coloros.focusmode.broadcast.ShutdownReceiver;
import com.coloros.focusmode.util.AlarmScheduler;
import com.coloros.focusmode.util.FileUtils;
import com.coloros.focusmode.util.FocusCrashCatcher;
import com.coloros.focusmode.util.FocusModeUtils;
import com.coloros.focusmode.util.LauncherUtil;
import com.coloros.focusmode.util.RusConfigManager;
import com.coloros.focusmode.util.ThreadUtils;
import com.garberex.appcompat.dialog.app.COUIAlertDialog;
import com.garberex.responsiveui.config.ResponsiveUIConfig;
import com.garberex.responsiveui.config.UIConfig;
import com.inno.ostitch.generated.ModuleAgentInit;

import app.util.Logger;
import router.ActionRouter;
import router.dispatch.ApplicationCallbacks;
import router.request.ResponseValue;
import router.request.ActionRequest.ActionBuilder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class MainApplication extends Application {

    private static final String TAG = "FocusApplication";
    private static final String OBSERVER = "ActivityLifecycleCallbacks";
    private static final Long DEFAULT_DELAY_MILLIS = 100L;

    private COUIAlertDialog changeModeDialog;
    /**
     * Number of started activities, excluding those the router reports for the sleep-mode activity
     * export. It goes up in onActivityStarted and down in onActivityStopped, so both must skip the
     * same activities or the count drifts.
     */
    private int activityCount = 0;
    private PowerSaveObserver powerSaveObserver;
    private SceneModeObserver sceneModeObserver;
    /**
     * Set in attachBaseContext; the observers and FocusData reach the application through it.
     */
    private static MainApplication sInstance;

    /**
     * Watches the secure scene_mode_type setting on the main looper while activities are visible.
     */
    private static class SceneModeObserver extends ContentObserver {

        SceneModeObserver() {
            super(new Handler(Looper.getMainLooper()));
        }

        @Override
        public void onChange(boolean selfChange) {
            int sceneModeType = FocusModeHelperNew.getSceneModeSetting(sInstance);
            // When the scene mode moves to any value other than 1000 while no session is running,
            // isModeChanging is set so the last-stop callback does not write 0 back. All
            // activities are then finished after 100 ms.
            if (sceneModeType != 1000) {
                if (!FocusData.isFocusing()) {
                    FocusData.isModeChanging = true;
                    ThreadUtils.postMainDelayed(MainApplication.getInstance(),
                            BaseActivity::finishAllActivities, DEFAULT_DELAY_MILLIS);
                }
            }
        }
    }

    /**
     * Watches the system super_powersave_mode_state setting, registered from attachBaseContext for
     * the life of the process.
     */
    private static class PowerSaveObserver extends ContentObserver {
        PowerSaveObserver() {
            super(new Handler(Looper.getMainLooper()));
        }

        @Override
        public void onChange(boolean selfChange) {
            int powerModeType = Settings.System.getInt(getInstance().getContentResolver(),
                    "super_powersave_mode_state", 0);
            Logger.info(TAG, "onChange powerModeType " + powerModeType);
            PackageManager pm = MainApplication.getInstance().getPackageManager();
            final ComponentName focusActivityName = new ComponentName(MainApplication.getInstance(),
                    FocusActivityNew.class);
            // Runs only when the value is 1 and the focus activity is still enabled. Disabling the
            // component first means later change events skip this teardown.
            if (powerModeType == 1
                    && pm.getComponentEnabledSetting(focusActivityName) == PackageManager.COMPONENT_ENABLED_STATE_ENABLED) {
                LauncherUtil.disableComponent(MainApplication.getInstance(), new ComponentName(MainApplication.getInstance(),
                        FocusActivityNew.class));
                FocusModeHelperNew.setFocusState(MainApplication.getInstance(), false);
                AlarmScheduler.cancelFocusNotification(MainApplication.getInstance());
                FocusModeHelperNew.closeFocusMode(MainApplication.getInstance());
                AlarmManager alarmManager = (AlarmManager) MainApplication.getInstance().getSystemService(Context.ALARM_SERVICE);
                alarmManager.cancel(FocusModeHelperNew.getFinishFocusPendingIntent(MainApplication.getInstance()));
                // Uses the current focus id from FocusData; if none is stored it passes -1.
                FocusHistoryRepository.getInstance().deleteById(FocusData.getFocusId());
                FocusModeHelperNew.setSceneModeSetting(0);
                ThreadUtils.postMainDelayed(MainApplication.getInstance(),
                        BaseActivity::finishAllActivities, DEFAULT_DELAY_MILLIS);
            }
        }
    }

    /**
     * Runs only in the main process, so the video copy and config load are not repeated by other
     * processes of the app.
     */
    private void runDeferredTasks() {
        if (FocusModeUtils.isMainProcess(this)) {
            ThreadUtils.submitScheduled(() -> {
                copyVideosToSdcard();
                RusConfigManager.loadConfigFromProvider();
            });
        }
    }

    /**
     * Runs at most once per install state. The COPY_TO_SDCARD flag is set to 1 after the first
     * check whether or not a copy was needed.
     */
    private void copyVideosToSdcard(){
        // 拷贝视频到SDCard
        if (FocusPrefs.getFocusInt(MainApplication.this, "COPY_TO_SDCARD", 0) != 1) {
            long assetsSize = FileUtils.getAssetsSize(sInstance, "videos");
            long sdcardSize = FileUtils.getPathSize(FileUtils.getVideoPath(sInstance));
            // 检查sdcard videos文件目录大小跟assets中videos文件目录大小
            // 如果assets目录的size大于sdcard的大小, 认为没有拷贝或拷贝不完整, 就从assets重新拷贝.
            if (assetsSize > 0L && assetsSize > sdcardSize) {
                // A copy is made only when the assets are non-empty and larger than the target,
                // e.g. 10 MB of assets against 4 MB on storage.
                FileUtils.copyAssetDir(sInstance, "videos", FileUtils.getVideoPath(sInstance));
            }
            FocusPrefs.putFocusValue(MainApplication.this, "COPY_TO_SDCARD", 1);
        }
    }
    public static MainApplication getInstance(){
        return sInstance;
    }

    /**
     * Registers one callbacks object whose activityStartTime survives across activities, so usage
     * time is measured from the first start to the last stop.
     */
    private void registerActivityCallbacks() {
        registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
            private long activityStartTime = 0;
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                Logger.info(OBSERVER, "onActivityCreated");
                observeUiStatus(activity);
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                // When a destroyed activity leaves no started activities, and focus is pending but
                // not active, the focus activity component is disabled.
                if (activityCount == 0 && FocusData.isPending() && !FocusData.isFocusing()) {
                    Logger.debug(OBSERVER, "onActivityDestroyed doDisableComponent");
                    LauncherUtil.disableComponent(MainApplication.getInstance(), new ComponentName(MainApplication.getInstance(),
                            FocusActivityNew.class));
                }
            }

            @Override
            public void onActivityStarted(Activity activity) {
                Logger.info(OBSERVER, "onActivityStarted mActivityCount = " + activityCount);
                // Asks the router whether this activity belongs to the sleep-mode export. If it
                // does, the activity is left out of the count and of the dialog logic.
                ActionBuilder builder = new ActionBuilder(
                        "BreenoSleepModeActivityExport", "isInstanceOf");
                builder.withParams(activity);
                ResponseValue value = ActionRouter.execute(builder.build());
                if (value.getValue() != null && (boolean) value.getValue()) {
                    return;
                }
                // A SplashActivity start also resets the start time and re-runs the dialog and
                // observer registration, even when other activities are already counted.
                if (activityCount == 0 || activity instanceof SplashActivity) {
                    this.activityStartTime = SystemClock.elapsedRealtime();
                    showChangeModeDialog(activity);
                    registerSceneModeObserver();
                }
                activityCount++;
            }

            @Override
            public void onActivityResumed(Activity activity) {

            }

            @Override
            public void onActivityPaused(Activity activity) {

            }

            @Override
            public void onActivityStopped(Activity activity) {
                ActionBuilder builder = new ActionBuilder(
                        "BreenoSleepModeActivityExport", "isInstanceOf");
                builder.withParams(activity);
                ResponseValue value = ActionRouter.execute(builder.build());
                if (value.getValue() != null && (boolean) value.getValue()) {
                    return;
                }

                // The count is decremented here after the same router check as in
                // onActivityStarted.
                activityCount--;
                Logger.debug(OBSERVER, "onActivityStopped: mActivityCount = " + activityCount);
                // The count reaching 0 marks the app going to the background; cleanup and the
                // usage report happen only at this point.
                if (activityCount == 0) {
                    if (changeModeDialog != null && changeModeDialog.isShowing()) {
                        changeModeDialog.dismiss();
                    }

                    try {
                        unregisterSceneModeObserver();
                    } catch (Exception e) {
                        Logger.debug(OBSERVER, "unResignSceneModeChange failed");
                    }
                    int sceneMode = FocusModeHelperNew.getSceneModeSetting(MainApplication.getInstance());
                    Logger.debug(OBSERVER, "isInFocus=" + FocusData.isFocusing() + ", sIsChangeMode="
                            + FocusData.isModeChanging + ", sceneMode=" + sceneMode);

                    // The scene mode is reset from 1000 to 0 only when no session is running and
                    // neither the dialog's cancel path nor the scene observer has set
                    // isModeChanging.
                    if (!FocusData.isFocusing() && !FocusData.isModeChanging &&
                            sceneMode == 1000) {
                        FocusModeHelperNew.setSceneModeSetting(0);
                    }
                    // The flag is cleared after each use, so it only affects one transition to the
                    // background.
                    FocusData.isModeChanging = false;
                    // Reports whole seconds only when more than one second has passed, e.g. 65400
                    // ms is sent as time "65".
                    long duration = SystemClock.elapsedRealtime() - activityStartTime;
                    if (duration > 1000) {
                        Map<String, String> eventMap = new HashMap<>();
                        eventMap.put("time", String.valueOf(duration / 1000));
                        FocusStatistics.trackEventWithMap("event_user_use_time", eventMap);
                    }
                }
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

            }
        });
    }

    /**
     * Applies the current UI status right away, then again on each change while the activity's
     * lifecycle is active. Activities that are not a LifecycleOwner only get the initial value.
     */
    private void observeUiStatus(final Activity activity) {
        // 设置初始化状态
        setOrientationForStatus(activity, ResponsiveUIConfig.getDefault(activity).getUiStatus().getValue());
        // 监听状态变化
        if (activity instanceof LifecycleOwner) {
            ResponsiveUIConfig.getDefault(activity).getUiStatus().observe((LifecycleOwner) activity,
                    new Observer<UIConfig.Status>() {
                @Override
                public void onChanged(UIConfig.Status status) {
                    Logger.debug(TAG, "notify changed");
                    setOrientationForStatus(activity, status);
                }
            });
        } else {
            Logger.info(TAG, activity.getClass().getCanonicalName() + " is not AppCompatActivity");
        }
    }

    /**
     * Unfolded screens follow the user's rotation setting; every other status locks the activity
     * to portrait.
     */
    private void setOrientationForStatus(Activity activity, UIConfig.Status status) {
        int orientation = status == UIConfig.Status.UNFOLD ? ActivityInfo.SCREEN_ORIENTATION_USER : ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
        Logger.debug(TAG, "new UIConfig.Status status = " + status.name());
        activity.setRequestedOrientation(orientation);
    }

    /**
     * When no session is running, a scene mode of 0 or 1000, or one without a name, is switched
     * straight to 1000. Any other mode shows a non-cancelable dialog that asks before switching.
     */
    private void showChangeModeDialog(Activity activity) {
        if (!FocusData.isFocusing()) {
            int sceneMode = FocusModeHelperNew.getSceneModeSetting(activity);
            if (sceneMode == 1000 || sceneMode == 0) {
                FocusModeHelperNew.setSceneModeSetting(1000);
                return;
            }
            String sceneName = FocusModeUtils.getSceneName(activity, sceneMode);
            if (TextUtils.isEmpty(sceneName)) {
                FocusModeHelperNew.setSceneModeSetting(1000);
                return;
            }

            COUIAlertDialog.Builder builder = new COUIAlertDialog.Builder(activity);
            builder.setTitleResId(R.string.change_mode);
            builder.setMessageText(String.format(Locale.getDefault(), activity.getString(R.string.change_mode_content),
                    sceneName, activity.getString(R.string.focus_mode)));
            // On confirm, mode 1001 first sends the on-broadcast. The setting then becomes 1000,
            // and a splash screen resumes the redirect it paused below.
            builder.setPositiveButtonResId(R.string.ok, (dialog, which) -> {
                if (sceneMode == 1001) {
                    sendSmartDriveModeOn(activity);
                }
                FocusModeHelperNew.setSceneModeSetting(1000);
                if (activity instanceof SplashActivity) {
                    ((SplashActivity) activity).scheduleRedirect();
                }
            });
            // Cancel sets isModeChanging and finishes the activity, so the last-stop callback
            // leaves the scene setting unchanged.
            builder.setNegativeButtonResId(R.string.cancel, (dialog, which) -> {
                FocusData.isModeChanging = true;
                activity.finish();
            });
            builder.setCancelableFlag(false);
            changeModeDialog = builder.create();
            changeModeDialog.show();
            // The splash redirect is paused while the dialog waits for an answer.
            if (activity instanceof SplashActivity) {
                ((SplashActivity) activity).cancelRedirect();
            }
        } else {
            // During a session, a different scene mode is only overwritten with 1000 when the
            // stored shutdown flag is set.
            if (FocusModeHelperNew.getSceneModeSetting(MainApplication.this) != 1000) {
                if (FocusData.isShutDown(MainApplication.this)) {
                    FocusModeHelperNew.setSceneModeSetting(1000);
                }
            }
        }
    }

    /**
     * Reuses one observer instance, so unregisterSceneModeObserver can remove the same object.
     */
    public void registerSceneModeObserver() {
        if (sceneModeObserver == null) {
            sceneModeObserver = new SceneModeObserver();
        }
        getContentResolver().registerContentObserver(Settings.Secure.getUriFor("scene_mode_type"), false,
                sceneModeObserver);
    }

    public void unregisterSceneModeObserver() {
        if (sceneModeObserver != null) {
            getContentResolver().unregisterContentObserver(sceneModeObserver);
        }
    }

    /**
     * Sends an explicit broadcast to a fixed package and component, with string extras carrying
     * the switch and source values.
     */
    private void sendSmartDriveModeOn(Context context) {
        Intent intent = new Intent("color.intent.action.SMART_DRIVE_MODE_ON");
        intent.setPackage("com.coloros.smartdrive");
        intent.setComponent(new ComponentName("com.coloros.smartdrive",
                "com.coloros.smartdrive.Receiver"));
        intent.putExtra("smart_drive_switch", "0");
        intent.putExtra("turn_on_from", "1");
        // Only receivers holding the given permission get this broadcast.
        context.sendBroadcast(intent, "oppo.permission.OPPO_COMPONENT_SAFE");
    }

    @Override
    protected void attachBaseContext(Context base) {
        // Any Throwable from module init is swallowed, so startup continues if it fails.
        try {
            ModuleAgentInit.init(this);
        } catch (Throwable e) {
        }
        ApplicationCallbacks.attachBaseContext();
        Logger.info(TAG, "attachBaseContext");
        super.attachBaseContext(base);
        // sInstance is set after the base context is attached and before the router call and
        // observer registration, both of which may use getInstance or the content resolver.
        sInstance = MainApplication.this;
        ActionBuilder builder = new ActionBuilder(
                "FeatureOptionExport", "initFeature");
        builder.withParams(this);
        ActionRouter.execute(builder.build());
        // The power-save observer is registered here and never unregistered, so it stays active
        // for the whole process.
        if (powerSaveObserver == null) {
            powerSaveObserver = new PowerSaveObserver();
        }
        getContentResolver().registerContentObserver(Settings.System.getUriFor("super_powersave_mode_state"),
                false, powerSaveObserver);
    }

    /**
     * True while at least one counted activity is started.
     */
    public boolean hasStartedActivities() {
        return activityCount > 0;
    }

    @Override
    public void onCreate() {
        ApplicationCallbacks.onCreate();
        Logger.info(TAG, "onCreate");
        super.onCreate();

        FocusCrashCatcher.getInstance().register();

        registerShutdownReceiver();
        registerActivityCallbacks();

        // Called after the lifecycle callbacks are registered; the work itself is handed to
        // ThreadUtils.
        runDeferredTasks();

        ActionBuilder builder = new ActionBuilder(
                "SleepModeApplicationExport", "init");
        builder.withParams(this);
        ActionRouter.execute(builder.build());

        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("oplus.intent.action.ROM_UPDATE_CONFIG_SUCCESS");

        // Accepts the config-update broadcast only from senders holding the given permission. It
        // reloads the remote config only when the updated list contains this app's config key.
        registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (intent != null) {
                    ArrayList<String> configList = intent.getStringArrayListExtra("ROM_UPDATE_CONFIG_LIST");
                    Logger.info(TAG, "onReceive RUS = configs " + configList);
                    // A broadcast without the config list extra is ignored.
                    if (configList ==
                            null) {
                        return;
                    }
                    if (configList.contains("apps_focusmode_dynamic_config_list")) {
                        ThreadUtils.submitScheduled(() -> RusConfigManager.loadConfigFromProvider());
                    }
                }
            }
        }, intentFilter, "oplus.permission.OPLUS_COMPONENT_SAFE", null);
    }

    private void registerShutdownReceiver() {
        IntentFilter shutdownFilter = new IntentFilter();
        shutdownFilter.addAction(Intent.ACTION_SHUTDOWN);
        shutdownFilter.addAction(Intent.ACTION_REBOOT);
        registerReceiver(new ShutdownReceiver(), shutdownFilter);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        ApplicationCallbacks.onConfigurationChanged(newConfig);
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        ApplicationCallbacks.onLowMemory();
    }

    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);
        ApplicationCallbacks.onTrimMemory(level);
    }
}
