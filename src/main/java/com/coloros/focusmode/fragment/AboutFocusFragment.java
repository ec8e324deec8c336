package com.coloros.focusmode.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.coloros.focusmode.R;
import com.garberex.appcompat.preference.e_2;

import c.g.l.t;
import d.a.a.g.b_2;

/**
 * Preference screen built from R.xml.preference_about_focus. The overrides I1, i0 and m0 come from
 * the e_2 base class.
 */
public class AboutFocusFragment extends e_2 {
    private View rootView;

    @Override
    public void I1(Bundle savedInstanceState, String rootKey) {
        b_2.e("AboutFocusFragment", "onCreatePreferences, rootKey:" + rootKey);
        super.I1(savedInstanceState, rootKey);
        A1(R.xml.preference_about_focus);
        // rootView is assigned only in m0. If I1 runs before m0, rootView is still null here and
        // the guide views are left unchanged.
        setupGuideViews();
    }

    public void setupGuideViews() {
        if (this.rootView != null) {
            // Same direction and alignment values for each of the four guide views. The views must
            // exist in the layout, or findViewById returns null and the call throws.
            this.rootView.findViewById(R.id.guide_1).setTextDirection(5);
            this.rootView.findViewById(R.id.guide_1).setTextAlignment(2);
            this.rootView.findViewById(R.id.guide_2).setTextDirection(5);
            this.rootView.findViewById(R.id.guide_2).setTextAlignment(2);
            this.rootView.findViewById(R.id.guide_3).setTextDirection(5);
            this.rootView.findViewById(R.id.guide_3).setTextAlignment(2);
            this.rootView.findViewById(R.id.guide_4).setTextDirection(5);
            this.rootView.findViewById(R.id.guide_4).setTextAlignment(2);
        }
    }

    @Override
    public void i0(Bundle savedInstanceState) {
        super.i0(savedInstanceState);
        b_2.e("AboutFocusFragment", "onCreate");
    }

    @Override
    public View m0(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is kept so setupGuideViews can reach the guide views later.
        this.rootView = super.m0(inflater, container, savedInstanceState);
        if (this.rootView != null) {
            t.z0(D1(), true);
        }
        return this.rootView;
    }
}
