/*
 * Room database backing the focus_history table at schema version 1. createOpenHelper wires a
 * delegate that creates or drops the table, notifies registered callbacks on create and open, and
 * checks after migration that the table still has the expected five integer columns. The DAO is
 * built lazily once per database instance and then shared. clearAllTables empties the table and
 * compacts the file.
 */
package com.coloros.focusmode.database;

import androidx.room.InvalidationTracker;
import androidx.room.RoomDatabase;
import androidx.room.RoomOpenHelper;
import androidx.room.util.TableInfo;

import com.coloros.focusmode.database.dao.FocusHistoryDao;
import com.coloros.focusmode.database.dao.FocusHistoryDaoImpl;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

public final class AppDatabase_Impl extends AppDatabase {

    /**
     * volatile so the unlocked first check in getFocusHistoryDao sees a fully built DAO published
     * by another thread.
     */
    private volatile FocusHistoryDao focusHistoryDao;

    @Override
    protected InvalidationTracker createInvalidationTracker() {
        HashMap<String, String> _shadowTablesMap = new HashMap<>(0);
        HashMap<String, Set<String>> _viewTables = new HashMap<>(0);
        // Only focus_history is tracked for invalidation; there are no shadow tables or views.
        return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "focus_history");
    }

    @Override
    protected androidx.sqlite.db.SupportSQLiteOpenHelper createOpenHelper(androidx.room.DatabaseConfiguration configuration) {
        // 1 is the schema version; the first string passed after the delegate is the same identity
        // hash that createAllTables writes into room_master_table.
        RoomOpenHelper _openHelper = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(1) {
            @Override
            public void createAllTables(androidx.sqlite.db.SupportSQLiteDatabase _db) {
                // _id uses AUTOINCREMENT, so ids of deleted rows are not reused; every other
                // column is NOT NULL as well.
                _db.execSQL("CREATE TABLE IF NOT EXISTS `focus_history` (`_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `start_millis` INTEGER NOT NULL, `duration_millis` INTEGER NOT NULL, `day_begin_millis` INTEGER NOT NULL, `stop_count` INTEGER NOT NULL)");
                _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
                // Row 42 holds the schema identity hash; INSERT OR REPLACE keeps a single row
                // however often tables are created.
                _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, \"955b9af0d138469e4e8aad7190b2ec5d\")");
            }

            @Override
            public void dropAllTables(androidx.sqlite.db.SupportSQLiteDatabase _db) {
                _db.execSQL("DROP TABLE IF EXISTS `focus_history`");
            }

            @Override
            public void onCreate(androidx.sqlite.db.SupportSQLiteDatabase _db) {
                if (AppDatabase_Impl.this.mCallbacks != null) {
                    int _size = AppDatabase_Impl.this.mCallbacks.size();
                    for (int _i = 0; _i < _size; _i++) {
                        ((RoomDatabase.Callback) AppDatabase_Impl.this.mCallbacks.get(_i)).onCreate(_db);
                    }
                }
            }

            @Override
            public void onOpen(androidx.sqlite.db.SupportSQLiteDatabase _db) {
                // The open database is stored and the invalidation tracker set up before user
                // callbacks run, so callbacks can already work through Room.
                AppDatabase_Impl.this.mDatabase = _db;
                AppDatabase_Impl.this.internalInitInvalidationTracker(_db);
                if (AppDatabase_Impl.this.mCallbacks != null) {
                    int _size = AppDatabase_Impl.this.mCallbacks.size();
                    for (int _i = 0; _i < _size; _i++) {
                        ((RoomDatabase.Callback) AppDatabase_Impl.this.mCallbacks.get(_i)).onOpen(_db);
                    }
                }
            }

            @Override
            public void onPreMigrate(androidx.sqlite.db.SupportSQLiteDatabase _db) {
            }

            @Override
            public void onPostMigrate(androidx.sqlite.db.SupportSQLiteDatabase _db) {
                androidx.room.util.DBUtil.dropFtsSyncTriggers(_db);
            }

            @Override
            protected void validateMigration(androidx.sqlite.db.SupportSQLiteDatabase _db) {
                // Expected schema: five INTEGER columns, all not-null, with _id at primary-key
                // position 1 and the rest at 0; no foreign keys or indices.
                HashMap<String, TableInfo.Column> _columnsFocusHistory = new HashMap<>(5);
                _columnsFocusHistory.put("_id", new TableInfo.Column("_id", "INTEGER", true, 1));
                _columnsFocusHistory.put("start_millis", new TableInfo.Column("start_millis", "INTEGER", true, 0));
                _columnsFocusHistory.put("duration_millis", new TableInfo.Column("duration_millis", "INTEGER", true, 0));
                _columnsFocusHistory.put("day_begin_millis", new TableInfo.Column("day_begin_millis", "INTEGER", true, 0));
                _columnsFocusHistory.put("stop_count", new TableInfo.Column("stop_count", "INTEGER", true, 0));
                HashSet<TableInfo.ForeignKey> _foreignKeysFocusHistory = new HashSet<>(0);
                HashSet<TableInfo.Index> _indicesFocusHistory = new HashSet<>(0);
                TableInfo _infoFocusHistory = new TableInfo("focus_history", _columnsFocusHistory, _foreignKeysFocusHistory, _indicesFocusHistory);
                TableInfo _existingFocusHistory = TableInfo.read(_db, "focus_history");
                // Any difference between the expected and the actual table throws with both
                // descriptions, so a migration that alters a column must also change this check.
                if (!_infoFocusHistory.equals(_existingFocusHistory)) {
                    throw new IllegalStateException("Migration didn't properly handle focus_history(com.coloros.focusmode.database.entity.FocusHistory).\n Expected:\n" + _infoFocusHistory + "\n" + " Found:\n" + _existingFocusHistory);
                }
            }
        }, "955b9af0d138469e4e8aad7190b2ec5d", "698e57740df0bc2956f72bfa2db549fd");
        androidx.sqlite.db.SupportSQLiteOpenHelper.Configuration.Builder _sqliteConfigBuilder = androidx.sqlite.db.SupportSQLiteOpenHelper.Configuration.builder(configuration.context);
        _sqliteConfigBuilder.name(configuration.name);
        _sqliteConfigBuilder.callback(_openHelper);
        // The open helper is passed to the configured factory as its callback, which is how the
        // delegate methods above get invoked.
        return configuration.sqliteOpenHelperFactory.create(_sqliteConfigBuilder.build());
    }

    @Override
    public void clearAllTables() {
        // Clearing does blocking disk work, so it is refused on the main thread.
        super.assertNotMainThread();
        androidx.sqlite.db.SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
        try {
            super.beginTransaction();
            _db.execSQL("DELETE FROM `focus_history`");
            super.setTransactionSuccessful();
        } finally {
            super.endTransaction();
            // After the transaction ends, a full WAL checkpoint writes pending log pages into the
            // main file; VACUUM runs only when no outer transaction is still open, since SQLite
            // cannot vacuum inside one.
            _db.query("PRAGMA wal_checkpoint(FULL)").close();
            if (!_db.inTransaction()) {
                _db.execSQL("VACUUM");
            }
        }
    }

    @Override
    public FocusHistoryDao getFocusHistoryDao() {
        // Double-checked locking: the fast path returns the shared DAO without locking, and the
        // second null check under the lock stops two threads from each building one.
        if (focusHistoryDao != null) {
            return focusHistoryDao;
        } else {
            synchronized (this) {
                if (focusHistoryDao == null) {
                    focusHistoryDao = new FocusHistoryDaoImpl(this);
                }
                return focusHistoryDao;
            }
        }
    }
}
