package com.garberex.appcompat.widget.toolbar;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

/**
 * Toolbar that can show its title centred across its whole width instead of after the
 * navigation button.
 */
public class COUIToolbar extends Toolbar {

    private boolean mIsTitleCenterStyle;

    public COUIToolbar(Context context) {
        super(context);
    }

    public COUIToolbar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setIsTitleCenterStyle(boolean isTitleCenterStyle) {
        mIsTitleCenterStyle = isTitleCenterStyle;
        requestLayout();
    }

    /**
     * In centre style the title view, found as the child showing the title text, is moved to the
     * middle after the normal layout.
     */
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        // Without a title there is nothing to centre.
        if (!mIsTitleCenterStyle || TextUtils.isEmpty(getTitle())) {
            return;
        }
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            // The title view is found by its text; the first visible TextView with that text is
            // moved.
            if (child instanceof TextView && child.getVisibility() != GONE
                    && TextUtils.equals(((TextView) child).getText(), getTitle())) {
                int width = child.getMeasuredWidth();
                // Centred on the whole toolbar width, not the space left by navigation and menu:
                // width 1080, title 300 gives left 390.
                int left = (getWidth() - width) / 2;
                // Top and bottom stay as the normal layout set them.
                child.layout(left, child.getTop(), left + width, child.getBottom());
                return;
            }
        }
    }
}
