/*
 * Defines a type-0 command with no payload; encode and decode leave the stream unchanged and
 * toString returns a fixed decoded label.
 */
package com.vivo.push.command;

import apkmanager.stringen.v1.StringDecoder;

import com.vivo.push.Command;
import com.vivo.push.PacketStream;

public final class NoopCommand extends Command {
    public NoopCommand() {
        super(0);
    }

    @Override
    public final void encode(PacketStream stream) {
    }

    @Override
    public final void decode(PacketStream stream) {
    }

    @Override
    public final String toString() {
        return StringDecoder.decode("").intern();
    }
}
