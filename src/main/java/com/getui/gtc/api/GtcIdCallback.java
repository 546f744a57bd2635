package com.getui.gtc.api;

import android.os.RemoteException;

/** Told the client id once it is known. */
public interface GtcIdCallback {

    void onSuccess(String cid) throws RemoteException;

    void onFailure(String errMsg);

    /** The base of a callback implemented in this process. */
    abstract class Stub implements GtcIdCallback {
    }
}
