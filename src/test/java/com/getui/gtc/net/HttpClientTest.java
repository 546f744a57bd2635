/*
 * Runs HttpClientHolder.httpClient against a local HttpServer with two endpoints: /plain answers
 * with the request method, and /crypt plays the server side of PtRASCryptoInterceptor. setUp makes
 * one RSA pair for the server and one for the app. The client gets the server's public key and the
 * app's private key, and the handler uses the other half of each pair. A successful round trip
 * therefore shows that key wrapping, signing and AES body encryption agree on both ends. The
 * second test checks the failures for an empty URL, keys that do not parse, and no active network.
 */
package com.getui.gtc.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.net.ConnectivityManager;
import android.util.Base64;

import com.getui.gtc.base.GtcProvider;
import com.getui.gtc.base.http.MediaType;
import com.getui.gtc.base.http.Request;
import com.getui.gtc.base.http.RequestBody;
import com.getui.gtc.base.http.Response;
import com.getui.gtc.base.http.crypt.PtRASCryptoInterceptor;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.Signature;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class HttpClientTest {
    private HttpServer server;
    private String base;
    private KeyPair serverKeys;
    private KeyPair appKeys;
    /**
     * volatile because the server's handler thread writes it and the test thread reads it after
     * execute returns.
     */
    private volatile String received;

    @Before
    public void setUp() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        GtcProvider.setContext(app);
        KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
        // 1024-bit keys give 128-byte RSA blocks; with PKCS#1 padding up to 117 bytes fit, enough
        // for the 32 bytes of AES key and IV.
        generator.initialize(1024);
        serverKeys = generator.generateKeyPair();
        appKeys = generator.generateKeyPair();
        // Port 0 lets the OS pick a free port, which is read back into base after start.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/plain", exchange -> reply(exchange, ("got " + exchange.getRequestMethod()).getBytes()));
        server.createContext("/crypt", this::crypt);
        server.start();
        base = "http://127.0.0.1:" + server.getAddress().getPort();
    }

    @After
    public void tearDown() {
        server.stop(0);
    }

    private static void reply(HttpExchange exchange, byte[] body) throws java.io.IOException {
        exchange.sendResponseHeaders(200, body.length);
        exchange.getResponseBody().write(body);
        exchange.close();
    }

    // The server's side: unwraps the AES key, checks the app's signature, reads the body and answers encrypted.
    private void crypt(HttpExchange exchange) throws java.io.IOException {
        try {
            byte[] body = exchange.getRequestBody().readAllBytes();
            Cipher rsa = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            rsa.init(Cipher.DECRYPT_MODE, serverKeys.getPrivate());
            // The key header holds Base64 of an RSA-encrypted block: its first 16 bytes are the
            // AES key and the next 16 the IV.
            byte[] keyAndIv = rsa.doFinal(Base64.decode(exchange.getRequestHeaders().getFirst(PtRASCryptoInterceptor.KEY_HEADER), 0));
            Signature signature = Signature.getInstance("SHA256withRSA");
            signature.initVerify(appKeys.getPublic());
            // The signature covers the encrypted body exactly as sent, so it is checked before
            // decrypting.
            signature.update(body);
            if (!signature.verify(Base64.decode(exchange.getRequestHeaders().getFirst(PtRASCryptoInterceptor.SIGN_HEADER), 0))) {
                throw new IllegalStateException("bad signature");
            }
            Cipher aes = Cipher.getInstance("AES/CBC/PKCS5Padding");
            // AES-128: bytes 0 to 15 form the key and bytes 16 to 31 the CBC IV, so keyAndIv must
            // hold at least 32 bytes.
            SecretKeySpec key = new SecretKeySpec(Arrays.copyOf(keyAndIv, 16), "AES");
            IvParameterSpec iv = new IvParameterSpec(Arrays.copyOfRange(keyAndIv, 16, 32));
            aes.init(Cipher.DECRYPT_MODE, key, iv);
            received = new String(aes.doFinal(body), StandardCharsets.UTF_8);
            // The reply is encrypted with the same key and IV, so the client can decrypt it with
            // the values it generated.
            aes.init(Cipher.ENCRYPT_MODE, key, iv);
            reply(exchange, aes.doFinal("{\"ok\":true}".getBytes(StandardCharsets.UTF_8)));
        } catch (Exception e) {
            // Any failure in unwrapping, verifying or decrypting answers 400 with no body (length
            // -1), which would break the 200 assertion in the first test.
            exchange.sendResponseHeaders(400, -1);
            exchange.close();
        }
    }

    private static String encoded(KeyPair keys, boolean publicKey) {
        // NO_WRAP keeps the Base64 key on one line, with no newlines inside it.
        return Base64.encodeToString((publicKey ? keys.getPublic() : keys.getPrivate()).getEncoded(), Base64.NO_WRAP);
    }

    @Test
    public void theClientPostsThroughItsInterceptorsAndReturnsTheResponse() throws Exception {
        // The method name is left empty; the JSON body is what the interceptor encrypts and signs.
        Request request = new Request.Builder().url(base + "/crypt").method("")
                .body(RequestBody.create(MediaType.parse("application/json"), "{\"id\":1}"))
                .cryptInterceptor(new PtRASCryptoInterceptor(encoded(serverKeys, true), encoded(appKeys, false)))
                .tag("").build();
        Response response = HttpClientHolder.httpClient.newCall(request).execute();
        assertEquals(200, response.code);
        // received is the plaintext the server decrypted, so it matching the sent JSON shows the
        // body survived encryption unchanged.
        assertEquals("{\"id\":1}", received);
        assertEquals("{\"ok\":true}", response.body().string());

        // without a method name or body it is a GET
        assertEquals("got GET", HttpClientHolder.httpClient.newCall(new Request.Builder().url(base + "/plain").method("").build())
                .execute().body().string());
    }

    @Test
    public void requestsFailWithoutANetworkOrKeysOrAddress() {
        Request plain = new Request.Builder().url(base + "/plain").build();
        // an empty (hidden) address
        assertThrows(java.net.MalformedURLException.class,
                () -> HttpClientHolder.httpClient.newCall(new Request.Builder().url("").build()).execute());
        // keys that don't parse
        assertThrows(IllegalStateException.class, () -> HttpClientHolder.httpClient.newCall(
                plain.newBuilder().cryptInterceptor(new PtRASCryptoInterceptor("", "")).build()).execute());

        // With the active network info cleared, the client sees no connection.
        ConnectivityManager manager = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class);
        shadowOf(manager).setActiveNetworkInfo(null);
        IllegalStateException offline = assertThrows(IllegalStateException.class,
                () -> HttpClientHolder.httpClient.newCall(plain).execute());
        // The offline failure must be thrown directly, not wrap another exception.
        assertTrue(offline.getCause() == null);
    }
}
