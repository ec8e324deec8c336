/*
 * Preference fragment that saves its root view in onCreateView and turns on nested scrolling for
 * the preference list. When that root view exists, setupGuideViews switches four guide text views
 * to locale-based direction with start alignment. The call made from onCreatePreferences only has
 * an effect if the view was already created, so the guide adjustments depend on the order of the
 * lifecycle callbacks.
 */
package com.coloros.focusmode.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.coloros.focusmode.R;
import com.garberex.appcompat.preference.COUIPreferenceFragment;

import androidx.core.view.ViewCompat;
import app.util.Logger;

/**
 * Preference screen built from R.xml.preference_about_focus. The overrides onCreatePreferences,
 * onCreate and onCreateView come from the COUIPreferenceFragment base class.
 */
public class AboutFocusFragment extends COUIPreferenceFragment {
    private View rootView;

    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
        Logger.info("AboutFocusFragment", "onCreatePreferences, rootKey:" + rootKey);
        super.onCreatePreferences(savedInstanceState, rootKey);
        addPreferencesFromResource(R.xml.preference_about_focus);
        // rootView is assigned only in onCreateView. If this runs before it, rootView is null and
        // the guide views are left unchanged.
        setupGuideViews();
    }

    /**
     * TEXT_DIRECTION_LOCALE takes direction from the locale rather than from the text content.
     * TEXT_ALIGNMENT_TEXT_START aligns to the start of that direction, so the guides align right
     * in right-to-left locales. The same pair of settings is applied to guide_1 through guide_4.
     */
    public void setupGuideViews() {
        if (this.rootView != null) {
            this.rootView.findViewById(R.id.guide_1).setTextDirection(View.TEXT_DIRECTION_LOCALE);
            this.rootView.findViewById(R.id.guide_1).setTextAlignment(View.TEXT_ALIGNMENT_TEXT_START);
            this.rootView.findViewById(R.id.guide_2).setTextDirection(View.TEXT_DIRECTION_LOCALE);
            this.rootView.findViewById(R.id.guide_2).setTextAlignment(View.TEXT_ALIGNMENT_TEXT_START);
            this.rootView.findViewById(R.id.guide_3).setTextDirection(View.TEXT_DIRECTION_LOCALE);
            this.rootView.findViewById(R.id.guide_3).setTextAlignment(View.TEXT_ALIGNMENT_TEXT_START);
            this.rootView.findViewById(R.id.guide_4).setTextDirection(View.TEXT_DIRECTION_LOCALE);
            this.rootView.findViewById(R.id.guide_4).setTextAlignment(View.TEXT_ALIGNMENT_TEXT_START);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Logger.info("AboutFocusFragment", "onCreate");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.rootView = super.onCreateView(inflater, container, savedInstanceState);
        // Nested scrolling lets the preference list pass scroll events to a scrolling parent. A
        // null view from the base class skips this step and is returned as is.
        if (this.rootView != null) {
            ViewCompat.setNestedScrollingEnabled(getListView(), true);
        }
        return this.rootView;
    }
}
