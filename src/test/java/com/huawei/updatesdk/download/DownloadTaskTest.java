package com.huawei.updatesdk.download;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;

import com.huawei.updatesdk.framework.app.context.ApplicationWrapper;
import com.huawei.updatesdk.support.pm.PackageInstallerActivity;
import com.huawei.updatesdk.task.TaskManager;

import java.io.File;
import java.io.FileOutputStream;
import java.net.ServerSocket;
import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DownloadTaskTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final List<int[]> events = new ArrayList<>();
    private final com.huawei.updatesdk.b.f.EventObserver observer = (type, event) -> events.add(new int[] {type,
        event.getIntent().getIntExtra("", -1)});

    @Before
    public void setUp() {
        ApplicationWrapper.getInstance().init(app);
        com.huawei.updatesdk.b.f.EventFanOut.getRegistry().register(observer);
    }

    /**
     * The package's file name inside the download folder is a hidden name (""), so the task writes
     * to the folder itself: that fails before any request, and nothing is reported; cancel removes the folder.
     */
    @Test
    public void downloadAndCancel() throws Exception {
        try (ServerSocket server = new ServerSocket(0)) {
            server.setSoTimeout(300);
            DownloadRequest request = new DownloadRequest();
            request.setUrl("https://127.0.0.1:" + server.getLocalPort() + "/app.apk");
            request.setHash("00");
            request.setTotalSize(4);
            DownloadTask task = new DownloadTask(request);

            task.doInBackground();

            assertTrue(TaskManager.getTasks().contains(task));
            // nothing connected: the wait for one times out
            assertThrows(SocketTimeoutException.class, () -> server.accept().close());
            assertTrue(events.isEmpty());
            assertNull(shadowOf(app).getNextStartedActivity());

            File folder = new File(DownloadTask.getDownloadDir());
            assertTrue(folder.isDirectory());
            task.cancel();
            for (int i = 0; i < 100 && folder.exists(); i++) {
                Thread.sleep(20);
            }
            assertFalse(folder.exists());
        }
    }

    /** The installer activity is started for a package file that is there, and not otherwise. */
    @Test
    public void installerStartsForAPackageFile() throws Exception {
        File apk = new File(app.getFilesDir(), "app.apk");
        try (FileOutputStream out = new FileOutputStream(apk)) {
            out.write(new byte[] {1, 2, 3});
        }
        InstallLauncher.launchInstaller(app, apk.getPath(), "https://127.0.0.1:1/app.apk");
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(PackageInstallerActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_MULTIPLE_TASK, started.getFlags());

        InstallLauncher.launchInstaller(app, new File(app.getFilesDir(), "missing.apk").getPath(), "id");
        assertNull(shadowOf(app).getNextStartedActivity());

        // the status events go out as type 2; both of their fields have the one hidden name, the last stays
        assertEquals(3, events.size());
        assertEquals(2, events.get(0)[0]);
        assertEquals(1, events.get(0)[1]);
        assertEquals(-10003, events.get(2)[1]);
    }

    /** The installer activity hands the system installer a content URI of a granting provider, with the read grant. */
    @Test
    public void installerActivityHandsOverAContentUri() throws Exception {
        File apk = new File(app.getFilesDir(), "app.apk");
        try (FileOutputStream out = new FileOutputStream(apk)) {
            out.write(new byte[] {1, 2, 3});
        }
        Robolectric.buildActivity(PackageInstallerActivity.class, new Intent().putExtra("", apk.getPath())).create();

        Intent install = shadowOf(app).getNextStartedActivity();
        Uri uri = install.getData();
        assertEquals("content", uri.getScheme());
        assertTrue(app.getPackageManager().resolveContentProvider(uri.getAuthority(), 0).grantUriPermissions);
        assertEquals(Intent.FLAG_GRANT_READ_URI_PERMISSION, install.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION);
    }
}
