/*
 * Checks the Settings, whitelist chooser and About screens with Robolectric, reaching them from
 * the main screen's menu or building them directly. setUp marks the device as supporting the extra
 * settings rows and installs twenty launcher apps through the shadow package manager. It then
 * stores two of those packages as the user's whitelist. Helpers follow each started intent to the
 * next activity, read the chooser's RecyclerView rows with their switches, tap rows by title, and
 * read the statistics log. Background loads go through the app's worker, so waitForLoad waits on
 * it before the main looper runs. tearDown drains the worker, resets a static flag and closes the
 * database if one was opened.
 */
package com.coloros.focusmode.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.res.Configuration;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.preference.PreferenceFragmentCompat;
import androidx.preference.PreferenceScreen;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.test.core.app.ApplicationProvider;

import com.coloros.focusmode.FocusData;
import com.coloros.focusmode.R;
import com.coloros.focusmode.activity.AboutFocusActivity;
import com.coloros.focusmode.activity.MainActivity;
import com.coloros.focusmode.activity.SettingActivity;
import com.coloros.focusmode.activity.WhiteListAppChooseActivity;
import com.coloros.focusmode.database.DatabaseHolder;
import com.coloros.focusmode.database.history.FocusHistoryRepository;
import com.coloros.focusmode.helper.FocusModeHelperNew;
import com.coloros.focusmode.prefs.FocusPrefs;
import com.coloros.focusmode.util.ThreadUtils;
import com.garberex.appcompat.widget.COUISwitch;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowSystemProperties;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.concurrent.CountDownLatch;

/**
 * Settings, the whitelist chooser and About, opened as the main screen's menu opens them, on a
 * device that supports strict mode and the screen-off clock and has twenty launcher apps, two of
 * them whitelisted.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class SettingsTest {
    /**
     * Twenty labels. "books" is lower case so the chooser's sorting is checked to ignore case.
     * Weather and Notes come first in the array but not in the expected sort order.
     */
    private static final String[] APPS = {"Weather", "Notes", "Alarm", "books", "Calculator", "Camera",
            "Dictionary", "Email", "Files", "Gallery", "Health", "Ink", "Journal", "Keep", "Lens", "Maps",
            "Music", "Podcasts", "Radio", "Zoo"};
    private final Application app = ApplicationProvider.getApplicationContext();
    /**
     * Robolectric's package manager shadow. Apps, features and deletions made through it are what
     * the screens see.
     */
    private final ShadowPackageManager packages = shadowOf(app.getPackageManager());

    @Before
    public void setUp() throws Exception {
        FocusPrefs.putFocusValue(app, "SHOW_GUIDE", false);
        ReflectionHelpers.setStaticField(FocusData.class, "atmosphere", -1);
        ReflectionHelpers.setStaticField(DatabaseHolder.class, "sInstance", null);
        ReflectionHelpers.setStaticField(Class.forName(FocusHistoryRepository.class.getName() + "$SingletonHolder"),
                "INSTANCE", ReflectionHelpers.callConstructor(FocusHistoryRepository.class));
        // Marks the device as supporting strict mode. Together with the display feature below,
        // this keeps every settings row visible unless a test turns them off.
        ShadowSystemProperties.override("persist.sys.q.focusmode", "1");
        packages.setSystemFeature("oplus.software.display.aod_support", true);
        for (String name : APPS) {
            install(name, true);
        }
        // Stores two apps as already chosen, so every screen starts with "2 apps".
        FocusPrefs.putFocusValue(app, "USER_ADD_APP_WHITE_LIST", new HashSet<>(Arrays.asList(pkg("Weather"), pkg("Notes"))));
    }

    @After
    public void tearDown() throws Exception {
        // Empty-task barrier, so no worker task runs against state the next test resets.
        ThreadUtils.submitScheduled(() -> { }).get();
        // Set by the chooser's first stored choice; later test classes start with no whitelist.
        ReflectionHelpers.setStaticField(FocusModeHelperNew.class, "hasUserWhiteList", false);
        // Some tests never touch the database, so it is closed only if a holder instance was
        // created.
        if (ReflectionHelpers.getStaticField(DatabaseHolder.class, "sInstance") != null) {
            DatabaseHolder.getDefault().getDatabase().close();
        }
    }

    private static String pkg(String name) {
        // Package names are the lower-cased label under one prefix, so "books" and "Books" would
        // map to the same package.
        return "com.example." + name.toLowerCase();
    }

    /** Installs an app named name; a launcher app also gets a launcher activity. */
    private void install(String name, boolean launcher) {
        PackageInfo info = new PackageInfo();
        // A name already shaped like a package is used as is and labelled "Phone". Any other name
        // goes through pkg().
        info.packageName = name.startsWith("com.") ? name : pkg(name);
        info.applicationInfo = new android.content.pm.ApplicationInfo();
        info.applicationInfo.packageName = info.packageName;
        info.applicationInfo.nonLocalizedLabel = name.startsWith("com.") ? "Phone" : name;
        info.applicationInfo.enabled = true;
        packages.installPackage(info);
        // Only apps with a MAIN/LAUNCHER activity are offered by the chooser, so non-launcher
        // installs such as the dialer stay out of its list.
        if (launcher) {
            ComponentName main = new ComponentName(info.packageName, info.packageName + ".Main");
            packages.addActivityIfNotPresent(main);
            IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
            filter.addCategory(Intent.CATEGORY_LAUNCHER);
            packages.addIntentFilterForActivity(main, filter);
        }
    }

    private static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Opens the main screen and picks a menu item; returns the screen the app starts. */
    private <T extends Activity> ActivityController<T> fromMenu(int item, Class<T> screen) {
        MainActivity main = Robolectric.buildActivity(MainActivity.class, new Intent(app, MainActivity.class)).setup().get();
        // One second lets the main screen settle and puts the menu tap outside its start-up tap
        // guard.
        idle(1000);
        assertTrue(((Toolbar) main.findViewById(R.id.toolbar)).getMenu().performIdentifierAction(item, 0));
        return next(main, screen);
    }

    private <T extends Activity> ActivityController<T> next(Activity from, Class<T> screen) {
        // Takes the intent the app started from, checks its target, and builds that activity from
        // the same intent, so extras reach it as in the app.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        ActivityController<T> controller = Robolectric.buildActivity(screen, intent).setup();
        idle(500);
        return controller;
    }

    /** Waits for the chooser's load off the main thread, then lets the main thread show it. */
    private static void waitForLoad() throws Exception {
        // The empty task finishes only after the chooser's queued load. The main looper then gets
        // 500 ms to post the result to the list.
        ThreadUtils.submitScheduled(() -> { }).get();
        idle(500);
    }

    private static void tapUpArrow(Activity activity) {
        Toolbar toolbar = activity.findViewById(R.id.toolbar);
        // The toolbar's navigation button is one of its ImageButton children. Every ImageButton
        // child is clicked.
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            if (toolbar.getChildAt(i) instanceof ImageButton) {
                toolbar.getChildAt(i).performClick();
            }
        }
    }

    private static void assertClosedWithFade(Activity activity) {
        assertTrue(activity.isFinishing());
        assertEquals(R.anim.fade_in, shadowOf(activity).getPendingTransitionEnterAnimationResourceId());
        assertEquals(R.anim.fade_out, shadowOf(activity).getPendingTransitionExitAnimationResourceId());
    }

    private static List<String> events() {
        List<String> events = new ArrayList<>();
        // Statistics events logged under this tag, in the order they were written. The test
        // compares the whole list, so extra events would fail it.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("FocusMode.FocusStatistics")) {
            events.add(item.msg);
        }
        return events;
    }

    private static PreferenceFragmentCompat fragment(WhiteListAppChooseActivity activity) {
        return (PreferenceFragmentCompat) activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
    }

    private static RecyclerView list(WhiteListAppChooseActivity activity) {
        // The fragment inside the chooser's container owns the RecyclerView that shows the rows.
        return fragment(activity).getListView();
    }

    /** The texts of the list's rows on screen, top to bottom, and each app's switch. */
    private static List<String> rows(RecyclerView list) {
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            // A row counts as a header if it holds the whitelist title view. Otherwise it counts
            // as an app row if its title is not empty. Rows with neither are skipped.
            TextView title = list.getChildAt(i).findViewById(android.R.id.title);
            TextView header = list.getChildAt(i).findViewById(R.id.whitelist_title);
            if (header != null) {
                rows.add(header.getText().toString());
            } else if (title != null && title.getText().length() > 0) {
                CompoundButton button = findSwitch(list.getChildAt(i));
                // Each app row is written as its title plus " on" or " off", read from the first
                // switch found inside the row.
                rows.add(title.getText() + (button.isChecked() ? " on" : " off"));
            }
        }
        return rows;
    }

    private static CompoundButton findSwitch(View view) {
        // Depth-first search that returns the first CompoundButton in the tree, or null if there
        // is none.
        if (view instanceof CompoundButton) {
            return (CompoundButton) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                CompoundButton found = findSwitch(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Taps the row of the app named name. */
    private static void tap(RecyclerView list, String name) {
        // Only rows currently laid out are children, so an app scrolled off screen cannot be found
        // here.
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView title = list.getChildAt(i).findViewById(android.R.id.title);
            if (title != null && name.contentEquals(title.getText())) {
                list.getChildAt(i).performClick();
                idle(100);
                return;
            }
        }
        // A missing row fails the test straight away.
        throw new AssertionError("no row " + name);
    }

    private HashSet<String> whitelist() {
        // Copies the stored set so assertions compare a snapshot, not a set the app may still
        // change.
        return new HashSet<>(FocusPrefs.getFocusStringSet(app, "USER_ADD_APP_WHITE_LIST", new HashSet<>()));
    }

    @Test
    public void settingsShowStoredValuesToggleOnTapAndCloseWithFade() {
        // Calls are stored as off. The screen-off clock has no stored value and shows on. Strict
        // mode shows off.
        FocusPrefs.putFocusValue(app, "ALLOW_CALL_IN", false);
        ActivityController<SettingActivity> controller = fromMenu(R.id.setting, SettingActivity.class);
        SettingActivity settings = controller.get();
        COUISwitch call = settings.findViewById(R.id.call_swith);
        COUISwitch clock = settings.findViewById(R.id.aot_swith);
        COUISwitch strict = settings.findViewById(R.id.strict_mode_swith);
        assertFalse(call.isChecked());
        assertTrue(clock.isChecked());
        assertFalse(strict.isChecked());
        assertEquals(View.VISIBLE, settings.findViewById(R.id.rl_screen_of).getVisibility());
        assertEquals(View.VISIBLE, settings.findViewById(R.id.rl_strict_mode).getVisibility());
        // Two whitelisted apps, both installed, give the "2 apps" summary.
        assertEquals("2 apps", ((TextView) settings.findViewById(R.id.tv_whitelist_apps_detail)).getText().toString());

        // A tap on each row toggles its switch, writes the new value, and logs one event, in the
        // order tapped.
        settings.findViewById(R.id.rl_call).performClick();
        settings.findViewById(R.id.rl_screen_of).performClick();
        settings.findViewById(R.id.rl_strict_mode).performClick();
        assertTrue(call.isChecked());
        assertFalse(clock.isChecked());
        assertTrue(strict.isChecked());
        assertTrue(FocusPrefs.getFocusBoolean(app, "ALLOW_CALL_IN", false));
        assertFalse(FocusPrefs.getFocusBoolean(app, "ALLOW_SCREEN_OFF_CLOCK", true));
        assertTrue(FocusPrefs.getFocusBoolean(app, "ALLOW_STRICT_MODE", false));
        assertEquals(Arrays.asList("event event_open_callin", "event event_off_screen_clock",
                "event event_open_strict_mode"), events());

        settings.findViewById(R.id.set_whitelist_apps_container_rl).performClick();
        // The whitelist row starts the chooser.
        assertNotNull(next(settings, WhiteListAppChooseActivity.class).get());

        // BACK closes it (Robolectric's Activity.onBackPressed finishes without the app's finish(),
        // so the fade is seen on the up arrow below).
        settings.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        settings.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertTrue(settings.isFinishing());
        // Opened again, the switches show what was stored; the toolbar's up arrow closes it.
        SettingActivity again = Robolectric.buildActivity(SettingActivity.class, new Intent(app, SettingActivity.class))
                .setup().get();
        // A new SettingActivity reads the values written by the taps above.
        assertTrue(((COUISwitch) again.findViewById(R.id.call_swith)).isChecked());
        assertFalse(((COUISwitch) again.findViewById(R.id.aot_swith)).isChecked());
        assertTrue(((COUISwitch) again.findViewById(R.id.strict_mode_swith)).isChecked());
        tapUpArrow(again);
        assertClosedWithFade(again);
    }

    @Test
    public void chooserListsAppsStoresChoiceAndIndexScrolls() throws Exception {
        SettingActivity settings = fromMenu(R.id.setting, SettingActivity.class).get();
        settings.findViewById(R.id.set_whitelist_apps_container_rl).performClick();
        ActivityController<WhiteListAppChooseActivity> controller = next(settings, WhiteListAppChooseActivity.class);
        waitForLoad();
        WhiteListAppChooseActivity chooser = controller.get();
        RecyclerView list = list(chooser);
        // The app's own launcher entry is listed too.
        assertEquals(2 + APPS.length + 1, list.getAdapter().getItemCount());
        assertEquals(Arrays.asList("Up to 4 apps can be allowed. 2 apps chosen", "Notes on", "Weather on",
                "Alarm off", "books off"), rows(list).subList(0, 5));

        // Chosen apps first, then all by name, whatever the case of the first letter.
        PreferenceScreen screen = fragment(chooser).getPreferenceScreen();
        List<String> order = new ArrayList<>();
        // Preferences from index 2 on are the apps. Chosen apps are sorted first, then the rest by
        // name ignoring case, so "books" follows "Alarm" and "Focus mode" falls between Files and
        // Gallery.
        for (int i = 2; i < screen.getPreferenceCount(); i++) {
            order.add(screen.getPreference(i).getTitle().toString());
        }
        assertEquals(Arrays.asList("Notes", "Weather", "Alarm", "books", "Calculator", "Camera", "Dictionary",
                "Email", "Files", "Focus mode", "Gallery", "Health", "Ink", "Journal", "Keep", "Lens", "Maps", "Music",
                "Podcasts", "Radio", "Zoo"), order);

        // Tapping an off row adds its package to the stored set, and the header count goes from 2
        // to 3.
        tap(list, "Alarm");
        assertEquals(new HashSet<>(Arrays.asList(pkg("Weather"), pkg("Notes"), pkg("Alarm"))), whitelist());
        assertEquals(Arrays.asList("Up to 4 apps can be allowed. 3 apps chosen", "Notes on", "Weather on",
                "Alarm on"), rows(list).subList(0, 4));
        // Tapping an on row removes it. Notes leaves the stored set.
        tap(list, "Notes");
        assertEquals(new HashSet<>(Arrays.asList(pkg("Weather"), pkg("Alarm"))), whitelist());

        // The index bar: touching "D" brings Dictionary, the first app under D, to the top.
        View bar = chooser.findViewById(R.id.touch_search_bar);
        assertEquals(View.VISIBLE, bar.getVisibility());
        long now = SystemClock.uptimeMillis();
        // The bar is treated as 27 equal slots. A y of 3.5 slots down is the middle of the fourth
        // slot, which the test takes as D.
        MotionEvent down = MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, bar.getWidth() / 2f,
                bar.getHeight() * 3.5f / 27, 0);
        bar.dispatchTouchEvent(down);
        idle(100);
        // Position 8 is Dictionary: two leading rows, then Notes, Weather, Alarm, books,
        // Calculator and Camera at 2–7.
        assertEquals(8, ((LinearLayoutManager) list.getLayoutManager()).findFirstVisibleItemPosition());
        assertEquals("Dictionary off", rows(list).get(0));

        // Turned to landscape on this phone-sized screen, the index bar hides; back upright, it shows.
        Configuration landscape = new Configuration(chooser.getResources().getConfiguration());
        landscape.orientation = Configuration.ORIENTATION_LANDSCAPE;
        // configurationChange delivers the new configuration to the running activity, which must
        // hide the index bar in landscape.
        controller.configurationChange(landscape);
        assertEquals(View.GONE, bar.getVisibility());
        Configuration portrait = new Configuration(landscape);
        portrait.orientation = Configuration.ORIENTATION_PORTRAIT;
        controller.configurationChange(portrait);
        assertEquals(View.VISIBLE, bar.getVisibility());

        tapUpArrow(chooser);
        assertTrue(chooser.isFinishing());
    }

    @Test
    public void aboutShowsTheFourGuideTexts() {
        AboutFocusActivity about = fromMenu(R.id.about_focus, AboutFocusActivity.class).get();
        // The toolbar title is compared with the string itself, so a title set from another
        // resource would fail.
        assertEquals(app.getString(R.string.about_focus), ((Toolbar) about.findViewById(R.id.toolbar)).getTitle());
        int[] ids = {R.id.guide_1, R.id.guide_2, R.id.guide_3, R.id.guide_4};
        int[] texts = {R.string.guide_set_up, R.string.guide_quiet, R.string.guide_atmosphere, R.string.guide_strict_mode};
        for (int i = 0; i < ids.length; i++) {
            // isShown requires the view and all its parents to be visible, so a hidden container
            // would also fail this check.
            TextView guide = about.findViewById(ids[i]);
            assertTrue(guide.isShown());
            assertEquals(app.getString(texts[i]), guide.getText().toString());
        }
        tapUpArrow(about);
        assertClosedWithFade(about);
    }

    @Test
    public void rowsHideWhereTheDeviceLacksTheFeature() {
        // Turns off both device checks before the screen is built. Only the calls row may remain.
        packages.setSystemFeature("oplus.software.display.aod_support", false);
        ShadowSystemProperties.override("persist.sys.q.focusmode", "0");
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class,
                new Intent(app, SettingActivity.class)).setup().get();
        assertEquals(View.VISIBLE, settings.findViewById(R.id.rl_call).getVisibility());
        assertEquals(View.GONE, settings.findViewById(R.id.rl_screen_of).getVisibility());
        assertEquals(View.GONE, settings.findViewById(R.id.rl_strict_mode).getVisibility());
        assertEquals(View.GONE, settings.findViewById(R.id.set_whitelist_apps_container_rl).getVisibility());
    }

    @Test
    public void whitelistedDialerForcesCallsOnAndGreysTheRow() {
        // Installed without a launcher entry, so it only matters through the stored whitelist.
        install("com.android.incallui", false);
        FocusPrefs.putFocusValue(app, "USER_ADD_APP_WHITE_LIST", new HashSet<>(Arrays.asList("com.android.incallui")));
        FocusPrefs.putFocusValue(app, "ALLOW_CALL_IN", false);
        ActivityController<SettingActivity> controller = Robolectric.buildActivity(SettingActivity.class,
                new Intent(app, SettingActivity.class)).setup();
        SettingActivity settings = controller.get();
        COUISwitch call = settings.findViewById(R.id.call_swith);
        TextView title = settings.findViewById(R.id.tv_call_title);
        // A whitelisted dialer forces calls on even though the stored value was false. It also
        // writes true back and locks the switch, the row and the title colour.
        assertTrue(call.isChecked());
        assertFalse(call.isEnabled());
        assertFalse(settings.findViewById(R.id.rl_call).isEnabled());
        assertEquals(app.getColor(R.color.white50), title.getCurrentTextColor());
        assertTrue(FocusPrefs.getFocusBoolean(app, "ALLOW_CALL_IN", false));

        // The dialer taken off the whitelist: back on the screen, the row takes taps again.
        FocusPrefs.putFocusValue(app, "USER_ADD_APP_WHITE_LIST", new HashSet<String>());
        // Pause and resume is where the screen re-reads the whitelist. With the dialer gone, the
        // row accepts taps and the title returns to opaque white.
        controller.pause().resume();
        assertTrue(settings.findViewById(R.id.rl_call).isEnabled());
        assertEquals(0xFFFFFFFF, title.getCurrentTextColor());
    }

    @Test
    public void chooserLeftDuringItsLoadShowsTheListOnReturn() throws Exception {
        // The latch holds the worker busy, so the chooser's load waits behind it while the screen
        // is paused and stopped.
        CountDownLatch hold = new CountDownLatch(1);
        ThreadUtils.submitScheduled(() -> {
            try {
                hold.await();
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        });
        ActivityController<WhiteListAppChooseActivity> controller = Robolectric.buildActivity(
                WhiteListAppChooseActivity.class, new Intent(app, WhiteListAppChooseActivity.class)).setup();
        controller.pause().stop();
        // Releasing the latch lets the load finish while the chooser is stopped. The list must
        // still appear after restart and resume.
        hold.countDown();
        waitForLoad();
        controller.restart().resume();
        waitForLoad();
        assertEquals(Arrays.asList("Up to 4 apps can be allowed. 2 apps chosen", "Notes on", "Weather on"),
                rows(list(controller.get())).subList(0, 3));
    }

    @Test
    public void fifthChosenAppIsRefusedWithToast() throws Exception {
        ActivityController<WhiteListAppChooseActivity> controller = Robolectric.buildActivity(
                WhiteListAppChooseActivity.class, new Intent(app, WhiteListAppChooseActivity.class)).setup();
        waitForLoad();
        RecyclerView list = list(controller.get());
        // Two stored apps plus Alarm and books reach the limit of four.
        tap(list, "Alarm");
        tap(list, "books");
        assertEquals(4, whitelist().size());
        // A fifth tap is refused with a toast. The stored set and the Calculator switch stay
        // unchanged.
        tap(list, "Calculator");
        assertEquals("Up to 4 apps can be allowed. ", ShadowToast.getTextOfLatestToast());
        assertEquals(new HashSet<>(Arrays.asList(pkg("Weather"), pkg("Notes"), pkg("Alarm"), pkg("books"))), whitelist());
        assertEquals(Arrays.asList("Up to 4 apps can be allowed. 4 apps chosen", "Notes on", "Weather on",
                "Alarm on", "books on", "Calculator off"), rows(list).subList(0, 6));
    }

    @Test
    public void uninstalledAppsAreDroppedFromTheCount() throws Exception {
        // Three stored packages, one of which is not installed. The summary counts only the two
        // installed apps.
        FocusPrefs.putFocusValue(app, "USER_ADD_APP_WHITE_LIST",
                new HashSet<>(Arrays.asList(pkg("Weather"), pkg("Notes"), "com.example.gone")));
        ActivityController<SettingActivity> controller = Robolectric.buildActivity(SettingActivity.class,
                new Intent(app, SettingActivity.class)).setup();
        TextView detail = controller.get().findViewById(R.id.tv_whitelist_apps_detail);
        assertEquals("2 apps", detail.getText().toString());
        // Notes uninstalled while the user is away.
        controller.pause();
        // Removed while the screen is paused. The summary is recounted on resume and drops to the
        // singular "1 app".
        packages.deletePackage(pkg("Notes"));
        controller.resume();
        assertEquals("1 app", detail.getText().toString());

        ActivityController<WhiteListAppChooseActivity> chooser = Robolectric.buildActivity(
                WhiteListAppChooseActivity.class, new Intent(app, WhiteListAppChooseActivity.class)).setup();
        waitForLoad();
        // The chooser's header and rows also count only installed apps, so Weather is the only app
        // shown as on.
        assertEquals(Arrays.asList("Up to 4 apps can be allowed. 1 app chosen", "Weather on", "Alarm off"),
                rows(list(chooser.get())).subList(0, 3));
    }
}
