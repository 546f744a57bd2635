package com.igexin.push.core.storage;

import android.database.sqlite.SQLiteDatabase;

// A store kept in the push client's database: told when the database is made, opened and closed.
public interface DbCallback {

    // the database was just made: write the initial state
    void persist(SQLiteDatabase db);

    // the database is open: load the state
    void restore(SQLiteDatabase db);

    void release();
}
