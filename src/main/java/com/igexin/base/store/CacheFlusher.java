/*
 * Drains queued log lines from every registered LogBuffer into a file, encrypting them under a
 * per-file key. One lazily created instance schedules itself on a single-thread executor, and each
 * run flushes any enabled buffer that has reached its line-count or elapsed-time threshold. To
 * flush, writeCache locks the file and reuses a key stored in shared preferences under the MD5 of
 * the file path, unwrapped with Rc4Cipher, or else generates a new one. It then appends ciphertext
 * that continues from the file's last block; a new file first gets an RSA-encrypted copy of the
 * key and a random IV.
 */
package com.igexin.base.store;

import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Base64;

import apkmanager.stringen.v1.StringDecoder;

import com.igexin.base.api.SharedPreferencesManager;
import com.igexin.base.util.IOUtils;
import com.igexin.base.util.StringUtil;
import com.igexin.base.util.crypto.Rc4Cipher;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.nio.channels.FileLock;
import java.security.KeyFactory;
import java.security.SecureRandom;
import java.security.interfaces.RSAPublicKey;
import java.security.spec.X509EncodedKeySpec;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import javax.crypto.Cipher;
import javax.crypto.CipherOutputStream;
import javax.crypto.KeyGenerator;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import org.json.JSONException;
import org.json.JSONObject;

final class CacheFlusher implements Runnable {
    /**
     * Set on the first getInstance call and never reset.
     */
    private static CacheFlusher instance;
    /**
     * Filled by each LogBuffer constructor and walked by run on every tick.
     */
    public final List<LogBuffer> caches = new ArrayList<>();

    private CacheFlusher() {
        // First check comes 5 s after construction, then 5 s after each run finishes, so a slow
        // write delays the next check instead of overlapping it.
        Executors.newScheduledThreadPool(1).scheduleWithFixedDelay(this, 5L, 5L, TimeUnit.SECONDS);
    }

    /**
     * Synchronized so concurrent first calls create only one instance and so only one scheduled
     * thread.
     */
    public static synchronized CacheFlusher getInstance() {
        if (instance == null) {
            instance = new CacheFlusher();
        }
        return instance;
    }

    /**
     * Returns false if the file cannot be created, is not a regular file, or anything throws;
     * returns true otherwise, including when nothing was queued or no valid lock was obtained.
     * Lines are removed from the buffer before writing, so a failed write loses them.
     */
    private static boolean writeCache(LogBuffer logBuffer) {
        String streamEncoding = StringDecoder.decode("").intern();
        String preferenceKeyName = StringDecoder.decode("").intern();
        String preferenceStoreName = StringDecoder.decode("").intern();
        StringBuilder buffer = null;
        RandomAccessFile randomAccessFile = null;
        FileLock fileLock = null;

        try {
            String accumulatedPayload;
            JSONObject keyStore;
            String derivedKeyHex;

            // The path is resolved again on every flush, so a date pattern in the template can
            // move output to a new file over time.
            String resolvedPath = logBuffer.resolvePath(logBuffer.pathTemplate);
            File file = new File(resolvedPath);

            if (!file.exists()) {
                File parentDir = file.getParentFile();
                // Bailing out here leaves the queued lines in place for the next tick.
                if (!parentDir.exists() && !parentDir.mkdirs()) {
                    return false;
                }
                if (!file.createNewFile()) {
                    return false;
                }
            }

            boolean regularFile = file.isFile();
            if (!regularFile) {
                return false;
            }

            buffer = new StringBuilder();
            List<String> pendingLines = logBuffer.lines;
            // Size is rechecked each pass, so lines logged while draining are also taken in this
            // flush.
            while (pendingLines.size() > 0) {
                buffer.append(pendingLines.remove(0));
                buffer.append(StringDecoder.decode("").intern());
            }

            if (buffer.length() > 0) {
                randomAccessFile = new RandomAccessFile(file, StringDecoder.decode("").intern());

                // lock() blocks until an exclusive lock on the whole file is held, serialising
                // flushes to the same file across processes.
                if ((fileLock = randomAccessFile.getChannel().lock()) == null || !fileLock.isValid()) {
                    return true;
                }

                accumulatedPayload = buffer.toString();
                String configuredKeyHex = logBuffer.key;
                String filePathMd5 = StringUtil.getMD5(file.getAbsolutePath());

                keyStore = null;
                derivedKeyHex = null;
                try {
                    // The stored JSON maps each file path's MD5 to its wrapped key in hex; a
                    // missing or unparsable entry leaves derivedKeyHex null, which forces a new
                    // key.
                    String storedKeysJson = SharedPreferencesManager.get(preferenceStoreName).getParam(preferenceKeyName, "").toString();
                    keyStore = new JSONObject(storedKeysJson);
                    derivedKeyHex = keyStore.getString(filePathMd5);
                } catch (JSONException ignored) {
                }

                boolean reuseStoredKey = !TextUtils.isEmpty(derivedKeyHex);
                String emptyKey = StringDecoder.decode("").intern();
                String algorithmName = StringDecoder.decode("").intern();

                boolean requiresRewrite;
                String effectiveKeyHex;
                byte[] aesKeyBytes;

                // Reuse path: the stored bytes are unwrapped with the configured key, or the
                // fallback when none is set, and preferences stay unchanged.
                if (reuseStoredKey) {
                    effectiveKeyHex = !TextUtils.isEmpty(configuredKeyHex) ? configuredKeyHex : emptyKey;
                    byte[] encryptedKeyMaterial = StringUtil.hexStringToBytes(derivedKeyHex);
                    aesKeyBytes = Rc4Cipher.crypt(encryptedKeyMaterial, effectiveKeyHex.getBytes());
                    requiresRewrite = false;
                } else {
                    // No stored key: make a 128-bit key and delete existing content, which would
                    // not match the new key.
                    KeyGenerator keyGenerator = KeyGenerator.getInstance(algorithmName);
                    keyGenerator.init(128);
                    aesKeyBytes = keyGenerator.generateKey().getEncoded();
                    if (file.length() > 0) {
                        file.delete();
                    }
                    requiresRewrite = true;
                }

                OutputStream cipherOutputStream = null;

                try {
                    SecretKeySpec cipherKeySpec = new SecretKeySpec(aesKeyBytes, algorithmName);
                    byte[] headerBytes = new byte[16];

                    // Existing content: the last full block becomes the IV so new ciphertext
                    // chains on from it; files under 144 bytes are rejected and the catch below
                    // takes over.
                    if (randomAccessFile.length() != 0) {
                        if (randomAccessFile.length() < 144) {
                            throw new IllegalArgumentException(StringDecoder.decode("").intern());
                        }

                        // Drop a partial trailing block so the last full block can seed the IV
                        if (randomAccessFile.length() % 16 != 0) {
                            // Example: a 150-byte file gives 6, is cut to 144 bytes, and bytes 128
                            // to 143 become the IV.
                            int alignmentHint = (int) (randomAccessFile.length() % 16);
                            if (alignmentHint > 0 && alignmentHint < 16) {
                                randomAccessFile.setLength(randomAccessFile.length() - alignmentHint);
                            }
                        }

                        // The read leaves the shared file pointer at the end, where the stream
                        // built on the same descriptor writes next.
                        randomAccessFile.seek(randomAccessFile.length() - 16);
                        randomAccessFile.read(headerBytes);
                    } else {
                        // New file: header holds the RSA-wrapped key followed by a random IV
                        byte[] aesKeyMaterial = cipherKeySpec.getEncoded();
                        String hexAesKey = StringUtil.bytesToHexString(aesKeyMaterial);
                        String rsaPublicKeyBase64 = StringDecoder.decode("").intern();
                        String rsaTransform = StringDecoder.decode("").intern();

                        byte[] decodedPublicKey = Base64.decode(rsaPublicKeyBase64, Base64.DEFAULT);
                        KeyFactory keyFactory = KeyFactory.getInstance(StringDecoder.decode("").intern());
                        X509EncodedKeySpec publicKeySpec = new X509EncodedKeySpec(decodedPublicKey);
                        RSAPublicKey rsaPublicKey = (RSAPublicKey) keyFactory.generatePublic(publicKeySpec);
                        Cipher rsaCipher = Cipher.getInstance(rsaTransform);
                        // Mode 1 is Cipher.ENCRYPT_MODE; the key's hex text, not its raw bytes, is
                        // encrypted.
                        rsaCipher.init(1, rsaPublicKey);
                        byte[] encryptedAesKey = rsaCipher.doFinal(hexAesKey.getBytes(streamEncoding));
                        randomAccessFile.write(encryptedAesKey);

                        SecureRandom secureRandom = new SecureRandom();
                        // These 16 random bytes follow the wrapped key and also serve as this
                        // write's IV.
                        secureRandom.nextBytes(headerBytes);
                        randomAccessFile.write(headerBytes);
                    }

                    Cipher aesCipher = Cipher.getInstance(StringDecoder.decode("").intern());
                    IvParameterSpec ivParameterSpec = new IvParameterSpec(headerBytes);
                    aesCipher.init(1, cipherKeySpec, ivParameterSpec);
                    CipherOutputStream cipherOutputStreamWrapper = new CipherOutputStream(new FileOutputStream(randomAccessFile.getFD()), aesCipher);
                    cipherOutputStream = cipherOutputStreamWrapper;
                } catch (Throwable t) {
                    t.printStackTrace();
                    // Fall back to appending plain text
                    try {
                        cipherOutputStream = new FileOutputStream(file, true);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }

                try {
                    if (cipherOutputStream != null) {
                        cipherOutputStream.write(accumulatedPayload.getBytes(streamEncoding));
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                } finally {
                    // Closing a CipherOutputStream runs the cipher's final step, so the last block
                    // reaches the file only through this close.
                    IOUtils.close(cipherOutputStream);
                }

                // Only a newly generated key is saved, wrapped with the same configured or
                // fallback key used for unwrapping, so the next flush takes the reuse path.
                if (requiresRewrite) {
                    if (keyStore == null) {
                        keyStore = new JSONObject();
                    }
                    String rewriteHexKey = StringUtil.bytesToHexString(Rc4Cipher.crypt(aesKeyBytes, (TextUtils.isEmpty(configuredKeyHex) ? emptyKey : configuredKeyHex).getBytes()));
                    keyStore.put(filePathMd5, rewriteHexKey);
                    SharedPreferencesManager.get(preferenceStoreName).saveParam(preferenceKeyName, keyStore.toString());
                }
            }

            return true;
        } catch (Throwable throwable) {
            return false;
        } finally {
            // A failure to release the lock turns the result into false, overriding any earlier
            // return value.
            if (fileLock != null) {
                try {
                    if (fileLock.isValid()) {
                        fileLock.release();
                    }
                } catch (Throwable t) {
                    return false;
                }
            }
            IOUtils.close(randomAccessFile);
        }
    }

    @Override
    public final void run() {
        // With the defaults of 10 lines and 30 000 ms and a 5 s tick, a quiet buffer is flushed at
        // the first tick at or after 30 s.
        for (LogBuffer logBuffer : caches) {
            if (!logBuffer.isEnabled()) {
                continue;
            }

            boolean shouldFlush = false;
            if (logBuffer.lines.size() >= logBuffer.maxLines) {
                shouldFlush = true;
            } else {
                long elapsed = SystemClock.elapsedRealtime() - logBuffer.lastFlushTime;
                if (elapsed >= logBuffer.intervalMs) {
                    shouldFlush = true;
                }
            }

            if (shouldFlush) {
                writeCache(logBuffer);
                // The timestamp resets even when writeCache fails, so the next time-based attempt
                // waits a full interval; a full buffer can still trigger sooner.
                logBuffer.lastFlushTime = SystemClock.elapsedRealtime();
            }
        }
    }
}
