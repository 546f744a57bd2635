/*
 * Each test starts a local HTTP server that records every request it gets and answers with a small
 * JSON body. One test shows that the RequestBuilder API ends with an unsuccessful response, code
 * 0, whose cause is a MalformedURLException. The other signs a parameter map with ParamSigner and
 * sends it through ConnectionFactory's GET, DELETE and multipart POST builders. It then checks the
 * recorded requests by index in the order they were sent, and how a 500 reply is reported. The
 * server's handler thread fills requests, and the test thread reads it only after each synchronous
 * execute() returns.
 */
package com.meizu.cloud.pushsdk.platform;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.meizu.cloud.pushsdk.networking.ConnectionFactory;
import com.meizu.cloud.pushsdk.networking.http.PushResponse;
import com.meizu.cloud.pushsdk.platform.api.RequestBuilder;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SignedApiTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private HttpServer server;
    /**
     * One entry per request, as "METHOD URI body"; a request with no body leaves a trailing space.
     */
    private final List<String> requests = new ArrayList<>();
    private String base;

    @Before
    public void startServer() throws Exception {
        // Port 0 lets the system pick a free loopback port; the real port is read back into base
        // once the server has started.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            InputStream in = exchange.getRequestBody();
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            // The body is read in full before the reply is sent, so the recorded line holds the
            // multipart body of the upload.
            in.transferTo(body);
            requests.add(exchange.getRequestMethod() + " " + exchange.getRequestURI() + " " + body);
            // Only the path /fail gets the 500 reply with the error body; every other path gets
            // 200 with code "200".
            boolean fail = exchange.getRequestURI().getPath().equals("/fail");
            byte[] reply = (fail ? "{\"code\":\"110001\"}" : "{\"code\":\"200\"}").getBytes();
            // The length passed here becomes the Content-Length, and headers must be sent before
            // the body is written.
            exchange.sendResponseHeaders(fail ? 500 : 200, reply.length);
            OutputStream out = exchange.getResponseBody();
            out.write(reply);
            // Closing the response stream ends the exchange, which lets the client's execute()
            // return.
            out.close();
        });
        server.start();
        base = "http://127.0.0.1:" + server.getAddress().getPort();
    }

    @After
    public void stopServer() {
        // A zero delay stops the server at once, so each test's port and handler thread end with
        // that test.
        server.stop(0);
    }

    /* The API's addresses are hidden (""): each request fails before it is sent, with code 0. */
    @Test
    public void theApiStopsAtItsHiddenAddress() {
        RequestBuilder api = new RequestBuilder(RuntimeEnvironment.getApplication());
        // The API builds its URL from an empty address, so the request stops before anything
        // reaches the local server.
        PushResponse<String> response = api.subTags("app-id", "app-key", "push-id", "news");
        assertFalse(response.isSuccess());
        assertEquals(0, response.getError().getErrorCode());
        assertTrue(response.getError().getCause() instanceof java.net.MalformedURLException);
    }

    /* What the API's requests go through: signed parameters by GET, DELETE and POST with a file. */
    @Test
    public void signedParametersGoByGetDeleteAndPostWithAFile() throws Exception {
        Map<String, String> params = new LinkedHashMap<>();
        params.put("appId", "app-id");
        params.put("pushId", "push-id");
        String sign = ParamSigner.sign(params, "app-key");
        // The signature is 32 characters long for this input.
        assertEquals(32, sign.length());
        // A sorted copy gives the same signature. Here the insertion order is already
        // alphabetical, so this shows that the map type does not change the result.
        assertEquals(sign, ParamSigner.sign(new java.util.TreeMap<>(params), "app-key"));
        // The signature is added only after signing, so it is not part of its own input; as the
        // last entry put, it comes last in the query.
        params.put("sign", sign);

        PushResponse<String> got = ConnectionFactory.get(base + "/get").addParams(params).build().execute();
        assertEquals("{\"code\":\"200\"}", got.getResult());
        // Parameters go into the query in the map's order, joined by "&". The trailing space is
        // the empty GET body.
        assertEquals("GET /get?appId=app-id&pushId=push-id&sign=" + sign + " ", requests.get(0));

        assertTrue(ConnectionFactory.delete(base + "/delete").addParams(params).build().execute().isSuccess());
        assertTrue(requests.get(1).startsWith("DELETE /delete?appId=app-id"));

        File file = folder.newFile("log.txt");
        Files.write(file.toPath(), "log lines".getBytes());
        // The POST is multipart: each parameter is a named part, and the file is a part carrying
        // its file name and a text/plain type.
        assertTrue(ConnectionFactory.post(base + "/upload").addParams(params).addFile("file", file).build()
                .execute().isSuccess());
        String upload = requests.get(2);
        assertTrue(upload.contains("name=\"sign\"\r\n\r\n" + sign));
        assertTrue(upload.contains("filename=\"log.txt\"\r\nContent-Type: text/plain\r\n\r\nlog lines"));

        PushResponse<String> failed = ConnectionFactory.get(base + "/fail").build().execute();
        assertFalse(failed.isSuccess());
        // On an error status, the error holds the HTTP status as its code and the reply text as
        // its body.
        assertEquals(500, failed.getError().getErrorCode());
        assertEquals("{\"code\":\"110001\"}", failed.getError().getErrorBody());
    }
}
