package com.garberex.appcompat.preference;

import android.content.Context;
import android.util.AttributeSet;

import androidx.preference.PreferenceCategory;

/**
 * Preference group with a header, declared in preference xml.
 */
public class COUIPreferenceCategory extends PreferenceCategory {

    /**
     * Preference xml inflation calls this two-argument constructor.
     */
    public COUIPreferenceCategory(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
