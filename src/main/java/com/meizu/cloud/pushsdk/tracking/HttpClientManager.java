/*
 * Holds one process-wide Tracker built on a DefaultEmitter, plus a receiver that tells it when the
 * network returns, if it was created through getInstanceWithCallback. Both getters build the
 * shared instance lazily under a lock on the class, so whichever runs first fixes the emitter's
 * callback and security inspector, and later arguments are ignored. getInstanceAndRefresh can also
 * swap in a fresh Subject built from the context.
 */
package com.meizu.cloud.pushsdk.tracking;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import apkmanager.stringen.v1.StringDecoder;

import com.meizu.cloud.pushinternal.DebugLogger;
import com.meizu.cloud.pushsdk.networking.http.HttpCallback;
import com.meizu.cloud.pushsdk.tracking.emitter.Emitter;
import com.meizu.cloud.pushsdk.tracking.emitter.RequestOption;
import com.meizu.cloud.pushsdk.tracking.emitter.SecurityInspector;
import com.meizu.cloud.pushsdk.tracking.emitter.impl.DefaultEmitter;
import com.meizu.cloud.pushsdk.tracking.tracker.Subject;
import com.meizu.cloud.pushsdk.tracking.tracker.Tracker;
import com.meizu.cloud.pushsdk.tracking.tracker.impl.DefaultTracker;
import com.meizu.cloud.pushsdk.tracking.utils.LogLevel;
import com.meizu.cloud.pushsdk.tracking.utils.Logger;
import com.meizu.cloud.pushsdk.util.NetworkUtils;
import com.meizu.cloud.pushsdk.util.MzSystemUtils;

public class HttpClientManager {
	private static Tracker instance;
	/**
	 * Non-null once registered, which stops a second receiver from being added.
	 */
	private static BroadcastReceiver networkReceiver;

	public static Tracker getInstanceWithCallback(final Context context, HttpCallback httpCallback, SecurityInspector securityInspector) {
		if (instance == null) {
			synchronized (HttpClientManager.class) {
				if (instance == null) {
					Emitter defaultClient = createBaseClient(context, httpCallback, securityInspector);
					Subject configuration = null;
					instance = buildClient(defaultClient, configuration, context);
					// Only this path registers the receiver, so an instance first made by
					// getInstanceAndRefresh has none.
					registerNetworkReceiver(context, instance);
				}
			}
		}
		return instance;
	}

	public static Tracker getInstanceAndRefresh(Context context, boolean refresh) {
		if (instance == null) {
			synchronized (HttpClientManager.class) {
				if (instance == null) {
					Emitter defaultClient = createBaseClient(context, null, null);
					Subject configuration = null;
					instance = buildClient(defaultClient, configuration, context);
				}
			}
		}
		DebugLogger.i(StringDecoder.decode("").intern(), StringDecoder.decode("").intern() + refresh);
		// Rebuilds the Subject on every call that passes true, even right after creation.
		if (refresh) {
			Subject configuration = buildConfig(context);
			instance.setSubject(configuration);
		}
		return instance;
	}

	private static Tracker buildClient(Emitter client, Subject configuration, final Context context) {
		// The tracker starts with no Subject, VERBOSE logging, base64 off and four threads.
		return new DefaultTracker(new Tracker.Builder(client, StringDecoder.decode("").intern(), context.getPackageCodePath(), context, DefaultTracker.class)
				.level(LogLevel.VERBOSE)
				.base64(false)
				.subject(configuration)
				.threadCount(4));
	}

	private static Subject buildConfig(Context context) {
		Subject configuration = new Subject.Builder()
				.context(context)
				.build();
		return configuration;
	}

	private static String getRegionHost() {
		// The host depends on MzSystemUtils.isOverseas(); the composed label is only logged.
		String host = MzSystemUtils.isOverseas() ? StringDecoder.decode("").intern() : StringDecoder.decode("").intern();
		String moduleName = StringDecoder.decode("").intern() + host;
		DebugLogger.e(StringDecoder.decode("").intern(), moduleName);
		return host;
	}

	private static void registerNetworkReceiver(final Context context, final Tracker client) {
		if(networkReceiver != null)
			return;
		networkReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context mContext, Intent intent) {
				// Broadcasts that arrive while offline are ignored, and only an online state
				// triggers the tracker's onNetworkAvailable.
				if(NetworkUtils.isOnline(mContext)) {
					Object [] objects = {StringDecoder.decode("").intern()};
					Logger.log(StringDecoder.decode("").intern(), StringDecoder.decode("").intern(), objects);
					client.onNetworkAvailable();
				}
			}
		};
		IntentFilter intentFilter = new IntentFilter(StringDecoder.decode("").intern());
		// The receiver is registered on the context passed to the first call that creates the
		// instance.
		context.registerReceiver(networkReceiver, intentFilter);
	}

	private static Emitter createBaseClient(final Context context, HttpCallback callback, SecurityInspector securityInspector) {
		int version = 1;
		// The emitter uses version 1, the DEFAULT request option and its value, and two retries,
		// and it may get a null callback and inspector.
		Emitter baseClient = new DefaultEmitter(
				new Emitter.Builder(getRegionHost(), context, DefaultEmitter.class)
						.securityInspector(securityInspector).httpCallback(callback)
						.version(version).option(RequestOption.DEFAULT)
						.optionValue(RequestOption.DEFAULT.getValue()).retryCount(2));
		return baseClient;
	}

}
