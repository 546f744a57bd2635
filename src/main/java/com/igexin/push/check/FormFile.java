package com.igexin.push.check;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

// A file part of a multipart upload: its name, the file or its bytes, and its type.
public final class FormFile {

    public String fileName;
    public File file;
    public byte[] data;
    public String mimeType;

    public byte[] getContent() throws IOException {
        return data != null ? data : Files.readAllBytes(file.toPath());
    }
}
