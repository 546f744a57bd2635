/*
 * Builds Ogg page bytes by hand and checks that OggPageHeader finds the capture pattern, reads
 * each header field, and refuses a wrong capture byte, a nonzero version or too-short input. page
 * writes the capture bytes, version, header type, little-endian fixed fields and a two-entry
 * segment table, then a 265-byte payload. The second argument to populateHeader chooses between
 * returning false and throwing on a bad version.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import com.google.android.exoplayer2.ParserException;
import com.google.common.primitives.Bytes;

import java.io.ByteArrayOutputStream;

import org.junit.Test;

public class OggPageHeaderTest {

    /**
     * lastCaptureByte is the fourth capture byte, 'S' for a proper page.
     */
    private static byte[] page(char lastCaptureByte, int version) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write('O');
        out.write('g');
        out.write('g');
        out.write(lastCaptureByte);
        out.write(version);
        out.write(2); // header type: first page of the stream
        // Value and byte-width pairs: granule position in 8 bytes, then serial number, sequence
        // number 7 and checksum in 4 bytes each.
        long[] fields = {0x0102030405060708L, 8, 0xAABBCCDDL, 4, 7, 4, 0x11223344L, 4};
        for (int f = 0; f < fields.length; f += 2) {
            for (int i = 0; i < fields[f + 1]; i++) {
                // Writes the low byte first, so each field is little-endian.
                out.write((int) (fields[f] >>> (8 * i)));
            }
        }
        out.write(2); // two segments: 255 + 10 bytes
        out.write(255);
        out.write(10);
        out.write(new byte[265], 0, 265);
        return out.toByteArray();
    }

    @Test
    public void skipsToThePageAndReadsItsHeader() throws Exception {
        // Three junk bytes come before the page, and 'O','g' in them start a false match.
        BytesInput input = new BytesInput(Bytes.concat(new byte[] {'O', 'g', 9}, page('S', 0)));
        OggPageHeader header = new OggPageHeader();

        assertTrue(header.skipToNextPage(input));
        // skipToNextPage stops at the page start, offset 3.
        assertEquals(3, input.getPosition());
        assertTrue(header.populateHeader(input, false));

        assertEquals(0, header.streamStructureVersion);
        assertEquals(2, header.headerType);
        assertEquals(0x0102030405060708L, header.granulePosition);
        assertEquals(0xAABBCCDDL, header.serialNumber);
        assertEquals(7, header.pageSequenceNumber);
        assertEquals(0x11223344L, header.pageChecksum);
        assertEquals(2, header.pageSegmentCount);
        // 27 fixed bytes plus 2 segment-table entries make 29.
        assertEquals(29, header.headerSize);
        // 255 + 10 = 265.
        assertEquals(265, header.payloadSize);
        // The header is only peeked, so the position is still 3.
        assertEquals(3, input.getPosition());
    }

    @Test
    public void refusesABadCaptureOrVersionAndStopsAtTheEnd() throws Exception {
        OggPageHeader header = new OggPageHeader();
        assertFalse(header.populateHeader(new BytesInput(page('X', 0)), false));

        // With version 1, true gives false and false throws ParserException.
        assertFalse(header.populateHeader(new BytesInput(page('S', 1)), true));
        assertThrows(ParserException.class, () -> header.populateHeader(new BytesInput(page('S', 1)), false));

        // Four bytes are too short for a header, so the call returns false.
        assertFalse(header.populateHeader(new BytesInput(new byte[] {'O', 'g', 'g', 'S'}), true));

        BytesInput noPage = new BytesInput(new byte[] {'O', 'g', 'g', 'X', 1, 2, 3});
        assertFalse(header.skipToNextPage(noPage));
        // With no capture pattern found, the whole input is skipped, ending at position 7.
        assertEquals(7, noPage.getPosition());
    }
}
