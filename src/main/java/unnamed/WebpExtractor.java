/*
 * Recognises a WebP file from its first 12 bytes by checking the text at offsets 0 and 8.
 */
package unnamed;

import java.io.IOException;
import java.nio.charset.StandardCharsets;

/** Reads a WebP image. */
public final class WebpExtractor implements Extractor {

    /** A RIFF file of form WEBP. */
    @Override
    public boolean probe(ExtractorInput input) throws IOException {
        byte[] header = new byte[12];
        if (!ExtractorUtil.readFully(input, header, 0, 12, true)) {
            return false;
        }
        // Bytes 4 to 7 hold the RIFF chunk size and are not checked.
        return new String(header, 0, 4, StandardCharsets.US_ASCII).equals("RIFF")
                && new String(header, 8, 4, StandardCharsets.US_ASCII).equals("WEBP");
    }
}
