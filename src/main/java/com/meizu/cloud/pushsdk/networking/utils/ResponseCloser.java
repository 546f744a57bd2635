/*
 * Closes the body source of a finished response unless the request wants a raw response; null
 * responses, bodies or sources are skipped.
 */
package com.meizu.cloud.pushsdk.networking.utils;

import android.net.TrafficStats;

import apkmanager.stringen.v1.StringDecoder;

import com.meizu.cloud.pushsdk.networking.common.NetworkLogger;
import com.meizu.cloud.pushsdk.networking.common.Request;
import com.meizu.cloud.pushsdk.networking.common.ResponseType;
import com.meizu.cloud.pushsdk.networking.http.Response;
import com.meizu.cloud.pushsdk.util.MinSdkChecker;

public final class ResponseCloser {
	public static void closeResponseBody(Response response, Request request) {
		// The body stays open for raw responses
		if (request.getResponseType() != ResponseType.RAW_RESPONSE) {
			if (response != null && response.body() != null && response.body().source() != null) {
				try {
					// Close failures are logged, not thrown. The thread stats tag is cleared in
					// finally after any close attempt when
					// MinSdkChecker.isSupportNotificationChannel() is true.
					response.body().source().close();
				} catch (Exception e) {
					NetworkLogger.log(StringDecoder.decode("").intern());
				} finally {
					if(MinSdkChecker.isSupportNotificationChannel()) {
						TrafficStats.clearThreadStatsTag();
					}
				}
			}
		}
	}
}
