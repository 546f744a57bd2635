/*
 * Receives a transcoder's output for each track: the track's MediaFormat, and encoded samples with
 * the MediaCodec buffer info that places each one.
 */
package unnamed;

import android.media.MediaCodec;
import android.media.MediaFormat;

import com.otaliastudios.transcoder.engine.TrackType;

import java.nio.ByteBuffer;

/** Where a transcoder writes its samples to. */
public interface SampleSink {

    void setTrackFormat(TrackType type, MediaFormat format);

    void writeSample(TrackType type, ByteBuffer data, MediaCodec.BufferInfo info);
}
