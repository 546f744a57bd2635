package com.getui.gtc.base.db;

import android.content.ContentValues;
import android.database.Cursor;

// One table of an AbstractDb.
public abstract class AbstractTable {
    AbstractDb db;

    public abstract String createSql();

    public abstract String getTableName();

    // Loads what the table keeps in memory; called when its database opens.
    public void initCache() {
    }

    // Inserts or replaces a row: its id, or -1 when it failed.
    public final long replace(String nullColumnHack, ContentValues values) {
        return db.getDatabase().replace(getTableName(), nullColumnHack, values);
    }

    public final Cursor query(String[] columns, String selection, String[] selectionArgs) {
        return db.getDatabase().query(getTableName(), columns, selection, selectionArgs, null, null, null);
    }
}
