// Stand-in for the backup host SDK's BREngineConfig: the folders the backup host gives a plugin
// to write its backup into and to read a restore from.
package com.oplus.backup.sdk.common.host;

public class BREngineConfig {
    private final String backupRootPath;
    private final String restoreRootPath;

    public BREngineConfig(String backupRootPath, String restoreRootPath) {
        this.backupRootPath = backupRootPath;
        this.restoreRootPath = restoreRootPath;
    }

    public String getBackupRootPath() {
        return backupRootPath;
    }

    public String getRestoreRootPath() {
        return restoreRootPath;
    }
}
