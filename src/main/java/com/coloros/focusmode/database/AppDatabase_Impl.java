package com.coloros.focusmode.database;

import androidx.room.g;
import androidx.room.j;
import androidx.room.l;
import androidx.room.s.f_2;

import com.coloros.focusmode.database.dao.FocusHistoryDao;
import com.coloros.focusmode.database.dao.FocusHistoryDaoImpl;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

/**
 * Room implementation of AppDatabase; the identity hash strings must match the hash stored in
 * room_master_table.
 */
public final class AppDatabase_Impl extends AppDatabase {

    private volatile FocusHistoryDao focusHistoryDao;

    @Override
    protected g e() {
        HashMap<String, String> _shadowTablesMap = new HashMap<>(0);
        HashMap<String, Set<String>> _viewTables = new HashMap<>(0);
        // Only focus_history is observed for invalidation; there are no shadow tables or views.
        return new g(this, _shadowTablesMap, _viewTables, "focus_history");
    }

    @Override
    protected c.o.a.c_2 f(androidx.room.a configuration) {
        // Schema version 1; raising it without a migration leads Room to rebuild or fail on open.
        l _openHelper = new l(configuration, new l.a(1) {
            @Override
            public void a(c.o.a.b_2 _db) {
                _db.execSQL("CREATE TABLE IF NOT EXISTS `focus_history` (`_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `start_millis` INTEGER NOT NULL, `duration_millis` INTEGER NOT NULL, `day_begin_millis` INTEGER NOT NULL, `stop_count` INTEGER NOT NULL)");
                _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
                // Row 42 holds the schema identity hash that Room compares on every open to detect
                // schema changes.
                _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, \"955b9af0d138469e4e8aad7190b2ec5d\")");
            }

            @Override
            public void b(c.o.a.b_2 _db) {
                // Drops the table during a destructive rebuild, losing all history.
                _db.execSQL("DROP TABLE IF EXISTS `focus_history`");
            }

            @Override
            protected void c(c.o.a.b_2 _db) {
                if (AppDatabase_Impl.this.g != null) {
                    int _size = AppDatabase_Impl.this.g.size();
                    for (int _i = 0; _i < _size; _i++) {
                        ((j.b_2) AppDatabase_Impl.this.g.get(_i)).a(_db);
                    }
                }
            }

            @Override
            public void d(c.o.a.b_2 _db) {
                // The open database is stored before callbacks run, so callbacks can already use
                // it.
                AppDatabase_Impl.this.a_4 = _db;
                AppDatabase_Impl.this.m(_db);
                if (AppDatabase_Impl.this.g != null) {
                    int _size = AppDatabase_Impl.this.g.size();
                    for (int _i = 0; _i < _size; _i++) {
                        ((j.b_2) AppDatabase_Impl.this.g.get(_i)).c(_db);
                    }
                }
            }

            @Override
            public void e(c.o.a.b_2 _db) {
            }

            @Override
            public void f(c.o.a.b_2 _db) {
                androidx.room.s.c_2.a(_db);
            }

            @Override
            protected void h(c.o.a.b_2 _db) {
                HashMap<String, f_2.a> _columnsFocusHistory = new HashMap<>(5);
                _columnsFocusHistory.put("_id", new f_2.a("_id", "INTEGER", true, 1));
                _columnsFocusHistory.put("start_millis", new f_2.a("start_millis", "INTEGER", true, 0));
                _columnsFocusHistory.put("duration_millis", new f_2.a("duration_millis", "INTEGER", true, 0));
                _columnsFocusHistory.put("day_begin_millis", new f_2.a("day_begin_millis", "INTEGER", true, 0));
                _columnsFocusHistory.put("stop_count", new f_2.a("stop_count", "INTEGER", true, 0));
                HashSet<f_2.b_2> _foreignKeysFocusHistory = new HashSet<>(0);
                HashSet<f_2.d_2> _indicesFocusHistory = new HashSet<>(0);
                f_2 _infoFocusHistory = new f_2("focus_history", _columnsFocusHistory, _foreignKeysFocusHistory, _indicesFocusHistory);
                f_2 _existingFocusHistory = f_2.a(_db, "focus_history");
                // Opening fails with IllegalStateException if the columns on disk differ from the
                // expected schema, for example after a migration that changed a column type.
                if (!_infoFocusHistory.equals(_existingFocusHistory)) {
                    throw new IllegalStateException("Migration didn't properly handle focus_history(com.coloros.focusmode.database.entity.FocusHistory).\n Expected:\n" + _infoFocusHistory + "\n" + " Found:\n" + _existingFocusHistory);
                }
            }
        }, "955b9af0d138469e4e8aad7190b2ec5d", "698e57740df0bc2956f72bfa2db549fd");
        c.o.a.c_2.b_2.a _sqliteConfigBuilder = c.o.a.c_2.b_2.a(configuration.b);
        _sqliteConfigBuilder.c(configuration.c);
        _sqliteConfigBuilder.b(_openHelper);
        return configuration.a.a(_sqliteConfigBuilder.a());
    }

    @Override
    public FocusHistoryDao getFocusHistoryDao() {
        // Double-checked lazy creation; the field is volatile, so other threads see the DAO only
        // after it is fully built.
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
