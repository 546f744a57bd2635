/*
 * Holds the settings for reading a transport stream, and recognises a stream by its first packet.
 */
package unnamed;

import com.google.android.exoplayer2.Format;

import java.io.IOException;
import java.util.List;

/** Reads an MPEG transport stream. */
public final class TsExtractor implements Extractor {

    public final int flags;
    public final ExtractorOutput output;
    public final TimestampAdjuster timestampAdjuster;
    public final List<Format> closedCaptionFormats;

    public TsExtractor(int flags, ExtractorOutput output, TimestampAdjuster timestampAdjuster,
            List<Format> closedCaptionFormats) {
        this.flags = flags;
        this.output = output;
        this.timestampAdjuster = timestampAdjuster;
        this.closedCaptionFormats = closedCaptionFormats;
    }

    /** Starts with a whole 188-byte packet that begins with the sync byte 0x47. */
    @Override
    public boolean probe(ExtractorInput input) throws IOException {
        // A transport stream packet is 188 bytes long, so this reads the whole first packet.
        byte[] packet = new byte[188];
        // The sync byte is compared only when readFully returns true. Because 0x47 is below 128,
        // the signed byte needs no mask.
        return ExtractorUtil.readFully(input, packet, 0, packet.length, true) && packet[0] == 0x47;
    }
}
