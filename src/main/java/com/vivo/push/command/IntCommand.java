/*
 * Standalone command of type 2011 that carries a single int count under one decoded key and
 * reports itself as special through isSpecialCommand.
 */
package com.vivo.push.command;

import apkmanager.stringen.v1.StringDecoder;

import com.vivo.push.Command;
import com.vivo.push.PacketStream;

public final class IntCommand extends Command {
    private int count;

    public IntCommand() {
        super(2011);
        this.count = 0;
    }

    @Override // com.vivo.push.Command
    public final void writeTo(PacketStream packetStream) {
        packetStream.put(StringDecoder._se_v1("").intern(), this.count);
    }

    @Override // com.vivo.push.Command
    public final boolean isSpecialCommand() {
        return true;
    }

    public final int getCount() {
        return this.count;
    }

    @Override // com.vivo.push.Command
    public final void readFrom(PacketStream packetStream) {
        // Reads 0 when the count entry is absent, which matches the constructor's initial value.
        this.count = packetStream.getInt(StringDecoder._se_v1("").intern(), 0);
    }

    @Override
    public final String toString() {
        return StringDecoder._se_v1("").intern();
    }
}
