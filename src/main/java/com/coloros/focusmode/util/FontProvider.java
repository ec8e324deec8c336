/*
 * Loads the number typeface from app assets on the first call and returns the same cached instance
 * afterward.
 */
package com.coloros.focusmode.util;

import android.graphics.Typeface;

import com.coloros.focusmode.MainApplication;

public class FontProvider {
    private static Typeface typeface = null;

    public static Typeface getNumberTypeface() {
        if (typeface == null) {
            typeface = Typeface.createFromAsset(MainApplication.getInstance().getAssets(),
                    "fonts/OPPOSANS_Number_Regular_1.2.ttf");
        }
        return typeface;
    }
}
