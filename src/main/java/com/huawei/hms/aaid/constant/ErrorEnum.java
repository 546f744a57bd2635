/*
 * Maps a push error code to a constant and builds an ApiException from it. ERROR_UNKNOWN is the
 * only constant, so fromCode returns it for every code.
 */
package com.huawei.hms.aaid.constant;

import com.huawei.hms.common.ApiException;
import com.huawei.hms.support.api.client.Status;

/** The push errors that have their own exception; other codes are unknown. */
public enum ErrorEnum {
    ERROR_UNKNOWN(-1, "unknown error");

    private final int code;
    private final String message;

    ErrorEnum(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public static ErrorEnum fromCode(int code) {
        for (ErrorEnum error : values()) {
            if (error.code == code) {
                return error;
            }
        }
        return ERROR_UNKNOWN;
    }

    /**
     * The exception carries this constant's code and message, not the code given to fromCode:
     * fromCode(907) gives an exception with code -1.
     */
    public ApiException toApiException() {
        return new ApiException(new Status(code, message));
    }
}
