/*
 * Requests a configuration string from a server and retries on other servers after I/O failures.
 * fetchConfig builds a JSON body with a nested data object and fills it from the fetch type, three
 * values read through DimManager, the app key and the package name. It posts the body through the
 * shared HttpClientHolder client with an RSA crypto interceptor and returns a string from the
 * response's nested object. fetchConfigAsync runs the same call on ScheduleQueue and passes the
 * result to a callback.
 */
package com.getui.gtc.net;

import android.text.TextUtils;

import apkmanager.stringen.v1.H2a8295d5;

import com.getui.gtc.base.GtcProvider;
import com.getui.gtc.base.http.MediaType;
import com.getui.gtc.base.http.Request;
import com.getui.gtc.base.http.RequestBody;
import com.getui.gtc.base.http.Response;
import com.getui.gtc.base.http.crypt.PtRASCryptoInterceptor;
import com.getui.gtc.base.util.ScheduleQueue;
import com.getui.gtc.constants.BuildConstants;
import com.getui.gtc.dim.DimManager;
import com.getui.gtc.dim.DimRequest;
import com.getui.gtc.dimconfig.DimConfigLoader;
import com.getui.gtc.log.GtcLogUtil;
import com.getui.gtc.server.ServerManager;

import java.io.IOException;

import org.json.JSONObject;

public final class ConfigFetcher {
    public interface ConfigCallback {
        void onResult(String pRes);
    }

    /**
     * Each pass of the loop reads the current server for the same key, so a switch made in the
     * catch changes the URL of the next attempt. The loop ends only by returning a value or by
     * throwing.
     */
    public static String fetchConfig(String pFetchType) throws Exception {
        String refKey = H2a8295d5._se_v1("").intern();
        while (true) {
            String key = H2a8295d5._se_v1("").intern();
            String url = ServerManager.getServer(key);
            try {
                JSONObject reqBody = new JSONObject();
                reqBody.put(H2a8295d5._se_v1("").intern(), H2a8295d5._se_v1("").intern());

                JSONObject data = new JSONObject();
                // The nested object is attached before it is filled; JSONObject keeps the
                // reference, so later puts on data still reach reqBody.
                reqBody.put(refKey, data);
                if (!TextUtils.isEmpty(pFetchType)) {
                    data.put(H2a8295d5._se_v1("").intern(), pFetchType);
                }
                DimConfigLoader.InstanceHolder.getInstance();
                // Empty or null results are left out of the body, as with the two reads below.
                String extStr = (String) DimManager.getInstance().get(new DimRequest.Builder().key(H2a8295d5._se_v1("").intern())
                        .useExpiredCacheForReserve(true).build());
                if (!TextUtils.isEmpty(extStr)) {
                    data.put(H2a8295d5._se_v1("").intern(), extStr);
                }
                data.put(H2a8295d5._se_v1("").intern(), BuildConstants.appKey);
                data.put(H2a8295d5._se_v1("").intern(), GtcProvider.context().getPackageName());
                data.put(H2a8295d5._se_v1("").intern(), H2a8295d5._se_v1("").intern());

                DimConfigLoader.InstanceHolder.getInstance();
                String checkMd5 = (String) DimManager.getInstance().get(new DimRequest.Builder().key(H2a8295d5._se_v1("").intern()).useExpiredCacheForReserve(true).build());
                if (!TextUtils.isEmpty(checkMd5)) {
                    data.put(H2a8295d5._se_v1("").intern(), checkMd5);
                }
                DimConfigLoader.InstanceHolder.getInstance();
                String checkDex = (String) DimManager.getInstance().get(new DimRequest.Builder().key(H2a8295d5._se_v1("").intern()).useExpiredCacheForReserve(true).build());
                if (!TextUtils.isEmpty(checkDex)) {
                    data.put(H2a8295d5._se_v1("").intern(), checkDex);
                }
                Request request = new Request.Builder().url(String.format(H2a8295d5._se_v1("").intern(), url))
                        .method(H2a8295d5._se_v1("").intern())
                        .body(RequestBody.create(MediaType.parse(H2a8295d5._se_v1("").intern()), reqBody.toString()))
                        .cryptInterceptor(new PtRASCryptoInterceptor(BuildConstants.rsaPublicKey, BuildConstants.rsaPrivateKey))
                        .tag(H2a8295d5._se_v1("").intern()).build();

                Response resp = HttpClientHolder.httpClient.newCall(request).execute();
                String response = resp.body().string();

                JSONObject respJson = new JSONObject(response);
                int code = respJson.getInt(H2a8295d5._se_v1("").intern());

                // The message field is read before the code is checked, so a response lacking it
                // fails with a JSONException even when the code is 0.
                String fMessage = respJson.getString(H2a8295d5._se_v1("").intern());
                // Any non-zero code becomes an Exception carrying the server message; since it is
                // not an IOException, the catch rethrows it without trying another server.
                if (code != 0) {
                    throw new Exception(fMessage);
                }

                return respJson.getJSONObject(refKey).getString(H2a8295d5._se_v1("").intern());
            } catch (Throwable e) {
                // Only IOExceptions lead to a retry, and only while switchServer reports a switch;
                // JSON errors, server codes and the offline IllegalStateException from the shared
                // client propagate at once.
                if (e instanceof IOException && ServerManager.switchServer(key, url)) {
                    GtcLogUtil.error(H2a8295d5._se_v1("").intern() + url + H2a8295d5._se_v1("").intern() + ServerManager.getServer(key));
                } else {
                    throw e;
                }
            }
        }
    }

    /**
     * Returns at once. On success the callback, if given, gets the result; any failure is only
     * logged and the callback is not called.
     */
    public static void fetchConfigAsync(final String pFetchType, final ConfigCallback callback) {
        ScheduleQueue.getInstance().addSchedule(new Runnable() {
            @Override
            public void run() {
                try {
                    String fRet = fetchConfig(pFetchType);
                    if (callback != null) {
                        callback.onResult(fRet);
                    }
                } catch (Throwable e) {
                    GtcLogUtil.error(H2a8295d5._se_v1("").intern() + e.getMessage());
                }
            }
        });
    }
}
