/*
 * Opens the client's SQLite file at version 1 and ties a fixed list of DbCallback stores to its
 * lifecycle. onOpen hands each store the database to restore from, and close has each store
 * release before the helper itself closes. query, delete and update share one clause builder, so
 * each column in the column array needs its value at the same position in the value array.
 */
package com.igexin.push.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.igexin.push.core.storage.DbCallback;

import java.util.ArrayList;
import java.util.List;

// The push client's database. Its stores load when it opens and let go when it closes; queries name
// the columns that must equal the given values, which go in as parameters.
public final class DatabaseHelper extends SQLiteOpenHelper {

    public static final String NAME = "pushsdk.db";

    private final List<DbCallback> callbacks = new ArrayList<>();

    public DatabaseHelper(Context context, List<DbCallback> callbacks) {
        super(context, NAME, null, 1);
        // The list is copied, so adding to the caller's list afterwards registers nothing.
        this.callbacks.addAll(callbacks);
    }

    // The stores write their state themselves (persist) once they have one.
    @Override
    public void onCreate(SQLiteDatabase db) {
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    @Override
    public void onOpen(SQLiteDatabase db) {
        // Runs on every open, in list order, so each store has restored before the first
        // getReadableDatabase or getWritableDatabase call returns.
        for (DbCallback callback : callbacks) {
            callback.restore(db);
        }
    }

    @Override
    public synchronized void close() {
        for (DbCallback callback : callbacks) {
            // Stores release before super.close(), while the database is still open.
            callback.release();
        }
        super.close();
    }

    private static String where(String[] columns) {
        // Example: {"taskid", "appid"} gives "taskid = ? AND appid = ?". Null or empty gives a
        // null clause, which SQLite applies to every row, so delete with no columns clears the
        // table.
        if (columns == null || columns.length == 0) {
            return null;
        }
        StringBuilder sb = new StringBuilder();
        for (String column : columns) {
            if (sb.length() > 0) {
                sb.append(" AND ");
            }
            sb.append(column).append(" = ?");
        }
        return sb.toString();
    }

    public Cursor query(String table, String[] columns, String[] values, String orderBy) {
        return getReadableDatabase().query(table, null, where(columns), values, null, null, orderBy);
    }

    public int delete(String table, String[] columns, String[] values) {
        return getWritableDatabase().delete(table, where(columns), values);
    }

    public int update(String table, ContentValues values, String[] columns, String[] args) {
        return getWritableDatabase().update(table, values, where(columns), args);
    }
}
