/*
 * Database task that rewrites the stored row for one record id with the given values. ItemDbStore
 * builds it after bumping an entry's time and retry count. It takes the database and values from
 * DbTask fields and binds the id as the where argument.
 */
package com.igexin.push.core.storage;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

import apkmanager.stringen.v1.StringDecoder;

import com.igexin.push.database.DbTask;

public final class StoreTask extends DbTask {
    public final ItemDbStore owner;
    public final long recordId;
    public StoreTask(ItemDbStore owner, ContentValues data, long recordId) {
        super(data);
        this.owner = owner;
        this.recordId = recordId;
    }
    @Override
    public final void execute() {
        SQLiteDatabase db = this.database;
        ContentValues values = this.contentValues;
        String[] whereArgs = new String[]{String.valueOf(recordId)};
        db.update(StringDecoder._se_v1("").intern(),
            values, StringDecoder._se_v1("").intern(), whereArgs);
    }
}
