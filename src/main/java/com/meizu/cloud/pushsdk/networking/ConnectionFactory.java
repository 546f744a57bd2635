package com.meizu.cloud.pushsdk.networking;

import com.meizu.cloud.pushsdk.networking.common.Request;

import java.net.CookieHandler;
import java.net.CookieManager;

/**
 * Starts the requests of the push HTTP API and downloads.
 */
public class ConnectionFactory {

    /** Keeps the cookies that the servers set, across requests. */
    public static void init() {
        if (CookieHandler.getDefault() == null) {
            CookieHandler.setDefault(new CookieManager());
        }
    }

    public static Request.Builder get(String url) {
        return new Request.Builder("GET", url);
    }

    public static Request.Builder post(String url) {
        return new Request.Builder("POST", url);
    }

    public static Request.Builder delete(String url) {
        return new Request.Builder("DELETE", url);
    }

    public static Request.Builder download(String url, String dir, String fileName) {
        return new Request.Builder("GET", url).downloadTo(dir, fileName);
    }
}
