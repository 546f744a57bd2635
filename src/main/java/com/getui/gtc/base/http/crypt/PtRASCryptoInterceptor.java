/*
 * Wraps each request and unwraps its reply. Each call makes a new AES-128 key and a 16-byte IV and
 * sends them RSA-encrypted in one header. The same key and IV encrypt the body and later decrypt a
 * successful reply. The encrypted body is signed with SHA256withRSA. The original request is left
 * untouched, because changes go through newBuilder(), and security failures leave as
 * IllegalStateException rather than IOException.
 */
package com.getui.gtc.base.http.crypt;

import android.util.Base64;

import com.getui.gtc.base.crypt.CryptTools;
import com.getui.gtc.base.http.Interceptor;
import com.getui.gtc.base.http.Request;
import com.getui.gtc.base.http.RequestBody;
import com.getui.gtc.base.http.Response;
import com.getui.gtc.base.http.ResponseBody;

import java.io.IOException;
import java.security.GeneralSecurityException;
import java.security.SecureRandom;
import java.security.Signature;

import javax.crypto.SecretKey;
import javax.crypto.spec.IvParameterSpec;

// Encrypts a request body with a fresh AES key, which goes RSA-encrypted with the server's public key in a
// header, signs the encrypted body with the app's private key, and decrypts the response with the same AES key.
public class PtRASCryptoInterceptor implements Interceptor {
    public static final String KEY_HEADER = "X-Crypt-Key";
    public static final String SIGN_HEADER = "X-Crypt-Sign";
    static final String AES = "AES/CBC/PKCS5Padding";
    static final String RSA = "RSA/ECB/PKCS1Padding";

    private final String publicKey;
    private final String privateKey;

    public PtRASCryptoInterceptor(String publicKey, String privateKey) {
        this.publicKey = publicKey;
        this.privateKey = privateKey;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        try {
            // The key and IV are fresh on every call, so the reply can only be decrypted within
            // this same call, using these locals.
            SecretKey key = CryptTools.generateKey("AES", 128);
            byte[] ivBytes = new byte[16];
            new SecureRandom().nextBytes(ivBytes);
            IvParameterSpec iv = new IvParameterSpec(ivBytes);

            // The header payload is 32 bytes: bytes 0 to 15 hold the AES key and bytes 16 to 31
            // the IV. A 128-bit key encodes to 16 bytes, which exactly fills the first half.
            byte[] keyAndIv = new byte[32];
            System.arraycopy(key.getEncoded(), 0, keyAndIv, 0, 16);
            System.arraycopy(ivBytes, 0, keyAndIv, 16, 16);
            Request.Builder builder = request.newBuilder().header(KEY_HEADER, Base64.encodeToString(
                    CryptTools.encrypt(RSA, CryptTools.parsePublicKey("RSA", publicKey), keyAndIv), Base64.NO_WRAP));
            // A request without a body still gets the key header, so its reply can be decrypted,
            // but it gets no signature header.
            if (request.body != null) {
                byte[] encrypted = CryptTools.encrypt(AES, key, iv, request.body.content);
                Signature signature = Signature.getInstance("SHA256withRSA");
                signature.initSign(CryptTools.parsePrivateKey("RSA", privateKey));
                // The signature covers the ciphertext, not the plaintext, so it can be checked
                // before anything is decrypted.
                signature.update(encrypted);
                builder.body(new RequestBody(request.body.contentType, encrypted))
                        .header(SIGN_HEADER, Base64.encodeToString(signature.sign(), Base64.NO_WRAP));
            }
            Response response = chain.proceed(builder.build());
            byte[] body = response.body().bytes();
            // Only a 2xx reply with a non-empty body is decrypted. For example, code 404 gives 404
            // / 100 = 4 and is returned as it came, and so is a 200 with an empty body.
            if (response.code / 100 != 2 || body.length == 0) {
                return response;
            }
            return new Response(response.request, response.code, response.headers,
                    new ResponseBody(CryptTools.decrypt(AES, key, iv, body)));
        } catch (GeneralSecurityException e) {
            // Security failures are rethrown as an unchecked IllegalStateException, outside the
            // IOException this method declares.
            throw new IllegalStateException(e);
        }
    }
}
