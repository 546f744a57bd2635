/* Stand-in for the player library's HLS track metadata entry (the library is not part of this project). */
package com.google.android.exoplayer2.source.hls;

import com.google.android.exoplayer2.metadata.Metadata;

import java.util.List;

public final class HlsTrackMetadataEntry implements Metadata.Entry {

    /** The variants that hold the track. */
    public final List<?> c;

    public HlsTrackMetadataEntry(List<?> variants) {
        this.c = variants;
    }
}
