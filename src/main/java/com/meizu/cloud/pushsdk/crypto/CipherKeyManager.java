/*
 * Keeps a symmetric key for encrypting data, together with a public-key-encrypted copy of it and a
 * token, all persisted in private SharedPreferences. initialize must be called before getInstance.
 * On first construction the class loads the stored values. If no raw key is stored, it reads a
 * public key from a second preferences file, fetching it over HTTP when that file is empty, then
 * generates a 128-bit key and encrypts it with the public key. After that, encrypt uses the raw
 * key, and getEncryptedKeyBase64 and getToken expose the stored values to callers.
 */
package com.meizu.cloud.pushsdk.crypto;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Base64;

import apkmanager.stringen.v1.StringDecoder;

import com.meizu.cloud.pushinternal.DebugLogger;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.net.URL;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.KeyFactory;
import java.security.NoSuchAlgorithmException;
import java.security.PublicKey;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.KeyGenerator;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import org.json.JSONObject;

public class CipherKeyManager {

    /**
     * Null until initialize runs; after that the same instance is returned for the life of the
     * process.
     */
    private static CipherKeyManager instance;
    private static final Object instanceLock = new Object();

    private long lastSyncTime = 0L;
    /**
     * Holds the token, the encrypted key and the raw key as strings, and is cleared when a fresh
     * key must be built without a public key.
     */
    private final SharedPreferences securePrefs;
    /**
     * Holds only the Base64 X.509 public key that fetchPublicKey writes and loadPublicKey reads.
     */
    private final SharedPreferences publicKeyPrefs;
    // RSA public key.
    private PublicKey publicKey;
    // RSA encrypted AES key.
    private byte[] encryptedAesKey;
    // Raw AES key.
    private byte[] aesKey;
    // Base64 encoded encrypted AES key.
    private byte[] encryptedKeyBase64;
    /**
     * Base64 (NO_WRAP) form of aesKey, exactly as written to securePrefs.
     */
    private byte[] aesKeyBase64;
    /**
     * Bytes of the token string as given to setToken or read back from securePrefs; it is never
     * Base64-decoded.
     */
    private byte[] token;

    /**
     * Singleton pattern.
     * To fetch the instance of {@link CipherKeyManager}
     *
     * @return the instance of {@link CipherKeyManager}
     */
    public static CipherKeyManager getInstance() {
        // Callers must call initialize with a Context first, or this throws IllegalStateException.
        if (instance == null) {
            throw new IllegalStateException(StringDecoder._se_v1("").intern());
        }
        return instance;
    }

    /**
     * Read from stream.
     *
     * @param stream which to read
     * @return the string from the stream
     */
    private String readStream(InputStream stream) {
        // Reads one byte at a time until read returns -1, then converts the bytes using the
        // platform default charset. An IOException gives null, which fetchPublicKey treats like an
        // empty body. The caller owns and closes the stream.
        ByteArrayOutputStream bos = null;
        try {
            bos = new ByteArrayOutputStream();
            while (true) {
                int next = stream.read();
                if (next != -1) {
                    bos.write(next);
                } else {
                    break;
                }
            }
            return bos.toString();
        } catch (IOException e) {
            return null;
        } finally {
            if (bos != null) {
                try {
                    bos.close();
                } catch (IOException e) {
                }
            }
        }
    }

    /**
     * Constructor which is used in initialize.
     *
     * @param context to init
     */
    private CipherKeyManager(Context context) {
        securePrefs = context.getSharedPreferences(StringDecoder._se_v1("").intern(), Context.MODE_PRIVATE);
        publicKeyPrefs = context.getSharedPreferences(StringDecoder._se_v1("").intern(), Context.MODE_PRIVATE);
        // Stored values are read here but their results are not used.
        Integer.parseInt(securePrefs.getString(StringDecoder._se_v1("").intern(),
                StringDecoder._se_v1("").intern()));
        securePrefs.getLong(StringDecoder._se_v1("").intern(), 0);
        // This must run before the branches below so that they see whatever key material was
        // persisted earlier.
        loadStoredValues();
        // Check whether AES Key is valid or not. If it is valid, just loading key and
        // encrypting the key.
        if (aesKey == null || aesKey.length == 0) {
            // There are three cases. With no raw key stored, a public key is needed to generate
            // and wrap a new key. With a raw key but no encrypted copy, the key is only wrapped.
            // With both stored, they are reused as they are.
            publicKey = loadPublicKey(context);
            if (publicKey != null) {
                setupKeys();
            } else {
                // Clean stored keys.
                securePrefs.edit().clear().apply();
                // securePrefs was just cleared, so the stale token and key strings are gone. The
                // fetch runs synchronously on the calling thread. If it fails, publicKey and
                // aesKey stay null, and encrypt returns null for this instance's whole life, since
                // the constructor runs only once.
                try {
                    fetchPublicKey();
                    // The key is read back from publicKeyPrefs because fetchPublicKey stores it
                    // there instead of returning it. apply() updates the in-memory preferences at
                    // once, so this read sees the new value.
                    publicKey = loadPublicKey(context);
                    if (publicKey != null) {
                        setupKeys();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        } else if (encryptedAesKey == null || encryptedAesKey.length == 0) {
            // This wraps the existing raw key rather than generating a new one, so the encrypted
            // copy matches the key that encrypt uses.
            publicKey = loadPublicKey(context);
            if (publicKey != null) {
                encryptAesKey();
            }
        }
    }

    /**
     * Initialize the instance of {@link CipherKeyManager}
     *
     * @param context to init
     */
    public static void initialize(Context context) {
        // Double-checked locking: only the first call builds the instance, and later calls, even
        // with a different Context, do nothing.
        if (instance == null) {
            synchronized (instanceLock) {
                if (instance == null) {
                    instance = new CipherKeyManager(context);
                }
            }
        }
    }

    private PublicKey loadPublicKey(Context context) {
        logDebug(StringDecoder._se_v1("").intern());
        // The empty default means no key is stored, which gives null. An invalid key spec or an
        // unknown algorithm also gives null, and the constructor treats that the same as a missing
        // key.
        String pkb64 = publicKeyPrefs.getString(StringDecoder._se_v1("").intern(), "");
        if (!TextUtils.isEmpty(pkb64)) {
            try {
                byte[] pk = Base64.decode(pkb64, Base64.NO_WRAP);
                return KeyFactory.getInstance(StringDecoder._se_v1("").intern()).
                        generatePublic(new X509EncodedKeySpec(pk));
            } catch (NoSuchAlgorithmException e) {
                e.printStackTrace();
                return null;
            } catch (InvalidKeySpecException e) {
                e.printStackTrace();
                return null;
            }
        }
        return null;
    }
    private void logDebug(String debug) {
        DebugLogger.d(StringDecoder._se_v1("").intern(), debug);
    }
    private void logError(String error) {
        DebugLogger.e(StringDecoder._se_v1("").intern(), error);
    }
    private void fetchPublicKey() throws IOException {
        URL url;
        try {
            // A malformed URL returns silently, so the caller's reload finds no key.
            url = new URL(StringDecoder._se_v1("").intern());
        } catch (MalformedURLException e) {
            return;
        }
        HttpURLConnection httpURLConnection = (HttpURLConnection) url.openConnection();
        httpURLConnection.setDoInput(true);
        httpURLConnection.setUseCaches(false);
        try {
            // A ProtocolException is only logged, and the request goes on with HttpURLConnection's
            // default GET method.
            httpURLConnection.setRequestMethod(StringDecoder._se_v1("").intern());
        } catch (ProtocolException e) {
            e.printStackTrace();
        }
        httpURLConnection.setRequestProperty(StringDecoder._se_v1("").intern(),
                StringDecoder._se_v1("").intern());
        InputStream is = null;
        try {
            // The status is logged but not checked. For an error status getInputStream throws
            // IOException, which the finally block cleans up after and then passes to the
            // constructor.
            int responseCode = httpURLConnection.getResponseCode();
            logDebug(StringDecoder._se_v1("").intern() + responseCode);
            is = httpURLConnection.getInputStream();
            if (null == is) {
                return;
            }
            String responseStr = readStream(is);
            logDebug(StringDecoder._se_v1("").intern() + responseStr);
            if (TextUtils.isEmpty(responseStr)) {
                return;
            }
            try {
                JSONObject jsonObject = new JSONObject(responseStr);
                // The body must be a JSON object with an integer status field. Only a value of 200
                // stores the key string in publicKeyPrefs. A parse error, a missing field or any
                // other status is logged and leaves the preferences unchanged.
                final int code = jsonObject.getInt(StringDecoder._se_v1("").intern());
                if (code == 200) {
                    String value = jsonObject.getString(StringDecoder._se_v1("").intern());
                    SharedPreferences.Editor editor = publicKeyPrefs.edit();
                    editor.putString(StringDecoder._se_v1("").intern(), value);
                    editor.apply();
                }

            } catch (Exception e) {
                logError(StringDecoder._se_v1("").intern() + e.getMessage());
            }
        } finally {
            if (null != is) {
                try {
                    is.close();
                } catch (IOException e) {
                }
            }
            // This runs on every exit, including the early returns, so the stream is closed and
            // the connection released.
            httpURLConnection.disconnect();
        }
    }
    /**
     * Load from {@link #securePrefs}.
     */
    private void loadStoredValues() {
        logDebug(StringDecoder._se_v1("").intern());
        // Get the token
        String token64 = securePrefs.getString(StringDecoder._se_v1("").intern(), "");
        logDebug(StringDecoder._se_v1("").intern() + token64);
        if (!TextUtils.isEmpty(token64)) {
            // The token is kept as the stored string's bytes without decoding, matching how
            // setToken writes it.
            token = token64.getBytes();
        }

        // Get the key
        String key64 = securePrefs.getString(StringDecoder._se_v1("").intern(), "");
        logDebug(StringDecoder._se_v1("").intern() + key64);
        if (!TextUtils.isEmpty(key64)) {
            encryptedKeyBase64 = key64.getBytes();
            // Both forms are kept: encryptedAesKey is decoded from the stored string, and
            // encryptedKeyBase64 is returned as-is by getEncryptedKeyBase64.
            encryptedAesKey = Base64.decode(encryptedKeyBase64, Base64.NO_WRAP);
        }

        // Get the aes key
        String aesKey64 = securePrefs.getString(StringDecoder._se_v1("").intern(), "");
        logDebug(StringDecoder._se_v1("").intern());
        if (!TextUtils.isEmpty(aesKey64)) {
            aesKeyBase64 = aesKey64.getBytes();
            // Because the raw key is persisted, later launches reuse the same key without needing
            // the public key again.
            aesKey = Base64.decode(aesKeyBase64, Base64.NO_WRAP);
            logDebug(StringDecoder._se_v1("").intern());
        }
    }

    /**
     * Setup the keys. Do generate AES key and encrypt it with the public key.
     */
    private void setupKeys() {
        // The order matters because encryptAesKey wraps whatever aesKey holds, so the key must be
        // generated first.
        generateAesKey();
        encryptAesKey();
    }

    /**
     * Generate a random 128-bit AES key and store it Base64 encoded.
     */
    private void generateAesKey() {
        try {
            KeyGenerator keyGen = KeyGenerator.getInstance(StringDecoder._se_v1("").intern());
            // 128 bits gives a 16-byte key, which becomes a 24-character Base64 string with
            // NO_WRAP (16 bytes, padded to 24 chars).
            keyGen.init(128);
            aesKey = keyGen.generateKey().getEncoded();
            aesKeyBase64 = Base64.encode(aesKey, Base64.NO_WRAP);
            logDebug(StringDecoder._se_v1("").intern());

            SharedPreferences.Editor editor = securePrefs.edit();
            editor.putString(StringDecoder._se_v1("").intern(), new String(aesKeyBase64));
            editor.apply();
        } catch (Exception e) {
            // A failure here persists nothing.
            e.printStackTrace();
        }
    }

    private void encryptAesKey() {
        Cipher cipher;
        try {
            // The caller must have set publicKey; both call sites check it first. Each checked
            // exception is only logged, leaving the encrypted fields unchanged and nothing
            // persisted, so the constructor's next run sees no encrypted copy and tries again.
            cipher = Cipher.getInstance(StringDecoder._se_v1("").intern());
            cipher.init(Cipher.ENCRYPT_MODE, publicKey);
            encryptedAesKey = cipher.doFinal(aesKey);
            encryptedKeyBase64 = Base64.encode(encryptedAesKey, Base64.NO_WRAP);
            logDebug(StringDecoder._se_v1("").intern() + new String(encryptedKeyBase64));

            SharedPreferences.Editor editor = securePrefs.edit();
            editor.putString(StringDecoder._se_v1("").intern(), new String(encryptedKeyBase64));
            editor.apply();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (NoSuchPaddingException e) {
            e.printStackTrace();
        } catch (BadPaddingException e) {
            e.printStackTrace();
        } catch (IllegalBlockSizeException e) {
            e.printStackTrace();
        } catch (InvalidKeyException e) {
            e.printStackTrace();
        }
    }

    public void setToken(String stoken) {
        // stoken must be non-null. The string is stored unchanged, and the in-memory bytes use the
        // default charset.
        token = stoken.getBytes();

        SharedPreferences.Editor editor = securePrefs.edit();
        String temp = new String(token);
        editor.putString(StringDecoder._se_v1("").intern(), temp);
        editor.apply();
    }

    public byte[] encrypt(byte[] data) {
        // This returns null instead of throwing when key setup failed or there is no input, so
        // callers must handle a null result.
        if (aesKey == null || aesKey.length == 0) {
            logError(StringDecoder._se_v1("").intern());
            return null;
        } else if (data == null || data.length == 0) {
            logError(StringDecoder._se_v1("").intern());
            return null;
        }

        logDebug(StringDecoder._se_v1("").intern()
                + new String(Base64.encode(data, Base64.NO_WRAP)));
        logDebug(StringDecoder._se_v1("").intern());
        try {
            Cipher cipher = Cipher.getInstance(StringDecoder._se_v1("").intern());
            // The key bytes also serve as the IV, so the key length must suit the cipher's IV
            // size; the generated key supplies 16 bytes.
            cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(aesKey, StringDecoder._se_v1("").intern()),
                    new IvParameterSpec(aesKey));

            byte[] encrypted = cipher.doFinal(data);
            logDebug(StringDecoder._se_v1("").intern()
                    + new String(Base64.encode(encrypted, Base64.NO_WRAP)));
            logDebug(StringDecoder._se_v1("").intern());
            return encrypted;
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (NoSuchPaddingException e) {
            e.printStackTrace();
        } catch (InvalidKeyException e) {
            e.printStackTrace();
        } catch (BadPaddingException e) {
            e.printStackTrace();
        } catch (IllegalBlockSizeException e) {
            e.printStackTrace();
        } catch (InvalidAlgorithmParameterException e) {
            e.printStackTrace();
        }
        // Any cryptographic failure ends here with null, the same result as invalid input.
        return null;
    }

    /**
     * This returns the field itself, which is null if no encrypted key was ever loaded or
     * produced.
     */
    public byte[] getEncryptedKeyBase64() {
        return encryptedKeyBase64;
    }

    /**
     * This is null until setToken runs or a stored token is loaded.
     */
    public byte[] getToken() { return token; }
}
