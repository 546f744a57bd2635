/*
 * Runs one HTTPS request that writes a body taken from the task's query options, then reads the
 * reply into a GrsResponse. Control flows in a fixed order: open the connection, set a header and
 * the method, connect, write and close the body, and only then read the status, body and headers.
 * On success the response holds status, headers and body; an IOException at any step becomes a
 * response carrying that exception. Both outcomes are stamped with URL, retry count and wall-clock
 * times, passed to the callback if set, and returned. If no connection opens, null is returned
 * without a callback.
 */
package com.huawei.hms.framework.network.grs.request;

import android.content.Context;
import android.os.SystemClock;

import apkmanager.stringen.v1.StringDecoder;

import com.huawei.hms.framework.common.IoUtils;
import com.huawei.hms.framework.common.Logger;
import com.huawei.hms.framework.network.grs.GrsBaseInfo;
import com.huawei.hms.framework.network.grs.cache.GrsQueryOptions;
import com.huawei.hms.framework.network.grs.connection.HttpsConnector;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import javax.net.ssl.HttpsURLConnection;

public class PostRequestTask extends BaseRequestTask implements Callable<GrsResponse> {
    private static final String TAG = "";

    public PostRequestTask(String url, int retryTimes, ResultCallback callback, Context context, String grsParasKey,
                           GrsBaseInfo baseInfo, GrsQueryOptions options) {
        // Unlike a task built with null options, this one needs options, because call reads the
        // request body from them.
        super(url, retryTimes, callback, context, grsParasKey, baseInfo, options);
    }

    @Override
    public GrsResponse call() {
        Logger.i(TAG, StringDecoder._se_v1("").intern());

        long startRealtime = SystemClock.elapsedRealtime();
        // Initialised so the catch path, which also reaches the stamping code, sees an assigned
        // value.
        long startTime = 0;
        long endTime;

        try {
            startTime = System.currentTimeMillis();

            HttpsURLConnection connection = HttpsConnector.openHttpsConnection(getUrl(), getContext(),
                    getServiceName());
            if (connection == null) {
                Logger.w(TAG, StringDecoder._se_v1("").intern());
                return null;
            }
            // Request properties and the method must be set before connect; HttpURLConnection
            // rejects them once connected.
            connection.setRequestProperty(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
            connection.setRequestMethod(StringDecoder._se_v1("").intern());
            // Output must be enabled before getOutputStream is called, or that call fails.
            connection.setDoOutput(true);
            connection.setDoInput(true);
            connection.connect();

            OutputStream out = connection.getOutputStream();
            // The body is the options string stored under a fixed key, with an empty string as the
            // fallback, so an empty body is sent in that case.
            String grsParas = getGrsQueryOptions().getString(StringDecoder._se_v1("").intern(), "");
            // An unsupported charset name throws UnsupportedEncodingException, an IOException, so
            // it is handled by the catch below.
            out.write(grsParas.getBytes(StringDecoder._se_v1("").intern()));
            // Closing the stream finishes the body before getResponseCode waits for the reply.
            out.close();

            int resultCode = connection.getResponseCode();

            byte[] body = null;
            // Only a 200 status reads the body; any other code leaves it null until it is replaced
            // by an empty array.
            if (resultCode == HttpURLConnection.HTTP_OK) {
                InputStream is = null;
                try {
                    is = connection.getInputStream();
                    body = IoUtils.toByteArray(is);
                } finally {
                    // Closed even on a read failure; the exception still reaches the outer catch.
                    IoUtils.closeSecure(is);
                }
            }

            // Headers are read before disconnect releases the connection.
            Map<String, List<String>> headers = connection.getHeaderFields();
            connection.disconnect();

            long responseTime = SystemClock.elapsedRealtime() - startRealtime;
            endTime = System.currentTimeMillis();
            if (body == null) {
                body = new byte[0];
            }
            response = new GrsResponse(resultCode, headers, body, responseTime);
        } catch (IOException e1) {
            long responseTime = SystemClock.elapsedRealtime() - startRealtime;
            endTime = System.currentTimeMillis();
            Logger.w(TAG, StringDecoder._se_v1("").intern(), e1);
            // The failed response keeps the exception and the time spent up to the failure.
            response = new GrsResponse(e1, responseTime);
        }

        // Start time is stored through setTtl and end time through setRequestTime, on success and
        // failure alike.
        response.setUrl(getUrl());
        response.setRetryCount(getRetryCount());
        response.setTtl(startTime);
        response.setRequestTime(endTime);
        if (getCallback() != null) {
            getCallback().onResponse(response);
        }
        return response;
    }
}
