// Stand-in for the SDK's PackageFilter: a package is available when PackageManager knows it and
// it is enabled.
package sdk.utils;

import android.content.Context;
import android.content.pm.PackageManager;

public final class PackageFilter {
    private PackageFilter() {
    }

    public static boolean isPackageAvailable(Context context, String packageName) {
        try {
            return context.getPackageManager().getApplicationInfo(packageName, 0).enabled;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
