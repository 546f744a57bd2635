/*
 * Checks how HlsExtractorFactory picks an extractor for a segment from the sniffed bytes, the
 * format's MIME type, a Content-Type header and the URI's file name. The pick helper builds a
 * Format with the given MIME type and calls createExtractor with one shared output and the given
 * BytesInput. The bytes win over a wrong type, unknown bytes go to passthrough, and empty input
 * falls back on the name.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.net.Uri;

import com.google.android.exoplayer2.Format;

import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HlsExtractorFactoryTest {

    /**
     * A single anonymous output, so a test can check by identity that the holder carries it.
     */
    private final ExtractorOutput output = new ExtractorOutput() {};

    private ExtractorHolder pick(String mimeType, Map<String, List<String>> headers, String uri,
            BytesInput input) throws Exception {
        Format format = new Format.Builder().g0(mimeType).G();
        return new HlsExtractorFactory().createExtractor(Uri.parse(uri), format, null, output,
                headers, input, null);
    }

    @Test
    public void theContentDecidesWhenTheTypeIsWrong() throws Exception {
        // This is a 16-byte box: size 16, the ftyp type and the isom brand. It is enough to be
        // sniffed as MP4 even though the declared type is MPEG-TS.
        byte[] mp4 = {0, 0, 0, 16, 'f', 't', 'y', 'p', 'i', 's', 'o', 'm', 0, 0, 0, 0};
        BytesInput input = new BytesInput(mp4);

        ExtractorHolder holder = pick("video/mp2t", Collections.emptyMap(), "http://127.0.0.1/a", input);

        assertTrue(holder.extractor instanceof MuxedExtractor);
        assertSame(output, holder.output);
        // Sniffing must leave the peek position at 0, so the chosen extractor reads from the first
        // byte.
        assertEquals(0, input.getPeekPosition());
    }

    @Test
    public void aFragmentedMp4SegmentWithNoTypeGetsTheMp4Extractor() throws Exception {
        // A box of size 256 typed moof, a fragment with no ftyp before it; with no MIME type it
        // still gets the MP4 extractor.
        byte[] moof = {0, 0, 1, 0, 'm', 'o', 'o', 'f', 0, 0, 0, 0};
        ExtractorHolder holder = pick(null, Collections.emptyMap(), "http://127.0.0.1/a", new BytesInput(moof));
        assertTrue(holder.extractor instanceof MuxedExtractor);
    }

    @Test
    public void theHeaderAndTheNameAreReadToo() throws Exception {
        // The bytes start with a UTF-8 byte-order mark before WEBVTT, and the header carries a
        // charset parameter after the type.
        byte[] vtt = "\uFEFFWEBVTT\n\n".getBytes(StandardCharsets.UTF_8);
        ExtractorHolder byHeader = pick(null,
                Collections.singletonMap("Content-Type", Collections.singletonList("text/vtt; charset=utf-8")),
                "http://127.0.0.1/a", new BytesInput(vtt));
        assertTrue(byHeader.extractor instanceof WebvttExtractor);

        // 188 bytes with 0x47 first make one MPEG-TS packet with its sync byte; the .ts file name
        // points the same way.
        byte[] ts = new byte[188];
        ts[0] = 0x47;
        ExtractorHolder byName = pick(null, Collections.emptyMap(), "http://127.0.0.1/seg1.ts", new BytesInput(ts));
        assertTrue(byName.extractor instanceof TsExtractor);
    }

    @Test
    public void unknownContentIsPassedThroughAndEmptyInputGetsTheHintedType() throws Exception {
        // Three bytes that match no format, with no type or name hint, give the passthrough
        // extractor.
        ExtractorHolder unknown = pick(null, Collections.emptyMap(), "http://127.0.0.1/a",
                new BytesInput(new byte[] {1, 2, 3}));
        assertTrue(unknown.extractor instanceof PassthroughExtractor);

        // Empty input gives nothing to sniff, so the .ts name decides.
        ExtractorHolder empty = pick(null, Collections.emptyMap(), "http://127.0.0.1/seg1.ts",
                new BytesInput(new byte[0]));
        assertTrue(empty.extractor instanceof TsExtractor);
    }
}
