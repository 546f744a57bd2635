/*
 * Unpacks a zip archive into a target directory and reports success only when at least one byte
 * was written. Each file entry is streamed to disk through copyStream, and the byte counts are
 * summed. After the loop, the top-level folder of the first file entry is compared with the
 * target. If they differ, that folder is copied into the target and deleted once the archive is
 * closed. The source archive is then deleted whether or not extraction succeeded, and failures are
 * logged rather than thrown.
 */
package com.meizu.cloud.pushsdk.notification.resource;

import android.os.SystemClock;

import apkmanager.stringen.v1.H2a8295d5;

import com.meizu.cloud.pushinternal.DebugLogger;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipException;
import java.util.zip.ZipFile;

public class ZipExtractor {
    private final File sourceFile;
    private final File targetDir;
    private final String targetPath;

    public ZipExtractor(String source, String target) {
        sourceFile = new File(source);
        targetDir = new File(target);
        // The absolute form is kept so that it can be compared as a string with the extracted
        // folder path after extraction.
        targetPath = targetDir.getAbsolutePath();
        String tag = H2a8295d5._se_v1("").intern();
        DebugLogger.i(tag, H2a8295d5._se_v1("").intern() + sourceFile.toString());
        DebugLogger.i(tag, H2a8295d5._se_v1("").intern() + targetDir.toString());
    }

    public boolean extract() {
        // Returns false both on failure and when every file entry is empty, since only the summed
        // byte count is tested.
        return extractEntries() > 0;
    }

    /**
     * Returns the bytes written before any failure, because size keeps what it held when an
     * exception was caught.
     */
    private long extractEntries() {
        final String delimiter = H2a8295d5._se_v1("").intern();
        final String ioErrorPrefix = H2a8295d5._se_v1("").intern();
        final String tag = H2a8295d5._se_v1("").intern();
        long size = 0;
        // This measures CPU time used by the current thread, not wall-clock time, so time spent
        // blocked on I/O is not counted.
        long startTime = SystemClock.currentThreadTimeMillis();
        ZipFile zipFile = null;
        String subPath = null;
        boolean moveDirectory = false;
        try {
            zipFile = new ZipFile(sourceFile);
            Enumeration<? extends ZipEntry> entries = zipFile.entries();
            ZipEntry entry;
            while (entries.hasMoreElements()) {
                entry = entries.nextElement();
                // Directory entries are skipped; the directories a file needs are created on
                // demand below.
                if (entry.isDirectory()) {
                    continue;
                }
                String entryName = entry.getName();
                // An entry whose name contains the marker string aborts the whole loop, and files
                // already written are left in place.
                if (entryName != null && entryName.contains(H2a8295d5._se_v1("").intern())) {
                    throw new Exception(H2a8295d5._se_v1("").intern());
                }
                // Only the first file entry sets subPath, to the text before the first delimiter
                // match; split treats the delimiter as a regular expression. For example, with
                // delimiter d, an entry named adb gives subPath a.
                if (subPath == null && entryName != null) {
                    subPath = entryName.split(delimiter)[0];
                    DebugLogger.i(tag, H2a8295d5._se_v1("").intern() + targetDir + delimiter + subPath);
                }
                if (entryName != null) {
                    // Entry names are resolved relative to targetDir, so nested names land in
                    // nested subdirectories.
                    File entryFile = new File(targetDir, entryName);
                    if (!entryFile.getParentFile().exists()) {
                        boolean dirsMade = entryFile.getParentFile().mkdirs();
                        DebugLogger.i(tag,
                                dirsMade ?
                                        H2a8295d5._se_v1("").intern() + entryFile.getParentFile().getAbsolutePath() :
                                        H2a8295d5._se_v1("").intern() + entryFile.getParentFile().getAbsolutePath());
                    }
                    FileOutputStream stream = new FileOutputStream(entryFile);
                    InputStream in = zipFile.getInputStream(entry);
                    // copyStream closes both streams itself, so this close acts on an already
                    // closed stream.
                    size += copyStream(in, stream);
                    stream.close();
                }
            }
            // If no file entry was seen, subPath is still null and string concatenation inserts
            // the text null.
            String realZipPath = targetDir + delimiter + subPath;
            // Entries sit under a top-level folder other than the target: copy it over, remove it after extraction
            if (!targetPath.equals(realZipPath)) {
                FileUtils.copyDirectory(realZipPath, targetPath);
                moveDirectory = true;
            }
        } catch (ZipException ze) {
            DebugLogger.e(tag, H2a8295d5._se_v1("").intern() + ze.toString());
        } catch (IOException io) {
            DebugLogger.e(tag, ioErrorPrefix + io.toString());
        } catch (Exception e) {
            DebugLogger.e(tag, H2a8295d5._se_v1("").intern() + e.toString());
        } finally {
            // zipFile stays null when opening the archive threw, so there is nothing to close.
            if (zipFile != null) {
                try {
                    zipFile.close();
                } catch (IOException e) {
                    DebugLogger.e(tag, ioErrorPrefix + e.toString());
                }
            }
        }
        long endTime = SystemClock.currentThreadTimeMillis();
        DebugLogger.i(tag, H2a8295d5._se_v1("").intern() + sourceFile + H2a8295d5._se_v1("").intern()
                + (endTime - startTime));
        // moveDirectory is set only after copyDirectory returns, so the extracted folder is
        // removed only after a completed copy and after the archive is closed.
        if (moveDirectory) {
            FileUtils.deleteDirectory(targetDir + delimiter + subPath);
        }
        deleteSource();
        return size;
    }

    /**
     * Returns the bytes copied so far even when a read or write fails, because the error is
     * logged, not rethrown. Closing the buffered wrappers also closes the caller's streams.
     */
    private int copyStream(InputStream in, OutputStream out) {
        final String tag = H2a8295d5._se_v1("").intern();
        final int BUFFER_LENGTH = 8192;
        byte[] buffer = new byte[BUFFER_LENGTH];
        BufferedInputStream bufferedIn = new BufferedInputStream(in, BUFFER_LENGTH);
        BufferedOutputStream bufferedOut = new BufferedOutputStream(out, BUFFER_LENGTH);
        int size = 0;

        try {
            while (true) {
                int len = bufferedIn.read(buffer, 0, BUFFER_LENGTH);
                if (len == -1) {
                    break;
                }
                bufferedOut.write(buffer, 0, len);
                size += len;
            }
            // Flushing pushes the last partially filled buffer to the file before the streams are
            // closed.
            bufferedOut.flush();
        } catch (IOException e) {
            DebugLogger.e(tag, H2a8295d5._se_v1("").intern() + e.toString());
        } finally {
            try {
                bufferedOut.close();
            } catch (IOException e) {
                DebugLogger.e(tag, H2a8295d5._se_v1("").intern() + e.toString());
            }
            try {
                bufferedIn.close();
            } catch (IOException e) {
                DebugLogger.e(tag, H2a8295d5._se_v1("").intern() + e.toString());
            }
        }
        return size;
    }

    private void deleteSource() {
        // Nothing is logged when the archive is already gone.
        if (sourceFile != null && sourceFile.exists()) {
            boolean deleted = sourceFile.delete();
            String suffix = H2a8295d5._se_v1("").intern();
            String tag = H2a8295d5._se_v1("").intern();
            DebugLogger.i(tag, (deleted ?
                    H2a8295d5._se_v1("").intern() :
                    H2a8295d5._se_v1("").intern()) + sourceFile.toString() + suffix);
        }
    }
}
