package com.igexin.push.probe;

import com.igexin.push.config.SDKUrlConfig;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

// The probed addresses in order of latency (unmeasured ones last), the one in use, and the record
// of sessions on them.
public final class HeartbeatManager {

    public static final String logPrefix = "HeartbeatManager|";

    public enum Level {
        PENDING(0), SYNCED(1);

        public final int value;

        Level(int value) {
            this.value = value;
        }

        public static Level fromValue(int value) {
            return value == PENDING.value ? PENDING : SYNCED;
        }
    }

    public final Object lock = new Object();
    public final List<CachedAddress> addressList = new ArrayList<>();
    public final Comparator<CachedAddress> comparator = new Comparator<CachedAddress>() {
        @Override
        public int compare(CachedAddress a, CachedAddress b) {
            long la = a.address == null ? Long.MAX_VALUE : a.getLatency();
            long lb = b.address == null ? Long.MAX_VALUE : b.getLatency();
            return Long.compare(la, lb);
        }
    };
    public int currentIndex;
    public final AtomicBoolean active = new AtomicBoolean(false);
    public volatile Level level = Level.SYNCED;
    public int sessionCount;
    public long lastSuccess;
    public long lastFailure;

    public void applyAddresses(List<CachedAddress> addresses) {
        synchronized (lock) {
            addressList.clear();
            if (addresses != null) {
                addressList.addAll(addresses);
                Collections.sort(addressList, comparator);
            }
            currentIndex = 0;
        }
    }

    // The address ("scheme://host:port") to connect to; null when none is known.
    public String current() {
        synchronized (lock) {
            return addressList.isEmpty() ? null : addressList.get(currentIndex % addressList.size()).getHostName();
        }
    }

    // the push delays of the server config, by app
    public final List<com.igexin.push.probe.bean.PushTaskBean> delays = new ArrayList<>();

    public void update(List<com.igexin.push.probe.bean.PushTaskBean> delays) {
        synchronized (lock) {
            this.delays.clear();
            this.delays.addAll(delays);
        }
    }

    public void setLevel(Level level) {
        this.level = level;
    }

    // A session starts on the current address.
    public void startHeartbeat() {
        active.set(true);
        sessionCount++;
    }

    // The server answered on it.
    public void initialize() {
        lastSuccess = System.currentTimeMillis();
    }

    // Back to the fastest address.
    public void reset() {
        synchronized (lock) {
            currentIndex = 0;
        }
    }

    public void cancel() {
        active.set(false);
    }

    // The session on the current address ended: the next one is tried.
    public void clear() {
        lastFailure = System.currentTimeMillis();
        synchronized (lock) {
            if (!addressList.isEmpty()) {
                currentIndex = (currentIndex + 1) % addressList.size();
            }
        }
    }
}
