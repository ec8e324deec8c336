/*
 * Frame layout for a panel whose children are clipped to a rounded outline and whose height is
 * capped by a maxPanelHeight attribute when the visible window is taller than that cap. The cap is
 * read once from the layout attributes in the constructor and used on every measure pass, while
 * the outline is installed each time the view is attached.
 */
package com.garberex.appcompat.dialog.panel;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Outline;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewOutlineProvider;

import com.garberex.appcompat.widget.PercentWidthFrameLayout;

import app.resources.drawable.R;

public class COUIPanelPercentFrameLayout extends PercentWidthFrameLayout {
    private int maxPanelHeight;

    public COUIPanelPercentFrameLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public COUIPanelPercentFrameLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        readAttributes(attrs);
    }

    private void readAttributes(AttributeSet attrs) {
        if (getContext() != null) {
            TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.COUIPanelPercentFrameLayout
            );
            // Defaults to 0, which turns the height cap off.
            maxPanelHeight = a.getDimensionPixelOffset(R.styleable.COUIPanelPercentFrameLayout_maxPanelHeight, 0);
            a.recycle();
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        setOutlineProvider(new ViewOutlineProvider() {
            @Override
            public void getOutline(View view, Outline outline) {
                // The radius is read from resources on each outline request, and setClipToOutline
                // below makes the children clip to this shape.
                outline.setRoundRect(0, 0, view.getWidth(), view.getHeight(),
                        getContext().getResources().getDimensionPixelOffset(R.dimen.coui_bottom_sheet_bg_bottom_corner_radius));
            }
        });
        setClipToOutline(true);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        Rect rect = new Rect();
        getWindowVisibleDisplayFrame(rect);
        int maxHeightSpec = heightMeasureSpec;
        // Example: a visible frame of 2000 px with a 1200 px cap gives a 1200 px spec in the
        // parent's mode, so AT_MOST allows up to 1200 and EXACTLY forces it; a 1000 px frame
        // leaves the spec as given.
        if (rect.height() > maxPanelHeight && maxPanelHeight > 0) {
            maxHeightSpec = MeasureSpec.makeMeasureSpec(maxPanelHeight, MeasureSpec.getMode(heightMeasureSpec));
        }
        super.onMeasure(widthMeasureSpec, maxHeightSpec);
    }
}
