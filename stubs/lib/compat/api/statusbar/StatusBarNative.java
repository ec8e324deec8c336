// Stand-in for the ROM compat SDK's status bar service: disables status bar features through
// the platform StatusBarManager.disable (hidden API).
package lib.compat.api.statusbar;

import android.app.ActivityThread;
import android.app.StatusBarManager;

import lib.compat.api.exception.common.ServiceCallException;

public final class StatusBarNative {
    private StatusBarNative() {
    }

    /**
     * @param what StatusBarManager.DISABLE_* flags; 0 enables everything again
     */
    public static void disable(int what) throws ServiceCallException {
        try {
            StatusBarManager statusBarManager =
                    ActivityThread.currentApplication().getSystemService(StatusBarManager.class);
            statusBarManager.disable(what);
        } catch (RuntimeException e) {
            throw new ServiceCallException(e);
        }
    }
}
