/*
 * Sorts in three tiers: whether mPackageName is in selectedPackages, then mAlphabeticIndex as a
 * number, then mAppName by a locale-aware Collator. Each comparison runs contains on the list for
 * both apps.
 */
package com.coloros.focusmode.util;

import com.coloros.focusmode.database.entity.ApplicationInfo;

import java.text.Collator;
import java.util.Comparator;
import java.util.List;

/**
 * Orders the whitelist candidates: apps already chosen come first, then each group follows the
 * index bar (alphabetic index, then name).
 */
public class AppNameComparator implements Comparator<ApplicationInfo> {
    private final List<String> selectedPackages;
    /**
     * Collator.getInstance takes the default locale when the comparator is built.
     */
    private final Collator collator = Collator.getInstance();

    public AppNameComparator(List<String> selectedPackages) {
        this.selectedPackages = selectedPackages;
    }

    @Override
    public int compare(ApplicationInfo first, ApplicationInfo second) {
        boolean firstSelected = selectedPackages.contains(first.mPackageName);
        boolean secondSelected = selectedPackages.contains(second.mPackageName);
        if (firstSelected != secondSelected) {
            // First selected and second not gives -1, so the selected app sorts before the other
            // one.
            return firstSelected ? -1 : 1;
        }
        if (first.mAlphabeticIndex != second.mAlphabeticIndex) {
            // Integer.compare gives the sign without subtracting, so large index values cannot
            // overflow.
            return Integer.compare(first.mAlphabeticIndex, second.mAlphabeticIndex);
        }
        return collator.compare(first.mAppName, second.mAppName);
    }
}
