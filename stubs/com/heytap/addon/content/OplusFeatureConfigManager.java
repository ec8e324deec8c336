// Stand-in for the ROM's feature config service: a feature is present when the device declares
// it, as PackageManager.hasSystemFeature reports.
package com.heytap.addon.content;

import android.content.Context;

public final class OplusFeatureConfigManager {
    private final Context context;

    private OplusFeatureConfigManager(Context context) {
        this.context = context;
    }

    public static OplusFeatureConfigManager getInstance(Context context) {
        return new OplusFeatureConfigManager(context.getApplicationContext());
    }

    public boolean hasFeature(String feature) {
        return context.getPackageManager().hasSystemFeature(feature);
    }
}
