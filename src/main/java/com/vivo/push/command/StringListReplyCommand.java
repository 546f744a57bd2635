/*
 * Defines command type 8, carrying a list of names after BaseCommand2's fields; encode and decode
 * keep the parent-first order, and getNames returns the stored list itself, not a copy.
 */
package com.vivo.push.command;

import apkmanager.stringen.v1.StringDecoder;

import com.vivo.push.PacketStream;

import java.util.ArrayList;

public final class StringListReplyCommand extends BaseCommand2 {
    private ArrayList<String> names;

    public StringListReplyCommand() {
        super(8);
    }

    @Override
    public final void encode(PacketStream stream) {
        super.encode(stream);
        ArrayList<String> names = this.names;
        String name = StringDecoder.decode("").intern();
        stream.putStringArrayList(name, names);
    }

    public final ArrayList<String> getNames() {
        return this.names;
    }

    @Override
    public final void decode(PacketStream stream) {
        super.decode(stream);
        String name = StringDecoder.decode("").intern();
        // names stays null until decode runs, since neither the constructor nor any setter assigns
        // it.
        this.names = stream.getStringArrayList(name);
    }

    @Override
    public final String toString() {
        return StringDecoder.decode("").intern();
    }
}
