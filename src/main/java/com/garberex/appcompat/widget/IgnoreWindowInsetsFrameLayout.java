package com.garberex.appcompat.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.WindowInsets;
import android.widget.FrameLayout;

/**
 * FrameLayout that takes no padding from window insets and passes them on untouched; the panel
 * code places it by margins instead.
 */
public class IgnoreWindowInsetsFrameLayout extends FrameLayout {

    public IgnoreWindowInsetsFrameLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public WindowInsets onApplyWindowInsets(WindowInsets insets) {
        // Returns the insets without calling super, so no padding is applied from them and they
        // are not consumed; the children still receive them.
        return insets;
    }
}
