package unnamed;

import java.nio.ByteBuffer;

/** The content of a box that IsoBoxParser found, from the box's start to the buffer's end. */
public final class IsoBoxContent {

    public final ByteBuffer data;

    public IsoBoxContent(ByteBuffer data) {
        this.data = data;
    }

    public static IsoBoxContent parse(ByteBuffer buffer) {
        return new IsoBoxContent(buffer.slice());
    }
}
