/*
 * Extends the base content-and-code command with a message id string and a timestamp long. writeTo
 * appends them after the parent's fields, and readFrom reads them back after the parent's, so
 * subclasses that call super get all four values first.
 */
package com.vivo.push.command;

import apkmanager.stringen.v1.StringDecoder;

import com.vivo.push.PacketStream;

public abstract class AbstractIdCommand extends BaseCommand2 {
    private String messageId;
    private long timestamp;

    public AbstractIdCommand(int type) {
        super(type);
    }

    @Override // com.vivo.push.command.BaseCommand2, com.vivo.push.Command
    public void writeTo(PacketStream packetStream) {
        super.writeTo(packetStream);
        packetStream.put(StringDecoder._se_v1("").intern(), this.messageId);
        packetStream.put(StringDecoder._se_v1("").intern(), this.timestamp);
    }

    @Override // com.vivo.push.command.BaseCommand2, com.vivo.push.Command
    public void readFrom(PacketStream packetStream) {
        super.readFrom(packetStream);
        this.messageId = packetStream.getString(StringDecoder._se_v1("").intern());
        // A missing timestamp entry reads as -1, which subclasses then see through getTimestamp().
        this.timestamp = packetStream.getLong(StringDecoder._se_v1("").intern(), -1L);
    }

    public final long getTimestamp() {
        return this.timestamp;
    }

    public final String getMessageId() {
        return this.messageId;
    }
}
