/*
 * Drives whole focus sessions through Robolectric. Each test builds MainActivity, clicks start,
 * and then builds FocusActivity from the intent that click launched. It then checks what the
 * session leaves behind: secure settings, status-bar flags, the end alarm, notifications, media
 * playback, broadcasts, statistics log lines and the history row. setUp resets prefs and static
 * caches by reflection so each test begins like a fresh process; tearDown destroys both
 * controllers, drains the app's scheduled worker and closes the database. Timing mixes simulated
 * main-looper time with real sleeps, because the session timer runs on its own thread and taps are
 * filtered on wall-clock time.
 */
package com.coloros.focusmode.legacy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.StatusBarManager;
import android.app.usage.UsageStatsManager;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.Settings;
import android.view.View;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.test.core.app.ApplicationProvider;

import com.coloros.focusmode.FocusData;
import com.coloros.focusmode.R;
import com.coloros.focusmode.TextViews;
import com.coloros.focusmode.activity.BaseActivity;
import com.coloros.focusmode.activity.FocusActivity;
import com.coloros.focusmode.activity.FocusFinishShareActivity;
import com.coloros.focusmode.activity.MainActivity;
import com.coloros.focusmode.database.DatabaseHolder;
import com.coloros.focusmode.database.entity.FocusHistory;
import com.coloros.focusmode.database.history.FocusHistoryRepository;
import com.coloros.focusmode.helper.FocusModeHelper;
import com.coloros.focusmode.prefs.FocusPrefs;
import com.coloros.focusmode.util.FileUtils;
import com.coloros.focusmode.util.FocusModeUtils;
import com.coloros.focusmode.util.ThreadUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowStatusBarManager;
import org.robolectric.shadows.ShadowUsageStatsManager;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.time.Duration;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.concurrent.Executors;

/**
 * A focus session on a device without focus mode (no persist.sys.q.focusmode): MainActivity's
 * start button opens FocusActivity on top, which runs the session with FocusPresenter and
 * FocusModeHelper.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class FocusActivityTest {
    /**
     * Shared by prefs, system services and shadows; every test reads results through this one
     * context.
     */
    private final Application app = ApplicationProvider.getApplicationContext();
    /**
     * Kept as fields so tearDown can destroy them; both stay null in a test that never calls
     * start.
     */
    private ActivityController<MainActivity> main;
    private ActivityController<FocusActivity> focus;
    /**
     * Set just before the start click; tests derive the expected focused time and the exit event's
     * seconds from it.
     */
    private long startedAt;

    @Before
    public void setUp() throws Exception {
        // All prefs are written before any activity is built, so the screens see them from their
        // first use.
        FocusPrefs.putFocusValue(app, "SHOW_GUIDE", false);
        // The user's choices on the main screen: 5 minutes (picker index 0), the wave atmosphere,
        // own theme, no calls during focus.
        FocusPrefs.putFocusValue(app, "DURATION_PICKER", 0);
        // The tests read 1 as wave, 2 as summer and 0 as no atmosphere, judging by what
        // FocusData.getAtmosphere returns after each choice.
        FocusPrefs.putFocusValue(app, "FOCUS_ATMO", 1);
        FocusPrefs.putFocusValue(app, "FOCUS_THEME", "Chapter 3");
        FocusPrefs.putFocusValue(app, "ALLOW_CALL_IN", false);
        // A new process: FocusData's caches and the database singletons of an earlier test go.
        ReflectionHelpers.setStaticField(FocusData.class, "atmosphere", -1);
        ReflectionHelpers.setStaticField(FocusData.class, "focusId", -1L);
        // Nulling the holder makes the next DatabaseHolder.getDefault build a new database in
        // place of the one closed in the last tearDown.
        ReflectionHelpers.setStaticField(DatabaseHolder.class, "sInstance", null);
        // The repository's singleton holder gets a freshly constructed instance, so no repository
        // from an earlier test survives into this one.
        ReflectionHelpers.setStaticField(Class.forName(FocusHistoryRepository.class.getName() + "$SingletonHolder"),
                "INSTANCE", ReflectionHelpers.callConstructor(FocusHistoryRepository.class));
        ((List<?>) ReflectionHelpers.getStaticField(BaseActivity.class, "activities")).clear();
        // The device's decoder opens every sound as a 10 s clip; the wave video is on the device.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(10_000, 0));
        // The createNewFile result is ignored, so a file that already exists is simply reused.
        new File(FileUtils.getVideoPath(app), "wave.mp4").createNewFile();
        // A non-zero music volume lets the atmosphere sound start; sessionRuns shows the sound
        // waits while the speaker volume is zero.
        app.getSystemService(AudioManager.class).setStreamVolume(AudioManager.STREAM_MUSIC, 5, 0);
    }

    @After
    public void tearDown() throws Exception {
        // The focus screen is on top, so it is torn down before the main screen; the isDestroyed
        // check skips controllers a test already destroyed.
        for (ActivityController<?> c : new ActivityController<?>[] {focus, main}) {
            if (c != null && !c.get().isDestroyed()) {
                c.pause().stop().destroy();
            }
        }
        // Waiting on an empty task's future lets database work already queued on the worker run
        // before the database is closed.
        ThreadUtils.submitScheduled(() -> { }).get();
        DatabaseHolder.getDefault().getDatabase().close();
    }

    private static void idle(long millis) {
        // idleFor advances the looper's simulated clock, which SystemClock.elapsedRealtime
        // follows, and runs every task that falls due in that span.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Lets the session's one-second timer tick once on its own thread. */
    private static void tick() throws InterruptedException {
        // Simulated time does not move during a real sleep, so 1.5 s of wall time gives the timer
        // thread one real period. The short idle then runs whatever that tick posted to the main
        // looper.
        Thread.sleep(1500);
        idle(10);
    }

    /** Presses start on the main screen and opens the FocusActivity it asks for on top. */
    private FocusActivity start() throws Exception {
        main = Robolectric.buildActivity(MainActivity.class, new Intent(app, MainActivity.class)).setup();
        // Three simulated seconds let delayed main-screen work run before the click.
        idle(3000);
        startedAt = SystemClock.elapsedRealtime();
        main.get().findViewById(R.id.btn_start).performClick();
        // Robolectric only records started intents and does not launch them. The intent is taken
        // from the record here, checked, and built by hand.
        Intent next = shadowOf(main.get()).getNextStartedActivity();
        assertEquals(FocusActivity.class.getName(), next.getComponent().getClassName());
        // Main is paused before the focus screen is set up and stopped after it, the same order
        // Android uses when a new activity covers another.
        main.pause();
        focus = Robolectric.buildActivity(FocusActivity.class, next).setup();
        main.stop();
        // These 600 ms fall after startedAt, so they count toward the focused time the tests
        // expect.
        idle(600);
        return focus.get();
    }

    /** A user's tap: the screen drops taps within 500 ms (wall clock) of the last one it took. */
    private static void tap(View view) throws InterruptedException {
        // Sleeping 600 ms of wall time puts each tap past the 500 ms window since the last
        // accepted one; an idle call would not, since it moves only simulated time.
        Thread.sleep(600);
        view.performClick();
    }

    /** The session's history row, read once the app's database worker is done. */
    private static FocusHistory row(long id) throws Exception {
        ThreadUtils.submitScheduled(() -> { }).get();
        // The lookup runs on a fresh single-thread executor, and its result is taken through the
        // future.
        return Executors.newSingleThreadExecutor().submit(
                () -> FocusHistoryRepository.getInstance().getHistoryById(id)).get();
    }

    private String text(int id) {
        return ((TextView) focus.get().findViewById(id)).getText().toString();
    }

    private MediaPlayer music() {
        // Reads the private field focusController.mediaPlayer by reflection; call it again after
        // every change, since it returns whatever player is current.
        return ReflectionHelpers.getField(ReflectionHelpers.getField(focus.get(), "focusController"),
                "mediaPlayer");
    }

    private ScheduledAlarm alarm() {
        // Only the first scheduled alarm is returned, and null when none is scheduled;
        // assertFocusLeft relies on that null.
        List<ScheduledAlarm> alarms = shadowOf(app.getSystemService(AlarmManager.class)).getScheduledAlarms();
        return alarms.isEmpty() ? null : alarms.get(0);
    }

    private int secure(String key) {
        // A key that was never written reads as -1, which keeps "unset" apart from the 0 and 1
        // that the assertions expect.
        return Settings.Secure.getInt(app.getContentResolver(), key, -1);
    }

    private void speakerVolume(int volume) {
        app.getSystemService(AudioManager.class).setStreamVolume(AudioManager.STREAM_MUSIC, volume, 0);
        // Setting the volume alone fires nothing on this settings URI, so the change is notified
        // by hand; the idle then lets the observer run.
        app.getContentResolver().notifyChange(
                Uri.parse(Settings.System.CONTENT_URI + "/volume_music_speaker"), null);
        idle(10);
    }

    @Test
    public void sessionRuns() throws Exception {
        FocusActivity activity = start();
        idle(65_000);
        tick();

        assertEquals("Chapter 3", text(R.id.tv_theme));
        // Worked number: 600 ms in start, 65 000 ms here and 10 ms in tick give 65 610 ms, because
        // the sleep moves no simulated time.
        long focused = SystemClock.elapsedRealtime() - startedAt; // 65 s and the screen's opening
        assertEquals(FocusModeUtils.formatDuration(focused), text(R.id.tv_focus_time));
        assertEquals("5 min", text(R.id.tv_total_time));
        // The ring's progress is the focused time over the 5-minute total, here 65 610 / 300 000 ≈
        // 0.2187, with a tolerance of 0.001.
        assertEquals(focused / 300_000f, (float) ReflectionHelpers.getField(
                activity.findViewById(R.id.circle_progress), "progress"), 0.001f);
        // in focus: the switch and call settings, the status bar; no lock task
        assertTrue(FocusData.isFocusing());
        assertEquals(1, secure("focusmode_switch"));
        assertEquals(1, secure("focusmode_call"));
        assertEquals(StatusBarManager.DISABLE_EXPAND, ((ShadowStatusBarManager) Shadow.extract(
                app.getSystemService(StatusBarManager.class))).getDisableFlags());
        assertEquals(ActivityManager.LOCK_TASK_MODE_NONE,
                app.getSystemService(ActivityManager.class).getLockTaskModeState());
        // end alarm and ongoing notification
        ScheduledAlarm alarm = alarm();
        assertEquals(AlarmManager.ELAPSED_REALTIME_WAKEUP, alarm.getType());
        // The trigger is now plus the time still left; with about 65 610 ms focused that is now
        // plus about 234 390 ms. The 1.5 s tolerance absorbs the timer's one-second steps.
        assertEquals(SystemClock.elapsedRealtime() + 5 * 60_000L - FocusData.getHadFocusMillis(),
                alarm.getTriggerAtMs(), 1500);
        Notification ongoing = shadowOf(app.getSystemService(NotificationManager.class)).getNotification(10061);
        assertEquals("Focus for 5 min", ongoing.extras.getString(Notification.EXTRA_TITLE));
        assertEquals(app.getString(R.string.do_focus), ongoing.extras.getString(Notification.EXTRA_TEXT));
        // the wave atmosphere plays its video and sound; the sound waits while the speaker is off
        VideoView video = activity.findViewById(R.id.video);
        assertTrue(video.isPlaying());
        assertTrue(shadowOf(video).getVideoPath().endsWith("wave.mp4"));
        assertTrue(music().isPlaying());
        // Volume 0 pauses the sound and volume 4 resumes it, while the video keeps playing.
        speakerVolume(0);
        assertFalse(music().isPlaying());
        speakerVolume(4);
        assertTrue(music().isPlaying());
    }

    private Notification notification(int id) {
        return shadowOf(app.getSystemService(NotificationManager.class)).getNotification(id);
    }

    /**
     * Actions are gathered in the order they were sent; tests only check that an action is
     * present.
     */
    private List<String> broadcasts() {
        List<String> actions = new java.util.ArrayList<>();
        for (Intent intent : shadowOf(app).getBroadcastIntents()) {
            actions.add(intent.getAction());
        }
        return actions;
    }

    private static List<String> events() {
        List<String> events = new java.util.ArrayList<>();
        // Only the statistics tag is read; tests compare the last message, so the most recent
        // event decides the result.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("FocusMode.FocusStatistics")) {
            events.add(item.msg);
        }
        return events;
    }

    /** Focus is left: the settings are back and the session's alarm and notification are gone. */
    private void assertFocusLeft() {
        // Both secure settings go back to 0, where they were 1 while focusing.
        assertFalse(FocusData.isFocusing());
        assertEquals(0, secure("focusmode_switch"));
        assertEquals(0, secure("focusmode_call"));
        assertNull(alarm());
        assertNull(notification(10061));
    }

    @Test
    public void pauseAndContinue() throws Exception {
        FocusActivity activity = start();
        // The session runs for 30 s before it is paused, so the paused time shown is well past
        // zero.
        idle(30_000);
        tick();
        View stop = activity.findViewById(R.id.bt_stop);
        // The same button toggles between pausing and continuing; its label, the alarm, the music
        // and the notification text all follow the state.
        stop.performClick();
        assertEquals(app.getString(R.string.focus_continue), text(R.id.bt_stop));
        assertTrue(FocusData.isStopped());
        assertNull(alarm());
        assertFalse(music().isPlaying());
        assertEquals(app.getString(R.string.stop_focus),
                notification(10061).extras.getString(Notification.EXTRA_TEXT));
        // One pause has been counted in the history row.
        assertEquals(1, row(FocusData.getFocusId()).stopCount);
        String paused = text(R.id.tv_focus_time);
        // Twenty simulated seconds while paused leave the shown time unchanged.
        idle(20_000);
        tick();
        assertEquals(paused, text(R.id.tv_focus_time));

        // Continuing schedules a new alarm for the time that is left and plays the music again.
        stop.performClick();
        assertEquals(app.getString(R.string.stop), text(R.id.bt_stop));
        assertNotNull(alarm());
        assertTrue(music().isPlaying());
        assertEquals(app.getString(R.string.do_focus),
                notification(10061).extras.getString(Notification.EXTRA_TEXT));
        idle(5_000);
        tick();
        // After continuing, the display shows the accumulated focus time, which has grown beyond
        // the paused value.
        assertEquals(FocusModeUtils.formatDuration(FocusData.getHadFocusMillis()), text(R.id.tv_focus_time));
        assertTrue(text(R.id.tv_focus_time).compareTo(paused) > 0);
    }

    @Test
    public void exitEarly() throws Exception {
        FocusActivity activity = start();
        long id = FocusData.getFocusId();
        // Within the first minute the exit button shows the short-exit dialog; cancelling keeps
        // the session running and logs the cancel event.
        activity.findViewById(R.id.bt_exit).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        View window = dialog.getWindow().getDecorView();
        assertNotNull(TextViews.withText(window, app.getString(R.string.exit_facous_short)));
        TextViews.withText(window, app.getString(R.string.cancel)).performClick();
        idle(10);
        assertFalse(dialog.isShowing());
        assertFalse(activity.isFinishing());
        assertTrue(events().get(events().size() - 1).startsWith("event event_exit_focus_cancel"));

        // Ninety more seconds put the session past one minute, so the next exit shows the
        // long-exit message.
        idle(90_000);
        tick();
        activity.findViewById(R.id.bt_exit).performClick();
        window = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        assertNotNull(TextViews.withText(window, app.getString(R.string.exit_focus_long)));
        TextViews.withText(window, app.getString(R.string.exit)).performClick();
        idle(10);
        // Exiting finishes the screen without opening the share screen, and it removes the
        // session's history row.
        assertTrue(activity.isFinishing());
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertTrue(broadcasts().contains("com.oplus.intent.action.EXIT_FOCUSMODE"));
        assertFocusLeft();
        assertNull(row(id));
        // Worked number: 600 + 10 + 90 000 + 10 + 10 = 90 630 ms, which truncates to time=90.
        long seconds = (SystemClock.elapsedRealtime() - startedAt) / 1000;
        assertEquals("event event_exit_focus_above_one_minute {time=" + seconds + "}",
                events().get(events().size() - 1));
    }

    @Test
    public void atmosphereIsChosenAndToldToTheMainScreen() throws Exception {
        FocusActivity activity = start();
        // The summer video is created after the session starts, so the file exists by the time it
        // is chosen.
        new File(FileUtils.getVideoPath(app), "summer.mp4").createNewFile();
        activity.findViewById(R.id.tv_atmosphere).performClick();
        View choice = activity.findViewById(R.id.fl_choice_atmo);
        assertEquals(View.VISIBLE, choice.getVisibility());
        // tap is needed here because the atmosphere label was clicked just before; a direct click
        // inside the 500 ms window would be dropped.
        tap(activity.findViewById(R.id.tv_atmo_summer));
        idle(10);
        assertEquals(2, FocusData.getAtmosphere());
        assertEquals(app.getString(R.string.summer), text(R.id.tv_atmosphere));
        VideoView video = activity.findViewById(R.id.video);
        assertTrue(shadowOf(video).getVideoPath().endsWith("summer.mp4"));
        assertTrue(video.isPlaying());
        assertTrue(music().isPlaying());
        // MainActivity, under the focus screen, hears of it through CHANGE_ATOM
        assertEquals(app.getString(R.string.summer),
                ((TextView) main.get().findViewById(R.id.tv_atmosphere)).getText().toString());
        // After 2.5 s with no choice made, the panel hides itself and the atmosphere label shows
        // again.
        idle(2_500);
        assertEquals(View.GONE, choice.getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.tv_atmosphere).getVisibility());

        activity.findViewById(R.id.tv_atmosphere).performClick();
        tap(activity.findViewById(R.id.tv_atmo_no));
        idle(10);
        assertEquals(0, FocusData.getAtmosphere());
        // Choosing none disables the video view and stops the sound, and the main screen falls
        // back to the generic atmosphere label.
        assertFalse(video.isEnabled());
        assertFalse(music().isPlaying());
        assertEquals(app.getString(R.string.atmosphere_sound),
                ((TextView) main.get().findViewById(R.id.tv_atmosphere)).getText().toString());
    }

    @Test
    public void stopCountIsKeptAfterPausesAndTheEndAlarmEndsTheSession() throws Exception {
        FocusActivity activity = start();
        long id = FocusData.getFocusId();
        View stop = activity.findViewById(R.id.bt_stop);
        // Four taps alternate pause, continue, pause, continue; the session ends up running, with
        // one count for each pause, so two.
        for (int i = 0; i < 4; i++) {
            tap(stop);
        }
        assertFalse(FocusData.isStopped());
        assertEquals(2, row(id).stopCount);

        // Robolectric never fires alarms by itself, so the alarm's PendingIntent is sent by hand
        // and the idle runs its receiver.
        alarm().operation.send();
        idle(10);
        assertTrue(activity.isFinishing());
        assertEquals(FocusFinishShareActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(broadcasts().contains("com.oplus.intent.action.EXIT_FOCUSMODE"));
        assertNotNull(notification(10062));
        assertFocusLeft();
        FocusHistory history = row(id);
        assertEquals(2, history.stopCount);
        // The row records the full 5 minutes, although only a few simulated seconds have passed.
        assertEquals(5 * 60_000L, history.durationMillis);
    }

    @Test
    public void sessionEndsWhenTheTimeIsUp() throws Exception {
        // This session runs with atmosphere 0, the value the atmosphere test shows for none.
        FocusPrefs.putFocusValue(app, "FOCUS_ATMO", 0);
        FocusActivity activity = start();
        long id = FocusData.getFocusId();
        // Five minutes of simulated time, added to the 600 ms from start, pass the end; the tick
        // lets the timer see that the time is up.
        idle(5 * 60_000L);
        tick();
        assertTrue(activity.isFinishing());
        assertEquals(FocusFinishShareActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(broadcasts().contains("com.oplus.intent.action.EXIT_FOCUSMODE"));
        assertFocusLeft();
        // A session that runs to its end keeps its history row, while an early exit removes it.
        assertNotNull(row(id));
    }

    private void onTop(String packageName, long lastUsed) {
        ShadowUsageStatsManager usage = shadowOf(app.getSystemService(UsageStatsManager.class));
        // The entry spans from 0 to Long.MAX_VALUE so any query window covers it. lastUsed orders
        // the packages, so a later call with a larger value makes that package the most recent.
        usage.addUsageStats(UsageStatsManager.INTERVAL_DAILY, ShadowUsageStatsManager.UsageStatsBuilder.newBuilder()
                .setPackageName(packageName).setFirstTimeStamp(0).setLastTimeStamp(Long.MAX_VALUE)
                .setLastTimeUsed(lastUsed).build());
    }

    @Test
    public void unlockBringsTheFocusScreenBackUnlessAWhitelistedAppIsOnTop() throws Exception {
        start();
        // The camera package is on the default whitelist, so an unlock while it is most recent
        // brings nothing back even after a full second.
        onTop("com.oppo.camera", 1);
        app.sendBroadcast(new Intent(Intent.ACTION_USER_PRESENT));
        idle(1_000);
        assertNull(shadowOf(app).getNextStartedActivity());

        // A package off the whitelist, used more recently, makes the unlock bring the focus screen
        // back within 150 ms, as a new task that clears the activities above it.
        onTop("com.example.game", 2);
        app.sendBroadcast(new Intent(Intent.ACTION_USER_PRESENT));
        idle(150);
        Intent relaunch = shadowOf(app).getNextStartedActivity();
        assertEquals(FocusActivity.class.getName(), relaunch.getComponent().getClassName());
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP,
                relaunch.getFlags() & (Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP));
    }

    @Test
    public void whitelistsAreTheSavedSetPlusTheDialerElseTheDefaults() throws Exception {
        // With nothing saved, the default sets apply; the overlay set is the lock-task set plus
        // one extra package.
        assertEquals(new HashSet<>(Arrays.asList("com.coloros.focusmode", "com.oppo.camera",
                "com.android.incallui", "com.coloros.alarmclock", "com.google.android.dialer")),
                new HashSet<>(Arrays.asList(FocusModeHelper.getLockTaskWhiteList(app))));
        assertEquals(new HashSet<>(Arrays.asList("com.coloros.focusmode", "com.oppo.camera",
                "com.android.incallui", "com.coloros.alarmclock", "com.coloros.smartdrive",
                "com.google.android.dialer")),
                new HashSet<>(Arrays.asList(FocusModeHelper.getOverlayWhiteList(app))));

        // The remote config saves its sets; they replace the defaults.
        FocusPrefs.putFocusValue(app, "LOCK_TASK_WHITE_LIST", new HashSet<>(Arrays.asList("com.example.reader")));
        FocusPrefs.putFocusValue(app, "OVERLAY_WHITE_LIST", new HashSet<>(Arrays.asList("com.example.bubble")));
        // Saved sets replace the defaults, but the dialer package is still added to each.
        assertEquals(new HashSet<>(Arrays.asList("com.example.reader", "com.google.android.dialer")),
                new HashSet<>(Arrays.asList(FocusModeHelper.getLockTaskWhiteList(app))));
        assertEquals(new HashSet<>(Arrays.asList("com.example.bubble", "com.google.android.dialer")),
                new HashSet<>(Arrays.asList(FocusModeHelper.getOverlayWhiteList(app))));
        // and the unlock check follows them: the camera is no longer let stay on top
        start();
        // The saved reader package now passes the unlock check, and the camera package, dropped
        // from the defaults, triggers a relaunch.
        onTop("com.example.reader", 1);
        app.sendBroadcast(new Intent(Intent.ACTION_USER_PRESENT));
        idle(1_000);
        assertNull(shadowOf(app).getNextStartedActivity());
        onTop("com.oppo.camera", 2);
        app.sendBroadcast(new Intent(Intent.ACTION_USER_PRESENT));
        idle(150);
        assertEquals(FocusActivity.class.getName(),
                shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void anotherSceneModeEndsTheSessionAndClosesEveryScreen() throws Exception {
        FocusActivity activity = start();
        long id = FocusData.getFocusId();
        // A scene-mode value written to secure settings ends the session; the 200 ms idle lets the
        // settings observer run.
        Settings.Secure.putInt(app.getContentResolver(), "scene_mode_type", 1001);
        idle(200);
        assertTrue(activity.isFinishing());
        // The main screen is finished as well, which is why setUp clears BaseActivity's activity
        // list between tests.
        assertTrue(main.get().isFinishing());
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertTrue(broadcasts().contains("com.oplus.intent.action.EXIT_FOCUSMODE"));
        assertFocusLeft();
        assertNull(row(id));
        // Ending the session leaves the written scene-mode value as it was.
        assertEquals(1001, secure("scene_mode_type"));
    }
}
