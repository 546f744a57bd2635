/*
 * Command of type 4 that carries an InsideNotificationItem as JSON on top of AbstractIdCommand's
 * id and timestamp. writeTo serializes item through NotificationJsonUtil and caches the text in
 * json. readFrom parses json back into item, and getJson serves whichever of the two is available.
 */
package com.vivo.push.command;

import android.text.TextUtils;

import apkmanager.stringen.v1.StringDecoder;

import com.vivo.push.PacketStream;
import com.vivo.push.model.InsideNotificationItem;
import com.vivo.push.util.NotificationJsonUtil;

public final class InsideNotificationCommand extends AbstractIdCommand {
    private String json;
    public InsideNotificationItem item;

    public InsideNotificationCommand() {
        super(4);
    }

    @Override // com.vivo.push.command.AbstractIdCommand, com.vivo.push.command.BaseCommand2, com.vivo.push.Command
    public final void writeTo(PacketStream packetStream) {
        super.writeTo(packetStream);
        // The JSON is recomputed on every write, so the cached json always matches the current
        // item.
        this.json = NotificationJsonUtil.toJson(this.item);
        packetStream.put(StringDecoder._se_v1("").intern(), this.json);
    }

    public final InsideNotificationItem getItem() {
        return this.item;
    }

    @Override // com.vivo.push.command.AbstractIdCommand, com.vivo.push.command.BaseCommand2, com.vivo.push.Command
    public final void readFrom(PacketStream packetStream) {
        super.readFrom(packetStream);
        this.json = packetStream.getString(StringDecoder._se_v1("").intern());
        // An empty or absent JSON entry skips parsing and leaves item as it was.
        if (!TextUtils.isEmpty(this.json)) {
            this.item = NotificationJsonUtil.fromJson(this.json);
            InsideNotificationItem insideNotificationItem = this.item;
            if (insideNotificationItem != null) {
                // Stamps the parsed item with the value that AbstractIdCommand.readFrom stored,
                // read back through getTimestamp().
                insideNotificationItem.setMsgId(getTimestamp());
            }
        }
    }

    public final String getJson() {
        // Prefers the cached text; when that is empty it serializes item, and it returns null only
        // when both are missing.
        String result = TextUtils.isEmpty(this.json) ? this.item == null ? null : NotificationJsonUtil.toJson(this.item) : this.json;
        return result;
    }

    @Override
    public final String toString() {
        return StringDecoder._se_v1("").intern();
    }
}
