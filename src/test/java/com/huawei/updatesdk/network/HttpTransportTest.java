package com.huawei.updatesdk.network;

import static org.junit.Assert.assertThrows;

import java.net.ProtocolException;
import java.net.ServerSocket;
import java.net.SocketTimeoutException;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class HttpTransportTest {

    /** The request method's name is hidden (""), so the post fails before it connects. */
    @Test
    public void postFailsBeforeConnecting() throws Exception {
        try (ServerSocket server = new ServerSocket(0)) {
            server.setSoTimeout(300);
            String url = "https://127.0.0.1:" + server.getLocalPort() + "/store";
            assertThrows(ProtocolException.class,
                () -> new HttpTransport().request(url, "{}", "UTF-8", "", RuntimeEnvironment.getApplication()));
            // nothing connected: the wait for one times out
            assertThrows(SocketTimeoutException.class, () -> server.accept().close());
        }
    }
}
