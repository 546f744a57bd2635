/*
 * Handles a feedback command. When the type field holds the expected value, it reads a client id,
 * three strings and a long. If that client id equals PushConfig.clientId, a FeedbackCmdMessage is
 * dispatched through ClientNotifier in a bundle tagged 10010. Whether or not the ids match, the
 * same fields are broadcast on an intent from ClientNotifier.createIntent, tagged 10006.
 */
package com.igexin.push.core.actions;

import android.content.Intent;
import android.os.Bundle;

import apkmanager.stringen.v1.StringDecoder;

import com.igexin.log.Logger2;
import com.igexin.push.core.ClientNotifier;
import com.igexin.push.core.PushConfig;
import com.igexin.sdk.message.FeedbackCmdMessage;

import org.json.JSONObject;

public final class FeedbackAction extends ActionHandler {
    @Override
    public final boolean execute(Object obj, JSONObject jSONObject) {
        String decode = StringDecoder._se_v1("").intern();
        String decode2 = StringDecoder._se_v1("").intern();
        String decode3 = StringDecoder._se_v1("").intern();
        String decode4 = StringDecoder._se_v1("").intern();
        String decode5 = StringDecoder._se_v1("").intern();
        String decode6 = StringDecoder._se_v1("").intern();
        try {
            // All five fields are read before anything is sent, so a missing one throws into the
            // empty catch, and neither the dispatch nor the broadcast happens.
            if (jSONObject.has(decode6) && jSONObject.getString(decode6).equals(StringDecoder._se_v1("").intern())) {
                String string = jSONObject.getString(decode5);
                String string2 = jSONObject.getString(decode4);
                String string3 = jSONObject.getString(decode3);
                String string4 = jSONObject.getString(decode2);
                long j = jSONObject.getLong(decode);
                Logger2.log(StringDecoder._se_v1("").intern() + string + StringDecoder._se_v1("").intern() + string2 + StringDecoder._se_v1("").intern() + string3);
                ClientNotifier connectionManager = ClientNotifier.getInstance();
                // A null PushConfig.clientId skips the local dispatch but not the broadcast.
                if (PushConfig.clientId != null && PushConfig.clientId.equals(string)) {
                    Bundle bundle = new Bundle();
                    // The key that carried the type string is reused here to carry an int code.
                    bundle.putInt(decode6, 10010);
                    bundle.putSerializable(StringDecoder._se_v1("").intern(), new FeedbackCmdMessage(string2, string3, string4, j, 10006));
                    connectionManager.dispatch(bundle);
                }
                Intent createIntent = ClientNotifier.createIntent();
                Bundle bundle2 = new Bundle();
                bundle2.putInt(decode6, 10006);
                bundle2.putString(decode5, string);
                bundle2.putString(decode4, string2);
                bundle2.putString(decode3, string3);
                bundle2.putString(decode2, string4);
                bundle2.putLong(decode, j);
                createIntent.putExtras(bundle2);
                PushConfig.appContext.sendBroadcast(createIntent);
            }
        } catch (Exception e) {
        }
        return true;
    }
}
