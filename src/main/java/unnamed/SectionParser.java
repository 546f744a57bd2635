package unnamed;

/** Reads the whole sections that a TsSectionReader assembles. */
public interface SectionParser {

    void init(ExtractorOutput extractorOutput, TimestampAdjuster timestampAdjuster,
            ElementaryStreamReader.TrackIdGenerator trackIdGenerator);

    /** Reads one section, without its CRC. */
    void consume(ByteReader sectionData);
}
