// Stand-in for the backup host SDK's ProgressHelper: puts a plugin's progress and result into the
// bundles it hands back to the host.
package com.oplus.backup.sdk.host.listener;

import android.os.Bundle;

public final class ProgressHelper {
    /** Same key the plugins write themselves in onPrepare and onPreview. */
    public static final String MAX_COUNT = "max_count";
    public static final String COMPLETED_COUNT = "completed_count";
    public static final String BR_RESULT = "br_result";

    private ProgressHelper() {
    }

    public static void putMaxCount(Bundle bundle, int maxCount) {
        bundle.putInt(MAX_COUNT, maxCount);
    }

    public static void putCompletedCount(Bundle bundle, int completedCount) {
        bundle.putInt(COMPLETED_COUNT, completedCount);
    }

    /**
     * @param result the plugin's outcome, such as 1 for finished and 3 for cancelled
     */
    public static void putBRResult(Bundle bundle, int result) {
        bundle.putInt(BR_RESULT, result);
    }
}
