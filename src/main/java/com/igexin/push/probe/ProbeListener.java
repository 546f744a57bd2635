package com.igexin.push.probe;

// Told the outcome of each address probe.
public interface ProbeListener {

    void onResult(int result, CachedAddress address);
}
