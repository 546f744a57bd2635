package com.getui.gtc.base.http.crypt;

/**
 * The report server's crypt interceptor: the same scheme as {@link PtRASCryptoInterceptor}.
 */
public final class GtRASCryptoInterceptor extends PtRASCryptoInterceptor {

    public GtRASCryptoInterceptor(String publicKey, String privateKey) {
        super(publicKey, privateKey);
    }
}
