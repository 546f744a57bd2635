/*
 * Recursive file-system helpers: copyDirectory mirrors a source tree into a target by copying
 * files byte for byte and recursing into subdirectories. deleteDirectory removes a tree bottom-up
 * and hands plain files to deleteFile. listFilesNewerThan filters a directory's entries by a
 * number parsed from each file name. The methods share no state and can be called in any order.
 */
package com.meizu.cloud.pushsdk.notification.resource;

import android.text.TextUtils;

import apkmanager.stringen.v1.StringDecoder;

import com.meizu.cloud.pushinternal.DebugLogger;

import java.io.File;
import java.io.FileFilter;
import java.io.FileInputStream;
import java.io.FileOutputStream;

public class FileUtils {
    /**
     * An exception is caught by the call in which it occurs. It stops only that directory's
     * remaining entries, and a parent call continues with its next entry. Files already written
     * stay in place.
     */
    public static void copyDirectory(String sourcePath, String newPath) {
        try {
            (new File(newPath)).mkdirs();
            String[] file = (new File(sourcePath)).list();
            File temp;
            for (int i = 0; i < file.length; i++) {
                // A separator is added only when sourcePath lacks a trailing one, so "a/" and "a"
                // both give "a/x" for child x.
                if (sourcePath.endsWith(File.separator)) {
                    temp = new File(sourcePath + file[i]);
                } else {
                    temp = new File(sourcePath + File.separator + file[i]);
                }

                if (temp.isFile()) {
                    FileInputStream input = new FileInputStream(temp);
                    FileOutputStream output = new FileOutputStream(newPath + StringDecoder.decode("").intern() + (temp.getName()));
                    // The buffer is 1024*5 = 5120 bytes. Each read writes only the len bytes
                    // actually filled, so the last short chunk is not padded.
                    byte[] b = new byte[1024 * 5];
                    int len;
                    while ((len = input.read(b)) != -1) {
                        output.write(b, 0, len);
                    }
                    output.flush();
                    output.close();
                    input.close();
                } else if (temp.isDirectory()) {//如果是子文件夹
                    // Each subdirectory is copied by a recursive call with both paths extended by
                    // the child name, and that call creates the matching target directory first.
                    copyDirectory(sourcePath + StringDecoder.decode("").intern() + file[i], newPath + StringDecoder.decode("").intern() + file[i]);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Returns true only when path names an existing regular file and File.delete succeeds. Empty
     * paths, paths containing the decoded string, directories and missing paths all return false
     * without touching the disk.
     */
    public static boolean deleteFile(String path) {
        if(TextUtils.isEmpty(path) || path.contains(StringDecoder.decode("").intern())) {
            return false;
        }
        File filePath = new File(path);
        if (filePath.isFile() && filePath.exists()) {
            return filePath.delete();
        }
        return false;
    }

    public static boolean deleteDirectory(String path) {
        if(TextUtils.isEmpty(path) || path.contains(StringDecoder.decode("").intern()))
            return false;
        // The trailing separator is appended before the existence check. Children are then
        // addressed by their absolute paths, which pass through the same checks in deleteFile and
        // in the recursive call.
        if (!path.endsWith(File.separator)) {
            path = path + File.separator;
        }
        File dirFile = new File(path);
        if (!dirFile.exists() || !dirFile.isDirectory()) {
            return false;
        }
        // flag holds the result of the last child deletion, and the first false stops the loop.
        // The directory itself is deleted only after every child was removed, because File.delete
        // fails on a non-empty directory.
        boolean flag = true;
        File[] files = dirFile.listFiles();
        for (File file : files) {
            if (file.isFile()) {
                flag = deleteFile(file.getAbsolutePath());
                if (!flag) {
                    break;
                }
            } else {
                flag = deleteDirectory(file.getAbsolutePath());
                if (!flag) {
                    break;
                }
            }
        }
        if (!flag) {
            return false;
        }
        // 删除当前空目录
        return dirFile.delete();
    }

    /**
     * Returns an empty array, not null, when path is not a directory.
     */
    public static File[] listFilesNewerThan(String path, final String time) {
        File file = new File(path);
        File[] files = new File[0];
        if (file.isDirectory()) {
            files = file.listFiles(new FileFilter() {
                @Override
                public boolean accept(File pathname) {
                    // The second part of the file name holds a timestamp compared against time
                    String fileTime = pathname.getName().split(StringDecoder.decode("").intern())[1];
                    boolean result = true;
                    try {
                        // A file is accepted when time is strictly greater than the parsed value:
                        // with time "200", a file whose value is "150" is kept, while "200" or
                        // "250" is dropped. If either string fails to parse, result stays true and
                        // the file is accepted.
                        result = Long.valueOf(time) > Long.valueOf(fileTime) ? true : false;
                    } catch (Exception e) {
                        String msg = StringDecoder.decode("").intern() + e.getMessage();
                        DebugLogger.e(StringDecoder.decode("").intern(), msg);
                        return result;
                    }
                    return result;
                }
            });
        }
        return files;
    }
}
