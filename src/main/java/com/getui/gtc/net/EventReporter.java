/*
 * Uploads a report string with a numeric kind to a report server, moving to another server after
 * I/O failures. Each attempt builds a JSON body holding a fixed field, the kind, the SDK version
 * and the encoded string. It sends the body through the shared client with an RSA crypto
 * interceptor and, once the call completes, confirms the server it used.
 */
package com.getui.gtc.net;

import apkmanager.stringen.v1.H2a8295d5;

import com.getui.gtc.base.http.MediaType;
import com.getui.gtc.base.http.Request;
import com.getui.gtc.base.http.RequestBody;
import com.getui.gtc.base.http.crypt.GtRASCryptoInterceptor;
import com.getui.gtc.base.util.io.IOUtils;
import com.getui.gtc.constants.BuildConstants;
import com.getui.gtc.log.GtcLogUtil;
import com.getui.gtc.server.ServerManager;

import java.io.IOException;

import org.json.JSONObject;

public final class EventReporter {
    public static void uploadLog(String dataPath, int kind) throws Exception {
        String logPrefix = H2a8295d5._se_v1("").intern();
        while (true) {
            String cacheKey = H2a8295d5._se_v1("").intern();
            String reportUrl = ServerManager.getServer(cacheKey);
            try {
                Request.Builder requestBuilder = new Request.Builder().url(String.format(H2a8295d5._se_v1("").intern(), reportUrl)).method(H2a8295d5._se_v1("").intern());

                MediaType jsonMediaType = MediaType.parse(H2a8295d5._se_v1("").intern());
                JSONObject pushData = new JSONObject();
                pushData.put(H2a8295d5._se_v1("").intern(), H2a8295d5._se_v1("").intern());
                pushData.put(H2a8295d5._se_v1("").intern(), String.valueOf(kind));
                pushData.put(H2a8295d5._se_v1("").intern(), BuildConstants.sdkVersion);
                // The bytes of dataPath, in the platform default charset, go through
                // IOUtils.encode with flag 0 and are turned back into text with the named charset
                // before being put in the body.
                pushData.put(H2a8295d5._se_v1("").intern(), new String(IOUtils.encode(dataPath.getBytes(), 0), H2a8295d5._se_v1("").intern()));
                Request request = requestBuilder.body(RequestBody.create(jsonMediaType, pushData.toString()))
                        .cryptInterceptor(new GtRASCryptoInterceptor(BuildConstants.rsaPublicKey, BuildConstants.rsaPrivateKey))
                        .tag(H2a8295d5._se_v1("").intern() + kind + H2a8295d5._se_v1("").intern()).build();
                GtcLogUtil.debug(logPrefix + kind + H2a8295d5._se_v1("").intern() + dataPath);
                // The response is neither read nor checked; any call that returns without throwing
                // counts as delivered.
                HttpClientHolder.httpClient.newCall(request).execute();
                // Runs only after the call has returned, with the URL this attempt used.
                ServerManager.confirmServer(cacheKey, reportUrl);
                return;
            } catch (Exception exception) {
                GtcLogUtil.warn(logPrefix + kind + H2a8295d5._se_v1("").intern() + exception.getMessage());
                // An IOException retries with the next server while switchServer allows it; every
                // other exception, including the offline check's IllegalStateException, is logged
                // and rethrown.
                if (exception instanceof IOException && ServerManager.switchServer(cacheKey, reportUrl)) {
                    GtcLogUtil.warn(logPrefix + kind + H2a8295d5._se_v1("").intern() + reportUrl + H2a8295d5._se_v1("").intern() + ServerManager.getServer(cacheKey));
                } else {
                    throw exception;
                }
            }
        }
    }
}
