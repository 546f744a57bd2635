/*
 * Carries one string under command type 2008, putting it into a PacketStream on write and taking
 * it back on read under one fixed key.
 */
package com.vivo.push.command;

import apkmanager.stringen.v1.H2a8295d5;

import com.vivo.push.Command;
import com.vivo.push.PacketStream;

public final class StringCommand extends Command {

    /**
     * Stays null after the no-argument constructor until read fills it.
     */
    private String value;

    public StringCommand() {
        super(2008);
    }

    public StringCommand(String str) {
        super(2008);
        this.value = str;
    }

    @Override // com.vivo.push.Command
    public final void write(PacketStream packetStream) {
        String str = this.value;
        packetStream.putString(H2a8295d5._se_v1("").intern(), str);
    }

    @Override // com.vivo.push.Command
    public final void read(PacketStream packetStream) {
        this.value = packetStream.getString(H2a8295d5._se_v1("").intern());
    }

    public final String toString() {
        return H2a8295d5._se_v1("").intern();
    }
}
