package com.getui.gtc.base.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.Arrays;
import java.util.List;

// A SQLite database and its tables: each table is made when the database is first made, and loads its
// cache once the database is open.
public abstract class AbstractDb {
    private SQLiteOpenHelper helper;
    private List<AbstractTable> tables;

    public abstract String getDbName();

    public abstract int getVersion();

    public final synchronized void init(Context context, AbstractTable... tables) {
        this.tables = Arrays.asList(tables);
        helper = new SQLiteOpenHelper(context, getDbName(), null, getVersion()) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                for (AbstractTable table : AbstractDb.this.tables) {
                    db.execSQL(table.createSql());
                }
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
        for (AbstractTable table : tables) {
            table.db = this;
            table.initCache();
        }
    }

    final SQLiteDatabase getDatabase() {
        return helper.getWritableDatabase();
    }
}
