/*
 * Keeps an in-memory list of PushEvent records mirrored in one SQLite table, with per-type caps on
 * what may be queued. restore fills the list from the table through the DbCallback interface and
 * drops rows that are stale or have been retried too often. addItem, removeById and updateRecord
 * change the list first, then hand a DbTask to TaskExecutor to apply the same change to the row
 * with that id. The list is a CopyOnWriteArrayList, so the scans iterate a snapshot while other
 * threads add or remove. The single instance comes from getInstance.
 */
package com.igexin.push.core.storage;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import apkmanager.stringen.v1.StringDecoder;

import com.igexin.base.core.task.TaskExecutor;
import com.igexin.base.codec.Codec;
import com.igexin.push.config.PushConfig;
import com.igexin.push.core.action2.PushEvent;
import com.igexin.push.database.DbTask;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class ItemDbStore implements DbCallback {

    private static final String tableName = "";
    /**
     * 消息总上限(超过时仅 type 2/7 可继续入队)。
     */
    private static final int maxRecords = 318;
    /**
     * type 3 的独立上限。
     */
    private static final int maxType3 = 300;
    /**
     * Being volatile lets the unsynchronized first check in getInstance see a fully constructed
     * object once it is published.
     */
    private static volatile ItemDbStore instance;
    /**
     * Kept in insertion order, which removeFirstOfType relies on to pick the earliest-added entry
     * of a type.
     */
    public final List<PushEvent> items = new CopyOnWriteArrayList<PushEvent>();

    private ItemDbStore() {
    }
    /**
     * A linear scan over a snapshot, run by addItem on each capped add, so the cost grows with the
     * list size.
     */
    private int countByType(byte type) {
        int count = 0;
        for (PushEvent item : this.items) {
            if (item.type == type) {
                count++;
            }
        }
        return count;
    }
    /**
     * Returns null for null input. The content goes through getBytes with the default charset and
     * then Codec.encode; restore reverses this with Codec.decode and new String.
     */
    public static ContentValues toContentValues(PushEvent item) {
        if (item == null) {
            return null;
        }
        ContentValues cv = new ContentValues();
        cv.put(StringDecoder._se_v1("").intern(), item.id);
        cv.put(StringDecoder._se_v1("").intern(), Codec.encode(item.content.getBytes()));
        cv.put(StringDecoder._se_v1("").intern(), Byte.valueOf(item.type));
        cv.put(StringDecoder._se_v1("").intern(), item.time);
        cv.put(StringDecoder._se_v1("").intern(), item.retryCount);
        return cv;
    }
    public static ItemDbStore getInstance() {
        if (instance == null) {
            synchronized (ItemDbStore.class) {
                if (instance == null) {
                    instance = new ItemDbStore();
                }
            }
        }
        return instance;
    }
    /**
     * Changes the shared PushEvent in place, so the list sees the new time and count at once, and
     * StoreTask then rewrites its row. For example, retryCount 1 becomes 2. An unknown id returns
     * false and does no database work.
     */
    private boolean updateRecord(long id, long timestamp) {
        PushEvent item = findById(id);
        if (item != null) {
            item.time = timestamp;
            item.retryCount++;
            StoreTask task = new StoreTask(this, toContentValues(item), id);
            TaskExecutor.getInstance().execute(task, true, true);
            return true;
        }
        return false;
    }
    /**
     * Only the first match in list order is removed. Any exception is swallowed, so addItem still
     * goes on to add the new item.
     */
    private void removeFirstOfType(byte type) {
        PushEvent target = null;
        try {
            for (PushEvent item : this.items) {
                if (item.type == type) {
                    target = item;
                    break;
                }
            }
            if (target != null) {
                removeById(target.id, true);
            }
        } catch (Throwable t) {
        }
    }
    private List<PushEvent> getItems() {
        return this.items;
    }
    /**
     * Returns the first entry with that id, or null when none is listed.
     */
    public final PushEvent findById(long id) {
        for (PushEvent item : this.items) {
            if (item.id == id) {
                return item;
            }
        }
        return null;
    }
    public final void removeById(long id, boolean sync) {
        PushEvent item = findById(id);
        if (item != null) {
            this.items.remove(item);
        }
        // The delete is scheduled even when the id is not in the list, so a row that exists only
        // in the table is still removed.
        DbTask task = new DbTask(toContentValues(item)) {
            @Override
            public final void execute() {
                SQLiteDatabase db = this.database;
                String[] args = new String[]{String.valueOf(id)};
                db.delete(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern(), args);
            }
        };
        TaskExecutor.getInstance().execute(task, sync, !sync);
    }
    @Override
    public final void restore(SQLiteDatabase db) {
        Cursor cursor = null;
        try {
            // Columns are read by position, so this projection order must stay id, content blob,
            // type, time, retry count to match indexes 0 to 4.
            cursor = db.query(
                StringDecoder._se_v1("").intern(),
                new String[]{
                    StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern(),
                    StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern(),
                    StringDecoder._se_v1("").intern()
                }, null, null, null, null, null
            );
            long now = System.currentTimeMillis();
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    long id = cursor.getLong(0);
                    byte type = (byte) cursor.getInt(2);
                    long time = cursor.getLong(3);
                    int extCount = cursor.getInt(4);

                    // 259200000 ms is 72 hours, or 3 days. A time of 0 never counts as expired.
                    boolean expired = time != 0L && now - time > 259200000L;
                    // For a configured maximum of N, rows whose stored count is N-1 or more are
                    // dropped.
                    boolean overRetryLimit = extCount >= PushConfig.maxRetryCount - 1;

                    if (expired || overRetryLimit) {
                        // This row has not been added to the list yet, so only the table delete
                        // takes effect.
                        removeById(id, true);
                    } else {
                        byte[] rawBlob = cursor.getBlob(1);
                        byte[] decoded = Codec.decode(rawBlob);
                        PushEvent item = new PushEvent(
                            id, new String(decoded), type, time);
                        item.retryCount = extCount;
                        this.items.add(item);
                    }
                }
            }
        } catch (Exception e) {
        } finally {
            // Any exception ends loading silently. Items added before it stay in the list, and the
            // cursor is still closed here.
            if (cursor != null) {
                cursor.close();
            }
        }
    }
    @Override
    public final void release() {
    }

    @Override
    public final void persist(SQLiteDatabase db) {
    }
    public final void addItem(PushEvent item) {
        // 总上限检查：超过 maxRecords 时只允许 type 2/7 继续入队
        if (this.items.size() >= maxRecords && item.type != 2 && item.type != 7) {
            return;
        }
        // Types without a case face only the total cap.
        switch (item.type) {
            case 3:
                // type 3：限制最多 maxType3 条
                if (countByType((byte)3) >= maxType3) {
                    return;
                }
                break;
            case 5:
                // type 5：限制最多 3 条
                if (countByType((byte)5) >= 3) {
                    return;
                }
                break;
            case 6:
                // type 6：限制最多 10 条
                if (countByType((byte)6) >= 10) {
                    return;
                }
                break;
            case 7:
                // type 7：覆盖替换已有同类型条目
                removeFirstOfType(item.type);
                break;
            case 8:
                // type 8：限制最多 3 条
                if (countByType((byte)8) >= 3) {
                    return;
                }
                break;
            case 2:
                // type 2：覆盖替换已有同类型条目
                removeFirstOfType(item.type);
                break;
        }

        // The list is updated before the row is written, so readers see the item before the
        // replace task runs; replace overwrites any row that shares its key.
        this.items.add(item);
        DbTask task = new DbTask(toContentValues(item)) {
            @Override
            public final void execute() {
                SQLiteDatabase db = this.database;
                String table = StringDecoder._se_v1("").intern();
                ContentValues values = this.contentValues;
                db.replace(table, null, values);
            }
        };
        TaskExecutor.getInstance().execute(task, false, true);
    }
}
