package com.coloros.focusmode.util;

import android.app.Activity;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.coloros.focusmode.database.entity.ApplicationInfo;
import com.garberex.appcompat.widget.COUITouchSearchView;

import java.util.List;

/**
 * Scrolls the app list to the first app filed under the key touched on the index bar. The apps
 * are the last rows of the list, after the screen's own rows.
 */
public class AppIndexScroller implements COUITouchSearchView.TouchSearchActionListener {
    private final RecyclerView recyclerView;
    private final List<ApplicationInfo> appList;

    public AppIndexScroller(COUITouchSearchView searchView, RecyclerView recyclerView,
            List<ApplicationInfo> appList, Activity activity) {
        this.recyclerView = recyclerView;
        this.appList = appList;
    }

    /**
     * A key with no app under it leaves the list where it is.
     */
    @Override
    public void onKey(CharSequence key) {
        if (recyclerView == null || appList == null || recyclerView.getAdapter() == null
                || key == null || key.length() == 0) {
            return;
        }
        char firstChar = Character.toUpperCase(key.charAt(0));
        // The first app in list order with a matching character is the one scrolled to.
        for (int i = 0; i < appList.size(); i++) {
            if (Character.toUpperCase(appList.get(i).mFirstChar) == firstChar) {
                // The apps fill the end of the adapter. For example, 12 items and 10 apps put app
                // 3 at position 12 - 10 + 3 = 5.
                int position = recyclerView.getAdapter().getItemCount() - appList.size() + i;
                RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
                // A LinearLayoutManager puts the app at the top edge. Other layout managers only
                // bring it into view.
                if (layoutManager instanceof LinearLayoutManager) {
                    ((LinearLayoutManager) layoutManager).scrollToPositionWithOffset(position, 0);
                } else {
                    recyclerView.scrollToPosition(position);
                }
                return;
            }
        }
    }
}
