package com.garberex.appcompat.preference;

import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.preference.PreferenceFragmentCompat;

/**
 * Base of the COUI preference screens. Subclasses add their preferences in
 * onCreatePreferences; this one adds none, so subclasses may call super first.
 */
public class COUIPreferenceFragment extends PreferenceFragmentCompat {

    /**
     * Overrides the abstract method of PreferenceFragmentCompat, so this class can be instantiated
     * as it is.
     */
    @Override
    public void onCreatePreferences(@Nullable Bundle savedInstanceState, @Nullable String rootKey) {
    }
}
