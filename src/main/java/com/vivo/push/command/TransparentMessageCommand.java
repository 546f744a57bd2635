/*
 * Command of type 3 that carries an UnvarnishedMessage as JSON on top of AbstractIdCommand's
 * message id and timestamp. writeTo turns message into JSON with unpackToJson, and readFrom
 * rebuilds message from the JSON text. getMessageJson produces the same JSON on demand.
 */
package com.vivo.push.command;

import android.text.TextUtils;

import apkmanager.stringen.v1.StringDecoder;

import com.vivo.push.PacketStream;
import com.vivo.push.model.UnvarnishedMessage;

public final class TransparentMessageCommand extends AbstractIdCommand {
    public UnvarnishedMessage message;

    public TransparentMessageCommand() {
        super(3);
    }

    @Override // com.vivo.push.command.AbstractIdCommand, com.vivo.push.command.BaseCommand2, com.vivo.push.Command
    public final void writeTo(PacketStream packetStream) {
        super.writeTo(packetStream);
        // message has to be set before writeTo, since unpackToJson is called on it without a null
        // check.
        String unpackToJson = this.message.unpackToJson();
        packetStream.put(StringDecoder._se_v1("").intern(), unpackToJson);
    }

    public final String getMessageJson() {
        UnvarnishedMessage unvarnishedMessage = this.message;
        if (unvarnishedMessage == null) {
            return null;
        }
        return unvarnishedMessage.unpackToJson();
    }

    @Override // com.vivo.push.command.AbstractIdCommand, com.vivo.push.command.BaseCommand2, com.vivo.push.Command
    public final void readFrom(PacketStream packetStream) {
        super.readFrom(packetStream);
        String json = packetStream.getString(StringDecoder._se_v1("").intern());
        // Empty or absent JSON leaves message null, and getMessageJson then returns null.
        if (!TextUtils.isEmpty(json)) {
            this.message = new UnvarnishedMessage(json);
            // Gives the rebuilt message, as its id, the value that AbstractIdCommand.readFrom
            // stored, read through getTimestamp().
            this.message.setMsgId(getTimestamp());
        }
    }

    public final UnvarnishedMessage getMessage() {
        return this.message;
    }

    @Override // com.vivo.push.command.AbstractIdCommand, com.vivo.push.command.BaseCommand2
    public final String toString() {
        return StringDecoder._se_v1("").intern();
    }
}
