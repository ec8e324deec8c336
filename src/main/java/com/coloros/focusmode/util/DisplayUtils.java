package com.coloros.focusmode.util;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Point;
import android.os.SystemProperties;
import android.view.WindowManager;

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
        return Math.round(dp * densityDpi / 160f);
    }

    /**
     * The device's own density from ro.sf.lcd_density, which a display-size change does not
     * alter; -1 when the property is not set.
     */
    public static int getDisplayDensity() {
        return SystemProperties.getInt("ro.sf.lcd_density", -1);
    }

    /**
     * Width of the whole display in its current rotation, in pixels.
     */
    public static int getRotatedWidth(Context context) {
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Point size = new Point();
        windowManager.getDefaultDisplay().getRealSize(size);
        return size.x;
    }

    /**
     * The system's status_bar_height dimension; 0 when it is missing.
     */
    public static int getStatusBarHeight(Context context) {
        Resources resources = context.getResources();
        int resId = resources.getIdentifier("status_bar_height", "dimen", "android");
        return resId > 0 ? resources.getDimensionPixelSize(resId) : 0;
    }

    public static boolean isBigScreen(int smallestScreenWidthDp) {
        return smallestScreenWidthDp >= BIG_SCREEN_MIN_WIDTH_DP;
    }
}
