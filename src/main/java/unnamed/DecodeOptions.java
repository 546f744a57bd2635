package unnamed;

import java.util.ArrayDeque;

// The pool of byte arrays that image decoding borrows its buffers from.
public final class DecodeOptions {
    private static final int MAX_POOLED = 4;
    private final ArrayDeque<byte[]> arrays = new ArrayDeque<>();

    // An array of at least the given size, pooled when one is free.
    public synchronized byte[] get(int size) {
        for (byte[] array : arrays) {
            if (array.length >= size) {
                arrays.remove(array);
                return array;
            }
        }
        return new byte[size];
    }

    public synchronized void put(byte[] array) {
        if (arrays.size() < MAX_POOLED) {
            arrays.push(array);
        }
    }
}
