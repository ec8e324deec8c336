/*
 * Checks how the app starts from its launcher entry: the splash screen, the guide shown until it
 * is left, and the dialog asked when another scene mode is set in the secure setting
 * "scene_mode_type". newProcess() clears the app's statics before each test and closeScreens()
 * destroys every controller the test built. Time is moved only with idle(), since the splash waits
 * on the main looper before it starts the next screen. changeModeDialog() sets up the guide flag,
 * a declared scene service and the current mode before launching, then keeps the splash in a field
 * for the test to use.
 */
package com.coloros.focusmode.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.content.pm.ServiceInfo;
import android.content.ComponentName;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.widget.TextView;

import androidx.test.core.app.ApplicationProvider;

import com.coloros.focusmode.FocusData;
import com.coloros.focusmode.R;
import com.coloros.focusmode.TextViews;
import com.coloros.focusmode.activity.BaseActivity;
import com.coloros.focusmode.activity.GuideActivity;
import com.coloros.focusmode.activity.MainActivity;
import com.coloros.focusmode.activity.SplashActivity;
import com.coloros.focusmode.prefs.FocusPrefs;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {
    private final Application app = ApplicationProvider.getApplicationContext();

    /**
     * The activity is resolved from the manifest's launcher entry, so the test checks which screen
     * the launcher opens instead of assuming it.
     */
    private Intent launcherIntent() {
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(app.getPackageName());
        ResolveInfo info = app.getPackageManager().resolveActivity(intent, 0);
        return intent.setClassName(app, info.activityInfo.name);
    }

    /**
     * Kept in a field because changeModeDialog() hands back only the dialog, while tests still act
     * on the splash.
     */
    private ActivityController<SplashActivity> splash;
    private final List<ActivityController<?>> opened = new ArrayList<>();

    /** The app keeps its session in statics; a new process starts without them. */
    @Before
    public void newProcess() {
        ReflectionHelpers.setStaticField(FocusData.class, "isFocusing", false);
        ReflectionHelpers.setStaticField(FocusData.class, "pending", false);
        // Assigned directly, unlike the two fields above, which are set through reflection.
        FocusData.isModeChanging = false;
        ((List<?>) ReflectionHelpers.getStaticField(BaseActivity.class, "activities")).clear();
    }

    /** The app's activities keep a static list; each test closes what it opened. */
    @After
    public void closeScreens() {
        for (ActivityController<?> controller : opened) {
            if (!controller.get().isDestroyed()) {
                controller.pause().stop().destroy();
            }
        }
    }

    private <T extends Activity> T open(Class<T> type, Intent intent) {
        // Unlike ShareCardTest, nothing waits on a database here; the looper runs only when idle()
        // moves the clock.
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        opened.add(controller);
        return controller.get();
    }

    private ActivityController<SplashActivity> launch() {
        ActivityController<SplashActivity> controller =
                Robolectric.buildActivity(SplashActivity.class, launcherIntent()).setup();
        opened.add(controller);
        return controller;
    }

    private static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    private int sceneMode() {
        // -1 when the setting was never written.
        return Settings.Secure.getInt(app.getContentResolver(), "scene_mode_type", -1);
    }

    @Test
    public void launcherShowsSplashThenMainScreen() {
        // With the guide flag off, the splash goes to the main screen rather than the guide.
        FocusPrefs.putFocusValue(app, "SHOW_GUIDE", false);
        assertEquals(SplashActivity.class.getName(), launcherIntent().getComponent().getClassName());
        SplashActivity splash = launch().get();
        // Nothing is started after 500 ms but the main screen is started by 1100 ms, so the splash
        // delay falls between the two.
        idle(500);
        assertNull(shadowOf(splash).getNextStartedActivity());
        idle(600);
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());

        MainActivity main = open(MainActivity.class, next);
        assertTrue(((TextView) main.findViewById(R.id.tv_theme)).getText().length() > 0);
        // 50 is the focus length a new install shows.
        assertEquals("50", ((TextView) main.findViewById(R.id.tv_focus_time)).getText().toString());
        assertTrue(((TextView) main.findViewById(R.id.tv_atmosphere)).getText().length() > 0);
    }

    @Test
    public void guideShowsUntilItIsLeftThenSplashGoesStraightOn() {
        // No guide flag written yet, so the guide is started during setup, with no wait.
        SplashActivity splash = launch().get();
        Intent guideIntent = shadowOf(splash).getNextStartedActivity();
        assertEquals(GuideActivity.class.getName(), guideIntent.getComponent().getClassName());
        assertTrue(splash.isFinishing());

        GuideActivity guide = open(GuideActivity.class, guideIntent);
        guide.findViewById(R.id.bt_start).performClick();
        // Pressing start on the guide stores the flag as false, which is why a later launch skips
        // it.
        assertFalse(FocusPrefs.getFocusBoolean(app, "SHOW_GUIDE", true));
        assertEquals(MainActivity.class.getName(),
                shadowOf(guide).getNextStartedActivity().getComponent().getClassName());
        assertTrue(guide.isFinishing());

        SplashActivity again = launch().get();
        // The second launch waits out the normal splash delay and goes to the main screen.
        idle(1100);
        assertEquals(MainActivity.class.getName(),
                shadowOf(again).getNextStartedActivity().getComponent().getClassName());
    }

    /**
     * Declares a scan service for scene 1001 (drive mode) that names itself with a string resource.
     * Robolectric reads resources of this app's package only, so the service is declared there.
     */
    private void installDriveMode() {
        ServiceInfo service = new ServiceInfo();
        service.packageName = app.getPackageName();
        service.name = "DriveModeScanService";
        service.applicationInfo = app.getApplicationInfo();
        service.metaData = new Bundle();
        service.metaData.putInt("scene_type", 1001);
        // The scene name is given as a resource name, which the app looks up in the service's
        // package.
        service.metaData.putString("scene_name_id", "app_name");
        ComponentName component = new ComponentName(service.packageName, service.name);
        shadowOf(app.getPackageManager()).addOrUpdateService(service);
        // The action is what the app queries for when it looks for scene services.
        shadowOf(app.getPackageManager()).addIntentFilterForService(component,
                new IntentFilter("com.coloros.scenemode.scan.service"));
    }

    private Dialog changeModeDialog(int sceneMode) {
        FocusPrefs.putFocusValue(app, "SHOW_GUIDE", false);
        installDriveMode();
        Settings.Secure.putInt(app.getContentResolver(), "scene_mode_type", sceneMode);
        splash = launch();
        // Null when the launch showed no dialog, which
        // noOtherModeWritesFocusModeUntilTheLastScreenStops asserts.
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void anotherSceneModeAsksFirstAndOkSwitchesToFocusMode() {
        Dialog dialog = changeModeDialog(1001);
        View window = dialog.getWindow().getDecorView();
        assertTrue(dialog.isShowing());
        assertNotNull(TextViews.withText(window, app.getString(R.string.change_mode)));
        assertNotNull(TextViews.withText(window, app.getString(R.string.change_mode_content,
                app.getString(R.string.focus_mode), app.getString(R.string.focus_mode))));
        // While the dialog is up, the splash starts nothing, even past its normal delay.
        idle(1500);
        assertNull(shadowOf(splash.get()).getNextStartedActivity());

        TextViews.withText(window, app.getString(R.string.ok)).performClick();
        // OK writes 1000 and sends this broadcast, then the splash goes on to the main screen
        // after its delay.
        assertEquals(1000, sceneMode());
        Intent drive = shadowOf(app).getBroadcastIntents().get(0);
        assertEquals("color.intent.action.SMART_DRIVE_MODE_ON", drive.getAction());
        idle(1100);
        assertEquals(MainActivity.class.getName(),
                shadowOf(splash.get()).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void cancelClosesTheScreenAndKeepsTheOtherMode() {
        Dialog dialog = changeModeDialog(1001);
        TextViews.withText(dialog.getWindow().getDecorView(), app.getString(R.string.cancel)).performClick();
        assertTrue(splash.get().isFinishing());
        // The splash is destroyed here so the check below sees the setting after its last screen
        // stops, still 1001.
        splash.pause().stop().destroy();
        assertEquals(1001, sceneMode());
    }

    @Test
    public void noOtherModeWritesFocusModeUntilTheLastScreenStops() {
        // 0 and 1000 both count as no other mode: no dialog, 1000 while a screen is open, 0 once
        // the splash is destroyed.
        for (int mode : new int[] {0, 1000}) {
            Settings.Secure.putInt(app.getContentResolver(), "scene_mode_type", mode);
            assertNull(changeModeDialog(mode));
            assertEquals(1000, sceneMode());
            splash.pause().stop().destroy();
            assertEquals(0, sceneMode());
        }
        // A scene mode that no installed app names is treated as none.
        assertNull(changeModeDialog(1005));
        assertEquals(1000, sceneMode());
    }
}
