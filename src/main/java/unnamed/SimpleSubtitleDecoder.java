package unnamed;

import com.google.android.exoplayer2.text.SubtitleDecoderException;

/** Decodes each subtitle sample on its own. */
public abstract class SimpleSubtitleDecoder {

    public final String name;

    public SimpleSubtitleDecoder(String name) {
        this.name = name;
    }

    /** Decodes the first size bytes of data; reset says the stream starts over. */
    public abstract Subtitle z(byte[] data, int size, boolean reset) throws SubtitleDecoderException;
}
