// Stand-in for the app compat SDK's VersionUtils: the ROM took its newer package and
// action names with Android R, so that is read from the SDK level.
package app.compat.utils;

import android.os.Build;

public final class VersionUtils {
    private VersionUtils() {
    }

    public static boolean isSOS() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.R;
    }
}
