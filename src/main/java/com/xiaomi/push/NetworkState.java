/*
 * Asks the connectivity service for the active network and reports whether that network is
 * connected.
 */
package com.xiaomi.push;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

// Network state.
public final class NetworkState {
    private NetworkState() {
    }

    // Whether a network is connected.
    public static boolean isConnected(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Without the service or an active network, the answer is false rather than an exception.
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }
}
