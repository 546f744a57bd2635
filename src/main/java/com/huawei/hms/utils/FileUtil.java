package com.huawei.hms.utils;

import com.huawei.updatesdk.strings.FileUtils;

import java.io.File;

public class FileUtil {
    private FileUtil() {
    }

    /** Whether the file's SHA-256 digest, in hex, is the given hash (case ignored); an empty file has none. */
    public static boolean verifyHash(String hash, File file) {
        return hash != null && file != null && hash.equalsIgnoreCase(FileUtils.digestFile(file.getPath(), "SHA-256"));
    }
}
