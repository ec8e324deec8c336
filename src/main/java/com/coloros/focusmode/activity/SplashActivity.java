/*
 * Shows a splash for one second, then opens MainActivity in a fresh task. It closes at once if
 * another screen of the app is already live, and opens the guide instead while the guide flag is
 * unset or true.
 */
package com.coloros.focusmode.activity;

import android.content.Intent;
import android.os.Bundle;

import com.coloros.focusmode.R;
import com.coloros.focusmode.helper.FocusModeHelperNew;
import com.coloros.focusmode.prefs.FocusPrefs;
import com.coloros.focusmode.util.ThreadUtils;

import app.util.Logger;

/**
 * Splash page
 */
public class SplashActivity extends BaseActivity {
    /**
     * Set in setupWindow, which runs before this activity joins the base class list, so any
     * non-null top activity is a different, earlier screen.
     */
    private boolean mainActivityRunning;
    private Runnable redirectTask = () -> {
        // The task runs after a delay, so the activity may already be closing by then.
        if (isFinishing() || isDestroyed()) {
            return;
        }
        try {
            // Forwards the start_directly extra, false when absent; any exception from this step
            // is swallowed and the redirect still proceeds.
            MainActivity.setFocusPending(getIntent().getBooleanExtra("start_directly", false));
        } catch (Exception ignored) {
        }
        Intent intent = new Intent(SplashActivity.this, MainActivity.class);
        // Clearing the task removes the splash and anything under it, so back from MainActivity
        // does not return here.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
        overridePendingTransition(0, R.anim.fade_out);
        finish();
    };

    @Override
    protected void setupWindow() {
        super.setupWindow();
        if (getTopActivity() != null) {
            mainActivityRunning = true;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Logger.info("SplashActivity", "onCreate");
        if (mainActivityRunning) {
            finish();
            return;
        }
        if (shouldShowGuide()) {
            openGuideActivity();
            finish();
            return;
        }
        setContentView(R.layout.activity_splash);
        findViewById(R.id.rl_root).setBackgroundResource(FocusModeHelperNew.getFocusBackgroundRes());
        scheduleRedirect();
    }

    public void scheduleRedirect() {
        // Delay of 1000 ms; cancelRedirect removes the same Runnable.
        ThreadUtils.postMainDelayed(this, redirectTask, 1000);
    }

    public boolean shouldShowGuide() {
        // A missing key counts as true, so the guide shows until the flag is stored as false.
        return FocusPrefs.getFocusBoolean(SplashActivity.this, "SHOW_GUIDE", true);
    }

    public void cancelRedirect() {
        ThreadUtils.removeMainCallbacks(redirectTask);
    }

    public void openGuideActivity() {
        startActivity(new Intent(SplashActivity.this, GuideActivity.class));
        overridePendingTransition(0, 0);
    }
}
