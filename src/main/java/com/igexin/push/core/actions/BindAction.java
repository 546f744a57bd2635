/*
 * Handles a bind command given as JSON. When the type field holds the expected value, two string
 * fields are passed to ClientNotifier.bind. The whole message is logged first, and true is always
 * returned.
 */
package com.igexin.push.core.actions;

import apkmanager.stringen.v1.StringDecoder;

import com.igexin.log.Logger2;
import com.igexin.push.config.SdkConfig;
import com.igexin.push.core.ClientNotifier;

import org.json.JSONObject;

public final class BindAction extends ActionHandler {
    private static final String logTag = SdkConfig.tag + StringDecoder._se_v1("").intern();

    @Override
    public final boolean execute(Object obj, JSONObject jSONObject) {
        String decode = StringDecoder._se_v1("").intern();
        Logger2.log(logTag + StringDecoder._se_v1("").intern() + jSONObject);
        try {
            // Only the type key is checked with has; getString on either of the other two keys
            // throws if that key is absent, which lands in the catch and is logged.
            if (jSONObject.has(decode) && jSONObject.getString(decode).equals(StringDecoder._se_v1("").intern())) {
                ClientNotifier.getInstance().bind(jSONObject.getString(StringDecoder._se_v1("").intern()), jSONObject.getString(StringDecoder._se_v1("").intern()));
            }
        } catch (Exception e) {
            Logger2.log(logTag + StringDecoder._se_v1("").intern() + e.toString());
        }
        return true;
    }
}
