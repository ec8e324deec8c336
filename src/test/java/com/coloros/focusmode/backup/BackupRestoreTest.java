/*
 * Robolectric tests that run the focus mode backup and restore plugins end to end against a
 * temporary backup root and restore root. The backup and restore helpers each build a plugin on
 * one worker thread, run its callbacks in the host's order and return the bundle from onDestroy.
 * The tests then check that bundle's result and counts, the progress held by the handler, the XML
 * and JSON files under Setting/FocusMode/, and the database rows and preferences. setUp swaps out
 * the database singletons so each test starts with an empty history table. The XML composer and
 * parser are also checked on their own for a round trip.
 */
package com.coloros.focusmode.backup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.os.Bundle;

import androidx.test.core.app.ApplicationProvider;

import com.coloros.focusmode.backupRestore.FocusBackupPlugin;
import com.coloros.focusmode.backupRestore.FocusRestorePlugin;
import com.coloros.focusmode.backupRestore.FocusXmlComposer;
import com.coloros.focusmode.backupRestore.FocusXmlParser;
import com.coloros.focusmode.database.DatabaseHolder;
import com.coloros.focusmode.database.entity.FocusHistory;
import com.coloros.focusmode.database.history.FocusHistoryRepository;
import com.coloros.focusmode.prefs.FocusPrefs;
import com.oplus.backup.sdk.common.host.BREngineConfig;
import com.oplus.backup.sdk.component.BRPluginHandler;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Drives the plugins as the backup app does: on its own worker thread, onCreate, onPrepare,
 * onBackup / onRestore, onDestroy, with roots in a folder.
 */
@RunWith(RobolectricTestRunner.class)
public class BackupRestoreTest {
    /**
     * Subfolder of both roots that the plugins write to and read from; the file names in the tests
     * are joined onto it.
     */
    private static final String DIR = "Setting/FocusMode/";

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * One thread stands in for the host's worker, and every database call goes through it so none
     * runs on the Robolectric main thread.
     */
    private final ExecutorService host = Executors.newSingleThreadExecutor();
    private Context context;
    private BRPluginHandler handler;
    private BREngineConfig config;

    @Before
    public void setUp() throws Exception {
        context = ApplicationProvider.getApplicationContext();
        handler = new BRPluginHandler();
        // The backup root is passed first and the restore root second, matching getBackupRootPath
        // and getRestoreRootPath as the tests read them.
        config = new BREngineConfig(folder.newFolder("backup").getPath(), folder.newFolder("restore").getPath());
        // Each test is a fresh app: the database singletons of an earlier test are dropped.
        DatabaseHolder earlier = ReflectionHelpers.getStaticField(DatabaseHolder.class, "sInstance");
        // The earlier database is closed before its holder is dropped, so its connection does not
        // stay open into this test.
        if (earlier != null) {
            earlier.getDatabase().close();
        }
        ReflectionHelpers.setStaticField(DatabaseHolder.class, "sInstance", null);
        // The repository's lazy holder keeps its own instance. A fresh one built through the
        // constructor replaces it, so it carries nothing from the previous test.
        ReflectionHelpers.setStaticField(Class.forName(FocusHistoryRepository.class.getName() + "$SingletonHolder"),
                "INSTANCE", ReflectionHelpers.callConstructor(FocusHistoryRepository.class));
    }

    @After
    public void tearDown() {
        // shutdown lets tasks already submitted finish but accepts no new ones; each test instance
        // has its own executor.
        host.shutdown();
    }

    private <T> T onHost(Callable<T> call) throws Exception {
        // get blocks until the call ends and rethrows an assertion failure from the worker,
        // wrapped in ExecutionException, so the test fails on the calling thread.
        return host.submit(call).get();
    }

    /**
     * id is left at its default, so the inserted rows and the composed rows carry no chosen id
     * unless a test sets one.
     */
    private static FocusHistory row(long start, long duration, long dayBegin, long stopCount) {
        FocusHistory history = new FocusHistory();
        history.startMillis = start;
        history.durationMillis = duration;
        history.dayBeginMillis = dayBegin;
        history.stopCount = stopCount;
        return history;
    }

    private Bundle backup(boolean cancel) throws Exception {
        return onHost(() -> {
            FocusBackupPlugin plugin = new FocusBackupPlugin();
            plugin.onCreate(context, handler, config);
            // The whole job counts as one item: onPrepare reports max_count 1, and assertResult
            // later expects completed_count 1 as well.
            assertEquals(1, plugin.onPrepare(new Bundle()).getInt("max_count"));
            if (cancel) {
                // Cancel comes after prepare and before the work step, so the test sees how that
                // step behaves when it is already cancelled.
                plugin.onCancel(new Bundle());
            }
            plugin.onBackup(new Bundle());
            // The bundle from onDestroy carries br_result and the counts that assertResult checks.
            return plugin.onDestroy(new Bundle());
        });
    }

    private Bundle restore(boolean cancel) throws Exception {
        return onHost(() -> {
            FocusRestorePlugin plugin = new FocusRestorePlugin();
            plugin.onCreate(context, handler, config);
            assertEquals(1, plugin.onPrepare(new Bundle()).getInt("max_count"));
            if (cancel) {
                plugin.onCancel(new Bundle());
            }
            plugin.onRestore(new Bundle());
            return plugin.onDestroy(new Bundle());
        });
    }

    private static void assertResult(int result, Bundle bundle) {
        // In these tests, 1 is the result of a completed run and 3 is the result after onCancel.
        assertEquals(result, bundle.getInt("br_result"));
        assertEquals(1, bundle.getInt("max_count"));
        assertEquals(1, bundle.getInt("completed_count"));
    }

    private void assertProgressDone() {
        // Reads the handler's private progress bundle, which holds the counts the plugin reported
        // to it.
        Bundle progress = ReflectionHelpers.getField(handler, "progress");
        assertEquals(1, progress.getInt("max_count"));
        assertEquals(1, progress.getInt("completed_count"));
    }

    private static String read(File file) throws Exception {
        return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
    }

    @Test
    public void backupWritesEveryHistoryRowAndTheSettings() throws Exception {
        onHost(() -> {
            // Two rows on separate days: a 25 minute session and a 50 minute session. The second
            // starts at 90,000,000 ms and has a day begin of 86,400,000 ms.
            FocusHistoryRepository.getInstance().insertAll(Arrays.asList(
                    row(1_000L, 25 * 60_000L, 0L, 1L), row(90_000_000L, 50 * 60_000L, 86_400_000L, 0L)));
            return null;
        });
        FocusPrefs.putFocusValue(context, "SHOW_GUIDE", false);
        FocusPrefs.putFocusValue(context, "ALLOW_CALL_IN", false);
        FocusPrefs.putFocusValue(context, "FOCUS_THEME", "Write the report");
        FocusPrefs.putFocusValue(context, "FOCUS_ATMO", 2);
        FocusPrefs.putFocusValue(context, "USER_ADD_APP_WHITE_LIST", new HashSet<>(Arrays.asList("com.example.notes")));

        assertResult(1, backup(false));
        assertProgressDone();

        String xml = read(new File(config.getBackupRootPath(), DIR + "focusmode_backup.xml"));
        // Splitting on the element start gives one more piece than there are elements, so 2 rows
        // give 3 pieces.
        assertEquals(2, xml.split("<focus_history ").length - 1);
        // The duration is 50 * 60_000 = 3,000,000 ms, written as a plain decimal attribute next to
        // the start and the day begin.
        assertTrue(xml.contains("start_millis=\"90000000\" duration_millis=\"3000000\" day_begin_millis=\"86400000\""));
        assertTrue(xml.contains("stop_count=\"1\""));
        JSONObject text = new JSONObject(read(new File(config.getBackupRootPath(), DIR + "focusmode_text.txt")));
        assertFalse(text.getBoolean("SHOW_GUIDE"));
        // Keys this test never set are written too: HAD_SHOW_GUIDE and ALLOW_SCREEN_OFF_CLOCK come
        // out true and DURATION_PICKER comes out 9, none of them from the puts above.
        assertTrue(text.getBoolean("HAD_SHOW_GUIDE"));
        assertFalse(text.getBoolean("ALLOW_CALL_IN"));
        assertTrue(text.getBoolean("ALLOW_SCREEN_OFF_CLOCK"));
        assertEquals("Write the report", text.getString("FOCUS_THEME"));
        assertEquals(2, text.getInt("FOCUS_ATMO"));
        assertEquals(9, text.getInt("DURATION_PICKER"));
        // The string set is stored as a JSON array inside one string value, not as a nested array.
        assertEquals("[\"com.example.notes\"]", text.getString("USER_ADD_APP_WHITE_LIST"));
    }

    @Test
    public void restoreInsertsTheRowsAndImportsTheSettingsIntoAnEmptyApp() throws Exception {
        File dir = new File(config.getRestoreRootPath(), DIR);
        dir.mkdirs();
        // The file's ids 7 and 8 are never checked after restore; the round trip test shows that
        // the parser does not keep ids.
        Files.write(new File(dir, "focusmode_backup.xml").toPath(), ("<?xml version='1.0' encoding='UTF-8' standalone='yes' ?>"
                + "<history><focus_history id=\"7\" start_millis=\"1000\" duration_millis=\"1500000\" day_begin_millis=\"0\" stop_count=\"1\" />"
                + "<focus_history id=\"8\" start_millis=\"90000000\" duration_millis=\"3000000\" day_begin_millis=\"86400000\" stop_count=\"0\" />"
                + "</history>").getBytes(StandardCharsets.UTF_8));
        // DURATION_PICKER is 5 here, unlike the 9 seen on backup, so the restore must visibly
        // change it.
        Files.write(new File(dir, "focusmode_text.txt").toPath(), ("{\"SHOW_GUIDE\":false,\"HAD_SHOW_GUIDE\":true,"
                + "\"ALLOW_SCREEN_OFF_CLOCK\":true,\"ALLOW_CALL_IN\":false,\"ALLOW_STRICT_MODE\":true,"
                + "\"FOCUS_THEME\":\"Write the report\",\"FOCUS_ATMO\":2,\"DURATION_PICKER\":5,"
                + "\"USER_ADD_APP_WHITE_LIST\":\"[\\\"com.example.notes\\\"]\"}").getBytes(StandardCharsets.UTF_8));

        // The restore runs on the host thread, and the rows are read back there too.
        assertResult(1, restore(false));
        assertProgressDone();

        List<FocusHistory> rows = onHost(() -> FocusHistoryRepository.getInstance().getAllHistory());
        assertEquals(2, rows.size());
        // These checks expect getAllHistory to list the row that starts at 1,000 ms first.
        assertEquals(1_000L, rows.get(0).startMillis);
        assertEquals(1_500_000L, rows.get(0).durationMillis);
        assertEquals(1L, rows.get(0).stopCount);
        assertEquals(86_400_000L, rows.get(1).dayBeginMillis);
        // Each default passed to the getter is the opposite of the expected value, so every assert
        // proves the value was actually written.
        assertFalse(FocusPrefs.getFocusBoolean(context, "SHOW_GUIDE", true));
        assertFalse(FocusPrefs.getFocusBoolean(context, "ALLOW_CALL_IN", true));
        assertTrue(FocusPrefs.getFocusBoolean(context, "ALLOW_STRICT_MODE", false));
        assertEquals("Write the report", FocusPrefs.getFocusString(context, "FOCUS_THEME", ""));
        assertEquals(2, FocusPrefs.getFocusInt(context, "FOCUS_ATMO", 0));
        assertEquals(5, FocusPrefs.getFocusInt(context, "DURATION_PICKER", 9));
        // The JSON string array comes back as a real string set.
        assertEquals(Set.of("com.example.notes"),
                FocusPrefs.getFocusStringSet(context, "USER_ADD_APP_WHITE_LIST", new HashSet<>()));
    }

    @Test
    public void composerAndParserRoundTripTheRowsButNotTheIds() {
        FocusXmlComposer composer = new FocusXmlComposer();
        composer.startCompose();
        // Given id 12 and stop count 3, so the test can tell that the id is dropped while the
        // other fields survive.
        FocusHistory first = row(1_000L, 25 * 60_000L, 0L, 3L);
        first.id = 12L;
        composer.addOneRecorderRecord(first);
        // A start of Long.MAX_VALUE checks that the full 64-bit value survives being written as
        // text and parsed back.
        composer.addOneRecorderRecord(row(Long.MAX_VALUE, 0L, 86_400_000L, 0L));
        composer.endCompose();

        List<FocusHistory> parsed = FocusXmlParser.parse(composer.getXmlInfo());
        assertEquals(2, parsed.size());
        // The parsed id is 0, the field's default, even though 12 was composed, so rows restored
        // from a file get new ids.
        assertEquals(0L, parsed.get(0).id);
        assertEquals(1_000L, parsed.get(0).startMillis);
        assertEquals(25 * 60_000L, parsed.get(0).durationMillis);
        assertEquals(3L, parsed.get(0).stopCount);
        assertEquals(Long.MAX_VALUE, parsed.get(1).startMillis);
        assertEquals(86_400_000L, parsed.get(1).dayBeginMillis);
    }

    @Test
    public void cancelGivesResult3AndRestoresNothing() throws Exception {
        // A backup cancelled before onBackup still reports completed_count 1, with result 3.
        assertResult(3, backup(true));
        assertProgressDone();

        File dir = new File(config.getRestoreRootPath(), DIR);
        dir.mkdirs();
        // A file holding one row is in place, so an empty table afterwards shows the cancelled
        // restore inserted nothing.
        Files.write(new File(dir, "focusmode_backup.xml").toPath(),
                "<history><focus_history start_millis=\"5\" /></history>".getBytes(StandardCharsets.UTF_8));
        assertResult(3, restore(true));
        assertTrue(onHost(() -> FocusHistoryRepository.getInstance().getAllHistory()).isEmpty());
    }

    @Test
    public void missingOrEmptyFilesLeaveRowsAndSettingsAsTheyAre() throws Exception {
        onHost(() -> {
            FocusHistoryRepository.getInstance().insertAll(Arrays.asList(row(1_000L, 60_000L, 0L, 0L)));
            return null;
        });
        FocusPrefs.putFocusValue(context, "FOCUS_THEME", "Mine");

        // First restore: the folder does not exist yet, and the run still reports result 1.
        assertResult(1, restore(false));
        File dir = new File(config.getRestoreRootPath(), DIR);
        dir.mkdirs();
        // Second restore: both files exist but hold zero bytes.
        new File(dir, "focusmode_backup.xml").createNewFile();
        new File(dir, "focusmode_text.txt").createNewFile();
        assertResult(1, restore(false));

        // The one earlier row and the earlier theme both survive the two restores.
        assertEquals(1, onHost(() -> FocusHistoryRepository.getInstance().getAllHistory()).size());
        assertEquals("Mine", FocusPrefs.getFocusString(context, "FOCUS_THEME", ""));
    }

    @Test
    public void guideStillToShowSkipsCollection() throws Exception {
        onHost(() -> {
            FocusHistoryRepository.getInstance().insertAll(Arrays.asList(row(1_000L, 60_000L, 0L, 0L)));
            return null;
        });
        // With SHOW_GUIDE true, the backup still reports result 1 but writes nothing, not even the
        // Setting folder.
        FocusPrefs.putFocusValue(context, "SHOW_GUIDE", true);

        assertResult(1, backup(false));
        assertFalse(new File(config.getBackupRootPath(), "Setting").exists());
    }
}
