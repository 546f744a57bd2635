package com.huawei.hms.device;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.Arrays;
import java.util.Base64;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CertificateUtilsTest {
    // a root CA, an intermediate CA that it signed, and a leaf that the intermediate signed (EC, 100 years)
    private static final String ROOT = "MIIBdjCCAR2gAwIBAgIJAJh2g9SfMICsMAoGCCqGSM49BAMCMB4xDTALBgNVBAoTBHRlc3QxDTALBgNVBAMTBHJvb3QwIBcNMjYxMjE1MjExNDE2WhgPMjEyNjExMjEyMTE0MTZaMB4xDTALBgNVBAoTBHRlc3QxDTALBgNVBAMTBHJvb3QwWTATBgcqhkjOPQIBBggqhkjOPQMBBwNCAATbbwH0abwQSC35d08iC4oPr1DNb7qKA84FaHUbgIO7YUn0KzERMMQFZ3hTET7TJtThhfW0XVXi4VWdPx9n7N/no0IwQDAdBgNVHQ4EFgQUe0ZOG+Ok9fQU1RPje1yKfaKgHjAwDgYDVR0PAQH/BAQDAgEGMA8GA1UdEwEB/wQFMAMBAf8wCgYIKoZIzj0EAwIDRwAwRAIgQKmsEqSRXLvuFN4ZaqOdckFJZZJ1MA9FA63WAtBnvJ8CIFG5DChlVExo0kBJa/IKTbRDOOyJO0g+jNfXk8rjqvxE";
    private static final String CA = "MIIBlTCCATugAwIBAgIITKJkyV988xEwCgYIKoZIzj0EAwIwHjENMAsGA1UEChMEdGVzdDENMAsGA1UEAxMEcm9vdDAgFw0yNjEyMTUyMTE0MTdaGA8yMTI2MTEyMTIxMTQxN1owHDENMAsGA1UEChMEdGVzdDELMAkGA1UEAxMCY2EwWTATBgcqhkjOPQIBBggqhkjOPQMBBwNCAAQR62M3K2q7n1FrN5WEGc0brh7BtMP4uZnAIVHqHM5O/J1As7X070NzxfXGTPVv29iTRlx79xY8YSkhh5u3nt0Oo2MwYTAdBgNVHQ4EFgQUpI0gqCbZl313mIRReLwrLET6rt4wDgYDVR0PAQH/BAQDAgIEMA8GA1UdEwEB/wQFMAMBAf8wHwYDVR0jBBgwFoAUe0ZOG+Ok9fQU1RPje1yKfaKgHjAwCgYIKoZIzj0EAwIDSAAwRQIhAN2cC7BGUDBfGYvn9Xryk5ADGPtzKNWYyry7t4sM3o2JAiBwKn3JkF84NcQAInm9Oi0NkERJrGxrSeM1JI29fTosZw==";
    private static final String LEAF = "MIIBgjCCASigAwIBAgIJAIg9EKusguTOMAoGCCqGSM49BAMCMBwxDTALBgNVBAoTBHRlc3QxCzAJBgNVBAMTAmNhMCAXDTI2MTIxNTIxMTQxOFoYDzIxMjYxMTIxMjExNDE4WjAeMQ0wCwYDVQQKEwR0ZXN0MQ0wCwYDVQQDEwRsZWFmMFkwEwYHKoZIzj0CAQYIKoZIzj0DAQcDQgAEr377fl5uSskLX4wtyVtSgmXANrN0Ez8ho3RjkoWrPv5sZvpkvphydzTCxP1n+UoMHV2jfJ77g7m0lBy83qop5qNPME0wHQYDVR0OBBYEFOeWU6R27/zjRmhl+/KRfoZT7DJjMAsGA1UdDwQEAwIHgDAfBgNVHSMEGDAWgBSkjSCoJtmXfXeYhFF4vCssRPqu3jAKBggqhkjOPQQDAgNIADBFAiEAutEQj8/5DhCFuzwya4uhs6ZOMIE1iKgzUA0BaBsa3fYCIH8qlNj2ASUjy/9FmSi+9GRyymxAiPSIyw3uwouoU0jm";
    // the leaf's SHA256withECDSA signature of "hello"
    private static final String SIGNATURE = "MEQCIG7XHsrs07oc6uP070qQd6w2PcGviauB00sTdzu1+dxzAiBE22KBpYWgoq2RI5uN6UdZXUHLKQiwrdSaXqSExyyBtQ==";

    private static X509Certificate cert(String base64) throws Exception {
        return (X509Certificate) CertificateFactory.getInstance("X.509")
            .generateCertificate(new ByteArrayInputStream(Base64.getDecoder().decode(base64)));
    }

    /** The chain is parsed, verified from the root, its CA bits and the leaf's signature and subject checked. */
    @Test
    public void chainSignatureAndSubject() throws Exception {
        X509Certificate root = cert(ROOT);
        X509Certificate ca = cert(CA);
        X509Certificate leaf = cert(LEAF);

        // the certificate type name is hidden (""): the chain's entries don't parse
        List<X509Certificate> parsed = CertificateUtils.parseCertificateChain("[\"" + CA + "\",\"" + LEAF + "\"]");
        assertEquals(Arrays.asList(null, null), parsed);
        assertFalse(CertificateUtils.verifyChain(root, parsed));
        // a chain of one entry is dropped
        assertTrue(CertificateUtils.parseJsonStringArray("[\"" + CA + "\"]").isEmpty());

        assertTrue(CertificateUtils.verifyChain(root, Arrays.asList(ca, leaf)));
        assertFalse(CertificateUtils.verifyChain(ca, Arrays.asList(ca, leaf)));
        assertFalse(CertificateUtils.verifyChain(root, Arrays.asList(leaf, leaf)));
        assertTrue(CertificateUtils.isCaCertificate(ca));
        assertFalse(CertificateUtils.isCaCertificate(leaf));

        byte[] hello = "hello".getBytes(StandardCharsets.UTF_8);
        byte[] signature = Base64.getDecoder().decode(SIGNATURE);
        assertTrue(CertificateUtils.verifySignature(leaf, hello, signature));
        assertFalse(CertificateUtils.verifySignature(ca, hello, signature));
        // the text's charset name is hidden (""): a Base64 signature never verifies
        assertFalse(CertificateUtils.verifyBase64Signature(leaf, "hello", SIGNATURE));

        // a field that the subject lacks doesn't match; the separators after a field's name are hidden
        // (""), so reading a present field fails
        assertFalse(CertificateUtils.checkSubjectField(leaf, "OU", "leaf"));
        assertThrows(StringIndexOutOfBoundsException.class,
            () -> CertificateUtils.checkSubjectField(leaf, "CN", "leaf"));
        assertNull(CertificateUtils.loadDefaultCertificate(null));
    }
}
