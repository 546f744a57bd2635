/*
 * Checks how Tx3gDecoder turns 3GPP timed-text samples into a styled Cue. A sample is a 16-bit
 * text length, the UTF-8 text, then optional atoms: a styl atom adds style and colour spans over a
 * character range, and a tbox atom sets the cue line. A sample description given to the
 * constructor supplies a default style, colour and line fraction. The tests pass samples to z and
 * read the first cue at time 0.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;

import android.graphics.Typeface;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;

import com.google.android.exoplayer2.text.SubtitleDecoderException;

import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class Tx3gDecoderTest {

    /** Text "Hi you", then the given atoms. */
    private static byte[] sample(byte[]... atoms) {
        // 64 bytes holds the 8-byte text part plus a 22-byte styl or 10-byte tbox atom.
        ByteBuffer buffer = ByteBuffer.allocate(64);
        // 6 is the byte length of "Hi you" in UTF-8.
        buffer.putShort((short) 6).put("Hi you".getBytes(StandardCharsets.UTF_8));
        for (byte[] atom : atoms) {
            buffer.put(atom);
        }
        // Copies only the bytes written, so the sample has no trailing zeros.
        byte[] bytes = new byte[buffer.position()];
        buffer.flip();
        buffer.get(bytes);
        return bytes;
    }

    /** A styl atom with one record: chars [start, end), the font face and an RGBA colour. */
    private static byte[] styl(int start, int end, int face, int rgba) {
        // Size 22, type, record count 1, start, end, font id 1, face flags, font size 12, then
        // RGBA: 8 + 14 bytes.
        return ByteBuffer.allocate(22).putInt(22).put("styl".getBytes(StandardCharsets.US_ASCII))
                .putShort((short) 1).putShort((short) start).putShort((short) end).putShort((short) 1)
                .put((byte) face).put((byte) 12).putInt(rgba).array();
    }

    private static Cue decode(Tx3gDecoder decoder, byte[] sample) throws SubtitleDecoderException {
        return decoder.z(sample, sample.length, false).getCues(0).get(0);
    }

    @Test
    public void turnsASampleIntoAStyledCue() throws Exception {
        // Face 1 gives a bold span over [0, 2); RGBA 0xFF0000FF comes out as ARGB 0xFFFF0000.
        Cue cue = decode(new Tx3gDecoder(Collections.emptyList()), sample(styl(0, 2, 1, 0xFF0000FF)));

        Spanned text = (Spanned) cue.text;
        assertEquals("Hi you", text.toString());
        StyleSpan[] styles = text.getSpans(0, 6, StyleSpan.class);
        assertEquals(1, styles.length);
        assertEquals(Typeface.BOLD, styles[0].getStyle());
        assertEquals(2, text.getSpanEnd(styles[0]));
        ForegroundColorSpan[] colors = text.getSpans(0, 6, ForegroundColorSpan.class);
        assertEquals(0xFFFF0000, colors[0].getForegroundColor());
        // Without a sample description or tbox the line is 0.85, with line type and anchor 0.
        assertEquals(0.85f, cue.line, 0f);
        assertEquals(0, cue.lineType);
        assertEquals(0, cue.lineAnchor);
    }

    @Test
    public void theSampleDescriptionGivesTheDefaultStyleAndTheTextBoxMovesTheLine() throws Exception {
        byte[] description = new byte[48];
        description[0] = 0x20; // has a default style
        description[10] = 0x01;
        description[11] = 0x20; // 288
        description[24] = 2; // italic
        description[25] = 18; // font size 18 * 20 = 360
        description[26] = 0x00;
        // RGBA 00 FF 00 FF, seen below as ARGB 0xFF00FF00.
        description[27] = (byte) 0xFF;
        description[28] = 0x00;
        description[29] = (byte) 0xFF; // green
        Tx3gDecoder decoder = new Tx3gDecoder(Collections.singletonList(description));
        // 288 / 360 = 0.8.
        assertEquals(0.8f, decoder.lineFraction, 1e-6f);

        // A 10-byte tbox atom whose 16-bit value is 324; 324 / 360 = 0.9 is the line checked
        // below.
        byte[] tbox = ByteBuffer.allocate(10).putInt(10).put("tbox".getBytes(StandardCharsets.US_ASCII))
                .putShort((short) 324).array();
        Cue cue = decode(decoder, sample(tbox));

        Spanned text = (Spanned) cue.text;
        assertEquals(Typeface.ITALIC, text.getSpans(0, 6, StyleSpan.class)[0].getStyle());
        assertEquals(0xFF00FF00, text.getSpans(0, 6, ForegroundColorSpan.class)[0].getForegroundColor());
        assertEquals(0.9f, cue.line, 1e-6f);
    }

    @Test
    public void emptyTextShortSamplesAndRecordsPastTheText() throws Exception {
        Tx3gDecoder decoder = new Tx3gDecoder(Collections.emptyList());
        // A zero text length gives the shared EMPTY subtitle.
        assertSame(Tx3gSubtitle.EMPTY, decoder.z(new byte[] {0, 0}, 2, false));
        // One byte cannot hold the 16-bit text length, so decoding throws.
        assertThrows(SubtitleDecoderException.class, () -> decoder.z(new byte[] {0}, 1, false));
        // The styl atom is cut to 16 bytes while its size field still says 22, so its record runs
        // past the sample and decoding throws.
        byte[] shortRecord = sample(java.util.Arrays.copyOf(styl(0, 2, 1, 0xFF0000FF), 16));
        assertThrows(SubtitleDecoderException.class, () -> decoder.z(shortRecord, shortRecord.length, false));

        // End 99 lies past the 6-character text, so the span is clamped to end at 6; face 4 gives
        // an underline, and this colour adds no ForegroundColorSpan.
        Spanned text = (Spanned) decode(decoder, sample(styl(4, 99, 4, 0xFFFFFFFF))).text;
        assertEquals(6, text.getSpanEnd(text.getSpans(0, 6, android.text.style.UnderlineSpan.class)[0]));
        assertEquals(0, text.getSpans(0, 6, ForegroundColorSpan.class).length);
    }
}
