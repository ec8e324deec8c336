package com.heytap.addon.utils;

import android.os.Build;

/**
 * Each check is true on the named release and every later one. The R check decides between the
 * com.oplus and com.color classes across the addon.
 */
public final class VersionUtils {

    private VersionUtils() {
    }

    /**
     * @hide
     **/
    public static boolean greaterOrEqualsToL() {
        // 21 is the API level of LOLLIPOP.
        return Build.VERSION.SDK_INT >= 21;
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
        // 23 is the API level of M.
        return Build.VERSION.SDK_INT >= 23;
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
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q;
    }

    /**
     * @hide
     **/
    public static boolean greaterOrEqualsToR() {
        // 30 is the API level of R, so this equals checking Build.VERSION_CODES.R.
        return Build.VERSION.SDK_INT >= 30;
    }
}
