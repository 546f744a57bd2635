/*
 * Encodes an 8-byte timestamp, a 4-byte word holding a status byte and a 24-bit session id, a
 * block of ListItem encodings with a one-byte block length, and a message with a one-byte length.
 * decode rebuilds the list by reading type, length and value triples from the item block. It
 * decodes values as strings only for types 1 and 4, then reads the trailing message if bytes
 * remain.
 */
package com.igexin.push.packet;

import apkmanager.stringen.v1.StringDecoder;

import com.igexin.base.core.util.ByteUtils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public final class ItemListPacket extends Command {
    public static final int TYPE_ID = 4;
    public String message;
    public int sessionId;
    public byte status;
    public long timestamp;
    /**
     * A null or empty list is written as a zero block length with no item bytes.
     */
    public List<ListItem> items = null;

    public ItemListPacket() {
        this.type = 4;
        this.extraFlags = (byte) 20;
    }

    private static String readString(byte[] data, int offset, int length) {
        try {
            return new String(data, offset, length, StringDecoder._se_v1("").intern());
        } catch (Exception unused) {
            return "";
        }
    }

    @Override
    public final byte[] encode() {
        byte[] itemBytes = null;
        if (this.items != null && this.items.size() > 0) {
            ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
            // itemBytes is reassigned after every write, so after the loop it holds all item
            // encodings concatenated.
            for (ListItem item : this.items) {
                byte[] encoded = item.encode();
                try {
                    byteArrayOutputStream.write(encoded);
                    itemBytes = byteArrayOutputStream.toByteArray();
                } catch (IOException unused) {
                }
            }
            try {
                byteArrayOutputStream.close();
            } catch (IOException unused2) {
            }
        }
        // The size is items + 1 block-length byte + 12 fixed bytes + message + 1 message-length
        // byte. For example, 6 item bytes and a 3-byte message give 23.
        byte[] buffer = new byte[(itemBytes != null ? itemBytes.length : 0) + 1 + 12 + this.message.getBytes().length + 1];
        ByteUtils.writeLong(this.timestamp, buffer, 0);
        int statusValue = this.status & 0xff;
        int session = this.sessionId;
        // The status goes in the top byte and the session id in the low 24 bits. Status 2 with
        // session 0x105 gives 0x02000105.
        ByteUtils.writeInt((statusValue << 24) | session, buffer, 8);
        buffer[12] = (byte) (itemBytes != null ? itemBytes.length : 0);
        int offset = 12 + 1;
        if (itemBytes != null && itemBytes.length > 0) {
            offset += ByteUtils.copyBytes(itemBytes, 0, buffer, offset, itemBytes.length);
        }
        byte[] bytes = this.message.getBytes();
        int length = bytes.length;
        buffer[offset] = (byte) (255 & length);
        int messageOffset = offset + 1;
        System.arraycopy(bytes, 0, buffer, messageOffset, bytes.length);
        return buffer;
    }

    @Override
    public final void decode(byte[] data) {
        this.timestamp = ByteUtils.readLong(data, 0);
        this.status = data[8];
        // The 0xffffff mask removes the status byte that shares this int.
        this.sessionId = ByteUtils.readInt(data, 8) & 0xffffff;
        int length = data.length;
        int offset = 13;
        // A body of 12 bytes or fewer has no item block. offset then stays 12, which also fails
        // the message check below.
        if (length > 12) {
            int listLength = data[12] & 255;
            if (listLength > 0) {
                this.items = new ArrayList<>();
                int end = listLength + 13;
                int valueOffset;
                int valueLength;
                // Each item is a type byte, a length byte and the value, so offset moves by 2 plus
                // the value length. For example, 1,1,'a' moves offset from 13 to 16, and the loop
                // stops at the end of the declared block.
                for (; offset < end; offset = valueOffset + valueLength) {
                    ListItem item = new ListItem();
                    this.items.add(item);
                    int lengthOffset = offset + 1;
                    int itemType = data[offset] & 255;
                    valueOffset = lengthOffset + 1;
                    valueLength = data[lengthOffset] & 255;
                    item.type = (byte) itemType;
                    // Other types, and empty values, leave value unset, though the item and its
                    // type are still recorded.
                    if ((itemType == 1 || itemType == 4) && valueLength > 0) {
                        try {
                            item.value = new String(data, valueOffset, valueLength, StringDecoder._se_v1("").intern());
                        } catch (Exception unused) {
                        }
                    }
                }
            }
        } else {
            offset = 12;
        }
        // The message is read only when bytes remain; readString yields "" on failure.
        if (data.length > offset) {
            this.message = readString(data, offset + 1, data[offset] & 255);
        }
    }
}
