package unnamed;

import com.google.android.exoplayer2.Format;

import java.util.List;

/** The flags and the extra caption formats that a MuxedExtractor reads with. */
public final class PayloadConfig {

    public final int flags;
    public final List<Format> captionFormats;

    public PayloadConfig(int flags, List<Format> captionFormats) {
        this.flags = flags;
        this.captionFormats = captionFormats;
    }
}
