/*
 * Command of type 2012 that carries a string map of parameters and a long request id. setParams
 * stores a copy of the caller's map, and writeTo and readFrom move both values through the
 * PacketStream. logParams writes a debug line built from the request id and one parameter value.
 */
package com.vivo.push.command;

import android.text.TextUtils;

import apkmanager.stringen.v1.StringDecoder;

import com.vivo.push.Command;
import com.vivo.push.PacketStream;
import com.vivo.push.util.LogUtil;

import java.util.HashMap;
import java.util.Map;

public final class MapCommand extends Command {
    private HashMap<String, String> params;
    private long requestId;

    public MapCommand() {
        super(2012);
    }

    public MapCommand(long requestId) {
        this();
        this.requestId = requestId;
    }

    public final void setParams(Map<String, String> params) {
        // Copying means later changes to the caller's map do not reach this command; passing null
        // clears the parameters.
        this.params = params == null ? null : new HashMap<>(params);
    }

    @Override // com.vivo.push.Command
    public final void writeTo(PacketStream packetStream) {
        packetStream.put(StringDecoder._se_v1("").intern(), this.params);
        packetStream.put(StringDecoder._se_v1("").intern(), this.requestId);
    }

    public final void logParams() {
        String message;
        String decode = StringDecoder._se_v1("").intern();
        HashMap<String, String> hashMap = this.params;
        // With no parameters, the log line is a fixed message instead of the request id and value.
        if (hashMap == null) {
            message = StringDecoder._se_v1("").intern();
        } else {
            StringBuilder sb = new StringBuilder(StringDecoder._se_v1("").intern());
            sb.append(this.requestId);
            sb.append(StringDecoder._se_v1("").intern());
            String value = this.params.get(StringDecoder._se_v1("").intern());
            // fall back to a second key when the first one has no value
            if (TextUtils.isEmpty(value)) {
                value = hashMap.get(StringDecoder._se_v1("").intern());
            }
            // If both lookups miss, StringBuilder appends the text null.
            sb.append(value);
            message = sb.toString();
        }
        LogUtil.d(decode, message);
    }

    @Override // com.vivo.push.Command
    public final void readFrom(PacketStream packetStream) {
        // The serialized value is cast to HashMap, so a stream entry of another type fails here
        // with a ClassCastException.
        this.params = (HashMap) packetStream.getSerializable(StringDecoder._se_v1("").intern());
        // Defaulting to the current requestId keeps the constructor's value when the entry is
        // missing.
        this.requestId = packetStream.getLong(StringDecoder._se_v1("").intern(), this.requestId);
    }

    @Override
    public final String toString() {
        return StringDecoder._se_v1("").intern() + this.requestId + StringDecoder._se_v1("").intern();
    }
}
