/*
 * Wraps an image given as a file, a path or a byte array, and lazily fills in its bytes, name and
 * type. getData reads the whole file once and caches the bytes, and getName falls back to the
 * file's name. getType inspects the first ten bytes to choose a type string and caches it in type.
 * Every constructor is private, so instances come only from code inside the class.
 */
package com.igexin.push.check;

import apkmanager.stringen.v1.StringDecoder;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

public final class ImageFile {
    public File file;
    public String name;
    public String type;
    private byte[] data;

    private ImageFile(String name, byte[] data, String type) {
        // Chains to the name-and-data constructor, then sets type so getType skips detection.
        this(name, data);
        this.type = type;
    }

    private ImageFile(String path) {
        this(new File(path));
    }

    private ImageFile(File file) {
        this.file = file;
    }

    private ImageFile(byte[] data) {
        this.data = data;
    }

    private ImageFile(String name, byte[] data) {
        this.name = name;
        this.data = data;
    }

    // Recognizes GIF, PNG, JFIF and BMP by their leading signature bytes.
    private static String detectExtension(byte[] data) {
        // Arrays shorter than 10 bytes never match, even with a valid short header, because the
        // third test reads indices 6 to 9.
        if (data != null && data.length >= 10) {
            if (data[0] == 71 && data[1] == 73 && data[2] == 70) {
                return StringDecoder._se_v1("").intern();
            }
            // Index 0 is not checked here, so any first byte passes when bytes 1 to 3 match.
            if (data[1] == 80 && data[2] == 78 && data[3] == 71) {
                return StringDecoder._se_v1("").intern();
            }
            if (data[6] == 74 && data[7] == 70 && data[8] == 73 && data[9] == 70) {
                return StringDecoder._se_v1("").intern();
            }
            if (data[0] == 66 && data[1] == 77) {
                return StringDecoder._se_v1("").intern();
            }
        }
        return null;
    }

    /**
     * Runs the same tests in the same order as detectExtension, so the first match wins. Unmatched
     * or short data gets the final default string.
     */
    private static String detectMimeType(byte[] data) {
        String result = null;
        String bmp = StringDecoder._se_v1("").intern();
        String png = StringDecoder._se_v1("").intern();
        String gif = StringDecoder._se_v1("").intern();
        String jpg = StringDecoder._se_v1("").intern();
        if (data != null && data.length >= 10) {
            if (data[0] == 71 && data[1] == 73 && data[2] == 70) {
                result = gif;
            } else if (data[1] == 80 && data[2] == 78 && data[3] == 71) {
                result = png;
            } else if (data[6] == 74 && data[7] == 70 && data[8] == 73 && data[9] == 70) {
                result = jpg;
            } else if (data[0] == 66 && data[1] == 77) {
                result = bmp;
            }
        }
        // equals is called on the candidate strings, so a null result falls through every test to
        // the default.
        if (jpg.equals(result)) {
            return StringDecoder._se_v1("").intern();
        }
        if (gif.equals(result)) {
            return StringDecoder._se_v1("").intern();
        }
        if (png.equals(result)) {
            return StringDecoder._se_v1("").intern();
        }
        if (bmp.equals(result)) {
            return StringDecoder._se_v1("").intern();
        }
        return StringDecoder._se_v1("").intern();
    }

    private String getName() {
        if (name == null && file != null && file.exists()) {
            name = file.getName();
        }
        return name;
    }

    /**
     * Repeats detectMimeType's logic inline and stores the answer, so detection and any file read
     * happen only on the first call. An IOException from getData propagates.
     */
    private String getType() throws IOException {
        if (type == null) {
            byte[] bytes = getData();
            String result = null;
            String bmp = StringDecoder._se_v1("").intern();
            String png = StringDecoder._se_v1("").intern();
            String gif = StringDecoder._se_v1("").intern();
            String jpg = StringDecoder._se_v1("").intern();
            if (bytes != null && bytes.length >= 10) {
                if (bytes[0] == 71 && bytes[1] == 73 && bytes[2] == 70) {
                    result = gif;
                } else if (bytes[1] == 80 && bytes[2] == 78 && bytes[3] == 71) {
                    result = png;
                } else if (bytes[6] == 74 && bytes[7] == 70 && bytes[8] == 73 && bytes[9] == 70) {
                    result = jpg;
                } else if (bytes[0] == 66 && bytes[1] == 77) {
                    result = bmp;
                }
            }
            if (jpg.equals(result)) {
                type = StringDecoder._se_v1("").intern();
            } else if (gif.equals(result)) {
                type = StringDecoder._se_v1("").intern();
            } else if (png.equals(result)) {
                type = StringDecoder._se_v1("").intern();
            } else if (bmp.equals(result)) {
                type = StringDecoder._se_v1("").intern();
            } else {
                type = StringDecoder._se_v1("").intern();
            }
        }
        return type;
    }

    public final byte[] getData() throws IOException {
        // Bytes given to a constructor are returned as they are. With no data and a missing file,
        // the result is null.
        if (data == null && file != null && file.exists()) {
            InputStream input = null;
            ByteArrayOutputStream output = null;
            try {
                input = new FileInputStream(file);
                output = new ByteArrayOutputStream();
                while (true) {
                    // read returns -1 at end of file; any other value is one byte, 0 to 255.
                    int value = input.read();
                    if (value == -1) {
                        break;
                    }
                    output.write(value);
                }
                // Assigned only after a full read, so an exception leaves data null and a later
                // call reads the file again.
                data = output.toByteArray();
            } finally {
                // Both streams are closed even when reading throws.
                if (output != null) {
                    output.close();
                }
                if (input != null) {
                    input.close();
                }
            }
        }
        return data;
    }
}
