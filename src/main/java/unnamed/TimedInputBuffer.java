/*
 * Decoder input buffer extended with a public, mutable long timeUs field.
 */
package unnamed;

import com.google.android.exoplayer2.decoder.DecoderInputBuffer;

public final class TimedInputBuffer extends DecoderInputBuffer {
    public long timeUs;

    public TimedInputBuffer() {
        super(1);
    }
}
