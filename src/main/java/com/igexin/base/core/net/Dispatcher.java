package com.igexin.base.core.net;

import com.igexin.base.common.net.Codec;
import com.igexin.base.core.util.ByteUtils;
import com.igexin.base.framework.taskscheduler.model.Packet;
import com.igexin.net.MessageEncoder;
import com.igexin.net.session.InputChannel;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

// The session's wire format: each frame is an 8-byte header (type, category, extra, flags, body
// length as a big-endian int) and the body. The codec turns commands into frames' packets and back.
public class Dispatcher implements MessageEncoder {

    public static final int HEADER = 8;

    private final Codec codec;

    public Dispatcher(Codec codec) {
        this.codec = codec;
    }

    // The next frame read, as the codec's command; null for a frame it doesn't take.
    public Packet readPacket(Object context, InputChannel input) throws IOException {
        byte[] header = new byte[HEADER];
        input.readFully(header);
        int length = ByteUtils.readInt(header, 4);
        if (length < 0) {
            throw new IOException("bad frame length " + length);
        }
        byte[] body = new byte[length];
        if (length > 0) {
            input.readFully(body);
        }
        com.igexin.push.connect.packet.Packet packet = new com.igexin.push.connect.packet.Packet();
        packet.type = header[0] & 0xff;
        packet.category = header[1] & 0xff;
        packet.extra = header[2] & 0xff;
        packet.extraFlags = header[3];
        packet.setBody(body);
        Object message = codec.unpack(packet);
        return message instanceof Packet ? (Packet) message : null;
    }

    // The frames of a command (or of an array of them).
    @Override
    public Object encode(Object context, Object payload) {
        Object packed = codec.pack(payload);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        if (packed instanceof com.igexin.push.connect.packet.Packet[]) {
            for (com.igexin.push.connect.packet.Packet packet : (com.igexin.push.connect.packet.Packet[]) packed) {
                frame(packet, out);
            }
        } else if (packed instanceof com.igexin.push.connect.packet.Packet) {
            frame((com.igexin.push.connect.packet.Packet) packed, out);
        }
        return out.toByteArray();
    }

    public static void frame(com.igexin.push.connect.packet.Packet packet, ByteArrayOutputStream out) {
        int length = packet.length;
        out.write(packet.type);
        out.write(packet.category);
        out.write(packet.extra);
        out.write(packet.extraFlags);
        out.write(length >>> 24);
        out.write(length >>> 16);
        out.write(length >>> 8);
        out.write(length);
        if (length > 0) {
            out.write(packet.data, 0, length);
        }
    }
}
