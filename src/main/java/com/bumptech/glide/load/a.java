/*
 * Finds an image's orientation or type by asking each ImageHeaderParser in list order until one
 * gives a known answer. Methods a, b and c read orientation and e, f and g read type, from a
 * file-descriptor rewinder, an InputStream or a ByteBuffer. Each wraps its source in a g or h
 * callback that runs one parser, then puts the source back in a finally block so the next parser
 * reads from the same start. The loops in d and h drive those callbacks. Null streams and buffers
 * return -1 or UNKNOWN without consulting any parser.
 */
package com.bumptech.glide.load;

import com.bumptech.glide.load.data.ParcelFileDescriptorRewinder;
import com.bumptech.glide.load.resource.bitmap.RecyclableBufferedInputStream;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.util.List;

import unnamed.ByteBufferUtils;
import unnamed.DecodeOptions;

public final class a {
    /**
     * Each parser gets a fresh RecyclableBufferedInputStream over a new FileInputStream on the
     * descriptor from rewinder.a(), so parsers do not share this wrapper's read position; rewinder
     * is not null-checked.
     */
    public static int a(List<ImageHeaderParser> list, final ParcelFileDescriptorRewinder rewinder, final DecodeOptions arrayPool) throws IOException {
        return d(list, new g() {
            @Override
            public int a(ImageHeaderParser imageHeaderParser) throws IOException {
                RecyclableBufferedInputStream recyclableBufferedInputStream = null;
                try {
                    recyclableBufferedInputStream = new RecyclableBufferedInputStream(new FileInputStream(rewinder.a().getFileDescriptor()), arrayPool);
                    int orientation = imageHeaderParser.getOrientation(recyclableBufferedInputStream, arrayPool);
                    return orientation;
                } finally {
                    // The finally block runs even when the wrapper's construction or
                    // getOrientation throws. The null check covers a failure before the wrapper
                    // exists, while rewinder.a() is still called on every attempt.
                    if (recyclableBufferedInputStream != null) {
                        recyclableBufferedInputStream.e();
                    }
                    rewinder.a();
                }
            }
        });
    }

    public static int b(List<ImageHeaderParser> list, InputStream inputStream, final DecodeOptions arrayPool) throws IOException {
        // A null stream yields -1, the same result as every parser failing.
        if (inputStream == null) {
            return -1;
        }
        // Streams without mark support are wrapped because reset in the callback needs a mark; all
        // later reads go through the wrapper.
        if (!inputStream.markSupported()) {
            inputStream = new RecyclableBufferedInputStream(inputStream, arrayPool);
        }
        // This is the read limit for the mark. Under the InputStream contract, a parser that reads
        // further may make reset fail with an IOException.
        inputStream.mark(5242880);
        // The stream is copied to a final local so the anonymous callback can capture the possibly
        // wrapped stream.
        final InputStream markedStream = inputStream;
        return d(list, new g() {
            @Override
            public int a(ImageHeaderParser imageHeaderParser) throws IOException {
                try {
                    int orientation = imageHeaderParser.getOrientation(markedStream, arrayPool);
                    return orientation;
                } finally {
                    // The reset returns to the mark even after a parser throws, so the next parser
                    // starts at the same byte.
                    markedStream.reset();
                }
            }
        });
    }

    public static int c(List<ImageHeaderParser> list, final ByteBuffer byteBuffer, final DecodeOptions arrayPool) throws IOException {
        // A null buffer yields -1 without consulting any parser.
        if (byteBuffer == null) {
            return -1;
        }
        return d(list, new g() {
            @Override
            public int a(ImageHeaderParser imageHeaderParser) throws IOException {
                try {
                    int orientation = imageHeaderParser.getOrientation(byteBuffer, arrayPool);
                    return orientation;
                } finally {
                    // The buffer is rewound after each parser, because parsers may advance its
                    // position.
                    ByteBufferUtils.rewind(byteBuffer);
                }
            }
        });
    }

    // Returns the first orientation a parser recognizes, or -1.
    public static int d(List<ImageHeaderParser> list, g orientationCallback) throws IOException {
        // For parsers returning -1 and then 6, the loop returns 6 and never calls any later
        // parser. An empty list returns -1 at once.
        for (int i = 0; i < list.size(); i++) {
            int parseOrientation = orientationCallback.a(list.get(i));
            if (parseOrientation != -1) {
                return parseOrientation;
            }
        }
        return -1;
    }

    /**
     * This mirrors a, but getType takes no arrayPool, which is used only for the wrapper.
     */
    public static ImageHeaderParser.ImageType e(List<ImageHeaderParser> list, final ParcelFileDescriptorRewinder rewinder, final DecodeOptions arrayPool) throws IOException {
        return h(list, new h() {
            @Override
            public ImageHeaderParser.ImageType a(ImageHeaderParser imageHeaderParser) throws IOException {
                RecyclableBufferedInputStream recyclableBufferedInputStream = null;
                try {
                    recyclableBufferedInputStream = new RecyclableBufferedInputStream(new FileInputStream(rewinder.a().getFileDescriptor()), arrayPool);
                    ImageHeaderParser.ImageType type = imageHeaderParser.getType(recyclableBufferedInputStream);
                    return type;
                } finally {
                    if (recyclableBufferedInputStream != null) {
                        recyclableBufferedInputStream.e();
                    }
                    rewinder.a();
                }
            }
        });
    }

    public static ImageHeaderParser.ImageType f(List<ImageHeaderParser> list, InputStream inputStream, final DecodeOptions arrayPool) throws IOException {
        // A null stream yields UNKNOWN, matching the no-match result of h.
        if (inputStream == null) {
            return ImageHeaderParser.ImageType.UNKNOWN;
        }
        if (!inputStream.markSupported()) {
            inputStream = new RecyclableBufferedInputStream(inputStream, arrayPool);
        }
        // The same mark limit as in b applies; reset after each parser depends on staying within
        // it.
        inputStream.mark(5242880);
        final InputStream markedStream = inputStream;
        return h(list, new h() {
            @Override
            public ImageHeaderParser.ImageType a(ImageHeaderParser imageHeaderParser) throws IOException {
                try {
                    ImageHeaderParser.ImageType type = imageHeaderParser.getType(markedStream);
                    return type;
                } finally {
                    markedStream.reset();
                }
            }
        });
    }

    /**
     * No DecodeOptions parameter is taken, since the buffer form of getType is called without one.
     */
    public static ImageHeaderParser.ImageType g(List<ImageHeaderParser> list, final ByteBuffer byteBuffer) throws IOException {
        if (byteBuffer == null) {
            return ImageHeaderParser.ImageType.UNKNOWN;
        }
        return h(list, new h() {
            @Override
            public ImageHeaderParser.ImageType a(ImageHeaderParser imageHeaderParser) throws IOException {
                try {
                    ImageHeaderParser.ImageType type = imageHeaderParser.getType(byteBuffer);
                    return type;
                } finally {
                    ByteBufferUtils.rewind(byteBuffer);
                }
            }
        });
    }

    // Returns the first image type a parser recognizes, or UNKNOWN.
    public static ImageHeaderParser.ImageType h(List<ImageHeaderParser> list, h typeCallback) throws IOException {
        // For parsers returning UNKNOWN and then a known type, the loop returns that type at once.
        // An empty list yields UNKNOWN.
        for (int i = 0; i < list.size(); i++) {
            ImageHeaderParser.ImageType parseType = typeCallback.a(list.get(i));
            if (parseType != ImageHeaderParser.ImageType.UNKNOWN) {
                return parseType;
            }
        }
        return ImageHeaderParser.ImageType.UNKNOWN;
    }

    // Reads the orientation with one parser.
    public interface g {
        int a(ImageHeaderParser imageHeaderParser) throws IOException;
    }

    // Reads the image type with one parser.
    public interface h {
        ImageHeaderParser.ImageType a(ImageHeaderParser imageHeaderParser) throws IOException;
    }
}
