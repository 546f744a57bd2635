package com.vivo.push.security;

import java.security.PublicKey;

/** Signs the app's data with its private key, and checks signatures. */
public interface Signer {
    String sign(String data);

    PublicKey getPublicKey2();

    boolean verify(byte[] data, PublicKey publicKey, byte[] signature);
}
