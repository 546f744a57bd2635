/*
 * Drives TrackTranscoder with an in-memory audio Source and a Sink that records each written
 * sample. It also checks the chunk layout ChunkPlanner builds from sample runs and the CryptoInfo
 * fields CryptoInfoWrapper sets. In the transcoder test, three processNext calls yield the two
 * queued samples, with times shifted by the supplied function, and then an end-of-stream record.
 * After that the transcoder is finished and processNext returns false.
 */
package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.media.MediaCodec;
import android.media.MediaFormat;

import com.otaliastudios.transcoder.engine.TrackType;

import java.nio.ByteBuffer;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TrackTranscoderTest {

    /** Samples {bytes, time} of the audio track, then the end. */
    static final class Source implements SampleSource {
        /**
         * Returned for AUDIO only; the test asserts the sink receives this same object.
         */
        final MediaFormat format = new MediaFormat();
        final ArrayDeque<long[]> samples = new ArrayDeque<>();

        @Override
        public MediaFormat getTrackFormat(TrackType type) {
            // Other track types get null, and the test expects the constructor to reject VIDEO for
            // that.
            return type == TrackType.AUDIO ? format : null;
        }

        @Override
        public boolean isEnded() {
            // Ends exactly when the queue is empty, which lets the transcoder emit end of stream
            // after the second sample.
            return samples.isEmpty();
        }

        @Override
        public boolean hasSample(TrackType type) {
            return !samples.isEmpty();
        }

        @Override
        public void readSample(SampleBuffer buffer) {
            // Expects to be called only after hasSample returned true; on an empty queue sample
            // would be null.
            long[] sample = samples.poll();
            // The low byte of the value is written twice, so each sample is 2 bytes and fits the
            // 16-byte buffer size set below.
            buffer.data.put((byte) sample[0]).put((byte) sample[0]);
            // Flipped so the written bytes can be read from position 0.
            buffer.data.flip();
            buffer.size = 2;
            buffer.timeUs = sample[1];
            // Only the sample at time 0 is a key frame, which shows up as BUFFER_FLAG_KEY_FRAME on
            // the first record only.
            buffer.keyFrame = sample[1] == 0;
        }
    }

    /** Writes down each sample as {first byte, size, time, flags}. */
    static final class Sink implements SampleSink {
        MediaFormat format;
        final List<long[]> written = new ArrayList<>();

        @Override
        public void setTrackFormat(TrackType type, MediaFormat format) {
            this.format = format;
        }

        @Override
        public void writeSample(TrackType type, ByteBuffer data, MediaCodec.BufferInfo info) {
            // Reads absolute index 0 so the buffer position does not matter; -1 marks an empty
            // sample such as end of stream.
            written.add(new long[] {info.size > 0 ? data.get(0) : -1, info.size,
                    info.presentationTimeUs, info.flags});
        }
    }

    @Test
    public void passesSamplesFromSourceToSinkWithTheirTimestamps() {
        Source source = new Source();
        source.format.setInteger("", 16); // the buffer size, under its hidden key
        source.samples.add(new long[] {5, 0});
        source.samples.add(new long[] {6, 1000});
        Sink sink = new Sink();
        TrackTranscoder transcoder = new TrackTranscoder(source, sink, TrackType.AUDIO,
                (type, timeUs) -> timeUs + 500);

        for (int step = 0; step < 3; step++) {
            assertTrue(transcoder.processNext(false));
        }

        assertSame(source.format, sink.format);
        assertEquals(3, sink.written.size());
        assertArrayEquals(new long[] {5, 2, 500, MediaCodec.BUFFER_FLAG_KEY_FRAME}, sink.written.get(0));
        assertArrayEquals(new long[] {6, 2, 1500, 0}, sink.written.get(1));
        // The end record has size 0, time 0 and the end flag; its time is not shifted.
        assertArrayEquals(new long[] {-1, 0, 0, MediaCodec.BUFFER_FLAG_END_OF_STREAM}, sink.written.get(2));
        assertTrue(transcoder.isFinished());
        assertFalse(transcoder.processNext(false));
        // Source has no VIDEO format, so construction fails.
        assertThrows(IllegalArgumentException.class,
                () -> new TrackTranscoder(source, sink, TrackType.VIDEO, (type, timeUs) -> timeUs));
    }

    @Test
    public void chunkPlannerSplitsRunsIntoChunksOfAtMost8192Bytes() {
        // 4 bytes per sample, step 2 per sample. The 3000-sample run at 100 is 12000 bytes: 8192
        // bytes (2048 samples) at 100, 3808 bytes (952 samples) at 8292. The 10-sample run at
        // 50000 is 40 bytes. Starts are sample index times 2 (0, 4096, 6000), each chunk counts as
        // one entry, and total length is 3010 × 2 = 6020.
        ChunkPlanner.ChunkPlan plan = ChunkPlanner.plan(4, new long[] {100, 50000}, new int[] {3000, 10}, 2);

        assertArrayEquals(new long[] {100, 8292, 50000}, plan.offsets);
        assertArrayEquals(new int[] {8192, 3808, 40}, plan.sizes);
        assertEquals(8192, plan.maxSize);
        assertArrayEquals(new long[] {0, 4096, 6000}, plan.starts);
        assertArrayEquals(new int[] {1, 1, 1}, plan.counts);
        assertEquals(6020, plan.totalLength);
    }

    @Test
    public void cryptoInfoWrapperSetsTheSampleDataAndPattern() {
        CryptoInfoWrapper wrapper = new CryptoInfoWrapper();
        int[] clear = {3};
        int[] encrypted = {16};
        byte[] key = new byte[16];
        byte[] iv = new byte[16];

        wrapper.setSampleData(1, clear, encrypted, key, iv, MediaCodec.CRYPTO_MODE_AES_CBC, 1, 9);
        // Adds to the first subsample's clear count: 3 + 2 = 5.
        wrapper.addClearBytes(2);

        MediaCodec.CryptoInfo info = wrapper.getCryptoInfo();
        assertEquals(1, info.numSubSamples);
        assertArrayEquals(new int[] {5}, info.numBytesOfClearData);
        // The encrypted counts, key and IV arrays are the very objects passed in.
        assertSame(encrypted, info.numBytesOfEncryptedData);
        assertSame(key, info.key);
        assertSame(iv, info.iv);
        assertEquals(MediaCodec.CRYPTO_MODE_AES_CBC, info.mode);
        // The last two setSampleData arguments become the pattern's encrypt and skip block counts.
        assertEquals(1, info.getPattern().getEncryptBlocks());
        assertEquals(9, info.getPattern().getSkipBlocks());
    }
}
