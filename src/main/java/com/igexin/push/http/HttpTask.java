/*
 * Sends one HttpRequest by GET when it has no body and by POST otherwise, with up to three
 * attempts, but without the headers or response checks of HttpSignedTask. doPost encodes the body
 * with Codec on each attempt and leaves request.data unchanged, and parseResponse wraps the bytes
 * as they are. run hands the first non-null body to request.onSuccess and calls onFailure after
 * the third miss. The live HttpURLConnection is kept in a field so cancel and disconnect can close
 * it.
 */
package com.igexin.push.http;

import apkmanager.stringen.v1.StringDecoder;

import com.igexin.base.codec.Codec;
import com.igexin.base.util.IOUtils;
import com.igexin.log.Logger2;
import com.igexin.taskscheduler.Task;
import com.igexin.push.util.EncryptUtils;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public final class HttpTask extends Task {

    /**
     * Returned by getType; the same value as in HttpSignedTask.
     */
    public static final int TYPE_ID = -2147483638;
    private static final String EMPTY = "";
    private static final int TIMEOUT_MS = 20000;
    private static final int MAX_RETRIES = 3;

    public HttpRequest request;
    private HttpURLConnection connection;

    public HttpTask(HttpRequest httpRequest) {
        super(0);
        this.request = httpRequest;
    }

    /**
     * Adds no headers, and maps any exception, non-200 status or unreadable body to a non-error
     * Response2 with a null body.
     */
    private Response2 doGet(String str) {
        Response2 parseResponse;
        try {
            this.connection = (HttpURLConnection) new URL(str).openConnection();
            // 0x4e20 is 20000 ms, the same as TIMEOUT_MS.
            this.connection.setConnectTimeout(0x4e20);
            this.connection.setReadTimeout(0x4e20);
            this.connection.setRequestMethod(StringDecoder.decode("").intern());
            this.connection.setDoInput(true);
            byte[] readResponse = readResponse(this.connection);
            if (readResponse != null) {
                parseResponse = parseResponse(readResponse);
                disconnect();
                return parseResponse;
            }
            disconnect();
            return new Response2(false, null);
        } catch (Throwable th) {
            disconnect();
            return new Response2(false, null);
        }
    }

    private Response2 doPost(String str, byte[] bArr) {
        DataOutputStream dataOutputStream = null;
        Response2 parseResponse;
        try {
            this.connection = (HttpURLConnection) new URL(str).openConnection();
            this.connection.setDoInput(true);
            this.connection.setDoOutput(true);
            this.connection.setRequestMethod(StringDecoder.decode("").intern());
            this.connection.setUseCaches(false);
            this.connection.setInstanceFollowRedirects(true);
            this.connection.setRequestProperty(StringDecoder.decode("").intern(), StringDecoder.decode("").intern());
            this.connection.setConnectTimeout(0x4e20);
            this.connection.setReadTimeout(0x4e20);
            // run never passes null here, because it chooses doGet for null data.
            if (bArr == null) {
                IOUtils.close(dataOutputStream);
                disconnect();
                return new Response2(true, null);
            }
            // Encoding happens on every attempt from the unchanged request.data, so each retry
            // sends the same bytes.
            byte[] encode = Codec.encode(bArr);
            this.connection.connect();
            dataOutputStream = new DataOutputStream(this.connection.getOutputStream());
            dataOutputStream.write(encode, 0, encode.length);
            dataOutputStream.flush();
            byte[] readResponse = readResponse(this.connection);
            if (readResponse != null) {
                parseResponse = parseResponse(readResponse);
                IOUtils.close(dataOutputStream);
                disconnect();
                return parseResponse;
            }
            IOUtils.close(dataOutputStream);
            disconnect();
            return new Response2(false, null);
        } catch (Throwable th) {
            IOUtils.close(dataOutputStream);
            disconnect();
            return new Response2(false, null);
        }
    }

    private void deliver(byte[] bArr) {
        try {
            this.request.onSuccess(bArr);
        } catch (Exception e) {
        }
    }

    /**
     * Returns the full body for status 200 and null otherwise; the status is checked before any
     * stream is opened.
     */
    private static byte[] readResponse(HttpURLConnection httpURLConnection) {
        InputStream inputStream = null;
        try {
            ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
            if (httpURLConnection.getResponseCode() == 200) {
                inputStream = httpURLConnection.getInputStream();
                byte[] bArr = new byte[1024];
                while (true) {
                    int read = inputStream.read(bArr);
                    if (read == -1) {
                        return byteArrayOutputStream.toByteArray();
                    }
                    byteArrayOutputStream.write(bArr, 0, read);
                }
            }
            // On other status codes the error stream is only opened so that it gets closed below.
            inputStream = httpURLConnection.getErrorStream();
        } catch (Exception e) {
        } finally {
            IOUtils.close(inputStream);
        }
        return null;
    }

    /**
     * Passes the bytes through unchanged as a success, with no header or digest check.
     */
    private Response2 parseResponse(byte[] bArr) {
        try {
            return new Response2(false, bArr);
        } catch (Throwable th2) {
            Logger2.log(StringDecoder.decode("").intern() + th2.toString());
            return new Response2(true, null);
        }
    }

    private HttpURLConnection openPostConnection(String str) throws IOException {
        this.connection = (HttpURLConnection) new URL(str).openConnection();
        this.connection.setDoInput(true);
        this.connection.setDoOutput(true);
        this.connection.setRequestMethod(StringDecoder.decode("").intern());
        this.connection.setUseCaches(false);
        this.connection.setInstanceFollowRedirects(true);
        this.connection.setRequestProperty(StringDecoder.decode("").intern(), StringDecoder.decode("").intern());
        this.connection.setConnectTimeout(0x4e20);
        this.connection.setReadTimeout(0x4e20);
        return this.connection;
    }

    private HttpURLConnection openGetConnection(String str) throws IOException {
        this.connection = (HttpURLConnection) new URL(str).openConnection();
        this.connection.setConnectTimeout(0x4e20);
        this.connection.setReadTimeout(0x4e20);
        this.connection.setRequestMethod(StringDecoder.decode("").intern());
        this.connection.setDoInput(true);
        return this.connection;
    }

    private void disconnect() {
        if (this.connection != null) {
            try {
                this.connection.disconnect();
                this.connection = null;
            } catch (Exception e) {
            }
        }
    }

    private boolean shouldSign() {
        // True only when both the request flag and the global encryption switch are on.
        return this.request.secure && EncryptUtils.isEnabled();
    }

    @Override
    public final void run() {
        int i = 0;
        super.run();
        android.os.Process.setThreadPriority(10);
        // Unlike HttpSignedTask, no body size limit is applied, and a dropped request gets no
        // onFailure.
        if (this.request == null || this.request.url == null) {
            disconnect();
            Logger2.log(StringDecoder.decode("").intern(), new Object[0]);
            return;
        }
        while (i < MAX_RETRIES) {
            byte[] bArr = this.request.data;
            String str = this.request.url;
            // Only the body is checked, so any response without one counts as a failed attempt,
            // whatever its error flag.
            byte[] bArr2 = (bArr == null ? doGet(str) : doPost(str, bArr)).body;
            if (bArr2 != null) {
                deliver(bArr2);
                return;
            }
            // With MAX_RETRIES at 3, index 2 is the last attempt, so onFailure is called once
            // after the third miss.
            if (i == 2) {
                this.request.onFailure(new Exception(StringDecoder.decode("").intern()));
            }
            i++;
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
     * A null body means the attempt failed; in this class error is set only when doPost gets a
     * null body or parseResponse throws.
     */
    public final class Response2 {
        public boolean error;
        public byte[] body;

        public Response2(boolean z, byte[] bArr) {
            this.error = z;
            this.body = bArr;
        }
    }
}
