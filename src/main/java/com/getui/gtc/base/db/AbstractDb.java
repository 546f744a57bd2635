package com.getui.gtc.base.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * A SQLite database of the given name and version that holds tables.
 */
public abstract class AbstractDb {

    public abstract String getDbName();

    public abstract int getVersion();

    /**
     * Opens the database (creating the tables with their {@code createSql} when it is new) and
     * lets each table fill its cache.
     */
    public final void init(Context context, final AbstractTable... tables) {
        SQLiteOpenHelper helper = new SQLiteOpenHelper(context, getDbName(), null, getVersion()) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                for (AbstractTable table : tables) {
                    db.execSQL(table.createSql());
                }
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
        SQLiteDatabase database = helper.getWritableDatabase();
        for (AbstractTable table : tables) {
            table.database = database;
            table.initCache();
        }
    }
}
