/*
 * Runs the share card that follows a focus session, and the history list, through the app's real
 * screens, broadcasts, alarms and database under Robolectric. device() resets the app's statics so
 * each test starts like a new process. open() records every controller so close() can destroy them
 * and then close the database. Sessions are mostly inserted through the repository, and settle()
 * must follow anything that writes or loads, because the app queries on its worker and updates
 * views on the main looper. Only sessionThatEndsShowsTheCard runs a session from the start button
 * to its alarm.
 */
package com.coloros.focusmode.share;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.provider.Settings;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.test.core.app.ApplicationProvider;

import com.coloros.focusmode.FocusData;
import com.coloros.focusmode.R;
import com.coloros.focusmode.activity.BaseActivity;
import com.coloros.focusmode.activity.FocusActivityNew;
import com.coloros.focusmode.activity.FocusFinishShareActivity;
import com.coloros.focusmode.activity.FocusHistoryShareActivity;
import com.coloros.focusmode.activity.MainActivity;
import com.coloros.focusmode.database.DatabaseHolder;
import com.coloros.focusmode.database.entity.FocusHistory;
import com.coloros.focusmode.database.history.FocusHistoryRepository;
import com.coloros.focusmode.fragment.FocusFinishShareFragment;
import com.coloros.focusmode.util.DateTimeUtils;
import com.coloros.focusmode.util.ThreadUtils;
import com.heytap.addon.confinemode.OplusConfineModeManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowSystemProperties;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/** The share card after a focus session and the focus history, opened as the app opens them. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ShareCardTest {
    /**
     * Application context, used for system services, strings, the package name and the files
     * directory.
     */
    private final Context app = ApplicationProvider.getApplicationContext();
    /**
     * Every controller a test built, so close() can tear down screens the test itself never
     * closed.
     */
    private final List<ActivityController<?>> opened = new ArrayList<>();

    @Before
    public void device() throws Exception {
        // Set before any screen is built, so every activity in the test reads the same value.
        ShadowSystemProperties.override("persist.sys.q.focusmode", "1");
        // The app keeps its session and its database in statics; a new process starts without them.
        ReflectionHelpers.setStaticField(FocusData.class, "focusId", -1L);
        ReflectionHelpers.setStaticField(FocusData.class, "atmosphere", -1);
        // With the holder nulled, the next DatabaseHolder.getDefault() builds a new database;
        // close() closes the one the test used.
        ReflectionHelpers.setStaticField(DatabaseHolder.class, "sInstance", null);
        // The repository singleton lives in a nested holder class, so it is swapped for a newly
        // constructed instance rather than one carrying the previous test's state.
        ReflectionHelpers.setStaticField(Class.forName(FocusHistoryRepository.class.getName() + "$SingletonHolder"),
                "INSTANCE", ReflectionHelpers.callConstructor(FocusHistoryRepository.class));
        ((List<?>) ReflectionHelpers.getStaticField(BaseActivity.class, "activities")).clear();
    }

    @After
    public void close() throws Exception {
        for (ActivityController<?> c : opened) {
            // Screens that already went through onDestroy are skipped, so each is destroyed at
            // most once.
            if (!c.get().isDestroyed()) {
                c.pause().stop().destroy();
            }
        }
        // Work posted by onDestroy must finish before the database it may use is closed.
        settle();
        DatabaseHolder.getDefault().getDatabase().close();
    }

    private <T extends Activity> T open(Class<T> type, Intent intent) throws Exception {
        // setup() takes the screen through create, start and resume; settle() then lets its
        // database loads reach the views before the test reads them.
        ActivityController<T> c = Robolectric.buildActivity(type, intent).setup();
        opened.add(c);
        settle();
        return c.get();
    }

    /** Runs the main looper and waits for the app's database worker, until both are done. */
    private static void settle() throws Exception {
        // Three rounds because a database result posted to the main looper can start another
        // query, whose result needs another round.
        for (int i = 0; i < 3; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            // The empty task's future blocks the test until the worker gets to it, behind the work
            // already handed to it.
            ThreadUtils.submitScheduled(() -> { }).get();
        }
        // A final idle runs whatever the last wait posted, without moving the clock further.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static long day(int month, int date) {
        Calendar calendar = Calendar.getInstance();
        // Month is zero-based, as Calendar.MARCH gives; 9:30 keeps the start well inside its date,
        // and seconds and milliseconds keep their current values.
        calendar.set(2024, month, date, 9, 30);
        return calendar.getTimeInMillis();
    }

    /** A finished session stored as the app stores it (FocusHistoryRepository.insert). */
    private static void session(long start, long millis, long stops) throws Exception {
        FocusHistory history = new FocusHistory();
        history.startMillis = start;
        // The history list groups rows by this day start, so two sessions on the same date share
        // one row.
        history.dayBeginMillis = DateTimeUtils.startOfDay(start);
        history.durationMillis = millis;
        history.stopCount = stops;
        FocusHistoryRepository.getInstance().insert(history);
        // The insert runs on the worker, so the row exists only after settle().
        settle();
    }

    private Notification notification(int id) {
        // Returns null once the notification is cancelled, which
        // closeLeavesTheCardForTheMainScreen relies on.
        return shadowOf(app.getSystemService(NotificationManager.class)).getNotification(id);
    }

    /** The session's alarm fires with no focus screen open; the user taps the finish notification. */
    private FocusFinishShareActivity cardFromNotification() throws Exception {
        // setPackage keeps the broadcast to this app's own receivers.
        app.sendBroadcast(new Intent("com.coloros.focusmode.action.FINISHFOCUS").setPackage(app.getPackageName()));
        settle();
        // The saved intent is what a tap would start; opening it directly stands for the tap.
        Intent tapped = shadowOf(notification(10062).contentIntent).getSavedIntent();
        return open(FocusFinishShareActivity.class, tapped);
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static void click(Activity activity, int id) throws Exception {
        SystemClock.sleep(1000); // clicks close together are dropped
        activity.findViewById(id).performClick();
        // Lets the click's database and looper work finish before the test checks the result.
        settle();
    }

    @Test
    public void sessionThatEndsShowsTheCard() throws Exception {
        MainActivity main = open(MainActivity.class, null);
        // Waits past the click spacing, as click() does, before the start button is pressed
        // directly.
        SystemClock.sleep(2000);
        main.findViewById(R.id.btn_start).performClick();
        // The focus screen is built from the intent the main screen started, carrying whatever
        // extras the app put there.
        FocusActivityNew focus = open(FocusActivityNew.class, shadowOf(main).getNextStartedActivity());
        click(focus, R.id.btn_stop); // pause once
        click(focus, R.id.btn_stop); // and go on

        ShadowAlarmManager alarms = shadowOf(app.getSystemService(AlarmManager.class));
        // The session's alarm is the next one scheduled; the clock is moved to its trigger time
        // before it fires, so the session ends without waiting its full length.
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.peekNextScheduledAlarm();
        ShadowSystemClock.advanceBy(Duration.ofMillis(alarm.getTriggerAtMs() - SystemClock.elapsedRealtime()));
        alarms.fireAlarm(alarm);
        settle();

        // The card replaces the running fragment inside the same focus screen rather than opening
        // a new one.
        assertTrue(focus.getSupportFragmentManager().findFragmentById(R.id.frame_focus)
                instanceof FocusFinishShareFragment);
        assertTrue(FocusData.isShowShare());
        assertEquals(0, (int) ReflectionHelpers.getField(OplusConfineModeManager.getInstance(), "confineModes"));
        assertEquals(View.GONE, focus.findViewById(R.id.loadingView).getVisibility());
        View card = focus.findViewById(R.id.share_card_layout);
        assertEquals(View.VISIBLE, card.getVisibility());
        // The session ran its full default length, which the main screen shows as 50, so the card
        // reports 50 minutes.
        assertEquals("50", text(card, R.id.today_mins));
        // The one pause-and-resume counts as one stop, and a count of 1 takes the singular title.
        assertEquals("1", text(card, R.id.stop_count));
        assertEquals("time", text(card, R.id.stop_times_title));
        assertEquals(app.getString(R.string.default_theme), text(card, R.id.costom_writing));
        assertEquals(R.drawable.bg_default,
                shadowOf(focus.findViewById(R.id.card_background).getBackground()).getCreatedFromResId());
        assertTrue(focus.findViewById(R.id.rl_root).getBackground() instanceof BitmapDrawable);

        // the focus screen started again comes back to the card
        FocusActivityNew again = open(FocusActivityNew.class, null);
        assertTrue(again.getSupportFragmentManager().findFragmentById(R.id.frame_focus)
                instanceof FocusFinishShareFragment);
        assertEquals("50", text(again.findViewById(R.id.share_card_layout), R.id.today_mins));
    }

    @Test
    public void cardFromTheNotificationShowsWholeMinutesAndStops() throws Exception {
        session(day(Calendar.MARCH, 5), 119_999L, 2);
        FocusFinishShareActivity activity = cardFromNotification();
        Intent tapped = activity.getIntent();
        // The app's stored focus id rides in the tapped intent next to its "isFormNotification"
        // flag.
        assertEquals(FocusData.getFocusId(), tapped.getLongExtra("focusID", -1));
        assertTrue(tapped.getBooleanExtra("isFormNotification", false));

        assertTrue(FocusData.isShowShare());
        // 119,999 ms is 1 min 59.999 s and shows as "1": minutes are cut down, not rounded.
        assertEquals("1", text(activity.getWindow().getDecorView(), R.id.today_mins));
        assertEquals("2", text(activity.getWindow().getDecorView(), R.id.stop_count));
        // Two stops take the plural title, against "time" for one.
        assertEquals("times", text(activity.getWindow().getDecorView(), R.id.stop_times_title));
    }

    @Test
    public void saveWritesThePictureToTheGallery() throws Exception {
        session(day(Calendar.MARCH, 5), 25 * 60_000L, 0);
        FocusFinishShareActivity activity = cardFromNotification();
        click(activity, R.id.tv_save);

        // Saved pictures land in the "image" folder under the app's external files directory.
        File[] pictures = new File(app.getExternalFilesDir(null), "image").listFiles();
        assertEquals(1, pictures.length);
        assertTrue(pictures[0].getName().endsWith(".jpg") && pictures[0].length() > 0);
        assertEquals(app.getString(R.string.save_done_toast), ShadowToast.getTextOfLatestToast());
        // Besides the file, the save inserts a row into the shared images collection.
        assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                shadowOf(app.getContentResolver()).getInsertStatements().get(0).getUri());

        // no room for the picture: the save fails
        File dir = pictures[0].getParentFile();
        pictures[0].delete();
        dir.delete();
        assertTrue(dir.createNewFile());
        click(activity, R.id.tv_save);
        assertEquals(app.getString(R.string.save_fail), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void shareSendsThePictureThroughTheFileProvider() throws Exception {
        session(day(Calendar.MARCH, 5), 25 * 60_000L, 0);
        FocusFinishShareActivity activity = cardFromNotification();
        click(activity, R.id.tv_share);

        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("image/*", send.getType());
        // The read grant lets the app picked in the chooser open the content URI.
        assertTrue((send.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("com.coloros.focusmod.image.fileProvider", stream.getAuthority());
        // The URI's last segment names the file that the provider serves from the same image
        // folder.
        File picture = new File(app.getExternalFilesDir(null), "image/" + stream.getLastPathSegment());
        assertTrue(picture.length() > 0);
    }

    @Test
    public void closeLeavesTheCardForTheMainScreen() throws Exception {
        session(day(Calendar.MARCH, 5), 25 * 60_000L, 0);
        FocusFinishShareActivity activity = cardFromNotification();
        // The notification is still there while the card is shown and goes away only on close.
        assertNotNull(notification(10062));
        click(activity, R.id.iv_close);

        assertNull(notification(10062));
        assertFalse(FocusData.isShowShare());
        // Closing writes 1 back to this secure setting.
        assertEquals(1, Settings.Secure.getInt(app.getContentResolver(), "double_finger_split_screen_enable", 0));
        assertEquals(MainActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        // The card starts the main screen and finishes itself.
        assertTrue(activity.isFinishing());
    }

    @Test
    public void historyMenuListsOneRowPerDay() throws Exception {
        MainActivity main = open(MainActivity.class, null);
        shadowOf(main).clickMenuItem(R.id.iv_history);
        Intent next = shadowOf(main).getNextStartedActivity();
        RecyclerView list = open(FocusHistoryShareActivity.class, next).findViewById(R.id.rv_history);
        // With no sessions stored, the list opens empty.
        assertEquals(0, list.getAdapter().getItemCount());

        // Two sessions on March 5, an hour apart, and one on March 6 should give two rows.
        session(day(Calendar.MARCH, 5), 25 * 60_000L, 1);
        session(day(Calendar.MARCH, 5) + 3_600_000L, 50 * 60_000L + 59_999L, 0);
        session(day(Calendar.MARCH, 6), 50 * 60_000L, 0);
        // Waits past the click spacing before the menu is tapped a second time.
        SystemClock.sleep(1000);
        shadowOf(main).clickMenuItem(R.id.iv_history);
        // A new history screen is opened because the list loads its rows when the screen opens.
        list = open(FocusHistoryShareActivity.class, shadowOf(main).getNextStartedActivity())
                .findViewById(R.id.rv_history);
        assertEquals(2, list.getAdapter().getItemCount());
        // Rows come in date order, March 5 first.
        View first = list.getChildAt(0);
        assertEquals("Mar 5, 2024", text(first, R.id.item_date));
        assertEquals("2 sessions", text(first, R.id.item_times));
        // 25 + 50.99998 minutes show as 75: whole minutes only.
        assertEquals("75 min", text(first, R.id.item_min));
        View second = list.getChildAt(1);
        assertEquals("Mar 6, 2024", text(second, R.id.item_date));
        assertEquals("1 session", text(second, R.id.item_times));
        assertEquals("50 min", text(second, R.id.item_min));
    }
}
