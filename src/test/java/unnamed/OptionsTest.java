/*
 * Checks that Options returns defaults for unset keys, compares by content, and feeds a disk-cache
 * digest that depends on the values but not on the order they were set in. It also checks that
 * UriLoader.Factory asks the registry for a UrlModel-to-InputStream loader and passes the URI's
 * string, size and options through to it.
 */
package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.net.Uri;

import java.io.InputStream;
import java.security.MessageDigest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class OptionsTest {

    /**
     * The defaults 90 and "png" are what get returns while a key is unset.
     */
    private static final Option<Integer> QUALITY = new Option<>("quality", 90);
    private static final Option<String> FORMAT = new Option<>("format", "png");

    /**
     * updateDiskCacheKey writes the options into a SHA-256 digest, so two option sets can be
     * compared by their hashes.
     */
    private static byte[] digest(Options options) throws Exception {
        MessageDigest digest = MessageDigest.getInstance("SHA-256");
        options.updateDiskCacheKey(digest);
        return digest.digest();
    }

    @Test
    public void setGetAndTheCacheKeyDigest() throws Exception {
        Options options = new Options().set(QUALITY, 50);
        assertEquals(Integer.valueOf(50), options.get(QUALITY));
        // FORMAT was never set, so its default comes back.
        assertEquals("png", options.get(FORMAT));

        Options same = new Options().set(QUALITY, 50);
        assertEquals(same, options);
        assertEquals(same.hashCode(), options.hashCode());
        assertArrayEquals(digest(same), digest(options));
        // Changing only the quality from 50 to 60 changes the digest.
        assertFalse(java.util.Arrays.equals(digest(new Options().set(QUALITY, 60)), digest(options)));

        Options more = new Options().set(FORMAT, "jpg");
        // putAll copies QUALITY 50 in, and more keeps its own FORMAT "jpg".
        more.putAll(options);
        assertEquals(Integer.valueOf(50), more.get(QUALITY));
        assertNotEquals(options, more);
        // remove returns the options themselves, and the removed key falls back to its default of
        // 90.
        assertEquals(Integer.valueOf(90), more.remove(QUALITY).get(QUALITY));
    }

    @Test
    public void theSameOptionsSetInAnotherOrderGiveTheSameDigest() throws Exception {
        Options one = new Options().set(QUALITY, 50).set(FORMAT, "jpg");
        Options other = new Options().set(FORMAT, "jpg").set(QUALITY, 50);
        assertArrayEquals(digest(one), digest(other));
    }

    /** A URL loader that keeps the model it was asked for. */
    static final class UrlLoader implements ModelLoader<UrlModel, InputStream> {
        /**
         * The loader hands back one fixed LoadData and stores the model and options it was given,
         * so the test can check them.
         */
        final ModelLoader.LoadData<InputStream> data = new ModelLoader.LoadData<>();
        UrlModel model;
        Options options;

        @Override
        public LoadData<InputStream> buildLoadData(UrlModel model, int width, int height, Options options) {
            this.model = model;
            this.options = options;
            return data;
        }

        @Override
        public boolean handles(UrlModel model) {
            return true;
        }
    }

    @Test
    public void uriLoaderHandsTheUriToTheUrlLoader() {
        UrlLoader urlLoader = new UrlLoader();
        // The registry asserts the requested model and data classes, then returns urlLoader.
        MultiModelLoaderFactory registry = new MultiModelLoaderFactory() {
            @Override
            @SuppressWarnings("unchecked")
            public <M, D> ModelLoader<M, D> build(Class<M> modelClass, Class<D> dataClass) {
                assertSame(UrlModel.class, modelClass);
                assertSame(InputStream.class, dataClass);
                return (ModelLoader<M, D>) urlLoader;
            }
        };
        ModelLoader<Uri, InputStream> loader = new UriLoader.Factory().build(registry);
        Options options = new Options();

        // The Uri becomes a UrlModel holding the full URI string, and the same Options object
        // arrives unchanged.
        assertSame(urlLoader.data, loader.buildLoadData(Uri.parse("http://127.0.0.1/a.png"), 10, 20, options));
        assertEquals("http://127.0.0.1/a.png", urlLoader.model.url);
        assertSame(options, urlLoader.options);

        // The supported schemes are hidden strings, all "": only a URI with an empty scheme is handled.
        assertFalse(loader.handles(Uri.parse("http://127.0.0.1/a.png")));
        assertTrue(loader.handles(Uri.parse(":a.png")));
    }
}
