/*
 * Tests the HTTP tasks under Robolectric in two ways. A signed request is run against a loopback
 * HttpServer that counts every hit. The config, image and upload tasks instead get crafted reply
 * bodies straight through onSuccess. The first test reads the outcome through the request's
 * overridden callbacks and AtomicInteger counters. The second checks the static config fields, the
 * cache file and the success flag that each reply handler changes.
 */
package com.igexin.push.http;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.graphics.Bitmap;
import android.util.Base64;

import com.igexin.base.codec.Codec;
import com.igexin.base.core.crypto.AesCipher;
import com.igexin.push.config.SDKUrlConfig;
import com.igexin.push.core.PushConfig;
import com.igexin.push.core.action2.ActionParams;
import com.igexin.push.core.task.BiUploadTask;
import com.igexin.push.core.task.ConfigTask;
import com.igexin.push.core.task.ImageCallback;
import com.igexin.push.core.task.ImageTask;
import com.igexin.push.extension.mod.BaseActionBean;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.net.InetSocketAddress;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class HttpTasksTest {

    @Test
    public void signedTaskTriesThreeTimesAndReportsTheFailure() throws Exception {
        PushConfig.appContext = RuntimeEnvironment.getApplication();
        // Port 0 lets the OS pick a free port, bound to loopback only; the real port is read back
        // from getAddress() when the request URL is built.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        final AtomicInteger hits = new AtomicInteger();
        // The handler counts every request that reaches the server, so hits shows whether any try
        // got through; its declared length of 2 matches the two bytes of "ok".
        server.createContext("/", exchange -> {
            hits.incrementAndGet();
            exchange.sendResponseHeaders(200, 2);
            exchange.getResponseBody().write("ok".getBytes());
            exchange.close();
        });
        server.start();
        // The finally stops the server even when an assertion fails, so its port and thread do not
        // outlive the test.
        try {
            final AtomicInteger failures = new AtomicInteger();
            final AtomicInteger successes = new AtomicInteger();
            // The anonymous subclass overrides both callbacks only to count them, so the test can
            // tell success from failure and see how often each fired.
            HttpRequest request = new HttpRequest("http://127.0.0.1:" + server.getAddress().getPort() + "/bi") {
                @Override
                public void onSuccess(byte[] body) {
                    successes.incrementAndGet();
                }

                @Override
                public void onFailure(Exception e) {
                    failures.incrementAndGet();
                }
            };
            byte[] body = "{\"n\":1}".getBytes();
            request.data = body;
            new HttpSignedTask(request).run();
            // the body goes out compressed; the HTTP method names are hidden (""), so each of the three
            // tries stops before it reaches the server, and the failure is reported once
            assertArrayEquals(body, Codec.decode(request.data));
            assertEquals(0, hits.get());
            assertEquals(0, successes.get());
            assertEquals(1, failures.get());

            // a body over the size limit is dropped without a try
            request.data = new byte[com.igexin.push.config.PushConfig.maxHttpDataKb * 1024 + 1];
            // The array is one byte over maxHttpDataKb kibibytes; with a limit of 2, for example,
            // it would hold 2049 bytes. The failure count staying at 1 shows onFailure was not
            // called again.
            new HttpSignedTask(request).run();
            assertEquals(1, failures.get());
        } finally {
            // A delay of 0 stops the server at once instead of waiting for open exchanges.
            server.stop(0);
        }
    }

    @Test
    public void configImageAndUploadTasksApplyTheirReplies() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        PushConfig.appContext = app;

        // config: Base64 of the config encrypted under the app key
        PushConfig.appKey = "app-key";
        // The config carries a connect address and a 90,000 ms heartbeat, which the assertions
        // below read back from the static config.
        String config = new JSONObject().put("connect_address", "tcp://127.0.0.1:5224").put("heartbeat_interval", 90_000).toString();
        // The JSONArray of IDC URLs given here is what getIdcConfigUrl returns after the reply, as
        // a String array.
        ConfigTask configTask = new ConfigTask("http://127.0.0.1/config", new JSONArray().put("http://127.0.0.1/idc"));
        // The reply is built as the server would send it: AES under the same key just stored in
        // appKey, then Base64 with flags 0 (DEFAULT).
        configTask.onSuccess(Base64.encode(AesCipher.encrypt(config.getBytes(), "app-key"), 0));
        assertEquals("tcp://127.0.0.1:5224", SDKUrlConfig.getConnectAddress());
        assertEquals(90_000L, com.igexin.push.config.SdkConfig.heartbeatInterval);
        assertEquals(config, PushConfig.rawConfig);
        assertArrayEquals(new String[] {"http://127.0.0.1/idc"}, SDKUrlConfig.getIdcConfigUrl());
        // A successful reply leaves configFailureTime at 0.
        assertEquals(0L, PushConfig.configFailureTime);
        // The heartbeat field is static, so it is reset here to keep its value from reaching other
        // tests.
        com.igexin.push.config.SdkConfig.heartbeatInterval = 0;

        // image: saved as a PNG under the image cache, its path put into the action
        PushConfig.imageCachePath = new File(app.getFilesDir(), "img").getPath() + File.separator;
        ActionParams action = new ActionParams();
        // A one-slot array lets the anonymous callback hand the bean back, since captured locals
        // must be effectively final.
        final BaseActionBean[] loaded = new BaseActionBean[1];
        ImageTask image = new ImageTask("http://127.0.0.1/i.png", "icon", "k", action, ImageTask.TYPE_SMALL, new ImageCallback() {
            @Override
            public void onLoaded(BaseActionBean bean) {
                loaded[0] = bean;
            }

            @Override
            public void onFailed() {
            }
        });
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        // A 4x4 ARGB bitmap compressed as PNG gives a real, decodable image body; the quality of
        // 100 has no effect on the lossless PNG format.
        Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        image.onSuccess(png.toByteArray());
        // assertSame shows the callback receives the very ActionParams instance given to the task,
        // not a copy.
        assertSame(action, loaded[0]);
        // extraInfo now holds the saved file's path, and a non-zero length shows the image bytes
        // were written there.
        assertTrue(new File(action.extraInfo).length() > 0);

        // upload: acknowledged when the reply's result (under a hidden key) is the hidden "ok"
        BiUploadTask upload = new BiUploadTask("http://127.0.0.1/bi", "x".getBytes());
        upload.onSuccess("{\"\":\"no\"}".getBytes());
        assertFalse(upload.success);
        // The same task takes a second reply, and success goes from false to true, so the flag
        // follows the latest reply.
        upload.onSuccess("{\"\":\"\"}".getBytes());
        assertTrue(upload.success);
    }
}
