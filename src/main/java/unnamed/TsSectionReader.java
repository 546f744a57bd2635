/*
 * Rebuilds table sections from transport stream packet payloads and passes each complete section
 * to the SectionParser. The header and the body can span several packets, so bytesRead,
 * payloadSize and hasCrc carry the partial section between calls to consume. createTracks must run
 * before consume: it initializes the parser and makes the reader wait for a payload unit start. A
 * seek, a 0xFF table id or a failed CRC drops the partial section and waits for the next unit
 * start.
 */
package unnamed;

public final class TsSectionReader implements ElementaryStreamReader {
    public final SectionParser sectionParser;
    public final ByteReader sectionBuffer;
    public int payloadSize;
    public int bytesRead;
    public boolean hasCrc;
    public boolean waitingForStart;

    public TsSectionReader(SectionParser sectionParser) {
        this.sectionParser = sectionParser;
        // Starts at 32 bytes and grows once a section's length is known.
        this.sectionBuffer = new ByteReader(32);
    }

    @Override // ElementaryStreamReader
    public void createTracks(ExtractorOutput extractorOutput, TimestampAdjuster timestampAdjuster, ElementaryStreamReader.TrackIdGenerator trackIdGenerator) {
        this.sectionParser.init(extractorOutput, timestampAdjuster, trackIdGenerator);
        this.waitingForStart = true;
    }

    @Override // ElementaryStreamReader
    public void seek() {
        this.waitingForStart = true;
    }

    @Override // ElementaryStreamReader
    public void consume(ByteReader dataPacket, int flags) {
        int sectionStart;
        // Bit 0 of flags marks a payload unit start, and only such packets begin with a pointer
        // field.
        boolean payloadUnitStart = (flags & 1) != 0;
        if (payloadUnitStart) {
            // The pointer field gives the offset of the first section after it.
            int pointerField = dataPacket.readUnsignedByte();
            sectionStart = dataPacket.getPosition() + pointerField;
        } else {
            sectionStart = -1;
        }
        // Without a known start, bytes in the middle of a section cannot be placed, so packets are
        // skipped until a unit start arrives.
        if (this.waitingForStart) {
            if (!payloadUnitStart) {
                return;
            }
            this.waitingForStart = false;
            // This skips the pointer field's span, so any tail of an earlier section in this
            // packet is dropped.
            dataPacket.setPosition(sectionStart);
            this.bytesRead = 0;
        }
        while (dataPacket.bytesLeft() > 0) {
            if (this.bytesRead < 3) {
                if (this.bytesRead == 0) {
                    int tableId = dataPacket.readUnsignedByte();
                    // The table id is only peeked: stepping back lets it be copied into the buffer
                    // as header byte 0.
                    dataPacket.setPosition(dataPacket.getPosition() - 1);
                    // Table id 0xFF: nothing more in this packet, wait for the next unit start.
                    if (tableId == 255) {
                        this.waitingForStart = true;
                        return;
                    }
                }
                // The 3-byte header can be split across packets. Only the missing part is copied,
                // at offset bytesRead.
                int headerBytesToCopy = Math.min(dataPacket.bytesLeft(), 3 - this.bytesRead);
                dataPacket.readBytes(this.sectionBuffer.getData(), this.bytesRead, headerBytesToCopy);
                int headerBytesRead = this.bytesRead + headerBytesToCopy;
                this.bytesRead = headerBytesRead;
                if (headerBytesRead == 3) {
                    // 3-byte header: table id, then CRC flag and 12-bit section length.
                    this.sectionBuffer.setPosition(0);
                    this.sectionBuffer.setLimit(3);
                    this.sectionBuffer.skipBytes(1);
                    int firstByte = this.sectionBuffer.readUnsignedByte();
                    int secondByte = this.sectionBuffer.readUnsignedByte();
                    this.hasCrc = (firstByte & 128) != 0;
                    // Example: header bytes 0xB0 0x0D give hasCrc true and a length of 13, so
                    // payloadSize is 16, counting the 3 header bytes.
                    this.payloadSize = (((firstByte & 15) << 8) | secondByte) + 3;
                    if (this.sectionBuffer.capacity() < this.payloadSize) {
                        // Growth at least doubles the buffer but is capped at 4098, the largest
                        // possible payloadSize (0xFFF + 3). For example, capacity 32 with
                        // payloadSize 40 grows to 64.
                        this.sectionBuffer.ensureCapacity(Math.min(4098, Math.max(this.payloadSize, this.sectionBuffer.capacity() * 2)));
                    }
                }
            } else {
                int sectionBytesToCopy = Math.min(dataPacket.bytesLeft(), this.payloadSize - this.bytesRead);
                dataPacket.readBytes(this.sectionBuffer.getData(), this.bytesRead, sectionBytesToCopy);
                int sectionBytesRead = this.bytesRead + sectionBytesToCopy;
                this.bytesRead = sectionBytesRead;
                if (sectionBytesRead == this.payloadSize) {
                    if (this.hasCrc) {
                        // The CRC runs over the whole section, including its last 4 bytes. Any
                        // nonzero result discards the section and forces a resync.
                        if (ByteUtils.crc32(this.sectionBuffer.getData(), 0, this.payloadSize, -1) != 0) {
                            this.waitingForStart = true;
                            return;
                        }
                        // The limit hides the 4 CRC bytes, so the parser sees only the header and
                        // body.
                        this.sectionBuffer.setLimit(this.payloadSize - 4);
                    } else {
                        this.sectionBuffer.setLimit(this.payloadSize);
                    }
                    this.sectionBuffer.setPosition(0);
                    this.sectionParser.consume(this.sectionBuffer);
                    // Resetting here lets the loop start another section in the same packet if
                    // bytes remain.
                    this.bytesRead = 0;
                }
            }
        }
    }
}
