/*
 * Path pieces and string keys shared by the backup and restore plugins; the folder is joined under
 * the engine's root path, so both sides use the same two file locations.
 */
package com.coloros.focusmode.backupRestore;

import java.io.File;

public class BackupRestoreConstants {
    public static final String BACKUP_FOLDER = "Setting" + File.separator + "FocusMode";
    public static final String BACKUP_XML = "focusmode_backup.xml";
    public static final String BACKUP_TEXT = "focusmode_text.txt";
    public static final String ROOT = "history";
    public static final String DURATION = "duration_millis";
    public static final String START = "start_millis";
    public static final String DAY_BEGIN = "day_begin_millis";
    public static final String STOP_COUNT = "stop_count";
    public static final String ID = "id";
}
