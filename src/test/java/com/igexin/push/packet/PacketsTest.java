/*
 * Round-trips each packet command through its own encode and decode, and checks how
 * PushMessageConverter turns commands into Packet frames and back. roundTrip decodes one
 * instance's bytes into a fresh one, so each field that comes back equal shows encode and decode
 * agree on that field. frame builds converter input with type, category, extra and body set one by
 * one. This lets the second test vary a single header field at a time.
 */
package com.igexin.push.packet;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.igexin.push.c.c.SessionPacket;
import com.igexin.push.connect.codec.PushMessageConverter;
import com.igexin.push.connect.packet.Packet;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PacketsTest {

    /**
     * The generic T returns the decoded instance with its own type, so callers read its fields
     * without a cast; decode fills in the object passed in.
     */
    private static <T extends Command> T roundTrip(Command out, T in) {
        in.decode(out.encode());
        return in;
    }

    @Test
    public void eachPacketTypeEncodesAndDecodesBack() {
        ItemListPacket items = new ItemListPacket();
        // 1234567890123 is outside int range, so getting it back shows the timestamp keeps more
        // than 32 bits.
        items.timestamp = 1234567890123L;
        items.status = 3;
        // 0x12345 needs 17 bits, so an equal value back shows sessionId is not cut to 16.
        items.sessionId = 0x12345;
        items.message = "m";
        items.items = new ArrayList<>();
        ListItem item = new ListItem();
        item.type = 1;
        item.value = "v";
        items.items.add(item);
        ItemListPacket itemsBack = roundTrip(items, new ItemListPacket());
        assertEquals(items.timestamp, itemsBack.timestamp);
        assertEquals(3, itemsBack.status);
        assertEquals(0x12345, itemsBack.sessionId);
        assertEquals(1, itemsBack.items.size());
        assertEquals(1, itemsBack.items.get(0).type);

        StatusPacket status = new StatusPacket();
        status.value = 987654321L;
        status.urgent = true;
        StatusPacket statusBack = roundTrip(status, new StatusPacket());
        assertEquals(987654321L, statusBack.value);
        assertTrue(statusBack.urgent);
        // with its (hidden) charset named, the text can't be written, but the value still comes back
        status.hasCharset = true;
        status.text = "t";
        status.charsetName = "";
        assertEquals(987654321L, roundTrip(status, new StatusPacket()).value);

        SessionPacket session = new SessionPacket();
        session.seq = 42L;
        assertEquals(42L, roundTrip(session, new SessionPacket()).seq);

        ReplyMessage reply = new ReplyMessage();
        reply.result = 0;
        assertEquals(0, roundTrip(reply, new ReplyMessage()).result);
        StatusMessage online = new StatusMessage();
        online.status = 1;
        assertEquals(1, roundTrip(online, new StatusMessage()).status);
        ServerMessage message = new ServerMessage();
        message.json = "{\"taskid\":\"t\"}";
        assertEquals(message.json, roundTrip(message, new ServerMessage()).json);
        // ActionMessage has no body at all, yet the converter test below still maps type 0 to it.
        assertEquals(0, new ActionMessage().encode().length);

        // the credentials go out in the order they are read: app id, app key, client id, token
        byte[] credential = new CredentialPacket("id", "key", "cid", "tok").encode();
        // Per these bytes, each credential string goes out as a one-byte length and then its
        // bytes: 2, 'i', 'd' for the app id, then 3 and 'k' opening the key.
        assertEquals(2, credential[0]);
        assertArrayEquals("id".getBytes(), new byte[] {credential[1], credential[2]});
        assertEquals(3, credential[3]);
        assertEquals('k', credential[4]);

        // a content packet's charset name is hidden (""), so it has no bytes to send
        ContentPacket content = new ContentPacket();
        content.topic = "t";
        content.payload = "p";
        // encode gives null here, not an empty array.
        assertNull(content.encode());
    }

    private static Packet frame(int type, int category, int extra, byte[] body) {
        Packet packet = new Packet();
        packet.type = type;
        packet.category = category;
        packet.extra = extra;
        packet.setBody(body);
        return packet;
    }

    @Test
    public void converterPacksAndUnpacksByTypeByte() {
        // The converter is given an address and null; only pack and unpack are called, so no
        // connection is made.
        PushMessageConverter converter = new PushMessageConverter("tcp://127.0.0.1:1", null);
        StatusMessage online = new StatusMessage();
        online.status = 1;
        // pack returns Object; a single command comes back as one Packet, while an array comes
        // back as Packet[] below.
        Packet packed = (Packet) converter.pack(online);
        // StatusMessage packs to type 20, with the status value as its one body byte.
        assertEquals(20, packed.type);
        assertArrayEquals(new byte[] {1}, packed.body);

        // types and kinds are parallel arrays: types[i] must unpack to an instance of kinds[i].
        int[] types = {0, 5, 9, 20, 37, 97};
        Class<?>[] kinds = {ActionMessage.class, StatusPacket.class, SessionPacket.class, StatusMessage.class, ServerMessage.class, ReplyMessage.class};
        for (int i = 0; i < types.length; i++) {
            // Every type gets category 7, extra 0 and the same 11-byte body, a leading 1 followed
            // by zeros, so only the type byte decides the class.
            assertEquals(kinds[i], converter.unpack(frame(types[i], 7, 0, new byte[] {1, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0})).getClass());
        }
        // category 1 is taken only for a routed packet that is a valid receipt; 7 with extra 32 too
        assertNull(converter.unpack(frame(20, 1, 0, new byte[] {1})));
        assertNull(converter.unpack(frame(20, 7, 32, new byte[] {1})));
        // a wrong category, and an unknown type
        assertNull(converter.unpack(frame(20, 2, 0, new byte[] {1})));
        // Type 55 is missing from the table above, and unpack returns null for it.
        assertNull(converter.unpack(frame(55, 7, 0, new byte[0])));

        // An array of commands packs to Packets in the same order, so the ActionMessage in slot 1
        // comes out as type 0.
        Packet[] several = (Packet[]) converter.pack(new Command[] {online, new ActionMessage()});
        assertEquals(2, several.length);
        assertEquals(0, several[1].type);
    }
}
