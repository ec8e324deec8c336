// Stand-in for the ROM compat SDK's settings writer: writes the value into Settings.Secure, where
// the app's own readers and observers (scene_mode_type and the focus mode keys) look for it.
package lib.compat.api.provider;

import android.app.ActivityThread;
import android.provider.Settings;

public final class SystemSettingsWriter {
    private SystemSettingsWriter() {
    }

    public static boolean putInt(String key, int value) {
        return Settings.Secure.putInt(ActivityThread.currentApplication().getContentResolver(), key, value);
    }
}
