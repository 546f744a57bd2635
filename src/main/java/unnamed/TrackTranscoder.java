/*
 * Copies the samples of one track from a SampleSource to a SampleSink unchanged, without decoding
 * them. The constructor takes the track format from the source and sizes a direct buffer from an
 * integer read out of it. processNext is called repeatedly. On the first call it passes the format
 * to the sink, and then each call either writes one sample with a time from the Timestamper or
 * writes an empty end-of-stream sample and marks the track finished. onFormatChanged and release
 * do nothing.
 */
package unnamed;

import android.media.MediaCodec;
import android.media.MediaFormat;

import apkmanager.stringen.v1.StringDecoder;

import com.otaliastudios.transcoder.engine.TrackType;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class TrackTranscoder implements Transcoder {
    public final SampleSource queue;
    public final SampleSink sink;
    public final SampleSource.SampleBuffer buffer;
    public final MediaCodec.BufferInfo bufferInfo = new MediaCodec.BufferInfo();
    public final TrackType trackType;
    public final MediaFormat format;
    public Timestamper timestamper;
    public boolean formatSet = false;
    public boolean finished;

    public TrackTranscoder(SampleSource queue, SampleSink sink, TrackType trackType,
                              Timestamper timestamper) {
        this.queue = queue;
        this.sink = sink;
        this.trackType = trackType;
        this.format = queue.getTrackFormat(trackType);
        // This fails before the buffer is sized when the source has no format for the track.
        if (format == null) {
            throw new IllegalArgumentException(StringDecoder.decode("").intern());
        }
        int bufferSize = format.getInteger(StringDecoder.decode("").intern());
        this.buffer = new SampleSource.SampleBuffer();
        // The buffer is allocated once and cleared before each read, so every sample reuses it.
        this.buffer.data = ByteBuffer.allocateDirect(bufferSize).order(ByteOrder.nativeOrder());
        this.timestamper = timestamper;
    }

    @Override
    public boolean isFinished() {
        return finished;
    }

    @Override
    public void onFormatChanged(MediaFormat format) { }

    @Override
    public void release() { }

    @Override
    public boolean processNext(boolean forFinished) {
        // Once end-of-stream has been written, further calls do nothing and report no progress.
        if (finished) return false;
        if (!formatSet) {
            sink.setTrackFormat(trackType, this.format);
            formatSet = true;
        }
        // forFinished forces end-of-stream even while the source still has samples.
        if (queue.isEnded() || forFinished) {
            buffer.data.clear();
            this.bufferInfo.set(0, 0, 0,
                    MediaCodec.BUFFER_FLAG_END_OF_STREAM);
            sink.writeSample(trackType, buffer.data, bufferInfo);
            finished = true;
            return true;
        }

        boolean hasSample = queue.hasSample(trackType);
        // Returning false tells the caller that no sample was available on this call.
        if (!hasSample) return false;
        buffer.data.clear();
        queue.readSample(buffer);
        long timeUs = timestamper.stamp(trackType, buffer.timeUs);
        // Only the key-frame flag is carried over from the source sample.
        int status = buffer.keyFrame ? MediaCodec.BUFFER_FLAG_KEY_FRAME : 0;
        bufferInfo.set(0, buffer.size, timeUs, status);
        sink.writeSample(trackType, buffer.data, bufferInfo);
        return true;
    }
}
