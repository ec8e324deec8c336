/*
 * Mutable holder for one app's name, package, optional activity name, icon, selection flag, first
 * character and alphabetic index, all set directly through public fields.
 */
package com.coloros.focusmode.database.entity;

import android.graphics.drawable.Drawable;

public class ApplicationInfo {

    public String mAppName;
    public String mPackageName;
    public String mActivityName = null;
    public Drawable mIcon;
    public boolean mAppSelect = false;
    public char mFirstChar;
    public int mAlphabeticIndex;

    public ApplicationInfo() {

    }

    public ApplicationInfo(String appName) {
        mAppName = appName;
    }
}
