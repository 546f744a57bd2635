package unnamed;

import java.io.IOException;

/** Reads ADTS (raw AAC) audio. */
public final class AdtsExtractor implements Extractor {

    /** Starts with an ADTS sync word: twelve set bits, then layer 0. */
    @Override
    public boolean probe(ExtractorInput input) throws IOException {
        byte[] header = new byte[2];
        return ExtractorUtil.readFully(input, header, 0, 2, true)
                && (header[0] & 0xFF) == 0xFF && (header[1] & 0xF6) == 0xF0;
    }
}
