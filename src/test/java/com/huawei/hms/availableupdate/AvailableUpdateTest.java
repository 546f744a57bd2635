package com.huawei.hms.availableupdate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AvailableUpdateTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private final List<Integer> statuses = new ArrayList<>();
    private final DownloadListener listener = new DownloadListener() {
        @Override
        public void onDownloadStatus(int status, int progress, int total, File file) {
            statuses.add(status);
        }

        @Override
        public void onResult(int resultCode, DownloadRequest request) {
        }
    };

    private void runInBackground(Downloader downloader, DownloadRequest request) throws InterruptedException {
        downloader.download(listener, request);
        CountDownLatch done = new CountDownLatch(1);
        BackgroundTaskWrapper.executor.execute(done::countDown);
        assertTrue(done.await(5, TimeUnit.SECONDS));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * The download in the background reports its codes on the main thread. The storage state it
     * wants and the package file's open mode are hidden names (""): a device that reports the mounted
     * storage (Robolectric's default) gets "no storage"; past that check, opening the file fails.
     */
    @Test
    public void downloadStatusCodes() throws Exception {
        DownloadRequest request = new DownloadRequest("com.example.app", "https://127.0.0.1:1/app.apk", 10, "00");
        BackgroundTaskWrapper wrapper = new BackgroundTaskWrapper(new DownloadTask(context));
        runInBackground(wrapper, request);
        assertEquals(List.of(2204), statuses);

        ShadowEnvironment.setExternalStorageState("");
        runInBackground(wrapper, new DownloadRequest("com.example.app", "https://127.0.0.1:1/app.apk", 0, "00"));
        runInBackground(wrapper, new DownloadRequest("", "https://127.0.0.1:1/app.apk", 10, "00"));
        assertEquals(List.of(2204, 2201, 2201), statuses);

        DownloadTask task = new DownloadTask(context);
        assertThrows(IllegalArgumentException.class, () -> task.download(listener, request));
        assertTrue(task.targetFile.getPath().startsWith(context.getExternalCacheDir().getCanonicalPath()));

        task.cancel();
        task.notifyListener(2100, 1, 10);
        assertEquals(3, statuses.size());
        assertEquals("", StatusMessages.describeCode(2204));
    }

    /** The receiver's actions become handler messages, one activity is held, the dialog's strings. */
    @Test
    public void updateDialogPieces() {
        List<Object[]> messages = new ArrayList<>();
        Handler handler = new Handler(Looper.getMainLooper(), msg -> messages.add(new Object[] {msg.what, msg.obj}));
        ActionReceiver receiver = new ActionReceiver(handler);
        receiver.onReceive(context, new Intent("").putExtra("progress", 5));
        receiver.onReceive(context, new Intent(""));
        receiver.onReceive(context, new Intent("other").putExtra("progress", 6));
        receiver.onReceive(context, null);
        shadowOf(Looper.getMainLooper()).idle();
        // the three actions are hidden names (""): the first one is matched
        assertEquals(1, messages.size());
        assertEquals(101, messages.get(0)[0]);
        assertEquals(5, ((Bundle) messages.get(0)[1]).getInt("progress"));

        Activity first = Robolectric.buildActivity(Activity.class).setup().get();
        Activity second = Robolectric.buildActivity(Activity.class).setup().get();
        assertTrue(ActivityHolder.instance.bindActivity(first));
        assertFalse(ActivityHolder.instance.bindActivity(second));
        assertTrue(second.isFinishing());
        ActivityHolder.instance.unbindActivity(second);
        assertSame(first, ActivityHolder.instance.getActivity());
        ActivityHolder.instance.unbindActivity(first);
        assertNull(ActivityHolder.instance.getActivity());

        // the strings are looked up by hidden names (""): there are none, so the dialog can't be made
        assertEquals(0, new UpdateMessageStringId().getStringId());
        assertEquals(0, new UpdateTitleTip().getStringId());
        UpdateMessageDialog dialog = new UpdateMessageDialog();
        assertNull(dialog.message);
        assertThrows(Resources.NotFoundException.class, () -> dialog.show(first, null));
    }

    /** A cache file maps to a content URI and back; a path outside the cache is refused. */
    @Test
    public void cacheFileUris() throws Exception {
        CacheFileProvider provider = new CacheFileProvider();
        provider.setContext(context);
        File file = provider.resolveCacheFile("update/app.apk");
        assertEquals(new File(context.getExternalCacheDir(), "update/app.apk").getCanonicalFile(), file);

        Uri uri = provider.buildUri(file, "com.pushsdk.update");
        assertEquals("com.pushsdk.update", uri.getAuthority());
        // the path's tag is a hidden name (""), so the path starts with an empty segment
        assertEquals("/update/app.apk", uri.getEncodedPath());
        assertNull(provider.fromUri(uri));
        assertEquals(file, provider.fromUri(Uri.parse("content://com.pushsdk.update//update/app.apk")));

        assertNull(provider.fromUri(Uri.parse("content://com.pushsdk.update//..%2F..%2F..%2Fsecret")));
        assertNull(provider.buildUri(new File(context.getFilesDir(), "secret"), "com.pushsdk.update"));
    }
}
