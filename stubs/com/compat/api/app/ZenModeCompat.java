// Stand-in for the compat SDK's ZenModeCompat: reads and sets the zen (do not disturb) mode
// through NotificationManager's interruption filter.
package com.compat.api.app;

import android.app.ActivityThread;
import android.app.NotificationManager;
import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;

import com.compat.api.utils.version.UnSupportedApiVersionException;

public final class ZenModeCompat {
    private ZenModeCompat() {
    }

    /**
     * @return Settings.Global.ZEN_MODE_* value of the current interruption filter
     */
    public static int getZenMode() throws UnSupportedApiVersionException {
        checkVersion();
        NotificationManager nm = ActivityThread.currentApplication().getSystemService(NotificationManager.class);
        return NotificationManager.zenModeFromInterruptionFilter(nm.getCurrentInterruptionFilter(),
                Settings.Global.ZEN_MODE_OFF);
    }

    /**
     * @param mode        Settings.Global.ZEN_MODE_* value
     * @param conditionId ends the mode when the condition ends; the interruption filter has none,
     *                    so the mode stays until set again
     * @param reason      who asked, for the system's log
     */
    public static void setZenMode(Context context, int mode, Uri conditionId, String reason)
            throws UnSupportedApiVersionException {
        checkVersion();
        NotificationManager nm = context.getSystemService(NotificationManager.class);
        nm.setInterruptionFilter(NotificationManager.zenModeToInterruptionFilter(mode));
    }

    private static void checkVersion() throws UnSupportedApiVersionException {
        // Interruption filters exist from Android M on.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            throw new UnSupportedApiVersionException("zen mode needs API " + Build.VERSION_CODES.M);
        }
    }
}
