/*
 * Carries three strings, key, value and label, after BaseCommand2's fields, under a type the
 * caller chooses. encode writes them in that order after the parent's fields, and decode reads
 * them back in the same order. getKey and getLabel expose two of them; value has no getter.
 */
package com.vivo.push.command;

import apkmanager.stringen.v1.StringDecoder;

import com.vivo.push.PacketStream;

public final class TripleStringCommand extends BaseCommand2 {
    private String key;
    private String value;
    private String label;

    /**
     * Unlike the other commands, the type comes from the caller rather than a constant.
     */
    public TripleStringCommand(int i) {
        super(i);
    }

    @Override
    public final void encode(PacketStream stream) {
        super.encode(stream);
        // This local key shadows the field, so the field must be read as this.key.
        String key = StringDecoder.decode("").intern();
        String val = this.key;
        stream.putString(key, val);

        val = this.value;
        key = StringDecoder.decode("").intern();
        stream.putString(key, val);

        val = this.label;
        stream.putString(StringDecoder.decode("").intern(), val);
    }

    public final String getKey() {
        return this.key;
    }

    @Override
    public final void decode(PacketStream stream) {
        super.decode(stream);
        String key = StringDecoder.decode("").intern();
        this.key = stream.getString(key);

        key = StringDecoder.decode("").intern();
        this.value = stream.getString(key);

        key = StringDecoder.decode("").intern();
        this.label = stream.getString(key);
    }

    public final String getLabel() {
        return this.label;
    }

    @Override
    public final String toString() {
        return StringDecoder.decode("").intern();
    }
}
