/*
 * Builds a string map from a message id and, when one is known, the app's id. It wraps that map in
 * a MapCommand keyed by the event code and hands it to the push center to send.
 */
package com.vivo.push.util;

import android.content.Context;
import android.text.TextUtils;

import apkmanager.stringen.v1.StringDecoder;

import com.vivo.push.PushCenter;
import com.vivo.push.command.MapCommand;

import java.util.HashMap;

/** Reports an event of a message to the push host: a MapCommand whose request id is the event code. */
public final class StatsReporter {
    private StatsReporter() {
    }

    public static void report(Context context, long messageId, long code) {
        HashMap<String, String> params = new HashMap<>();
        params.put(StringDecoder._se_v1("").intern(), String.valueOf(messageId));
        String appId = PackageUtil.getAppId(context, context.getPackageName());
        // An empty or missing app id is left out of the map rather than sent as a blank value.
        if (!TextUtils.isEmpty(appId)) {
            params.put(StringDecoder._se_v1("").intern(), appId);
        }
        report(code, params);
    }

    public static void report(long code, HashMap<String, String> params) {
        MapCommand command = new MapCommand(code);
        command.setParams(params);
        PushCenter.getInstance().sendCommand(command);
    }
}
