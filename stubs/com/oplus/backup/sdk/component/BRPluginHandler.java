// Stand-in for the backup host SDK's BRPluginHandler: the channel through which a plugin tells
// the backup host its progress. It keeps the last progress it was told.
package com.oplus.backup.sdk.component;

import android.os.Bundle;

public class BRPluginHandler {
    private Bundle progress;

    public synchronized void updateProgress(Bundle progress) {
        this.progress = new Bundle(progress);
    }
}
