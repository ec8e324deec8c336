/*
 * Shared base for the app's screens. It keeps a process-wide list of live instances, pins font
 * scale and density, and makes the system bars transparent with an edge-to-edge layout. onCreate
 * runs setupWindow before the framework's onCreate, then adds the activity to the list and to
 * ActivityRegistry. finish and onDestroy both take it out again. setupWindow registers two
 * settings observers whose callbacks run on the main looper and call overridable hooks, and
 * onDestroy unregisters them. Subclasses call applyToolbarLayout to place their toolbar according
 * to gestureNavMode, which setupWindow and the mode observer keep current.
 */
package com.coloros.focusmode.activity;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.database.ContentObserver;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import androidx.appcompat.app.AppCompatActivity;

import com.coloros.focusmode.util.DisplayUtils;
import com.garberex.appcompat.widget.toolbar.COUIToolbar;

import app.util.Logger;
import lib.core.app.activity.ActivityRegistry;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public abstract class BaseActivity extends AppCompatActivity {
    protected static final Class focusActivityNewClass;
    protected static final Class focusActivityClass;
    /**
     * Live instances in the order their onCreate ran, so the last element is the newest one still
     * registered.
     */
    private static final List<BaseActivity> activities;
    private NavigationBarObserver navigationBarObserver;
    private NavigationModeObserver navigationModeObserver;
    /**
     * True when the secure setting navigation_mode reads 2; an unset value defaults to 0, which
     * gives false.
     */
    protected boolean gestureNavMode;
    /**
     * Density captured when the base context is attached; getResources forces it back into the
     * configuration unless it is -1.
     */
    private int originalDensityDpi;

    static {
        focusActivityNewClass = FocusActivityNew.class;
        focusActivityClass = FocusActivity.class;
        activities = Collections.synchronizedList(new ArrayList());
    }

    public static void finishAllActivities() {
        // Iterates over a copy because finish() removes each activity from the shared list, which
        // would otherwise change under the loop. Walking from the end finishes the newest screen
        // first.
        List<BaseActivity> localCopy = new ArrayList<>(activities);
        if (localCopy.isEmpty()) {
            return;
        }
        for (int i = localCopy.size() - 1; i >= 0; i--) {
            BaseActivity activity = localCopy.get(i);
            activity.finish();
        }
    }

    public static BaseActivity findFocusActivity() {
        if (!activities.isEmpty()) {
            // Returns the earliest registered instance of either focus screen class, or null if
            // none is live.
            for (BaseActivity activity : activities) {
                if (focusActivityClass.isInstance(activity) || focusActivityNewClass.isInstance(activity)) {
                    return activity;
                }
            }
        }
        return null;
    }

    public static BaseActivity getTopActivity() {
        // Index of the last element; an empty list gives -1 and the method returns null.
        int size = activities.size() - 1;
        if (size >= 0) {
            return activities.get(size);
        }
        return null;
    }

    protected void setupWindow() {
        Window w = getWindow();
        if (w != null) {
            w.setStatusBarColor(Color.TRANSPARENT);
            w.setNavigationBarColor(Color.TRANSPARENT);
            w.getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                            | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        }

        // Each observer is kept in a field so onDestroy can unregister the same instance.
        navigationBarObserver = new NavigationBarObserver();
        getContentResolver().registerContentObserver(Settings.Secure.getUriFor("hide_navigationbar_enable"),
                false, navigationBarObserver);
        navigationModeObserver = new NavigationModeObserver();
        getContentResolver().registerContentObserver(Settings.Secure.getUriFor("navigation_mode"),
                false, navigationModeObserver);
        // Read once here; NavigationModeObserver refreshes it later.
        gestureNavMode = Settings.Secure.getInt(getContentResolver(), "navigation_mode", 0) == 2;
        // In gesture mode the system contrast scrim is turned off so the bar stays fully
        // transparent over the content.
        if (gestureNavMode && w != null) {
            w.setNavigationBarContrastEnforced(false);
            w.setNavigationBarColor(Color.TRANSPARENT);
        }
    }

    public void applyToolbarLayout(View rootView, COUIToolbar toolbar) {
        Logger.debug("BaseActivity", "setParams isGestureNavMode" + gestureNavMode);
        if (rootView == null || toolbar == null) {
            return;
        }
        // Assumes the toolbar's parent gives it margin-capable layout params.
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) toolbar.getLayoutParams();
        // With gesture navigation the root draws under the status bar, so the toolbar is pushed
        // down by the status bar height. Otherwise the root fits system windows and the margin is
        // reset to 0, so calling this again after a mode change undoes the earlier choice.
        if (gestureNavMode) {
            rootView.setFitsSystemWindows(false);
            params.topMargin = DisplayUtils.getStatusBarHeight(this);
        } else {
            rootView.setFitsSystemWindows(true);
            params.topMargin = 0;
        }
        toolbar.setLayoutParams(params);
        Logger.debug("BaseActivity", "setParams end");
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(newBase);
        originalDensityDpi = DisplayUtils.getDisplayDensity();
    }

    @Override
    public void finish() {
        super.finish();
        activities.remove(this);
    }

    @Override
    public Resources getResources() {
        Resources resources = super.getResources();
        // Example: font scale 1.3 and densityDpi 520 after a display-size change, with 480
        // captured at attach, are rewritten to 1.0 and 480, so text and layout ignore those system
        // settings. No update happens when both already match.
        if (originalDensityDpi != -1) {
            final Configuration configuration = resources.getConfiguration();
            if (1.0f != configuration.fontScale || originalDensityDpi != configuration.densityDpi) {
                Logger.debug("BaseActivity", "getResources updateConfiguration");
                configuration.fontScale = 1.0f;
                configuration.densityDpi = originalDensityDpi;
                resources.updateConfiguration(configuration, resources.getDisplayMetrics());
            }
        }
        return resources;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // setupWindow runs before super.onCreate and before this activity joins the list.
        // SplashActivity relies on this order to detect an earlier screen.
        setupWindow();
        super.onCreate(savedInstanceState);
        activities.add(this);
        ActivityRegistry.getInstance().register(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Observers stay null if the base registration in setupWindow never ran.
        if (navigationBarObserver != null) {
            getContentResolver().unregisterContentObserver(navigationBarObserver);
        }
        if (navigationModeObserver != null) {
            getContentResolver().unregisterContentObserver(navigationModeObserver);
        }
        // Removal is repeated here for activities destroyed without going through finish();
        // removing an absent element does nothing.
        activities.remove(this);
    }

    /**
     * Hook for subclasses, empty by default; the observer always passes true.
     */
    protected void onNavigationBarChanged(boolean initial) {
    }

    protected void onNavigationModeChanged() {
    }

    private class NavigationBarObserver extends ContentObserver {
        NavigationBarObserver() {
            // The handler is on the main looper, so onChange and the hooks it calls run on the UI
            // thread.
            super(new Handler(Looper.getMainLooper()));
        }

        @Override
        public void onChange(boolean selfChange) {
            Logger.debug("BaseActivity", "NavigationBarObserver onChange");
            onNavigationBarChanged(true);
        }
    }

    private class NavigationModeObserver extends ContentObserver {
        NavigationModeObserver() {
            super(new Handler(Looper.getMainLooper()));
        }

        @Override
        public void onChange(boolean selfChange) {
            Logger.debug("BaseActivity", "NavigationModeObserver onChange");
            // Refreshes gestureNavMode before the hook, so overrides that call applyToolbarLayout
            // see the new mode.
            gestureNavMode = Settings.Secure.getInt(getContentResolver(), "navigation_mode", 0) == 2;
            onNavigationModeChanged();
        }
    }
}
