/*
 * Tests of the push connection layer under Robolectric. A local ServerSocket plays the server:
 * readFrame and writeFrame use the same header-then-body frames as the client, and await polls the
 * static PushConfig flags that the session's own threads change. The tests share singletons and
 * static config across tests, so setUp sets the flags every connect needs, and each test puts back
 * the flags it changed. The first test follows one session from connect, login, send and close to
 * a failed reconnect. The other two check the backoff table and the rules that gate connecting and
 * sending.
 */
package com.igexin.net.session;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;

import com.igexin.base.core.net.Dispatcher;
import com.igexin.base.core.util.ByteUtils;
import com.igexin.base.core.task.TaskExecutor;
import com.igexin.push.config.SDKUrlConfig;
import com.igexin.push.connect.BackoffPolicy;
import com.igexin.push.core.CoreManager;
import com.igexin.push.core.PushConfig;
import com.igexin.push.core.TaskScheduler;
import com.igexin.push.packet.CredentialPacket;
import com.igexin.push.packet.StatusMessage;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.concurrent.Callable;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SessionTest {

    private Application app;
    /**
     * The core's connection manager, taken from the running core. It is a different class from the
     * session-level ConnectionManager of this package with the same simple name, so it is written
     * fully qualified.
     */
    private com.igexin.push.connection.ConnectionManager push;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // The code under test reads its Context from this static field, not from a parameter.
        PushConfig.appContext = app;
        TaskExecutor.getInstance().init(app);
        // the connectivity service's name is hidden (""): the test puts one under it, so the network is up
        shadowOf(app).setSystemService("", app.getSystemService(Context.CONNECTIVITY_SERVICE));
        // With push on, the service on and the network marked connected, the connect gates let the
        // session connect.
        PushConfig.pushEnabled = true;
        PushConfig.serviceEnabled = true;
        PushConfig.networkConnected = true;
        // A silent duration of 0 turns quiet hours off, as the quiet-hours test shows, so no
        // connect is held back by the clock.
        com.igexin.push.config.PushConfig.silentDuration = 0;
        SDKUrlConfig.xfrAddress = new String[0];
        CoreManager.joinRuntime(app);
        // The tests send through the instance the core created, so their packets reach the same
        // session the core uses.
        push = CoreManager.Holder.getInstance().connectionManager;
    }

    /**
     * Checks the condition every 20 ms for at most 8 seconds and throws AssertionError on timeout.
     * A condition already true returns at once without sleeping. Any exception the condition
     * throws ends the wait.
     */
    private static void await(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 8000;
        while (!condition.call()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            Thread.sleep(20);
        }
    }

    /**
     * Reads a whole frame: a header of Dispatcher.HEADER bytes, then as many body bytes as the int
     * at header offset 4 says. The body is read and thrown away only so that the stream stops at
     * the next frame. Masking with 0xff gives the type as 0 to 255 rather than a negative byte.
     */
    private static int[] readFrame(DataInputStream in) throws IOException {
        byte[] header = new byte[Dispatcher.HEADER];
        in.readFully(header);
        int length = ByteUtils.readInt(header, 4);
        byte[] body = new byte[length];
        in.readFully(body);
        return new int[] {header[0] & 0xff, length};
    }

    /**
     * The length goes into bytes 4 to 7, where readFrame looks for it, but only the last of those
     * bytes is filled. This helper therefore only suits short bodies such as the one-byte login
     * reply.
     */
    private static void writeFrame(OutputStream out, int type, byte[] body) throws IOException {
        out.write(new byte[] {(byte) type, 7, 0, 0, 0, 0, 0, (byte) body.length});
        out.write(body);
        out.flush();
    }

    @Test
    public void sessionConnectsLogsInSendsAndReadsThenADeadServerEndsInTheRetryPath() throws Exception {
        final ConnectionManager session = ConnectionManager.getInstance();
        // Port 0 lets the system choose a free port, so parallel runs do not collide.
        try (ServerSocket server = new ServerSocket(0)) {
            SDKUrlConfig.connectAddress = "tcp://127.0.0.1:" + server.getLocalPort();
            // Both flags are cleared so that only the server's login reply can set them again.
            PushConfig.loggedIn = false;
            PushConfig.online = false;
            push.connected = true;
            // Starts a connect to connectAddress on the session's own thread; the server's accept
            // below waits for it.
            session.notifyReconnect();

            try (Socket client = server.accept()) {
                // If an expected frame never comes, the read fails after 8 seconds instead of
                // blocking the test forever.
                client.setSoTimeout(8000);
                DataInputStream in = new DataInputStream(client.getInputStream());
                // the login goes first
                assertEquals(CredentialPacket.TYPE_ID, readFrame(in)[0]);
                // the server's reply (97, result 0) reaches its handler: the client is logged in
                writeFrame(client.getOutputStream(), 97, new byte[] {0});
                // The reply is handled on the session's thread, so the flags are polled rather
                // than checked once.
                await(() -> PushConfig.loggedIn && PushConfig.online);

                // a command queued now is written on the connection
                StatusMessage status = new StatusMessage();
                status.status = 1;
                // A return of 0 means the message was accepted; the third test shows -1, -2 and -3
                // for the rejections.
                assertEquals(0, push.send("client", status, false));
                // The expected type comes from a new StatusMessage because the type is set per
                // instance.
                assertEquals(new StatusMessage().type, readFrame(in)[0]);
            }
        }
        // closing ends the session: the client goes offline
        session.closeConnections();
        // The socket is released and running is cleared by the session's threads, so both are
        // awaited.
        await(() -> session.socket == null && !PushConfig.running);

        // nothing listens at the address now: the connect fails, the session closes and the next
        // attempt waits the backoff's step (after 1 ms the timer may already have tried again: 151)
        try (ServerSocket gone = new ServerSocket(0)) {
            // The socket closes at the end of the try, so the port is free and a connect to it is
            // refused.
            SDKUrlConfig.connectAddress = "tcp://127.0.0.1:" + gone.getLocalPort();
        }
        // Starting from 0, the backoff's first step is 1 ms, which is what the wait below looks
        // for.
        PushConfig.reconnectDelay = 0;
        // The session is marked running again so that notifyReconnect makes a new attempt.
        PushConfig.running = true;
        session.notifyReconnect();
        await(() -> !PushConfig.running && PushConfig.reconnectDelay >= 1L);
        // Puts back the shared flag so later tests start from a disconnected core.
        push.connected = false;
    }

    @Test
    public void backoffGrowsByStepsUpToItsCap() {
        BackoffPolicy policy = new BackoffPolicy();
        // Each pair is {delay before, delay after}, and the traced steps are: up to 300 adds 150,
        // up to 10,000 adds 500, up to 30,000 adds 1,500, and above that adds 120,000, up to a cap
        // of 1,200,000. So 1,150,000 + 120,000 = 1,270,000 is cut to 1,200,000.
        long[][] steps = {{0, 1}, {1, 151}, {300, 450}, {301, 801}, {10_000, 10_500}, {10_001, 11_501},
                {30_000, 31_500}, {30_001, 150_001}, {1_150_000, 1_200_000}};
        for (long[] step : steps) {
            PushConfig.reconnectDelay = step[0];
            assertEquals(step[1], policy.getRetryInterval());
            // getRetryInterval also stores the new delay, so the next call grows from it.
            assertEquals(step[1], PushConfig.reconnectDelay);
        }
        PushConfig.pushEnabled = false;
        PushConfig.reconnectDelay = 500;
        // With push off, the interval is the cap and the stored delay stays at 500.
        assertEquals(1_200_000L, policy.getRetryInterval());
        assertEquals(500L, PushConfig.reconnectDelay);
    }

    @Test
    public void connectionManagerConnectsOnlyWhenPushIsOnAndSendsOnlyLoginBeforeLogin() {
        SDKUrlConfig.connectAddress = "";
        com.igexin.push.connection.ConnectionManager manager = new com.igexin.push.connection.ConnectionManager();
        PushConfig.pushEnabled = false;
        // tryConnect sets connected only while push is enabled.
        manager.tryConnect();
        assertFalse(manager.connected);
        PushConfig.pushEnabled = true;
        manager.tryConnect();
        assertTrue(manager.connected);

        PushConfig.loggedIn = false;
        // A null client id is rejected first, with -1.
        assertEquals(-1, manager.send(null, new StatusMessage(), false));
        // Before login, any packet other than the credential is refused with -3.
        assertEquals(-3, manager.send("c", new StatusMessage(), false));
        // The login credential itself may go out before login.
        assertEquals(0, manager.send("c", new CredentialPacket("a", "k", "c", "t"), false));

        PushConfig.loggedIn = true;
        // disconnect clears both the connection and the login state.
        manager.disconnect();
        assertFalse(manager.connected);
        assertFalse(PushConfig.loggedIn);
        // not connected: nothing goes out, and the caller is told so
        assertEquals(-2, manager.send("c", new CredentialPacket("a", "k", "c", "t"), false));

        // the network comes back: the heartbeat's pace starts over for the new session
        PushConfig.networkAvailable = false;
        // onNetworkChanged is static: it marks the network available and sets the scheduler to its
        // NETWORK_CHANGE phase.
        com.igexin.push.connection.ConnectionManager.onNetworkChanged();
        assertTrue(PushConfig.networkAvailable);
        assertEquals(TaskScheduler.TaskPhase.NETWORK_CHANGE, TaskScheduler.getInstance().getPhase());
        // Sends queue their packets on the session's pendingQueue; clearing it keeps them out of
        // later tests.
        ConnectionManager.getInstance().pendingQueue.clear();
    }
}
