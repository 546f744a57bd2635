/*
 * Builds the result of one GRS HTTP exchange, or of a failed attempt, from a status code, headers
 * and a raw body. The data constructor runs parseResponse at once, so every getter already
 * reflects the parsed state. applyHeaders turns the header lists into single values and, for 200,
 * derives an absolute expiry time or, for 503, a retry delay. parseBody then reads the JSON body
 * of a 200 response into state, body, redirect url, error code and message. Any non-200 status,
 * missing state field or JSON failure leaves state at 2.
 */
package com.huawei.hms.framework.network.grs.request;

import android.text.TextUtils;

import apkmanager.stringen.v1.StringDecoder;

import com.huawei.hms.framework.common.Logger;
import com.huawei.hms.framework.common.StringUtils;

import java.nio.ByteBuffer;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Response of a GRS request.
 */
public class GrsResponse {
    private static final String TAG = "";
    /**
     * Request url.
     */
    private String url;
    /**
     * Retry count.
     */
    private int retryCount;
    /**
     * Request time.
     */
    private long requestTime;
    /**
     * Request ttl.
     */
    private long ttl;
    /**
     * Supplied by the caller in both constructors and only stored here.
     */
    private long receiveTime;
    /**
     * HTTP status code of the response.
     */
    private int httpCode;
    /**
     * State parsed from the response body.
     */
    private int state = 2;
    /**
     * Stays at this default unless a 200 body without usable content gives an error code; the
     * exception constructor never changes it.
     */
    private int errorCode = 9001;
    private String message = "";
    /**
     * Redirect url.
     */
    private String redirectUrl = "";
    /**
     * Epoch milliseconds as a decimal string, written only for 200 responses with headers;
     * otherwise it stays empty.
     */
    private String expireDate = "";
    /**
     * Retry delay in milliseconds, parsed for 503 responses.
     */
    private long maxAge = 0;
    /**
     * Body of response.
     */
    private String body;
    /**
     * Original body of origin response.
     */
    private byte[] rawBody;
    /**
     * Raw header lists as given; toHeaderMap reduces them to their first values before parsing.
     */
    private Map<String, List<String>> headers;
    /**
     * Set only by the exception constructor; null for responses built from a status code.
     */
    private Exception exception;

    /**
     * Parsing happens here, so the headers and raw body must be final when the object is built.
     */
    public GrsResponse(int statCode, Map<String, List<String>> headerFields, byte[] rawBody, long receiveTime) {
        this.httpCode = statCode;
        this.headers = headerFields;
        this.rawBody = ByteBuffer.wrap(rawBody).array();
        this.receiveTime = receiveTime;
        parseResponse();
    }

    /**
     * No parsing runs: httpCode 0 makes isSuccess and isServiceUnavailable false, and state,
     * errorCode and message keep their defaults.
     */
    public GrsResponse(Exception ex, long receiveTime) {
        this.httpCode = 0;
        this.exception = ex;
        this.receiveTime = receiveTime;
    }

    /**
     * Computes the expire date from the response headers.
     * Falls back to one day when no positive value is found or it exceeds thirty days.
     *
     * @param headersMap Headers of response.
     */
    private void parseExpireHeaders(Map<String, String> headersMap) {
        if (headersMap == null || headersMap.size() <= 0) {
            Logger.w(TAG, StringDecoder._se_v1("").intern());
            return;
        }
        // Whether this header is present picks the branch: when it is present, the expiry-date
        // header is never looked at, even if this header yields no number.
        final String primaryHeader = StringDecoder._se_v1("").intern();

        // A local that hides the field: the result ends up only in expireDate, and the maxAge
        // field is untouched here.
        long maxAge = 0;
        if (headersMap.containsKey(primaryHeader)) {
            String primaryValue = headersMap.get(primaryHeader);
            if (!TextUtils.isEmpty(primaryValue)) {
                final String secondsMarker = StringDecoder._se_v1("").intern();
                if (primaryValue.contains(secondsMarker)) {
                    try {
                        int start = primaryValue.indexOf(secondsMarker);
                        // Takes everything from eight characters past where the marker starts to
                        // the end of the value; trailing text makes parseLong fail and leaves the
                        // age at 0.
                        String val = primaryValue.substring(start + 8);
                        maxAge = Long.parseLong(val);
                        Logger.v(TAG, StringDecoder._se_v1("").intern(), maxAge);
                    } catch (NumberFormatException exp) {
                        Logger.w(TAG, StringDecoder._se_v1("").intern(), exp);
                    }
                }
            }
        } else {
            // Difference between the expiry date and the reference date, in seconds.
            final String expiryDateHeader = StringDecoder._se_v1("").intern();
            if (headersMap.containsKey(expiryDateHeader)) {
                String expiryValue = headersMap.get(expiryDateHeader);
                Logger.v(TAG, StringDecoder._se_v1("").intern(), expiryValue);
                Locale locale = Locale.ROOT;
                final String timeFormat = StringDecoder._se_v1("").intern();
                DateFormat format = new SimpleDateFormat(timeFormat, locale);

                // Without a reference date header, the local time is taken.
                String time = null;
                final String referenceDateHeader = StringDecoder._se_v1("").intern();
                if (headersMap.containsKey(referenceDateHeader)) {
                    time = headersMap.get(referenceDateHeader);
                }
                try {
                    Date expireTmp = format.parse(expiryValue);

                    // Both dates use the same format, so the reference header must match the
                    // expiry header's format or a ParseException falls back to the default age.
                    Date currentTime = TextUtils.isEmpty(time) ? new Date() : format.parse(time);
                    long timeSpace = expireTmp.getTime() - currentTime.getTime();
                    // Integer division truncates toward zero, e.g. an expiry 90 500 ms after the
                    // reference gives 90 seconds; an expiry in the past gives a negative value.
                    maxAge = timeSpace / 1000L;

                } catch (ParseException pe) {
                    Logger.w(TAG, StringDecoder._se_v1("").intern(), pe);
                }
            } else {
                Logger.i(TAG, StringDecoder._se_v1("").intern());
            }
        }
        // Zero, negative or parse-failure values and anything above 2 592 000 seconds all become
        // 86 400, e.g. 3 000 000 becomes 86 400.
        if ((maxAge <= 0) || (maxAge > 2592000L)) {
            maxAge = 86400L;
        }
        maxAge = maxAge * 1000L;
        Logger.v(TAG, StringDecoder._se_v1("").intern(), maxAge);
        // Seconds become milliseconds and are added to the local clock, e.g. 3600 gives the
        // current epoch milliseconds plus 3 600 000.
        setExpireDate(String.valueOf(maxAge + System.currentTimeMillis()));
    }

    private void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

    private void setExpireDate(String expireDate) {
        this.expireDate = expireDate;
    }

    /**
     * Reads the retry delay for 503 responses as whole seconds and stores it in the maxAge field
     * as milliseconds, e.g. "120" becomes 120 000. A missing, empty or non-numeric value gives 0;
     * with no headers at all the method returns before touching the field.
     */
    private void parseMaxAgeHeader(Map<String, String> headersMap) {
        if (headersMap == null || headersMap.size() <= 0) {
            Logger.w(TAG, StringDecoder._se_v1("").intern());
            return;
        }
        final String retryHeader = StringDecoder._se_v1("").intern();
        long retryMaxAge = 0;
        if (headersMap.containsKey(retryHeader)) {
            String val = headersMap.get(retryHeader);
            if (!TextUtils.isEmpty(val)) {
                try {
                    retryMaxAge = Long.parseLong(val);
                } catch (NumberFormatException ne) {
                    Logger.w(TAG, StringDecoder._se_v1("").intern(), ne);
                }
            }
        }
        retryMaxAge = retryMaxAge * 1000L;
        Logger.v(TAG, StringDecoder._se_v1("").intern(), retryMaxAge);
        setMaxAge(retryMaxAge);
    }

    private void setState(int state) {
        this.state = state;
    }

    private void setMaxAge(long maxAge) {
        this.maxAge = maxAge;
    }

    private void setMessage(String message) {
        this.message = message;
    }

    private void setRedirectUrl(String redirectUrl) {
        this.redirectUrl = redirectUrl;
    }

    /**
     * Set body content.
     *
     * @param body Response body.
     */
    private void setBody(String body) {
        this.body = body;
    }

    /**
     * Only a 200 body is read. State 1, or state 0 with the body key text somewhere in the raw
     * string, stores the nested body object; state 0 also takes the redirect url. Every other
     * state, including -1 when neither state key exists, is turned into 2 with error code and
     * message taken from the JSON. Any JSONException, such as a body key that is not an object,
     * also ends at state 2.
     */
    private void parseBody() {
        final String errorMessage = StringDecoder._se_v1("").intern();
        final String redirectUrlKey = StringDecoder._se_v1("").intern();
        final String errorCode = StringDecoder._se_v1("").intern();
        final String state = StringDecoder._se_v1("").intern();
        if (!isSuccess()) {
            Logger.i(TAG, StringDecoder._se_v1("").intern());
            setState(2);
            return;
        }
        try {
            String strBody = StringUtils.byte2Str(rawBody);
            JSONObject jo = new JSONObject(strBody);
            boolean hasStateCode = jo.has(state);
            final String fallbackState = StringDecoder._se_v1("").intern();
            String steParam = state;
            int stateValue = -1;
            if (hasStateCode) {
                stateValue = jo.getInt(steParam);
            } else if (jo.has(fallbackState)) {
                steParam = fallbackState;
                stateValue = jo.getInt(steParam);
            } else {
                Logger.e(TAG, StringDecoder._se_v1("").intern());
            }
            setState(stateValue);
            final String bodyKey = StringDecoder._se_v1("").intern();
            // This is a substring test on the raw text, not a key lookup, so a match that is not a
            // top-level object key throws at getJSONObject and lands in the catch.
            boolean bodyContent = (stateValue == 0) && strBody.contains(bodyKey);
            // State 1, or state 0 with body content, carries the body.
            if ((stateValue == 1) || bodyContent) {
                setBody(jo.getJSONObject(bodyKey).toString());
                if (bodyContent) {
                    String tmpUrl = jo.has(redirectUrlKey) ? jo.getString(redirectUrlKey) : "";
                    setRedirectUrl(tmpUrl);
                }
            } else {
                setState(2);
                // Missing fields fall back to the same defaults the fields start with.
                int code = jo.has(errorCode) ? jo.getInt(errorCode) : 9001;
                setErrorCode(code);
                String msg = jo.has(errorMessage) ? jo.getString(errorMessage) : "";
                setMessage(msg);
            }
        } catch (JSONException je) {
            Logger.w(TAG, StringDecoder._se_v1("").intern(), je);
            setState(2);
        }
    }

    /**
     * Headers are parsed only for 200 and 503; other status codes leave expireDate empty and
     * maxAge at 0.
     */
    private void applyHeaders() {
        if (isSuccess() || isServiceUnavailable()) {
            Map<String, String> headerMap = toHeaderMap();
            if (isSuccess()) {
                parseExpireHeaders(headerMap);
            }
            if (isServiceUnavailable()) {
                parseMaxAgeHeader(headerMap);
            }
        }
    }

    private Map<String, String> toHeaderMap() {
        Map<String, String> headerMap = new HashMap<>(16);
        if (headers != null && headers.size() > 0) {
            for (final Map.Entry<String, List<String>> header : headers.entrySet()) {
                // Only the first value of each header is kept; later values with the same name are
                // dropped.
                headerMap.put(header.getKey(), header.getValue().get(0));
            }
        } else {
            Logger.v(TAG, StringDecoder._se_v1("").intern());
        }
        return headerMap;
    }

    /**
     * Headers are applied before the body, though neither step reads what the other writes.
     */
    private void parseResponse() {
        applyHeaders();
        parseBody();
    }

    public String getExpireDate() {
        return expireDate;
    }

    public void setRetryCount(int retryCount) {
        this.retryCount = retryCount;
    }

    public void setRequestTime(long requestTime) {
        this.requestTime = requestTime;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public int getHttpCode() {
        return httpCode;
    }

    public void setTtl(long ttl) {
        this.ttl = ttl;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorDescription() {
        return message;
    }

    public Exception getException() {
        return exception;
    }

    public int getState() {
        return state;
    }

    public long getRequestTime() {
        return requestTime;
    }

    public long getTtl() {
        return ttl;
    }

    public long getReceiveTime() {
        return receiveTime;
    }

    public String getBody() {
        return body;
    }

    public long getMaxAge() {
        return maxAge;
    }

    public String getUrl() {
        return url;
    }

    public boolean isServiceUnavailable() {
        return httpCode == 503;
    }

    public boolean isSuccess() {
        return httpCode == 200;
    }
}
