/*
 * Persists integer-keyed long values, with a second long and an int flag, through AbstractTable
 * and keeps SparseArray copies in memory for reads. initCache fills the copies from one query over
 * all rows. The put methods write a row with replace and update the copies only after the write
 * succeeds. The getters read only the copies and return 0 for unknown ids.
 */
package com.getui.gtc.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.util.SparseArray;
import android.util.SparseIntArray;

import apkmanager.stringen.v1.StringDecoder;

import com.getui.gtc.base.db.AbstractTable;
import com.getui.gtc.log.GtcLogUtil;

public class CacheTable extends AbstractTable {

    private SparseArray<Long> valueCache = new SparseArray<>();
    private SparseArray<Long> secondaryCache = new SparseArray<>();
    private SparseIntArray flagCache = new SparseIntArray();

    /**
     * Reads memory only, so rows already in the database are seen only after initCache has loaded
     * them; a missing id yields 0 rather than an exception.
     */
    public final long getValue(int id) {
        Long value = valueCache.get(id);
        if (value == null) {
            return 0;
        }
        return value;
    }

    public final void putValue(int id, long value) {
        ContentValues contentValues = new ContentValues();
        contentValues.put(StringDecoder.decode(
                "").intern(), id);
        contentValues.put(StringDecoder.decode(
                "").intern(), String.valueOf(value));
        // A -1 result is treated as a failed write and leaves the cache untouched, so memory does
        // not disagree with the stored row.
        long l = replace(null, contentValues);
        if (l != -1) {
            valueCache.put(id, value);
        }
    }

    /**
     * Writes three columns in one replace but caches the value in secondaryCache rather than
     * valueCache, so getSecondaryValue and getFlag see it and getValue does not.
     */
    public final void putValueWithFlag(int id, long value, int flag) {
        ContentValues contentValues = new ContentValues();
        contentValues.put(StringDecoder.decode(
                "").intern(), id);
        contentValues.put(StringDecoder.decode(
                "").intern(), String.valueOf(value));
        contentValues.put(StringDecoder.decode(
                "").intern(), flag);
        long l = replace(null, contentValues);
        if (l != -1) {
            secondaryCache.put(id, value);
            flagCache.put(id, flag);
        }
    }

    public final long getSecondaryValue(int id) {
        Long value = secondaryCache.get(id);
        if (value == null) {
            return 0;
        }
        return value;
    }

    /**
     * SparseIntArray.get returns 0 for an absent id, so 0 also means no flag is stored.
     */
    public final int getFlag(int id) {
        return flagCache.get(id);
    }

    @Override
    public String createSql() {
        return StringDecoder.decode("")
                .intern();
    }

    @Override
    public String getTableName() {
        return StringDecoder.decode(
                "").intern();
    }

    @Override
    public void initCache() {
        String flag = StringDecoder.decode("").intern();
        String secondaryValue = StringDecoder.decode("").intern();
        String value = StringDecoder.decode("").intern();
        String key = StringDecoder.decode("").intern();
        Cursor cursor = null;
        try {
            cursor = query(
                    new String[]{key, value, secondaryValue, flag}, null, null);
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    int id = cursor.getInt(cursor.getColumnIndex(key));
                    // Unparsable values are skipped
                    try {
                        long val = Long.parseLong(cursor.getString(cursor.getColumnIndex(value)));
                        valueCache.put(id, val);
                    } catch (Exception e) {
                    }
                    // Parsed in its own try block, so a row whose first column gave 12 but whose
                    // second is null or non-numeric still keeps 12 in valueCache, and
                    // getSecondaryValue for that id returns 0.
                    try {
                        long secondVal = Long
                                .parseLong(cursor.getString(cursor.getColumnIndex(secondaryValue)));
                        secondaryCache.put(id, secondVal);
                    } catch (Exception e) {
                    }
                    int flagIn = cursor.getInt(cursor.getColumnIndex(flag));
                    flagCache.put(id, flagIn);
                }
            }
        } catch (Exception e) {
            // A failure mid-loop keeps the rows already cached and logs a warning; the finally
            // block closes the cursor either way.
            GtcLogUtil.warn(e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }
}
