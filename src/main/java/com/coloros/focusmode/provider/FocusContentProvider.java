/*
 * Serves a read-only snapshot of focus-session state and the user's added app white list under the
 * authority "com.coloros.focusmode.provider". Each query matches the URI path, builds a one-row
 * MatrixCursor from FocusData or FocusModeHelperNew, and returns it. Insert, update, delete and
 * getType do nothing.
 */
package com.coloros.focusmode.provider;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;

import com.coloros.focusmode.FocusData;
import com.coloros.focusmode.helper.FocusModeHelperNew;
import com.coloros.focusmode.util.FocusModeUtils;

public class FocusContentProvider extends ContentProvider {
    private static final UriMatcher uriMatcher;
    private static final int FOCUS_DATA = 1;
    private static final int WHILE_LIST_APPS = 2;

    static {
        // With NO_MATCH, any URI not registered below matches -1, so query falls through to its
        // default branch and returns null.
        uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
        // The code constant FOCUS_DATA and the path "focus_data" must stay paired; callers depend
        // on the path string, not the constant name.
        uriMatcher.addURI("com.coloros.focusmode.provider", "focus_data", FOCUS_DATA);
        uriMatcher.addURI("com.coloros.focusmode.provider", "while_list_apps", WHILE_LIST_APPS);
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        MatrixCursor cursor = null;
        switch (uriMatcher.match(uri)) {
            case FOCUS_DATA:
                cursor = new MatrixCursor(new String[]{
                        "is_in_focus", "duration", "had_focus_millis", "stop"});
                // 更新消耗时间
                FocusData.updateElapsedFocus();
                // These reads follow the elapsed-time update, so had_focus_millis counts time up
                // to this query.
                boolean isInFocus = FocusData.isFocusing();
                long defaultDuration = FocusData.getDurationMillis();
                long hadFocusMillis = FocusData.getHadFocusMillis();
                boolean isStopped = FocusData.isStopped();
                // Booleans are stored as 1 or 0, so readers get integers. Values must stay in the
                // same order as the column names above, because MatrixCursor assigns them by
                // position.
                cursor.addRow(new Object[]{isInFocus ? 1: 0, defaultDuration, hadFocusMillis,
                        isStopped ? 1 : 0
                });
                break;

            case WHILE_LIST_APPS:
                cursor = new MatrixCursor(new String[]{"while_list_packages"});
                // The whole white list goes into one cell as a JSON string, so a reader gets one
                // row and must parse the JSON to get the packages.
                String whiteListPackage = FocusModeUtils.toJson(FocusModeHelperNew.getUserAddAppWhiteList());
                cursor.addRow(new Object[]{whiteListPackage});
                break;

            default:
                break;
        }
        // Stays null for an unmatched URI, so callers must check for a null cursor.
        return cursor;
    }

    @Override
    public String getType(Uri uri) {
        // No MIME type is reported, and the three write methods below change nothing and return
        // null or 0.
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
