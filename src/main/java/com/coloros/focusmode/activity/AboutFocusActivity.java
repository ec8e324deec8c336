/*
 * Shows the about-focus screen: it sets up a white-titled toolbar with a back arrow as the action
 * bar, puts an AboutFocusFragment into the fragment container and applies the shared background
 * bitmap to the root view. rootView and toolbar are kept in fields because applyToolbarLayout runs
 * both at creation and again whenever the navigation mode changes.
 */
package com.coloros.focusmode.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;

import androidx.fragment.app.FragmentTransaction;

import com.coloros.focusmode.R;
import com.coloros.focusmode.fragment.AboutFocusFragment;
import com.coloros.focusmode.util.FocusModeUtils;
import com.garberex.appcompat.widget.toolbar.COUIToolbar;

/**
 * 关于专注页面
 */
public class AboutFocusActivity extends BaseActivity {
    /**
     * 根布局
     */
    private View rootView;

    private COUIToolbar toolbar;

    /**
     * Needs setContentView to have run first, since every view here comes from findViewById on the
     * inflated layout.
     */
    private void setupViews() {
        rootView = findViewById(R.id.rl_root);
        COUIToolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitleTextColor(Color.WHITE);
        toolbar.setNavigationIcon(R.drawable.ic_back);
        setSupportActionBar(toolbar);
        // Kept in the field so onNavigationModeChanged can pass the same toolbar to
        // applyToolbarLayout later.
        this.toolbar = toolbar;
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.fragment_container, new AboutFocusFragment());
        fragmentTransaction.commit();
        FocusModeUtils.applyBackgroundBitmap(findViewById(R.id.rl_root));
    }


    @Override
    protected void onNavigationModeChanged() {
        applyToolbarLayout(rootView, toolbar);
    }


    @Override
    public void finish() {
        super.finish();
        // Runs after super.finish so the fade pair replaces the default exit transition.
        overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about_focus);
        setupViews();
        // Runs after setupViews because rootView and toolbar are null until then.
        applyToolbarLayout(rootView, toolbar);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int itemId = item.getItemId();
        // The up arrow only closes this screen; the item still goes on to super.
        if (itemId == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

}
