/*
 * A Robolectric test of the focus history DAO on a Room database built the same way the app builds
 * it. Every query runs on one background thread. The single test inserts a row, reads it by id,
 * updates its stop count, looks it up by day begin and deletes it, checking each call's return
 * value.
 */
package com.coloros.focusmode.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import androidx.room.Room;
import androidx.test.core.app.ApplicationProvider;

import com.coloros.focusmode.database.dao.FocusHistoryDao;
import com.coloros.focusmode.database.entity.FocusHistory;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

@RunWith(RobolectricTestRunner.class)
public class FocusHistoryDaoTest {
    private AppDatabase database;
    /**
     * Room rejects main-thread queries unless allowed, so the DAO calls run here; get() on the
     * future rethrows any assertion failure from inside.
     */
    private final ExecutorService io = Executors.newSingleThreadExecutor();

    @Before
    public void open() {
        Context context = ApplicationProvider.getApplicationContext();
        // Built as DatabaseHolder builds it: a real focusmode.db file, no main-thread queries.
        database = Room.databaseBuilder(context, AppDatabase.class, "focusmode.db").build();
    }

    @After
    public void close() {
        // Closing releases the database file, so the next test opens a new connection to it.
        database.close();
        io.shutdown();
    }

    @Test
    public void historyRowIsStoredFoundUpdatedAndDeleted() throws Exception {
        io.submit(() -> {
            FocusHistoryDao dao = database.getFocusHistoryDao();
            FocusHistory history = new FocusHistory();
            history.startMillis = 1_000L;
            history.durationMillis = 25 * 60_000L;
            history.dayBeginMillis = 86_400_000L;
            long id = dao.insert(history);
            // Room returns the new row id from insert; a positive value shows one was assigned
            // because the id field was left unset.
            assertTrue(id > 0);

            FocusHistory stored = dao.getById(id);
            assertEquals(1_000L, stored.startMillis);
            assertEquals(25 * 60_000L, stored.durationMillis);
            // stopCount was never set before the insert, so it reads back as 0.
            assertEquals(0L, stored.stopCount);

            stored.stopCount = 2;
            // update and deleteById return the number of rows changed, which is 1 for the row that
            // exists.
            assertEquals(1, dao.update(stored));
            List<FocusHistory> day = dao.getByDayBegin(86_400_000L);
            assertEquals(1, day.size());
            assertEquals(2L, day.get(0).stopCount);
            // A query for day begin 0 finds nothing, because the row's day begin is 86,400,000.
            assertTrue(dao.getByDayBegin(0L).isEmpty());

            assertEquals(1, dao.deleteById(id));
            assertNull(dao.getById(id));
            return null;
        }).get();
    }
}
