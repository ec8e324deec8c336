/*
 * Answers the same two queries as FocusContentProvider, under the authority
 * "com.oplus.focusmode.provider". Both providers read the same FocusData and white-list sources,
 * so both authorities return the same values. Each query builds a one-row MatrixCursor. The write
 * methods and getType do nothing.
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

public class OplusFocusContentProvider extends ContentProvider {
    private static final UriMatcher uriMatcher;
    private static final int FOCUS_DATA = 1;
    private static final int WHILE_LIST_APPS = 2;

    static {
        // Unregistered paths match NO_MATCH (-1) and take the default branch, so query returns
        // null for them.
        uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
        uriMatcher.addURI("com.oplus.focusmode.provider", "focus_data", FOCUS_DATA);
        uriMatcher.addURI("com.oplus.focusmode.provider", "while_list_apps", WHILE_LIST_APPS);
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
                // These reads come after updateElapsedFocus, so had_focus_millis includes time up
                // to this call.
                boolean isInFocus = FocusData.isFocusing();
                long defaultDuration = FocusData.getDurationMillis();
                long hadFocusMillis = FocusData.getHadFocusMillis();
                boolean isStopped = FocusData.isStopped();
                // is_in_focus and stop are sent as 1 or 0. MatrixCursor matches values to columns
                // by position, so this order must follow the header.
                cursor.addRow(new Object[]{isInFocus ? 1: 0, defaultDuration, hadFocusMillis,
                        isStopped ? 1 : 0
                });
                break;

            case WHILE_LIST_APPS:
                cursor = new MatrixCursor(new String[]{"while_list_packages"});
                // The list goes out as a single JSON string in the while_list_packages column,
                // which readers must parse.
                String whiteListPackage = FocusModeUtils.toJson(FocusModeHelperNew.getUserAddAppWhiteList());
                cursor.addRow(new Object[]{whiteListPackage});
                break;

            default:
                break;
        }
        // Null when the URI matched neither path.
        return cursor;
    }

    @Override
    public String getType(Uri uri) {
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
