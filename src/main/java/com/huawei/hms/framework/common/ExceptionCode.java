/*
 * Turns a network exception into a fixed report code chosen by its class. Any exception that
 * matches no listed type, including null, gives 10000000.
 */
package com.huawei.hms.framework.common;

import java.io.InterruptedIOException;
import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

import javax.net.ssl.SSLException;

/** Report codes of request failures. */
public class ExceptionCode {
    public static final int NETWORK_OTHER = 10000000;
    public static final int UNKNOWN_HOST = 10000101;
    public static final int CONNECT_FAILED = 10000102;
    public static final int TIMEOUT = 10000103;
    public static final int INTERRUPTED = 10000104;
    public static final int SSL_FAILED = 10000105;

    private ExceptionCode() {
    }

    public static int getErrorCodeFromException(Exception e) {
        if (e instanceof UnknownHostException) {
            return UNKNOWN_HOST;
        }
        if (e instanceof ConnectException) {
            return CONNECT_FAILED;
        }
        // SocketTimeoutException is a subclass of InterruptedIOException, so it must be tested
        // before that branch, or timeouts would be reported as 10000104.
        if (e instanceof SocketTimeoutException) {
            return TIMEOUT;
        }
        if (e instanceof InterruptedIOException) {
            return INTERRUPTED;
        }
        if (e instanceof SSLException) {
            return SSL_FAILED;
        }
        return NETWORK_OTHER;
    }
}
