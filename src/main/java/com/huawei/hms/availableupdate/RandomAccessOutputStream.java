/*
 * Wraps a RandomAccessFile as an OutputStream so writes can land at any offset: the constructor
 * opens the file and sizes it to totalLength, seek moves the write position, and writes go to the
 * file at that position.
 */
package com.huawei.hms.availableupdate;

import apkmanager.stringen.v1.StringDecoder;

import com.huawei.hms.support.log.HMSLog;
import com.huawei.hms.utils.IOUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.OutputStream;
import java.io.RandomAccessFile;

public class RandomAccessOutputStream extends OutputStream {

    public RandomAccessFile file;

    public RandomAccessOutputStream(File file, int totalLength) {
        String strMessage = StringDecoder._se_v1("").intern();
        String strTag = StringDecoder._se_v1("").intern();
        // If opening throws, file stays null and later seek, write and close do nothing; the
        // constructor only logs the error and does not throw.
        try {
            this.file = new RandomAccessFile(file, StringDecoder._se_v1("").intern());
            this.file.setLength(totalLength);
        } catch (FileNotFoundException e) {
            HMSLog.e(strTag, strMessage);

        } catch (IOException e) {
            IOUtils.closeQuietly(this.file);
            HMSLog.e(strTag, strMessage);
        }
    }

    /**
     * Seeks to the desired offset within the output stream
     *
     * @param offset the desired offset within the output stream
     * @throws IOException if the seek fails
     */
    public void seek(long offset) throws IOException {
        if (null != file) {
            file.seek(offset);
        }
    }

    @Override
    public void close() throws IOException {
        if (null != file) {
            file.close();
        }
    }

    @Override
    public void write(int oneByte) throws IOException {
        // The cast keeps only the low eight bits, and the byte is written through the array
        // overload at the current position.
        write(new byte[] { (byte) oneByte }, 0, 1);
    }

    @Override
    public void write(byte[] buffer, int offset, int count) throws IOException {
        if (null != file) {
            file.write(buffer, offset, count);
        }
    }
}
