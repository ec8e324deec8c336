/*
 * Narrows the layout's measured width to a fraction of the window's visible frame. The fraction
 * comes from a float resource named by the customWidthPercent attribute. The attributes are read
 * once at construction. When the feature is on, onMeasure swaps the width spec for an exact one,
 * and otherwise the parent's spec passes through. setPercentIndentEnabled toggles this and
 * triggers a new measure.
 */
package com.garberex.appcompat.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Rect;
import android.os.Build;
import android.util.AttributeSet;
import android.util.TypedValue;

import com.garberex.appcompat.R;

public class PercentWidthFrameLayout extends IgnoreWindowInsetsFrameLayout {

    public int customWidthResId;
    private boolean percentIndentEnabled = true;

    public PercentWidthFrameLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PercentWidthFrameLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        readAttributes(attrs);
    }

    private void readAttributes(AttributeSet attrs) {
        Context context = getContext();
        if (context != null) {
            TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.PercentWidthFrameLayout);
            // 0 means no resource was given, so widthPercent stays 0 and the width spec is left
            // alone.
            customWidthResId = a.getResourceId(R.styleable.PercentWidthFrameLayout_customWidthPercent, 0);
            percentIndentEnabled = a.getBoolean(R.styleable.PercentWidthFrameLayout_percentIndentEnabled, true);
            a.recycle();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (percentIndentEnabled) {
            float widthPercent = 0.0f;
            // 获取window可见区域
            Rect rect = new Rect();
            getWindowVisibleDisplayFrame(rect);
            // 自定义区域百分比
            if (customWidthResId != 0) {
                // Resources.getFloat exists only from API 29; earlier versions read the same float
                // through a TypedValue.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    widthPercent = getResources().getFloat(customWidthResId);
                } else {
                    TypedValue typedValue = new TypedValue();
                    getResources().getValue(customWidthResId, typedValue, true);
                    widthPercent = typedValue.getFloat();
                }
            }
            // Only a fraction strictly between 0 and 1 on a non-empty frame applies. Example: a
            // 1080px frame and 0.8 give exactly 864px; the int cast truncates.
            if (widthPercent < 1.0f && widthPercent > 0.0f && rect.width() > 0) {
                widthMeasureSpec = MeasureSpec.makeMeasureSpec((int) (rect.width() * widthPercent), MeasureSpec.EXACTLY);
            }
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    public void setPercentIndentEnabled(boolean percentIndentEnabled) {
        this.percentIndentEnabled = percentIndentEnabled;
        // Asks for a new layout pass so onMeasure runs again with the new setting.
        this.requestLayout();
    }

}
