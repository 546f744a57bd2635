package com.vivo.push.sdk;

import com.vivo.push.HostChannel;

/** Releases what the app holds of the push host: its bound channels. */
public final class SdkController {
    private static final SdkController INSTANCE = new SdkController();

    public static SdkController getInstance() {
        return INSTANCE;
    }

    public void release() {
        HostChannel.release();
    }
}
