/*
 * Downloads an image and decodes its bytes into a Bitmap. It writes the bitmap as a PNG into the
 * image cache directory under a cleaned-up file name, stores that path in the action bean field
 * chosen by target, and reports the result through the optional callback. A download failure goes
 * straight to the callback's onFailed.
 */
package com.igexin.push.core.task;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import apkmanager.stringen.v1.StringDecoder;

import com.igexin.push.core.PushConfig;
import com.igexin.push.core.action2.ActionParams;
import com.igexin.push.extension.mod.BaseActionBean;
import com.igexin.push.http.HttpRequest;

import java.io.File;
import java.io.FileOutputStream;

public final class ImageTask extends HttpRequest {

    /**
     * getType returns this value to identify the request.
     */
    public static final int ACTION_ID = 65557;

    private static final String EMPTY_TEXT = "";

    /**
     * Target 8 stores the saved path in the bean's taskGroup field, target 2 stores it in
     * extraInfo, and any other target records no path.
     */
    public static final int TYPE_LARGE = 8;

    public static final int TYPE_SMALL = 2;

    private BaseActionBean actionBean;

    private String key;

    private int target;

    private ImageCallback listener;

    private String fileName;

    public ImageTask(String url, String fileName, String key, BaseActionBean actionBean, int target, ImageCallback listener) {
        super(url);
        this.actionBean = actionBean;
        this.key = key;
        this.target = target;
        this.listener = listener;
        this.fileName = fileName;
        secure = false;
    }

    private void setLocalPath(String s) {
        switch (target) {
            case TYPE_LARGE:
                ((ActionParams) actionBean).taskGroup = s;
                break;
            case TYPE_SMALL:
                ((ActionParams) actionBean).extraInfo = s;
                break;
            default:
                break;
        }
    }

    private static void ensureDirectory() {
        File dir = new File(PushConfig.imageCachePath);
        if (!dir.exists())
            dir.mkdirs();
    }

    @Override
    public final void onFailure(Exception e) {
        if (listener != null) {
            listener.onFailed();
        }
    }

    @Override
    public final void onSuccess(byte[] buffer) {
        succeeded = false;
        // Any exception in this block is swallowed, and the listener then gets neither callback.
        // This covers an I/O error, a null file name, or a bean that is not an ActionParams.
        try {
            // Two decoded substrings are removed from the name, and the result overwrites the
            // field, so later uses see the stripped name.
            fileName = fileName.replace(StringDecoder.decode("").intern(), EMPTY_TEXT).replace(StringDecoder.decode("").intern(), EMPTY_TEXT);
            ensureDirectory();

            StringBuilder pathBuilder = new StringBuilder();
            String cacheDir = PushConfig.imageCachePath;
            // The path is cache path, then name, then a decoded suffix, with no separator added.
            // imageCachePath must therefore already end with one.
            pathBuilder.append(cacheDir).append(fileName).append(StringDecoder.decode("").intern());
            String filePath = pathBuilder.toString();

            // The file is opened before decoding, so bytes that fail to decode still leave an
            // empty file behind.
            FileOutputStream stream = new FileOutputStream(filePath);
            
            Bitmap.CompressFormat compressFormat = Bitmap.CompressFormat.PNG;
            Bitmap bitmap = BitmapFactory.decodeByteArray(buffer, 0, buffer.length);

            if (bitmap != null) {
                // Quality 100 is passed, and Android ignores the quality setting for PNG because
                // PNG is lossless.
                bitmap.compress(compressFormat, 100, stream);
                stream.close();
                bitmap.recycle();
                // Unlike the 8 and 2 cases, no other target value stores a path, yet the result
                // still counts as success.
                switch (target) {
                    case TYPE_SMALL:
                        ((ActionParams) actionBean).extraInfo = filePath;
                        break;
                    case TYPE_LARGE:
                        ((ActionParams) actionBean).taskGroup = filePath;
                        break;
                }
                succeeded = true;
            } else {
                stream.close();
                succeeded = false;
            }
            // Without a listener the path is still stored in the bean, but nobody is told.
            if (listener == null) {
                return;
            }
            if (succeeded) {
                listener.onLoaded(this.actionBean);
            } else {
                new Exception(StringDecoder.decode("").intern());
                listener.onFailed();
            }
        } catch (Exception ignored) {
        }
    }

    @Override
    public final int getType() {
        return ACTION_ID;
    }
}
