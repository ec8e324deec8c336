// Stand-in for the ROM feature SDK's FeatureOptionBase: a feature is supported when the device
// declares it, as PackageManager.hasSystemFeature reports.
package app.feature;

import android.app.ActivityThread;
import android.content.ContentResolver;

public class FeatureOptionBase {

    /**
     * @param resolver the caller's resolver; the device's declared features are read through the
     *                 application's PackageManager
     */
    public static boolean isFeatureSupported(ContentResolver resolver, String feature) {
        return ActivityThread.currentApplication().getPackageManager().hasSystemFeature(feature);
    }
}
