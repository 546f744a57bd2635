package unnamed;

public final class ByteUtils {

    /** CRC-32 with polynomial 0x04C11DB7, most significant bit first, as MPEG-2 sections use it. */
    public static final int[] CRC32_TABLE = new int[256];

    static {
        for (int i = 0; i < 256; i++) {
            int crc = i << 24;
            for (int bit = 0; bit < 8; bit++) {
                crc = (crc & 0x80000000) != 0 ? (crc << 1) ^ 0x04C11DB7 : crc << 1;
            }
            CRC32_TABLE[i] = crc;
        }
    }

    /** The CRC-32 of bytes[start..end), going on from the given value. */
    public static int crc32(byte[] bytes, int start, int end, int initialValue) {
        int crc = initialValue;
        for (int i = start; i < end; i++) {
            crc = (crc << 8) ^ CRC32_TABLE[((crc >>> 24) ^ (bytes[i] & 0xFF)) & 0xFF];
        }
        return crc;
    }
}
