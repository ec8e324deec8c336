package com.garberex.appcompat.dialog.panel;

import android.content.Context;
import android.view.ViewGroup;
import android.view.WindowInsets;

import com.garberex.appcompat.widget.COUIPanelContentLayout;

/**
 * How a panel follows the window insets of the keyboard and the navigation bar;
 * PanelInsetsController picks one for the running API level.
 */
public abstract class PanelInsetsStrategy {
    /**
     * Holds no state; a subclass keeps what it needs between applyInsets calls, such as the
     * previous inset that resetPreviousInset clears.
     */
    protected PanelInsetsStrategy() {

    }

    public abstract void applyInsets(Context context, ViewGroup root, WindowInsets windowInsets);

    public abstract void resetLayout(COUIPanelContentLayout layout);

    public abstract  boolean cancelAnimations();

    public abstract  void resetPreviousInset();

    /**
     * The type of the window the panel is in.
     */
    public abstract void setWindowType(int windowType);
}
