/*
 * Command of type 5 for a notification that carries a content string, a message id, the
 * InsideNotificationItem as JSON, an extra string and a byte array. The second constructor fills
 * content, id and item for sending, and writeTo serializes item with NotificationJsonUtil.
 * readFrom reads the plain fields first, parses the JSON into item, and then copies msgId onto it
 * so that the item and the command hold the same id.
 */
package com.vivo.push.command;

import android.text.TextUtils;

import apkmanager.stringen.v1.StringDecoder;

import com.vivo.push.Command;
import com.vivo.push.PacketStream;
import com.vivo.push.model.InsideNotificationItem;
import com.vivo.push.model.UPSNotificationMessage;
import com.vivo.push.util.NotificationJsonUtil;

public final class NotificationCommand extends Command {
    private String content;
    private byte[] data;
    private String extra;
    private InsideNotificationItem item;
    private long msgId;

    public NotificationCommand() {
        super(5);
    }

    public NotificationCommand(String content, long msgId, InsideNotificationItem insideNotificationItem) {
        super(5);
        this.content = content;
        this.msgId = msgId;
        this.item = insideNotificationItem;
    }

    @Override // com.vivo.push.Command
    public final void writeTo(PacketStream packetStream) {
        packetStream.put(StringDecoder._se_v1("").intern(), this.content);
        packetStream.put(StringDecoder._se_v1("").intern(), this.msgId);
        packetStream.put(StringDecoder._se_v1("").intern(), NotificationJsonUtil.toJson(this.item));
        packetStream.put(StringDecoder._se_v1("").intern(), this.extra);
        packetStream.put(StringDecoder._se_v1("").intern(), this.data);
    }

    public final String getContent() {
        return this.content;
    }

    @Override // com.vivo.push.Command
    public final void readFrom(PacketStream packetStream) {
        this.content = packetStream.getString(StringDecoder._se_v1("").intern());
        // A missing id entry reads as -1.
        this.msgId = packetStream.getLong(StringDecoder._se_v1("").intern(), -1L);
        this.extra = packetStream.getString(StringDecoder._se_v1("").intern());
        this.data = packetStream.getByteArray(StringDecoder._se_v1("").intern());
        String json = packetStream.getString(StringDecoder._se_v1("").intern());
        // Empty or absent JSON leaves item unchanged, so a command built with the no-argument
        // constructor keeps item null.
        if (!TextUtils.isEmpty(json)) {
            this.item = NotificationJsonUtil.fromJson(json);
        }
        // The item is viewed as UPSNotificationMessage, to which InsideNotificationItem is
        // assignable, to set the id read above.
        UPSNotificationMessage notificationMessage = this.item;
        if (notificationMessage != null) {
            notificationMessage.setMsgId(this.msgId);
        }
    }

    public final long getMsgId() {
        return this.msgId;
    }

    public final InsideNotificationItem getItem() {
        return this.item;
    }

    @Override
    public final String toString() {
        return StringDecoder._se_v1("").intern();
    }
}
