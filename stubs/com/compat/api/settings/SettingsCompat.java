// Stand-in for the compat SDK's SettingsCompat: reads the zen mode setting from Settings.Global.
package com.compat.api.settings;

import android.app.ActivityThread;
import android.provider.Settings;

import com.compat.api.utils.version.UnSupportedApiVersionException;

public final class SettingsCompat {
    private SettingsCompat() {
    }

    /**
     * @return Settings.Global.ZEN_MODE, 0 (off) when unset
     */
    public static int getZenModeSetting() throws UnSupportedApiVersionException {
        return Settings.Global.getInt(ActivityThread.currentApplication().getContentResolver(),
                Settings.Global.ZEN_MODE, Settings.Global.ZEN_MODE_OFF);
    }
}
