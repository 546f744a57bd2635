/*
 * Holds one update attempt's package name, version code, signature and retry count, persisted in
 * private shared preferences whose file name is a fixed prefix plus the caller's name. init resets
 * the fields in memory, load and save copy all four from and to preferences, saveRetryCount
 * updates the count and saves at once, and matches checks the in-memory fields against a
 * candidate.
 */
package com.huawei.hms.availableupdate;

import android.content.Context;
import android.content.SharedPreferences;

import apkmanager.stringen.v1.StringDecoder;

public class UpdateRecord {

    public String packageName;

    public int versionCode;

    public String signature;

    public int retryCount;

    public int getRetryCount() {
        return retryCount;
    }

    public void saveRetryCount(Context context, int count, String sharedPrefName) {
        retryCount = count;
        save(context, sharedPrefName);
    }

    public void load(Context context, String sharedPrefName) {
        SharedPreferences sp = context.getSharedPreferences(
            StringDecoder._se_v1("").intern() + sharedPrefName, Context.MODE_PRIVATE);
        // Missing keys load as empty strings and zero rather than null.
        packageName = sp.getString(StringDecoder._se_v1("").intern(), "");
        versionCode = sp.getInt(StringDecoder._se_v1("").intern(), 0);
        signature = sp.getString(StringDecoder._se_v1("").intern(), "");
        retryCount = sp.getInt(StringDecoder._se_v1("").intern(), 0);
    }

    public void init(String oriPackageName, int oriVersionCode, String oriSignature) {
        packageName = oriPackageName;
        versionCode = oriVersionCode;
        signature = oriSignature;
        retryCount = 0;
    }

    public int getVersionCode() {
        return versionCode;
    }

    public final void save(Context context, String sharedPrefName) {
        SharedPreferences.Editor editor = context.getSharedPreferences(
            StringDecoder._se_v1("").intern() + sharedPrefName, Context.MODE_PRIVATE).edit();
        editor.putString(StringDecoder._se_v1("").intern(), packageName);
        editor.putInt(StringDecoder._se_v1("").intern(), versionCode);
        editor.putString(StringDecoder._se_v1("").intern(), signature);
        editor.putInt(StringDecoder._se_v1("").intern(), retryCount);
        // commit writes synchronously on the calling thread; its boolean result is ignored.
        editor.commit();
    }

    /**
     * Returns false on a null argument, any field mismatch, or a retry count above the stored
     * version code; for example, stored version 5 with retry count 6 fails even when every other
     * field matches.
     */
    public boolean matches(String oriPackageName, int oriVersionCode, String oriSignature) {
        if (oriPackageName == null || oriSignature == null) {
            return false;
        }

        if (packageName == null || !packageName.equals(oriPackageName)) {
            return false;
        }

        if (versionCode != oriVersionCode) {
            return false;
        }

        if (signature == null || !signature.equals(oriSignature)) {
            return false;
        }

        if (retryCount > versionCode) {
            return false;
        }

        return true;
    }

}
