/*
 * Command of type 20 that adds its own timestamp and an int count to AbstractIdCommand's message
 * id and timestamp. The parent's timestamp field is private, so this class keeps a second one,
 * read with getTimestamp2, while getTimestamp still returns the parent's.
 */
package com.vivo.push.command;

import apkmanager.stringen.v1.StringDecoder;

import com.vivo.push.PacketStream;

public final class TimestampCommand extends AbstractIdCommand {
    private int count;
    private long timestamp;

    public TimestampCommand() {
        super(20);
        // -1 marks this timestamp as unset, and getTimestampString turns it into null.
        this.timestamp = -1L;
    }

    @Override // com.vivo.push.command.AbstractIdCommand, com.vivo.push.command.BaseCommand2, com.vivo.push.Command
    public final void writeTo(PacketStream packetStream) {
        super.writeTo(packetStream);
        packetStream.put(StringDecoder._se_v1("").intern(), this.timestamp);
        packetStream.put(StringDecoder._se_v1("").intern(), this.count);
    }

    public final long getTimestamp2() {
        return this.timestamp;
    }

    @Override // com.vivo.push.command.AbstractIdCommand, com.vivo.push.command.BaseCommand2, com.vivo.push.Command
    public final void readFrom(PacketStream packetStream) {
        super.readFrom(packetStream);
        // The default is the current value, so a missing entry keeps the constructor's -1.
        this.timestamp = packetStream.getLong(StringDecoder._se_v1("").intern(), this.timestamp);
        this.count = packetStream.getInt(StringDecoder._se_v1("").intern(), 0);
    }

    public final String getTimestampString() {
        long value = this.timestamp;
        // For example, 1500 gives the text 1500, while -1 gives null.
        if (value != -1) {
            return String.valueOf(value);
        }
        return null;
    }

    @Override // com.vivo.push.command.AbstractIdCommand, com.vivo.push.command.BaseCommand2
    public final String toString() {
        return StringDecoder._se_v1("").intern();
    }
}
