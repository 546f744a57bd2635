package unnamed;

import java.io.IOException;
import java.nio.charset.StandardCharsets;

/** Reads a muxed MP4 file or fragment. */
public final class MuxedExtractor implements Extractor {

    public final int mode;
    public final ExtractorOutput output;
    public final PayloadConfig config;

    public MuxedExtractor(int mode, ExtractorOutput output, PayloadConfig config) {
        this.mode = mode;
        this.output = output;
        this.config = config;
    }

    /** Starts with a box whose type is ftyp, styp or moof. */
    @Override
    public boolean probe(ExtractorInput input) throws IOException {
        byte[] header = new byte[8];
        if (!ExtractorUtil.readFully(input, header, 0, 8, true)) {
            return false;
        }
        String type = new String(header, 4, 4, StandardCharsets.US_ASCII);
        return type.equals("ftyp") || type.equals("styp") || type.equals("moof");
    }
}
