package unnamed;

import java.io.IOException;

/** Reads a raw H.264 (Annex B) stream. */
public final class H264Extractor implements Extractor {

    /** Starts with a start code: 00 00 01 or 00 00 00 01. */
    @Override
    public boolean probe(ExtractorInput input) throws IOException {
        byte[] start = new byte[4];
        if (!ExtractorUtil.readFully(input, start, 0, 3, true) || start[0] != 0 || start[1] != 0) {
            return false;
        }
        return start[2] == 1
                || (start[2] == 0 && ExtractorUtil.readFully(input, start, 3, 1, true) && start[3] == 1);
    }
}
