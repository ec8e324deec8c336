// Stand-in for the ROM compat SDK's SystemPropertyReader: reads the device's system properties
// through android.os.SystemProperties.
package sdk.compat.os;

import android.os.SystemProperties;

import sdk.compat.exception.ServiceCallException;

public final class SystemPropertyReader {
    private SystemPropertyReader() {
    }

    public static boolean getBoolean(String key, boolean def) throws ServiceCallException {
        try {
            return SystemProperties.getBoolean(key, def);
        } catch (RuntimeException e) {
            throw new ServiceCallException(e);
        }
    }
}
