package com.vivo.push.security;

/** A holder of the app's key in the key store. */
public interface KeyManager {
}
