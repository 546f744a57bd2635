/*
 * Checks a file's content against an expected hash by streaming it through a digest. Every
 * failure, from a missing file to a read error, returns false rather than throwing.
 */
package com.huawei.hms.utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class FileUtil {
    private FileUtil() {
    }

    /** Whether the file's SHA-256 digest, in hex, is the given hash (case ignored). */
    public static boolean verifyHash(String hash, File file) {
        // A directory or a missing file fails here, before any stream is opened.
        if (hash == null || file == null || !file.isFile()) {
            return false;
        }
        try (InputStream in = new FileInputStream(file)) {
            MessageDigest digest = MessageDigest.getInstance("SHA-256");
            byte[] buffer = new byte[4096];
            int n;
            // The file is read in 4 KB chunks, so it is never held in memory whole. Only the n
            // bytes actually read go into the digest, since the last chunk is usually short.
            while ((n = in.read(buffer)) != -1) {
                digest.update(buffer, 0, n);
            }
            StringBuilder hex = new StringBuilder();
            for (byte b : digest.digest()) {
                // Each byte becomes two lowercase hex digits, so the 32-byte digest gives 64
                // characters. A byte of -1 formats as ff, not as a sign-extended value.
                hex.append(String.format("%02x", b));
            }
            return hex.toString().equalsIgnoreCase(hash);
        } catch (IOException | NoSuchAlgorithmException e) {
            return false;
        }
    }
}
