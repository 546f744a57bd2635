/*
 * Describes a failed request. It wraps either the HTTP Response that came back or the exception
 * that stopped the request, in which case there is no response. The status code, body text and
 * detail are set afterwards by whoever handles the failure, and the code stays 0 until set.
 */
package com.meizu.cloud.pushsdk.networking.error;

import com.meizu.cloud.pushsdk.networking.http.Response;

/**
 * Why a request failed: the HTTP status (0 when none came back), the error body and a detail.
 */
public class NetworkError extends Exception {
    private final Response response;
    private int errorCode;
    private String errorBody;
    private String errorDetail;

    public NetworkError(Response response) {
        this.response = response;
    }

    public NetworkError(Exception cause) {
        super(cause);
        // An exception brings no response, so getResponse returns null and parseNetworkError reads
        // nothing.
        this.response = null;
    }

    public Response getResponse() {
        return response;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

    public String getErrorBody() {
        return errorBody;
    }

    public void setErrorBody(String errorBody) {
        this.errorBody = errorBody;
    }

    public String getErrorDetail() {
        return errorDetail;
    }

    public void setErrorDetail(String errorDetail) {
        this.errorDetail = errorDetail;
    }
}
