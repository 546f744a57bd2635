package com.tencent.bugly.beta.global;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;

import com.tencent.bugly.proguard.FileDigests;

import java.io.File;

// Network status and the install of a downloaded APK.
public final class BetaUtils {
    private BetaUtils() {
    }

    // 0 no network, 1 Wi-Fi, 2 another (metered) network.
    public static int getNetStatus(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        if (info == null || !info.isConnected()) {
            return 0;
        }
        return info.getType() == ConnectivityManager.TYPE_WIFI ? 1 : 2;
    }

    // Hands the APK to the system installer when it exists and matches the MD5 (if one is given).
    public static boolean installApk(Context context, File apk, String md5) {
        if (apk == null || !apk.exists()
                || (!TextUtils.isEmpty(md5) && !md5.equalsIgnoreCase(FileDigests.digest(apk, "MD5")))) {
            return false;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW)
                .setDataAndType(ApkProvider.uriFor(context, apk), ApkProvider.APK_TYPE)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        context.startActivity(intent);
        return true;
    }
}
