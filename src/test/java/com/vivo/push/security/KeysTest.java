/*
 * Checks that the app's key holder still works when no key can be made or loaded. The shared
 * Signer comes back as the same object on each lookup, signs nothing, has no public key and
 * rejects even a real RSA signature. SymmetricKeyManager's constructor logs an error instead of
 * throwing.
 */
package com.vivo.push.security;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.util.Log;

import java.nio.charset.StandardCharsets;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.Signature;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

/** The app's keys. Here the key store and algorithm names are the hidden "", so no key can be made or loaded. */
@RunWith(RobolectricTestRunner.class)
public class KeysTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void signerFallsBackToNoSignatureAndNoKey() throws Exception {
        Signer signer = AppKeys.getInstance(app).getSigner();
        // getInstance gives a shared holder whose signer is kept, so a second lookup yields the
        // very same Signer object.
        assertSame(signer, AppKeys.getInstance(app).getSigner());
        assertNull(signer.sign("data"));
        assertNull(signer.getPublicKey2());

        // A genuine SHA256withRSA signature made with the JDK means a false result can only come
        // from the signer, not from a bad signature.
        KeyPair pair = KeyPairGenerator.getInstance("RSA").generateKeyPair();
        byte[] data = "data".getBytes(StandardCharsets.UTF_8);
        Signature rsa = Signature.getInstance("SHA256withRSA");
        rsa.initSign(pair.getPrivate());
        rsa.update(data);
        assertFalse("a good signature fails: the algorithm name is hidden", signer.verify(data, pair.getPublic(), rsa.sign()));
    }

    @Test
    public void symmetricKeyManagerLogsItsFailuresAndMakesNoKey() {
        // Robolectric keeps captured logs across calls, so clearing first makes sure only the
        // constructor's own log lines are counted.
        ShadowLog.clear();
        new SymmetricKeyManager();
        // Any ERROR entry under the tag the test queries is enough; the number of entries is not
        // checked.
        assertTrue(ShadowLog.getLogsForTag("").stream().anyMatch(log -> log.type == Log.ERROR));
    }
}
