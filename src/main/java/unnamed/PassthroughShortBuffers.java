/*
 * Buffer processor that copies shorts unchanged, so the output size equals the input size.
 */
package unnamed;

import java.nio.ShortBuffer;

public class PassthroughShortBuffers implements BufferProcessor {
    @Override
    public void copyBuffer(ShortBuffer input, ShortBuffer output) {
        // Copies all remaining shorts and advances both positions; throws BufferOverflowException
        // if output lacks room.
        output.put(input);
    }

    @Override
    public int getOutputSize(int bytes) {
        return bytes;
    }
}
