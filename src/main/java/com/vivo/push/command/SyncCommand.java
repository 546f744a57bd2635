/*
 * Defines command type 9 with nothing beyond BaseCommand2's fields: encode and decode only
 * delegate to the parent, and toString returns a fixed decoded label.
 */
package com.vivo.push.command;

import apkmanager.stringen.v1.StringDecoder;

import com.vivo.push.PacketStream;

public final class SyncCommand extends BaseCommand2 {
    public SyncCommand() {
        super(9);
    }

    @Override
    public final void encode(PacketStream stream) {
        super.encode(stream);
    }

    @Override
    public final void decode(PacketStream stream) {
        super.decode(stream);
    }

    @Override
    public final String toString() {
        String str = StringDecoder.decode("").intern();
        return str;
    }
}
