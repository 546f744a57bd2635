/*
 * Tests ServiceBinding's lookup of services in the manifest, its hand-off of data to the push
 * client, and StubDownloader stopping before it writes a file. findServiceFor returns a Pair of
 * the manifest ServiceInfo and the class loaded for it. sendData reports whether the push client
 * took the data through the callback given to the constructor. The test collects that answer in a
 * blocking queue and waits up to five seconds for it, so the answer may arrive on another thread.
 */
package com.getui.gtc.launcher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Service;
import android.content.Intent;
import android.content.pm.ServiceInfo;
import android.util.Pair;

import com.getui.gtc.base.GtcProvider;
import com.getui.gtc.entity.ConfigSet;
import com.getui.gtc.net.StubDownloader;
import com.igexin.push.core.PushConfig;
import com.igexin.sdk.PushManager;
import com.igexin.sdk.PushService;

import java.io.File;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ServiceBindingTest {

    @Test
    public void theServiceInTheManifestIsFoundAndThePushClientGetsTheData() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The class found must extend Service and have the same name as the manifest entry.
        Pair<ServiceInfo, Class> found = ServiceBinding.findServiceFor(app, Service.class);
        assertTrue(Service.class.isAssignableFrom(found.second));
        assertEquals(found.first.name, found.second.getName());
        // the class asked for is not its own match, and nothing in the manifest extends the push service
        assertNull(ServiceBinding.findServiceFor(app, PushService.class).second);

        final BlockingQueue<Boolean> loaded = new LinkedBlockingQueue<>();
        PushConfig.appContext = app;
        ServiceBinding binding = new ServiceBinding(loaded::add);
        binding.pushInterface = PushManager.getInstance();
        // Only the service class name is given; the other four arguments are null.
        binding.sendData(null, null, null, PushService.class.getName(), null);
        // TRUE must arrive within five seconds, and the service started on the shadow application
        // must be PushService.
        assertEquals(Boolean.TRUE, loaded.poll(5, TimeUnit.SECONDS));
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(PushService.class.getName(), started.getComponent().getClassName());

        // with no app to start the service in, the push client can't take it
        PushConfig.appContext = null;
        binding = new ServiceBinding(loaded::add);
        binding.pushInterface = PushManager.getInstance();
        binding.sendData(null, null, null, PushService.class.getName(), null);
        assertEquals(Boolean.FALSE, loaded.poll(5, TimeUnit.SECONDS));
        PushConfig.appContext = app;
    }

    @Test
    public void aStubDownloadStopsWhereItsHourlyCountCannotBeKept() {
        Application app = RuntimeEnvironment.getApplication();
        GtcProvider.setContext(app);
        ConfigSet.ConfigEntry entry = new ConfigSet.ConfigEntry();
        entry.id = 3;
        // Points at port 1 on loopback, so no real server is reached even if a request were made.
        entry.tag = "http://127.0.0.1:1/stub";
        File target = new File(app.getFilesDir(), "3");
        // the count is kept in the core's database, whose name is hidden (""): it can't be opened
        assertThrows(StringIndexOutOfBoundsException.class, () -> StubDownloader.downloadFile(entry, target.getPath()));
        assertTrue(!target.exists());
    }
}
