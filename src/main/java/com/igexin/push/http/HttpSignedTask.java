/*
 * Runs one HttpRequest on a task thread, sending it by GET when it has no body and by POST
 * otherwise, with up to three attempts. run encodes the body once with Codec, then each attempt
 * stores its HttpURLConnection in the shared connection field, adds headers through addHeaders,
 * reads a 200 reply with readResponse and passes it to verifyResponse. When the request is secure
 * and encryption is enabled, verifyResponse checks the reply headers and a digest before releasing
 * the transformed body. The first non-error Response2 with a body goes to request.onSuccess, and
 * onFailure is called after the third miss.
 */
package com.igexin.push.http;

import apkmanager.stringen.v1.StringDecoder;

import com.igexin.base.codec.Codec;
import com.igexin.base.util.IOUtils;
import com.igexin.log.Logger2;
import com.igexin.taskscheduler.Task;
import com.igexin.push.config.PushConfig;
import com.igexin.push.check.CryptoHelper;
import com.igexin.push.util.EncryptUtils;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public final class HttpSignedTask extends Task {

    /**
     * Returned by getType; HttpTask returns the same value.
     */
    public static final int TYPE_ID = -2147483638;

    private static final String EMPTY = "";

    /**
     * 20000 ms, that is 20 seconds, used for both the connect and the read timeout.
     */
    private static final int TIMEOUT_MS = 20000;
    private static final int MAX_RETRIES = 3;

    /**
     * run overwrites data with its Codec-encoded form before sending, so later readers see the
     * encoded bytes.
     */
    public HttpRequest request;

    /**
     * Holds the connection of the attempt in progress; each request method assigns it and
     * disconnect clears it, so cancel reaches only the current one.
     */
    private HttpURLConnection connection;

    public HttpSignedTask(HttpRequest httpRequest) {
        super(0);
        request = httpRequest;
    }

    /**
     * Any exception, non-200 status or unreadable body becomes a non-error Response2 with a null
     * body, which run treats as a failed attempt and retries.
     */
    private Response2 doGet(String str) {
        Response2 parseResponse;
        try {
            connection = (HttpURLConnection) new URL(str).openConnection();
            connection.setConnectTimeout(TIMEOUT_MS);
            connection.setReadTimeout(TIMEOUT_MS);
            connection.setRequestMethod(StringDecoder.decode("").intern());
            connection.setDoInput(true);
            addHeaders(connection, null);
            byte[] readResponse = readResponse(connection);
            if (readResponse == null) {
                disconnect();
                return new Response2(false, null);
            }
            parseResponse = verifyResponse(connection, readResponse);
        } catch (Throwable th) {
            disconnect();
            return new Response2(false, null);
        }
        disconnect();
        return parseResponse;
    }

    /**
     * addHeaders must run before encryptWithHeaderKey, which reads a header back from the request
     * properties, and both must run before connect, since request properties cannot be read or set
     * once connected.
     */
    private Response2 doPost(String str, byte[] bArr) {
        DataOutputStream dataOutputStream = null;
        Response2 parseResponse;
        try {
            connection = (HttpURLConnection) new URL(str).openConnection();
            connection.setDoInput(true);
            connection.setDoOutput(true);
            connection.setRequestMethod(StringDecoder.decode("").intern());
            connection.setUseCaches(false);
            connection.setInstanceFollowRedirects(true);
            connection.setRequestProperty(StringDecoder.decode("").intern(), StringDecoder.decode("").intern());
            connection.setConnectTimeout(TIMEOUT_MS);
            connection.setReadTimeout(TIMEOUT_MS);
            addHeaders(connection, bArr);
            // The digest added by addHeaders covers bArr as passed in, before this transformation.
            byte[] encryptWithHeaderKey = encryptWithHeaderKey(bArr, connection);
            if (encryptWithHeaderKey == null) {
                IOUtils.close(dataOutputStream);
                disconnect();
                // Marked as an error with no body, so run counts it as a failed attempt without
                // anything being sent.
                return new Response2(true, null);
            }
            connection.connect();
            dataOutputStream = new DataOutputStream(connection.getOutputStream());
            dataOutputStream.write(encryptWithHeaderKey, 0, encryptWithHeaderKey.length);
            dataOutputStream.flush();
            byte[] readResponse = readResponse(connection);
            if (readResponse == null) {
                IOUtils.close(dataOutputStream);
                disconnect();
                return new Response2(false, null);
            }
            parseResponse = verifyResponse(connection, readResponse);
        } catch (Throwable th) {
            IOUtils.close(dataOutputStream);
            disconnect();
            return new Response2(false, null);
        }
        IOUtils.close(dataOutputStream);
        disconnect();
        return parseResponse;
    }

    // Adds the identification headers and a timestamped digest of the body (an empty body when there is none).
    private static void addHeaders(HttpURLConnection httpURLConnection, byte[] bArr) {
        if (httpURLConnection != null) {
            if (bArr == null) {
                // An empty array keeps the digest below defined for GET requests as well.
                bArr = new byte[0];
            }
            httpURLConnection.addRequestProperty(StringDecoder.decode("").intern(), StringDecoder.decode("").intern());
            String str = new String(CryptoHelper.getSecretInfo());
            httpURLConnection.addRequestProperty(StringDecoder.decode("").intern(), str);
            String buildInfoString = CryptoHelper.buildInfoString();
            httpURLConnection.addRequestProperty(StringDecoder.decode("").intern(), buildInfoString);
            // The same timestamp string is both sent as a header and mixed into the digest, so the
            // two must come from this one value.
            String valueOf = String.valueOf(System.currentTimeMillis());
            String digestToBase64 = CryptoHelper.digestToBase64(valueOf, bArr);
            httpURLConnection.addRequestProperty(StringDecoder.decode("").intern(), valueOf);
            httpURLConnection.addRequestProperty(StringDecoder.decode("").intern(), digestToBase64);
        }
    }

    private void deliver(byte[] bArr) {
        try {
            request.onSuccess(bArr);
        } catch (Exception e) {
        }
    }

    /**
     * Returns the full body only for status 200 and null otherwise, including on any exception;
     * the input stream is closed in every case.
     */
    private static byte[] readResponse(HttpURLConnection httpURLConnection) {
        ByteArrayOutputStream byteArrayOutputStream;
        InputStream inputStream = null;
        try {
            // The stream is opened before the status check; for error statuses this call can
            // throw, and the catch then returns null as well.
            inputStream = httpURLConnection.getInputStream();
            byteArrayOutputStream = new ByteArrayOutputStream();
            if (httpURLConnection.getResponseCode() != 200) {
                return null;
            }
            // Copies the body in 1024-byte chunks until read reports -1.
            byte[] bArr = new byte[1024];
            while (true) {
                int read = inputStream.read(bArr);
                if (read == -1) {
                    return byteArrayOutputStream.toByteArray();
                }
                byteArrayOutputStream.write(bArr, 0, read);
            }
        } catch (Exception e) {
            return null;
        } finally {
            IOUtils.close(inputStream);
        }
    }

    // Transforms the body with a key derived from a request header; null when that header is missing.
    private static byte[] encryptWithHeaderKey(byte[] bArr, HttpURLConnection httpURLConnection) {
        String intern = StringDecoder.decode("").intern();
        try {
            // getRequestProperties throws once the connection is connected, so this must run
            // before connect; such a throw is caught and yields null.
            if (!httpURLConnection.getRequestProperties().containsKey(intern)) {
                return null;
            }
            String requestProperty = httpURLConnection.getRequestProperty(intern);
            if (requestProperty == null) {
                return null;
            }
            // The key is digest3 of the header value's bytes in the platform default charset.
            return CryptoHelper.signData(bArr, CryptoHelper.digest3(requestProperty.getBytes()));
        } catch (Throwable th2) {
            Logger2.log(StringDecoder.decode("").intern() + th2.toString());
            return null;
        }
    }

    // When signing is on, checks the response headers, transforms the body with a header-derived key
    // and compares its digest with the one sent by the server.
    private Response2 verifyResponse(HttpURLConnection httpURLConnection, byte[] bArr) {
        try {
            // With signing off, the raw body is accepted as a success unchanged.
            if (!shouldSign()) {
                return new Response2(false, bArr);
            }
            String headerField = httpURLConnection.getHeaderField(StringDecoder.decode("").intern());
            // The first response header must match a fixed expected value; a missing or different
            // value is logged and rejected.
            if (headerField == null || !headerField.equals(StringDecoder.decode("").intern())) {
                Logger2.log(StringDecoder.decode("").intern() + String.valueOf(headerField));
                return new Response2(true, null);
            }
            String headerField2 = httpURLConnection.getHeaderField(StringDecoder.decode("").intern());
            if (headerField2 == null) {
                Logger2.log(StringDecoder.decode("").intern());
                return new Response2(true, null);
            }
            String headerField3 = httpURLConnection.getHeaderField(StringDecoder.decode("").intern());
            if (headerField3 == null) {
                Logger2.log(StringDecoder.decode("").intern());
                return new Response2(true, null);
            }
            // The key is derived from the second header the same way the request side derives it,
            // and the digest is computed over the transformed body with that header as the
            // mixed-in string, mirroring the timestamp digest in addHeaders.
            byte[] encryptData = CryptoHelper.encryptData(bArr, CryptoHelper.digest3(headerField2.getBytes()));
            String digestToBase64 = CryptoHelper.digestToBase64(headerField2, encryptData);
            if (digestToBase64 == null || !digestToBase64.equals(headerField3)) {
                Logger2.log(StringDecoder.decode("").intern());
                return new Response2(true, null);
            }
            // The transformed body, not the raw bytes, is what gets delivered.
            return new Response2(false, encryptData);
        } catch (Throwable th2) {
            Logger2.log(StringDecoder.decode("").intern() + th2.toString());
            return new Response2(true, null);
        }
    }

    /**
     * Sets up a GET connection as doGet does, including headers, and stores it in the shared field
     * without sending anything.
     */
    private HttpURLConnection openGetConnection(String str) throws IOException {
        connection = (HttpURLConnection) new URL(str).openConnection();
        connection.setConnectTimeout(TIMEOUT_MS);
        connection.setReadTimeout(TIMEOUT_MS);
        connection.setRequestMethod(StringDecoder.decode("").intern());
        connection.setDoInput(true);
        addHeaders(connection, null);
        return connection;
    }

    /**
     * Sets up a POST connection as doPost does, with headers over bArr, and stores it in the
     * shared field without connecting.
     */
    private HttpURLConnection openPostConnection(String str, byte[] bArr) throws IOException {
        connection = (HttpURLConnection) new URL(str).openConnection();
        connection.setDoInput(true);
        connection.setDoOutput(true);
        connection.setRequestMethod(StringDecoder.decode("").intern());
        connection.setUseCaches(false);
        connection.setInstanceFollowRedirects(true);
        connection.setRequestProperty(StringDecoder.decode("").intern(), StringDecoder.decode("").intern());
        connection.setConnectTimeout(TIMEOUT_MS);
        connection.setReadTimeout(TIMEOUT_MS);
        addHeaders(connection, bArr);
        return connection;
    }

    /**
     * The field is cleared only if disconnect returns normally; a null field makes repeated calls
     * do nothing.
     */
    private void disconnect() {
        if (connection != null) {
            try {
                connection.disconnect();
                connection = null;
            } catch (Exception e) {
            }
        }
    }

    private boolean shouldSign() {
        // Both the per-request flag and the global switch must be on for responses to be checked.
        return request.secure && EncryptUtils.isEnabled();
    }

    @Override
    public final void run() {
        super.run();
        // 10 is Android's background thread priority.
        android.os.Process.setThreadPriority(10);
        HttpRequest request = this.request;
        // Requests without a URL or with a body above the configured limit are dropped.
        if (request == null || request.url == null ||
                (request.data != null && request.data.length > PushConfig.maxHttpDataKb * 1024)) {
            disconnect();
            Logger2.log(StringDecoder.decode("").intern(), new Object[0]);
            return;
        }
        byte[] postData = request.data;
        // Only non-empty bodies are encoded; an empty non-null array is still sent by POST,
        // because GET is chosen only for null data.
        if (postData != null && postData.length > 0) {
            // Encoding once before the loop makes every retry resend the same bytes.
            request.data = Codec.encode(postData);
        }
        for (int attempt = 0; attempt < MAX_RETRIES; attempt++) {
            HttpRequest req = this.request;
            byte[] data = req.data;
            String url = req.url;
            Response2 resp = (data == null) ? doGet(url) : doPost(url, data);
            // Success needs both no error and a body; (false, null) from a transport failure and
            // (true, null) from a failed check both lead to another attempt, with no delay in
            // between.
            if (!resp.error && resp.body != null) {
                deliver(resp.body);
                return;
            }
            // onFailure fires only after the last attempt.
            if (attempt == MAX_RETRIES - 1) {
                this.request.onFailure(new Exception(StringDecoder.decode("").intern()));
            }
        }
    }

    @Override
    public final int getType() {
        return TYPE_ID;
    }

    @Override
    public final void cancel() {
        // Closes the connection of the attempt in progress, if any.
        disconnect();
    }

    @Override
    public final void onComplete() {
    }

    /**
     * error marks a rejected reply or a missing key; body holds the bytes to deliver.
     */
    public final class Response2 {
        public boolean error;
        public byte[] body;

        public Response2(boolean z, byte[] bArr) {
            error = z;
            body = bArr;
        }
    }
}
