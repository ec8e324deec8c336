// Stand-in for the backup host SDK's BackupPlugin: the base of a plugin that writes an app's data
// into the backup. The host calls onCreate, onPrepare, onPreview, onBackup and onDestroy in turn,
// and onPause, onContinue and onCancel as the user asks.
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

public abstract class BackupPlugin {
    /** Kept open while the plugin lives, so a descriptor handed out is not closed under its user. */
    private final List<ParcelFileDescriptor> openFiles = new ArrayList<>();

    public void onCreate(Context context, BRPluginHandler brPluginHandler, BREngineConfig brEngineConfig) {
    }

    public abstract Bundle onPrepare(Bundle config);

    public abstract Bundle onPreview(Bundle config);

    public abstract void onBackup(Bundle config);

    public abstract void onPause(Bundle config);

    public abstract void onContinue(Bundle config);

    public abstract void onCancel(Bundle config);

    public abstract Bundle onDestroy(Bundle config);

    /**
     * Opens the file at path (under the config's backup root) for writing, creating it and its
     * folders, and emptying it if it exists.
     */
    public FileDescriptor getFileDescriptor(String path) throws FileNotFoundException {
        File file = new File(path);
        File parent = file.getParentFile();
        if (parent != null) {
            parent.mkdirs();
        }
        ParcelFileDescriptor pfd = ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_WRITE_ONLY
                | ParcelFileDescriptor.MODE_CREATE | ParcelFileDescriptor.MODE_TRUNCATE);
        synchronized (openFiles) {
            openFiles.add(pfd);
        }
        return pfd.getFileDescriptor();
    }
}
