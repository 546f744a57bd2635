/*
 * Checks the header helpers against two test parsers, which are tried in list order. GreedyParser
 * reads four bytes and recognizes nothing, while JpegParser recognizes the FF D8 marker and
 * returns the next byte as the orientation. Three kinds of source are used: a stream that cannot
 * be marked, a ByteBuffer and a file descriptor rewinder. The expected 6 and JPEG hold only if
 * JpegParser sees each source from its first byte, even though GreedyParser has already read four.
 * The second test covers an unknown header, null sources and an empty parser list, each expected
 * to give -1 or UNKNOWN.
 */
package com.bumptech.glide.load;

import static org.junit.Assert.assertEquals;

import android.os.ParcelFileDescriptor;

import com.bumptech.glide.load.data.ParcelFileDescriptorRewinder;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import unnamed.DecodeOptions;

@RunWith(RobolectricTestRunner.class)
public class HeaderHelpersTest {
    // a JPEG marker followed by the orientation byte
    private static final byte[] JPEG = {(byte) 0xFF, (byte) 0xD8, 6, 0, 0, 0};

    /** Knows nothing, but reads the first bytes first: the next parser must still see the start. */
    static final class GreedyParser implements ImageHeaderParser {
        @Override
        public ImageType getType(InputStream is) throws IOException {
            // Reads up to four bytes and drops them, which moves the stream past the JPEG marker,
            // the orientation byte and one zero.
            is.read(new byte[4]);
            return ImageType.UNKNOWN;
        }

        @Override
        public ImageType getType(ByteBuffer byteBuffer) {
            // Advances the buffer's position by four; with fewer than four bytes remaining, this
            // get throws BufferUnderflowException.
            byteBuffer.get(new byte[4]);
            return ImageType.UNKNOWN;
        }

        @Override
        public int getOrientation(InputStream is, DecodeOptions arrayPool) throws IOException {
            // Always returns -1, after consuming the same four bytes that getType does.
            getType(is);
            return -1;
        }

        @Override
        public int getOrientation(ByteBuffer byteBuffer, DecodeOptions arrayPool) {
            getType(byteBuffer);
            return -1;
        }
    }

    /** Tells a JPEG by its marker; the orientation is the byte after it. */
    static final class JpegParser implements ImageHeaderParser {
        @Override
        public ImageType getType(InputStream is) throws IOException {
            // The && short-circuits, so a first byte other than 0xFF stops after one read; read()
            // returns -1 at end of stream, which never equals 0xFF.
            return (is.read() == 0xFF && is.read() == 0xD8) ? ImageType.JPEG : ImageType.UNKNOWN;
        }

        @Override
        public ImageType getType(ByteBuffer byteBuffer) {
            // ByteBuffer.get returns a signed byte, hence the casts: 0xFF as a byte is -1, and an
            // uncast 0xFF would never match.
            return (byteBuffer.get() == (byte) 0xFF && byteBuffer.get() == (byte) 0xD8) ? ImageType.JPEG : ImageType.UNKNOWN;
        }

        @Override
        public int getOrientation(InputStream is, DecodeOptions arrayPool) throws IOException {
            // After the two marker bytes, the next read is the orientation byte; for the JPEG
            // array that is 6.
            return getType(is) == ImageType.JPEG ? is.read() : -1;
        }

        @Override
        public int getOrientation(ByteBuffer byteBuffer, DecodeOptions arrayPool) {
            // The byte after the marker, widened from byte to int; 6 for the JPEG array.
            return getType(byteBuffer) == ImageType.JPEG ? byteBuffer.get() : -1;
        }
    }

    /**
     * GreedyParser comes first, so each source must still start at byte 0 when JpegParser reads
     * it.
     */
    private final List<ImageHeaderParser> parsers = Arrays.asList(new GreedyParser(), new JpegParser());
    private final DecodeOptions pool = new DecodeOptions();

    /**
     * Reports no mark support, so this stream cannot be rewound through mark() and reset().
     */
    private static InputStream unmarkable(byte[] bytes) {
        return new FilterInputStream(new ByteArrayInputStream(bytes)) {
            @Override
            public boolean markSupported() {
                return false;
            }
        };
    }

    @Test
    public void orientationAndTypeComeFromTheFirstParserThatKnows() throws Exception {
        assertEquals(6, a.b(parsers, unmarkable(JPEG), pool));
        assertEquals(ImageHeaderParser.ImageType.JPEG, a.f(parsers, unmarkable(JPEG), pool));
        assertEquals(6, a.c(parsers, ByteBuffer.wrap(JPEG), pool));
        assertEquals(ImageHeaderParser.ImageType.JPEG, a.g(parsers, ByteBuffer.wrap(JPEG)));

        // Writes the same six bytes to a cache file, so the rewinder path is checked on the same
        // data as the stream and buffer.
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "image.jpg");
        Files.write(file.toPath(), JPEG);
        // (left open: closing it under Robolectric on this JVM needs java.io opened to reflection)
        ParcelFileDescriptor descriptor = ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY);
        ParcelFileDescriptorRewinder rewinder = new ParcelFileDescriptorRewinder(descriptor);
        assertEquals(6, a.a(parsers, rewinder, pool));
        assertEquals(ImageHeaderParser.ImageType.JPEG, a.e(parsers, rewinder, pool));
    }

    @Test
    public void unknownImagesAndMissingSourcesGiveNothing() throws Exception {
        byte[] png = {(byte) 0x89, 'P', 'N', 'G', 0, 0};
        // The PNG signature starts with 0x89, not 0xFF, so JpegParser stops after one read and
        // reports UNKNOWN, giving -1 here.
        assertEquals(-1, a.b(parsers, unmarkable(png), pool));
        assertEquals(ImageHeaderParser.ImageType.UNKNOWN, a.g(parsers, ByteBuffer.wrap(png)));
        assertEquals(-1, a.b(parsers, null, pool));
        assertEquals(-1, a.c(parsers, null, pool));
        assertEquals(ImageHeaderParser.ImageType.UNKNOWN, a.f(parsers, null, pool));
        // With no parsers to ask, the expected orientation is -1.
        assertEquals(-1, a.b(Collections.emptyList(), unmarkable(JPEG), pool));
    }
}
