/*
 * Keeps the push client's persistent settings as SQLite rows keyed by an integer type code, and
 * mirrors them into static fields of PushConfig. restore runs first: it loads the AES key, reads
 * every row and decrypts the blob-typed ones, then fills gaps from FileCache and derives or
 * generates any token, device key, stored id or unique id that is missing. The setter methods
 * update the PushConfig field at once and queue a DbTask on the TaskExecutor that writes only that
 * row. persist and saveAll rewrite several rows together. PushConfig.aesKey must be set before any
 * encrypted row is read, because loadBlob and restore decrypt with it.
 */
package com.igexin.push.core.storage;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Build;
import android.os.SystemClock;
import android.text.TextUtils;

import apkmanager.stringen.v1.StringDecoder;

import com.igexin.base.codec.Codec;
import com.igexin.base.core.crypto.AesCipher;
import com.igexin.log.Logger2;
import com.igexin.base.core.task.TaskExecutor;
import com.igexin.push.check.CryptoHelper;
import com.igexin.push.check.DeviceInfo2;
import com.igexin.push.check.FileCache;
import com.igexin.push.connect.ClockManager;
import com.igexin.push.core.ContextProvider;
import com.igexin.push.core.PushConfig;
import com.igexin.push.timer.NetworkCheckTimer;
import com.igexin.push.timer.PollingTimer;
import com.igexin.push.database.DbTask;

import java.util.Random;
import java.util.UUID;

/**
 * Lazily created singleton whose only instance state is the dirty flag; every value it manages
 * lives in PushConfig statics. DbCallback hooks are restore, release and persist.
 */
public class PushDbStore implements DbCallback {
    /**
     * loadConfig sets this flag; restore checks and clears it, and when it is set restore rewrites
     * the AES key, client id, token, ids and app keys.
     */
    public boolean dirty;
    /**
     * Volatile so the double-checked locking in getInstance publishes a fully built object to
     * other threads.
     */
    private static volatile PushDbStore instance;
    public static final String LOG_PREFIX = "";

    /**
     * Row type codes used by the DbTask writers. restore and the load helpers use the same numbers
     * as literals (46 here, for example), so renumbering a constant alone would split writes from
     * reads.
     */
    private static final int TYPE_APP_KEY_A = 46;
    private static final int TYPE_APP_KEY_B = 48;
    private static final int TYPE_APP_SECRET = 19;
    private static final int TYPE_CHANNEL_ID = 13;
    private static final int TYPE_CLIENT_ID = 1;
    private static final int TYPE_DEVICE_KEY = 14;
    private static final int TYPE_ENABLED = 15;
    private static final int TYPE_ENABLED_FLAG = 4;
    private static final int TYPE_FLAG = 40;
    private static final int TYPE_FLAG_VALUE = 47;
    private static final int TYPE_LAST_TIME_A = 11;
    private static final int TYPE_LAST_TIME_B = 12;
    private static final int TYPE_LAST_TIME_C = 16;
    private static final int TYPE_LAST_TIME_D = 6;
    private static final int TYPE_LAST_TIME_E = 8;
    private static final int TYPE_LAST_TIME_F = 32;
    private static final int TYPE_LAST_TIME_G = 21;
    private static final int TYPE_AES_KEY = 25;
    private static final int TYPE_MODE = 17;
    private static final int TYPE_RETRY_COUNT = 18;
    private static final int TYPE_SESSION_ID = 52;
    private static final int TYPE_SECRET_KEY = 51;
    private static final int TYPE_STORED_ID = 2;
    private static final int TYPE_STRING_A = 22;
    private static final int TYPE_STRING_B = 23;
    private static final int TYPE_STRING_C = 30;
    private static final int TYPE_STRING_D = 31;
    private static final int TYPE_STRING_E = 49;
    private static final int TYPE_STRING_F = 50;
    private static final int TYPE_TOKEN = 20;
    private static final int TYPE_UNIQUE_ID = 3;

    private PushDbStore() {
    }

    /**
     * Double-checked locking: the unsynchronized check avoids the lock after the first call, and
     * the second check inside the lock stops two threads from both creating an instance.
     */
    public static PushDbStore getInstance() {
        if (instance == null) {
            synchronized (PushDbStore.class) {
                if (instance == null) {
                    instance = new PushDbStore();
                }
            }
        }
        return instance;
    }

    /**
     * Stores the value as plain text, with no encryption; it delegates to putString.
     */
    public static void saveString(SQLiteDatabase db, int type, String value) {
        putString(db, type, value);
    }

    /**
     * Stores the bytes as given, so callers encrypt them first. SQLiteDatabase.replace does an
     * insert-or-replace, so a row that conflicts on a unique key is overwritten rather than
     * duplicated.
     */
    public static void saveBlob(SQLiteDatabase db, int type, byte[] value) {
        ContentValues values = new ContentValues();
        values.put(StringDecoder.decode("").intern(), type);
        values.put(StringDecoder.decode("").intern(), value);
        db.replace(StringDecoder.decode("").intern(), null, values);
    }

    /**
     * clientId and token are always overwritten, but storedId is only filled when it is empty.
     * saveAll then queues the write, and its result is whether the executor accepted the task.
     */
    private boolean saveState(String token, String storedId, String clientId) {
        PushConfig.clientId = clientId;
        if (TextUtils.isEmpty(PushConfig.storedId)) PushConfig.storedId = storedId;
        PushConfig.token = token;
        return saveAll();
    }

    /**
     * Builds the WHERE clause by appending the type number to a decoded column prefix. It returns
     * the decrypted bytes of the first matching row, or null when there is no row or when any
     * exception occurs, including a failed decryption.
     */
    public static byte[] loadBlob(SQLiteDatabase db, int type) {

        String columnData = StringDecoder.decode("").intern();
        Cursor cursor = null;
        try {
            cursor = db.query(StringDecoder.decode("").intern(), new String[]{columnData}, StringDecoder.decode("").intern() + type, null, null, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                // Decrypts with PushConfig.aesKey, so loadAesKey must already have run or the key
                // will not match.
                return AesCipher.decrypt(cursor.getBlob(cursor.getColumnIndex(columnData)), PushConfig.aesKey);
            }
        } catch (Exception e) {
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return null;
    }

    /**
     * Same lookup as loadBlob, but the column is returned as a string with no decryption, for the
     * plain-text types. It returns null when there is no row or on any exception.
     */
    public static String loadString(SQLiteDatabase db, int type) {

        String columnData = StringDecoder.decode("").intern();
        Cursor cursor = null;
        try {
            cursor = db.query(StringDecoder.decode("").intern(), new String[]{columnData}, StringDecoder.decode("").intern() + type, null, null, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                return cursor.getString(cursor.getColumnIndex(columnData));
            }
        } catch (Exception e) {
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return null;
    }

    private static void putString(SQLiteDatabase db, int type, String value) {

        ContentValues values = new ContentValues();
        values.put(StringDecoder.decode("").intern(), type);
        values.put(StringDecoder.decode("").intern(), value);
        db.replace(StringDecoder.decode("").intern(), null, values);
    }

    /**
     * Reads the stored key row using a bound selection argument and decrypts it with a digest of
     * the package name. If PushConfig.aesKey is still null afterwards, because there is no row or
     * decryption failed, it falls back to a digest of PushConfig.prefix, or of a decoded default
     * when prefix is null.
     */
    public static void loadAesKey(SQLiteDatabase sQLiteDatabase) {

        String columnData = StringDecoder.decode("").intern();
        Cursor cursor = null;
        try {
            cursor = sQLiteDatabase.query(StringDecoder.decode("").intern(), new String[]{columnData}, StringDecoder.decode("").intern(), new String[]{StringDecoder.decode("").intern()}, null, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                // Type 25 rows are encrypted under the package-name digest, not under aesKey
                // itself, which matches the writes in restore and persist.
                PushConfig.aesKey = new String(AesCipher.decrypt(cursor.getBlob(cursor.getColumnIndex(columnData)), Codec.digest(PushConfig.appContext.getPackageName())));
            }
        } catch (Exception e) {
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        if (PushConfig.aesKey == null) {
            PushConfig.aesKey = Codec.digest(PushConfig.prefix == null ? StringDecoder.decode("").intern() : PushConfig.prefix);
        }
        Logger2.log(LOG_PREFIX + StringDecoder.decode("").intern());
    }

    /**
     * Sets dirty first so that the next restore rewrites the core rows. It then loads the key
     * before reading the encrypted client id and token. Each string row equal to the decoded
     * sentinel becomes null; a missing or empty row leaves the PushConfig field unchanged.
     */
    private void loadConfig(SQLiteDatabase sQLiteDatabase) {
        this.dirty = true;
        loadAesKey(sQLiteDatabase);
        byte[] blob = loadBlob(sQLiteDatabase, 1);
        String intern = StringDecoder.decode("").intern();
        if (blob != null) {
            try {
                String str = new String(blob);
                PushConfig.clientId = str.equals(intern) ? null : str;
            } catch (Exception e) {
            }
            Logger2.log(LOG_PREFIX + StringDecoder.decode("").intern() + PushConfig.clientId);
        }
        byte[] tokenBlob = loadBlob(sQLiteDatabase, 20);
        // This stays null and supplies the value for the sentinel case of the secret key.
        String none = null;
        if (tokenBlob != null) {
            String str = new String(tokenBlob);
            if (str.equals(intern)) str = null;
            PushConfig.tokenCopy = str;
            PushConfig.token = PushConfig.tokenCopy;
            Logger2.log(LOG_PREFIX + StringDecoder.decode("").intern() + str);
        }
        String value = loadString(sQLiteDatabase, 3);
        if (!TextUtils.isEmpty(value)) {
            PushConfig.uniqueId = value.equals(intern) ? null : value;
        }
        String uniqueId = PushConfig.uniqueId;
        value = loadString(sQLiteDatabase, 2);
        if (!TextUtils.isEmpty(value)) {
            PushConfig.storedId = value.equals(intern) ? null : value;
        }
        value = loadString(sQLiteDatabase, 46);
        if (!TextUtils.isEmpty(value)) {
            PushConfig.appKeyA = value.equals(intern) ? null : value;
        }
        value = loadString(sQLiteDatabase, 48);
        if (!TextUtils.isEmpty(value)) {
            PushConfig.appKeyB = value.equals(intern) ? null : value;
        }
        value = loadString(sQLiteDatabase, 51);
        if (!TextUtils.isEmpty(value)) {
            PushConfig.secretKey = !value.equals(intern) ? value : none;
        }
    }

    /**
     * When prefix is empty or at most 8 characters, it builds a base from a decoded prefix plus
     * either the device id or a digest of random data. It then wraps the base with decoded head
     * and separator text and the current time in milliseconds.
     */
    public static void generateUniqueId() {
        String str = PushConfig.prefix;
        String intern = StringDecoder.decode("").intern();
        if (TextUtils.isEmpty(str) || str.length() <= 8) {
            String idPrefix = StringDecoder.decode("").intern();
            // Below API 26 the device id is used. From API 26 on, the digest of 15 random digits,
            // the process id and a random UUID is used instead, and bare random digits are used if
            // the digest throws.
            if (Build.VERSION.SDK_INT < 26) {
                str = new StringBuilder(idPrefix).append(DeviceInfo2.getDeviceId()).toString();
            } else {
                try {
                    str = new StringBuilder(idPrefix).append(Codec.digest(randomDigits() + PushConfig.processId + UUID.randomUUID())).toString();
                } catch (Throwable th) {
                    Logger2.log(LOG_PREFIX + intern + th.toString());
                    str = new StringBuilder(idPrefix).append(randomDigits()).toString();
                }
            }
        }
        PushConfig.uniqueId = new StringBuilder(StringDecoder.decode("").intern()).append(str).append(StringDecoder.decode("").intern()).append(System.currentTimeMillis()).toString();
        // Ids of 64 characters or more are cut to their first 62 characters. For example, a
        // 70-character id keeps characters 0 through 61, while a 63-character id is kept whole.
        if (PushConfig.uniqueId.length() >= 64) {
            try {
                PushConfig.uniqueId = PushConfig.uniqueId.substring(0, 62);
            } catch (Throwable th2) {
                Logger2.log(LOG_PREFIX + intern + th2.toString());
            }
        }
    }

    /**
     * A missing or empty row leaves storedId unchanged; the sentinel value clears it to null.
     */
    private static void loadStoredId(SQLiteDatabase sQLiteDatabase) {
        String loadString = loadString(sQLiteDatabase, 2);
        if (!TextUtils.isEmpty(loadString)) {
            PushConfig.storedId = loadString.equals(StringDecoder.decode("").intern()) ? null : loadString;
        }
    }

    /**
     * Returns false without queuing anything when the value has not changed; otherwise it returns
     * whether the executor accepted the task. The task reads PushConfig.lastTimeE when it runs, so
     * a newer value set before then is the one written.
     */
    private boolean setLastTimeE(long j) {
        if (j == PushConfig.lastTimeE) {
            return false;
        }
        PushConfig.lastTimeE = j;
        return TaskExecutor.getInstance().execute(new DbTask() {

            @Override
            public void run() {
                PushDbStore.getInstance();
                PushDbStore.saveString(database, TYPE_LAST_TIME_E, String.valueOf(PushConfig.lastTimeE));
            }

        }, false, true);
    }

    /**
     * Encrypts the value's default-charset bytes with CryptoHelper. A null value throws
     * NullPointerException from getBytes.
     */
    public static byte[] encodeValue(String value) {
        return CryptoHelper.encryptPayload(value.getBytes());
    }

    /**
     * Syncs the file cache, then syncs again when the secondary id read back is null or 5
     * characters or fewer.
     */
    public static void refreshFileCache() {
        FileCache.sync();
        String c = FileCache.readSecondaryId();
        if (c == null || c.length() <= 5) {
            FileCache.sync();
        }
    }

    /**
     * Same sentinel rule as the other loaders: empty or missing rows change nothing, and the
     * sentinel becomes null.
     */
    private static void loadSecretKey(SQLiteDatabase sQLiteDatabase) {
        String loadString = loadString(sQLiteDatabase, 51);
        if (!TextUtils.isEmpty(loadString)) {
            String str = null;
            if (!loadString.equals(StringDecoder.decode("").intern())) {
                str = loadString;
            }
            PushConfig.secretKey = str;
        }
    }

    /**
     * Unlike setLastTimeE, this returns true whenever the value changed, whether or not the
     * executor accepted the task.
     */
    private boolean setLastTimeB(long j) {

        if (PushConfig.lastTimeB == j) {
            return false;
        }
        PushConfig.lastTimeB = j;
        TaskExecutor.getInstance().execute(new DbTask() {

            @Override
            public void run() {
                PushDbStore.getInstance();
                PushDbStore.saveString(database, TYPE_LAST_TIME_B, String.valueOf(PushConfig.lastTimeB));
            }

        }, false, true);
        return true;
    }

    /**
     * There is no equality check, so every call queues a write of the given string.
     */
    private boolean setSessionId(String str) {
        PushConfig.sessionId = str;
        return TaskExecutor.getInstance().execute(new DbTask() {

            @Override
            public void run() {
                PushDbStore.getInstance();
                PushDbStore.saveString(database, TYPE_SESSION_ID, str);
            }

        }, false, true);
    }

    /**
     * Queues a full persist of the core rows on the executor instead of writing single rows.
     */
    private void scheduleSync() {
        TaskExecutor.getInstance().execute(new DbTask() {

            @Override
            public void run() {
                PushDbStore.getInstance().persist(database);
            }

        }, false, true);
    }

    /**
     * Loads type 46 into appKeyA using the sentinel-to-null rule.
     */
    private static void loadAppKeyA(SQLiteDatabase sQLiteDatabase) {
        String stringA = loadString(sQLiteDatabase, 46);
        if (!TextUtils.isEmpty(stringA)) {
            String str = null;
            if (!stringA.equals(StringDecoder.decode("").intern())) {
                str = stringA;
            }
            PushConfig.appKeyA = str;
        }
    }

    /**
     * Returns false for an unchanged value; otherwise it returns the executor's acceptance result.
     */
    private boolean setLastTimeC(long j) {

        if (PushConfig.lastTimeC == j) {
            return false;
        }
        PushConfig.lastTimeC = j;
        return TaskExecutor.getInstance().execute(new DbTask() {

            @Override
            public void run() {
                PushDbStore.getInstance();
                PushDbStore.saveString(database, TYPE_LAST_TIME_C, String.valueOf(PushConfig.lastTimeC));
            }

        }, false, true);
    }

    /**
     * Produces the same output as encodeValue: a CryptoHelper payload of the string's bytes.
     */
    private static byte[] encodeBytes(String value) {
        return CryptoHelper.encryptPayload(value.getBytes());
    }

    /**
     * Performs the same double sync as refreshFileCache: a second sync only when the secondary id
     * is missing or 5 characters or fewer.
     */
    private static void refreshCache() {
        FileCache.sync();
        String c = FileCache.readSecondaryId();
        if (c == null || c.length() <= 5) {
            FileCache.sync();
        }
    }

    /**
     * Loads type 48 into appKeyB using the sentinel-to-null rule.
     */
    private static void loadAppKeyB(SQLiteDatabase sQLiteDatabase) {
        String appKeyB = loadString(sQLiteDatabase, 48);
        if (!TextUtils.isEmpty(appKeyB)) {
            String str = null;
            if (!appKeyB.equals(StringDecoder.decode("").intern())) {
                str = appKeyB;
            }
            PushConfig.appKeyB = str;
        }
    }

    /**
     * Returns false for an unchanged value; otherwise it returns the executor's acceptance result.
     */
    private boolean setLastTimeF(long j) {
        if (PushConfig.lastTimeF == j) {
            return false;
        }
        PushConfig.lastTimeF = j;
        return TaskExecutor.getInstance().execute(new DbTask() {

            @Override
            public void run() {
                PushDbStore.getInstance();
                PushDbStore.saveString(database, TYPE_LAST_TIME_F, String.valueOf(PushConfig.lastTimeF));
            }

        }, false, true);
    }

    /**
     * Empty or null secrets are rejected with false. The secret is written as an encrypted blob
     * under type 19, which restore lists among its blob types.
     */
    private boolean setAppSecret(String str) {
        if (TextUtils.isEmpty(str)) {
            return false;
        }
        PushConfig.appSecret = str;
        return TaskExecutor.getInstance().execute(new DbTask() {

            @Override
            public void run() {
                PushDbStore.getInstance();
                PushDbStore.saveBlob(database, TYPE_APP_SECRET, PushDbStore.encodeValue(PushConfig.appSecret));
            }

        }, false, true);
    }

    /**
     * Returns exactly 15 decimal digits, and zeros may lead. A second Random is seeded from the
     * absolute value of the first Random's nextLong, and each digit comes from nextInt(10).
     */
    private static String randomDigits() {
        StringBuilder stringBuilder = new StringBuilder();
        long nextLong = new Random().nextLong();
        Random random = new Random(Math.abs(nextLong));
        for (int i = 0; i < 15; i++) {
            stringBuilder.append(random.nextInt(10));
        }
        return stringBuilder.toString();
    }

    /**
     * Loads type 3 into uniqueId; a missing or empty row leaves any existing id in place.
     */
    private static void loadUniqueId(SQLiteDatabase sQLiteDatabase) {
        String loadString = loadString(sQLiteDatabase, 3);

        if (!TextUtils.isEmpty(loadString)) {
            String str = null;

            if (!loadString.equals(StringDecoder.decode("").intern())) {
                str = loadString;
            }
            PushConfig.uniqueId = str;
        }
        String str2 = PushConfig.uniqueId;
    }

    /**
     * There is no equality check; the task writes PushConfig.secretKey as it stands when the task
     * runs.
     */
    private boolean setSecretKey(String str) {
        PushConfig.secretKey = str;
        return TaskExecutor.getInstance().execute(new DbTask() {

            @Override
            public void run() {
                PushDbStore.getInstance();
                PushDbStore.saveString(database, TYPE_SECRET_KEY, PushConfig.secretKey);
            }

        }, false, true);
    }

    /**
     * Discards the unique id and generates a fresh one, then queues its write. It then clears the
     * client id and token through resetClientId, zeroes failureCount and stamps NetworkCheckTimer
     * with the current elapsed realtime.
     */
    private static void regenerateIdentity() {
        String str = PushConfig.token;
        Logger2.log(LOG_PREFIX + StringDecoder.decode("").intern() + PushConfig.token);
        PushConfig.uniqueId = null;
        generateUniqueId();
        PushDbStore.getInstance();
        // The new id is captured in a final local before queuing, so the task writes this id even
        // if PushConfig.uniqueId changes before the task runs.
        final String str2 = PushConfig.uniqueId;
        TaskExecutor.getInstance().execute(new DbTask() {

            @Override
            public void run() {
                PushDbStore.getInstance();
                PushDbStore.saveString(database, TYPE_UNIQUE_ID, str2);
            }

        }, false, true);
        PushDbStore.getInstance().resetClientId();
        PushConfig.failureCount = 0;
        NetworkCheckTimer.getInstance().lastElapsedTime = SystemClock.elapsedRealtime();
    }

    /**
     * Client id text that is the empty string is stored as null. Otherwise the decrypted text is
     * kept as is and logged.
     */
    private static void loadClientId(SQLiteDatabase sQLiteDatabase) {
        byte[] loadBlob = loadBlob(sQLiteDatabase, 1);
        if (loadBlob != null) {
            try {
                String str = new String(loadBlob);
                PushConfig.clientId = str.equals("") ? null : str;
            } catch (Exception e) {
            }
            Logger2.log(LOG_PREFIX + StringDecoder.decode("").intern() + PushConfig.clientId);
        }
    }

    /**
     * Throws NullPointerException on a null argument. It returns true whenever the channel id
     * changed, regardless of what the executor returns.
     */
    private boolean setChannelId(String str) {
        if (str.equals(PushConfig.channelId)) {
            return false;
        }
        PushConfig.channelId = str;
        TaskExecutor.getInstance().execute(new DbTask() {

            @Override
            public void run() {
                PushDbStore.getInstance();
                PushDbStore.saveString(database, TYPE_CHANNEL_ID, PushConfig.channelId);
            }

        }, false, true);
        return true;
    }

    /**
     * Sets tokenCopy and token together so they start out equal; the sentinel text maps both to
     * null.
     */
    private static void loadToken(SQLiteDatabase sQLiteDatabase) {
        byte[] blob = loadBlob(sQLiteDatabase, 20);
        if (blob != null) {
            String str = new String(blob);
            if (str.equals(StringDecoder.decode("").intern())) str = null;
            PushConfig.tokenCopy = str;
            PushConfig.token = PushConfig.tokenCopy;
            Logger2.log(LOG_PREFIX + StringDecoder.decode("").intern() + str);
        }
    }

    /**
     * Queues a write of the given string as the type 3 row; PushConfig.uniqueId is not changed.
     */
    private boolean persistUniqueId(String str) {
        return TaskExecutor.getInstance().execute(new DbTask() {

            @Override
            public void run() {
                PushDbStore.getInstance();
                PushDbStore.saveString(database, TYPE_UNIQUE_ID, str);
            }

        }, false, true);
    }

    /**
     * Reads every row once at startup and applies each row's value to PushConfig. It then repairs
     * missing identity values from FileCache or generates them, and writes the repairs back
     * synchronously on this database handle.
     */
    @Override
    public final void restore(SQLiteDatabase sQLiteDatabase) {
        String intern = StringDecoder.decode("").intern();
        // The loop below decrypts blob rows with PushConfig.aesKey, so the key has to be loaded
        // first.
        loadAesKey(sQLiteDatabase);
        Cursor query = null;
        try {
            // Selects two columns, read later as column 0 for the integer type and column 1 for
            // the value, ordered by a decoded clause.
            query = sQLiteDatabase.query(StringDecoder.decode("").intern(), new String[]{StringDecoder.decode("").intern(), StringDecoder.decode("").intern()}, null, null, null, null, StringDecoder.decode("").intern());
            if (query != null) {
                while (query.moveToNext()) {
                    int i = query.getInt(0);
                    String string;
                    byte[] blob;
                    try {
                        // these types are stored as encrypted blobs, all others as plain strings
                        if (i != 1 && i != 14 && i != 19 && i != 20 && i != 25 && i != 22 && i != 23 && i != 31 && i != 30 && i != 49 && i != 50) {
                            string = query.getString(1);
                            blob = null;
                        } else {
                            blob = query.getBlob(1);
                            if (blob != null) {
                                // A blob that fails to decrypt throws. The catch below logs it and
                                // skips just that row.
                                blob = AesCipher.decrypt(blob, PushConfig.aesKey);
                            }
                            string = null;
                        }
                    } catch (Throwable th) {
                        Logger2.log(LOG_PREFIX + StringDecoder.decode("").intern() + th.toString());
                        continue;
                    }
                    // Rows whose value is null are skipped, so the cases below can use string or
                    // blob without null checks.
                    if (blob == null && string == null) {
                        continue;
                    }
                    String str;
                    switch (i) {
                        case 1:
                            str = new String(blob);
                            try {
                                PushConfig.clientId = str.equals(intern) ? null : str;
                            } catch (Exception e2) {
                                PushConfig.clientId = null;
                            }
                            String.valueOf(PushConfig.clientId);
                            break;
                        case 2:
                            PushConfig.storedId = string.equals(intern) ? null : string;
                            break;
                        case 3:
                            PushConfig.uniqueId = string.equals(intern) ? null : string;
                            break;
                        case 4:
                            // The sentinel counts as true here, unlike the other flags. For
                            // example, "false" gives false, while the sentinel gives true.
                            PushConfig.enabledFlag = string.equals(intern) || Boolean.parseBoolean(string);
                            break;
                        case 6:
                            // Numeric rows map the sentinel to 0. Text that is not a number throws
                            // NumberFormatException, which is not caught per row: it reaches the
                            // outer catch and stops processing of the remaining rows.
                            PushConfig.lastTimeD = string.equals(intern) ? 0 : Long.parseLong(string);
                            break;
                        case 8:
                            PushConfig.lastTimeE = string.equals(intern) ? 0 : Long.parseLong(string);
                            break;
                        case 11:
                            PushConfig.lastTimeA = string.equals(intern) ? 0 : Long.parseLong(string);
                            break;
                        case 12:
                            PushConfig.lastTimeB = string.equals(intern) ? 0 : Long.parseLong(string);
                            break;
                        case 13:
                            PushConfig.channelId = string.equals(intern) ? null : string;
                            break;
                        case 14:
                            PushConfig.deviceKey = new String(blob);
                            break;
                        case 15:
                            // When the value is the sentinel, the enabled field keeps its previous
                            // value.
                            if (!string.equals(intern)) {
                                PushConfig.enabled = Boolean.parseBoolean(string);
                                boolean enabledFlag = PushConfig.enabledFlag;
                            }
                            break;
                        case 16:
                            PushConfig.lastTimeC = string.equals(intern) ? 0 : Long.parseLong(string);
                            break;
                        case 17:
                            PushConfig.mode = string.equals(intern) ? null : string;
                            break;
                        case 18:
                            PushConfig.retryCount = string.equals(intern) ? 0 : Integer.parseInt(string);
                            break;
                        case 19:
                            str = new String(blob);
                            str = str.equals(intern) ? null : str;
                            PushConfig.appSecret = str;
                            break;
                        case 20:
                            str = new String(blob);
                            str = str.equals(intern) ? null : str;
                            PushConfig.tokenCopy = str;
                            PushConfig.token = PushConfig.tokenCopy;
                            break;
                        case 21:
                            PushConfig.lastTimeG = string.equals(intern) ? 0 : Long.parseLong(string);
                            break;
                        case 22:
                            str = new String(blob);
                            str = str.equals(intern) ? null : str;
                            PushConfig.stringA = str;
                            Logger2.log(LOG_PREFIX + StringDecoder.decode("").intern() + PushConfig.stringA);
                            break;
                        case 23:
                            str = new String(blob);
                            str = str.equals(intern) ? null : str;
                            PushConfig.stringB = str;
                            Logger2.log(LOG_PREFIX + StringDecoder.decode("").intern() + PushConfig.stringB);
                            break;
                        case 30:
                            str = new String(blob);
                            str = str.equals(intern) ? null : str;
                            PushConfig.stringC = str;
                            Logger2.log(LOG_PREFIX + StringDecoder.decode("").intern() + PushConfig.stringC);
                            break;
                        case 31:
                            str = new String(blob);
                            str = str.equals(intern) ? null : str;
                            PushConfig.stringD = str;
                            Logger2.log(LOG_PREFIX + StringDecoder.decode("").intern() + PushConfig.stringD);
                            break;
                        case 32:
                            PushConfig.lastTimeF = string.equals(intern) ? 0 : Long.parseLong(string);
                            break;
                        case TYPE_FLAG:
                            // The sentinel and any text other than "true" give false. A true value
                            // also starts the polling timer immediately.
                            boolean flag = !string.equals(intern) && Boolean.parseBoolean(string);
                            ClockManager.Holder.getInstance().enabled = flag;
                            Logger2.log(StringDecoder.decode("").intern().concat(String.valueOf(flag)));
                            if (flag) {
                                PollingTimer.Holder.getInstance().start();
                            }
                            break;
                        case TYPE_APP_KEY_A:
                            PushConfig.appKeyA = string.equals(intern) ? null : string;
                            break;
                        case TYPE_FLAG_VALUE:
                            PushConfig.flagValue = string.equals(intern) ? 0 : Integer.parseInt(string);
                            break;
                        case TYPE_APP_KEY_B:
                            PushConfig.appKeyB = string.equals(intern) ? null : string;
                            break;
                        case TYPE_STRING_E:
                            str = new String(blob);
                            str = str.equals(intern) ? null : str;
                            PushConfig.stringE = str;
                            Logger2.log(LOG_PREFIX + StringDecoder.decode("").intern() + PushConfig.stringE);
                            break;
                        case TYPE_STRING_F:
                            str = new String(blob);
                            str = str.equals(intern) ? null : str;
                            PushConfig.stringF = str;
                            Logger2.log(LOG_PREFIX + StringDecoder.decode("").intern() + PushConfig.stringF);
                            break;
                        case TYPE_SECRET_KEY:
                            PushConfig.secretKey = string.equals(intern) ? null : string;
                            break;
                        case TYPE_SESSION_ID:
                            PushConfig.sessionId = intern.equals(string) ? null : string;
                            break;
                        default:
                            break;
                    }
                }
            }
        } catch (Exception e3) {
        } finally {
            if (query != null) {
                query.close();
            }
        }
        // A client id missing from the database is taken from the file cache and written back as
        // an encrypted type 1 row.
        if (TextUtils.isEmpty(PushConfig.clientId)) {
            String cachedClientId = FileCache.readClientId();
            if (!TextUtils.isEmpty(cachedClientId)) {
                PushConfig.clientId = cachedClientId;
                saveBlob(sQLiteDatabase, 1, CryptoHelper.encryptPayload(String.valueOf(cachedClientId).getBytes()));
            }
        }
        // Likewise, a missing token is taken from the file cache, and both token and tokenCopy are
        // set.
        if (PushConfig.token == null) {
            String cachedToken = FileCache.readToken();
            if (cachedToken != null) {
                PushConfig.tokenCopy = cachedToken;
                PushConfig.token = cachedToken;
                saveBlob(sQLiteDatabase, 20, CryptoHelper.encryptPayload(cachedToken.getBytes()));
            }
        }
        // If there is still no token but a client id exists, tokenCopy is derived as a digest of
        // the client id. The write that follows reads PushConfig.token after
        // PushConfig.setClientId has been called.
        if (PushConfig.token == null && !TextUtils.isEmpty(PushConfig.clientId)) {
            PushConfig.tokenCopy = Codec.digest(String.valueOf(PushConfig.clientId));
            PushConfig.setClientId(PushConfig.clientId);
            saveBlob(sQLiteDatabase, 20, CryptoHelper.encryptPayload(PushConfig.token.getBytes()));
        }
        // a token that is the empty marker or fails the format check is rebuilt from the client id, or cleared
        if (StringDecoder.decode("").intern().equals(PushConfig.token) || (PushConfig.token != null && !PushConfig.token.matches(StringDecoder.decode("").intern()))) {
            // With a client id, the instance setClientId queues the client id and token writes,
            // and tokenCopy is re-synced before the file cache refresh. Without one, identity is
            // cleared, and the token becomes the sentinel rather than null.
            if (!TextUtils.isEmpty(PushConfig.clientId)) {
                getInstance().setClientId(PushConfig.clientId);
                PushConfig.tokenCopy = PushConfig.token;
                FileCache.refresh();
            } else {
                PushConfig.tokenCopy = null;
                PushConfig.token = intern;
                PushConfig.clientId = null;
            }
        }
        // A missing or sentinel device key is replaced by Codec.randomId and saved at once as an
        // encrypted type 14 row.
        if (TextUtils.isEmpty(PushConfig.deviceKey) || intern.equals(PushConfig.deviceKey)) {
            PushConfig.deviceKey = Codec.randomId();
            saveBlob(sQLiteDatabase, 14, CryptoHelper.encryptPayload(PushConfig.deviceKey.getBytes()));
        }
        String cachedStoredId = FileCache.readSecondaryId();
        // The cached secondary id is adopted only when the database had none and the cached value
        // is longer than 5 characters.
        if (PushConfig.storedId == null && cachedStoredId != null && cachedStoredId.length() > 5) {
            PushConfig.storedId = cachedStoredId;
            putString(sQLiteDatabase, 2, cachedStoredId);
        }
        // A missing unique id is generated and written synchronously as plain text under type 3.
        if (PushConfig.uniqueId == null) {
            generateUniqueId();
            putString(sQLiteDatabase, 3, PushConfig.uniqueId);
            String uniqueId = PushConfig.uniqueId;
        }
        // Set only by loadConfig. The flag is cleared before the writes, and each field is written
        // only when it is non-empty; a stored id must also be longer than 5 characters.
        if (this.dirty) {
            this.dirty = false;
            if (!TextUtils.isEmpty(PushConfig.aesKey)) {
                // The key is saved under the package-name digest, which is the key loadAesKey uses
                // to decrypt it.
                saveBlob(sQLiteDatabase, 25, AesCipher.encrypt(PushConfig.aesKey.getBytes(), Codec.digest(PushConfig.appContext.getPackageName())));
            }
            if (!TextUtils.isEmpty(PushConfig.clientId)) {
                saveBlob(sQLiteDatabase, 1, CryptoHelper.encryptPayload(String.valueOf(PushConfig.clientId).getBytes()));
            }
            if (!TextUtils.isEmpty(PushConfig.token)) {
                saveBlob(sQLiteDatabase, 20, CryptoHelper.encryptPayload(PushConfig.token.getBytes()));
            }
            if (!TextUtils.isEmpty(PushConfig.storedId) && PushConfig.storedId.length() > 5) {
                putString(sQLiteDatabase, 2, PushConfig.storedId);
            }
            if (!TextUtils.isEmpty(PushConfig.uniqueId)) {
                putString(sQLiteDatabase, 3, PushConfig.uniqueId);
            }
            if (!TextUtils.isEmpty(PushConfig.appKeyA)) {
                putString(sQLiteDatabase, 46, PushConfig.appKeyA);
            }
            if (!TextUtils.isEmpty(PushConfig.secretKey)) {
                putString(sQLiteDatabase, 51, PushConfig.secretKey);
            }
            if (!TextUtils.isEmpty(PushConfig.appKeyB)) {
                putString(sQLiteDatabase, 48, PushConfig.appKeyB);
            }
        }
    }

    /**
     * No resources are held, so release does nothing.
     */
    @Override
    public final void release() {
    }

    /**
     * Writes the core rows. PushConfig.token and PushConfig.aesKey must be non-null or getBytes
     * throws. The blobs are encrypted with AesCipher under aesKey, the key that loadBlob and
     * restore use to decrypt.
     */
    @Override
    public final void persist(SQLiteDatabase sQLiteDatabase) {
        // String.valueOf turns a null client id into the text "null", which is stored and later
        // read back as that text.
        saveBlob(sQLiteDatabase, 1, AesCipher.encrypt(String.valueOf(PushConfig.clientId).getBytes(), PushConfig.aesKey));
        saveString(sQLiteDatabase, 4, String.valueOf(PushConfig.enabledFlag));
        saveString(sQLiteDatabase, 8, String.valueOf(PushConfig.lastTimeE));
        saveString(sQLiteDatabase, 32, String.valueOf(PushConfig.lastTimeF));
        saveString(sQLiteDatabase, 3, PushConfig.uniqueId);
        saveString(sQLiteDatabase, 11, String.valueOf(PushConfig.lastTimeA));
        saveString(sQLiteDatabase, 12, String.valueOf(PushConfig.lastTimeB));
        saveBlob(sQLiteDatabase, 20, AesCipher.encrypt(PushConfig.token.getBytes(), PushConfig.aesKey));
        saveString(sQLiteDatabase, 2, PushConfig.storedId);
        saveBlob(sQLiteDatabase, 25, AesCipher.encrypt(PushConfig.aesKey.getBytes(), Codec.digest(PushConfig.appContext.getPackageName())));
    }

    /**
     * There is no equality check; the task writes the retry count as decimal text under type 18.
     */
    public final boolean setRetryCount(int i) {
        PushConfig.retryCount = i;
        return TaskExecutor.getInstance().execute(new DbTask() {

            @Override
            public void run() {
                PushDbStore.getInstance();
                PushDbStore.saveString(database, PushDbStore.TYPE_RETRY_COUNT, String.valueOf(PushConfig.retryCount));
            }

        }, false, true);
    }

    /**
     * PushConfig.setClientId runs first. The task then reads clientId and token when it runs,
     * writes both as encrypted blobs and finally syncs the file cache.
     */
    public final boolean setClientId(String j) {
        PushConfig.setClientId(j);
        return TaskExecutor.getInstance().execute(new DbTask() {

            @Override
            public void run() {
                PushDbStore.getInstance();
                PushDbStore.saveBlob(database, PushDbStore.TYPE_CLIENT_ID, CryptoHelper.encryptPayload(String.valueOf(PushConfig.clientId).getBytes()));
                PushDbStore.getInstance();
                PushDbStore.saveBlob(database, PushDbStore.TYPE_TOKEN, PushDbStore.encodeValue(PushConfig.token));
                FileCache.sync();
            }

        }, false, true);
    }

    /**
     * After writing the row, the task syncs the file cache only when the cached secondary id is
     * missing or 5 characters or fewer.
     */
    public final boolean setStoredId(String str) {
        PushConfig.storedId = str;
        return TaskExecutor.getInstance().execute(new DbTask() {

            @Override
            public void run() {
                PushDbStore.getInstance();
                PushDbStore.saveString(database, TYPE_STORED_ID, PushConfig.storedId);
                String c = FileCache.readSecondaryId();
                if (c == null || c.length() <= 5) {
                    FileCache.sync();
                }
            }

        }, false, true);
    }

    /**
     * When z is true, the target is stringD and type 31; otherwise it is stringC and type 30.
     * Empty input and a value equal to the current field return false. The sentinel clears the
     * field in memory, but the raw sentinel is still written, and restore maps it back to null.
     */
    public final boolean setStringByFlag(final String str, boolean z) {
        if (TextUtils.isEmpty(str)) {
            return false;
        }
        String intern = StringDecoder.decode("").intern();
        DbTask task;
        if (z) {
            if (str.equals(PushConfig.stringD)) {
                return false;
            }
            PushConfig.stringD = str.equals(intern) ? null : str;
            task = new DbTask() {

                @Override
                public void run() {
                    PushDbStore.getInstance();
                    PushDbStore.saveBlob(database, TYPE_STRING_D, PushDbStore.encodeValue(str));
                }

            };
        } else if (str.equals(PushConfig.stringC)) {
            return false;
        } else {
            PushConfig.stringC = str.equals(intern) ? null : str;
            task = new DbTask() {

                @Override
                public void run() {
                    PushDbStore.getInstance();
                    PushDbStore.saveBlob(database, TYPE_STRING_C, PushDbStore.encodeValue(str));
                }

            };
        }
        return TaskExecutor.getInstance().execute(task, false, true);
    }

    /**
     * An unchanged value returns false. Disabling also flushes the logger before the row write is
     * queued.
     */
    public final boolean setEnabled(boolean z) {
        if (PushConfig.enabled == z) {
            return false;
        }
        PushConfig.enabled = z;
        if (!z) {
            Logger2.flush();
        }
        return TaskExecutor.getInstance().execute(new DbTask() {

            @Override
            public void run() {
                PushDbStore.getInstance();
                PushDbStore.saveString(database, PushDbStore.TYPE_ENABLED, String.valueOf(PushConfig.enabled));
            }

        }, false, true);
    }

    /**
     * An unchanged value returns false; otherwise the new value is written as decimal text under
     * type 47.
     */
    public final boolean setFlagValue(int i) {
        if (PushConfig.flagValue == i) {
            return false;
        }
        PushConfig.flagValue = i;
        return TaskExecutor.getInstance().execute(new DbTask() {

            @Override
            public void run() {
                PushDbStore.getInstance();
                PushDbStore.saveString(database, TYPE_FLAG_VALUE, String.valueOf(PushConfig.flagValue));
            }

        }, false, true);
    }

    /**
     * The value is logged, and there is no equality check. The task writes the captured argument,
     * not the shared field.
     */
    public final boolean setLastTimeG(final long j) {
        PushConfig.lastTimeG = j;
        Logger2.log(new StringBuilder(LOG_PREFIX).append(StringDecoder.decode("").intern()).append(j).toString());
        return TaskExecutor.getInstance().execute(new DbTask() {

            @Override
            public void run() {
                PushDbStore.getInstance();
                PushDbStore.saveString(database, TYPE_LAST_TIME_G, String.valueOf(j));
            }

        }, false, true);
    }

    /**
     * The field is set unconditionally, and the task writes whatever appKeyA holds when it runs.
     */
    public final boolean setAppKeyA(final String str) {
        PushConfig.appKeyA = str;
        return TaskExecutor.getInstance().execute(new DbTask() {

            @Override
            public void run() {
                PushDbStore.getInstance();
                PushDbStore.saveString(database, TYPE_APP_KEY_A, PushConfig.appKeyA);
            }

        }, false, true);
    }

    /**
     * When z is true, the target is stringB and type 23; otherwise it is stringA and type 22. Only
     * null is rejected, so unlike setStringByFlag an empty string is accepted and stored.
     */
    public final boolean setSecondaryString(final String str, boolean z) {
        if (str == null) {
            return false;
        }
        String intern = StringDecoder.decode("").intern();
        DbTask task;
        if (z) {
            if (str.equals(PushConfig.stringB)) {
                return false;
            }
            PushConfig.stringB = str.equals(intern) ? null : str;
            task = new DbTask() {

                @Override
                public void run() {
                    PushDbStore.getInstance();
                    PushDbStore.saveBlob(database, TYPE_STRING_B, PushDbStore.encodeValue(str));
                }

            };
        } else if (str.equals(PushConfig.stringA)) {
            return false;
        } else {
            PushConfig.stringA = str.equals(intern) ? null : str;
            task = new DbTask() {

                @Override
                public void run() {
                    PushDbStore.getInstance();
                    PushDbStore.saveBlob(database, TYPE_STRING_A, PushDbStore.encodeValue(str));
                }

            };
        }
        return TaskExecutor.getInstance().execute(task, false, true);
    }

    /**
     * Only the type 40 row is written; ClockManager and the polling timer are unchanged until
     * restore reads this row on a later start.
     */
    public final boolean persistFlag(final boolean z) {
        return TaskExecutor.getInstance().execute(new DbTask() {

            @Override
            public void run() {
                PushDbStore.getInstance();
                PushDbStore.saveString(database, TYPE_FLAG, String.valueOf(z));
            }

        }, false, true);
    }

    /**
     * Clears the client id, sets the token to the decoded sentinel, and queues saveAll to write
     * both.
     */
    public final boolean resetClientId() {
        PushConfig.clientId = null;
        PushConfig.token = StringDecoder.decode("").intern();
        return saveAll();
    }

    /**
     * An unchanged value returns false; otherwise the task writes lastTimeA as decimal text under
     * type 11.
     */
    public final boolean setLastTimeA(long j) {
        if (PushConfig.lastTimeA == j) {
            return false;
        }
        PushConfig.lastTimeA = j;
        return TaskExecutor.getInstance().execute(new DbTask() {
            @Override
            public void run() {
                PushDbStore.getInstance();
                PushDbStore.saveString(database, TYPE_LAST_TIME_A, String.valueOf(PushConfig.lastTimeA));
            }
        }, false, true);
    }

    /**
     * The field is set unconditionally, and the task writes appKeyB as it stands at run time.
     */
    public final boolean setAppKeyB(final String str) {
        PushConfig.appKeyB = str;
        return TaskExecutor.getInstance().execute(new DbTask() {

            @Override
            public void run() {
                PushDbStore.getInstance();
                PushDbStore.saveString(database, TYPE_APP_KEY_B, PushConfig.appKeyB);
            }

        }, false, true);
    }

    /**
     * When z is true and the value differs from stringF, stringF is set. When z is false and the
     * value differs from stringE, stringE is set. Otherwise it returns false. For example, z=false
     * with "x" while stringE is "y" sets stringE and writes type 49. TextUtils.equals treats two
     * nulls as equal.
     */
    public final boolean setFlaggedString(String str, boolean z) {
        if (str == null) {
            return false;
        }
        String intern = StringDecoder.decode("").intern();
        String str2 = str.equals(intern) ? null : str;
        if (!(z && !TextUtils.equals(PushConfig.stringF, str))) {
            if (z || TextUtils.equals(PushConfig.stringE, str)) {
                return false;
            }
            PushConfig.stringE = str2;
        } else {
            PushConfig.stringF = str2;
        }
        Logger2.log(new StringBuilder(LOG_PREFIX).append(StringDecoder.decode("").intern()).append(z).append(StringDecoder.decode("").intern()).append(str).toString());
        final boolean z2 = z;
        final String str3 = str;
        return TaskExecutor.getInstance().execute(new DbTask() {

            @Override
            public void run() {
                PushDbStore.getInstance();
                // The raw argument is written, even when it is the sentinel, under type 50 for z
                // true and type 49 otherwise.
                PushDbStore.saveBlob(database, z2 ? TYPE_STRING_F : TYPE_STRING_E, PushDbStore.encodeValue(str3));
            }

        }, false, true);
    }

    /**
     * Writes the stored id, the client id and the token, then refreshes the file cache, all in one
     * task. A null client id is stored as the text "null", and a null token throws inside
     * encodeValue.
     */
    public final boolean saveAll() {
        return TaskExecutor.getInstance().execute(new DbTask() {

            @Override
            public void run() {
                PushDbStore.getInstance();
                PushDbStore.saveString(database, TYPE_STORED_ID, PushConfig.storedId);
                PushDbStore.saveBlob(database, TYPE_CLIENT_ID, PushDbStore.encodeValue(String.valueOf(PushConfig.clientId)));
                PushDbStore.saveBlob(database, TYPE_TOKEN, PushDbStore.encodeValue(PushConfig.token));
                PushDbStore.refreshFileCache();
            }
        }, false, true);
    }

    /**
     * An unchanged value returns false; otherwise the task writes lastTimeD as decimal text under
     * type 6.
     */
    public final boolean setLastTimeD(long j) {
        if (PushConfig.lastTimeD == j) {
            return false;
        }
        PushConfig.lastTimeD = j;
        return TaskExecutor.getInstance().execute(new DbTask() {

            @Override
            public void run() {
                PushDbStore.getInstance();
                PushDbStore.saveString(database, TYPE_LAST_TIME_D, String.valueOf(PushConfig.lastTimeD));
            }

        }, false, true);
    }

    /**
     * Throws NullPointerException on a null argument. An unchanged mode returns false; otherwise
     * the mode is written through String.valueOf under type 17.
     */
    public final boolean setMode(String str) {
        if (str.equals(PushConfig.mode)) {
            return false;
        }
        PushConfig.mode = str;
        return TaskExecutor.getInstance().execute(new DbTask() {

            @Override
            public void run() {
                PushDbStore.getInstance();
                PushDbStore.saveString(database, TYPE_MODE, String.valueOf(PushConfig.mode));
            }

        }, false, true);
    }
}
