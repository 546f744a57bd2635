/*
 * Acknowledgement command of type 6 that carries only the content and code of BaseCommand2; its
 * writeTo and readFrom just delegate to the parent.
 */
package com.vivo.push.command;

import apkmanager.stringen.v1.StringDecoder;

import com.vivo.push.PacketStream;

public final class AckCommand2 extends BaseCommand2 {
    public AckCommand2() {
        super(6);
    }

    @Override // com.vivo.push.command.BaseCommand2, com.vivo.push.Command
    public final void writeTo(PacketStream packetStream) {
        super.writeTo(packetStream);
    }

    @Override // com.vivo.push.command.BaseCommand2, com.vivo.push.Command
    public final void readFrom(PacketStream packetStream) {
        super.readFrom(packetStream);
    }

    @Override // com.vivo.push.command.BaseCommand2
    public final String toString() {
        // Returns a constant decoded string that includes no field values.
        return StringDecoder._se_v1("").intern();
    }
}
