/*
 * Feeds TsSectionReader payloads through ByteReader and collects the sections it passes to a
 * recording SectionParser. section() builds test sections: a 3-byte header with table id 2 and a
 * 12-bit length, the body, then a big-endian CRC-32. Packets that start a payload unit carry a
 * leading zero pointer field and are consumed with flag 1. The tests check reassembly across
 * packets, that a failed CRC drops the section, and that the reader skips data until the next unit
 * start.
 */
package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import com.google.common.primitives.Bytes;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

public class TsSectionReaderTest {

    /** Keeps each section it is given. */
    static final class Sections implements SectionParser {
        final List<byte[]> sections = new ArrayList<>();

        @Override
        public void init(ExtractorOutput output, TimestampAdjuster adjuster,
                ElementaryStreamReader.TrackIdGenerator generator) {
        }

        @Override
        public void consume(ByteReader sectionData) {
            // Copies every byte left in the section buffer.
            byte[] section = new byte[sectionData.bytesLeft()];
            sectionData.readBytes(section, 0, section.length);
            sections.add(section);
        }
    }

    /** A section with table id 2, the CRC flag, the body, and its CRC-32. */
    private static byte[] section(byte... body) {
        // The length field counts the body and the 4 CRC bytes, not the 3 header bytes.
        int length = body.length + 4;
        byte[] section = new byte[3 + length];
        section[0] = 2;
        // 0xB0 sets the top four bits and the length's high bits go in the low nibble; a 44-byte
        // length leaves this byte at 0xB0.
        section[1] = (byte) (0xB0 | (length >> 8));
        section[2] = (byte) length;
        System.arraycopy(body, 0, section, 3, body.length);
        // CRC over header and body with initial value -1, stored most significant byte first:
        // shifts 24, 16, 8, 0.
        int crc = ByteUtils.crc32(section, 0, 3 + body.length, -1);
        for (int i = 0; i < 4; i++) {
            section[3 + body.length + i] = (byte) (crc >>> (24 - 8 * i));
        }
        return section;
    }

    private static ByteReader packet(byte[] bytes) {
        ByteReader reader = new ByteReader();
        reader.reset(bytes, bytes.length);
        return reader;
    }

    private static byte[] withPointer(byte[] section) {
        // A zero pointer field means the section begins right after it.
        return Bytes.concat(new byte[1], section); // pointer field 0
    }

    private TsSectionReader start(Sections sections) {
        TsSectionReader reader = new TsSectionReader(sections);
        // createTracks runs before any consume, passing these objects on to the parser's init.
        reader.createTracks(new ExtractorOutput() {}, new TimestampAdjuster(),
                new ElementaryStreamReader.TrackIdGenerator());
        return reader;
    }

    @Test
    public void assemblesASectionOverTwoPacketsAndChecksItsCrc() {
        Sections sections = new Sections();
        TsSectionReader reader = start(sections);
        byte[] body = new byte[40];
        Arrays.fill(body, (byte) 7);
        byte[] payload = withPointer(section(body));

        // The first packet holds only the pointer field and the table id, so the header is split
        // across the two packets.
        reader.consume(packet(Arrays.copyOfRange(payload, 0, 2)), 1);
        reader.consume(packet(Arrays.copyOfRange(payload, 2, payload.length)), 0);

        assertEquals(1, sections.sections.size());
        // The parser gets the 43 header and body bytes; the 4 CRC bytes are not passed on.
        assertArrayEquals(Arrays.copyOfRange(section(body), 0, 43), sections.sections.get(0));
    }

    @Test
    public void dropsABadCrcAndWaitsForTheNextStart() {
        Sections sections = new Sections();
        TsSectionReader reader = start(sections);
        byte[] bad = withPointer(section((byte) 1, (byte) 2));
        // Index 4 is the first body byte after the pointer, so flipping it makes the CRC check
        // fail.
        bad[4] ^= 1;

        reader.consume(packet(bad), 1);
        // A continuation packet after a dropped section is ignored, even though it holds a whole
        // valid section.
        reader.consume(packet(section((byte) 3)), 0);
        assertEquals(0, sections.sections.size());

        reader.consume(packet(withPointer(section((byte) 5))), 1);
        assertEquals(1, sections.sections.size());
        // Length 5 is one body byte plus the 4 CRC bytes; only header and body arrive.
        assertArrayEquals(new byte[] {2, (byte) 0xB0, 5, 5}, sections.sections.get(0));
    }
}
