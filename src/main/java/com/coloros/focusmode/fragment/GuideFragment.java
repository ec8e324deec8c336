package com.coloros.focusmode.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.Toolbar;

import com.coloros.focusmode.R;
import com.garberex.appcompat.preference.e_2;

import c.g.l.t;

/**
 * Same pattern as AboutFocusFragment, built from R.xml.preference_guide, with three guide views
 * and the toolbar hidden.
 */
public class GuideFragment extends e_2 {
    private View rootView;

    @Override
    public void I1(Bundle savedInstanceState, String rootKey) {
        super.I1(savedInstanceState, rootKey);
        A1(R.xml.preference_guide);
        setupGuideViews();
    }

    public void setupGuideViews() {
        if (this.rootView != null) {
            this.rootView.findViewById(R.id.guide_1).setTextDirection(5);
            this.rootView.findViewById(R.id.guide_1).setTextAlignment(2);
            this.rootView.findViewById(R.id.guide_2).setTextDirection(5);
            this.rootView.findViewById(R.id.guide_2).setTextAlignment(2);
            this.rootView.findViewById(R.id.guide_3).setTextDirection(5);
            this.rootView.findViewById(R.id.guide_3).setTextAlignment(2);
        }
    }

    @Override
    public void i0(Bundle savedInstanceState) {
        super.i0(savedInstanceState);
    }

    @Override
    public View m0(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.rootView = super.m0(inflater, container, savedInstanceState);
        if (this.rootView != null) {
            Toolbar toolbar = (Toolbar) this.rootView.findViewById(R.id.toolbar);
            // Without a toolbar the method returns early, so t.z0 is not called in that case.
            if (toolbar == null) {
                return this.rootView;
            }
            // 8 is View.GONE, so the toolbar also gives up its layout space.
            toolbar.setVisibility(8);
            t.z0(D1(), true);
        }
        return this.rootView;
    }
}
