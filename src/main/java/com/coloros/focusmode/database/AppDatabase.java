/*
 * Room database exposing a single DAO for focus history records.
 */
package com.coloros.focusmode.database;

import androidx.room.RoomDatabase;

import com.coloros.focusmode.database.dao.FocusHistoryDao;

public abstract class AppDatabase extends RoomDatabase {
    public abstract FocusHistoryDao getFocusHistoryDao();
}
