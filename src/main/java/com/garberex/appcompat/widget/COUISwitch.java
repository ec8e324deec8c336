/*
 * Adds nothing to SwitchCompat: both constructors pass the context, and any inflated attributes,
 * straight through.
 */
package com.garberex.appcompat.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.SwitchCompat;

/**
 * On/off switch of the settings rows.
 */
public class COUISwitch extends SwitchCompat {

    public COUISwitch(Context context) {
        super(context);
    }

    public COUISwitch(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
