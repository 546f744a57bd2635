/*
 * Holds the one HTTP client shared by the network classes, built once when the class is first
 * loaded. It carries a logging interceptor and an interceptor that stops requests while the device
 * has no network.
 */
package com.getui.gtc.net;

import apkmanager.stringen.v1.H2a8295d5;

import com.getui.gtc.base.GtcProvider;
import com.getui.gtc.base.http.GtHttpClient;
import com.getui.gtc.base.http.Interceptor;
import com.getui.gtc.base.http.LoggerInterceptor;
import com.getui.gtc.base.http.Response;
import com.getui.gtc.base.util.NetworkUtil;
import com.getui.gtc.log.GtcLogUtil;

import java.io.IOException;

public final class HttpClientHolder {
    public static GtHttpClient httpClient = new GtHttpClient.Builder()
            .addInterceptor(new LoggerInterceptor(GtcLogUtil.InstanceHolder.getInstance().logger))
            .addInterceptor(new Interceptor() {
                @Override
                public final Response intercept(Chain chain) throws IOException {
                    if (!NetworkUtil.isNetWorkAvailable(GtcProvider.context())) {
                        // Thrown as an IllegalStateException rather than an IOException, so the
                        // callers' server-switching retry is not triggered when there is no
                        // network.
                        throw new IllegalStateException(H2a8295d5._se_v1("").intern());
                    }
                    return chain.proceed(chain.request());
                }
            })
            .build();
}
