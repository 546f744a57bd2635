package unnamed;

import java.nio.Buffer;
import java.nio.ByteBuffer;

// Byte buffer helpers.
public final class ByteBufferUtils {
    private ByteBufferUtils() {
    }

    // Puts the buffer back at its start.
    public static void rewind(ByteBuffer buffer) {
        ((Buffer) buffer).position(0);
    }
}
