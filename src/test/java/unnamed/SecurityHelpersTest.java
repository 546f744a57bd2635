/*
 * Runs the security helpers under Robolectric and checks what each returns on given input. It
 * covers KeystoreCipher's string, byte and key-based calls; KeyDerivation's byte mixing and
 * argument checks; and CertificateUtils' JSON chain parsing, chain checks and signature checks. It
 * also covers TlsSocketUtils' cipher-suite and protocol changes on a fresh socket, and UrlUtils'
 * allow-list matching. The certificate test shares the base64 fixtures below and the cert helper
 * that decodes them. KeystoreCipher.keyCache is static state that the keystore test reads after
 * each call.
 */
package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.security.KeyFactory;
import java.security.NoSuchAlgorithmException;
import java.security.Signature;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.security.spec.PKCS8EncodedKeySpec;
import java.util.Arrays;
import java.util.Base64;
import java.util.Collections;

import javax.crypto.spec.SecretKeySpec;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Keystore cipher, key derivation, certificates, TLS sockets and URL lists. */
@RunWith(RobolectricTestRunner.class)
public class SecurityHelpersTest {

    // EC P-256 test certificates made with keytool, valid 2000-2164: a root CA, a leaf it signed, another root.
    static final String ROOT = "MIIBiTCCAS6gAwIBAgIIfNdQLmPI9ZkwCgYIKoZIzj0EAwIwJzERMA8GA1UEChMIVGVzdCBPcmcxEjAQBgNVBAMTCVRlc3QgUm9vdDAgFw0wMDAxMDEyMTA1MzdaGA8yMTY0MDQxMDIxMDUzN1owJzERMA8GA1UEChMIVGVzdCBPcmcxEjAQBgNVBAMTCVRlc3QgUm9vdDBZMBMGByqGSM49AgEGCCqGSM49AwEHA0IABDud09RrzN7fCHhPGbHilN5WX53XbFfl7byZkYtQyioyudH1t6frUL36sFqN9zonbAMAZP1YfyE5PXqfi4wM/qijQjBAMB0GA1UdDgQWBBQ0gFijeisRvw27Hhq9sU6T2k+7tTAOBgNVHQ8BAf8EBAMCAQYwDwYDVR0TAQH/BAUwAwEB/zAKBggqhkjOPQQDAgNJADBGAiEAj1iL0dZJYpXuJWtCWpEscZvTzfgEOc+S273BqO7I+LUCIQCUQiZtMFh812/z8B1Lvq/gCVcF3j9sGxtchyda98mdCA==";
    /**
     * Signed by ROOT, so a chain of this leaf followed by ROOT verifies against ROOT.
     */
    static final String LEAF = "MIIBoDCCAUagAwIBAgIIdF6qHlH2vCYwCgYIKoZIzj0EAwIwJzERMA8GA1UEChMIVGVzdCBPcmcxEjAQBgNVBAMTCVRlc3QgUm9vdDAgFw0wMDAxMDEyMTA1MzhaGA8yMTY0MDQxMDIxMDUzOFowJzERMA8GA1UEChMIVGVzdCBPcmcxEjAQBgNVBAMTCWxlYWYudGVzdDBZMBMGByqGSM49AgEGCCqGSM49AwEHA0IABHpHZjrJboKRTBuSaWqcfc6o7XRS/cEQAbq/qcj9bzGZIF4VY+FClt4M59On+0hMivdPtz6+zJdCZRsb49HmnLSjWjBYMB0GA1UdDgQWBBRWQLA9lq+Pe2sAI8hrY2e5EogApTALBgNVHQ8EBAMCB4AwCQYDVR0TBAIwADAfBgNVHSMEGDAWgBQ0gFijeisRvw27Hhq9sU6T2k+7tTAKBggqhkjOPQQDAgNIADBFAiEAhObNQtyDKmsxqUNc/wTRMZ2qxv0BXqnucNiByrburyYCIC6qM1JQEhAp7+MpbDReCOwENrKKsZW6uugjhxJYWcRl";
    /**
     * A self-signed root unrelated to ROOT, used as the wrong trust anchor for the LEAF chain.
     */
    static final String OTHER = "MIIBZDCCAQqgAwIBAgIIVbPAzMy45mwwCgYIKoZIzj0EAwIwFTETMBEGA1UEAxMKT3RoZXIgUm9vdDAgFw0wMDAxMDEyMTA1MzhaGA8yMTY0MDQxMDIxMDUzOFowFTETMBEGA1UEAxMKT3RoZXIgUm9vdDBZMBMGByqGSM49AgEGCCqGSM49AwEHA0IABLSlhwm0btLF+0hbPUT+yny1v48t2AUk7cMg++9oBxMhzfDesyroCz8vaMSeDnntSA0gqarP+oWnOQ5EWCS+jUmjQjBAMB0GA1UdDgQWBBTW4FXtrHZJnv4XJ+zLS0bv2I8bTTAOBgNVHQ8BAf8EBAMCAgQwDwYDVR0TAQH/BAUwAwEB/zAKBggqhkjOPQQDAgNIADBFAiEA3DMFiAFjLY4UVfi6QOrhJRQqetXfXF5fpJqxNB1k34kCICrUvP7miOen9pdtUXtLPy1cJzHYxxIM5SUKVlbcY0r7";
    /**
     * PKCS#8 EC private key paired with LEAF's public key: a signature made with it verifies
     * against LEAF and not ROOT, so replacing LEAF means replacing this key as well.
     */
    static final String LEAF_KEY = "MEECAQAwEwYHKoZIzj0CAQYIKoZIzj0DAQcEJzAlAgEBBCBWcGQ0PzEEPyh8LRQBf2dnk8eD7BCeQEg/UCBRYRF3pw==";

    /**
     * Decodes a base64 DER string and parses it as X.509; bad base64 or a bad certificate throws
     * instead of returning null, so a broken fixture fails at the call site.
     */
    static X509Certificate cert(String base64) throws Exception {
        return (X509Certificate) CertificateFactory.getInstance("X.509")
                .generateCertificate(new ByteArrayInputStream(Base64.getDecoder().decode(base64)));
    }

    @Test
    public void keystoreCipherGivesNothingWhenTheHiddenKeystoreAndCipherNamesFail() {
        // The keystore type, charset and cipher names are "": no key is made and nothing is encrypted.
        assertEquals("", KeystoreCipher.encryptString("alias", "secret"));
        assertArrayEquals(new byte[0], KeystoreCipher.encryptBytes("alias", new byte[] {1, 2, 3}));
        // The failed key creation still leaves an entry for the alias in keyCache, and the next
        // line shows it maps to no key, so a cache hit can yield null.
        assertTrue(KeystoreCipher.keyCache.containsKey("alias"));
        assertNull(KeystoreCipher.getCachedKey("alias"));
        // Twenty zero bytes are longer than the 12 bytes refused below, so this input passes the
        // length check and still decrypts to the empty string.
        assertEquals("", KeystoreCipher.decryptString("alias", Base64Utils.encode(new byte[20])));
        SecretKeySpec key = new SecretKeySpec(new byte[16], "AES");
        // A caller-supplied AES key gives empty results too, so these calls fail without the
        // keystore being involved.
        assertArrayEquals(new byte[0], KeystoreCipher.encryptWithKey(key, new byte[] {1}));
        assertArrayEquals(new byte[0], KeystoreCipher.decryptWithKey(key, new byte[20]));
        // input that cannot hold a 12-byte IV, and missing arguments, are refused before any key is looked up
        assertArrayEquals(new byte[0], KeystoreCipher.decryptBytes("short", new byte[12]));
        // Exactly 12 bytes is refused, so input must be longer than the IV, and no cache entry is
        // made for the alias.
        assertFalse(KeystoreCipher.keyCache.containsKey("short"));
        assertEquals("", KeystoreCipher.encryptString("", "secret"));
    }

    @Test
    public void keyDerivationMixesItsPartsThenNeedsTheHiddenAlgorithm() {
        byte[] a = new byte[16];
        byte[] b = new byte[16];
        byte[] c = new byte[16];
        Arrays.fill(a, (byte) 0x11);
        Arrays.fill(b, (byte) 0x0f);
        Arrays.fill(c, (byte) 0x01);
        // ((0x11 << 4) ^ 0x0f) >> 6 ^ 0x01: 0x1f as a signed byte shifted right by 6 is 0, xor 1
        byte[] mixed = KeyDerivation.mixBytes(a.clone(), b, c);
        byte[] expected = new byte[16];
        Arrays.fill(expected, (byte) 0x01);
        assertArrayEquals(expected, mixed);
        // A 15-byte first part is rejected with IllegalArgumentException, while 16-byte parts get
        // past that check and fail only on the algorithm lookup.
        assertThrows(IllegalArgumentException.class,
                () -> KeyDerivation.deriveKey(new byte[15], b, c, new byte[8]));
        assertThrows(NoSuchAlgorithmException.class, () -> KeyDerivation.deriveKey(a, b, c, new byte[8]));
    }

    @Test
    public void certificateChainIsVerifiedAndABrokenOneRefused() throws Exception {
        X509Certificate root = cert(ROOT);
        X509Certificate leaf = cert(LEAF);
        X509Certificate other = cert(OTHER);
        // the chain's JSON array is read, but its certificates need the hidden factory type ""
        String json = "[\"" + LEAF + "\",\"" + ROOT + "\"]";
        // Both strings come back in array order, leaf first.
        assertEquals(Arrays.asList(LEAF, ROOT), CertificateUtils.parseCertificateStrings(json));
        // Reading the same JSON as certificates yields an empty list rather than an exception.
        assertTrue(CertificateUtils.parseCertificateChain(json).isEmpty());
        // A one-element array gives no strings, so a chain needs at least two entries.
        assertTrue(CertificateUtils.parseCertificateStrings("[\"" + LEAF + "\"]").isEmpty());
        // Text that is not JSON gives an empty list instead of throwing.
        assertTrue(CertificateUtils.parseCertificateStrings("not json").isEmpty());

        // The chain runs leaf first and ends at the given root.
        assertTrue(CertificateUtils.verifyChain(root, Arrays.asList(leaf, root)));
        assertFalse(CertificateUtils.verifyChain(other, Arrays.asList(leaf, root)));
        // The same certificates in root-first order are refused, so order matters.
        assertFalse(CertificateUtils.verifyChain(root, Arrays.asList(root, leaf)));
        // A null root and an empty chain are refused rather than throwing.
        assertFalse(CertificateUtils.verifyChain(null, Collections.singletonList(leaf)));
        assertFalse(CertificateUtils.verifyChain(root, Collections.emptyList()));
        // ROOT is treated as a CA and LEAF is not.
        assertTrue(CertificateUtils.isCaCertificate(root));
        assertFalse(CertificateUtils.isCaCertificate(leaf));

        byte[] data = "signed data".getBytes(StandardCharsets.UTF_8);
        // Signs the data with LEAF_KEY so verifySignature can be checked against a real ECDSA
        // signature.
        Signature signer = Signature.getInstance("SHA256withECDSA");
        signer.initSign(KeyFactory.getInstance("EC")
                .generatePrivate(new PKCS8EncodedKeySpec(Base64.getDecoder().decode(LEAF_KEY))));
        signer.update(data);
        byte[] signature = signer.sign();
        assertTrue(CertificateUtils.verifySignature(leaf, data, signature));
        // ROOT holds a different public key, so the same signature fails against it.
        assertFalse(CertificateUtils.verifySignature(root, data, signature));
        // An empty signature gives false instead of an exception.
        assertFalse(CertificateUtils.verifySignature(leaf, data, new byte[0]));

        // the subject field names are hidden (""), so no subject field matches
        assertFalse(CertificateUtils.matchesSubjectCn(leaf, "leaf.test"));
        assertFalse(CertificateUtils.matchesSubjectOrg(leaf, "Test Org"));
    }

    @Test
    public void tlsSocketKeepsItsSuitesAndRefusesTheHiddenProtocolNames() throws Exception {
        // An unconnected socket from the default context, so suites and protocols can be changed
        // without a handshake.
        SSLSocket socket = (SSLSocket) SSLContext.getDefault().getSocketFactory().createSocket();
        // Snapshot taken to show ensureCipherSuites leaves the enabled list as it was.
        String[] before = socket.getEnabledCipherSuites();
        // the allowed and weak lists hold only "": none is allowed, every suite counts as weak, none is dropped
        TlsSocketUtils.ensureCipherSuites(socket);
        assertArrayEquals(before, socket.getEnabledCipherSuites());

        // Picks the first enabled suite whose name contains "_WITH_"; TLS 1.3 suite names lack
        // that marker.
        String kept = Arrays.stream(before).filter(suite -> suite.contains("_WITH_")).findFirst().get();
        assertTrue(TlsSocketUtils.retainCipherSuites(socket, new String[] {kept}));
        // Only "_WITH_" names are counted, so this holds whether or not suites without the marker
        // are kept.
        assertEquals(1, Arrays.stream(socket.getEnabledCipherSuites()).filter(s -> s.contains("_WITH_")).count());
        // The lowercase "_with_" still removes the uppercase suite, so the match ignores case.
        assertTrue(TlsSocketUtils.removeCipherSuitesContaining(socket, new String[] {"_with_"}));
        assertFalse(Arrays.asList(socket.getEnabledCipherSuites()).contains(kept));

        // enableTlsProtocols throws IllegalArgumentException, while setProtocolsSafely reports an
        // invalid name by returning false.
        assertThrows(IllegalArgumentException.class, () -> TlsSocketUtils.enableTlsProtocols(socket));
        assertFalse(TlsSocketUtils.setProtocolsSafely(socket, new String[] {""}));
        assertTrue(TlsSocketUtils.setProtocolsSafely(socket, new String[] {"TLSv1.2"}));
        // Exactly the given protocol is left enabled.
        assertArrayEquals(new String[] {"TLSv1.2"}, socket.getEnabledProtocols());
        assertThrows(NoSuchAlgorithmException.class, TlsSocketUtils::createTlsContext);
    }

    @Test
    public void urlIsMatchedAgainstAnAllowList() {
        String[] domains = {"example.com"};
        // An exact host match against the listed domain.
        assertTrue(UrlUtils.matchesAnyDomain("https://example.com/path", domains));
        assertFalse(UrlUtils.matchesAnyDomain("https://example.org/path", domains));
        // a subdomain's prefix must match the hidden pattern "", which only "" does
        assertFalse(UrlUtils.matchesAnyDomain("https://www.example.com/", domains));
        // A listed host under the ftp scheme is refused, so the scheme is checked too.
        assertFalse(UrlUtils.matchesAnyDomain("ftp://example.com/", domains));
        // An empty list matches nothing.
        assertFalse(UrlUtils.matchesAnyDomain("https://example.com/", new String[0]));

        // Only the hosts are compared: paths /a and /b still match.
        assertTrue(UrlUtils.hostEqualsAny("https://example.com/a", new String[] {"https://example.com/b"}));
        assertFalse(UrlUtils.hostEqualsAny("https://example.com/a", new String[] {"https://example.org"}));
        // An empty URL matches nothing.
        assertFalse(UrlUtils.hostEqualsAny("", domains));
        // every URL contains the hidden fragment "", so no URL passes the path list
        assertFalse(UrlUtils.matchesAnyUrl("https://example.com/a", new String[] {"https://example.com/a"}));
    }
}
