/*
 * Sends a byte payload to an upload endpoint as a JSON body that holds a fixed tag, a numeric
 * type, the client id and the encoded bytes. The response must contain a status field with an
 * expected value. Only then is success set, the file cache cleared in mode 10, and, when
 * needsUpdate is set, a database row updated and the upload time recorded.
 */
package com.igexin.push.core.task;

import android.content.ContentValues;

import apkmanager.stringen.v1.StringDecoder;

import com.igexin.base.core.util.ByteUtils;
import com.igexin.base.core.task.TaskExecutor;
import com.igexin.push.check.FileCache;
import com.igexin.push.config.SDKUrlConfig;
import com.igexin.push.core.CoreManager;
import com.igexin.push.core.PushConfig;
import com.igexin.push.core.storage.StatsStore;
import com.igexin.push.db.DatabaseHelper;
import com.igexin.push.http.HttpRequest;

import org.json.JSONObject;

public final class BiUploadTask extends HttpRequest {

    public static final String EMPTY_TEXT = "";

    /**
     * Only the public constructor assigns this, and it sets it to false. Through the private
     * constructor it keeps Java's default, which is also false, so the database update in
     * onSuccess does not run for objects built by either constructor.
     */
    private boolean needsUpdate;
    private int mode;
    public boolean success;

    public BiUploadTask(String url, byte[] data) {
        super(url);
        needsUpdate = false;
        // Mode 10 makes a successful response clear FileCache. The private constructor leaves mode
        // at 0, so its uploads never clear the cache.
        mode = 10;
        fillPayload(data, 10);
    }

    private BiUploadTask(byte[] data, int type) {
        super(SDKUrlConfig.getBiUploadServiceUrl());
        fillPayload(data, type);
    }

    /**
     * The id is stored in the JSON as a string. If any step throws, the exception is dropped and
     * the request body keeps whatever value it had before.
     */
    private void fillPayload(byte[] data, int id) {
        JSONObject obj = new JSONObject();
        try {
            obj.put(StringDecoder.decode("").intern(), StringDecoder.decode("").intern());
            obj.put(StringDecoder.decode("").intern(), String.valueOf(id));
            obj.put(StringDecoder.decode("").intern(), PushConfig.clientId);
            // The encoded bytes are turned into a String using a charset whose name is decoded
            // here.
            obj.put(StringDecoder.decode("").intern(), new String(ByteUtils.encode(data), StringDecoder.decode("").intern()));
            this.data = obj.toString().getBytes();
        } catch (Exception e1) {

        }
    }

    @Override
    public final void onSuccess(byte[] buffer) {
        try {
            String data = new String(buffer);
            JSONObject json = new JSONObject(data);
            data = StringDecoder.decode("").intern();
            // A response without the status key is ignored, and success stays false.
            if (!json.has(data)) {
                return;
            }
            data = json.getString(data);
            if (StringDecoder.decode("").intern().equals(data)) {
                success = true;
                if (this.mode == 10) {
                    FileCache.clearCache();
                }
                if (needsUpdate) {
                    ContentValues value = new ContentValues();
                    String columnKey = StringDecoder.decode("").intern();
                    value.put(columnKey, StringDecoder.decode("").intern());
                    DatabaseHelper dbHelper = CoreManager.Holder.getInstance().database;
                    String whereValue = StringDecoder.decode("").intern();
                    // Sets the chosen column to the decoded value in rows where that same column
                    // equals whereValue.
                    dbHelper.update(StringDecoder.decode("").intern(), value, new String[]{columnKey}, new String[]{whereValue});
                    StatsStore storage = StatsStore.getInstance();
                    long now = System.currentTimeMillis();
                    // The stored upload time is written only when it differs from the value
                    // already held in PushConfig.
                    if (PushConfig.lastUploadTime != now) {
                        PushConfig.lastUploadTime = now;
                        storage.saveUploadTime(now);
                    }
                }
            }
        } catch (Throwable throwable) {
            // A malformed response throws a JSONException here, which reaches the caller as it is,
            // without being wrapped or declared.
            throw rethrow(throwable);
        }
    }

    @Override
    public final int getType() {
        return 0;
    }

    // rethrows any throwable without declaring it
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // Type erasure makes this cast unchecked, so the original throwable itself is thrown. The
        // RuntimeException return type only lets callers write throw rethrow(...).
        throw (T) thrown;
    }
}
