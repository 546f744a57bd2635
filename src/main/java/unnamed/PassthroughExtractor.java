package unnamed;

import java.io.IOException;

/** Hands a file of no known kind on as it is: it takes any input that holds a byte. */
public final class PassthroughExtractor implements Extractor {

    public final int flags;
    public final long firstSampleTimestampUs;

    public PassthroughExtractor(int flags, long firstSampleTimestampUs) {
        this.flags = flags;
        this.firstSampleTimestampUs = firstSampleTimestampUs;
    }

    @Override
    public boolean probe(ExtractorInput input) throws IOException {
        return ExtractorUtil.readFully(input, new byte[1], 0, 1, true);
    }
}
