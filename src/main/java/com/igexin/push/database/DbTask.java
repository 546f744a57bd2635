package com.igexin.push.database;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

import com.igexin.push.core.CoreManager;
import com.igexin.taskscheduler.Task;

// A write to the push client's database, run by the task executor: run() (or an own execute())
// works on the open database.
public class DbTask extends Task {

    public final SQLiteDatabase database;
    public final ContentValues contentValues;

    public DbTask() {
        this(null);
    }

    public DbTask(ContentValues contentValues) {
        CoreManager core = CoreManager.Holder.getInstance();
        // none until the core has opened its database
        this.database = core.database == null ? null : core.database.getWritableDatabase();
        this.contentValues = contentValues;
    }
}
