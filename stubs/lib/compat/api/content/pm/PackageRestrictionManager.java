// Stand-in for the ROM compat SDK's package restriction call: restricts distracting packages
// through PackageManager.setDistractingPackageRestrictions (system API).
package lib.compat.api.content.pm;

import android.content.Context;

import lib.compat.api.exception.common.ServiceCallException;

public final class PackageRestrictionManager {
    private PackageRestrictionManager() {
    }

    /**
     * @param restrictionFlags PackageManager.RESTRICTION_* flags; 0 lifts the restrictions
     * @return the packages that could not be restricted
     */
    public static String[] setDistractingPackageRestrictions(Context context, String[] packages,
            int restrictionFlags) throws ServiceCallException {
        try {
            return context.getPackageManager().setDistractingPackageRestrictions(packages, restrictionFlags);
        } catch (RuntimeException e) {
            throw new ServiceCallException(e);
        }
    }
}
