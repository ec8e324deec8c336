// Stand-in for the ROM system compat SDK's package manager calls: the default home lookup goes
// through PackageManager.getHomeActivities (hidden API); the app states are those
// ApplicationInfoCompat.getAppState answers.
package lib.system.compat.content.pm;

import android.content.ComponentName;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;

import java.util.List;

public final class PackageRestrictionManager {
    /** The app cannot be used until it is enabled again. */
    public static final int STATE_UNAVAILABLE = 0;
    /** The app can be used. */
    public static final int STATE_AVAILABLE = 1;

    private PackageRestrictionManager() {
    }

    /**
     * Fills outActivities with every home activity.
     *
     * @return the preferred (default) home activity, or null when none is set
     */
    public static ComponentName getHomeActivities(PackageManager pm, List<ResolveInfo> outActivities) {
        return pm.getHomeActivities(outActivities);
    }
}
