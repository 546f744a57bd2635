package com.igexin.push.packet;

import apkmanager.stringen.v1.StringDecoder;

import com.igexin.log.Logger2;
import com.igexin.base.core.util.ByteUtils;

public final class StatusPacket extends Command {
    public static final int TYPE_ID = 5;
    public String charsetName;
    public boolean hasCharset;
    public String text;
    public boolean urgent;
    public long value;

    public StatusPacket() {
        this.type = 5;
    }

    @Override
    public final void clear() {
        this.text = null;
        this.charsetName = null;
    }

    @Override
    public final byte[] encode() {
        byte flagByte = this.urgent ? (byte) 64 : (byte) 0;
        int offset = 1;
        byte[] textBytes = null;
        int length;
        int size;
        if (this.hasCharset) {
            byte withCharset = (byte) (flagByte | 0x80);
            size = 3;
            try {
                textBytes = this.text.getBytes(this.charsetName);
                length = textBytes.length;
                size = length + 3;
            } catch (Exception unused) {
                length = 0;
            }
            flagByte = (byte) (withCharset | toTypeCode(this.charsetName));
        } else {
            length = 0;
            size = 1;
        }
        size += 8;
        byte[] buffer = new byte[size];
        buffer[0] = flagByte;
        if (this.hasCharset) {
            offset = ByteUtils.writeShort(length, buffer, 1);
            if (textBytes != null) {
                offset = ByteUtils.copyBytes(textBytes, 0, buffer, 2, length) + 2;
            }
        }
        ByteUtils.writeLong(this.value, buffer, offset);
        return buffer;
    }

    @Override
    public final void decode(byte[] data) {
        byte flagByte = data[0];
        int offset = 1;
        this.urgent = (flagByte & 0x40) != 0;
        boolean charsetPresent = (flagByte & 0x80) != 0;
        this.hasCharset = charsetPresent;
        if (charsetPresent) {
            this.charsetName = typeToName(flagByte);
            int textLength = ByteUtils.readShort(data, 1);
            offset = 1 + (textLength + 2);
            try {
                this.text = new String(data, 3, textLength, this.charsetName);
            } catch (Exception unused) {
            }
        }
        if (data.length > offset) {
            this.value = ByteUtils.readLong(data, offset);
            Logger2.log(new StringBuilder(StringDecoder._se_v1("").intern()).append(this.value).toString());
        }
    }
}
