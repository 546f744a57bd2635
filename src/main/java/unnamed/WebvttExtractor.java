/*
 * Recognises a WebVTT file from its first six bytes, or nine when a byte order mark leads.
 */
package unnamed;

import java.io.IOException;
import java.nio.charset.StandardCharsets;

/** Reads a WebVTT subtitle file. */
public final class WebvttExtractor implements Extractor {

    public final String language;
    public final ExtractorOutput output;

    public WebvttExtractor(String language, ExtractorOutput output) {
        this.language = language;
        this.output = output;
    }

    /** Starts with WEBVTT, after a UTF-8 byte order mark if there is one. */
    @Override
    public boolean probe(ExtractorInput input) throws IOException {
        byte[] header = new byte[9];
        if (!ExtractorUtil.readFully(input, header, 0, 6, true)) {
            return false;
        }
        int start = 0;
        // Masking with 0xFF turns the signed bytes into 0 to 255 before they are compared with the
        // mark EF BB BF.
        if ((header[0] & 0xFF) == 0xEF && (header[1] & 0xFF) == 0xBB && (header[2] & 0xFF) == 0xBF) {
            // The mark leaves only three letters read so far, so three more bytes fill offsets 6
            // to 8.
            if (!ExtractorUtil.readFully(input, header, 6, 3, true)) {
                return false;
            }
            start = 3;
        }
        return new String(header, start, 6, StandardCharsets.US_ASCII).equals("WEBVTT");
    }
}
