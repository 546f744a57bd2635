/*
 * Runs as an AsyncTask: doInBackground turns each given URL into a bitmap off the main thread.
 * onPostExecute then posts the notification through NotifyAdapterUtil, with the first bitmap as
 * large icon and the second as big picture, and reports to the ShowCallback whether that post
 * succeeded. execute must get at least two URLs, icon first, because onPostExecute reads indexes 0
 * and 1.
 */
package com.vivo.push.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.vivo.push.command2.NotificationMessageCommand;
import com.vivo.push.model.InsideNotificationItem;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

/**
 * Fetches a notification's icon and picture (when the app allows the network), then shows the
 * notification and tells the callback whether it was shown.
 */
public final class BigPictureLoader extends AsyncTask<String, Void, List<Bitmap>> {
    private static final String TAG = "BigPictureLoader";
    private static final int TIMEOUT_MILLIS = 15000;

    private final Context context;
    private final InsideNotificationItem item;
    private final long messageId;
    /**
     * When false, no URL is fetched at all, and the notification is posted with neither icon nor
     * picture.
     */
    private final boolean allowNet;
    private final NotificationMessageCommand.ShowCallback callback;

    public BigPictureLoader(Context context, InsideNotificationItem item, long messageId, boolean allowNet,
            NotificationMessageCommand.ShowCallback callback) {
        this.context = context;
        this.item = item;
        this.messageId = messageId;
        this.allowNet = allowNet;
        this.callback = callback;
    }

    /** One bitmap (or null) for each URL: the icon, then the picture. */
    @Override
    protected List<Bitmap> doInBackground(String... urls) {
        List<Bitmap> bitmaps = new ArrayList<>();
        for (String url : urls) {
            // A disabled network or an empty URL gives a null slot, so each bitmap keeps the
            // position of its URL. For example, urls (iconUrl, "") give [bitmap, null].
            bitmaps.add(allowNet && !TextUtils.isEmpty(url) ? fetch(url) : null);
        }
        return bitmaps;
    }

    private static Bitmap fetch(String url) {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            // Connecting and reading are each capped at 15 seconds, so a stalled server delays
            // each URL by at most about that much per phase.
            connection.setConnectTimeout(TIMEOUT_MILLIS);
            connection.setReadTimeout(TIMEOUT_MILLIS);
            try (InputStream in = connection.getInputStream()) {
                // decodeStream returns null when the data is not an image, so that slot stays null
                // and the picture is simply left off.
                return BitmapFactory.decodeStream(in);
            }
        } catch (IOException e) {
            LogUtil.error(TAG, url, e);
            return null;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    @Override
    protected void onPostExecute(List<Bitmap> bitmaps) {
        // messageId becomes the notification id inside pushNotification. A false result, when
        // there is no NotificationManager, goes to onFailure.
        if (NotifyAdapterUtil.pushNotification(context, item, messageId, bitmaps.get(0), bitmaps.get(1))) {
            callback.onSuccess();
        } else {
            callback.onFailure();
        }
    }
}
