/*
 * Defines command type 2013 carrying a single token string, written and read under one decoded
 * key.
 */
package com.vivo.push.command;

import apkmanager.stringen.v1.StringDecoder;

import com.vivo.push.Command;
import com.vivo.push.PacketStream;

public final class TokenCommand extends Command {
    private String token;

    public TokenCommand() {
        super(2013);
    }

    /**
     * Chains to the no-argument constructor so the type is set before the token is stored.
     */
    public TokenCommand(String str) {
        this();
        this.token = str;
    }

    @Override
    public final void encode(PacketStream stream) {
        String key = StringDecoder.decode("").intern();
        String val = this.token;
        stream.putString(key, val);
    }

    @Override
    public final void decode(PacketStream stream) {
        String key = StringDecoder.decode("").intern();
        // decode overwrites any token passed to the constructor.
        this.token = stream.getString(key);
    }
}
