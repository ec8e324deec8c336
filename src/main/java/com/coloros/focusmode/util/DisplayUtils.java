package com.coloros.focusmode.util;

import android.content.Context;
import android.content.res.Resources;
import android.os.SystemProperties;
import android.util.DisplayMetrics;

import com.coloros.focusmode.MainApplication;

/**
 * Screen size and density helpers.
 */
public class DisplayUtils {
    /**
     * Smallest screen widths from 600 dp on count as a big screen.
     */
    private static final int BIG_SCREEN_MIN_WIDTH_DP = 600;

    /**
     * Rounds to the nearest pixel, e.g. 52 dp at density 3 gives 156 px.
     */
    public static int dpToPx(Context context, float dp) {
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }

    /**
     * Same as dpToPx, with the density taken from the application's current configuration.
     */
    public static int dpToPxByConfig(float dp) {
        int densityDpi = MainApplication.getInstance().getResources().getConfiguration().densityDpi;
        // DENSITY_DEFAULT is 160 dpi. So 52 dp at 480 dpi gives 52 * 480 / 160 = 156 px, as dpToPx
        // gives at density 3.
        return Math.round(dp * densityDpi / DisplayMetrics.DENSITY_DEFAULT);
    }

    /**
     * The device's own density from ro.sf.lcd_density, which a display-size change does not
     * alter; -1 when the property is not set.
     */
    public static int getDisplayDensity() {
        return SystemProperties.getInt("ro.sf.lcd_density", -1);
    }

    /**
     * The system's status_bar_height dimension; 0 when it is missing.
     */
    public static int getStatusBarHeight(Context context) {
        Resources resources = context.getResources();
        // getIdentifier returns 0 when the dimension does not exist, and that case gives 0.
        int resId = resources.getIdentifier("status_bar_height", "dimen", "android");
        return resId > 0 ? resources.getDimensionPixelSize(resId) : 0;
    }

    /**
     * For example, 600 dp counts as a big screen and 599 dp does not.
     */
    public static boolean isBigScreen(int smallestScreenWidthDp) {
        return smallestScreenWidthDp >= BIG_SCREEN_MIN_WIDTH_DP;
    }
}
