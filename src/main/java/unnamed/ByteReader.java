package unnamed;

import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;

/**
 * Reads values from a byte array, from a position up to a limit. Values are big-endian unless the
 * member's name says little-endian.
 */
public final class ByteReader {

    private byte[] data;
    private int position;
    private int limit;

    public ByteReader() {
        this.data = new byte[0];
    }

    public ByteReader(int limit) {
        this.data = new byte[limit];
        this.limit = limit;
    }

    /** Starts over with the given limit, growing the array if it is too small. */
    public void reset(int limit) {
        reset(capacity() < limit ? new byte[limit] : data, limit);
    }

    /** Starts over on the given array. */
    public void reset(byte[] data, int limit) {
        this.data = data;
        this.limit = limit;
        this.position = 0;
    }

    public byte[] getData() {
        return data;
    }

    public int capacity() {
        return data.length;
    }

    /** Grows the array to at least the given size, keeping its bytes. */
    public void ensureCapacity(int minCapacity) {
        if (minCapacity > capacity()) {
            data = Arrays.copyOf(data, minCapacity);
        }
    }

    public int bytesLeft() {
        return limit - position;
    }

    public void setLimit(int limit) {
        this.limit = limit;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public void skipBytes(int length) {
        position += length;
    }

    public void readBytes(byte[] buffer, int offset, int length) {
        System.arraycopy(data, position, buffer, offset, length);
        position += length;
    }

    public int readUnsignedByte() {
        return data[position++] & 0xFF;
    }

    public int readUnsignedShort() {
        return (readUnsignedByte() << 8) | readUnsignedByte();
    }

    public int readInt() {
        return (readUnsignedByte() << 24) | (readUnsignedByte() << 16)
                | (readUnsignedByte() << 8) | readUnsignedByte();
    }

    public long readLittleEndianUnsignedInt() {
        return (readUnsignedByte() | (readUnsignedByte() << 8) | (readUnsignedByte() << 16)
                | ((long) readUnsignedByte() << 24));
    }

    public long readLittleEndianLong() {
        return readLittleEndianUnsignedInt() | (readLittleEndianUnsignedInt() << 32);
    }

    /**
     * Reads a byte order mark, if there is one, and returns its charset; returns null and reads
     * nothing otherwise.
     */
    public Charset readBomCharset() {
        if (bytesLeft() >= 3 && (data[position] & 0xFF) == 0xEF
                && (data[position + 1] & 0xFF) == 0xBB && (data[position + 2] & 0xFF) == 0xBF) {
            position += 3;
            return StandardCharsets.UTF_8;
        }
        if (bytesLeft() >= 2) {
            int mark = ((data[position] & 0xFF) << 8) | (data[position + 1] & 0xFF);
            if (mark == 0xFEFF || mark == 0xFFFE) {
                position += 2;
                return mark == 0xFEFF ? StandardCharsets.UTF_16BE : StandardCharsets.UTF_16LE;
            }
        }
        return null;
    }

    public String readString(int length, Charset charset) {
        String value = new String(data, position, length, charset);
        position += length;
        return value;
    }
}
