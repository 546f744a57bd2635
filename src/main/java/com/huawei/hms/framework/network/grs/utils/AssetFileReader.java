/*
 * Reads a named file from the app's assets in full and returns it as a String decoded with a
 * charset from StringDecoder. A null or empty name, or any IOException while opening or reading,
 * gives an empty string.
 */
package com.huawei.hms.framework.network.grs.utils;

import android.content.Context;
import android.text.TextUtils;

import apkmanager.stringen.v1.StringDecoder;

import com.huawei.hms.framework.common.IoUtils;
import com.huawei.hms.framework.common.Logger;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class AssetFileReader {
    private static final String logTag = "";

    public static String readAssetToString(String resName, Context mContext) {
        if (!TextUtils.isEmpty(resName)) {
            ByteArrayOutputStream stream = new ByteArrayOutputStream();
            InputStream input = null;

            String result;
            try {
                input = mContext.getAssets().open(resName);
                // Copies in 8192-byte chunks until read returns -1, so assets of any size are read
                // completely.
                byte[] buffer = new byte[8192];

                int written;
                while((written = input.read(buffer)) != -1) {
                    stream.write(buffer, 0, written);
                }

                stream.flush();
                byte[] content = stream.toByteArray();
                String str = StringDecoder._se_v1("").intern();
                String text = new String(content, str);
                return text;
            } catch (IOException ex) {
                // A failed open or read is logged with the asset name and turns into an empty
                // result instead of an exception.
                Logger.w(logTag, StringDecoder._se_v1("").intern(), resName);
                result = "";
            } finally {
                // Runs on both success and failure, so both streams are released before the method
                // returns.
                IoUtils.closeSecure(stream);
                IoUtils.closeSecure(input);
            }

            return result;
        } else {
            return "";
        }
    }
}
