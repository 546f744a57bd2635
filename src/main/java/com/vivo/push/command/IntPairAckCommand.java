/*
 * Defines command type 2016, adding two ints, major and minor, to BaseCommand2's fields. encode
 * writes the parent's fields first and then both ints; decode reads them in that same order.
 */
package com.vivo.push.command;

import apkmanager.stringen.v1.StringDecoder;

import com.vivo.push.PacketStream;

public final class IntPairAckCommand extends BaseCommand2 {
    private int major = -1;
    private int minor = -1;

    public IntPairAckCommand() {
        super(2016);
    }

    @Override
    public final void encode(PacketStream stream) {
        super.encode(stream);
        String key = StringDecoder.decode("").intern();
        stream.putInt(key, this.major);

        key = StringDecoder.decode("").intern();
        stream.putInt(key, this.minor);
    }

    public final int getMajor() {
        return this.major;
    }

    @Override
    public final void decode(PacketStream stream) {
        super.decode(stream);
        String key = StringDecoder.decode("").intern();
        // An absent key decodes to 1, while a fresh instance holds -1, so decoding an empty stream
        // gives 1 and 1.
        this.major = stream.getInt(key, 1);

        key = StringDecoder.decode("").intern();
        this.minor = stream.getInt(key, 1);
    }

    public final int getMinor() {
        return this.minor;
    }
}
