/*
 * Static checks that compare the running device's Build.VERSION.SDK_INT against Android release
 * codes. Each method returns true when the device is at or above the named release, so a device on
 * R passes every check in this class.
 */
package com.heytap.addon.utils;

import android.os.Build;

public final class VersionUtils {

    /**
     * The private constructor keeps this a holder of static methods only.
     */
    private VersionUtils() {
    }

    /**
     * @hide
     **/
    public static boolean greaterOrEqualsToL() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;
    }

    /**
     * @hide
     **/
    public static boolean greaterOrEqualsToL_MR1() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1;
    }

    /**
     * @hide
     **/
    public static boolean greaterOrEqualsToM() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
    }

    /**
     * @hide
     **/
    public static boolean greaterOrEqualsToN() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.N;
    }

    /**
     * @hide
     **/
    public static boolean greaterOrEqualsToN_MR1() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.N_MR1;
    }

    /**
     * @hide
     **/
    public static boolean greaterOrEqualsToO() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.O;
    }

    /**
     * @hide
     **/
    public static boolean greaterOrEqualsToO_MR1() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.O_MR1;
    }

    /**
     * @hide
     **/
    public static boolean greaterOrEqualsToP() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.P;
    }

    /**
     * @hide
     **/
    public static boolean greaterOrEqualsToQ() {
        // True on Q and every later release, so on an R device both this check and the R check
        // pass.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q;
    }

    /**
     * @hide
     **/
    public static boolean greaterOrEqualsToR() {
        // The widget wrappers branch on this check: false on Q and earlier sends them down the
        // Color path, and true sends them to the com.oplus classes.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.R;
    }
}
