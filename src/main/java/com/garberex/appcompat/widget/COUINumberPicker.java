package com.garberex.appcompat.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.NumberPicker;

/**
 * Scroll wheel that picks one value of a range; displayedValues gives each value its text.
 */
public class COUINumberPicker extends NumberPicker {

    public COUINumberPicker(Context context) {
        super(context);
    }

    /**
     * Layout inflation calls this two-argument constructor; both only pass through to
     * NumberPicker.
     */
    public COUINumberPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
