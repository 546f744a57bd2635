package com.igexin.push.core.storage;

import android.database.sqlite.SQLiteDatabase;

// A store kept in the push client's database: it loads when the database opens, writes its
// state, and lets go when the database closes.
public interface DbCallback {

    // write the state
    void persist(SQLiteDatabase db);

    // the database is open: load the state
    void restore(SQLiteDatabase db);

    void release();
}
