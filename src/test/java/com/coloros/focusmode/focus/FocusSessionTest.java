/*
 * Robolectric tests that run whole focus sessions. Each test starts MainActivity, presses start
 * and builds the FocusActivityNew it asked for. It then checks timer text, progress, alarms,
 * notifications, secure settings, package restrictions, the confine mode manager's private fields,
 * dialogs and the float bar. The main looper is driven with idle. The app's worker threads are
 * waited on either by submitting an empty task to the same executor or by polling with await.
 * device() resets the statics that hold a session, and close() destroys the screens so the timer
 * thread stops.
 */
package com.coloros.focusmode.focus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlarmManager;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.StatusBarManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.OplusWindowInfo;
import android.view.OplusWindowManager;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.test.core.app.ApplicationProvider;

import com.coloros.focusmode.FocusData;
import com.coloros.focusmode.R;
import com.coloros.focusmode.TextViews;
import com.coloros.focusmode.activity.BaseActivity;
import com.coloros.focusmode.activity.FocusActivityNew;
import com.coloros.focusmode.activity.MainActivity;
import com.coloros.focusmode.database.entity.FocusHistory;
import com.coloros.focusmode.database.history.FocusHistoryRepository;
import com.coloros.focusmode.fragment.FocusFinishShareFragment;
import com.coloros.focusmode.fragment.FocusFragment;
import com.coloros.focusmode.helper.FocusModeHelperNew;
import com.coloros.focusmode.prefs.FocusPrefs;
import com.coloros.focusmode.util.FocusModeUtils;
import com.coloros.focusmode.util.ThreadUtils;
import com.heytap.addon.confinemode.OplusConfineModeManager;
import com.torbevan.floatwindow.views.FloatBarView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowStatusBarManager;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowSystemProperties;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.function.BooleanSupplier;

/** A focus session on a device with focus mode, started from MainActivity's start button. */
@RunWith(RobolectricTestRunner.class)
public class FocusSessionTest {
    /**
     * Test-only package names; install gives them a label and a launcher activity.
     */
    private static final String NOTES = "org.example.notes";
    private static final String MAPS = "org.example.maps";

    /**
     * Application context shared by all helpers; system services and their shadows are reached
     * through it.
     */
    private final Context app = ApplicationProvider.getApplicationContext();
    private ActivityController<MainActivity> main;
    private ActivityController<FocusActivityNew> focus;
    private FocusActivityNew activity;

    @Before
    public void device() {
        // Reports focus mode as available through the overridden system property before any screen
        // is built.
        ShadowSystemProperties.override("persist.sys.q.focusmode", "1");
        // The app keeps its session in statics; a new process starts without them.
        ReflectionHelpers.setStaticField(FocusModeHelperNew.class, "hasUserWhiteList", false);
        ReflectionHelpers.setStaticField(FocusData.class, "atmosphere", -1);
        ReflectionHelpers.setStaticField(FocusData.class, "focusId", -1L);
        ((List<?>) ReflectionHelpers.getStaticField(BaseActivity.class, "activities")).clear();
    }

    @After
    public void close() {
        // Destroying the screens stops the session's timer thread.
        for (ActivityController<?> c : new ActivityController<?>[] {focus, main}) {
            if (c != null && !c.get().isDestroyed()) {
                c.pause().stop().destroy();
            }
        }
    }

    /** Presses start on MainActivity and opens the FocusActivityNew it asks for. */
    private void start() {
        main = Robolectric.buildActivity(MainActivity.class).setup();
        // Without this wait the click would be dropped and getNextStartedActivity would return
        // null.
        idle(Duration.ofSeconds(2)); // a start within 2 s of the last one is ignored
        main.get().findViewById(R.id.btn_start).performClick();
        Intent next = shadowOf(main.get()).getNextStartedActivity();
        assertEquals(FocusActivityNew.class.getName(), next.getComponent().getClassName());
        // setup runs create, start, resume and visible with the intent MainActivity sent, as the
        // system would.
        focus = Robolectric.buildActivity(FocusActivityNew.class, next).setup();
        activity = focus.get();
    }

    private static void idle(Duration duration) {
        shadowOf(Looper.getMainLooper()).idleFor(duration);
    }

    /** Lets the app's worker threads (timer, list loading) post to the main thread, then runs it. */
    private static void await(BooleanSupplier done) throws InterruptedException {
        // Polls up to 100 times, 50 ms apart, which is about 5 s before the final assert fails.
        // Each round also runs whatever the workers posted to the main looper.
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
            idle(Duration.ZERO);
        }
        assertTrue(done.getAsBoolean());
    }

    /** The session's history row, read once the app's database worker is done. */
    private static FocusHistory row(long id) throws Exception {
        // Waits for an empty task placed on the app's scheduled executor after the session's own
        // work. The read then runs on a separate thread, off the main thread.
        ThreadUtils.submitScheduled(() -> { }).get();
        return Executors.newSingleThreadExecutor().submit(
                () -> FocusHistoryRepository.getInstance().getHistoryById(id)).get();
    }

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private void click(int id) {
        activity.findViewById(id).performClick();
        // The idle also runs whatever the click posted.
        idle(Duration.ofMillis(600)); // clicks on one view are taken 500 ms apart
    }

    private Notification notification(int id) {
        return shadowOf(app.getSystemService(NotificationManager.class)).getNotification(id);
    }

    private ScheduledAlarm alarm() {
        List<ScheduledAlarm> alarms = shadowOf(app.getSystemService(AlarmManager.class)).getScheduledAlarms();
        // Only the first scheduled alarm is looked at; the result is null when none is set, which
        // the pause and exit tests assert.
        return alarms.isEmpty() ? null : alarms.get(0);
    }

    /**
     * Registers pkg with a label and a launcher activity pkg.Home that answers MAIN with LAUNCHER,
     * so the app can list and start it.
     */
    private void install(String pkg, String label) {
        ShadowPackageManager pm = shadowOf(app.getPackageManager());
        ApplicationInfo info = new ApplicationInfo();
        info.packageName = pkg;
        info.nonLocalizedLabel = label;
        PackageInfo packageInfo = new PackageInfo();
        packageInfo.packageName = pkg;
        packageInfo.applicationInfo = info;
        pm.installPackage(packageInfo);
        ComponentName launcher = new ComponentName(pkg, pkg + ".Home");
        pm.addActivityIfNotPresent(launcher);
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        pm.addIntentFilterForActivity(launcher, filter);
    }

    private FloatBarView floatBar() {
        // The float bar is added through the window manager, not to an activity, so it is found
        // among the views the window manager shadow holds.
        ShadowWindowManagerImpl wm = Shadow.extract(app.getSystemService(WindowManager.class));
        for (View view : wm.getViews()) {
            if (view instanceof FloatBarView) {
                return (FloatBarView) view;
            }
        }
        return null;
    }

    @Test
    public void sessionRunsFromTheStartButton() throws Exception {
        install(NOTES, "Notes");
        start();
        // Moves the clock 65 s into the session; the await below lets the timer thread catch up
        // with it.
        idle(Duration.ofSeconds(65));
        await(() -> text(R.id.tv_focus_time).equals(FocusModeUtils.formatDuration(FocusData.getHadFocusMillis())));
        // Waits for an empty task on the single executor, so work queued before it has been picked
        // up before the state checks.
        ThreadUtils.submitSingle(() -> { }).get();

        // focus state: settings keys, status bar, home role, notifications of launcher apps
        assertEquals(1, Settings.Secure.getInt(app.getContentResolver(), "focusmode_switch", 0));
        assertEquals(1, Settings.Secure.getInt(app.getContentResolver(), "focusmode_switch_new", 0));
        assertEquals(StatusBarManager.DISABLE_EXPAND, ((ShadowStatusBarManager) Shadow.extract(
                app.getSystemService(StatusBarManager.class))).getDisableFlags());
        assertEquals(PackageManager.RESTRICTION_HIDE_NOTIFICATIONS,
                shadowOf(app.getPackageManager()).getDistractingPackageRestrictions(NOTES));
        // focus mode: interception on, with the permit list
        OplusConfineModeManager confine = OplusConfineModeManager.getInstance();
        // Reads the confine mode manager's private fields instead of calling into it. The mode
        // value must equal 1 << 4 as written, and the app's own package must be in the permit list
        // under keys 4 and 5.
        assertEquals(1 << 4, (int) ReflectionHelpers.getField(confine, "confineModes"));
        Map<Integer, Map<Integer, List<String>>> permits = ReflectionHelpers.getField(confine, "permitLists");
        assertTrue(permits.get(4).get(5).contains(app.getPackageName()));

        assertEquals(app.getString(R.string.default_theme), text(R.id.tv_theme));
        // Accepts 01:05 or 01:06, since the timer may differ from the 65 s idle by one tick; the
        // text doubles as the failure message.
        assertTrue(text(R.id.tv_focus_time), text(R.id.tv_focus_time).matches("01:0[56]"));
        float progress = ReflectionHelpers.getField(activity.findViewById(R.id.circle_progress), "progress");
        // After about 66 s of a 50 minute (3000 s) session the progress is 66 / 3000 = 0.022, with
        // 1 s of tolerance.
        assertEquals(66 / 3000f, progress, 1 / 3000f);
        assertEquals("50 min", text(R.id.tv_total_time));
        // The notification with id 10061 carries the session title and its state text;
        // pauseAndContinue sees that text change.
        Notification ongoing = notification(10061);
        assertEquals("Focus for 50 min", ongoing.extras.getString(Notification.EXTRA_TITLE));
        assertEquals(app.getString(R.string.do_focus), ongoing.extras.getString(Notification.EXTRA_TEXT));
        ScheduledAlarm alarm = alarm();
        assertEquals(AlarmManager.ELAPSED_REALTIME_WAKEUP, alarm.getType());
        assertTrue(alarm.isAllowWhileIdle());
        // The trigger time is now plus what is left of the 50 minutes: 3,000,000 ms minus the time
        // already focused, within 1 s.
        assertEquals(SystemClock.elapsedRealtime() + 50 * 60_000L - FocusData.getHadFocusMillis(),
                alarm.getTriggerAtMs(), 1000);
    }

    @Test
    public void pauseAndContinue() throws Exception {
        start();
        idle(Duration.ofSeconds(10));
        // Lets the session's history row exist before the pause updates it.
        ThreadUtils.submitScheduled(() -> { }).get();

        click(R.id.btn_stop);
        assertEquals(app.getString(R.string.focus_continue), text(R.id.btn_stop));
        assertNull(alarm());
        assertEquals(app.getString(R.string.stop_focus), notification(10061).extras.getString(Notification.EXTRA_TEXT));
        // One pause raises the row's stop count to 1.
        assertEquals(1, row(FocusData.getFocusId()).stopCount);

        // Continue is clicked without the 600 ms idle, so the checks before the 300 ms idle see
        // the state before it takes effect, with no alarm yet.
        activity.findViewById(R.id.btn_stop).performClick();
        assertNull(alarm());
        idle(Duration.ofMillis(300));
        assertEquals(app.getString(R.string.stop), text(R.id.btn_stop));
        assertNotNull(alarm());
        assertEquals(app.getString(R.string.do_focus), notification(10061).extras.getString(Notification.EXTRA_TEXT));
        assertTrue(FocusData.isFocusing());
    }

    @Test
    public void elapsedTimeProgressAndEndTimeAcrossPause() throws Exception {
        start();
        idle(Duration.ofSeconds(75));
        // at the pause, the elapsed time is what was focused until then
        long elapsed = 3_000_000L - (alarm().getTriggerAtMs() - SystemClock.elapsedRealtime());
        click(R.id.btn_stop);
        assertEquals(elapsed, FocusData.getHadFocusMillis(), 50);
        elapsed = FocusData.getHadFocusMillis();
        // Ten paused minutes must not count toward the elapsed time.
        idle(Duration.ofMinutes(10));
        // paused: neither elapsed time nor progress move
        assertEquals(elapsed, FocusData.getHadFocusMillis());
        // While paused, progress is exactly elapsed / 3,000,000; for example, 75,000 ms gives
        // 0.025.
        assertEquals(elapsed / 3_000_000f, FocusData.getFocusProgress(), 0f);

        // it goes on 300 ms after continue, with the end moved on by the time paused
        activity.findViewById(R.id.btn_stop).performClick();
        idle(Duration.ofMillis(300));
        assertEquals(elapsed, FocusData.getHadFocusMillis(), 50);
        // The new end is now + 3,000,000 - elapsed, so the 10 paused minutes pushed it later.
        assertEquals(SystemClock.elapsedRealtime() + 3_000_000L - elapsed, alarm().getTriggerAtMs(), 50);
        idle(Duration.ofSeconds(5));
        await(() -> text(R.id.tv_focus_time).equals(FocusModeUtils.formatDuration(FocusData.getHadFocusMillis())));
        // Five more seconds are added on top, within 50 ms.
        assertEquals(elapsed + 5000, FocusData.getHadFocusMillis(), 50);
        float progress = ReflectionHelpers.getField(activity.findViewById(R.id.circle_progress), "progress");
        assertEquals((elapsed + 5000) / 3_000_000f, progress, 50 / 3_000_000f);
    }

    @Test
    public void exitEarly() throws Exception {
        start();
        idle(Duration.ofSeconds(10));
        // Lets the history row be written, so its deletion can be checked after exit.
        ThreadUtils.submitScheduled(() -> { }).get();
        long id = FocusData.getFocusId();

        click(R.id.btn_exit);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // Cancel on the confirm dialog closes it and leaves the session running.
        TextViews.withText(dialog.getWindow().getDecorView(), app.getString(R.string.cancel)).performClick();
        idle(Duration.ofMillis(100));
        assertFalse(dialog.isShowing());
        assertFalse(activity.isFinishing());
        assertTrue(FocusData.isFocusing());

        click(R.id.btn_exit);
        dialog = ShadowDialog.getLatestDialog();
        // Exit ends the session: the screen finishes, MainActivity is started, no finish share
        // fragment is shown and the history row is deleted.
        TextViews.withText(dialog.getWindow().getDecorView(), app.getString(R.string.exit)).performClick();
        idle(Duration.ofMillis(100));
        assertTrue(activity.isFinishing());
        assertEquals(MainActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertFalse(activity.getSupportFragmentManager().findFragmentById(R.id.frame_focus)
                instanceof FocusFinishShareFragment);
        assertNull(row(id));
        // Afterwards the confine modes are back to 0, the switch setting is off, and notification
        // 10061 and the alarm are gone.
        assertEquals(0, (int) ReflectionHelpers.getField(OplusConfineModeManager.getInstance(), "confineModes"));
        assertEquals(0, Settings.Secure.getInt(app.getContentResolver(), "focusmode_switch", 0));
        assertNull(notification(10061));
        assertNull(alarm());
    }

    @Test
    public void exitMessageByElapsedTime() {
        start();
        // Right after start the exit dialog carries the short-session message; after 60 more
        // seconds it carries the long-session one.
        click(R.id.btn_exit);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull(TextViews.withText(dialog.getWindow().getDecorView(), app.getString(R.string.exit_facous_short)));
        dialog.dismiss();
        idle(Duration.ofSeconds(60));
        click(R.id.btn_exit);
        dialog = ShadowDialog.getLatestDialog();
        assertNotNull(TextViews.withText(dialog.getWindow().getDecorView(), app.getString(R.string.exit_focus_long)));
    }

    @Test
    public void atmosphereChangesDuringFocus() {
        // The device's decoder: every sound opens as a 10 s clip.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(10_000, 0));
        start();
        click(R.id.tv_atmosphere);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.cl_choice_atmo).getVisibility());
        for (int option : new int[] {R.id.tv_atmo_no, R.id.tv_atmo_wave, R.id.tv_atmo_summer, R.id.tv_atmo_field}) {
            assertEquals(View.VISIBLE, activity.findViewById(option).getVisibility());
        }
        click(R.id.tv_atmo_wave);
        assertEquals(app.getString(R.string.wave), text(R.id.tv_atmosphere));
        // Choosing wave sets the atmosphere to 1, gives the video view R.raw.wave and a wave media
        // path, and swaps the placeholder background to bg_wave.
        assertEquals(1, FocusData.getAtmosphere());
        View video = activity.findViewById(R.id.videoView);
        assertEquals(R.raw.wave, (int) ReflectionHelpers.getField(video, "musicId"));
        assertTrue(ReflectionHelpers.<String>getField(video, "mediaPath").contains("wave"));
        assertEquals(R.drawable.bg_wave, shadowOf(activity.findViewById(R.id.view_placeholder).getBackground())
                .getCreatedFromResId());
        // MainActivity heard of it and shows the same atmosphere
        assertEquals(app.getString(R.string.wave),
                ((TextView) main.get().findViewById(R.id.tv_atmosphere)).getText().toString());
    }

    @Test
    public void strictModeCountdownThenStopAndEmergency() {
        // In strict mode the bottom buttons are hidden and a 15 s countdown shows. Once it ends,
        // the countdown goes and the stop copy and emergency buttons appear.
        FocusModeHelperNew.setAllowStrictMode(app, true);
        start();
        assertEquals(View.GONE, activity.findViewById(R.id.ll_btn_bottom).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.ll_toast_root).getVisibility());
        assertTrue(text(R.id.tv_toast_button), text(R.id.tv_toast_button).contains("15 s"));
        idle(Duration.ofSeconds(15));
        assertEquals(View.GONE, activity.findViewById(R.id.ll_toast_root).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.btn_stop_copy).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.btn_emergency).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.ll_btn_bottom).getVisibility());
    }

    @Test
    public void strictModeRevertEndsSession() throws Exception {
        FocusModeHelperNew.setAllowStrictMode(app, true);
        start();
        ThreadUtils.submitScheduled(() -> { }).get();
        long id = FocusData.getFocusId();
        // Tapping the countdown button while it runs undoes the start: the screen finishes,
        // focusing stops and the row is deleted.
        click(R.id.tv_toast_button);
        assertTrue(activity.isFinishing());
        assertFalse(FocusData.isFocusing());
        assertNull(row(id));
    }

    @Test
    public void countdownLengthBySessionCount() {
        FocusModeHelperNew.setAllowStrictMode(app, true);
        // At count 2 the start raises the count to 3 and still counts 15 s; the next start, at
        // count 3, counts only 5 s.
        FocusPrefs.putFocusValue(app, "START_FOCUS_COUNT", 2);
        start();
        assertTrue(text(R.id.tv_toast_button), text(R.id.tv_toast_button).contains("15 s"));
        assertEquals(3, FocusPrefs.getFocusInt(app, "START_FOCUS_COUNT", 0));
        // close() is called here to end the first session before the second start.
        close();

        start();
        assertTrue(text(R.id.tv_toast_button), text(R.id.tv_toast_button).contains("5 s"));
        idle(Duration.ofSeconds(2));
        // a screen built again goes on from what was left
        focus.recreate();
        activity = focus.get();
        idle(Duration.ofMillis(10));
        assertTrue(text(R.id.tv_toast_button), text(R.id.tv_toast_button).contains("3 s"));
        // The count stays 3 after the second start and the recreate.
        assertEquals(3, FocusPrefs.getFocusInt(app, "START_FOCUS_COUNT", 0));
    }

    @Test
    public void emergencyCallAsksForPhonePermissionFirst() {
        FocusModeHelperNew.setAllowStrictMode(app, true);
        start();
        idle(Duration.ofSeconds(15));
        activity.findViewById(R.id.btn_emergency).performClick();
        // Emergency first asks for the phone state permission. Robolectric records both the
        // request and the permission activity it starts, and nothing else has started yet.
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertEquals(Arrays.asList(Manifest.permission.READ_PHONE_STATE), Arrays.asList(request.requestedPermissions));
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, shadowOf(activity).getNextStartedActivity().getAction());
        assertNull(shadowOf(activity).getNextStartedActivity());

        shadowOf(activity).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        // The result is delivered by hand because Robolectric does not call back after granting.
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[] {PackageManager.PERMISSION_GRANTED});
        idle(Duration.ofMillis(10));
        // Once the permission is granted, the result callback starts the emergency dial action.
        assertEquals("android.intent.action.DIAL_EMERGENCY", shadowOf(activity).getNextStartedActivity().getAction());
    }

    @Test
    public void floatBarLaunchesWhitelistedApps() throws Exception {
        install(NOTES, "Notes");
        install(MAPS, "Maps");
        // Notes has no launcher activity; another whitelisted app was removed since
        shadowOf(app.getPackageManager()).removeActivity(new ComponentName(NOTES, NOTES + ".Home"));
        FocusModeHelperNew.setAllowStrictMode(app, true);
        FocusModeHelperNew.setUserAddAppWhiteList(Arrays.asList(NOTES, MAPS, "org.example.removed"));
        start();
        idle(Duration.ofSeconds(1));
        Map<Integer, Map<Integer, List<String>>> permits =
                ReflectionHelpers.getField(OplusConfineModeManager.getInstance(), "permitLists");
        // Both installed packages are permitted; the list shows 2 items without the removed one,
        // while the stored whitelist keeps all 3.
        assertTrue(permits.get(4).get(5).containsAll(Arrays.asList(NOTES, MAPS)));
        FloatBarView bar = floatBar();
        assertNotNull(bar);
        RecyclerView list = bar.findViewById(R.id.recycler_view_app_list);
        // The adapter is set from a worker thread, so the test polls for it.
        await(() -> list.getAdapter() != null);
        assertEquals(2, list.getAdapter().getItemCount());
        assertEquals(3, FocusPrefs.getFocusStringSet(app, "USER_ADD_APP_WHITE_LIST", new HashSet<>()).size());

        expand(bar);
        assertEquals(View.VISIBLE, list.getVisibility());
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            View item = list.getChildAt(i);
            names.add(((TextView) item.findViewById(R.id.tv_app_title)).getText().toString());
            assertNotNull(((ImageView) item.findViewById(R.id.iv_app_icon)).getDrawable());
        }
        assertTrue(names.toString(), names.containsAll(Arrays.asList("Notes", "Maps")));

        View maps = list.getChildAt(names.indexOf("Maps"));
        maps.performClick();
        Intent launched = shadowOf((android.app.Application) app).getNextStartedActivity();
        assertEquals(new ComponentName(MAPS, MAPS + ".Home"), launched.getComponent());
        idle(Duration.ofSeconds(1));
        // Launching an app collapses the list to INVISIBLE.
        assertEquals(View.INVISIBLE, list.getVisibility());

        // with no launcher activity, the start still goes to Notes alone
        expand(bar);
        list.getChildAt(names.indexOf("Notes")).performClick();
        launched = shadowOf((android.app.Application) app).getNextStartedActivity();
        // With no launcher activity the intent names only the package and carries no component.
        assertEquals(NOTES, launched.getPackage());
        assertNull(launched.getComponent());
    }

    /** Taps the float bar's edge panel, which opens its app list. */
    private static void expand(FloatBarView bar) {
        View edge = bar.findViewById(R.id.rcv_edge_panel);
        int[] at = new int[2];
        edge.getLocationOnScreen(at);
        // Centre of the edge panel in screen coordinates; a down and an up at the same point make
        // a tap.
        float x = at[0] + edge.getWidth() / 2f;
        float y = at[1] + edge.getHeight() / 2f;
        bar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x, y, 0));
        idle(Duration.ofSeconds(1));
    }

    @Test
    public void floatingAppsOutsideTheWhitelistAreCleared() {
        // Static list of visible windows that the window manager reports. It is filled before
        // start and emptied in finally, so other tests see none.
        List<OplusWindowInfo> windows = ReflectionHelpers.getStaticField(OplusWindowManager.class, "visibleWindows");
        for (String pkg : new String[] {NOTES, MAPS}) {
            OplusWindowInfo window = new OplusWindowInfo();
            window.packageName = pkg;
            window.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
            windows.add(window);
        }
        FocusModeHelperNew.setUserAddAppWhiteList(Arrays.asList(NOTES));
        try {
            start();
        } finally {
            windows.clear();
        }
        Intent clear = null;
        // Drains every started service and keeps the last clear request among them.
        for (Intent next; (next = shadowOf((android.app.Application) app).getNextStartedService()) != null; ) {
            clear = "oplus.intent.action.REQUEST_CLEAR_SPEC_APP".equals(next.getAction()) ? next : clear;
        }
        // Only Maps, which is outside the whitelist, is named; its entry joins -1, the user id,
        // the package and null with '|'.
        assertEquals(Arrays.asList("-1|" + android.os.UserHandle.myUserId() + "|" + MAPS + "|null"),
                clear.getStringArrayListExtra("list"));
    }

    @Test
    public void closedFocusScreenStopsWatchingTheSceneMode() {
        start();
        Uri sceneMode = Settings.Secure.getUriFor("scene_mode_type");
        // The focus screen registers an observer on scene_mode_type while it is open and
        // unregisters it on destroy.
        assertTrue(observers(sceneMode) > 0);
        focus.pause().stop().destroy();
        assertEquals(0, observers(sceneMode));
    }

    /** How many of the focus screen's scene mode observers watch uri. */
    private long observers(Uri uri) {
        // Only the fragment's own observer class is counted, so observers registered elsewhere do
        // not change the number.
        return shadowOf(app.getContentResolver()).getContentObservers(uri).stream()
                .filter(o -> o instanceof FocusFragment.SceneModeObserver).count();
    }

    @Test
    public void floatBarOnlyWithWhitelist() {
        start();
        idle(Duration.ofSeconds(1));
        // No whitelist was set in this test, so no float bar is added.
        assertNull(floatBar());
    }

    @Test
    public void shortSessionEndsByItsAlarm() {
        main = Robolectric.buildActivity(MainActivity.class).setup();
        idle(Duration.ofSeconds(2));
        // five minutes, picked on the duration picker
        main.get().findViewById(R.id.rl_total_time).performClick();
        ((com.garberex.appcompat.widget.COUINumberPicker) main.get().findViewById(R.id.color_number_picker)).setValue(0);
        main.get().findViewById(R.id.btn_start).performClick();
        focus = Robolectric.buildActivity(FocusActivityNew.class, shadowOf(main.get()).getNextStartedActivity()).setup();
        activity = focus.get();
        // Lets the session start and set its alarm before the alarm is read.
        idle(Duration.ofMillis(500));
        assertEquals("5 min", text(R.id.tv_total_time));

        ScheduledAlarm alarm = alarm();
        // The clock is moved to the trigger time before firing, so the app sees the full five
        // minutes as elapsed.
        ShadowSystemClock.advanceBy(Duration.ofMillis(alarm.getTriggerAtMs() - SystemClock.elapsedRealtime()));
        shadowOf(app.getSystemService(AlarmManager.class)).fireAlarm(alarm);
        idle(Duration.ofMillis(100));

        // On the alarm the app holds a wake lock, shows the finish share fragment, removes
        // notification 10061 and posts 10062 with the done text.
        assertTrue(shadowOf(app.getSystemService(android.os.PowerManager.class)).getLatestWakeLock().isHeld());
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.frame_focus)
                instanceof FocusFinishShareFragment);
        assertNull(notification(10061));
        Notification finished = notification(10062);
        assertEquals(app.getString(R.string.done_focus), finished.extras.getString(Notification.EXTRA_TEXT));
        boolean recorded = false;
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("FocusMode.FocusStatistics")) {
            // The statistics event is checked only through its log line under the
            // FocusMode.FocusStatistics tag.
            recorded |= item.msg.startsWith("event event_auto_finish_focus");
        }
        assertTrue(recorded);
    }

    @Test
    public void anotherSceneModeEndsSessionAndClosesEveryScreen() throws Exception {
        start();
        ThreadUtils.submitScheduled(() -> { }).get();
        long id = FocusData.getFocusId();
        Settings.Secure.putInt(app.getContentResolver(), "scene_mode_type", 2);
        // The change is notified by hand, so the screen's observer fires within this test.
        app.getContentResolver().notifyChange(Settings.Secure.getUriFor("scene_mode_type"), null);
        idle(Duration.ofMillis(100));
        assertTrue(activity.isFinishing());
        assertTrue(main.get().isFinishing());
        assertFalse(FocusData.isFocusing());
        assertNull(row(id));
        assertEquals(0, (int) ReflectionHelpers.getField(OplusConfineModeManager.getInstance(), "confineModes"));
        // Besides ending the session and finishing both screens, the focus activity component is
        // left disabled.
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_DISABLED, app.getPackageManager()
                .getComponentEnabledSetting(new ComponentName(app, FocusActivityNew.class)));
    }

    @Test
    public void interceptedLaunchShowsToast() {
        start();
        // the ROM sends these holding the component permission
        shadowOf((android.app.Application) app).grantPermissions("oppo.permission.OPPO_COMPONENT_SAFE");
        for (String action : new String[] {"oppo.intent.action.FOCUS_LAUNCH_INTERCEPTED",
                "intent.action.FOCUS_LAUNCH_INTERCEPTED"}) {
            // The toast is reset before each broadcast, so a toast from the first action cannot
            // satisfy the second check.
            ShadowToast.reset();
            app.sendBroadcast(new Intent(action));
            idle(Duration.ofMillis(10));
            assertEquals(app.getString(R.string.app_intercept_tips), ShadowToast.getTextOfLatestToast());
        }
    }
}
