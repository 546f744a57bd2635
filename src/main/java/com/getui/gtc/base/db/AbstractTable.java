package com.getui.gtc.base.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

/**
 * A table of an {@link AbstractDb}; the database hands itself in when it opens.
 */
public abstract class AbstractTable {

    SQLiteDatabase database;

    public abstract String createSql();

    public abstract String getTableName();

    /**
     * Reads the table into memory once the database is open.
     */
    public void initCache() {
    }

    /**
     * @return the row id, or -1 on an error
     */
    public long replace(String nullColumnHack, ContentValues values) {
        return database.replace(getTableName(), nullColumnHack, values);
    }

    public Cursor query(String[] columns, String selection, String[] selectionArgs) {
        return database.query(getTableName(), columns, selection, selectionArgs, null, null, null);
    }
}
