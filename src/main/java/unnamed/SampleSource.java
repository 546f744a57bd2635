package unnamed;

import android.media.MediaFormat;

import com.otaliastudios.transcoder.engine.TrackType;

import java.nio.ByteBuffer;

/** Where a transcoder reads its samples from. */
public interface SampleSource {

    /** A sample read from the source. */
    final class SampleBuffer {
        public ByteBuffer data;
        public long timeUs;
        public boolean keyFrame;
        public int size;
    }

    MediaFormat getTrackFormat(TrackType type);

    boolean isEnded();

    boolean hasSample(TrackType type);

    /** Fills the buffer with the next sample. */
    void readSample(SampleBuffer buffer);
}
