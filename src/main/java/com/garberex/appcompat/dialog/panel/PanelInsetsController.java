/*
 * Chooses an insets strategy once, in the constructor: Api30PanelInsetsStrategy from Android R
 * upward and LegacyPanelInsetsStrategy below it. Every public method forwards to that strategy
 * unchanged. The legacy strategy keeps inset and animation state between calls, so callers should
 * keep one controller for the panel's lifetime rather than create one per event.
 */
package com.garberex.appcompat.dialog.panel;

import android.content.Context;
import android.os.Build;
import android.view.ViewGroup;
import android.view.WindowInsets;

import com.garberex.appcompat.widget.COUIPanelContentLayout;

/**
 * A class for controlling panel insets.
 */
public class PanelInsetsController {

    private PanelInsetsStrategy strategy;

    public PanelInsetsController() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            strategy = new Api30PanelInsetsStrategy();
        } else {
            strategy = new LegacyPanelInsetsStrategy();
        }
    }

    public void applyInsets(Context context, ViewGroup group, WindowInsets windowInsets) {
        strategy.applyInsets(context, group, windowInsets);
    }

    public void resetLayout(COUIPanelContentLayout panelContentLayout) {
        strategy.resetLayout(panelContentLayout);
    }

    public boolean cancelAnimations() {
        return strategy.cancelAnimations();
    }

    public void resetPreviousInset() {
        strategy.resetPreviousInset();
    }

    public void setWindowType(int windowType) {
        strategy.setWindowType(windowType);
    }
}
