/*
 * Filesystem helpers for recursive deletion, for hashing a file's contents into uppercase hex
 * through ByteBuilder.toHexString with a caller-named MessageDigest algorithm, and for closing
 * streams without throwing. Failures are logged through Logger2 and reported as null instead of
 * exceptions.
 */
package com.huawei.updatesdk.strings;

import android.text.TextUtils;

import apkmanager.stringen.v1.StringDecoder;

import com.huawei.updatesdk.framework.base.log.common.impl.Logger2;

import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public abstract class FileUtils {
    
    public static boolean deleteRecursively(File f) {
        // A null or missing file counts as already deleted and returns true.
        if (f == null || !f.exists()) {
            return true;
        }
        if (f.isFile()) {
            return f.delete();
        }
        
        // listFiles can return null for an unreadable directory. Children are removed depth-first
        // and their results are ignored, so the final delete of the directory fails if any child
        // remained.
        File[] files = f.listFiles();
        if (files != null && files.length > 0) {
            for (File file : files) {
                deleteRecursively(file);
            }
        }
        return f.delete();
    }
    
    public static String digestFile(String filePath, String algorithm) {
        String closeErrorMessage = StringDecoder._se_v1("").intern();
        String tag = StringDecoder._se_v1("").intern();
        // A null or empty path returns null before any digest or stream is created.
        if (TextUtils.isEmpty(filePath)) {
            return null;
        }
        String md5Value = null;
        FileInputStream input = null;
        try {
            MessageDigest digest = MessageDigest.getInstance(algorithm);
            input = new FileInputStream(filePath);
            byte[] b = new byte[1024];
            int read;
            long length = 0L;
            // Reads in 1024-byte chunks, feeding only the bytes actually read to the digest and
            // summing them into length.
            while ((read = input.read(b)) != -1) {
                length += read;
                digest.update(b, 0, read);
            }
            
            // 空文件不计算摘要
            if (length > 0L) {
                byte[] encodeByte = digest.digest();
                md5Value = ByteBuilder.toHexString(encodeByte);
            }
        }
        catch (NoSuchAlgorithmException exp) {
            Logger2.logException(tag, StringDecoder._se_v1("").intern(), exp);
        }
        catch (FileNotFoundException exp) {
            Logger2.logException(tag, StringDecoder._se_v1("").intern(), exp);
        }
        catch (IOException exp) {
            Logger2.logException(tag, StringDecoder._se_v1("").intern(), exp);
        }
        catch (IllegalArgumentException exp) {
            Logger2.logException(tag, StringDecoder._se_v1("").intern(), exp);
        }
        catch (IndexOutOfBoundsException exp) {
            Logger2.logException(tag, StringDecoder._se_v1("").intern(), exp);
        }
        finally {
            // The stream is closed whether or not reading succeeded; a failed close is only
            // logged, so the computed value is still returned.
            if (input != null) {
                try {
                    input.close();
                }
                catch (IOException exp) {
                    Logger2.logError(tag, closeErrorMessage);
                }
            }
        }
        // The result is null unless the file had at least one byte and no caught exception
        // occurred, since each catch only logs and falls through.
        return md5Value;
    }
    
    public static void closeQuietly(Closeable c) {
        if (c != null) {
            try {
                c.close();
            }
            catch (IOException e) {
                // Close failures are logged and never rethrown, so a caller in a finally block
                // carries on.
                Logger2.logException(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern(), e);
            }
        }
    }
}
