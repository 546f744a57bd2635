/*
 * Sends HTTP requests over HttpURLConnection and returns each response body as bytes. GET helpers
 * turn a parameter map into an encoded query with buildQuery, attach it in appendQueryToUrl and
 * open the connection through openGetConnection. POST helpers build a URL-encoded form, a
 * multipart body or raw bytes and write them to the connection's output stream. Every request is
 * set up by openConnection and read by readResponse, and several helpers pass caught throwables to
 * sneakyThrow, so checked exceptions reach callers without a throws clause.
 */
package com.igexin.push.check;

import android.text.TextUtils;

import apkmanager.stringen.v1.StringDecoder;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

public class HttpUtil {

    public static final String EMPTY_PREFIX = "";
    public static final String EMPTY_SUFFIX = "";
    private static final String EMPTY_HEADER = "";
    private static final String METHOD_GET = "GET";
    private static final String EMPTY_TOKEN = "";
    /**
     * Default for both connect and read timeouts; every caller of openConnection in this class
     * then overwrites both with its own values.
     */
    private static final int TIMEOUT_MILLIS = 30000;

    /**
     * Reads the whole stream as text in the given charset and closes the underlying stream in the
     * finally block, even when decoding or reading fails.
     */
    private static String readStream(java.io.InputStream in, String charset)
            throws java.io.IOException {
        try {
            java.io.BufferedReader reader = new java.io.BufferedReader(
                    new java.io.InputStreamReader(in, charset));
            java.io.StringWriter writer = new java.io.StringWriter();

            char[] buffer = new char[256];
            // BufferedReader.read returns -1 at end of stream, which ends the loop; each chunk of
            // up to 256 chars is appended as read.
            for (int n = 0; (n = reader.read(buffer)) > 0; ) {
                writer.write(buffer, 0, n);
            }

            String v = writer.toString();
            return v;
        } finally {
            if (in != null) {
                in.close();
            }
        }
    }

    /**
     * Splits the content type into parameters with a decoded delimiter and returns the trimmed
     * value of the first parameter that starts with a decoded prefix. Every path that finds no
     * usable value (empty input, no matching parameter, matching parameter with an empty value)
     * breaks out of the labeled block to the decoded default below.
     */
    private static String extractCharset(String _contentType)
    {
        parse: {
            if (TextUtils.isEmpty(_contentType)) {
                break parse;
            }
            String[] fileds = _contentType.split(StringDecoder._se_v1("").intern());
            for (String value : fileds) {
                value = value.trim();
                String id = StringDecoder._se_v1("").intern();
                // Only the first parameter that starts with the prefix is examined; the break
                // below stops the search even when its value is empty.
                if (!value.startsWith(id)) {
                    continue;
                }
                // Limit 2 splits only at the first separator, so any later occurrence stays inside
                // the value.
                String[] charsets =
                        value.split(StringDecoder._se_v1("").intern(), 2);
                if (charsets.length == 2 && !TextUtils.isEmpty(charsets[1])) {
                    String v = charsets[1].trim();
                    return v;
                }
                break parse;
            }

        }
        String v = StringDecoder._se_v1("").intern();
        return v;
    }

    /**
     * Joins non-empty name/value pairs in map iteration order, URL-encoding only the values with
     * the charset; names are appended as given. A null or empty map yields null, which
     * appendQueryToUrl treats as "no query".
     */
    private static String buildQuery(Map<String, String> _params, String _charset) {
        try
        {
            if (_params != null && !_params.isEmpty()) {
                StringBuilder qStringBuilder;
                // An empty charset falls back to a decoded default before URLEncoder sees it; an
                // unsupported charset throws, and the exception is rethrown through sneakyThrow.
                if (TextUtils.isEmpty(_charset))
                    _charset = StringDecoder._se_v1("").intern();
                qStringBuilder = new StringBuilder();
                boolean first = false;
                boolean need_advance = false;
                for (Map.Entry<String, String> entry : _params.entrySet()) {
                    String name = entry.getKey();
                    String value = entry.getValue();
                    String value2 = null;
                    // Entries with an empty name or value are dropped entirely and do not count
                    // toward separator placement. For example, {a=1, b=""} yields just a, the
                    // name-value separator and 1.
                    if (TextUtils.isEmpty(name) || TextUtils.isEmpty(value))
                        continue;
                    // first is set by the first kept entry and need_advance by each later one, so
                    // the pair separator goes between entries and never before the first.
                    if (!first)
                        first = true;
                    else {
                        need_advance = true;
                    }

                    if (need_advance) {
                        value2 = StringDecoder._se_v1("").intern();
                        qStringBuilder.append(value2);
                    }
                    qStringBuilder.append(name);
                    String qa = StringDecoder._se_v1("").intern();
                    qStringBuilder.append(qa);
                    value2 = URLEncoder.encode(value, _charset);
                    qStringBuilder.append(value2);
                }
                String qStr = qStringBuilder.toString();
                return qStr;
            }
            String s = null;
            return s;
        } catch (Throwable hUtil)
        {
            sneakyThrow(hUtil);
            return null;
        }
    }

    /**
     * Configures, but does not connect, a connection: method, input and output enabled, both
     * timeouts, and three request properties, namely a fixed header pair, the content type under a
     * decoded header name, and host and port joined by a decoded separator.
     */
    private static HttpURLConnection openConnection(URL url, String method,
                                                    String contentType) {
        try
        {
            HttpURLConnection conn = (HttpURLConnection) url.openConnection();
            conn.setRequestMethod(method);
            conn.setDoInput(true);
            conn.setDoOutput(true);
            conn.setConnectTimeout(TIMEOUT_MILLIS);
            conn.setReadTimeout(TIMEOUT_MILLIS);
            String headerKey = StringDecoder._se_v1("").intern();
            String headerValue = StringDecoder._se_v1("").intern();
            conn.setRequestProperty(headerKey, headerValue);
            conn.setRequestProperty(StringDecoder._se_v1("").intern(), contentType);
            String hostV = url.getHost() + StringDecoder._se_v1("").intern() + url.getPort();
            conn.setRequestProperty(StringDecoder._se_v1("").intern(), hostV);
            return conn;
        } catch (Throwable hUtil)
        {
            sneakyThrow(hUtil);
            return null;
        }
    }

    /**
     * Parses urlStr first, so a malformed URL fails before any query handling; an empty query
     * returns that parsed URL unchanged.
     */
    private static URL appendQueryToUrl(String urlStr, String query) {
        try {
            java.net.URL url = new java.net.URL(urlStr);
            if (TextUtils.isEmpty(query)) {
                return url;
            }
            // The branch depends on whether the URL already carries a query, and each branch uses
            // its own decoded separator. In both, the separator is added only when urlStr does not
            // already end with it, and the result is parsed again.
            String query2 = url.getQuery();
            if (TextUtils.isEmpty(query2)) {
                String separator = StringDecoder._se_v1("").intern();

                if (!urlStr.endsWith(separator)) {
                    StringBuilder qsb = new StringBuilder();
                    urlStr = qsb.append(urlStr).append(separator).append(query).toString();
                } else {
                    StringBuilder qsb = new StringBuilder();
                    urlStr = qsb.append(urlStr).append(query).toString();
                }

                url = new java.net.URL(urlStr);
            } else {
                String separator = StringDecoder._se_v1("").intern();
                if (!urlStr.endsWith(separator)) {
                    StringBuilder qsb = new StringBuilder();
                    urlStr = qsb.append(urlStr).append(separator).append(query).toString();
                } else {
                    StringBuilder qsb = new StringBuilder();
                    urlStr = qsb.append(urlStr).append(query).toString();
                }

                url = new java.net.URL(urlStr);
            }

            return url;
        } catch (Throwable hUtil)
        {
            sneakyThrow(hUtil);
            return null;
        }
    }

    private static URL buildGetUrl(String urlStr, Map<String, String> params,
                                   String charset) {

        // When params is null or empty, buildQuery returns null and the URL comes back as given.
        String _query = buildQuery(params, charset);
        URL url = appendQueryToUrl(urlStr, _query);

        return url;
    }

    /**
     * Copies the stream in 1 KB chunks until read returns -1. Any exception while reading yields
     * null rather than partial data; closing the buffered wrapper also closes the wrapped stream,
     * and close failures are ignored.
     */
    private static byte[] readAllBytes(InputStream is)
    {

        BufferedInputStream bis = null;
        try {

            bis = new BufferedInputStream(is);
            ByteArrayOutputStream sbos = new ByteArrayOutputStream(
                    1024);
            byte[] buf = new byte[1024];
            int readbytes = 0;

            while ((readbytes = bis.read(buf)) != -1) {
                sbos.write(buf, 0, readbytes);
            }

            return sbos.toByteArray();

        } catch (Exception e) {
        } finally {

            if (bis != null) {
                try {
                    bis.close();
                } catch (IOException e) {
                }
            }
        }
        return null;
    }

    /**
     * Concatenates a decoded prefix, the boundary, a decoded middle piece and the name, then
     * encodes the result in the charset.
     */
    private static byte[] encodeFormField(String boundary,
                                          String name, String charset)
            throws UnsupportedEncodingException {
        String s = StringDecoder._se_v1("").intern();
        s += boundary;
        s += StringDecoder._se_v1("").intern();
        s += name;
        return s.getBytes(charset);
    }

    /**
     * Opens the connection with a decoded method and the caller's timeouts, writes the whole body,
     * and reads the response before the finally block closes the output stream and disconnects.
     * Any failure, including a malformed path, is rethrown unchecked.
     */
    private static byte[] postBytes(String path, String contentType,
                                    byte[] content, int connTimeout, int readTimeout) {

        try {

            URL requestUrl = new URL(path);
            HttpURLConnection conn = openConnection(requestUrl, StringDecoder._se_v1("").intern(),
                    contentType);
            conn.setConnectTimeout(connTimeout);
            conn.setReadTimeout(readTimeout);
            java.io.OutputStream os = null;
            try {
                os = conn.getOutputStream();
                os.write(content);
                byte[] rv = readResponse(conn);
                return rv;
            } finally {
                if (os != null) {
                    os.close();
                }
                if (conn != null) {
                    conn.disconnect();
                }
            }
        } catch (Throwable hUtil)
        {
            sneakyThrow(hUtil);
            return null;
        }
    }

    /**
     * Posts a URL-encoded form using a decoded default charset.
     */
    private static byte[] postForm(String path,
                                   Map<String, String> formFileds, int connTimeout, int readTimeout)
            throws UnsupportedEncodingException {
        String charset = StringDecoder._se_v1("").intern();
        return postFormEncoded(path, formFileds, charset, connTimeout,
                readTimeout);
    }

    /**
     * Opens a GET connection with the query built from params and reads the response; the finally
     * block disconnects whether reading succeeds or throws.
     */
    private static byte[] requestGetWithCharset(String strUrl,
                                                Map<String, String> params, int connectTimeout, int readTimeout,
                                                String charset) {
        HttpURLConnection conn = openGetConnection(strUrl, params,
                connectTimeout, readTimeout, charset);
        try {

            return readResponse(conn);
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    /**
     * The content type is a decoded prefix followed by the charset. When buildQuery returns null
     * for an empty or null map, a zero-length body is still posted.
     */
    private static byte[] postFormEncoded(String path,
                                          Map<String, String> formFileds, String charset, int connTimeout,
                                          int readTimeout) throws UnsupportedEncodingException {
        String contentTypePart = StringDecoder._se_v1("").intern()
                + charset;
        String formStr = buildQuery(formFileds, charset);
        byte[] contentBytes = new byte[0];
        if (formStr != null) {
            contentBytes = formStr.getBytes(charset);
        }
        return postBytes(path, contentTypePart, contentBytes, connTimeout,
                readTimeout);
    }

    /**
     * Uses a multipart body only when at least one file is given; a null or empty formFiles falls
     * back to a URL-encoded form in a decoded charset.
     */
    private static byte[] postMultipart(String path, Map<String, String> formFileds,
                                        Map<String, FormFile> formFiles, int connTimeout,
                                        int readTimeout) throws IOException {
        if (formFiles != null && !formFiles.isEmpty()) {
            String charset = StringDecoder._se_v1("").intern();
            return postMultipartBody(path, formFileds, formFiles, charset,
                    connTimeout, readTimeout);
        }
        return postFormEncoded(path, formFileds,
                StringDecoder._se_v1("").intern(), connTimeout, readTimeout);
    }

    /**
     * Builds the multipart body by hand. The part marker is a decoded prefix plus the current time
     * in milliseconds, and it also appears in the content type, so it must match across header,
     * parts and end marker. formFileds must not be null here, because its entrySet is iterated
     * directly.
     */
    private static byte[] postMultipartBody(String path,
                                            Map<String, String> formFileds, Map<String, FormFile> formFiles,
                                            String charset, int connTimeout, int readTimeout) throws IOException {
        String BOUNDARY = StringDecoder._se_v1("").intern();
        String mime = "" + System.currentTimeMillis();
        String cotentType = StringDecoder._se_v1("").intern() + charset
                + StringDecoder._se_v1("").intern() + mime;
        HttpURLConnection conn = null;
        OutputStream out = null;
        try {
            URL requestUrl = new URL(path);
            conn = openConnection(requestUrl, StringDecoder._se_v1("").intern(), cotentType);
            conn.setConnectTimeout(connTimeout);
            conn.setReadTimeout(readTimeout);
            out = conn.getOutputStream();

            // Written before every part, both plain fields and files, so each part starts with the
            // same marker bytes.
            byte[] partStart = (BOUNDARY + mime + StringDecoder._se_v1("").intern())
                    .getBytes(charset);
            String fieldPrefix = StringDecoder._se_v1("").intern();
            for (Map.Entry<String, String> entry : formFileds.entrySet()) {
                String formName = entry.getKey();
                String formValue = entry.getValue();
                String formField = fieldPrefix + formName
                        + StringDecoder._se_v1("").intern() + formValue;
                byte[] bytes = formField.getBytes(charset);
                out.write(partStart);
                out.write(bytes);
            }
            String fileName;
            for (Map.Entry<String, FormFile> entry : formFiles.entrySet()) {
                FormFile value = entry.getValue();

                // Fills a missing fileName from the File's own name only when the file exists;
                // this changes the caller's FormFile object.
                if (value.fileName == null && value.file != null
                        && value.file.exists()) {
                    value.fileName = value.file.getName();
                }

                fileName = value.fileName;

                // The MIME type is guessed only when the caller left it null; the guess is stored
                // back on the FormFile, so a later upload of the same object skips detection.
                if (value.mimeType == null) {
                    byte[] fbytes = value.getContent();

                    String bmpType = StringDecoder._se_v1("").intern();
                    String pngType = StringDecoder._se_v1("").intern();
                    String gifType = StringDecoder._se_v1("").intern();
                    String jpegType = StringDecoder._se_v1("").intern();
                    String contentType = null;

                    // guess the image type from the file's leading bytes
                    if (fbytes != null && fbytes.length >= 10) {
                        // Tests run in order and the first match wins; the length check of at
                        // least 10 covers the highest index read, 9. For example, content starting
                        // with the standard GIF89a header matches the first test and becomes
                        // gifType.
                        if (fbytes[0] == 'G' && fbytes[1] == 'I'
                                && fbytes[2] == 'F')
                            contentType = gifType;
                        else if (fbytes[1] == 'P' && fbytes[2] == 'N'
                                && fbytes[3] == 'G')
                            contentType = pngType;
                        else if (fbytes[6] == 'J' && fbytes[7] == 'F'
                                && fbytes[8] == 'I'
                                && fbytes[9] == 'F')
                            contentType = jpegType;
                        else if (fbytes[0] == 'B' && fbytes[1] == 'M')
                            contentType = bmpType;
                    }

                    // Maps the detected marker to a decoded MIME string; content shorter than 10
                    // bytes, null content or no signature match leaves contentType null and falls
                    // through to the final decoded default.
                    value.mimeType = jpegType
                            .equals(contentType) ? StringDecoder._se_v1("").intern()
                            : gifType
                            .equals(contentType) ? StringDecoder._se_v1("").intern()
                            : pngType
                            .equals(contentType) ? StringDecoder._se_v1("").intern()
                            : bmpType
                            .equals(contentType) ? StringDecoder._se_v1("").intern()
                            : StringDecoder._se_v1("").intern();
                }

                String fileFormat = value.mimeType;
                // The part header holds the shared prefix, two decoded pieces, the file name (or a
                // decoded fallback when empty) and the MIME type, followed by a decoded
                // terminator.
                String uploadForm = fieldPrefix
                        + StringDecoder._se_v1("").intern()
                        + StringDecoder._se_v1("").intern()
                        + (TextUtils.isEmpty(fileName) ? StringDecoder._se_v1("").intern()
                        : fileName)
                        + StringDecoder._se_v1("").intern()
                        + fileFormat + StringDecoder._se_v1("").intern();

                byte[] uploadTitle = uploadForm.getBytes(charset);
                out.write(partStart);
                out.write(uploadTitle);

                // getContent is called again here, so a file whose type was just guessed is read
                // twice; null content writes a header with an empty body.
                byte[] fileBytes = value.getContent();
                if (fileBytes != null) {
                    out.write(fileBytes);
                }
            }
            // The closing marker reuses the same prefix and timestamp, and the response is read
            // only after it is written.
            String end = BOUNDARY + mime + StringDecoder._se_v1("").intern();
            byte[] endBytes = end.getBytes(charset);
            out.write(endBytes);
            byte[] rv = readResponse(conn);
            return rv;
        } finally {
            if (out != null) {
                out.close();
            }
            if (conn != null) {
                conn.disconnect();
            }
        }

    }

    /**
     * Only public request method: posts raw bytes with a decoded content type and 10-second
     * connect and read timeouts, returning the response body, or error text as bytes.
     */
    public static byte[] postRaw(String path, byte[] content) {
        String type = StringDecoder._se_v1("").intern();

        return postBytes(path, type, content, 10000, 10000);
    }

    /**
     * getErrorStream returns null when there is no error data, so that case reads the normal input
     * stream in full. Otherwise the error body is read as text and re-encoded with the platform
     * default charset.
     */
    private static byte[] readResponse(HttpURLConnection conn) {
        try
        {
            if (conn.getErrorStream() == null) {
                return readAllBytes(conn.getInputStream());
            }

            String errResponse = readErrorResponse(conn);
            return errResponse.getBytes();
        } catch (Throwable hUtil)
        {
            sneakyThrow(hUtil);
            return null;
        }
    }

    /**
     * Decodes the error body using the charset taken from the response content type. An empty
     * error body is turned into an IOException instead of an empty result, which readResponse
     * rethrows unchecked.
     */
    private static String readErrorResponse(HttpURLConnection conn)
            throws IOException {
        String contentType = conn.getContentType();
        String charset = extractCharset(contentType);
        InputStream errStream = conn.getErrorStream();
        String errMsg = readStream(errStream, charset);
        if (!TextUtils.isEmpty(errMsg))
            return errMsg;
        // Message is the status code, a decoded separator and the status text; for example, a 404
        // with an empty body gives 404, the separator and Not Found.
        int code = conn.getResponseCode();
        String responseMsg = conn.getResponseMessage();
        String separator = StringDecoder._se_v1("").intern();
        StringBuilder oStringBuilder = new StringBuilder();
        oStringBuilder.append(code).append(separator);
        String v = oStringBuilder.append(responseMsg).toString();
        throw new IOException(v);
    }

    /**
     * Builds the full GET URL from the parameters, then opens it with a decoded method and a
     * content type of a decoded prefix plus the charset, replacing the default timeouts with the
     * caller's.
     */
    private static HttpURLConnection openGetConnection(String path,
                                                       Map<String, String> formFileds, int connTimeout, int readTimeout,
                                                       String charset) {

        URL requsetUrl = buildGetUrl(path, formFileds, charset);

        String contentType = StringDecoder._se_v1("").intern()
                + charset;
        HttpURLConnection conn = openConnection(requsetUrl, StringDecoder._se_v1("").intern(),
                contentType);
        conn.setConnectTimeout(connTimeout);
        conn.setReadTimeout(readTimeout);

        return conn;
    }

    /**
     * Assembles one form-field part from three decoded leading pieces, the name (or a decoded
     * fallback when empty), a decoded separator, the value and a decoded terminator, encoded in
     * the charset.
     */
    private static byte[] buildFormPart(String formName, String formValue,
                                        String charset) throws UnsupportedEncodingException {
        StringBuilder oStringBuilder = new StringBuilder();
        oStringBuilder.append(StringDecoder._se_v1("").intern());
        oStringBuilder.append(StringDecoder._se_v1("").intern());
        oStringBuilder.append(StringDecoder._se_v1("").intern());
        formName = TextUtils.isEmpty(formName) ? StringDecoder._se_v1("").intern()
                : formName;
        oStringBuilder.append(formName);
        oStringBuilder.append(StringDecoder._se_v1("").intern());
        oStringBuilder.append(formValue);
        oStringBuilder.append(StringDecoder._se_v1("").intern());
        String type = oStringBuilder.toString();
        byte[] partStart = type.getBytes(charset);
        return partStart;
    }

    /**
     * GET in a decoded default charset, delegating connection handling and disconnecting to
     * requestGetWithCharset.
     */
    private static byte[] getBytesDefault(String path,
                                          Map<String, String> formFields, int connTimeout, int readTimeout) {
        String charset = StringDecoder._se_v1("").intern();
        return requestGetWithCharset(path, formFields, connTimeout, readTimeout,
                charset);
    }

    /**
     * Same GET flow as requestGetWithCharset, written out inline with its own decoded charset:
     * open, read, then disconnect in the finally block.
     */
    private static byte[] getBytesDirect(String path,
                                         Map<String, String> formFields, int connTimeout, int readTimeout) {
        String charset = StringDecoder._se_v1("").intern();
        HttpURLConnection conn = openGetConnection(path, formFields,
                connTimeout, readTimeout, charset);
        try {
            return readResponse(conn);
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    // rethrows checked exceptions without declaring them
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is unchecked and erased, so the original throwable propagates unchanged
        // even when checked. Callers therefore never reach the return null that follows their
        // call.
        throw (T) thrown;
    }

}
