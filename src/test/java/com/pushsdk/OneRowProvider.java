/*
 * A test content provider that answers every query with the same single value, whatever the URI,
 * projection, selection or order. Subclasses give that value through the constructor. Insert,
 * update and delete change nothing and return null or 0.
 */
package com.pushsdk;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;

/** A content provider for the tests: one row, whose one column has the hidden name (""), holding the value given. */
public abstract class OneRowProvider extends ContentProvider {
    private final String value;

    protected OneRowProvider(String value) {
        this.value = value;
    }

    @Override
    public boolean onCreate() {
        // Returning true marks the provider as started.
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        // A new cursor is built for each query, so each caller owns and closes its own.
        MatrixCursor cursor = new MatrixCursor(new String[]{""});
        cursor.addRow(new Object[]{value});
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
