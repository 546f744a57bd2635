package unnamed;

import java.io.IOException;

public interface Extractor {

    /** Whether the input, read ahead from its peek position, holds what this extractor reads. */
    boolean probe(ExtractorInput input) throws IOException;
}
