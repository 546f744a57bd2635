/*
 * Applies a client-id message. When the type field holds the expected value, the new id is stored
 * through StorageManager, and device info is uploaded through PushCommandDispatcher only if
 * PushConfig already holds a pending client id. Every exception is swallowed without logging, and
 * true is always returned.
 */
package com.igexin.push.core.actions;

import apkmanager.stringen.v1.StringDecoder;

import com.igexin.push.core.PushConfig;
import com.igexin.push.core.command.PushCommandDispatcher;
import com.igexin.push.core.storage.StorageManager;

import org.json.JSONObject;

public final class ClientIdAction extends ActionHandler {
    private static final String logTag = "";

    @Override
    public final boolean execute(Object obj, JSONObject jSONObject) {
        String decode = StringDecoder._se_v1("").intern();
        try {
            if (jSONObject.has(decode) && jSONObject.getString(decode).equals(StringDecoder._se_v1("").intern())) {
                StorageManager.getInstance().updateClientId(jSONObject.getString(StringDecoder._se_v1("").intern()));
                if (PushConfig.pendingClientId != null) {
                    PushCommandDispatcher.getInstance().uploadDeviceInfo();
                }
                String pendingClientId = PushConfig.pendingClientId;
            }
        } catch (Exception e) {
        }
        return true;
    }
}
