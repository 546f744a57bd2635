/*
 * Holds one probed server entry: a host string plus a resolved address with its measured latency
 * and timestamp. A probe records its result with update. After that, acquire hands out the address
 * once while it is fresh and unused; otherwise it clears the address, falls back to the host and
 * counts a failure. tryUse reports whether the entry may be tried again. Freshness is judged
 * against XfrConfig.cacheExpiry. Every public method except toJson and the constructors is
 * synchronized on the instance.
 */
package com.igexin.push.probe;

import apkmanager.stringen.v1.StringDecoder;

import com.igexin.log.Logger2;

import org.json.JSONException;
import org.json.JSONObject;

public final class CachedAddress {

    private final int version;

    private static final String VERSION_TAG = "";
    /**
     * Resolved address set by update; null until a probe succeeds, and cleared again when acquire
     * falls back or invalidate runs.
     */
    public String address;
    private String host;
    private int useCount;
    private int failCount;
    /**
     * Integer.MAX_VALUE marks an unmeasured latency and -1 an unset timestamp; toJson leaves out
     * either field when it holds its marker.
     */
    public long latency;
    public int port;
    public long timestamp;
    public boolean valid;

    public CachedAddress() {
        version = 1;
        latency = Integer.MAX_VALUE;
        timestamp = -1L;
        valid = true;
    }

    /**
     * The given string becomes the host, not the resolved address, so the entry starts unresolved.
     */
    public CachedAddress(String address, int port) {
        this.version = 1;
        this.latency = Integer.MAX_VALUE;
        this.timestamp = -1L;
        this.valid = true;
        this.host = address;
        this.port = port;
    }

    private void setPort(int port) {
        this.port = port;
    }

    private void setLatency(long latency) {
        this.latency = latency;
    }

    private void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    private void setAddress(String address) {
        this.address = address;
    }

    private void setValid(boolean valid) {
        this.valid = valid;
    }

    private String getAddress() {
        return this.address;
    }

    private int getPort() {
        return this.port;
    }

    private void clearAddress() {
        this.address = null;
        this.useCount = 0;
        this.valid = true;
    }

    public final synchronized String getHostName() {
        return this.host;
    }

    /**
     * Example: after update with a fresh timestamp, useCount is 0. The first acquire(true) returns
     * the address and raises useCount to 1. A second acquire(true) finds useCount above 0, clears
     * the address and returns the host with failCount 1.
     */
    public final synchronized String acquire(boolean increaseUseCount) {
        if (this.isAvailable()) {
            if (increaseUseCount) {
                ++this.useCount;
            }

            // valid goes false whenever the resolved address is handed out and back to true
            // whenever the entry is cleared.
            this.valid = false;
            return this.address;
        } else {
            this.address = null;
            this.useCount = 0;
            this.valid = true;
            Logger2.log(StringDecoder.decode("").intern() + this.host);
            if (increaseUseCount) {
                ++this.failCount;
            }

            return this.host;
        }
    }

    public final synchronized void setHostName(String hostname) {
        this.host = hostname;
    }

    /**
     * Both counters are reset, so a new probe result is available to acquire at once.
     */
    public final synchronized void update(String address, long latency, long timestamp) {
        this.address = address;
        this.latency = latency;
        this.timestamp = timestamp;
        this.useCount = 0;
        this.failCount = 0;
        this.valid = false;
    }

    public final synchronized void invalidate() {
        this.address = null;
        this.latency = Integer.MAX_VALUE;
        this.timestamp = -1L;
        this.valid = true;
        this.useCount = 0;
    }

    public final synchronized long getLatency() {
        return this.latency;
    }

    /**
     * True while the address is available or no failure is recorded. With failures pending it
     * returns false once and clears failCount, so the next call returns true again.
     */
    public final synchronized boolean tryUse() {
        if (this.isAvailable()) {
            return true;
        } else if (this.failCount <= 0) {
            return true;
        } else {
            this.failCount = 0;
            return false;
        }
    }

    public final synchronized void resetCounters() {
        this.useCount = 0;
        this.failCount = 0;
    }

    private boolean isAvailable() {
        // All three must hold: a resolved address, an age within XfrConfig.cacheExpiry
        // milliseconds, and no counted use yet.
        return this.address != null && System.currentTimeMillis() - this.timestamp <= XfrConfig.cacheExpiry && this.useCount <= 0;
    }

    public final JSONObject toJson() {
        // Returns null unless both host and address are set, and also when a put throws
        // JSONException.
        if (this.host != null && this.address != null) {
            try {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put(StringDecoder.decode("").intern(), this.host);
                jsonObject.put(StringDecoder.decode("").intern(), this.address);
                long latency = this.latency;
                if (latency != Integer.MAX_VALUE) {
                    jsonObject.put(StringDecoder.decode("").intern(), latency);
                }

                jsonObject.put(StringDecoder.decode("").intern(), this.port);
                long timestamp = this.timestamp;
                if (timestamp != -1L) {
                    jsonObject.put(StringDecoder.decode("").intern(), timestamp);
                }

                jsonObject.put(StringDecoder.decode("").intern(), this.valid);
                // Writes 1, the same value both constructors store in version.
                jsonObject.put(StringDecoder.decode("").intern(), 1);
                return jsonObject;
            } catch (JSONException e) {
                return null;
            }
        } else {
            return null;
        }
    }
}
