/*
 * Resolves a client identifier and the built-in server address lists at startup and keeps them in
 * static fields. init reads manifest meta-data into the URL, key and appId fields, splits each URL
 * string into a list and passes the three lists to ServerManager. It then resolves clientId from
 * the preference store, then the cache file, and finally a stored or newly generated local id.
 * Only a local id starts fetchRemoteId; its callback replaces clientId, notifies callbacks added
 * through registerCallback, and persists the id. writeIdCache and readLocalId share the path from
 * cacheFilePath and ByteCodec's encode/decode pair, so they must stay in step.
 */
package com.getui.gtc.constants;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.RemoteException;
import android.text.TextUtils;
import android.util.Log;

import apkmanager.stringen.v1.H2a8295d5;

import com.getui.gtc.api.GtcIdCallback;
import com.getui.gtc.base.GtcProvider;
import com.getui.gtc.data.ConfigHolder;
import com.getui.gtc.db.PreferenceStore;
import com.getui.gtc.net.ConfigFetcher;
import com.getui.gtc.server.ServerManager;
import com.getui.gtc.store.DatabaseStore;
import com.getui.gtc.store.EncryptedFileStore;
import com.getui.gtc.util.crypto.ByteCodec;
import com.getui.gtc.log.GtcLogUtil;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantReadWriteLock;

public final class BuildConstants {

    public static String tertiaryKey = H2a8295d5._se_v1("").intern();
    public static String secondaryKey = H2a8295d5._se_v1("").intern();
    /**
     * Volatile so that a value written later by the fetch callback is seen by other threads that
     * read it.
     */
    public static volatile String clientId;
    public static String configUrl;
    public static String backupUrl;
    public static String serverUrl;
    /**
     * GtcProvider.context() is called during class initialization, so this class must not be
     * touched before that context is available. The package name stays as appId unless init finds
     * a non-empty meta-data value.
     */
    public static String appId = GtcProvider.context().getPackageName();
    public static String appKey = H2a8295d5._se_v1("").intern();
    public static String rsaPublicKey = H2a8295d5._se_v1("").intern();
    public static String rsaPrivateKey = H2a8295d5._se_v1("").intern();
    public static String sdkVersion = H2a8295d5._se_v1("").intern();

    /**
     * Must run before the URL and id fields are relied on. It fills the URL fields first,
     * registers them with ServerManager, and only then resolves clientId.
     */
    public static void init() {
        String configKey = H2a8295d5._se_v1("").intern();
        String backupKey = H2a8295d5._se_v1("").intern();
        String serverKey = H2a8295d5._se_v1("").intern();
        String separator = H2a8295d5._se_v1("").intern();

        try {
            // A failure here, such as the package not being found, is caught below and logged, and
            // every field keeps its default.
            ApplicationInfo applicationInfo = GtcProvider.context().getPackageManager().getApplicationInfo(GtcProvider.context().getPackageName(), PackageManager.GET_META_DATA);
            // Each value below replaces its field only when non-empty, so an absent or blank
            // meta-data entry keeps the default.
            if (applicationInfo.metaData != null) {
                String url = applicationInfo.metaData.getString(H2a8295d5._se_v1("").intern());
                if (!TextUtils.isEmpty(url)) {
                    BuildConstants.serverUrl = url;
                }

                url = applicationInfo.metaData.getString(H2a8295d5._se_v1("").intern());
                if (!TextUtils.isEmpty(url)) {
                    configUrl = url;
                }

                url = applicationInfo.metaData.getString(H2a8295d5._se_v1("").intern());
                if (!TextUtils.isEmpty(url)) {
                    backupUrl = url;
                }

                url = applicationInfo.metaData.getString(H2a8295d5._se_v1("").intern());
                if (!TextUtils.isEmpty(url)) {
                    secondaryKey = url;
                }

                url = applicationInfo.metaData.getString(H2a8295d5._se_v1("").intern());
                if (!TextUtils.isEmpty(url)) {
                    tertiaryKey = url;
                }

                // the app id is taken from the first non-empty of several meta-data keys
                url = applicationInfo.metaData.getString(H2a8295d5._se_v1("").intern());
                if (TextUtils.isEmpty(url)) {
                    url = applicationInfo.metaData.getString(H2a8295d5._se_v1("").intern());
                    if (TextUtils.isEmpty(url)) {
                        url = applicationInfo.metaData.getString(H2a8295d5._se_v1("").intern());
                        if (TextUtils.isEmpty(url)) {
                            url = applicationInfo.metaData.getString(H2a8295d5._se_v1("").intern());
                            // Each test assigns url before checking it, so evaluation stops at the
                            // first non-empty key and the else branch stores it. If the sixth key
                            // is the first one set, the condition turns false there and appId
                            // takes that value. If all nine keys are empty, appId keeps the
                            // package name.
                            if (TextUtils.isEmpty(url)
                                    && TextUtils.isEmpty(url = applicationInfo.metaData.getString(H2a8295d5._se_v1("").intern()))
                                    && TextUtils.isEmpty(url = applicationInfo.metaData.getString(H2a8295d5._se_v1("").intern()))
                                    && TextUtils.isEmpty(url = applicationInfo.metaData.getString(H2a8295d5._se_v1("").intern()))
                                    && TextUtils.isEmpty(url = applicationInfo.metaData.getString(H2a8295d5._se_v1("").intern()))) {
                                if (!TextUtils.isEmpty(url = applicationInfo.metaData.getString(H2a8295d5._se_v1("").intern()))) {
                                    appId = url;
                                }
                            } else {
                                appId = url;
                            }
                        } else {
                            appId = url;
                        }
                    } else {
                        appId = url;
                    }
                } else {
                    appId = url;
                }
            }
        } catch (Throwable throwable) {
            GtcLogUtil.error(throwable);
        }

        Map<String, List<String>> serverUrlMap = new HashMap();

        // If serverUrl is still null, split throws and the catch splits a built-in string with the
        // same separator instead. The finally block stores whichever array resulted. Because split
        // takes a regular expression, the separator is read as one. The same pattern repeats for
        // the backup and config URLs.
        String[] serverArray = new String[0];
        try {
            serverArray = serverUrl.split(separator);
        } catch (Throwable throwable) {
            serverArray = H2a8295d5._se_v1("").intern().split(separator);
        } finally {
            serverUrlMap.put(serverKey, Arrays.asList(serverArray));
        }

        String[] backupArray = new String[0];
        try {
            backupArray = backupUrl.split(separator);
        } catch (Throwable throwable) {
            backupArray = H2a8295d5._se_v1("").intern().split(separator);
        } finally {
            serverUrlMap.put(backupKey, Arrays.asList(backupArray));
        }

        String[] configArray = new String[0];
        try {
            configArray = configUrl.split(separator);
        } catch (Throwable throwable) {
            configArray = H2a8295d5._se_v1("").intern().split(separator);
        } finally {
            serverUrlMap.put(configKey, Arrays.asList(configArray));
        }

        // The map holds three entries, one per URL kind, keyed by the local key strings read at
        // the top of init.
        ServerManager.addBuildInServerMap(serverUrlMap);
        ServerManager.updateConfigServerMap();
        // Lookup order is an id already in memory, then the preference store, then the cache file
        // on external storage.
        if (TextUtils.isEmpty(clientId)) {
            clientId = ConfigHolder.Holder.getInstance().store.clientId;
        }

        if (TextUtils.isEmpty(clientId)) {
            clientId = readLocalId();
        }

        // Reached only when no id is persisted anywhere. An earlier generated id, in memory or in
        // the store, is reused before a new one is made.
        if (TextUtils.isEmpty(clientId)) {
            if (TextUtils.isEmpty(generatedId)) {
                generatedId = ConfigHolder.Holder.getInstance().store.generatedId;
            }

            String localId;
            if (TextUtils.isEmpty(generatedId)) {
                // Device id sources are tried in order: database, then SharedPreferences, then the
                // encrypted file. An empty result is still cached, but because the test uses
                // isEmpty, the next call retries.
                if (TextUtils.isEmpty(cachedDeviceId)) {
                    Context context = GtcProvider.context();
                    String deviceId = DatabaseStore.loadFromDatabase(context);
                    if (TextUtils.isEmpty(deviceId)) {
                        SharedPreferences sharedPreferences = context.getSharedPreferences(H2a8295d5._se_v1("").intern(), 0);
                        deviceId = sharedPreferences.getString(H2a8295d5._se_v1("").intern(), null);
                    }

                    if (TextUtils.isEmpty(deviceId)) {
                        deviceId = EncryptedFileStore.readCache(context);
                    }

                    cachedDeviceId = deviceId;
                }

                if (!TextUtils.isEmpty(cachedDeviceId)) {
                    localId = cachedDeviceId;
                } else {
                    // The new id is a constant prefix, then ByteCodec's encoding of the uuid,
                    // timestamp and package joined by keyStr, then the hex of the encoded text's
                    // last char.
                    StringBuilder stringBuilder = new StringBuilder();
                    stringBuilder.append(H2a8295d5._se_v1("").intern());
                    long timestamp = System.currentTimeMillis();
                    String pkg = GtcProvider.context().getPackageName();
                    String uuid = UUID.randomUUID().toString();
                    String keyStr = H2a8295d5._se_v1("").intern();

                    String src = uuid + keyStr + timestamp + keyStr + pkg;
                    String encodedData = ByteCodec.encode(src);

                    stringBuilder.append(encodedData);
                    char lastChar = encodedData.charAt(encodedData.length() - 1);
                    // Integer.toHexString gives one digit below 0x10, so a constant is inserted
                    // before it. A last char of 0x41 yields "41", while 0x07 yields the constant
                    // followed by "7".
                    if (lastChar < '\u0010') {
                        stringBuilder.append(H2a8295d5._se_v1("").intern());
                    }

                    stringBuilder.append(Integer.toHexString(lastChar));
                    generatedId = stringBuilder.toString();
                    PreferenceStore store = ConfigHolder.Holder.getInstance().store;
                    String newId = generatedId;
                    // The field is only updated when slot 9 was written successfully, which keeps
                    // memory and storage consistent.
                    if (store.update(9, newId)) {
                        store.generatedId = newId;
                    }
                    localId = generatedId;
                }
            } else {
                localId = generatedId;
            }

            // clientId gets the local id right away, so callers have a value while the remote
            // request is pending. An id found in the store or the cache file never triggers this
            // fetch.
            clientId = localId;
            fetchRemoteId(localId);
        }

        String idLog = new StringBuilder(H2a8295d5._se_v1("").intern()).append(clientId).toString();
        Log.d(H2a8295d5._se_v1("").intern(), idLog);
    }

    /**
     * Delivers the current clientId immediately, which may still be the local id. It then keeps
     * the callback so it also hears about a changed remote id. If onSuccess throws
     * RemoteException, the callback is not added.
     */
    public static void registerCallback(GtcIdCallback callback) throws RemoteException {
        if (callback != null) {
            callback.onSuccess(clientId);
            idCallbacks.add(callback);
        }
    }


    public static String cachedDeviceId;
    public static String generatedId;
    /**
     * Shared by registerCallback and the fetch callback. It is emptied after each fetch result, so
     * later registrations get only the immediate delivery.
     */
    private static final List<GtcIdCallback> idCallbacks = new ArrayList();

    /**
     * Replaces the cache file's content with the ByteCodec-encoded id, because FileOutputStream
     * does not append. Errors are logged with fileError and not rethrown. A null path from
     * cacheFilePath makes the File constructor throw, and that is caught the same way.
     */
    public static void writeIdCache(String idValue) {
        ReentrantReadWriteLock rwLock = new ReentrantReadWriteLock();
        Lock writeLock = rwLock.writeLock();
        FileOutputStream fos = null;

        try {
            if (writeLock.tryLock()) {
                File cacheFile = new File(cacheFilePath());

                if (cacheFile.exists() || cacheFile.createNewFile()) {
                    fos = new FileOutputStream(cacheFilePath());
                    String idStr = idValue;
                    String charsetName = H2a8295d5._se_v1("").intern();
                    byte[] data = ByteCodec.encode(idStr.getBytes(charsetName));
                    fos.write(data);
                }
            }
        } catch (Throwable tw) {
            GtcLogUtil.fileError(tw);
        } finally {
            if (fos != null) {
                try {
                    fos.close();
                } catch (Exception ex) {
                    GtcLogUtil.fileError(ex);
                }
            }
            writeLock.unlock();
        }
    }

    /**
     * Returns the live list, not a copy, so clearing it affects later deliveries.
     */
    public static List<GtcIdCallback> getCallbacks() {
        return idCallbacks;
    }


    /**
     * Whatever the server returns becomes clientId. Callbacks are told only when it differs from
     * localId: local "X" with server "X" notifies nobody, yet the id is still persisted. A
     * throwing callback stops the loop for the remaining callbacks, and the throwable is logged as
     * a warning.
     */
    private static void fetchRemoteId(String localId) {
        ConfigFetcher.fetchConfigAsync(localId, new ConfigFetcher.ConfigCallback() {

            @Override
            public void onResult(String newId) {
                clientId = newId;

                if (!TextUtils.equals(localId, newId)) {
                    try {
                        String idLog = new StringBuilder(H2a8295d5._se_v1("").intern()).append(clientId).toString();
                        Log.d(H2a8295d5._se_v1("").intern(), idLog);
                        for (GtcIdCallback callback : BuildConstants.getCallbacks()) {
                            callback.onSuccess(clientId);
                        }
                    } catch (Throwable th) {
                        GtcLogUtil.warn(th);
                    }
                }

                // The list is cleared whether or not callbacks were notified. The id is then
                // stored in slot 4, where the store lookup in init finds it on the next start, and
                // written to the cache file.
                BuildConstants.getCallbacks().clear();
                PreferenceStore store = ConfigHolder.Holder.getInstance().store;
                String savedId = clientId;
                if (store.update(4, savedId)) {
                    store.clientId = savedId;
                }
                writeIdCache(clientId);
            }
        });
    }


    /**
     * Returns null when the file is missing or any read or decode step fails.
     */
    private static String readLocalId() {
        String capacity = null;
        boolean isClient = new File(cacheFilePath()).exists();
        if (isClient) {
            byte[] bytes = new byte[1024];

            FileInputStream fis = null;
            ByteArrayOutputStream bos = null;

            try {
                fis = new FileInputStream(cacheFilePath());
                bos = new ByteArrayOutputStream();

                int len = -1;
                // Reads the whole file in 1024-byte chunks before decoding, because
                // ByteCodec.decode needs the complete content.
                while ((len = fis.read(bytes)) != -1) {
                    bos.write(bytes, 0, len);
                }

                capacity = new String(ByteCodec.decode(bos.toByteArray()), H2a8295d5._se_v1("").intern());
            } catch (Exception ex) {
                GtcLogUtil.fileError(ex);
            } finally {
                if (fis != null) {
                    try {
                        fis.close();
                    } catch (Exception ex) {
                        GtcLogUtil.fileError(ex);
                    }
                }
                if (bos != null) {
                    try {
                        bos.close();
                    } catch (Exception ex) {
                        GtcLogUtil.fileError(ex);
                    }
                }
            }
        }

        return capacity;
    }


    /**
     * Builds the path from a directory under GtcProvider.getSdcardPath(), created if absent, plus
     * a file named from the package name and a constant suffix. Each app therefore gets its own
     * file within the shared directory.
     */
    private static String cacheFilePath() {
        Context context = GtcProvider.context();
        if (context != null) {
            File dir = new File(GtcProvider.getSdcardPath() + H2a8295d5._se_v1("").intern());

            if (!dir.exists()) {
                dir.mkdirs();
            }

            return new StringBuilder()
                    .append(dir.getAbsolutePath())
                    .append(File.separator)
                    .append(context.getPackageName())
                    .append(H2a8295d5._se_v1("").intern())
                    .toString();
        }
        // Without a context there is no path, and callers that build a File from this null value
        // will throw.
        return null;
    }


}
