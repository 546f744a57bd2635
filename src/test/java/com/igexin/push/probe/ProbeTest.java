/*
 * Checks address probing end to end. Two candidates, one with a listening socket and one on a port
 * just released, are loaded into the current XfrManager session and probed. The probe result fills
 * in after sendSync returns, so the test polls the cache for up to eight seconds. It then checks
 * the cache order and the connect address. Clearing xfrAddress in finally shows the connect
 * address falling back to the configured one.
 */
package com.igexin.push.probe;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.igexin.push.config.SDKUrlConfig;
import com.igexin.push.core.PushConfig;

import java.net.ServerSocket;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ProbeTest {

    @Test
    public void probingMeasuresEachCandidateAndPutsTheFastestFirst() throws Exception {
        android.app.Application app = RuntimeEnvironment.getApplication();
        PushConfig.appContext = app;
        com.igexin.base.core.task.TaskExecutor.getInstance().init(app);
        // the connectivity service's name is hidden (""); probing picks its session by network type
        org.robolectric.Shadows.shadowOf(app).setSystemService("", app.getSystemService(android.content.Context.CONNECTIVITY_SERVICE));
        int deadPort;
        // Binding port 0 and closing at once gives a port that was free and now has no listener,
        // so a connect to it fails quickly on loopback.
        try (ServerSocket gone = new ServerSocket(0)) {
            deadPort = gone.getLocalPort();
        }
        // This socket stays open but never calls accept; a TCP connect still completes through the
        // listen backlog, so the candidate is reachable.
        try (ServerSocket live = new ServerSocket(0)) {
            String dead = "tcp://127.0.0.1:" + deadPort;
            String alive = "tcp://127.0.0.1:" + live.getLocalPort();
            SDKUrlConfig.xfrAddress = new String[] {dead, alive};
            SDKUrlConfig.connectAddress = "tcp://127.0.0.1:1";

            TransferManager session = XfrManager.getInstance().getCurrentSession();
            // refreshDefaults builds the entries from xfrAddress, one per candidate, hence the
            // size of 2.
            session.refreshDefaults();
            assertEquals(2, session.entries.size());
            session.sendSync();

            HeartbeatManager cache = session.cache;
            // The loop polls every 20 ms until the first cache slot has an address, or until eight
            // seconds pass.
            long end = System.currentTimeMillis() + 8000;
            while (cache.addressList.get(0).address == null && System.currentTimeMillis() < end) {
                Thread.sleep(20);
            }
            CachedAddress fastest = cache.addressList.get(0);
            assertEquals(alive, fastest.getHostName());
            assertTrue(fastest.getLatency() >= 0);
            // The dead candidate sorts second and has no address set.
            assertNull(cache.addressList.get(1).address);
            // the connect address is now the fastest candidate
            assertEquals(alive, SDKUrlConfig.getConnectAddress());
            // The failed candidate still has an entry, so a failed probe does not remove it from
            // the session.
            assertFalse(session.getEntry(dead) == null);
        } finally {
            SDKUrlConfig.xfrAddress = new String[0];
        }
        // With xfrAddress empty, getConnectAddress returns the configured connectAddress again.
        assertEquals("tcp://127.0.0.1:1", SDKUrlConfig.getConnectAddress());
    }
}
