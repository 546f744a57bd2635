package com.getui.gtc.base.http.crypt;

// The report requests' crypt interceptor: the same scheme as PtRASCryptoInterceptor.
public final class GtRASCryptoInterceptor extends PtRASCryptoInterceptor {

    public GtRASCryptoInterceptor(String publicKey, String privateKey) {
        super(publicKey, privateKey);
    }
}
