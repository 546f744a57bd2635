/*
 * Defines command type 12, adding a width and a height to BaseCommand2's fields; the parent
 * encodes and decodes first, then the two ints follow in a fixed order.
 */
package com.vivo.push.command;

import apkmanager.stringen.v1.StringDecoder;

import com.vivo.push.PacketStream;

public final class IntPairCommand extends BaseCommand2 {
    private int width = -1;
    private int height = -1;

    public IntPairCommand() {
        super(12);
    }

    @Override
    public final void encode(PacketStream stream) {
        super.encode(stream);
        String key = StringDecoder.decode("").intern();
        stream.putInt(key, this.width);

        key = StringDecoder.decode("").intern();
        stream.putInt(key, this.height);
    }

    public final int getWidth() {
        return this.width;
    }

    @Override
    public final void decode(PacketStream stream) {
        super.decode(stream);
        String key = StringDecoder.decode("").intern();
        // The current value is the default, so a missing key leaves -1 on a fresh instance, or the
        // earlier value on a reused one.
        this.width = stream.getInt(key, this.width);

        key = StringDecoder.decode("").intern();
        this.height = stream.getInt(key, this.height);
    }

    public final int getHeight() {
        return this.height;
    }

    @Override
    public final String toString() {
        return StringDecoder.decode("").intern();
    }
}
