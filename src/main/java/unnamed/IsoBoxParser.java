/*
 * Locates a data region inside a big-endian binary container and parses it with IsoBoxContent.
 * parseFromBuffer reads through a duplicate of the caller's buffer, and findDataBox does the
 * search. First it reads an entry count and scans a directory of 16-byte entries for a fixed tag,
 * whose entry gives the offset of a second table. It then jumps there and scans 12-byte records
 * for either of two tags, returning the table offset plus the record's offset, together with the
 * record's length. BoxReader abstracts the reads, and ByteBufferReader implements it over a
 * ByteBuffer. A missing tag or an entry count above 100 throws an IOException.
 */
package unnamed;

import apkmanager.stringen.v1.StringDecoder;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class IsoBoxParser {

    /**
     * This many bytes are skipped at the start, before the entry count is read.
     */
    private static final int BOX_SIZE = 4;
    /**
     * A larger directory entry count is rejected before any entry is read.
     */
    private static final int MAX_BOX_NUMBER = 100;
    private static final long PRIMARY_ITEM_ID = -1;
    /**
     * This many bytes are skipped at the start of the second table, before its record count.
     */
    private static final int ILOC_OFFSET_SIZE_TAG = 12;

    private static final int BOX_Name_META = 1835365473;
    private static final int BOX_Name_EMJI_UPPER = 1164798569;
    private static final int BOX_Name_EMJI_LOWER = 1701669481;

    /**
     * The short is widened without sign extension, so (short) -1 becomes 65535.
     */
    public static int unsignedShort(short value) {
        return (int) value & 0xFFFF;
    }

    /**
     * The int is widened without sign extension, so -1 becomes 4294967295.
     */
    public static long unsignedInt(int value) {
        return (long) value & 0xFFFFFFFFL;
    }

    public static class BoxLocation {
        public final long offset;
        public final long length;

        public BoxLocation(long offset, long length) {
            this.offset = offset;
            this.length = length;
        }

        public long getOffset() {
            return offset;
        }
    }

    /**
     * Every read advances the buffer's position, which getPosition reports. The constructor sets
     * the passed buffer to big-endian order. Reading past the limit throws the unchecked
     * BufferUnderflowException rather than an IOException.
     */
    public static class ByteBufferReader implements BoxReader {
        public final ByteBuffer buffer;

        public ByteBufferReader(ByteBuffer buffer) {
            this.buffer = buffer;
            this.buffer.order(ByteOrder.BIG_ENDIAN);
        }

        @Override
        public long getPosition() {
            return buffer.position();
        }

        @Override
        public int readUnsignedShort() throws IOException {
            return IsoBoxParser.unsignedShort(buffer.getShort());
        }

        @Override
        public int readInt() throws IOException {
            return buffer.getInt();
        }

        @Override
        public long readUnsignedInt() throws IOException {
            return IsoBoxParser.unsignedInt(buffer.getInt());
        }

        @Override
        public void skip(int bytes) throws IOException {
            buffer.position(buffer.position() + bytes);
        }
    }

    public interface BoxReader {
        long getPosition();

        int readUnsignedShort() throws IOException;

        int readInt() throws IOException;

        long readUnsignedInt() throws IOException;

        void skip(int bytes) throws IOException;
    }

    /**
     * The duplicate shares its bytes with the caller's buffer but keeps its own position, so the
     * caller's position is not moved. Offsets from findDataBox are used as absolute buffer
     * indices.
     */
    public static IsoBoxContent parseFromBuffer(final ByteBuffer buffer) throws IOException {
        final ByteBuffer copyBuffer = buffer.duplicate();
        BoxReader reader = new ByteBufferReader(copyBuffer);
        BoxLocation location = findDataBox(reader);
        copyBuffer.position((int) location.getOffset());

        return IsoBoxContent.parse(copyBuffer);
    }

    public static BoxLocation findDataBox(final BoxReader reader) throws IOException {
        boolean existIdat = false;
        reader.skip(IsoBoxParser.BOX_SIZE);

        // number of entries in the directory that follows
        long idatBoxSize = reader.readUnsignedShort();

        // Both failure exits throw with this same message.
        String failedMessage = StringDecoder.decode("").intern();
        if (idatBoxSize > MAX_BOX_NUMBER) {
            throw new IOException(failedMessage);
        }

        // The header before the first directory entry is 4 + 2 + 6 = 12 bytes.
        reader.skip(6);
        long idatStartSize = -1;
        // each entry: type, 4 skipped bytes, offset, 4 skipped bytes
        for (int i = 0; i < idatBoxSize; i++) {
            int boxType = reader.readInt();

            reader.skip(4);

            long length = reader.readUnsignedInt();
            reader.skip(4);

            // The first entry with the tag wins, and its third field is used as the absolute
            // position of the second table.
            if (BOX_Name_META == boxType) {
                idatStartSize = length;
                existIdat = true;
                break;
            }
        }
        if (existIdat && idatStartSize != PRIMARY_ITEM_ID) {
            // The reader moves to that absolute offset by skipping the distance from its current
            // position. For example, offset 200 read at position 28 (12 header bytes plus one
            // 16-byte entry) skips 172 bytes, and an offset behind the current position moves
            // backwards.
            reader.skip((int) (idatStartSize - reader.getPosition()));

            reader.skip(ILOC_OFFSET_SIZE_TAG);

            int index = 0;
            long offset = -1L;
            long length = -1;
            long baseOffset = -1;
            // Each record that follows is 12 bytes: a tag, an offset relative to the table start
            // and a length.
            long number = reader.readUnsignedInt();
            while (index < number) {
                int chunkId = reader.readInt();
                baseOffset = reader.readUnsignedInt();
                length = reader.readUnsignedInt();
                if ((BOX_Name_EMJI_UPPER == chunkId) || (BOX_Name_EMJI_LOWER == chunkId)) {
                    // For example, a table at 200 and a record offset of 40 give an absolute data
                    // offset of 240.
                    offset = idatStartSize + baseOffset;
                    return new BoxLocation(offset, length);
                }
                index++;
            }
        }

        // This is reached when the directory lacks the tag, the offset equals the sentinel, or no
        // record carries either of the two tags.
        throw new IOException(failedMessage);
    }
}
