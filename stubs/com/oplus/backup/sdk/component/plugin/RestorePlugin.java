// Stand-in for the backup host SDK's RestorePlugin: the base of a plugin that reads an app's data
// back from a backup. The host calls onCreate, onPrepare, onPreview, onRestore and onDestroy in
// turn, and onPause, onContinue and onCancel as the user asks.
package com.oplus.backup.sdk.component.plugin;

import android.content.Context;
import android.os.Bundle;
import android.os.ParcelFileDescriptor;

import com.oplus.backup.sdk.common.host.BREngineConfig;
import com.oplus.backup.sdk.component.BRPluginHandler;

import java.io.File;
import java.io.FileDescriptor;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.List;

public abstract class RestorePlugin {
    /** Kept open while the plugin lives, so a descriptor handed out is not closed under its user. */
    private final List<ParcelFileDescriptor> openFiles = new ArrayList<>();

    public void onCreate(Context context, BRPluginHandler brPluginHandler, BREngineConfig brEngineConfig) {
    }

    public abstract Bundle onPrepare(Bundle config);

    public abstract Bundle onPreview(Bundle config);

    public abstract void onRestore(Bundle config);

    public abstract void onPause(Bundle config);

    public abstract void onContinue(Bundle config);

    public abstract void onCancel(Bundle config);

    public abstract Bundle onDestroy(Bundle config);

    /**
     * Opens the file at path (under the config's restore root).
     *
     * @param mode ParcelFileDescriptor.MODE_* flags
     */
    public FileDescriptor getFileDescriptor(String path, int mode) throws FileNotFoundException {
        ParcelFileDescriptor pfd = ParcelFileDescriptor.open(new File(path), mode);
        synchronized (openFiles) {
            openFiles.add(pfd);
        }
        return pfd.getFileDescriptor();
    }
}
