/*
 * Holds one HTTP request made by its Builder and runs it synchronously over HttpURLConnection.
 * execute adds the parameters as a query for methods other than POST, or writes them as a
 * multipart body for POST. It then turns the status and body into a PushResponse: text for
 * ordinary requests, a file path for downloads. Failures become a NetworkError through ImageUtils,
 * and the finally block closes the response body and the connection whatever the outcome.
 * parseNetworkError can later fill in an error's body text from its response.
 */
package com.meizu.cloud.pushsdk.networking.common;

import com.meizu.cloud.pushsdk.networking.error.NetworkError;
import com.meizu.cloud.pushsdk.networking.http.PushResponse;
import com.meizu.cloud.pushsdk.networking.http.Response;
import com.meizu.cloud.pushsdk.networking.io.Streams;
import com.meizu.cloud.pushsdk.networking.utils.ImageUtils;
import com.meizu.cloud.pushsdk.networking.utils.ResponseCloser;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * One HTTP request: GET and DELETE send their parameters in the query, POST as multipart form fields with its
 * files; a download writes the body to a file. {@link #execute()} runs it on the calling thread.
 */
public class Request {
    /**
     * Marks the start of each multipart part and, with -- appended, the end of the body.
     */
    private static final String BOUNDARY = "----push-form-boundary";
    /**
     * Used for both connecting and reading, so a stalled server fails the request after 30 seconds
     * at either stage.
     */
    private static final int TIMEOUT_MILLIS = 30000;

    private final String method;
    private final String url;
    private final Map<String, String> params;
    private final Map<String, File> files;
    private final String downloadDir;
    private final String fileName;

    private Request(Builder builder) {
        method = builder.method;
        url = builder.url;
        params = builder.params;
        files = builder.files;
        downloadDir = builder.downloadDir;
        fileName = builder.fileName;
    }

    public ResponseType getResponseType() {
        // A set download directory is what makes a request a download. Without one the body is
        // read as text.
        return downloadDir != null ? ResponseType.RAW_RESPONSE : ResponseType.STRING;
    }

    /** Puts the text of the failed response's body into the error. */
    public NetworkError parseNetworkError(NetworkError error) {
        Response response = error.getResponse();
        // Nothing is read when the failed response has no body, as happens when getErrorStream
        // returned null, and the error body then stays unset.
        if (response != null && response.body() != null) {
            try {
                error.setErrorBody(new String(Streams.buffer(response.body().source()).readByteArray(), "UTF-8"));
            } catch (IOException e) {
                NetworkLogger.log("cannot read the error body: " + e.getMessage());
            }
        }
        return error;
    }

    public PushResponse<String> execute() {
        HttpURLConnection connection = null;
        Response response = null;
        try {
            String target = url;
            // POST carries its parameters in the form, so only the other methods get a query. A ?
            // already in the URL means the query is joined with &, so a?x=1 plus b=2 becomes
            // a?x=1&b=2.
            if (!"POST".equals(method) && !params.isEmpty()) {
                target += (url.contains("?") ? "&" : "?") + query();
            }
            NetworkLogger.log(method + " " + target);
            connection = (HttpURLConnection) new URL(target).openConnection();
            connection.setConnectTimeout(TIMEOUT_MILLIS);
            connection.setReadTimeout(TIMEOUT_MILLIS);
            connection.setRequestMethod(method);
            if ("POST".equals(method)) {
                // The form must be written before getResponseCode, because getResponseCode sends
                // the request.
                writeForm(connection);
            }
            int code = connection.getResponseCode();
            // From status 400 up the body comes from the error stream, which may be null and leave
            // the Response without a body.
            InputStream body = code >= 400 ? connection.getErrorStream() : connection.getInputStream();
            response = new Response(code, body);
            // Any code outside 200 to 299 fails, including codes below 200 and 3xx codes that
            // reach this point. The status code goes into the error through ImageUtils.
            if (code < 200 || code >= 300) {
                return PushResponse.failed(ImageUtils.applyErrorCode(new NetworkError(response), this, code));
            }
            if (getResponseType() == ResponseType.RAW_RESPONSE) {
                // The body is written to fileName under downloadDir, and the result is the file's
                // path, not its content.
                ImageUtils.downloadToFile(response, downloadDir, fileName);
                return PushResponse.success(new File(downloadDir, fileName).getPath());
            }
            return PushResponse.success(new String(Streams.buffer(response.body().source()).readByteArray(), "UTF-8"));
        } catch (Exception e) {
            // Any exception becomes a failed response instead of propagating, including a
            // malformed URL or an I/O error.
            return PushResponse.failed(ImageUtils.fromException(e));
        } finally {
            // Runs on success, failure and exception alike. response is still null when the
            // request failed before a status arrived.
            ResponseCloser.closeResponseBody(response, this);
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    private String query() throws IOException {
        StringBuilder query = new StringBuilder();
        for (Map.Entry<String, String> param : params.entrySet()) {
            if (query.length() > 0) {
                query.append('&');
            }
            // Keys and values are URL-encoded as UTF-8 and a null value becomes empty, so a=null
            // and b="x y" give a=&b=x+y.
            query.append(URLEncoder.encode(param.getKey(), "UTF-8")).append('=')
                    .append(URLEncoder.encode(param.getValue() == null ? "" : param.getValue(), "UTF-8"));
        }
        return query.toString();
    }

    private void writeForm(HttpURLConnection connection) throws IOException {
        connection.setDoOutput(true);
        connection.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + BOUNDARY);
        OutputStream out = connection.getOutputStream();
        try {
            for (Map.Entry<String, String> param : params.entrySet()) {
                // Each text field is its own part with a name header and its value. A null value
                // is written as empty.
                out.write(("--" + BOUNDARY + "\r\nContent-Disposition: form-data; name=\"" + param.getKey()
                        + "\"\r\n\r\n" + (param.getValue() == null ? "" : param.getValue()) + "\r\n").getBytes("UTF-8"));
            }
            for (Map.Entry<String, File> file : files.entrySet()) {
                // A file part carries the file's name and a MIME type from ImageUtils, followed by
                // the raw bytes copied in 4096-byte chunks.
                out.write(("--" + BOUNDARY + "\r\nContent-Disposition: form-data; name=\"" + file.getKey()
                        + "\"; filename=\"" + file.getValue().getName() + "\"\r\nContent-Type: "
                        + ImageUtils.getMimeType(file.getValue().getName()) + "\r\n\r\n").getBytes("UTF-8"));
                InputStream in = new FileInputStream(file.getValue());
                try {
                    byte[] buffer = new byte[4096];
                    int read;
                    while ((read = in.read(buffer)) != -1) {
                        out.write(buffer, 0, read);
                    }
                } finally {
                    in.close();
                }
                // CRLF ends each file part before the next boundary.
                out.write("\r\n".getBytes("UTF-8"));
            }
            // The closing boundary with its trailing -- ends the multipart body.
            out.write(("--" + BOUNDARY + "--\r\n").getBytes("UTF-8"));
        } finally {
            out.close();
        }
    }

    public static class Builder {
        private final String method;
        private final String url;
        /**
         * LinkedHashMap keeps insertion order, so query parameters and form parts go out in the
         * order they were added.
         */
        private final Map<String, String> params = new LinkedHashMap<String, String>();
        private final Map<String, File> files = new LinkedHashMap<String, File>();
        private String downloadDir;
        private String fileName;

        public Builder(String method, String url) {
            this.method = method;
            this.url = url;
        }

        public Builder addParams(Map<String, String> params) {
            if (params != null) {
                // A later map overwrites earlier values for the same key, and a null map is
                // ignored.
                this.params.putAll(params);
            }
            return this;
        }

        public Builder addFile(String name, File file) {
            // A repeated name replaces the earlier file.
            files.put(name, file);
            return this;
        }

        public Builder downloadTo(String dir, String fileName) {
            this.downloadDir = dir;
            this.fileName = fileName;
            return this;
        }

        public Request build() {
            return new Request(this);
        }
    }
}
