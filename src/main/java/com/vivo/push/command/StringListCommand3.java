/*
 * Extends BaseCommand with a list of strings. The boolean constructor flag picks command type 2004
 * when true and 2005 otherwise, and the list is written as a serializable value next to the base
 * fields.
 */
package com.vivo.push.command;

import apkmanager.stringen.v1.H2a8295d5;

import com.vivo.push.PacketStream;

import java.util.ArrayList;

public final class StringListCommand3 extends BaseCommand {

    private ArrayList<String> values;

    public StringListCommand3(boolean z, String str, ArrayList<String> arrayList) {
        super(z ? 2004 : 2005, str);
        this.values = arrayList;
    }

    @Override // com.vivo.push.command.BaseCommand
    public final void write(PacketStream packetStream) {
        // The base class adds its own fields before the list, and read mirrors this by calling
        // super.read before reading the list.
        super.write(packetStream);
        ArrayList<String> arrayList = this.values;
        packetStream.putSerializable(H2a8295d5._se_v1("").intern(), arrayList);
    }

    @Override // com.vivo.push.command.BaseCommand
    public final void read(PacketStream packetStream) {
        super.read(packetStream);
        this.values = packetStream.getStringArrayList(H2a8295d5._se_v1("").intern());
    }

    public final String toString() {
        return H2a8295d5._se_v1("").intern();
    }
}
