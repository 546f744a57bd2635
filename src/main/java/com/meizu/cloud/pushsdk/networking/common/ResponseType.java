package com.meizu.cloud.pushsdk.networking.common;

/**
 * What a request makes of its response: a text, or the raw response left open (a download).
 */
public enum ResponseType {
    STRING,
    RAW_RESPONSE
}
