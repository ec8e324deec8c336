/*
 * Settings screen for focus mode. Three rows toggle incoming calls, the screen-off clock and
 * strict mode, and a fourth opens the whitelist app chooser. initViews finds the views, reads each
 * stored flag into its switch and hides rows the device does not support. onClick writes the
 * flipped value, reports it, then toggles the switch. onResume recounts the user's whitelist each
 * time the screen returns, which picks up edits made in the chooser, and locks the call row on
 * when a dialer package is whitelisted.
 */
package com.coloros.focusmode.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.coloros.focusmode.R;
import com.coloros.focusmode.helper.FocusModeHelperNew;
import com.coloros.focusmode.statistics.FocusStatistics;
import com.coloros.focusmode.statistics.StatsReporter;
import com.coloros.focusmode.util.FocusModeUtils;
import com.garberex.appcompat.widget.COUISwitch;
import com.garberex.appcompat.widget.toolbar.COUIToolbar;

import lib.support.content.pm.PackageUtils;

import java.util.List;

public class SettingActivity extends BaseActivity implements View.OnClickListener {
    private View whitelistContainer;
    private TextView whitelistDetail;
    private TextView callTitle;
    private TextView callDetail;
    private RelativeLayout callLayout;
    private RelativeLayout screenOffLayout;
    private RelativeLayout strictModeLayout;
    private COUISwitch callSwitch;
    private COUISwitch aotSwitch;
    private COUISwitch strictModeSwitch;
    private COUIToolbar toolbar;
    private View rootView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        initViews();
        // Runs after initViews so rootView and toolbar are already set.
        applyToolbarLayout(rootView, toolbar);
    }

    @Override
    public void finish() {
        super.finish();
        // Called after super.finish so the fade replaces the default exit animation, including
        // when the toolbar's back icon closes the screen.
        overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
    }

    @Override
    protected void onNavigationModeChanged() {
        // The base observer has already refreshed gestureNavMode when this runs.
        applyToolbarLayout(rootView, toolbar);
    }

    private void initViews() {
        rootView = findViewById(R.id.rl_root);
        FocusModeUtils.applyBackgroundBitmap(findViewById(R.id.rl_root));
        callSwitch = findViewById(R.id.call_swith);
        aotSwitch = findViewById(R.id.aot_swith);
        strictModeSwitch = findViewById(R.id.strict_mode_swith);
        whitelistContainer = findViewById(R.id.set_whitelist_apps_container_rl);
        callTitle = findViewById(R.id.tv_call_title);
        callDetail = findViewById(R.id.tv_call_detail);
        whitelistDetail = findViewById(R.id.tv_whitelist_apps_detail);

        toolbar = findViewById(R.id.toolbar);
        toolbar.setTitleTextColor(Color.WHITE);
        toolbar.setNavigationIcon(R.drawable.ic_back);
        // Registering the toolbar as the action bar makes its navigation icon arrive as
        // android.R.id.home in onOptionsItemSelected.
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        callLayout = findViewById(R.id.rl_call);
        screenOffLayout = findViewById(R.id.rl_screen_of);
        strictModeLayout = findViewById(R.id.rl_strict_mode);
        callLayout.setOnClickListener(this);
        screenOffLayout.setOnClickListener(this);
        strictModeLayout.setOnClickListener(this);

        callSwitch.setChecked(FocusModeHelperNew.isAllowCallIn(this));
        // Devices without focus mode support lose the screen-off clock row, and the aot switch
        // keeps its layout default.
        if (FocusModeUtils.supportsFocusMode(this)) {
            aotSwitch.setChecked(FocusModeHelperNew.isAllowScreenOffClock(this));
        } else {
            findViewById(R.id.rl_screen_of).setVisibility(View.GONE);
        }
        // The strict mode and whitelist rows are shown, and the chooser wired up, only when the
        // helper reports support; onResume uses the same check.
        if (FocusModeHelperNew.isFocusModeSupported()) {
            findViewById(R.id.rl_strict_mode).setVisibility(View.VISIBLE);
            whitelistContainer.setVisibility(View.VISIBLE);
            strictModeSwitch.setChecked(FocusModeHelperNew.isAllowStrictMode(this));
            whitelistContainer.setOnClickListener(
                    view -> startActivity(new Intent(SettingActivity.this, WhiteListAppChooseActivity.class)));
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_call:
                // The new value is the opposite of the switch's current state, and it is stored
                // and reported before toggle() moves the switch to match. Example: a checked
                // switch gives callOn false, false is saved, and the switch ends unchecked.
                boolean callOn = !callSwitch.isChecked();
                FocusModeHelperNew.setAllowCallIn(this, callOn);
                StatsReporter.Companion.trackCallIn(callOn);
                callSwitch.toggle();
                break;
            case R.id.rl_screen_of:
                boolean aotOn = !aotSwitch.isChecked();
                FocusModeHelperNew.setAllowScreenOffClock(this, aotOn);
                // Only turning the clock off is reported.
                if (!aotOn) {
                    FocusStatistics.trackEvent("event_off_screen_clock");
                }
                aotSwitch.toggle();
                break;
            case R.id.rl_strict_mode:
                boolean strict = !strictModeSwitch.isChecked();
                FocusModeHelperNew.setAllowStrictMode(this, strict);
                StatsReporter.Companion.trackStrictModeOpen(strict);
                strictModeSwitch.toggle();
                break;
        }

        // Haptic feedback plays for every click routed here, including ids that match no case.
        v.performHapticFeedback(302);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's back icon closes the screen with the fade from finish().
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (FocusModeHelperNew.isFocusModeSupported()) {
            // Packages no longer installed are pruned before counting, so the count matches
            // installed apps.
            List<String> apps = FocusModeHelperNew.getUserAddAppWhiteList();
            int appsSize = apps.size();
            if (appsSize > 0) {
                // Walk backwards so removing uninstalled packages keeps the indices valid
                for (int i = appsSize - 1; i >= 0; i--) {
                    String pkg = apps.get(i);
                    if (!PackageUtils.isPackageInstalled(this, pkg)) {
                        apps.remove(pkg);
                    }
                }
            }
            appsSize = apps.size();

            // The count both picks the plural form and fills the format argument; for example, 3
            // selects the form for 3 and puts 3 in the text.
            whitelistDetail.setText(getResources().getQuantityString(R.plurals.app_count_format, appsSize, appsSize));
            // If either dialer package is whitelisted, calls are forced on: the switch is checked
            // and disabled, the row stops taking clicks, the text is dimmed and the stored flag is
            // set to true. The else branch re-enables the row but leaves the switch's checked
            // state as it was.
            if (apps.contains("com.android.incallui")
                    || apps.contains("com.google.android.dialer")) {
                callTitle.setTextColor(getColor(R.color.white50));
                callDetail.setTextColor(getColor(R.color.white50));
                callSwitch.setChecked(true);
                callSwitch.setEnabled(false);
                callLayout.setEnabled(false);
                FocusModeHelperNew.setAllowCallIn(this, true);
            } else {
                callTitle.setTextColor(Color.WHITE);
                callDetail.setTextColor(Color.WHITE);
                callSwitch.setEnabled(true);
                callLayout.setEnabled(true);
            }
        }
    }
}
