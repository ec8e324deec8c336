/*
 * Drives the app's main screen through Robolectric as a user would and checks what that user would
 * see and what the app stores. Each test starts from a reset state. setUp marks the guide as
 * already seen, clears the static caches, replaces the database singletons, and gives every media
 * source a fixed length. The open() helper builds MainActivity, records its controller for
 * teardown and advances the main looper. Taps, touches and keys follow, with idle() between them
 * so delayed work and tap guards can run. Each test then asserts on views, stored preferences,
 * started intents and history rows. tearDown destroys every opened screen, waits on the app's
 * worker, then closes the database.
 */
package com.coloros.focusmode.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.NumberPicker;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.test.core.app.ApplicationProvider;

import com.coloros.focusmode.FocusData;
import com.coloros.focusmode.R;
import com.coloros.focusmode.TextViews;
import com.coloros.focusmode.activity.AboutFocusActivity;
import com.coloros.focusmode.activity.FocusActivity;
import com.coloros.focusmode.activity.FocusActivityNew;
import com.coloros.focusmode.activity.FocusHistoryShareActivity;
import com.coloros.focusmode.activity.MainActivity;
import com.coloros.focusmode.activity.SettingActivity;
import com.coloros.focusmode.database.DatabaseHolder;
import com.coloros.focusmode.database.entity.FocusHistory;
import com.coloros.focusmode.database.history.FocusHistoryRepository;
import com.coloros.focusmode.prefs.FocusPrefs;
import com.coloros.focusmode.util.DateTimeUtils;
import com.coloros.focusmode.util.FileUtils;
import com.coloros.focusmode.util.ThreadUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSystemProperties;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The main screen as a user meets it: MainActivity started by intent once the guide was left
 * (SHOW_GUIDE false), driven by taps, touches and keys, the main looper run between them.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class MainScreenTest {
    /**
     * The application context shared with the app. Preferences, package manager, audio and
     * settings set here are the ones the activities read.
     */
    private final Application app = ApplicationProvider.getApplicationContext();
    /**
     * Every controller handed out by open(), so tearDown can take each screen through pause, stop
     * and destroy, including screens a test opened more than once.
     */
    private final List<ActivityController<MainActivity>> opened = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        // Without this flag the splash route would show the guide instead of the main screen.
        FocusPrefs.putFocusValue(app, "SHOW_GUIDE", false);
        // Each test is a fresh app: FocusData's cached atmosphere and the database singletons of an
        // earlier test are dropped.
        ReflectionHelpers.setStaticField(FocusData.class, "atmosphere", -1);
        FocusData.sPendingFlag = false;
        FocusData.theme = "";
        ReflectionHelpers.setStaticField(DatabaseHolder.class, "sInstance", null);
        // The repository's lazy holder is loaded by name and its INSTANCE replaced with a new
        // repository, so no repository keeps a database handle from an earlier test.
        ReflectionHelpers.setStaticField(Class.forName(FocusHistoryRepository.class.getName() + "$SingletonHolder"),
                "INSTANCE", ReflectionHelpers.callConstructor(FocusHistoryRepository.class));
        // The device's decoder: every sound and video opens as a 10 s clip.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(10_000, 0));
    }

    @After
    public void tearDown() throws Exception {
        // Destroying the screens first lets their shutdown work be queued on the worker before the
        // barrier below.
        for (ActivityController<MainActivity> controller : opened) {
            controller.pause().stop().destroy();
        }
        // Submits an empty task to the app's worker and blocks until it has run. This acts as a
        // barrier for work queued before it, so the database is closed only after that work.
        ThreadUtils.submitScheduled(() -> { }).get();
        DatabaseHolder.getDefault().getDatabase().close();
    }

    /**
     * Advances the main looper's clock by millis and runs everything that falls due, so
     * postDelayed timeouts behave as if that much time had passed.
     */
    private static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Opens the main screen as the splash screen does, then lets the user look at it a while. */
    private ActivityController<MainActivity> open() {
        // setup() runs create, start, postCreate, resume and visible in order, with the same
        // launch intent the splash screen sends.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class,
                new Intent(app, MainActivity.class)).setup();
        opened.add(controller);
        // Three seconds let start-up work posted with a delay run. They also leave any tap guard
        // started at launch far behind.
        idle(3000);
        return controller;
    }

    private static void touch(View view, int action, float x, float y) {
        // Down time and event time are both now, so each event is a fresh gesture rather than part
        // of a longer one.
        long now = SystemClock.uptimeMillis();
        MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }

    private static TextView text(MainActivity activity, int id) {
        return activity.findViewById(id);
    }

    /** Taps the edit icon drawn at the theme's end. */
    private static DialogFragment tapEditIcon(MainActivity activity) {
        TextView theme = text(activity, R.id.tv_theme);
        // Four pixels inside the right padding, where the end drawable is drawn. For example, a
        // 300 px wide view with 20 px padding is touched at x = 276.
        float x = theme.getWidth() - theme.getPaddingRight() - 4;
        touch(theme, MotionEvent.ACTION_DOWN, x, theme.getHeight() / 2f);
        touch(theme, MotionEvent.ACTION_UP, x, theme.getHeight() / 2f);
        idle(100);
        // The sheet is looked up by the tag it is added under. The result is null if the tap did
        // not open it.
        return (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("edit_bottom_sheet");
    }

    private static EditText sheetEdit(DialogFragment sheet) {
        // The sheet's views live in its dialog's window, not in the activity's layout.
        return sheet.getDialog().findViewById(R.id.edit_text);
    }

    private static String sheetCount(DialogFragment sheet) {
        return ((TextView) sheet.getDialog().findViewById(R.id.word_count)).getText().toString();
    }

    private static boolean gone(DialogFragment sheet) {
        // The sheet counts as closed when it has no dialog at all or its dialog is hidden, which
        // covers both dismissal paths.
        return sheet.getDialog() == null || !sheet.getDialog().isShowing();
    }

    @Test
    public void editTheme() {
        ActivityController<MainActivity> controller = open();
        MainActivity activity = controller.get();
        String defaultTheme = app.getString(R.string.default_theme);

        // Opens straight after open(), so the first tap is not inside the 500 ms guard.
        DialogFragment sheet = tapEditIcon(activity);
        assertNotNull(sheet);
        assertTrue(sheet.getDialog().isShowing());
        assertEquals(defaultTheme, sheetEdit(sheet).getText().toString());
        sheetEdit(sheet).setText("Write the report");
        // "Write the report" has 16 characters, two of them spaces. Half of the whitespace (1) is
        // not counted, so the counter reads 15/80.
        assertEquals("15/80", sheetCount(sheet));
        TextViews.withText(sheet.getDialog().getWindow().getDecorView(), app.getString(R.string.save)).performClick();
        idle(100);
        assertTrue(gone(sheet));
        assertEquals("Write the report", text(activity, R.id.tv_theme).getText().toString());
        assertEquals("Write the report", FocusPrefs.getFocusString(app, "FOCUS_THEME", ""));

        // A second theme, cancelled: nothing changes. (Taps on the icon within 500 ms are ignored.)
        idle(600);
        // The 600 ms wait above moved past the guard started by the previous tap. The sheet opens
        // prefilled with the saved theme, not the default.
        sheet = tapEditIcon(activity);
        assertEquals("Write the report", sheetEdit(sheet).getText().toString());
        sheetEdit(sheet).setText("Read a book");
        TextViews.withText(sheet.getDialog().getWindow().getDecorView(), app.getString(R.string.cancel)).performClick();
        idle(100);
        assertTrue(gone(sheet));
        assertEquals("Write the report", text(activity, R.id.tv_theme).getText().toString());
        // The in-memory theme and the view both keep the saved value after cancel.
        assertEquals("Write the report", FocusData.getThemeName());

        // BACK closes the sheet as well.
        idle(600);
        sheet = tapEditIcon(activity);
        Dialog dialog = sheet.getDialog();
        dialog.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        dialog.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        idle(100);
        assertFalse(dialog.isShowing());

        // A draft survives recreation of the screen.
        idle(600);
        sheet = tapEditIcon(activity);
        sheetEdit(sheet).setText("Read a book");
        // Recreation destroys the activity and builds a new one. The fragment manager brings back
        // the sheet with its unsaved text.
        controller.recreate();
        idle(1000);
        activity = controller.get();
        // Exactly one fragment means the restored sheet was not duplicated by the new activity.
        List<Fragment> sheets = activity.getSupportFragmentManager().getFragments();
        assertEquals(1, sheets.size());
        sheet = (DialogFragment) sheets.get(0);
        assertTrue(sheet.getDialog().isShowing());
        assertEquals("Read a book", sheetEdit(sheet).getText().toString());
        // The draft is not applied to the screen until it is saved.
        assertEquals("Write the report", text(activity, R.id.tv_theme).getText().toString());
        TextViews.withText(sheet.getDialog().getWindow().getDecorView(), app.getString(R.string.save)).performClick();
        idle(100);
        assertTrue(gone(sheet));
        assertEquals("Read a book", text(activity, R.id.tv_theme).getText().toString());
    }

    /** Types the piece the given number of times, one key at a time. */
    private static void type(EditText edit, String piece, int times) {
        // Appending one character at a time lets a length filter refuse each keystroke separately,
        // as a keyboard would, instead of trimming one big paste.
        for (int i = 0; i < times; i++) {
            for (char c : piece.toCharArray()) {
                edit.append(String.valueOf(c));
            }
        }
    }

    @Test
    public void themeLengthIsLimitedWithWhitespaceAllowedOnTop() {
        MainActivity activity = open().get();
        DialogFragment sheet = tapEditIcon(activity);
        EditText edit = sheetEdit(sheet);
        edit.setText("");
        // 100 single letters are typed but only 80 are kept, because letters carry no whitespace
        // allowance.
        type(edit, "a", 100);
        assertEquals(80, edit.length());
        assertEquals("80/80", sheetCount(sheet));

        // countWhitespace counts half the whitespace; that many characters come on top of 80.
        edit.setText("");
        // After 22 repeats plus "abc" the field holds 91 characters, including 22 spaces. Half of
        // those (11) are uncounted, so 91 − 11 = 80 and the rest is refused.
        type(edit, "abc ", 25);
        assertEquals(91, edit.length());
        assertEquals("80/80", sheetCount(sheet));
        // Five characters with two spaces: 5 − 1 = 4.
        edit.setText("a b c");
        assertEquals("4/80", sheetCount(sheet));
    }

    @Test
    public void chooseDuration() {
        MainActivity activity = open().get();
        // With no stored choice the screen shows the default of 50 minutes.
        assertEquals("50", text(activity, R.id.tv_focus_time).getText().toString());

        activity.findViewById(R.id.rl_total_time).performClick();
        NumberPicker picker = activity.findViewById(R.id.color_number_picker);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.rl_time_picker).getVisibility());
        // The wheel offers 24 values. Index 9 is selected and shows "50", matching the label
        // above.
        assertEquals(24, picker.getDisplayedValues().length);
        assertEquals(9, picker.getValue());
        // The wheel turns to "20"; 2 s after the finger leaves the picker hides.
        touch(picker, MotionEvent.ACTION_DOWN, picker.getWidth() / 2f, picker.getHeight() / 2f);
        picker.setValue(3);
        touch(picker, MotionEvent.ACTION_UP, picker.getWidth() / 2f, picker.getHeight() / 2f);
        // At 1.9 s after release the picker is still shown, and at 2.1 s it is gone, so the hide
        // timeout falls between them.
        idle(1900);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.rl_time_picker).getVisibility());
        idle(200);
        assertEquals(View.GONE, activity.findViewById(R.id.rl_time_picker).getVisibility());
        // Its fade-in is over: a hidden view that still held it would still be drawn.
        assertNull(activity.findViewById(R.id.rl_time_picker).getAnimation());
        assertEquals("20", text(activity, R.id.tv_focus_time).getText().toString());
        // The picker index, not the minutes, is stored. Index 3 is the value shown as "20".
        assertEquals(3, FocusPrefs.getFocusInt(app, "DURATION_PICKER", -1));

        // A second duration, closed by a tap outside.
        idle(600);
        // The wait above lets the reopening tap past the guard. Opening must not leave an
        // animation attached to the row.
        activity.findViewById(R.id.rl_total_time).performClick();
        assertNull(activity.findViewById(R.id.rl_total_time).getAnimation());
        // The picker reopens at the index stored by the first choice.
        assertEquals(3, picker.getValue());
        picker.setValue(11);
        // A tap on the root hides the picker at once and still applies the turned value. Index 11
        // shows "60".
        activity.findViewById(R.id.rl_root).performClick();
        assertEquals(View.GONE, activity.findViewById(R.id.rl_time_picker).getVisibility());
        assertEquals("60", text(activity, R.id.tv_focus_time).getText().toString());

        // The next start of the screen offers it again.
        MainActivity next = open().get();
        assertEquals("60", text(next, R.id.tv_focus_time).getText().toString());
    }

    private static int resId(Drawable drawable) {
        // The resource id the drawable was inflated from, as recorded by Robolectric. Icons and
        // backgrounds are compared by this id.
        return shadowOf(drawable).getCreatedFromResId();
    }

    private static int topIcon(MainActivity activity, int id) {
        // Index 1 of the compound drawables is the top one, where the atmosphere rows draw their
        // icons.
        return resId(text(activity, id).getCompoundDrawables()[1]);
    }

    @Test
    public void chooseAtmosphere() throws Exception {
        MainActivity activity = open().get();
        // Waits for the worker so the clips copied out of the assets at start are on disk before
        // the video path is checked.
        ThreadUtils.submitScheduled(() -> { }).get();
        VideoView video = activity.findViewById(R.id.videoView);
        View background = activity.findViewById(R.id.view_placeholder);
        assertEquals(app.getString(R.string.atmosphere_sound), text(activity, R.id.tv_atmosphere).getText().toString());
        // Each row holds the option's view id, the value stored as FOCUS_ATMO, its label, its
        // selected icon and the screen background it sets.
        int[][] choices = {
                {R.id.tv_atmo_wave, 1, R.string.wave, R.drawable.wave_bg, R.drawable.bg_wave},
                {R.id.tv_atmo_summer, 2, R.string.summer, R.drawable.summer_bg, R.drawable.bg_summer},
                {R.id.tv_atmo_field, 3, R.string.field, R.drawable.field_bg, R.drawable.bg_field},
        };
        String[] videos = {"wave.mp4", "summer.mp4", "field.mp4"};
        // Unselected icons, in the same order as choices. Each round checks that the option chosen
        // before went back to its plain icon.
        int[] plain = {R.drawable.atmosphere_wave, R.drawable.atmosphere_summer, R.drawable.atmosphere_field};
        for (int i = 0; i < choices.length; i++) {
            int[] choice = choices[i];
            activity.findViewById(R.id.tv_atmosphere).performClick();
            assertEquals(View.VISIBLE, activity.findViewById(R.id.fl_choice_atmo).getVisibility());
            // The option row opens on the first tap. The 600 ms wait keeps the choice tap outside
            // the tap guard.
            idle(600);
            activity.findViewById(choice[0]).performClick();
            assertEquals(app.getString(choice[2]), text(activity, R.id.tv_atmosphere).getText().toString());
            assertEquals(choice[3], topIcon(activity, choice[0]));
            assertEquals(choice[3], topIcon(activity, R.id.tv_atmosphere));
            // The first round has no earlier option, so it checks that the "none" option shows its
            // unselected icon instead.
            if (i > 0) {
                assertEquals(plain[i - 1], topIcon(activity, choices[i - 1][0]));
            } else {
                assertEquals(R.drawable.atmosphere_no, topIcon(activity, R.id.tv_atmo_no));
            }
            assertEquals(choice[4], resId(background.getBackground()));
            assertEquals(choice[1], FocusPrefs.getFocusInt(app, "FOCUS_ATMO", -1));
            // The app copied its clip out of the assets at start; the view plays that file.
            File clip = new File(FileUtils.getVideoPath(app), videos[i]);
            assertEquals(clip.getPath(), shadowOf(video).getVideoPath());
            assertTrue(clip.length() > 0);
            assertTrue(video.isPlaying());
            // The video is ready: its sound starts.
            shadowOf(video).getOnPreparedListener().onPrepared(new MediaPlayer());
            MediaPlayer music = ReflectionHelpers.getField(video, "musicPlayer");
            assertTrue(music.isPlaying());
            // The options close 2 s after the last tap.
            idle(2600);
            assertEquals(View.GONE, activity.findViewById(R.id.fl_choice_atmo).getVisibility());
            assertEquals(View.VISIBLE, activity.findViewById(R.id.tv_atmosphere).getVisibility());
        }

        // Choosing "none" after field must undo everything: the label, the icons, the default
        // background, a stored value of 0, and both players stopped.
        activity.findViewById(R.id.tv_atmosphere).performClick();
        idle(600);
        activity.findViewById(R.id.tv_atmo_no).performClick();
        assertEquals(app.getString(R.string.atmosphere_sound), text(activity, R.id.tv_atmosphere).getText().toString());
        assertEquals(R.drawable.atmosphere_no_sel, topIcon(activity, R.id.tv_atmo_no));
        assertEquals(R.drawable.atmosphere_field, topIcon(activity, R.id.tv_atmo_field));
        assertEquals(R.drawable.bg_default, resId(background.getBackground()));
        assertEquals(0, FocusPrefs.getFocusInt(app, "FOCUS_ATMO", -1));
        assertFalse(video.isPlaying());
        MediaPlayer music = ReflectionHelpers.getField(video, "musicPlayer");
        assertFalse(music.isPlaying());
    }

    @Test
    public void musicLostForGoodStaysOffAfterResume() throws Exception {
        ActivityController<MainActivity> controller = open();
        MainActivity activity = controller.get();
        // The same worker barrier used in chooseAtmosphere, so the clip file exists before wave is
        // chosen.
        ThreadUtils.submitScheduled(() -> { }).get();
        VideoView video = activity.findViewById(R.id.videoView);
        activity.findViewById(R.id.tv_atmosphere).performClick();
        idle(600);
        activity.findViewById(R.id.tv_atmo_wave).performClick();
        shadowOf(video).getOnPreparedListener().onPrepared(new MediaPlayer());
        MediaPlayer music = ReflectionHelpers.getField(video, "musicPlayer");
        assertTrue(music.isPlaying());
        // Another app takes the sound for good, well after the screen came to the front.
        idle(4000);
        // Takes the listener from the last focus request the app made and tells it focus is lost
        // permanently, as another app taking sound would.
        shadowOf(app.getSystemService(AudioManager.class)).getLastAudioFocusRequest().listener
                .onAudioFocusChange(AudioManager.AUDIOFOCUS_LOSS);
        assertFalse(music.isPlaying());
        // A pause and resume is where playback could restart. The player must stay stopped because
        // the loss was permanent.
        controller.pause().resume();
        idle(100);
        assertEquals(ShadowMediaPlayer.State.STOPPED, shadowOf(music).getState());
    }

    @Test
    public void atmosphereChoiceIsStoredAndShownOnTheNextStart() {
        MainActivity activity = open().get();
        activity.findViewById(R.id.tv_atmosphere).performClick();
        idle(600);
        activity.findViewById(R.id.tv_atmo_summer).performClick();
        idle(3000);

        // Clearing the cached atmosphere forces the next screen to read the stored value rather
        // than the copy left in memory.
        ReflectionHelpers.setStaticField(FocusData.class, "atmosphere", -1);
        MainActivity next = open().get();
        assertEquals(app.getString(R.string.summer), text(next, R.id.tv_atmosphere).getText().toString());
        assertEquals(R.drawable.summer_bg, topIcon(next, R.id.tv_atmo_summer));
        assertEquals(R.drawable.bg_summer, resId(next.findViewById(R.id.view_placeholder).getBackground()));
    }

    /** The history rows, read off the main thread once the app's worker has written. */
    private static List<FocusHistory> history() throws Exception {
        // The row is written on the app's worker, so the barrier comes before the read.
        ThreadUtils.submitScheduled(() -> { }).get();
        // A single-thread executor for the read, shut down in finally so its thread does not
        // outlive the call even if the read throws.
        ExecutorService io = Executors.newSingleThreadExecutor();
        try {
            return io.submit(() -> FocusHistoryRepository.getInstance().getAllHistory()).get();
        } finally {
            io.shutdown();
        }
    }

    @Test
    public void startSession() throws Exception {
        MainActivity activity = open().get();
        // A lower bound for the row's start time, taken before the tap.
        long before = System.currentTimeMillis();
        activity.findViewById(R.id.btn_start).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(FocusActivity.class.getName(), next.getComponent().getClassName());
        List<FocusHistory> rows = history();
        assertEquals(1, rows.size());
        // 50 minutes times 60,000 ms is 3,000,000 ms, the default duration shown on the screen.
        assertEquals(50 * 60_000L, rows.get(0).durationMillis);
        assertTrue(rows.get(0).startMillis >= before);
        // The row's day key is the start of the day containing its start time, so a session is
        // grouped under the day it began.
        assertEquals(DateTimeUtils.startOfDay(rows.get(0).startMillis), rows.get(0).dayBeginMillis);
        // The new row's id is kept in FocusData for the focus screen that starts next.
        assertEquals(rows.get(0).id, FocusData.getFocusId());
    }

    @Test
    public void supportedDeviceStartsTheHomeFocusScreenAndTurnsItOffOnReturn() {
        ComponentName home = new ComponentName(app, FocusActivityNew.class);
        PackageManager pm = app.getPackageManager();
        // With this property set to "1" the start button takes the home-screen route instead of
        // FocusActivity.
        ShadowSystemProperties.override("persist.sys.q.focusmode", "1");
        MainActivity activity = open().get();
        activity.findViewById(R.id.btn_start).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(FocusActivityNew.class.getName(), next.getComponent().getClassName());
        // The intent carries the home category, and the home component is enabled first so the
        // system can resolve it.
        assertTrue(next.hasCategory(Intent.CATEGORY_HOME));
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_ENABLED, pm.getComponentEnabledSetting(home));
        assertTrue(activity.isFinishing());

        // Opening the main screen again is the return path. It disables the home component so the
        // device's usual home screen applies again.
        open();
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_DISABLED, pm.getComponentEnabledSetting(home));
    }

    @Test
    public void startIsBlockedByScreenPinningAndByAQuickSecondTap() throws Exception {
        // Screen pinning is on, so the start tap must show the refusal dialog and start nothing.
        Settings.System.putInt(app.getContentResolver(), "lock_to_app_enabled", 1);
        MainActivity activity = open().get();
        activity.findViewById(R.id.btn_start).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertNotNull(TextViews.withText(dialog.getWindow().getDecorView(), app.getString(R.string.focus_cannot_enter)));
        assertNull(shadowOf(activity).getNextStartedActivity());
        // A refused start writes no history row.
        assertEquals(0, history().size());
        TextViews.withText(dialog.getWindow().getDecorView(), app.getString(R.string.focus_iknow)).performClick();
        assertFalse(dialog.isShowing());

        Settings.System.putInt(app.getContentResolver(), "lock_to_app_enabled", 0);
        // Pinning is turned off, and the 600 ms wait moves past the guard left by the refused tap.
        idle(600);
        activity.findViewById(R.id.btn_start).performClick();
        assertNotNull(shadowOf(activity).getNextStartedActivity());
        // A second tap 1 s after a start is ignored. A tap 2.1 s after it starts again, so the
        // repeat guard ends between the two.
        idle(1000);
        activity.findViewById(R.id.btn_start).performClick();
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertEquals(1, history().size());
        idle(1100);
        activity.findViewById(R.id.btn_start).performClick();
        assertNotNull(shadowOf(activity).getNextStartedActivity());
        assertEquals(2, history().size());
    }

    @Test
    public void menuOpensHistorySettingsAndAboutWithTheFade() {
        MainActivity activity = open().get();
        Menu menu = ((Toolbar) activity.findViewById(R.id.toolbar)).getMenu();
        int[] items = {R.id.iv_history, R.id.setting, R.id.about_focus};
        Class<?>[] screens = {FocusHistoryShareActivity.class, SettingActivity.class, AboutFocusActivity.class};
        for (int i = 0; i < items.length; i++) {
            assertTrue(menu.performIdentifierAction(items[i], 0));
            Intent next = shadowOf(activity).getNextStartedActivity();
            assertEquals(screens[i].getName(), next.getComponent().getClassName());
            assertEquals(R.anim.fade_in, shadowOf(activity).getPendingTransitionEnterAnimationResourceId());
            assertEquals(R.anim.fade_out, shadowOf(activity).getPendingTransitionExitAnimationResourceId());
        }
    }

    @Test
    public void updateCheckFindsNoUpdateSoNothingShows() {
        MainActivity activity = open().get();
        // No dialog and no started screen after three seconds means the update check reported
        // nothing to show.
        assertNull(ShadowDialog.getLatestDialog());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
