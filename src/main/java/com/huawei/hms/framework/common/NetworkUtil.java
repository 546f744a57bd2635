/*
 * Reports whether the active network is connected and what type it is, using ConnectivityManager;
 * a null context or a missing service counts as no network.
 */
package com.huawei.hms.framework.common;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetworkUtil {
    private NetworkUtil() {
    }

    private static NetworkInfo activeNetwork(Context context) {
        if (context == null) {
            return null;
        }
        Object service = context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // The instanceof check also covers a null service, so the method returns null instead of
        // throwing.
        return service instanceof ConnectivityManager ? ((ConnectivityManager) service).getActiveNetworkInfo() : null;
    }

    public static boolean isNetworkAvailable(Context context) {
        NetworkInfo info = activeNetwork(context);
        return info != null && info.isConnected();
    }

    /** The active network's ConnectivityManager type, or -1 when there is none. */
    public static int getNetworkType(Context context) {
        NetworkInfo info = activeNetwork(context);
        return info != null && info.isConnected() ? info.getType() : -1;
    }
}
