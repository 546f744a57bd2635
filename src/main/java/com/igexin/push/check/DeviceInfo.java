/*
 * Builds a one-line device and app report and posts it on a background thread at most once per 24
 * hours. isUploadDue compares the current time with a timestamp kept in FileStore.
 * uploadDeviceInfo records a new timestamp, then builds the report, encodes it into a JSON field,
 * and posts the encoded JSON to the URL from SDKUrlConfig. The report also carries
 * CryptoHelper.errorMessage, so CryptoHelper's loading determines that part.
 */
package com.igexin.push.check;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Build;

import apkmanager.stringen.v1.StringDecoder;

import com.igexin.base.codec.Codec;
import com.igexin.base.core.util.ByteUtils;
import com.igexin.log.Logger2;
import com.igexin.push.config.SDKUrlConfig;
import com.igexin.push.core.store.FileStore;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.json.JSONObject;

public final class DeviceInfo {
    private static final String tag = "";
    private static final int TIMEOUT_MS = 10000;

    private static boolean shouldUpload() {
        return isUploadDue();
    }

    // Due when the last recorded upload is more than a day old.
    public static boolean isUploadDue() {
        // 86400000 ms is 24 hours. Any exception from the store makes the upload not due.
        boolean should = false;
        try {
            String key = StringDecoder._se_v1("").intern();
            FileStore store = FileStore.getInstance();
            long lastUpload = store.getLong(key);
            long now = System.currentTimeMillis();
            if (now - lastUpload > 86400000L) {
                should = true;
            }
        } catch (Exception e) {
            should = false;
        }
        return should;
    }

    private static String getDeviceInfo(Context context) {
        return buildDeviceInfo(context);
    }

    public static String buildDeviceInfo(Context context) {
        String packageName = context.getPackageName();
        String metaValue = null;
        try {
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(packageName, PackageManager.GET_META_DATA);
            if (info != null && info.metaData != null) {
                metaValue = info.metaData.getString(StringDecoder._se_v1("").intern());
            }
        } catch (Exception ignored) {
            metaValue = null;
        }

        String sdk = Build.VERSION.SDK;
        String release = Build.VERSION.RELEASE;

        String libPath = context.getApplicationInfo().nativeLibraryDir + File.separator
                + StringDecoder._se_v1("").intern();
        // Only the file's existence goes into the report; the file is never opened.
        File libFile = new File(libPath);

        StringBuilder sb = new StringBuilder();
        String now = new SimpleDateFormat(StringDecoder._se_v1("").intern(), Locale.getDefault())
                .format(new Date());
        sb.append(now);
        String sep = StringDecoder._se_v1("").intern();
        // A missing meta-data value is appended as the text null.
        sb.append(sep).append(metaValue);
        sb.append(sep).append(StringDecoder._se_v1("").intern());
        sb.append(sep).append(libFile.exists());
        sb.append(sep).append(DeviceInfo2.getAppName() == null ? "" : DeviceInfo2.getAppName());
        sb.append(sep).append(Build.MODEL);
        sb.append(sep);
        sb.append(sdk).append(sep).append(release);
        sb.append(sep).append(DeviceInfo2.getAppGroup(context)).append(sep).append(DeviceInfo2.getAppBuild())
                .append(sep).append(packageName);

        // Skipped only when the message is null. An empty message still adds a trailing separator.
        if (CryptoHelper.errorMessage != null) {
            sb.append(sep).append(CryptoHelper.errorMessage);
        }

        String result = sb.toString();
        String logPrefix = StringDecoder._se_v1("").intern();
        Logger2.log(logPrefix + result);
        return result;
    }

    public static void uploadDeviceInfo(ResultCallback callback, Context context) {
        // All work runs off the caller's thread, and the callback fires exactly once on the new
        // thread, whichever path is taken.
        new Thread(new Runnable() {
            @Override
            public final void run() {
                boolean success = false;
                try {
                    if (!isUploadDue()) {
                        success = false;
                        if (callback != null) {
                            callback.onResult(success);
                        }
                        return;
                    }
                    FileStore store = FileStore.getInstance();
                    // The timestamp is saved before the request, so a failed post still blocks
                    // another attempt for 24 hours.
                    store.put2(StringDecoder._se_v1("").intern(), Long.valueOf(System.currentTimeMillis()));
                    JSONObject json = new JSONObject();
                    json.put(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
                    json.put(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
                    json.put(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
                    String infoKey = StringDecoder._se_v1("").intern();
                    String info = getDeviceInfo(context);
                    byte[] encoded = ByteUtils.encode(info.getBytes());
                    String encodedText = new String(encoded, StringDecoder._se_v1("").intern());
                    json.put(infoKey, encodedText);

                    String serviceUrl = SDKUrlConfig.getBiUploadServiceUrl();
                    byte[] payload = Codec.encode(json.toString().getBytes());
                    byte[] response = HttpUtil.postRaw(serviceUrl, payload);

                    if (response != null) {
                        new String(response);
                    }
                    // Success means only that postRaw returned without throwing; a null response
                    // still counts.
                    success = true;
                } catch (Throwable e) {
                    String msg = StringDecoder._se_v1("").intern() + e.toString();
                    Logger2.log(msg);
                }

                if (callback != null) {
                    callback.onResult(success);
                }
            }
        }).start();
    }

    public interface ResultCallback {
        void onResult(boolean success);
    }
}
