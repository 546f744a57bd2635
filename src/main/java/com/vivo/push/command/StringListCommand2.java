/*
 * Command whose type is chosen by the caller and that adds two string lists, items and extras, to
 * BaseCommand2's content and code. Both lists stay null until readFrom sets them, and writeTo
 * stores them after the parent's fields.
 */
package com.vivo.push.command;

import apkmanager.stringen.v1.StringDecoder;

import com.vivo.push.PacketStream;

import java.util.ArrayList;
import java.util.List;

public final class StringListCommand2 extends BaseCommand2 {
    private ArrayList<String> extras;
    private ArrayList<String> items;

    public StringListCommand2(int type) {
        super(type);
        this.items = null;
        this.extras = null;
    }

    @Override // com.vivo.push.command.BaseCommand2, com.vivo.push.Command
    public final void writeTo(PacketStream packetStream) {
        super.writeTo(packetStream);
        packetStream.put(StringDecoder._se_v1("").intern(), this.items);
        packetStream.put(StringDecoder._se_v1("").intern(), this.extras);
    }

    /**
     * Returns the list held by this command itself, so the caller shares it with the command.
     */
    public final ArrayList<String> getItems() {
        return this.items;
    }

    @Override // com.vivo.push.command.BaseCommand2, com.vivo.push.Command
    public final void readFrom(PacketStream packetStream) {
        super.readFrom(packetStream);
        this.items = packetStream.getStringArrayList(StringDecoder._se_v1("").intern());
        this.extras = packetStream.getStringArrayList(StringDecoder._se_v1("").intern());
    }

    /**
     * Exposed as a List, but the object is the same ArrayList held in extras.
     */
    public final List<String> getExtras() {
        return this.extras;
    }

    @Override // com.vivo.push.command.BaseCommand2
    public final String toString() {
        return StringDecoder._se_v1("").intern();
    }
}
