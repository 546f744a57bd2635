/*
 * Serves a byte array as an ExtractorInput with two cursors. peek reads ahead from the peek
 * position without moving the read position. skip moves the read position forward and pulls the
 * peek position along with it, and resetPeekPosition sends peeking back to the read position. Each
 * returns -1 only when its own cursor is already at the end, and otherwise returns up to length
 * bytes.
 */
package unnamed;

/** Test input over a byte array, in the way ExtractorInput tells peeking and skipping apart. */
final class BytesInput implements ExtractorInput {

    private final byte[] data;
    private int position;
    private int peekPosition;

    BytesInput(byte[] data) {
        this.data = data;
    }

    @Override
    public int peek(byte[] target, int offset, int length) {
        if (peekPosition == data.length) {
            return -1;
        }
        // With 10 bytes and a peek position of 7, asking for 5 copies 3 and returns 3; the next
        // call returns -1.
        int count = Math.min(length, data.length - peekPosition);
        System.arraycopy(data, peekPosition, target, offset, count);
        peekPosition += count;
        return count;
    }

    @Override
    public int skip(int length) {
        if (position == data.length) {
            return -1;
        }
        int count = Math.min(length, data.length - position);
        position += count;
        // After a skip, peeking starts again from the new read position, and any bytes peeked
        // beyond it are dropped.
        peekPosition = position;
        return count;
    }

    @Override
    public void resetPeekPosition() {
        peekPosition = position;
    }

    @Override
    public long getPosition() {
        return position;
    }

    @Override
    public long getPeekPosition() {
        return peekPosition;
    }
}
