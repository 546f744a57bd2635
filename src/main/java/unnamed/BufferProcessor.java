package unnamed;

import java.nio.ShortBuffer;

/** Turns audio samples from an input buffer into an output buffer. */
public interface BufferProcessor {

    void copyBuffer(ShortBuffer input, ShortBuffer output);

    /** The output size for an input of the given size. */
    int getOutputSize(int bytes);
}
