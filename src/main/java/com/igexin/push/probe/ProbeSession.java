package com.igexin.push.probe;

// Address probing on one kind of network: each probe's outcome goes into the session's
// addresses, which are saved a moment later.
abstract class ProbeSession extends TransferManager {

    ProbeSession(String state, String settings) {
        super(state, settings);
    }

    @Override
    public final ProbeListener createConfig() {
        return new ProbeListener() {
            @Override
            public void onResult(int result, CachedAddress address) {
                if (result == XfrConfig.Result.SUCCESS) {
                    addTransfer(address);
                }
                postUpload();
            }
        };
    }

    public final void start() {
        sendSync();
    }

    public final void stop() {
        resetEntries();
    }
}
