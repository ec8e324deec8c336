/*
 * Lets the user pick whitelisted apps for focus mode. onCreate sets up the toolbar and search bar,
 * reads the cap on added apps and creates the list fragment without attaching it. Every onResume
 * starts a background load that gathers launcher apps, drops uninstalled packages from the stored
 * whitelist, marks the selected apps and sorts them. On the main thread it then replaces the
 * spinner with the fragment and passes it the data. onDestroy interrupts a load that is still
 * running.
 */
package com.coloros.focusmode.activity;

import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;

import androidx.fragment.app.FragmentTransaction;

import com.coloros.focusmode.R;
import com.coloros.focusmode.database.entity.ApplicationInfo;
import com.coloros.focusmode.fragment.WhiteListAppFragment;
import com.coloros.focusmode.helper.FocusModeHelperNew;
import com.coloros.focusmode.prefs.FocusPrefs;
import com.coloros.focusmode.statistics.StatsReporter;
import com.coloros.focusmode.util.AppNameComparator;
import com.coloros.focusmode.util.DisplayUtils;
import com.coloros.focusmode.util.FocusModeUtils;
import com.coloros.focusmode.util.LauncherAppListProxy;
import com.coloros.focusmode.util.ThreadUtils;
import com.garberex.appcompat.widget.COUILoadingView;
import com.garberex.appcompat.widget.COUITouchSearchView;
import com.garberex.appcompat.widget.toolbar.COUIToolbar;

import app.util.Logger;
import lib.support.content.pm.PackageUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Future;

public class WhiteListAppChooseActivity extends BaseActivity {

    private WhiteListAppFragment appListFragment;
    private COUITouchSearchView searchView;
    private COUIToolbar toolbar;
    private View rootView;
    private COUILoadingView loadingView;
    private int maxAddCount;
    /**
     * Handle of the latest load, used by onDestroy to cancel it; each onResume overwrites it.
     */
    private Future loadTask;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_white_list_apps_view);
        rootView = findViewById(R.id.rl_root);
        FocusModeUtils.applyBackgroundBitmap(findViewById(R.id.rl_root));
        toolbar = findViewById(R.id.toolbar);
        toolbar.setTitleTextColor(Color.WHITE);
        toolbar.setNavigationIcon(R.drawable.ic_back);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        searchView = findViewById(R.id.touch_search_bar);
        loadingView = findViewById(R.id.process_item);
        // Cap on selected apps passed to the fragment; 4 when the preference is unset.
        maxAddCount = FocusPrefs.getFocusInt(this, "MAX_ADD_APP_COUNT", 4);
        // Created once; each load's replace transaction attaches this same instance.
        appListFragment = new WhiteListAppFragment();
        appListFragment.setSearchView(searchView);
        applyToolbarLayout(rootView, toolbar);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        Logger.debug("ShortCutsAppChooseActivity",
                "onConfigurationChanged mTouchSearchView " + searchView + " config " + newConfig.toString());
        if (searchView != null) {
            // Landscape hides the search bar only on screens that are not big by smallest width.
            // Portrait always shows it, and other orientations leave it unchanged.
            if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE){
                if (!DisplayUtils.isBigScreen(newConfig.smallestScreenWidthDp)) {
                    searchView.setVisibility(View.GONE);
                }
            } else if(newConfig.orientation == Configuration.ORIENTATION_PORTRAIT){
                searchView.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    protected void onNavigationModeChanged() {
        Logger.debug("ShortCutsAppChooseActivity", " ListApp navigationModeChange isGestureNavMode " + gestureNavMode);
        applyToolbarLayout(rootView, toolbar);
    }

    private void loadAppList() {
        loadTask = ThreadUtils.submitScheduled(() -> {
            Logger.debug("ShortCutsAppChooseActivity", "initAppInfo");
            // Each load keeps its own lists, so a later load cannot swap the lists this one hands over.
            List<ApplicationInfo> appList = LauncherAppListProxy.getLauncherAppList(this);
            // The cast assumes getUserAddAppWhiteList returns an ArrayList. Uninstalled packages are
            // then pruned in reverse order.
            ArrayList<String> selectedPackages = (ArrayList<String>) FocusModeHelperNew.getUserAddAppWhiteList();
            for (int i = selectedPackages.size() - 1; i >= 0; i--) {
                String pkg = selectedPackages.get(i);
                if (!PackageUtils.isPackageInstalled(this, pkg)) {
                    selectedPackages.remove(pkg);
                }
            }
            // Marks apps whose package is still in the pruned whitelist, so the fragment shows
            // them as selected.
            for (ApplicationInfo info : appList) {
                if (selectedPackages.contains(info.mPackageName)) {
                    info.mAppSelect = true;
                }
            }
            // A comparator failure is logged and loading continues with the list in whatever order
            // it was left.
            try {
                Collections.sort(appList, new AppNameComparator(selectedPackages));
            } catch (Exception e) {
                Logger.debug("ShortCutsAppChooseActivity", "sort error " + e.toString());
            }
            // UI changes must run on the main thread. This swaps the spinner for the fragment and
            // hands over the data. Once state is saved the next onResume loads again instead.
            runOnUiThread(() -> {
                if (getSupportFragmentManager().isStateSaved()) {
                    return;
                }
                FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
                ft.replace(R.id.fragment_container, appListFragment);
                ft.commit();
                loadingView.setVisibility(View.GONE);
                searchView.setVisibility(View.VISIBLE);
                appListFragment.setAppData(appList, selectedPackages, maxAddCount);
            });
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Only a load still pending or running is cancelled; true lets its worker thread be
        // interrupted.
        if (loadTask != null && !loadTask.isCancelled() && !loadTask.isDone()) {
            loadTask.cancel(true);
        }
        // The page visit is reported once, on destroy.
        StatsReporter.Companion.trackWhitelistPage();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // The toolbar's back icon behaves like the system back button.
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads on every resume so the list reflects apps installed or removed while the screen
        // was away.
        loadAppList();
    }


}
