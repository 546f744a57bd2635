package unnamed;

import java.io.IOException;

/**
 * The input an extractor reads. Peeking reads ahead from the peek position and leaves the read
 * position where it is; skipping moves the read position and brings the peek position to it.
 */
public interface ExtractorInput {

    /** Peeks up to length bytes into target; returns how many, or -1 at the end of the input. */
    int peek(byte[] target, int offset, int length) throws IOException;

    /** Skips up to length bytes; returns how many, or -1 at the end of the input. */
    int skip(int length) throws IOException;

    void resetPeekPosition();

    long getPosition();

    long getPeekPosition();
}
