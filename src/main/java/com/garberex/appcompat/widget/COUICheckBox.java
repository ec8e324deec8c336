package com.garberex.appcompat.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatCheckBox;

/**
 * Check box with three states: 0 unchecked, 1 partly checked, 2 checked. Only state 2 shows as
 * checked; checking or unchecking by hand sets state 2 or 0.
 */
public class COUICheckBox extends AppCompatCheckBox {

    private int mState;

    public COUICheckBox(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public int getState() {
        return mState;
    }

    /**
     * Any value but 2 shows unchecked, but is kept as given.
     */
    public void setState(int state) {
        // super.setChecked skips the override below, so state 1 is not turned into 0.
        super.setChecked(state == 2);
        mState = state;
    }

    @Override
    public void setChecked(boolean checked) {
        super.setChecked(checked);
        mState = checked ? 2 : 0;
    }
}
