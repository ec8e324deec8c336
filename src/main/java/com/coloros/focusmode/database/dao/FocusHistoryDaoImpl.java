/*
 * Room implementation of the focus-history DAO over the focus_history table. Writes go through
 * adapters and a shared statement built once in the constructor, each run in its own transaction
 * that commits only if the statement finishes without throwing. Reads acquire a pooled
 * RoomSQLiteQuery, map each row's five columns onto a new FocusHistory, and close the cursor and
 * release the query in finally.
 */
package com.coloros.focusmode.database.dao;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.DBUtil;

import androidx.sqlite.db.SupportSQLiteStatement;

import com.coloros.focusmode.database.entity.FocusHistory;

import java.util.ArrayList;
import java.util.List;

public final class FocusHistoryDaoImpl implements FocusHistoryDao {
    /**
     * Database every statement runs against; its beginTransaction and endTransaction bracket each
     * write.
     */
    private final RoomDatabase __db;

    private final EntityInsertionAdapter<FocusHistory> __insertionAdapterOfFocusHistory;

    private final EntityDeletionOrUpdateAdapter<FocusHistory> __deletionAdapterOfFocusHistory;

    private final EntityDeletionOrUpdateAdapter<FocusHistory> __updateAdapterOfFocusHistory;

    private final SharedSQLiteStatement __preparedStmtOfDeleteById;

    public FocusHistoryDaoImpl(RoomDatabase __db) {
        this.__db = __db;
        this.__insertionAdapterOfFocusHistory = new EntityInsertionAdapter<FocusHistory>(__db) {
            @Override
            public String createQuery() {
                // nullif(?, 0) turns an id of 0 into NULL so SQLite assigns a new autoincrement
                // id; a non-zero id with OR REPLACE overwrites the row with that id, or inserts it
                // with that id if absent. Example: id 0 adds a new row, id 7 replaces row 7.
                return "INSERT OR REPLACE INTO `focus_history`(`_id`,`start_millis`,`duration_millis`,`day_begin_millis`,`stop_count`) VALUES (nullif(?, 0),?,?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, FocusHistory value) {
                // Bind indexes are 1-based and follow the column order in the query.
                stmt.bindLong(1, value.id);
                stmt.bindLong(2, value.startMillis);
                stmt.bindLong(3, value.durationMillis);
                stmt.bindLong(4, value.dayBeginMillis);
                stmt.bindLong(5, value.stopCount);
            }
        };
        this.__deletionAdapterOfFocusHistory = new EntityDeletionOrUpdateAdapter<FocusHistory>(__db) {
            @Override
            public String createQuery() {
                // Deletion matches by primary key only; the object's other fields are not used.
                return "DELETE FROM `focus_history` WHERE `_id` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, FocusHistory value) {
                stmt.bindLong(1, value.id);
            }
        };
        this.__updateAdapterOfFocusHistory = new EntityDeletionOrUpdateAdapter<FocusHistory>(__db) {
            @Override
            public String createQuery() {
                // OR ABORT fails the statement on a constraint violation; _id is set and also
                // matched in WHERE.
                return "UPDATE OR ABORT `focus_history` SET `_id` = ?,`start_millis` = ?,`duration_millis` = ?,`day_begin_millis` = ?,`stop_count` = ? WHERE `_id` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, FocusHistory value) {
                stmt.bindLong(1, value.id);
                stmt.bindLong(2, value.startMillis);
                stmt.bindLong(3, value.durationMillis);
                stmt.bindLong(4, value.dayBeginMillis);
                stmt.bindLong(5, value.stopCount);
                // The sixth parameter is the WHERE key, bound to the same id written at index 1,
                // so the row keeps its id.
                stmt.bindLong(6, value.id);
            }
        };
        this.__preparedStmtOfDeleteById = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                // Shared statement reused across calls; each acquire must be paired with a
                // release.
                return "DELETE FROM focus_history WHERE _id=?";
            }
        };
    }

    @Override
    public List<FocusHistory> getAllHistory() {
        RoomSQLiteQuery _sql = RoomSQLiteQuery.acquire("SELECT * FROM focus_history", 0);
        // Runs the query without copying the cursor and without a cancellation signal.
        Cursor _cursor = DBUtil.query(this.__db, _sql, false, null);
        try {
            // Column positions are resolved once by name before the loop; a missing column throws
            // rather than reading the wrong field.
            int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("_id");
            int _cursorIndexOfStartMillis = _cursor.getColumnIndexOrThrow("start_millis");
            int _cursorIndexOfDurationMillis = _cursor.getColumnIndexOrThrow("duration_millis");
            int _cursorIndexOfDayBeginMillis = _cursor.getColumnIndexOrThrow("day_begin_millis");
            int _cursorIndexOfStopCount = _cursor.getColumnIndexOrThrow("stop_count");
            // Sized from the row count; an empty table gives an empty list, never null.
            List<FocusHistory> _result = new ArrayList<>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                FocusHistory _item;
                _item = new FocusHistory();
                _item.id = _cursor.getLong(_cursorIndexOfId);
                _item.startMillis = _cursor.getLong(_cursorIndexOfStartMillis);
                _item.durationMillis = _cursor.getLong(_cursorIndexOfDurationMillis);
                _item.dayBeginMillis = _cursor.getLong(_cursorIndexOfDayBeginMillis);
                _item.stopCount = _cursor.getLong(_cursorIndexOfStopCount);
                _result.add(_item);
            }
            return _result;
        } finally {
            _cursor.close();
            // The query is released after the cursor closes so the pooled object can be reused.
            _sql.release();
        }
    }

    @Override
    public long[] insertAll(List<FocusHistory> histories) {
        this.__db.beginTransaction();
        try {
            // All rows go in one transaction, so if any insert throws none are kept; returned ids
            // follow the list order.
            long[] _result = this.__insertionAdapterOfFocusHistory.insertAndReturnIdsArray(histories);
            this.__db.setTransactionSuccessful();
            return _result;
        } finally {
            this.__db.endTransaction();
        }
    }

    @Override
    public FocusHistory getById(long id) {
        RoomSQLiteQuery _sql = RoomSQLiteQuery.acquire("SELECT * FROM focus_history WHERE _id=?", 1);
        int _argIndex = 1;
        _sql.bindLong(_argIndex, id);
        Cursor _cursor = DBUtil.query(this.__db, _sql, false, null);
        try {
            int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("_id");
            int _cursorIndexOfStartMillis = _cursor.getColumnIndexOrThrow("start_millis");
            int _cursorIndexOfDurationMillis = _cursor.getColumnIndexOrThrow("duration_millis");
            int _cursorIndexOfDayBeginMillis = _cursor.getColumnIndexOrThrow("day_begin_millis");
            int _cursorIndexOfStopCount = _cursor.getColumnIndexOrThrow("stop_count");
            FocusHistory _result;
            // Only the first row is read; _id is the primary key, so at most one matches. No match
            // returns null.
            if (_cursor.moveToFirst()) {
                _result = new FocusHistory();
                _result.id = _cursor.getLong(_cursorIndexOfId);
                _result.startMillis = _cursor.getLong(_cursorIndexOfStartMillis);
                _result.durationMillis = _cursor.getLong(_cursorIndexOfDurationMillis);
                _result.dayBeginMillis = _cursor.getLong(_cursorIndexOfDayBeginMillis);
                _result.stopCount = _cursor.getLong(_cursorIndexOfStopCount);
            } else {
                _result = null;
            }
            return _result;
        } finally {
            _cursor.close();
            _sql.release();
        }
    }

    @Override
    public int deleteById(long id) {
        SupportSQLiteStatement _stmt = this.__preparedStmtOfDeleteById.acquire();
        this.__db.beginTransaction();
        try {
            int _argIndex = 1;
            _stmt.bindLong(_argIndex, id);
            // Returns the number of rows deleted: 1 if the id existed, 0 otherwise.
            int _result = _stmt.executeUpdateDelete();
            this.__db.setTransactionSuccessful();
            return _result;
        } finally {
            this.__db.endTransaction();
            // The statement is released after endTransaction, even on failure, so the shared
            // statement can be acquired again.
            this.__preparedStmtOfDeleteById.release(_stmt);
        }
    }

    @Override
    public List<FocusHistory> getByDayBegin(long dayBeginMillis) {
        // Exact match on the stored value; callers must pass the same day-begin millis that were
        // written, not any time within the day.
        RoomSQLiteQuery _sql = RoomSQLiteQuery.acquire("SELECT * FROM focus_history WHERE day_begin_millis=?", 1);
        int _argIndex = 1;
        _sql.bindLong(_argIndex, dayBeginMillis);
        Cursor _cursor = DBUtil.query(this.__db, _sql, false, null);
        try {
            int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("_id");
            int _cursorIndexOfStartMillis = _cursor.getColumnIndexOrThrow("start_millis");
            int _cursorIndexOfDurationMillis = _cursor.getColumnIndexOrThrow("duration_millis");
            int _cursorIndexOfDayBeginMillis = _cursor.getColumnIndexOrThrow("day_begin_millis");
            int _cursorIndexOfStopCount = _cursor.getColumnIndexOrThrow("stop_count");
            List<FocusHistory> _result = new ArrayList<>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                FocusHistory _item;
                _item = new FocusHistory();
                _item.id = _cursor.getLong(_cursorIndexOfId);
                _item.startMillis = _cursor.getLong(_cursorIndexOfStartMillis);
                _item.durationMillis = _cursor.getLong(_cursorIndexOfDurationMillis);
                _item.dayBeginMillis = _cursor.getLong(_cursorIndexOfDayBeginMillis);
                _item.stopCount = _cursor.getLong(_cursorIndexOfStopCount);
                _result.add(_item);
            }
            return _result;
        } finally {
            _cursor.close();
            _sql.release();
        }
    }

    @Override
    public int update(FocusHistory history) {
        this.__db.beginTransaction();
        try {
            int _total = 0;
            // handle returns the number of rows changed; 0 means no row had that id.
            _total += this.__updateAdapterOfFocusHistory.handle(history);
            this.__db.setTransactionSuccessful();
            return _total;
        } finally {
            this.__db.endTransaction();
        }
    }

    @Override
    public int delete(FocusHistory history) {
        this.__db.beginTransaction();
        try {
            // Returns the number of rows removed, 0 when no row had the object's id.
            int _total = this.__deletionAdapterOfFocusHistory.handle(history);
            this.__db.setTransactionSuccessful();
            return _total;
        } finally {
            this.__db.endTransaction();
        }
    }

    @Override
    public long insert(FocusHistory history) {
        this.__db.beginTransaction();
        try {
            // Returns the row id; for an input id of 0 this is the id SQLite assigned.
            long _result = this.__insertionAdapterOfFocusHistory.insertAndReturnId(history);
            this.__db.setTransactionSuccessful();
            return _result;
        } finally {
            this.__db.endTransaction();
        }
    }
}
