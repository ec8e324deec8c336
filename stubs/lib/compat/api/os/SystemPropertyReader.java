// Stand-in for the ROM compat SDK's SystemPropertyReader: reads the device's system properties
// through android.os.SystemProperties.
package lib.compat.api.os;

import android.os.SystemProperties;

import lib.compat.api.exception.common.ServiceCallException;

public final class SystemPropertyReader {
    private SystemPropertyReader() {
    }

    /**
     * @return the property's value, or an empty string when it is not set
     */
    public static String get(String key) throws ServiceCallException {
        try {
            return SystemProperties.get(key);
        } catch (RuntimeException e) {
            throw new ServiceCallException(e);
        }
    }
}
