// Stand-in for the ROM system compat SDK's ApplicationInfoCompat: tells whether an app can be
// used from the enabled state PackageManager keeps in ApplicationInfo (enabled, enabledSetting).
package lib.system.compat.content.pm;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import lib.system.compat.utils.exception.ServiceCallException;

public final class ApplicationInfoCompat {
    private ApplicationInfoCompat() {
    }

    /**
     * An enabled app, or one disabled only until it is used, is available.
     *
     * @return PackageRestrictionManager.STATE_AVAILABLE or STATE_UNAVAILABLE
     */
    public static int getAppState(ApplicationInfo info) throws ServiceCallException {
        try {
            if (info.enabled
                    || info.enabledSetting == PackageManager.COMPONENT_ENABLED_STATE_DISABLED_UNTIL_USED) {
                return PackageRestrictionManager.STATE_AVAILABLE;
            }
            return PackageRestrictionManager.STATE_UNAVAILABLE;
        } catch (RuntimeException e) {
            throw new ServiceCallException(e);
        }
    }
}
