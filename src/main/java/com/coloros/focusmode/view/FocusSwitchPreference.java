package com.coloros.focusmode.view;

import android.content.Context;

import androidx.preference.SwitchPreferenceCompat;

/**
 * One app row of the whitelist screen: the app's icon and name with a switch.
 */
public class FocusSwitchPreference extends SwitchPreferenceCompat {

    /**
     * Only the context constructor exists, so these rows are made in code and cannot be inflated
     * from preference XML.
     */
    public FocusSwitchPreference(Context context) {
        super(context);
    }
}
