package app.support.ui.util;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;

/**
 * Size and mode of the window a context belongs to.
 */
public final class WindowSizeUtil {

    private WindowSizeUtil() {
    }

    /**
     * heightPixels comes from the display metrics of this context's resources, so two contexts
     * with different resources can report different heights.
     */
    public static int getWindowHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    /**
     * True only when the context leads to an activity that is in multi-window mode.
     */
    public static boolean isInMultiWindowMode(Context context) {
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return ((Activity) context).isInMultiWindowMode();
            }
            // Unwraps one layer per pass. A chain with no activity ends at a base context that is
            // not a wrapper, or at null, and the method returns false.
            context = ((ContextWrapper) context).getBaseContext();
        }
        return false;
    }
}
