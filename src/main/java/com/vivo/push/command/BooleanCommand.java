/*
 * Defines a type-0 command exposing an enabled flag; encode and decode are empty, so the flag is
 * never written to or read from the stream and keeps its default false.
 */
package com.vivo.push.command;

import apkmanager.stringen.v1.StringDecoder;

import com.vivo.push.Command;
import com.vivo.push.PacketStream;

public final class BooleanCommand extends Command {
    private boolean enabled;

    protected BooleanCommand() {
        super(0);
    }

    @Override
    public final void encode(PacketStream stream) {
    }

    @Override
    public final void decode(PacketStream stream) {
    }

    public final boolean isEnabled() { return this.enabled; }

    @Override
    public final String toString() {
        String str = StringDecoder.decode("").intern();
        return str;
    }
}
