/*
 * Looks up string resources under hashed names. toResourceName digests the key's bytes,
 * Base64-encodes the digest and puts a decoded prefix in front. getStringOrDefault then resolves
 * that name with getIdentifier in the configured package. Any failure returns strDefault: an
 * encoding or algorithm error (which produces an empty name), an identifier of 0, or a
 * NotFoundException.
 */
package unnamed;

import android.content.Context;
import android.content.res.Resources;
import android.text.TextUtils;

import apkmanager.stringen.v1.StringDecoder;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class ResourceNameResolver implements StringResolver {
    public final Context context;
    public final String packageName;

    public ResourceNameResolver(Context context, String packageName) {
        this.context =context;
        this.packageName = packageName;
    }

    @Override
    public String getStringOrDefault(String name, String strDefault) {
        String resourceName = toResourceName(name);
        if (TextUtils.isEmpty(resourceName)) {
            return strDefault;
        }

        Resources resources = context.getResources();
        String packageName = this.packageName;
        int resourceId = resources.getIdentifier(
                resourceName,StringDecoder.decode("").intern(), packageName);
        // getIdentifier returns 0 when no resource has the given name and type.
        if (resourceId == 0) {
            return strDefault;
        }

        try {
            return context.getResources().getString(resourceId);
        } catch (Resources.NotFoundException e) {
            return strDefault;
        }
    }

    /**
     * The digest is deterministic, so a given key always maps to the same resource name.
     */
    public static String toResourceName(String key) {
        try {
            return StringDecoder.decode("").intern()
                    + Base64Utils.encode(digest(key.getBytes(StringDecoder.decode("").intern())));
        } catch (UnsupportedEncodingException | NoSuchAlgorithmException e) {

            // An empty result makes getStringOrDefault return the default without querying
            // resources.
            return "";
        }
    }

    public static byte[] digest(byte[] data) throws NoSuchAlgorithmException {
        return MessageDigest.getInstance(StringDecoder.decode("").intern()).digest(data);
    }
}
