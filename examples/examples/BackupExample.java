/*
 * Plays the host side of a backup and restore round trip under Robolectric. It seeds two focus
 * history rows and five preference values, then runs the backup plugin's onCreate, onPrepare,
 * onBackup and onDestroy in that order. It prints the files written under Setting/FocusMode, wipes
 * the database tables and the FOCUS_SP preferences, then runs the restore plugin's matching
 * sequence and prints what came back. All database and plugin work goes through one single-thread
 * executor, and each submit is awaited with get, so the steps run strictly one after another.
 */
package examples;

import android.content.ComponentName;
import android.content.Context;
import android.content.pm.ServiceInfo;
import android.os.Bundle;

import androidx.test.core.app.ApplicationProvider;

import com.coloros.focusmode.backupRestore.FocusBRPluginService;
import com.coloros.focusmode.backupRestore.FocusBackupPlugin;
import com.coloros.focusmode.backupRestore.FocusRestorePlugin;
import com.coloros.focusmode.database.DatabaseHolder;
import com.coloros.focusmode.database.entity.FocusHistory;
import com.coloros.focusmode.database.history.FocusHistoryRepository;
import com.coloros.focusmode.prefs.FocusPrefs;
import com.oplus.backup.sdk.common.host.BREngineConfig;
import com.oplus.backup.sdk.component.BRPluginHandler;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.HashSet;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Example of the backup plugins as the phone's backup app drives them: on its own thread it backs up
 * the focus history and settings into a folder, the app's data is cleared, and it restores them.
 * Run: mvn test -Dtest=BackupExample -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
public class BackupExample {
    @Test
    public void run() throws Exception {
        Context context = ApplicationProvider.getApplicationContext();
        // One worker thread runs every database and plugin call. get() after each submit blocks
        // the test until that task ends and rethrows any failure as an ExecutionException.
        ExecutorService host = Executors.newSingleThreadExecutor();
        // getServiceInfo throws NameNotFoundException if the manifest does not declare the
        // service, which stops the test before any data is written.
        ServiceInfo service = context.getPackageManager().getServiceInfo(
                new ComponentName(context, FocusBRPluginService.class), 0);
        System.out.println("plugin service: " + service.name + " (permission " + service.permission + ")");

        // Both rows share one dayBeginMillis. Durations are minutes times 60_000, so 45 * 60_000 =
        // 2_700_000 ms and 20 * 60_000 = 1_200_000 ms. Only evening sets stopCount, so the two
        // rows differ there too.
        FocusHistory morning = new FocusHistory();
        morning.startMillis = 1_700_000_000_000L;
        morning.durationMillis = 45 * 60_000L;
        morning.dayBeginMillis = 1_699_920_000_000L;
        FocusHistory evening = new FocusHistory();
        evening.startMillis = 1_700_040_000_000L;
        evening.durationMillis = 20 * 60_000L;
        evening.dayBeginMillis = 1_699_920_000_000L;
        evening.stopCount = 2;
        host.submit(() -> FocusHistoryRepository.getInstance().insertAll(Arrays.asList(morning, evening))).get();
        // The values are of four types (boolean, string, int and a string set), so the printout at
        // the end shows how each type comes back.
        FocusPrefs.putFocusValue(context, "SHOW_GUIDE", false);
        FocusPrefs.putFocusValue(context, "ALLOW_STRICT_MODE", true);
        FocusPrefs.putFocusValue(context, "FOCUS_THEME", "Finish chapter three");
        FocusPrefs.putFocusValue(context, "DURATION_PICKER", 4);
        FocusPrefs.putFocusValue(context, "USER_ADD_APP_WHITE_LIST",
                new HashSet<>(Arrays.asList("com.android.dialer", "com.example.dictionary")));

        // The same temporary folder is both arguments of BREngineConfig, and the same config goes
        // to the restore plugin. Restore is therefore pointed at the folder that backup wrote
        // into.
        Path root = Files.createTempDirectory("focus-backup");
        BREngineConfig config = new BREngineConfig(root.toString(), root.toString());
        BRPluginHandler handler = new BRPluginHandler();
        // The lifecycle calls run in this order on the worker thread. The Bundle returned by
        // onDestroy is the result printed.
        Bundle backupResult = host.submit(() -> {
            FocusBackupPlugin backup = new FocusBackupPlugin();
            backup.onCreate(context, handler, config);
            backup.onPrepare(new Bundle());
            backup.onBackup(new Bundle());
            return backup.onDestroy(new Bundle());
        }).get();
        System.out.println("backup result: " + backupResult);
        // listFiles returns null if this folder was not created, and the loop would then throw
        // NullPointerException.
        File dir = new File(root.toFile(), "Setting/FocusMode");
        for (File file : dir.listFiles()) {
            System.out.println(root.relativize(file.toPath()) + ":\n" + new String(Files.readAllBytes(file.toPath()), "UTF-8"));
        }

        // Both stores are emptied before restore, so any history or settings printed afterwards
        // can only have come from the backup files.
        host.submit(() -> DatabaseHolder.getDefault().getDatabase().clearAllTables()).get();
        // commit writes the clearing synchronously, so it is done before the restore plugin runs.
        context.getSharedPreferences("FOCUS_SP", Context.MODE_PRIVATE).edit().clear().commit();
        // The third argument of getFocusString is the value returned when the key is absent, so a
        // cleared store prints an empty theme.
        System.out.println("cleared: rows " + host.submit(() -> FocusHistoryRepository.getInstance().getAllHistory()).get()
                + ", theme '" + FocusPrefs.getFocusString(context, "FOCUS_THEME", "") + "'");

        Bundle restoreResult = host.submit(() -> {
            FocusRestorePlugin restore = new FocusRestorePlugin();
            restore.onCreate(context, handler, config);
            restore.onPrepare(new Bundle());
            restore.onRestore(new Bundle());
            return restore.onDestroy(new Bundle());
        }).get();
        System.out.println("restore result: " + restoreResult);
        for (FocusHistory row : host.submit(() -> FocusHistoryRepository.getInstance().getAllHistory()).get()) {
            System.out.println("restored " + row);
        }
        System.out.println("restored settings: " + context.getSharedPreferences("FOCUS_SP", Context.MODE_PRIVATE).getAll());
        // shutdown accepts no new tasks and lets the worker thread end once its queue is done.
        host.shutdown();
    }
}
