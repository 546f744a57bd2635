/*
 * Wraps one Bundle that commands write their fields into and read them back from. Every put and
 * get goes straight to that same Bundle, so a stream built on an intent's extras or on a channel
 * message's data writes into that object itself. The named puts (putString, putInt and so on) only
 * forward to the matching overloaded put.
 */
package com.vivo.push;

import android.os.Bundle;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;

/** A command's fields on the wire: a Bundle that the command puts them in and reads them back from. */
public final class PacketStream {
    private final Bundle bundle;

    /**
     * Starts from a fresh empty Bundle, for building a packet from scratch.
     */
    public PacketStream() {
        this(new Bundle());
    }

    public PacketStream(Bundle bundle) {
        this.bundle = bundle;
    }

    public Bundle getBundle() {
        return bundle;
    }

    public void put(String key, String value) {
        bundle.putString(key, value);
    }

    public void put(String key, int value) {
        bundle.putInt(key, value);
    }

    public void put(String key, long value) {
        bundle.putLong(key, value);
    }

    public void put(String key, boolean value) {
        bundle.putBoolean(key, value);
    }

    public void put(String key, ArrayList<String> value) {
        bundle.putStringArrayList(key, value);
    }

    /**
     * A HashMap is stored as a Serializable, so it comes back through getSerializable rather than
     * a typed getter.
     */
    public void put(String key, HashMap<String, String> value) {
        bundle.putSerializable(key, value);
    }

    public void put(String key, byte[] value) {
        bundle.putByteArray(key, value);
    }

    public void putString(String key, String value) {
        put(key, value);
    }

    public void putInt(String key, int value) {
        put(key, value);
    }

    public void putLong(String key, long value) {
        put(key, value);
    }

    public void putStringArrayList(String key, ArrayList<String> value) {
        put(key, value);
    }

    public void putSerializable(String key, Serializable value) {
        bundle.putSerializable(key, value);
    }

    public String getString(String key) {
        return bundle.getString(key);
    }

    /**
     * Returns defaultValue when the key is absent or holds another type; PushCenter passes -1 for
     * the command type, so a missing type reads as -1.
     */
    public int getInt(String key, int defaultValue) {
        return bundle.getInt(key, defaultValue);
    }

    public long getLong(String key, long defaultValue) {
        return bundle.getLong(key, defaultValue);
    }

    /**
     * A missing key reads as false.
     */
    public boolean getBoolean(String key) {
        return bundle.getBoolean(key);
    }

    public ArrayList<String> getStringArrayList(String key) {
        return bundle.getStringArrayList(key);
    }

    @SuppressWarnings("deprecation")
    public Serializable getSerializable(String key) {
        return bundle.getSerializable(key);
    }

    public byte[] getByteArray(String key) {
        return bundle.getByteArray(key);
    }
}
