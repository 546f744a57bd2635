/*
 * Reads one encrypted blob from an app-private SQLite database and returns it as text after
 * decrypting it with a key built from the package name. The file check comes first, so a missing
 * database gives null without creating one. The helper is created lazily and kept in a static
 * field, while each read opens and closes its own database handle. Any failure while querying or
 * decrypting is logged and turns into null.
 */
package com.getui.gtc.store;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import apkmanager.stringen.v1.StringDecoder;

import com.getui.gtc.util.crypto.BlobCipher;
import com.getui.gtc.util.crypto.ByteCodec;
import com.getui.gtc.log.GtcLogUtil;

/**
 * 数据库读取封装
 */
public final class DatabaseStore {

    /**
     * Created by the first call that finds the database file, and reused by later calls in the
     * same process.
     */
    private static DatabaseHelper databaseHelper;

    public static final class DatabaseHelper extends SQLiteOpenHelper {

        public DatabaseHelper(Context context) {
            // Version 5 is passed with no cursor factory, and onCreate and onUpgrade do nothing,
            // so the tables are whatever the existing file already holds.
            super(context, StringDecoder.decode("").intern(), null, 5);
        }

        @Override
        public final void onCreate(SQLiteDatabase db) {
        }

        @Override
        public final void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        }
    }

    /**
     * 读取数据库中的加密数据并解密
     *
     * @param context context
     * @return 返回读取到的数据，数据库不存在或读取失败时为 null
     */
    public static String loadFromDatabase(Context context) {
        // This check must come before getReadableDatabase, which would otherwise create an empty
        // database file.
        if (context.getDatabasePath(StringDecoder.decode("").intern()).exists()) {
            String data = null;
            if (databaseHelper == null) {
                databaseHelper = new DatabaseHelper(context);
            }
            SQLiteDatabase sqLiteDatabase = null;
            Cursor cursor = null;
            try {
                sqLiteDatabase = databaseHelper.getReadableDatabase();
                // The query filters on one selection argument; only the first matching row and its
                // first column are read.
                cursor = sqLiteDatabase.query(StringDecoder.decode("").intern(), new String[]{StringDecoder.decode("").intern()}, StringDecoder.decode("").intern(), new String[]{StringDecoder.decode("").intern()}, null, null, null);
                if (cursor != null && cursor.moveToNext()) {
                    byte[] bs = cursor.getBlob(0);
                    if (bs != null) {
                        // The cipher key is derived from this app's package name, and the
                        // decrypted bytes become a String in the platform default charset.
                        data = new String(BlobCipher.decrypt(bs, ByteCodec.toKey(context.getPackageName())));
                    }
                }
            } catch (Exception e) {
                GtcLogUtil.warn(e);
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
                // The database is closed after every read, so the shared helper reopens it on the
                // next call.
                if (sqLiteDatabase != null) {
                    sqLiteDatabase.close();
                }
            }
            return data;
        } else {
            return null;
        }
    }
}
