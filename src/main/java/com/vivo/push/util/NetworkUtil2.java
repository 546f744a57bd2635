/*
 * Looks up the device's current network through ConnectivityManager. It returns null both when
 * that service is unavailable and when no network is active.
 */
package com.vivo.push.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public final class NetworkUtil2 {
    private NetworkUtil2() {
    }

    /** The active network, or null when there is none. */
    @SuppressWarnings("deprecation")
    public static NetworkInfo getActiveNetworkInfo(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        return manager == null ? null : manager.getActiveNetworkInfo();
    }
}
