/*
 * Builds the history screen with a toolbar whose up arrow finishes the activity, then fills the
 * list from a background task. All views are found and set up in onCreate before loadHistory runs,
 * because the task's callback writes to historyList. Only the repository read happens in the
 * submitted task; the adapter is attached through runOnUiThread, since a RecyclerView may only be
 * changed on the main thread. The toolbar layout step runs once on create and again whenever the
 * navigation mode changes, and every finish() ends with the fade animations.
 */
package com.coloros.focusmode.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.coloros.focusmode.R;
import com.coloros.focusmode.adapter.HistoryAdapter;
import com.coloros.focusmode.database.entity.OneDayFocusHistory;
import com.coloros.focusmode.database.history.FocusHistoryRepository;
import com.coloros.focusmode.util.FocusModeUtils;
import com.coloros.focusmode.util.ThreadUtils;
import com.garberex.appcompat.widget.toolbar.COUIToolbar;

import java.util.List;

/**
 * Focus history, one row per day. The rows are read off the main thread and shown once loaded.
 */
public class FocusHistoryShareActivity extends BaseActivity {
    private View rootView;
    private COUIToolbar toolbar;
    private RecyclerView historyList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_focus_history_share);
        rootView = findViewById(R.id.rl_root);
        FocusModeUtils.applyBackgroundBitmap(rootView);
        toolbar = findViewById(R.id.toolbar);
        toolbar.setTitleTextColor(Color.WHITE);
        toolbar.setNavigationIcon(R.drawable.ic_back);
        setSupportActionBar(toolbar);
        // getSupportActionBar can return null, and the up arrow is then not enabled.
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        historyList = findViewById(R.id.rv_history);
        // Without a layout manager the RecyclerView lays out no rows, even once the adapter
        // arrives.
        historyList.setLayoutManager(new LinearLayoutManager(this));
        applyToolbarLayout(rootView, toolbar);
        loadHistory();
    }

    private void loadHistory() {
        ThreadUtils.submitScheduled(() -> {
            List<OneDayFocusHistory> items = FocusHistoryRepository.getInstance().getOneDayHistoryList();
            // The adapter is created once with the whole day list; until then the list is empty.
            runOnUiThread(() -> historyList.setAdapter(new HistoryAdapter(this, items)));
        });
    }

    @Override
    protected void onNavigationModeChanged() {
        // The same step as in onCreate, so root and toolbar follow the new navigation mode.
        applyToolbarLayout(rootView, toolbar);
    }

    @Override
    public void finish() {
        // Set after super.finish() so every way of closing, not just the up arrow, uses the fade
        // pair.
        super.finish();
        overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Home is the toolbar's up arrow enabled in onCreate; the item still goes on to super.
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }
}
