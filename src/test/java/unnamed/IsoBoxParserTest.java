/*
 * Builds a small table directory in a ByteBuffer and checks that IsoBoxParser follows the meta
 * table to a data-map entry with a given tag and returns its bytes. The file helper writes a
 * header, two 16-byte table records, and a meta table at offset 44 that lists two entries, the
 * second tagged by the caller. It also checks that parsing leaves the caller's buffer position
 * alone.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;

import org.junit.Test;

public class IsoBoxParserTest {

    /**
     * Packs four ASCII characters into a big-endian int, the same way the tags are written into
     * the buffer.
     */
    private static int tag(String name) {
        return ByteBuffer.wrap(name.getBytes(StandardCharsets.US_ASCII)).getInt();
    }

    /** A directory of two tables (head, meta); meta lists a data map with the given tag. */
    private static ByteBuffer file(String dataTag) {
        ByteBuffer buffer = ByteBuffer.allocate(88);
        // The version word and a table count of 2; position 12 skips the rest of the header.
        buffer.putInt(0x00010000).putShort((short) 2).position(12);
        buffer.putInt(tag("head")).putInt(0).putInt(0).putInt(0);
        // The meta record holds its tag, a checksum of 0, offset 44 and length 40, so meta ends at
        // 84.
        buffer.putInt(tag("meta")).putInt(0).putInt(44).putInt(40);
        // The map count sits 12 bytes into the meta table, at 56; the two 12-byte entries fill 60
        // to 84.
        buffer.position(44 + 12);
        buffer.putInt(2);
        buffer.putInt(tag("dlng")).putInt(0).putInt(0);
        // The data offset is relative to meta: 44 + 40 = 84, length 4, so "DATA" fills bytes 84 to
        // 88, the end of the 88-byte buffer.
        buffer.putInt(tag(dataTag)).putInt(40).putInt(4);
        buffer.put("DATA".getBytes(StandardCharsets.US_ASCII));
        buffer.position(0);
        return buffer;
    }

    @Test
    public void findsTheBoxInABuffer() throws IOException {
        ByteBuffer buffer = file("Emji");

        IsoBoxContent content = IsoBoxParser.parseFromBuffer(buffer);

        assertEquals(tag("DATA"), content.data.getInt(0));
        assertEquals(0, buffer.position());
    }

    @Test
    public void aMissingBoxOrTooManyEntriesFail() {
        assertThrows(IOException.class, () -> IsoBoxParser.parseFromBuffer(file("abcd")));
        ByteBuffer tooMany = file("Emji");
        // Offset 4 holds the table count, and a count of 101 makes the parse fail.
        tooMany.putShort(4, (short) 101);
        assertThrows(IOException.class, () -> IsoBoxParser.parseFromBuffer(tooMany));
    }
}
