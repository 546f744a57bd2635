/*
 * Appends log messages to a file in an encrypted binary format, with the writes done on a
 * background handler thread. Each log file gets one Handler, one generated key and one 16-byte IV,
 * kept in static maps, so every instance writing the same file shares thread and key material. A
 * header record carrying the IV and the key encrypted under a public key is queued when key
 * material is set up or the file is recreated. Each message then becomes a record encrypted with
 * that key and IV. Every write holds a FileChannel lock on the file while appending.
 */
package com.getui.gtc.base.log.file;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;

import apkmanager.stringen.v1.StringDecoder;

import com.getui.gtc.base.GtcProvider;
import com.getui.gtc.base.crypt.CryptTools;
import com.getui.gtc.base.log.ILogDestination;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.channels.FileLock;
import java.security.NoSuchAlgorithmException;
import java.security.PublicKey;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.crypto.SecretKey;
import javax.crypto.spec.IvParameterSpec;

public class EncryptedFileLogDestination implements ILogDestination {

    public Context context;
    private Handler handler;
    /**
     * One handler thread per log file, shared across instances. Lookups run without locking, while
     * creation is guarded by the class lock in log.
     */
    private static Map<File, Handler> handlers = new ConcurrentHashMap<File, Handler>();
    public File logFile;
    public String logFileName;
    private SecretKey secretKey;
    private static Map<File, SecretKey> secretKeys = new ConcurrentHashMap<File, SecretKey>();
    /**
     * The instance fields cache the values for the current logFile. The posted tasks read them
     * through getSecretKey and getIvSpec when they run, not when they are posted.
     */
    private IvParameterSpec ivSpec;
    private static Map<File, IvParameterSpec> ivSpecs = new ConcurrentHashMap<File, IvParameterSpec>();

    public EncryptedFileLogDestination(Context context) {
        this.context = context.getApplicationContext();
        String fileTimeFormat = StringDecoder._se_v1("").intern();
        // The name is computed once here, so an instance keeps the same file name however long it
        // lives, while instances built at other times may get other names.
        this.logFileName = context.getPackageName() + StringDecoder._se_v1("").intern()
                + (new SimpleDateFormat(fileTimeFormat, Locale.getDefault())).format(new Date()) + StringDecoder._se_v1("").intern();
        this.logFile = new File(GtcProvider.getSdcardPath() + StringDecoder._se_v1("").intern(), this.logFileName);
    }

    @Override
    public void log(final int priority, final String tag, final String message) {
        // A missing or unwritable file starts the fallback chain: sdcard path, then the external
        // files dir, then the internal files dir.
        if (!this.logFile.exists() || !this.logFile.canWrite()) {
            try {
                this.logFile.getParentFile().mkdirs();
                this.logFile.createNewFile();
            } catch (Throwable th) {
            }

            if (!this.logFile.exists() || !this.logFile.canWrite()) {
                this.logFile = new File(context.getExternalFilesDir(null), this.logFileName);
                try {
                    this.logFile.createNewFile();
                } catch (Throwable th) {
                }
            }

            if (!this.logFile.exists() || !this.logFile.canWrite()) {
                this.logFile = new File(context.getFilesDir(), this.logFileName);
                try {
                    this.logFile.createNewFile();
                } catch (Throwable th) {
                    // The message is dropped only when creating the internal file throws.
                    th.printStackTrace();

                    return;
                }
            }

            // If the file was just recreated and a handler already exists for it, a new header is
            // queued so the fresh file starts with IV and key. With no handler yet, the setup
            // block below writes the header instead.
            handler = handlers.get(this.logFile);
            if (null != handler) {
                writeKeyHeader(this.logFile);
            }
        }

        handler = handlers.get(this.logFile);
        secretKey = secretKeys.get(this.logFile);
        ivSpec = ivSpecs.get(this.logFile);
        // The maps are checked first without a lock. Inside the class lock each one is rechecked,
        // so concurrent callers create only one handler, key and IV per file.
        if (null == handler || null == secretKey || null == ivSpec) {
            synchronized (EncryptedFileLogDestination.class) {
                handler = handlers.get(this.logFile);
                if (null == handler) {
                    HandlerThread handlerThread = new HandlerThread(StringDecoder._se_v1("").intern());
                    handlerThread.start();
                    handler = new Handler(handlerThread.getLooper());
                    handlers.put(this.logFile, handler);
                }
                secretKey = secretKeys.get(this.logFile);
                if (null == secretKey) {
                    try {
                        secretKey = CryptTools.generateKey(StringDecoder._se_v1("").intern(), 128);
                        secretKeys.put(this.logFile, secretKey);
                    } catch (NoSuchAlgorithmException e) {
                        // On failure secretKey stays null, so the setup and header are retried on
                        // the next log call.
                        e.printStackTrace();
                    }
                }
                ivSpec = ivSpecs.get(this.logFile);

                if (null == ivSpec) {
                    byte[] seeds = (new SecureRandom()).generateSeed(16);
                    ivSpec = new IvParameterSpec(seeds);
                    ivSpecs.put(this.logFile, ivSpec);
                }
            }

            // Posted before the message task below, and the handler runs tasks in order, so the
            // header precedes this message in the file.
            writeKeyHeader(this.logFile);
        }
        final File logFile = this.logFile;
        handler.post(new Runnable() {
            @Override
            public void run() {
                RandomAccessFile raf = null;
                FileLock flock = null;
                DataOutputStream os = null;

                try {
                    // The RandomAccessFile serves only to get a channel whose lock() blocks until
                    // an exclusive lock is granted. The bytes go through a separate
                    // FileOutputStream in append mode.
                    raf = new RandomAccessFile(logFile, StringDecoder._se_v1("").intern());
                    flock = raf.getChannel().lock();
                    if (null != flock && flock.isValid()) {
                        // Entry: marker 0x70, key digest, length, encrypted message
                        os = new DataOutputStream(new FileOutputStream(logFile, true));
                        // The digest of the encoded key lets a reader match each record to the
                        // header carrying that key.
                        byte[] digestKey = CryptTools.digest(StringDecoder._se_v1("").intern(), getSecretKey(EncryptedFileLogDestination.this).getEncoded());
                        // getBytes() uses the platform default charset.
                        byte[] cipherInput = CryptTools.encrypt(StringDecoder._se_v1("").intern(), getSecretKey(EncryptedFileLogDestination.this), getIvSpec(EncryptedFileLogDestination.this), message.getBytes());
                        // writeInt stores the ciphertext length as 4 big-endian bytes. For
                        // example, 100 bytes of ciphertext gives 00 00 00 64, followed by the
                        // ciphertext.
                        int huffman = cipherInput.length;
                        os.write(0x70);
                        os.write(digestKey);
                        os.writeInt(huffman);
                        os.write(cipherInput);
                    }
                } catch (Throwable th) {
                    // On any failure the plain message is printed to standard output instead.
                    System.out.println(StringDecoder._se_v1("").intern() + message);
                    th.printStackTrace();
                } finally {
                    // The stream is flushed and closed before the lock is released, so the
                    // appended bytes land while the lock is still held.
                    if (null != os) {
                        try {
                            os.flush();
                            os.close();
                        } catch (IOException e) {
                        }
                    }
                    if (null != flock && flock.isValid()) {
                        try {
                            flock.release();
                        } catch (IOException e) {
                        }
                    }
                    if (null != raf) {
                        try {
                            raf.close();
                        } catch (IOException e) {
                        }
                    }
                }
            }
        });
    }


    /**
     * Queues a header record: byte 0, the IV bytes (16 from setup), a 4-byte length, then the
     * key's encoded bytes encrypted with the parsed public key. It posts to the instance's handler
     * field, so that field must already be set when this is called.
     */
    private void writeKeyHeader(final File target) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                RandomAccessFile raf = null;
                FileLock flock = null;
                DataOutputStream os = null;

                try {
                    raf = new RandomAccessFile(target, StringDecoder._se_v1("").intern());
                    flock = raf.getChannel().lock();
                    if (null != flock && flock.isValid()) {
                        // Header: marker 0, IV, length, key encrypted with the public key
                        os = new DataOutputStream(new FileOutputStream(target, true));
                        PublicKey pubKey = CryptTools.parsePublicKey(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
                        byte[] encrypted = CryptTools.encrypt(StringDecoder._se_v1("").intern(), pubKey, getSecretKey(EncryptedFileLogDestination.this).getEncoded());
                        int length = encrypted.length;
                        os.write(0x00);
                        os.write(getIvSpec(EncryptedFileLogDestination.this).getIV());
                        os.writeInt(length);
                        os.write(encrypted);
                    }
                } catch (Throwable th) {
                    System.out.println(StringDecoder._se_v1("").intern());
                    th.printStackTrace();
                } finally {
                    if (null != os) {
                        try {
                            os.flush();
                            os.close();
                        } catch (IOException e) {
                        }
                    }
                    if (null != flock && flock.isValid()) {
                        try {
                            flock.release();
                        } catch (IOException e) {
                        }
                    }
                    if (null != raf) {
                        try {
                            raf.close();
                        } catch (IOException e) {
                        }
                    }
                }
            }
        });
    }

    /**
     * Used by the posted tasks. It returns whatever the field holds when the task runs, which is
     * null if key generation failed.
     */
    public static SecretKey getSecretKey(EncryptedFileLogDestination encryptedFileLogDestination) {
        return encryptedFileLogDestination.secretKey;
    }

    public static IvParameterSpec getIvSpec(EncryptedFileLogDestination encryptedFileLogDestination) {
        return encryptedFileLogDestination.ivSpec;
    }
}
