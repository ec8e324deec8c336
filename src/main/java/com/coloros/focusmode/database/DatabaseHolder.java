/*
 * Holds the process-wide AppDatabase. The first call to getInstance fixes the instance; its
 * argument is used only then, and a null argument makes it build the focusmode.db Room database on
 * the application context. Arguments on later calls are ignored.
 */
package com.coloros.focusmode.database;

import androidx.room.Room;

import com.coloros.focusmode.MainApplication;

public class DatabaseHolder {

    private static volatile DatabaseHolder sInstance;

    private AppDatabase mDatabase;

    private DatabaseHolder(AppDatabase database) {
        mDatabase = database;
        if (mDatabase == null) {
            mDatabase = Room.databaseBuilder(MainApplication.getInstance(),
                    AppDatabase.class, "focusmode.db").build();
        }
    }

    public static DatabaseHolder getDefault() {
        return DatabaseHolder.getInstance(null);
    }

    public static DatabaseHolder getInstance(AppDatabase database) {
        // With volatile and the second check under the lock, at most one holder is built even when
        // threads race.
        if (sInstance == null) {
            synchronized (DatabaseHolder.class) {
                if (sInstance == null) {
                    sInstance = new DatabaseHolder(database);
                }
            }
        }
        return sInstance;
    }

    public AppDatabase getDatabase() {
        return mDatabase;
    }
}
