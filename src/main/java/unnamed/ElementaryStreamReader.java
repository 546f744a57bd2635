package unnamed;

/** Reads one elementary stream of a transport stream, packet by packet. */
public interface ElementaryStreamReader {

    /** Hands out the track ids of a transport stream's readers. */
    final class TrackIdGenerator {
    }

    void createTracks(ExtractorOutput extractorOutput, TimestampAdjuster timestampAdjuster,
            TrackIdGenerator trackIdGenerator);

    void seek();

    /** Reads a packet's payload; flag 1 says a payload unit starts in it. */
    void consume(ByteReader data, int flags);
}
