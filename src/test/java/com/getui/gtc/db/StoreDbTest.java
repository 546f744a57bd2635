package com.getui.gtc.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import android.content.Context;
import android.content.ContentValues;
import android.database.Cursor;

import com.getui.gtc.base.GtcProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class StoreDbTest {

    @Test
    public void tablesWithHiddenNamesKeepNothing() {
        Robolectric.setupContentProvider(GtcProvider.class, "com.pushsdk.gtc.provider");
        Context context = RuntimeEnvironment.getApplication();
        CacheTable cache = new CacheTable();
        // the database's name is hidden (""): Android can't make a path of it
        assertThrows(StringIndexOutOfBoundsException.class, () -> new StoreDb().init(context, cache, new AuxTable()));

        // under a name and with the tables' SQL given, the database opens; the hidden column names ("")
        // make each write fail (-1), so the caches stay empty
        CacheTable named = new CacheTable() {
            @Override public String createSql() { return "CREATE TABLE cache (id INTEGER PRIMARY KEY, value TEXT)"; }
            @Override public String getTableName() { return "cache"; }
        };
        AuxTable aux = new AuxTable() {
            @Override public String createSql() { return "CREATE TABLE aux (id INTEGER PRIMARY KEY, value TEXT)"; }
            @Override public String getTableName() { return "aux"; }
        };
        new StoreDb() { @Override public String getDbName() { return "gtc.db"; } }.init(context, named, aux);
        named.putValue(3, 42L);
        named.putValueWithFlag(4, 7L, 1);
        assertEquals(0L, named.getValue(3));
        assertEquals(0L, named.getSecondaryValue(4));
        assertEquals(0, named.getFlag(4));

        ContentValues row = new ContentValues();
        row.put("id", 1);
        row.put("value", "x");
        assertEquals(1L, aux.replace(null, row));
        try (Cursor cursor = aux.query(new String[]{"value"}, "id = ?", new String[]{"1"})) {
            cursor.moveToFirst();
            assertEquals("x", cursor.getString(0));
        }
    }
}
