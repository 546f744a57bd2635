/*
 * Computes a file's digest by streaming its bytes through MessageDigest and rendering the result
 * as hex.
 */
package com.tencent.bugly.proguard;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.security.MessageDigest;

// File digests.
public final class FileDigests {
    private FileDigests() {
    }

    // The file's digest by the named algorithm, in upper-case hex; null when it can't be made.
    public static String digest(File file, String algorithm) {
        try (InputStream in = new FileInputStream(file)) {
            MessageDigest digest = MessageDigest.getInstance(algorithm);
            // Reading 8 KB at a time keeps memory flat for large files, and only the bytes
            // actually read are fed to the digest.
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) != -1) {
                digest.update(buffer, 0, read);
            }
            StringBuilder hex = new StringBuilder();
            for (byte b : digest.digest()) {
                // Masking with 0xff stops negative bytes from sign-extending; each byte becomes
                // exactly two digits, so -1 gives FF.
                hex.append(String.format("%02X", b & 0xff));
            }
            return hex.toString();
        } catch (Exception e) {
            BetaLog.error(e);
            return null;
        }
    }
}
