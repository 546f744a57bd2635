package com.bumptech.glide.load;

import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;

import unnamed.DecodeOptions;

// Reads an image's type and EXIF orientation from its header; -1 or UNKNOWN when it can't tell.
public interface ImageHeaderParser {

    ImageType getType(InputStream is) throws IOException;

    ImageType getType(ByteBuffer byteBuffer) throws IOException;

    int getOrientation(InputStream is, DecodeOptions arrayPool) throws IOException;

    int getOrientation(ByteBuffer byteBuffer, DecodeOptions arrayPool) throws IOException;

    enum ImageType {
        GIF,
        JPEG,
        PNG,
        WEBP,
        UNKNOWN
    }
}
