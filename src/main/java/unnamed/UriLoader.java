/*
 * Loads Uris whose scheme is in SUPPORTED_SCHEMES. It turns each Uri into a UrlModel from its full
 * string and hands that to a wrapped UrlModel loader with the same size and options. Factory wires
 * the wrapped loader for InputStream data.
 */
package unnamed;

import android.net.Uri;

import apkmanager.stringen.v1.StringDecoder;

import java.io.InputStream;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

public class UriLoader<Data> implements ModelLoader<Uri, Data> {

    /**
     * Holds two decoded scheme names. The comparison against getScheme() is exact and
     * case-sensitive.
     */
    public static final Set<String> SUPPORTED_SCHEMES = Collections.unmodifiableSet(
            new HashSet<>(
                    Arrays.asList(StringDecoder._se_v1("")
                            .intern(), StringDecoder._se_v1("").intern()))
    );

    public final ModelLoader<UrlModel, Data> urlLoader;

    public UriLoader(ModelLoader<UrlModel, Data> urlLoader) {
        this.urlLoader = urlLoader;
    }

    @Override
    public ModelLoader.LoadData<Data> buildLoadData(final Uri uri, final int width, final int height, final Options options) {
        // The whole Uri string, not just its scheme or path, becomes the UrlModel.
        UrlModel url = new UrlModel(uri.toString());
        return urlLoader.buildLoadData(url, width, height, options);
    }

    @Override
    public boolean handles(final Uri uri) {
        // A Uri with no scheme returns null from getScheme(), which matches no entry, so it is not
        // handled.
        return SUPPORTED_SCHEMES.contains(uri.getScheme());
    }

    public static class Factory implements ModelLoaderFactory<Uri, InputStream> {
        @Override
        public ModelLoader<Uri, InputStream> build(final MultiModelLoaderFactory multiFactory) {
            // Asks the multi-factory for the UrlModel-to-InputStream loader that this UriLoader
            // delegates to.
            return new UriLoader<>(multiFactory.build(UrlModel.class, InputStream.class));
        }
    }

}
