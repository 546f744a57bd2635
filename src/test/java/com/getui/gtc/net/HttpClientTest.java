package com.getui.gtc.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.util.Base64;

import com.getui.gtc.base.GtcProvider;
import com.getui.gtc.base.http.MediaType;
import com.getui.gtc.base.http.Request;
import com.getui.gtc.base.http.RequestBody;
import com.getui.gtc.base.http.Response;
import com.getui.gtc.base.http.crypt.PtRASCryptoInterceptor;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.util.function.UnaryOperator;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class HttpClientTest {
    private HttpServer server;
    private String url;
    private volatile String received;
    private volatile UnaryOperator<byte[]> reply = body -> ("pong " + new String(body, StandardCharsets.UTF_8)).getBytes();

    @Before
    public void setUp() throws Exception {
        Robolectric.setupContentProvider(GtcProvider.class, "com.pushsdk.gtc.provider");
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            byte[] body = exchange.getRequestBody().readAllBytes();
            received = exchange.getRequestMethod();
            byte[] answer = reply.apply(body);
            exchange.sendResponseHeaders(200, answer.length);
            exchange.getResponseBody().write(answer);
            exchange.close();
        });
        server.start();
        url = "http://127.0.0.1:" + server.getAddress().getPort() + "/config";
    }

    @After
    public void tearDown() {
        server.stop(0);
    }

    private Request.Builder post(String body) {
        // the method and media type are hidden names (""): a request with a body goes as POST
        return new Request.Builder().url(url).method("").body(RequestBody.create(MediaType.parse(""), body)).tag("");
    }

    @Test
    public void postsThroughItsInterceptorsAndNeedsANetwork() throws Exception {
        Response response = HttpClientHolder.httpClient.newCall(post("{\"a\":1}").build()).execute();
        assertEquals(200, response.code);
        assertEquals("pong {\"a\":1}", response.body().string());
        assertEquals("POST", received);

        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(null);
        assertThrows(IllegalStateException.class,
                () -> HttpClientHolder.httpClient.newCall(post("x").build()).execute());
    }

    @Test
    public void cryptInterceptorSealsBothWays() throws Exception {
        KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
        generator.initialize(1024);
        KeyPair server = generator.generateKeyPair();
        KeyPair client = generator.generateKeyPair();
        reply = body -> {
            try {
                DataInputStream in = new DataInputStream(new java.io.ByteArrayInputStream(body));
                byte[] wrapped = new byte[in.readInt()];
                in.readFully(wrapped);
                byte[] iv = new byte[16];
                in.readFully(iv);
                Cipher rsa = Cipher.getInstance("RSA/ECB/PKCS1Padding");
                rsa.init(Cipher.DECRYPT_MODE, server.getPrivate());
                SecretKeySpec key = new SecretKeySpec(rsa.doFinal(wrapped), "AES");
                Cipher aes = Cipher.getInstance("AES/CBC/PKCS5Padding");
                aes.init(Cipher.DECRYPT_MODE, key, new IvParameterSpec(iv));
                byte[] plain = aes.doFinal(in.readAllBytes());
                // answer under the same key, wrapped for the client
                rsa.init(Cipher.ENCRYPT_MODE, client.getPublic());
                byte[] rewrapped = rsa.doFinal(key.getEncoded());
                aes.init(Cipher.ENCRYPT_MODE, key, new IvParameterSpec(iv));
                ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                DataOutputStream out = new DataOutputStream(bytes);
                out.writeInt(rewrapped.length);
                out.write(rewrapped);
                out.write(iv);
                out.write(aes.doFinal(("pong " + new String(plain, StandardCharsets.UTF_8)).getBytes()));
                return bytes.toByteArray();
            } catch (Exception e) {
                return new byte[0];
            }
        };
        String pub = Base64.encodeToString(server.getPublic().getEncoded(), Base64.NO_WRAP);
        String priv = Base64.encodeToString(client.getPrivate().getEncoded(), Base64.NO_WRAP);
        Request request = post("secret").cryptInterceptor(new PtRASCryptoInterceptor(pub, priv)).build();
        assertEquals("pong secret", HttpClientHolder.httpClient.newCall(request).execute().body().string());

        // keys that can't be read (the app's are hidden, "") fail the call before it is sent
        received = null;
        Request hidden = post("secret").cryptInterceptor(new PtRASCryptoInterceptor("", "")).build();
        assertThrows(IllegalStateException.class, () -> HttpClientHolder.httpClient.newCall(hidden).execute());
        assertEquals(null, received);
    }
}
