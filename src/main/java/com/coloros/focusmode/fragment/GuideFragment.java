/*
 * Preference fragment for the guide screen built from preference_guide. onCreateView stores the
 * root view, hides the toolbar and turns on nested scrolling for the list. setupGuideViews acts on
 * guide_1 to guide_3 only once that root view is stored, so the call from onCreatePreferences has
 * an effect only if the view was created first.
 */
package com.coloros.focusmode.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.Toolbar;

import com.coloros.focusmode.R;
import com.garberex.appcompat.preference.COUIPreferenceFragment;

import androidx.core.view.ViewCompat;

public class GuideFragment extends COUIPreferenceFragment {
    private View rootView;

    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
        super.onCreatePreferences(savedInstanceState, rootKey);
        addPreferencesFromResource(R.xml.preference_guide);
        setupGuideViews();
    }

    /**
     * Direction follows the locale rather than the text, and text aligns to the start edge, which
     * is the right side in right-to-left locales.
     */
    public void setupGuideViews() {
        if (this.rootView != null) {
            this.rootView.findViewById(R.id.guide_1).setTextDirection(View.TEXT_DIRECTION_LOCALE);
            this.rootView.findViewById(R.id.guide_1).setTextAlignment(View.TEXT_ALIGNMENT_TEXT_START);
            this.rootView.findViewById(R.id.guide_2).setTextDirection(View.TEXT_DIRECTION_LOCALE);
            this.rootView.findViewById(R.id.guide_2).setTextAlignment(View.TEXT_ALIGNMENT_TEXT_START);
            this.rootView.findViewById(R.id.guide_3).setTextDirection(View.TEXT_DIRECTION_LOCALE);
            this.rootView.findViewById(R.id.guide_3).setTextAlignment(View.TEXT_ALIGNMENT_TEXT_START);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The base class builds the view. A null result skips the toolbar and scrolling steps and
        // is returned unchanged.
        this.rootView = super.onCreateView(inflater, container, savedInstanceState);
        if (this.rootView != null) {
            Toolbar toolbar = this.rootView.findViewById(R.id.toolbar);
            // Without a toolbar the method returns early, so nested scrolling is not set in that case.
            if (toolbar == null) {
                return this.rootView;
            }
            // GONE rather than INVISIBLE, so the toolbar also gives up its layout space.
            toolbar.setVisibility(View.GONE);
            ViewCompat.setNestedScrollingEnabled(getListView(), true);
        }
        return this.rootView;
    }
}
