package com.getui.gtc.base.http.crypt;

import android.util.Base64;

import com.getui.gtc.base.http.Interceptor;
import com.getui.gtc.base.http.Request;
import com.getui.gtc.base.http.RequestBody;
import com.getui.gtc.base.http.Response;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.security.GeneralSecurityException;
import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.SecureRandom;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.SecretKey;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Encrypts a request body for the server and decrypts its reply. Both ways a body is framed as
 * [int length][AES key, RSA-encrypted][16-byte IV][AES/CBC ciphertext]: the request's key is
 * encrypted with the server's public key, the reply's key with ours, and opened with our private
 * key (keys in base64, X.509 and PKCS#8). A key that can't be read or a body that can't be opened
 * fails the call with IllegalStateException.
 */
public class PtRASCryptoInterceptor implements Interceptor {

    private static final String RSA = "RSA/ECB/PKCS1Padding";
    private static final String AES = "AES/CBC/PKCS5Padding";

    private final String publicKey;
    private final String privateKey;

    public PtRASCryptoInterceptor(String publicKey, String privateKey) {
        this.publicKey = publicKey;
        this.privateKey = privateKey;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        if (request.body != null) {
            byte[] sealed;
            try {
                PublicKey key = KeyFactory.getInstance("RSA")
                        .generatePublic(new X509EncodedKeySpec(Base64.decode(publicKey, Base64.DEFAULT)));
                sealed = seal(key, request.body.content);
            } catch (GeneralSecurityException | IllegalArgumentException e) {
                throw new IllegalStateException(e);
            }
            request = request.newBuilder().body(new RequestBody(request.body.contentType, sealed)).build();
        }
        Response response = chain.proceed(request);
        byte[] body = response.body() == null ? null : response.body().bytes();
        if (body == null || body.length == 0) {
            return response;
        }
        try {
            PrivateKey key = KeyFactory.getInstance("RSA")
                    .generatePrivate(new PKCS8EncodedKeySpec(Base64.decode(privateKey, Base64.DEFAULT)));
            return new Response(response.request, response.code, open(key, body));
        } catch (GeneralSecurityException | IllegalArgumentException e) {
            throw new IllegalStateException(e);
        }
    }

    private static byte[] seal(PublicKey rsaKey, byte[] plain) throws GeneralSecurityException, IOException {
        KeyGenerator generator = KeyGenerator.getInstance("AES");
        generator.init(128);
        SecretKey aesKey = generator.generateKey();
        byte[] iv = new byte[16];
        new SecureRandom().nextBytes(iv);
        Cipher rsa = Cipher.getInstance(RSA);
        rsa.init(Cipher.ENCRYPT_MODE, rsaKey);
        byte[] wrapped = rsa.doFinal(aesKey.getEncoded());
        Cipher aes = Cipher.getInstance(AES);
        aes.init(Cipher.ENCRYPT_MODE, aesKey, new IvParameterSpec(iv));
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        out.writeInt(wrapped.length);
        out.write(wrapped);
        out.write(iv);
        out.write(aes.doFinal(plain));
        return bytes.toByteArray();
    }

    private static byte[] open(PrivateKey rsaKey, byte[] sealed) throws GeneralSecurityException, IOException {
        DataInputStream in = new DataInputStream(new ByteArrayInputStream(sealed));
        int length = in.readInt();
        if (length <= 0 || length > sealed.length) {
            throw new GeneralSecurityException("bad key length " + length);
        }
        byte[] wrapped = new byte[length];
        in.readFully(wrapped);
        byte[] iv = new byte[16];
        in.readFully(iv);
        byte[] cipherText = new byte[in.available()];
        in.readFully(cipherText);
        Cipher rsa = Cipher.getInstance(RSA);
        rsa.init(Cipher.DECRYPT_MODE, rsaKey);
        SecretKey aesKey = new SecretKeySpec(rsa.doFinal(wrapped), "AES");
        Cipher aes = Cipher.getInstance(AES);
        aes.init(Cipher.DECRYPT_MODE, aesKey, new IvParameterSpec(iv));
        return aes.doFinal(cipherText);
    }
}
