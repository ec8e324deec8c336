/*
 * Robolectric tests that drive the focus-mode app through the ways the system and other apps reach
 * it: a content provider under two authorities, shutdown and reboot broadcasts, remote config
 * pushed through an update-list provider, uncaught-exception handling, scene-mode lookup and super
 * power saving. Most tests begin with startSession, which repeats the app's own start steps. They
 * then advance the main looper so timers and receivers run, and read back FocusData, FocusPrefs,
 * the history database and the status bar shadow. Screens opened through open are kept in opened
 * so close can destroy them after each test. Database reads and waits go through ThreadUtils'
 * worker with blocking get calls.
 */
package com.coloros.focusmode.system;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.StatusBarManager;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.Settings;
import android.view.View;

import androidx.test.core.app.ApplicationProvider;

import com.coloros.focusmode.FocusData;
import com.coloros.focusmode.R;
import com.coloros.focusmode.activity.FocusActivityNew;
import com.coloros.focusmode.database.entity.FocusHistory;
import com.coloros.focusmode.database.history.FocusHistoryRepository;
import com.coloros.focusmode.helper.FocusModeHelperNew;
import com.coloros.focusmode.prefs.FocusPrefs;
import com.coloros.focusmode.service.SceneScanService;
import com.coloros.focusmode.util.FocusCrashCatcher;
import com.coloros.focusmode.util.FocusModeUtils;
import com.coloros.focusmode.util.ThreadUtils;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowStatusBarManager;
import org.robolectric.shadows.ShadowSystemProperties;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import romupdate.provider.UpdateListProvider;

/** What the app offers other apps and the system: providers, shutdown, remote config, crashes. */
@RunWith(RobolectricTestRunner.class)
public class SystemServicesTest {
    /**
     * Filter name put on every row pushRemoteConfig writes, and the config name the receiver must
     * act on; the push under another_config_list with version 9 changes nothing.
     */
    private static final String CONFIG = "apps_focusmode_dynamic_config_list";
    /**
     * Table of the romupdate provider, which the remote-config tests create in-process with
     * Robolectric.buildContentProvider before writing to it.
     */
    private static final Uri UPDATE_LIST = Uri.parse("content://com.oplus.romupdate.provider.db/update_list");

    private final Application app = ApplicationProvider.getApplicationContext();
    private final ContentResolver resolver = app.getContentResolver();
    /**
     * Each activity opened through open, so close can tear down any that are still alive.
     */
    private final List<ActivityController<?>> opened = new ArrayList<>();

    /** A focus screen left open keeps its timer and receivers into the next test class. */
    @After
    public void close() {
        // Skips activities already destroyed during the test; the rest go through pause, stop and
        // destroy in lifecycle order.
        for (ActivityController<?> c : opened) {
            if (!c.get().isDestroyed()) {
                c.pause().stop().destroy();
            }
        }
    }

    private Activity open(Intent intent) {
        // setup runs create, start and resume, so the screen is live and its timers and receivers
        // run as on a device.
        ActivityController<FocusActivityNew> c = Robolectric.buildActivity(FocusActivityNew.class, intent).setup();
        opened.add(c);
        return c.get();
    }

    /** A ten-minute session as MainActivity starts it: history row, FocusActivityNew enabled as home, focus on. */
    private long startSession() throws Exception {
        // 600_000 ms is the ten minutes; the id returned at the end is read from FocusData after
        // this call and is the key the history checks use.
        FocusData.startFocus(600_000L);
        FocusHistory history = new FocusHistory();
        history.startMillis = System.currentTimeMillis();
        history.durationMillis = 600_000L;
        FocusHistoryRepository.getInstance().insert(history);
        // Blocks until an empty task has run on the worker, so the history insert is done before
        // the session goes on.
        ThreadUtils.submitScheduled(() -> { }).get();
        // Once enabled, FocusActivityNew can resolve the HOME intent, which the shutdown test
        // needs; super power saving must set it back to disabled.
        app.getPackageManager().setComponentEnabledSetting(new ComponentName(app, FocusActivityNew.class),
                PackageManager.COMPONENT_ENABLED_STATE_ENABLED, PackageManager.DONT_KILL_APP);
        FocusModeHelperNew.setFocusState(app, true);
        // 1000 is the scene mode value the tests treat as focus mode (getSceneName(app, 1000)
        // gives the focus_mode string); every teardown path must leave it at 0.
        FocusModeHelperNew.setSceneModeSetting(1000);
        return FocusData.getFocusId();
    }

    private FocusHistory historyRow(long id) throws Exception {
        // Room refuses the main thread; the app's own worker runs the deletes before this read.
        FocusHistory[] row = new FocusHistory[1];
        // The one-element array lets the lambda hand its result out; get blocks until the worker
        // has run it.
        ThreadUtils.submitScheduled(() -> row[0] = FocusHistoryRepository.getInstance().getHistoryById(id)).get();
        return row[0];
    }

    private int statusBarFlags() {
        // The shadow keeps the last flags passed to StatusBarManager.disable; 0 means nothing is
        // disabled.
        ShadowStatusBarManager statusBar = Shadow.extract(app.getSystemService(StatusBarManager.class));
        return statusBar.getDisableFlags();
    }

    @Test
    public void focusStateProviderAnswersUnderBothAuthorities() throws Exception {
        FocusModeHelperNew.setUserAddAppWhiteList(Collections.singletonList("com.example.notes"));
        startSession();
        // 61 seconds of fake time, so had_focus_millis must read about 61_000 (within 500 ms) out
        // of the 600_000 duration.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        // Both authorities must give identical answers.
        for (String authority : new String[]{"com.coloros.focusmode.provider", "com.oplus.focusmode.provider"}) {
            Uri focusData = Uri.parse("content://" + authority + "/focus_data");
            // The provider is read-only: insert gives null and update and delete report 0 rows.
            assertNull(resolver.insert(focusData, new ContentValues()));
            assertEquals(0, resolver.update(focusData, new ContentValues(), null, null));
            assertEquals(0, resolver.delete(focusData, null, null));
            try (Cursor row = resolver.query(focusData, null, null, null, null)) {
                assertTrue(row.moveToFirst());
                assertEquals(1, row.getCount());
                assertEquals(1, row.getInt(row.getColumnIndexOrThrow("is_in_focus")));
                assertEquals(600_000L, row.getLong(row.getColumnIndexOrThrow("duration")));
                assertEquals(61_000L, row.getLong(row.getColumnIndexOrThrow("had_focus_millis")), 500);
                assertEquals(0, row.getInt(row.getColumnIndexOrThrow("stop")));
            }
            try (Cursor apps = resolver.query(Uri.parse("content://" + authority + "/while_list_apps"),
                    null, null, null, null)) {
                assertTrue(apps.moveToFirst());
                // The whole white list comes back as one JSON array string in the first column.
                assertEquals("[\"com.example.notes\"]", apps.getString(0));
            }
            // The history path is not served, so no cursor comes back.
            assertNull(resolver.query(Uri.parse("content://" + authority + "/history"), null, null, null, null));
        }
    }

    @Test
    public void shutdownKeepsElapsedTimeAndFocusResumesAsHomeWithoutCountdown() throws Exception {
        // With this property at 1 a shutdown keeps the session for the next start; the reboot test
        // leaves it unset and the session ends instead.
        ShadowSystemProperties.override("persist.sys.q.focusmode", "1");
        // Strict mode is on for this session, and with it status bar expansion must be disabled
        // once focus starts.
        FocusModeHelperNew.setAllowStrictMode(app, true);
        startSession();
        assertEquals(StatusBarManager.DISABLE_EXPAND, statusBarFlags());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));

        // Shutdown must clear the status bar flags, save the 5 s elapsed under HAD_FOCUS_MILLIS,
        // mark the session as shut down and reset scene mode to 0.
        app.sendBroadcast(new Intent(Intent.ACTION_SHUTDOWN));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, statusBarFlags());
        assertEquals(5_000L, FocusPrefs.getFocusLong(app, "HAD_FOCUS_MILLIS", -1L), 500);
        assertTrue(FocusData.isShutDown(app));
        assertEquals(0, FocusModeHelperNew.getSceneModeSetting(app));

        // The device is off for 20 minutes and the process starts afresh: FocusData's memory is gone.
        SystemClock.sleep(20 * 60_000);
        // Zeroes the static fields a new process would start with, so the resumed elapsed time can
        // only come from what shutdown saved in preferences.
        for (String field : new String[]{"durationMillis", "hadFocusMillis", "endTimeMillis"}) {
            ReflectionHelpers.setStaticField(FocusData.class, field, 0L);
        }
        ReflectionHelpers.setStaticField(FocusData.class, "isFocusing", false);
        // HOME intent limited to this package; it must resolve to FocusActivityNew, which
        // startSession enabled.
        Intent home = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME).setPackage(app.getPackageName());
        ResolveInfo homeInfo = app.getPackageManager().resolveActivity(home, 0);
        assertEquals(FocusActivityNew.class.getName(), homeInfo.activityInfo.name);
        Activity screen = open(home.setClassName(app, homeInfo.activityInfo.name));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

        long elapsed = FocusData.getHadFocusMillis();
        // 5 s saved plus about 1 s idled after reopening, so the 20 minutes the device was off
        // must not be counted.
        assertTrue("elapsed " + elapsed, elapsed >= 5_000L && elapsed < 8_000L);
        assertTrue(FocusData.isFocusing());
        // The countdown toast stays hidden: the session resumes directly rather than starting
        // over.
        assertEquals(View.GONE, screen.findViewById(R.id.ll_toast_root).getVisibility());
        assertEquals(1000, FocusModeHelperNew.getSceneModeSetting(app));
    }

    @Test
    public void rebootWithoutFocusModeSupportEndsSessionAndDeletesItsRow() throws Exception {
        long id = startSession();
        // The row exists before the reboot, so the null read after it shows the broadcast deleted
        // it.
        assertTrue(historyRow(id) != null);
        app.sendBroadcast(new Intent(Intent.ACTION_REBOOT));
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(FocusData.isFocusing());
        assertFalse(FocusData.isShutDown(app));
        assertNull(historyRow(id));
        assertEquals(0, FocusModeHelperNew.getSceneModeSetting(app));
    }

    private void pushRemoteConfig(int version, String xml, String configName) throws Exception {
        ContentValues row = new ContentValues();
        row.put("filtername", CONFIG);
        row.put("version", version);
        row.put("xml", xml);
        // Clearing first leaves exactly one row for the filter, so each push is read without the
        // earlier ones.
        resolver.delete(UPDATE_LIST, null, null);
        resolver.insert(UPDATE_LIST, row);
        Intent intent = new Intent("oplus.intent.action.ROM_UPDATE_CONFIG_SUCCESS");
        // The success broadcast names which configs changed; only a name equal to CONFIG should
        // make the app read the row.
        intent.putStringArrayListExtra("ROM_UPDATE_CONFIG_LIST", new ArrayList<>(Arrays.asList(configName)));
        app.sendBroadcast(intent);
        shadowOf(Looper.getMainLooper()).idle();
        // The main looper runs the receiver; blocking on the worker afterwards waits for any work
        // it handed on there.
        ThreadUtils.submitScheduled(() -> { }).get();
    }

    private static String configXml(String lockTaskPackage, String overlayPackage) {
        // A null lockTaskPackage gives an empty lock-task list, e.g. configXml(null, "x") yields
        // <config><locktask_white_list></locktask_white_list><overlay_white_list><package
        // name="x"/></overlay_white_list></config>.
        return "<config><locktask_white_list>"
                + (lockTaskPackage == null ? "" : "<package name=\"" + lockTaskPackage + "\"/>")
                + "</locktask_white_list><overlay_white_list><package name=\"" + overlayPackage + "\"/>"
                + "</overlay_white_list></config>";
    }

    private Set<String> stored(String key) {
        // Copied into a HashSet so equals against a singleton set compares contents only.
        return new HashSet<>(FocusPrefs.getFocusStringSet(app, key, new HashSet<>()));
    }

    @Test
    public void remoteConfigBroadcastStoresBothWhitelists() throws Exception {
        // Registers the provider under UPDATE_LIST's authority so the resolver calls below reach
        // it.
        Robolectric.buildContentProvider(UpdateListProvider.class).create("com.oplus.romupdate.provider.db");
        pushRemoteConfig(1, configXml("com.example.maps", "com.example.bubble"), CONFIG);
        assertEquals(Arrays.asList("com.example.maps"), FocusModeHelperNew.getLockTaskWhiteList(app));
        assertEquals(Collections.singleton("com.example.bubble"), stored("OVERLAY_WHITE_LIST"));
        assertEquals(1, FocusPrefs.getFocusInt(app, "RUS_CONFIG_VERSION", 0));
    }

    @Test
    public void remoteConfigNeedsNewerVersionAndAnEmptyListKeepsTheStoredOne() throws Exception {
        Robolectric.buildContentProvider(UpdateListProvider.class).create("com.oplus.romupdate.provider.db");
        // Version 3 is stored; a second 3 and a lower 2 must be ignored, and so must version 9
        // sent under another config name.
        pushRemoteConfig(3, configXml("com.example.maps", "com.example.bubble"), CONFIG);
        pushRemoteConfig(3, configXml("com.example.same", "com.example.same"), CONFIG);
        pushRemoteConfig(2, configXml("com.example.old", "com.example.old"), CONFIG);
        pushRemoteConfig(9, configXml("com.example.other", "com.example.other"), "another_config_list");
        assertEquals(Collections.singleton("com.example.maps"), stored("LOCK_TASK_WHITE_LIST"));
        assertEquals(Collections.singleton("com.example.bubble"), stored("OVERLAY_WHITE_LIST"));

        // Version 4 with an empty lock-task list: the stored lock list stays, the overlay list is
        // replaced and 4 becomes the stored version.
        pushRemoteConfig(4, configXml(null, "com.example.newer"), CONFIG);
        assertEquals(Collections.singleton("com.example.maps"), stored("LOCK_TASK_WHITE_LIST"));
        assertEquals(Collections.singleton("com.example.newer"), stored("OVERLAY_WHITE_LIST"));
        assertEquals(4, FocusPrefs.getFocusInt(app, "RUS_CONFIG_VERSION", 0));
    }

    private static void crashOnAThread() throws InterruptedException {
        // An exception thrown on a plain thread reaches the default uncaught handler, which
        // register is expected to have replaced with the catcher.
        Thread thread = new Thread(() -> {
            throw new IllegalStateException("crash during focus");
        });
        thread.start();
        thread.join();
    }

    @Test
    public void crashDuringSessionSavesElapsedTimeAndARepeatWithinTheMinuteEndsFocus() throws Exception {
        ShadowSystemProperties.override("persist.sys.q.focusmode", "1");
        // As in a fresh process: the runtime's handler is in place before MainApplication registers
        // the catcher (earlier tests' applications registered it on top of itself).
        List<Throwable> handedOn = new ArrayList<>();
        // A recording handler sits in the runtime's place before register, so the catcher has a
        // previous handler to pass crashes to; handedOn collects them.
        Thread.setDefaultUncaughtExceptionHandler((thread, ex) -> handedOn.add(ex));
        FocusCrashCatcher.getInstance().register();
        try {
            startSession();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(7));
            // Both crashes must fall in the same minute of the day (minute 0 holds no record).
            while (Calendar.getInstance().get(Calendar.SECOND) >= 58
                    || Calendar.getInstance().get(Calendar.HOUR_OF_DAY) * 60 + Calendar.getInstance().get(Calendar.MINUTE) == 0) {
                // From second 58 on, too little time is left for both crashes before the minute
                // turns, so the loop sleeps until a new minute begins.
                Thread.sleep(1_000);
            }
            crashOnAThread();
            // First crash: focus goes on, but the status bar is cleared, the 7 s elapsed is saved
            // and scene mode drops to 0.
            assertTrue(FocusData.isFocusing());
            assertEquals(0, statusBarFlags());
            assertEquals(7_000L, FocusPrefs.getFocusLong(app, "HAD_FOCUS_MILLIS", -1L), 500);
            assertEquals(0, FocusModeHelperNew.getSceneModeSetting(app));

            // Sets scene mode back so the second crash's reset to 0 is visible.
            FocusModeHelperNew.setSceneModeSetting(1000);
            crashOnAThread();
            // A second crash within the same minute ends the session.
            assertFalse(FocusData.isFocusing());
            assertEquals(0, FocusModeHelperNew.getSceneModeSetting(app));
            // The catcher passed both crashes on to the previous handler.
            assertEquals(2, handedOn.size());
        } finally {
            // Clears the recording handler so later tests do not inherit it.
            Thread.setDefaultUncaughtExceptionHandler(null);
        }
    }

    @Test
    public void sceneScanServiceNamesFocusModeToOtherSceneModes() {
        // Exactly one service must answer the scan action, and it must be this app's
        // SceneScanService.
        List<ResolveInfo> services = app.getPackageManager().queryIntentServices(
                new Intent("com.coloros.scenemode.scan.service"), PackageManager.GET_META_DATA);
        assertEquals(1, services.size());
        assertEquals(SceneScanService.class.getName(), services.get(0).serviceInfo.name);
        assertEquals(app.getString(R.string.focus_mode), FocusModeUtils.getSceneName(app, 1000));
    }

    @Test
    public void superPowerSavingTearsTheSessionDownAndClosesEveryScreen() throws Exception {
        long id = startSession();
        Activity screen = open(null);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

        // Writing the setting turns super power saving on; the app's observer acts once the looper
        // runs.
        Settings.System.putInt(resolver, "super_powersave_mode_state", 1);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertFalse(FocusData.isFocusing());
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_DISABLED, app.getPackageManager()
                .getComponentEnabledSetting(new ComponentName(app, FocusActivityNew.class)));
        assertNull(historyRow(id));
        assertEquals(0, FocusModeHelperNew.getSceneModeSetting(app));
        // The open focus screen must be finishing, besides the session, home component, history
        // row and scene mode being reset.
        assertTrue(screen.isFinishing());
    }
}
