/*
 * Drives the photo plugin through a host activity's lifecycle, turns assets and albums into maps
 * and maps into options, and caches asset bytes in files. It also builds picker intents for each
 * request kind and reads picker results. The lifecycle test depends on its order: attach,
 * permission results while attached, then destroy and a result after detach. SDK_INT is changed
 * only inside a try block and restored in finally, so later tests see the real version.
 */
package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Build;

import com.fluttercandies.photo_manager.constant.AssetType;
import com.fluttercandies.photo_manager.core.utils.AndroidQDBUtils;
import com.pushsdk.MainActivity;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

/** The photo plugin from the app's start, asset maps and cache, the picker. */
@RunWith(RobolectricTestRunner.class)
public class PhotoPluginTest {

    final Context context = RuntimeEnvironment.getApplication();

    /** Takes the reply; the stand-in's answer is not the project's to test. */
    static final class Reply implements MethodChannel.Result {
        @Override
        public void success(Object result) {
        }

        @Override
        public void error(String errorCode, String errorMessage, Object errorDetails) {
        }

        @Override
        public void notImplemented() {
        }
    }

    @Test
    public void photoPluginAttachesHandsOnResultsAndDetaches() {
        // setup moves the activity through its start, which attaches the registered plugins to its
        // engine.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity activity = controller.get();
        io.flutter.embedding.engine.plugins.PluginRegistry plugins = activity.getFlutterEngine().getPlugins();
        PhotoManagerFlutterPlugin plugin = (PhotoManagerFlutterPlugin) plugins.get(PhotoManagerFlutterPlugin.class);
        assertNotNull(plugin.getPhotoManagerPlugin());
        // Once attached, the plugin holds this activity and shares the permission handler with the
        // flutter-facing plugin.
        assertSame(activity, plugin.getPhotoManagerPlugin().activity);
        assertSame(plugin.getPermissionHandler(), plugin.getPhotoManagerPlugin().permissionHandler);

        assertTrue(plugins.getMessenger(PhotoManagerFlutterPlugin.class).send("", new MethodCall("", null), new Reply()));

        // The second entry, with a null name and -1, leaves no trace in the grants; the granted
        // READ_MEDIA_IMAGES is stored with 0.
        activity.onRequestPermissionsResult(7, new String[] {"android.permission.READ_MEDIA_IMAGES", null},
                new int[] {0, -1});
        assertEquals(Collections.singletonMap("android.permission.READ_MEDIA_IMAGES", 0),
                plugin.getPermissionHandler().getGrants());

        controller.pause().stop().destroy();
        // Destroying the activity detaches the plugin, which clears the inner plugin and the
        // binding.
        assertNull(plugin.getPhotoManagerPlugin());
        assertNull(plugin.getActivityBinding());
        // After detach, a permission result no longer reaches the handler.
        activity.onRequestPermissionsResult(7, new String[] {"android.permission.CAMERA"}, new int[] {0});
        assertFalse(plugin.getPermissionHandler().getGrants().containsKey("android.permission.CAMERA"));
    }

    @Test
    public void activityResultHandlerTakesTheFirstResultOfItsRequestOnly() {
        List<Object> results = new java.util.ArrayList<>();
        ActivityResultHandler handler = new ActivityResultHandler(value -> {
            results.add(value);
            return kotlin.Unit.INSTANCE;
        }, (code, message, details) -> kotlin.Unit.INSTANCE);
        // A result for a request code other than its own is not handled.
        assertFalse(handler.onActivityResult(1, Activity.RESULT_OK, null));
        // The first result for its own code is handled, and the success callback gets true.
        assertTrue(handler.onActivityResult(5672353, Activity.RESULT_OK, null));
        // A second result for the same code is not handled and adds nothing.
        assertFalse(handler.onActivityResult(5672353, Activity.RESULT_CANCELED, null));
        assertEquals(Collections.singletonList(true), results);
    }

    /**
     * Only the id and the relative path vary between the assets these tests build.
     */
    static AssetEntity asset(long id, String relativePath) {
        return new AssetEntity(id, "/sdcard/DCIM/a.jpg", 0, 5000, 40, 30, 1, "title", "jpg", 3, 0, null, null,
                relativePath);
    }

    @Test
    public void assetsAndAlbumsBecomeMapsUnderTheHiddenKeys() {
        // every key is hidden (""), so each map keeps its last value
        Map<String, Object> map = PhotoMapper.INSTANCE.assetToMap(asset(5, null));
        // With a null relative path, "title" is the value left at the end.
        assertEquals(Collections.singletonMap("", "title"), map);
        // With a relative path, "DCIM/" is the last value instead.
        assertEquals(Collections.singletonMap("", "DCIM/"), PhotoMapper.INSTANCE.assetToMap(asset(5, "DCIM/")));
        assertEquals(Collections.singletonMap("", Collections.singletonList(map)),
                PhotoMapper.INSTANCE.assetsToMap(Collections.singletonList(asset(5, null))));

        CacheEntry empty = new CacheEntry("1", "Empty", 0, 0, false, null);
        CacheEntry all = new CacheEntry("2", "All", 3, 0, true, 99L);
        // The album with count 0 is left out, and the other one's last value is its timestamp 99.
        assertEquals(Collections.singletonMap("", Collections.singletonList(Collections.singletonMap("", 99L))),
                PhotoMapper.INSTANCE.albumsToMap(Arrays.asList(empty, all)));
        all.setTimestamp(null);
        // Without a timestamp, the album's last value is its flag, true.
        assertEquals(Collections.singletonMap("", Collections.singletonList(Collections.singletonMap("", true))),
                PhotoMapper.INSTANCE.albumsToMap(Collections.singletonList(all)));
    }

    @Test
    public void mapsBecomeOptionsAsFarAsOneHiddenKeyAllows() {
        // An Integer 200 becomes both width and height.
        assertEquals(new ThumbLoadOption(200, 200, false),
                PhotoMapper.INSTANCE.mapToThumbLoadOption(Collections.singletonMap("", 200)));
        // The String "1" is parsed to 1.
        assertEquals(new ThumbLoadOption(1, 1, false),
                PhotoMapper.INSTANCE.mapToThumbLoadOption(Collections.singletonMap("", "1")));
        // the type and the data sit under the same key, so one of them has the wrong type
        assertThrows(ClassCastException.class,
                () -> PhotoMapper.INSTANCE.mapToFilterOption(Collections.singletonMap("", 0)));
        // An empty list still gives one TaggedFlag with flag false.
        assertEquals(Collections.singletonList(new TaggedFlag("", false)),
                PhotoMapper.INSTANCE.mapToPathOptions(Collections.emptyList()));
        assertThrows(ClassCastException.class, () -> PhotoMapper.INSTANCE.mapToPathOptions(
                Collections.singletonList(Collections.singletonMap("", 0))));
        // An empty map gives a filter with flag false.
        assertFalse(PhotoMapper.INSTANCE.mapToFilterOfType(new HashMap<>(), AssetType.Image).flag);
        assertThrows(ClassCastException.class, () -> PhotoMapper.INSTANCE.mapToFilterOfType(
                Collections.singletonMap("image", Collections.singletonMap("", true)), AssetType.Image));
    }

    @Test
    public void assetIsCopiedIntoTheCacheAndTheCacheCleared() throws Exception {
        AssetEntity entry = asset(5, null);
        // The content URI for asset 5 gets three bytes registered as its stream.
        Uri uri = AndroidQDBUtils.b.F(5, entry.getPath(), false);
        shadowOf(context.getContentResolver()).registerInputStream(uri, new ByteArrayInputStream(new byte[] {1, 2, 3}));
        FileCacheManager cache = new FileCacheManager();
        File file = cache.getCachedFile(context, entry, false);
        // The cache file name is the id followed by the extension, "5jpg", in the app's cache
        // directory.
        assertEquals(new File(context.getCacheDir(), "5jpg"), file);
        assertArrayEquals(new byte[] {1, 2, 3}, Files.readAllBytes(file.toPath()));
        // a cached file is used as it is
        shadowOf(context.getContentResolver()).registerInputStream(uri, new ByteArrayInputStream(new byte[] {9}));
        // The new stream is never read, because the file already exists and is returned as it is.
        assertArrayEquals(new byte[] {1, 2, 3}, Files.readAllBytes(cache.getCachedFile(context, entry, false).toPath()));

        File other = new File(context.getCacheDir(), "other");
        assertTrue(other.createNewFile());
        // every name starts with the hidden prefix "", so the whole cache goes
        cache.clearCache(context);
        assertFalse(file.exists());
        assertFalse(other.exists());

        // a copy that breaks off leaves no file behind
        shadowOf(context.getContentResolver()).registerInputStream(uri, new InputStream() {
            @Override
            public int read() throws IOException {
                throw new IOException("broken");
            }
        });
        // The read failure comes out as IOException.
        assertThrows(IOException.class, () -> cache.getCachedFile(context, entry, false));
        // The half-written cache file is deleted.
        assertFalse(file.exists());
    }

    @Test
    public void pickerIntentForEachRequestKindAndItsResult() {
        PhotoPickerContract contract = new PhotoPickerContract();
        // A MimeType request sets that type on the intent.
        Intent intent = contract.createIntent(context, new MediaRequest(new PhotoPickerContract.MimeType("image/png")));
        assertEquals("image/png", intent.getType());
        assertEquals("", intent.getAction());
        assertEquals("", contract.createIntent(context, new MediaRequest(PhotoPickerContract.FirstPresetType.INSTANCE)).getType());
        // Any type leaves the intent type unset, and no synchronous result is offered.
        assertNull(contract.createIntent(context, new MediaRequest(PhotoPickerContract.AnyType.INSTANCE)).getType());
        assertNull(contract.createSynchronousResult(context, new MediaRequest(PhotoPickerContract.AnyType.INSTANCE)));

        // The SDK level is saved, set to 29 for this block, and restored in finally.
        int sdk = Build.VERSION.SDK_INT;
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 29);
        try {
            // no system picker: the generic intent, with the fallback type for a request of any kind
            Intent generic = contract.createIntent(context, new MediaRequest(PhotoPickerContract.AnyType.INSTANCE));
            assertEquals("", generic.getType());
            assertArrayEquals(new String[] {"", ""}, generic.getStringArrayExtra(""));
            // A system-flagged activity that resolves the intent the contract queries, so the next
            // request names it as its component.
            ResolveInfo picker = new ResolveInfo();
            picker.activityInfo = new ActivityInfo();
            picker.activityInfo.name = "picker.Activity";
            picker.activityInfo.packageName = "picker";
            picker.activityInfo.applicationInfo = new ApplicationInfo();
            picker.activityInfo.applicationInfo.packageName = "picker";
            picker.activityInfo.applicationInfo.flags = ApplicationInfo.FLAG_SYSTEM;
            shadowOf(context.getPackageManager()).addResolveInfoForIntent(new Intent(""), picker);
            Intent preferred = contract.createIntent(context,
                    new MediaRequest(new PhotoPickerContract.MimeType("video/mp4")));
            assertEquals("picker.Activity", preferred.getComponent().getClassName());
            assertEquals("video/mp4", preferred.getType());
        } finally {
            ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", sdk);
        }

        Uri picked = Uri.parse("content://media/picked/1");
        // A result intent's data URI is returned.
        assertEquals(picked, contract.parseResult(Activity.RESULT_OK, new Intent().setData(picked)));
        Intent clip = new Intent();
        clip.setClipData(ClipData.newRawUri(null, picked));
        // With no data URI, the first clip item's URI is used.
        assertEquals(picked, contract.parseResult(Activity.RESULT_OK, clip));
        assertNull(contract.parseResult(Activity.RESULT_OK, new Intent()));
        // A cancelled result gives null even when a URI is present.
        assertNull(contract.parseResult(Activity.RESULT_CANCELED, new Intent().setData(picked)));
    }
}
