/* Stand-in for the player library's decoder input buffer (the library is not part of this project). */
package com.google.android.exoplayer2.decoder;

public class DecoderInputBuffer {

    public final int bufferReplacementMode;

    public DecoderInputBuffer(int bufferReplacementMode) {
        this.bufferReplacementMode = bufferReplacementMode;
    }
}
