/*
 * Reads a cache file from shared external storage, named after the app's package, and decodes its
 * whole content into a string. The path is rebuilt on each use by cacheFilePath, which also
 * creates the directory, so even the existence check may create folders. A missing file gives
 * null, and read or decode errors are logged and also give null.
 */
package com.getui.gtc.store;

import android.content.Context;

import apkmanager.stringen.v1.StringDecoder;

import com.getui.gtc.base.GtcProvider;
import com.getui.gtc.util.crypto.ByteCodec;
import com.getui.gtc.log.GtcLogUtil;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;

/**
 * 文件读取
 */
public final class EncryptedFileStore {

    /**
     * 读取并解码缓存文件中的数据
     *
     * @param context context
     * @return 返回读取到的数据，文件不存在或读取失败时为 null
     */
    public static String readCache(Context context) {
        // cacheFilePath returns null when context is null, and new File(null) throws a
        // NullPointerException, so a non-null context is required here.
        if (!new File(cacheFilePath(context)).exists()) return null;
        String data = null;
        FileInputStream fis = null;
        ByteArrayOutputStream ba = null;
        try {
            fis = new FileInputStream(cacheFilePath(context));
            byte[] buf = new byte[1024];
            ba = new ByteArrayOutputStream();
            // Copies in 1024-byte chunks until read returns -1, so the whole file is held in
            // memory before it is decoded.
            for (int len; (len = fis.read(buf)) != -1; ) {
                ba.write(buf, 0, len);
            }
            byte[] bs = ba.toByteArray();
            // A bad charset name or a decode error throws, is logged, and leaves data null.
            data = new String(ByteCodec.decode(bs), StringDecoder.decode("").intern());
        } catch (Exception e) {
            GtcLogUtil.fileError(e);
        } finally {
            // Each stream is closed in its own try, so a failure closing one still lets the other
            // close.
            if (fis != null) {
                try {
                    fis.close();
                } catch (Exception e) {
                    GtcLogUtil.fileError(e);
                }
            }
            if (ba != null) {
                try {
                    ba.close();
                } catch (Exception e) {
                    GtcLogUtil.fileError(e);
                }
            }
        }
        return data;
    }

    /**
     * 拼接缓存文件路径，目录不存在时先创建
     */
    private static String cacheFilePath(Context context) {
        String cachePath = null;
        if (context != null) {
            File file = new File(GtcProvider.getSdcardPath() + StringDecoder.decode("").intern());
            if (!file.exists()) {
                file.mkdirs();
            }
            // The file name is the package name plus a fixed suffix, so each app using this code
            // has its own file in the shared directory.
            cachePath = file.getAbsolutePath() + File.separator + context.getPackageName() + StringDecoder.decode("").intern();
        }
        return cachePath;
    }
}
