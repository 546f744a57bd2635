/*
 * Stand-in for the photo library plugin's media store helper (not served on Maven Central): the
 * content URI of an asset in the platform's media store, and the failure for an asset without one.
 */
package com.fluttercandies.photo_manager.core.utils;

import android.content.ContentUris;
import android.net.Uri;
import android.provider.MediaStore;

public class AndroidQDBUtils {
    public static final AndroidQDBUtils b = new AndroidQDBUtils();

    /** The asset's URI among the media store's files (the original, unredacted one if asked). */
    public Uri F(long id, String path, boolean withOrigin) {
        Uri uri = ContentUris.withAppendedId(MediaStore.Files.getContentUri(MediaStore.VOLUME_EXTERNAL), id);
        return withOrigin ? MediaStore.setRequireOriginal(uri) : uri;
    }

    /** Fails for an asset that has no URI. */
    public void v(long id) {
        throw new IllegalStateException(String.valueOf(id));
    }
}
