package unnamed;

import java.io.EOFException;
import java.io.IOException;

public final class ExtractorUtil {

    /**
     * Reads ahead (peeks) exactly length bytes. At the end of the input it returns false if
     * allowEndOfInput is set, and throws EOFException otherwise.
     */
    public static boolean readFully(ExtractorInput input, byte[] target, int offset, int length,
            boolean allowEndOfInput) throws IOException {
        int done = 0;
        while (done < length) {
            int count = input.peek(target, offset + done, length - done);
            if (count == -1) {
                if (allowEndOfInput) {
                    return false;
                }
                throw new EOFException();
            }
            done += count;
        }
        return true;
    }
}
