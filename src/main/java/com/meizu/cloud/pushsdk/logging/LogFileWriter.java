/*
 * Writes encoded log lines to a time-named file in a directory and keeps at most seven files with
 * the log suffix. open creates the directory and the current file, trims old files only when it
 * creates a new one, and opens an appending writer. writeLine encodes each line, and close flushes
 * and releases the writer. Calls must follow the order open, writeLine, close; writeLine does
 * nothing when no writer is open.
 */
package com.meizu.cloud.pushsdk.logging;

import android.util.Log;

import apkmanager.stringen.v1.H2a8295d5;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileFilter;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Date;

class LogFileWriter {
    private BufferedWriter writer;

    /**
     * The file name is the current time formatted with this pattern, so every open within the same
     * formatted value appends to the same file.
     */
    private final SimpleDateFormat dateFormat = new SimpleDateFormat(H2a8295d5._se_v1("").intern());
    private final LogEncoder encoder = new LogEncoder(H2a8295d5._se_v1("").intern());

    public void open(String logDir) throws IOException {

        File dir = new File(logDir);
        // A missing directory that cannot be created aborts open with an IOException before any
        // file is touched.
        if (!dir.exists()) {
            if (!dir.mkdirs()) {
                throw new IOException(H2a8295d5._se_v1("").intern() + logDir + H2a8295d5._se_v1("").intern());
            }
        }
        String fileName = dateFormat.format(new Date());
        File logFile = new File(logDir, fileName + H2a8295d5._se_v1("").intern());
        if (!logFile.exists()) {
            if (!logFile.createNewFile()) {
                String exception = H2a8295d5._se_v1("").intern() + fileName
                        + H2a8295d5._se_v1("").intern();
                Log.e(H2a8295d5._se_v1("").intern(), exception);
            } else {
                // Trimming runs only when a new file has just been created, so reopening an
                // existing file never deletes anything.
                trimOldFiles(dir);
            }
        }
        // Append mode, so successive flushes add to the file rather than overwrite it.
        writer = new BufferedWriter(new FileWriter(logFile, true));
    }


    public void trimOldFiles(File directory) {
        File[] files = directory.listFiles(new LogSuffixFilter());
        if (files == null) {
            return;
        }
        int fileSize = files.length;
        int maxFileCount = 7;
        // Example: with 9 matching files, the sort puts the newest first and the loop deletes
        // indices 7 and 8, the two oldest; with 7 or fewer nothing is deleted.
        if (fileSize <= maxFileCount) {
            return;
        }
        Arrays.sort(files, new LastModifiedComparator());
        for (int i = maxFileCount; i < files.length; i++) {
            files[i].delete();
        }
    }

    public class LastModifiedComparator implements Comparator<File> {

        @Override
        public int compare(File file1, File file2) {
            return compareLastModified(file1, file2);
        }

        public int compareLastModified(File file1, File file2) {
            // Comparing the sign of the long difference orders the files newest first without
            // casting that difference to int.
            long value = file1.lastModified() - file2.lastModified();
            if (value > 0) {
                return -1;
            } else if (value == 0) {
                return 0;
            } else {
                return 1;
            }
        }
    }

    class LogSuffixFilter implements FileFilter {

        @Override
        public boolean accept(File pathname) {
            return pathname.getName().endsWith(H2a8295d5._se_v1("").intern());
        }
    }

    public void writeLine(String logLevel, String tag, String message) throws IOException {
        if (writer != null) {
            String content = logLevel + tag + H2a8295d5._se_v1("").intern() + message;
            // The line is converted to bytes with the platform default charset and encoded before
            // it is written.
            writer.write(encoder.encode(content.getBytes()));
            writer.write(H2a8295d5._se_v1("").intern());
        }
    }

    public void close() throws IOException {
        if (writer != null) {
            writer.flush();
            writer.close();
            // Clearing the field makes a second close a no-op, and writeLine after close writes
            // nothing until the next open.
            writer = null;
        }
    }

}
