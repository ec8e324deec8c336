/*
 * Looks up the navigation bar's visibility flag and height among the framework's own resources by
 * name. Either lookup falls back to false or 0 when the resource is absent.
 */
package app.support.ui.util;

import android.content.Context;
import android.content.res.Resources;

/**
 * The navigation bar as the framework configures it.
 */
public final class NavigationBarUtil {

    private NavigationBarUtil() {
    }

    public static boolean isNavigationBarShowing(Context context) {
        Resources resources = context.getResources();
        // getIdentifier returns 0 for an unknown name, so a missing resource gives false instead
        // of a lookup exception.
        int id = resources.getIdentifier("config_showNavigationBar", "bool", "android");
        return id != 0 && resources.getBoolean(id);
    }

    public static int getNavigationBarHeight(Context context) {
        Resources resources = context.getResources();
        // Same fallback: without the dimen the height is 0.
        int id = resources.getIdentifier("navigation_bar_height", "dimen", "android");
        return id != 0 ? resources.getDimensionPixelSize(id) : 0;
    }
}
