/*
 * Extends BaseCommand with a list of strings; the reply flag selects type 2002 when true and 2003
 * when false. The list is written after the parent's fields and read back from the same position
 * on decode.
 */
package com.vivo.push.command;

import apkmanager.stringen.v1.StringDecoder;

import com.vivo.push.PacketStream;

import java.util.ArrayList;

public final class StringListCommand extends BaseCommand {
    private ArrayList<String> items;

    public StringListCommand(boolean reply, String target, ArrayList<String> list) {
        super(reply ? 2002 : 2003, target);
        // Only the reference is stored, so changes the caller makes to the list afterwards appear
        // in the next encode.
        this.items = list;
    }

    @Override
    public final void encode(PacketStream stream) {
        super.encode(stream);
        ArrayList<String> list = this.items;
        String key = StringDecoder.decode("").intern();
        stream.putStringArrayList(key, list);
    }

    @Override
    public final void decode(PacketStream stream) {
        super.decode(stream);
        String key = StringDecoder.decode("").intern();
        // decode replaces the stored reference with the list the stream returns.
        this.items = stream.getStringArrayList(key);
    }

    @Override
    public final String toString() {
        StringBuilder builder = new StringBuilder(StringDecoder.decode("").intern());
        String superStr = getDescription();
        return builder.append(superStr).toString();
    }
}
