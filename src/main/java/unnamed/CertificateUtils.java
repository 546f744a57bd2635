/*
 * Parses, loads and checks X.509 certificates. Chain data arrives as a JSON array of strings:
 * parseCertificateStrings splits it, and parseCertificates decodes each entry through Base64Utils
 * and a CertificateFactory, dropping entries that fail. verifyChain then walks that list from last
 * to first, checking each signature with the key of the certificate after it, starting from the
 * signer. It ends by requiring every entry after the first to be a CA through isCaChain. Subject
 * matching pulls one named field out of the subject DN string. Parse and verification failures are
 * logged through LogUtil and come back as null, false or an empty list rather than exceptions.
 */
package unnamed;

import android.content.Context;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.text.TextUtils;

import apkmanager.stringen.v1.StringDecoder;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.PublicKey;
import java.security.Signature;
import java.security.SignatureException;
import java.security.cert.CertificateException;
import java.security.cert.CertificateExpiredException;
import java.security.cert.CertificateFactory;
import java.security.cert.CertificateNotYetValidException;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;

public class CertificateUtils {

    /**
     * Searches an upper-cased copy of issuer for field followed by a fixed StringDecoder suffix,
     * so field must already be upper-case to match, and returns null when it is absent. The value
     * starts one character past the field name and runs to the next match of the second
     * StringDecoder string, or to the end of issuer. For example, a field of length 2 found at
     * index 10 gives a value starting at index 13.
     */
    public static String extractField(String issuer, String field) {
        String fieldNameToSearchFor = field;
        int issuerFieldNameIndex = issuer.toUpperCase(Locale.getDefault())
                .indexOf(fieldNameToSearchFor + StringDecoder._se_v1("").intern());
        if (issuerFieldNameIndex == -1) return null;
        // The end search starts at the field name itself, so it finds the first delimiter after
        // that field, not the first one in the string.
        int nextCommaIndex = issuer.indexOf(StringDecoder._se_v1("").intern(), issuerFieldNameIndex);
        int fromIndex = issuerFieldNameIndex + fieldNameToSearchFor.length() + 1;
        return nextCommaIndex != -1
                ? issuer.substring(fromIndex, nextCommaIndex)
                : issuer.substring(fromIndex);
    }

    /**
     * Opens one fixed asset and parses it with a CertificateFactory. A missing resource, an I/O
     * failure or a parse failure is logged and yields null.
     */
    public static X509Certificate loadCertificateFromAssets(Context context) {
        X509Certificate cert = null;
        final var ioExceptionMessage = StringDecoder._se_v1("").intern();
        final var logTag = StringDecoder._se_v1("").intern();
        InputStream certStream = null;
        try {
            AssetManager assetManager = context.getResources().getAssets();
            certStream = assetManager.open(StringDecoder._se_v1("").intern());
            cert = (X509Certificate) CertificateFactory.getInstance(StringDecoder._se_v1("").intern())
                    .generateCertificate(certStream);
        } catch (Resources.NotFoundException e) {
            LogUtil.logger.warn(logTag, StringDecoder._se_v1("").intern());
        } catch (IOException e) {
            LogUtil.logger.warn(logTag, StringDecoder._se_v1("").intern());
        } catch (CertificateException e) {
            LogUtil.logger.warn(logTag, StringDecoder._se_v1("").intern());
        } finally {
            // The stream is closed whenever it was opened, including after a parse failure; a
            // failed close is only logged.
            if (certStream != null) {
                try {
                    certStream.close();
                } catch (IOException e) {
                    LogUtil.logger.warn(logTag, ioExceptionMessage);
                }
            }
        }
        return cert;
    }

    /**
     * Null or empty text returns null before any decoding. Otherwise the Base64 text goes through
     * Base64Utils, and parseCertificateBytes turns a null or empty decode result into null as
     * well.
     */
    public static X509Certificate decodeCertificate(String encoded) {
        if (TextUtils.isEmpty(encoded)) return null;
        final var decoded = Base64Utils.decode(encoded);
        return parseCertificateBytes(decoded);
    }

    public static X509Certificate parseCertificateBytes(byte[] bytes) {
        // There are three ways to get null: empty input, a CertificateException (logged with its
        // message) or a parsed certificate that is not an X509Certificate.
        if (bytes == null || bytes.length == 0) return null;
        X509Certificate certificate = null;
        try {
            final var x509CertFactory = CertificateFactory.getInstance(StringDecoder._se_v1("").intern());
            final var parsedCertificate =
                    x509CertFactory.generateCertificate(new ByteArrayInputStream(bytes));
            if (parsedCertificate instanceof X509Certificate) {
                certificate = (X509Certificate) parsedCertificate;
            }
        } catch (final CertificateException e) {
            final var message = StringDecoder._se_v1("").intern() + e.getMessage();
            LogUtil.logger.warn(StringDecoder._se_v1("").intern(), message);
        }
        return certificate;
    }

    public static boolean isCaCertificate(X509Certificate certificate) {
        if (certificate == null) return false;
        // getBasicConstraints returns -1 unless the basic constraints extension marks the
        // certificate as a CA.
        if (certificate.getBasicConstraints() == -1) return false;
        // Index 5 of the key usage array is the keyCertSign bit.
        boolean[] keyUsage = certificate.getKeyUsage();
        // No key usage extension means the keyCertSign bit cannot be confirmed
        return keyUsage != null && keyUsage[5];
    }

    public static boolean matchesSubjectOrg(X509Certificate certificate, String caOrgName) {
        return matchesSubjectField(certificate, StringDecoder._se_v1("").intern(), caOrgName);
    }

    /**
     * Returns false for a null certificate or an empty field name or value. Otherwise it compares
     * the value extracted from the subject DN string by exact, case-sensitive equals, so a missing
     * field (null) never matches.
     */
    public static boolean matchesSubjectField(X509Certificate certificate, String subjectFieldName,
                                              String fieldValue) {
        if (certificate == null) return false;
        if (TextUtils.isEmpty(subjectFieldName)) return false;
        if (TextUtils.isEmpty(fieldValue)) return false;
        String subjectField = certificate.getSubjectDN().getName();
        return fieldValue.equals(extractField(subjectField, subjectFieldName));
    }

    /**
     * Expects the last list entry to be signed by signer and each earlier entry by the one after
     * it. For example, with [leaf, intermediate] and a root signer, the intermediate is verified
     * with the root key, then the leaf with the intermediate key. A null or empty list returns
     * false before the signer is even checked.
     */
    public static boolean verifyChain(X509Certificate signer, List<X509Certificate> certificates) {
        if (certificates == null || certificates.size() == 0) return false;
        final var logTag = StringDecoder._se_v1("").intern();
        if (signer == null) {
            LogUtil.logger.warn(logTag, StringDecoder._se_v1("").intern());
            return false;
        }
        PublicKey previousPublicKey;
        try {
            // The signer must be within its validity period at the current time; otherwise the
            // chain is rejected.
            signer.checkValidity();
        } catch (CertificateExpiredException | CertificateNotYetValidException e) {
            LogUtil.logger.warn(logTag, StringDecoder._se_v1("").intern() + e.getMessage());
            return false;
        }
        previousPublicKey = signer.getPublicKey();
        for (int i = certificates.size() - 1; i >= 0; i--) {
            final var certificate = certificates.get(i);
            // A null entry ends verification with false, without logging.
            if (certificate == null) return false;
            try {
                certificate.verify(previousPublicKey);
                certificate.checkValidity();
                // The key is carried forward only after both the signature and the validity check
                // pass for this entry.
                previousPublicKey = certificate.getPublicKey();
            } catch (CertificateException | NoSuchAlgorithmException | InvalidKeyException
                     | NoSuchProviderException | SignatureException e) {
                LogUtil.logger.warn(logTag, StringDecoder._se_v1("").intern() + e.getMessage());
                return false;
            }
        }
        // A correct chain of signatures does not show that the intermediates may sign
        // certificates. isCaChain adds that check for every entry except index 0.
        return isCaChain(certificates);
    }

    /**
     * Checks data against signature with the certificate's public key, using the certificate's own
     * signature algorithm name. Null inputs or an empty signature return false with an info log;
     * empty data is allowed. Algorithm, key and signature errors are logged as errors and return
     * false.
     */
    public static boolean verifySignature(X509Certificate certificate, byte[] data, byte[] signature) {
        final var logTag = StringDecoder._se_v1("").intern();
        if (certificate == null || data == null || signature == null || signature.length == 0) {
            LogUtil.logger.info(logTag, StringDecoder._se_v1("").intern());
            return false;
        }
        try {
            final var sig = Signature.getInstance(certificate.getSigAlgName());
            sig.initVerify(certificate.getPublicKey());
            sig.update(data);
            return sig.verify(signature);
        } catch (final NoSuchAlgorithmException | SignatureException | InvalidKeyException e) {
            LogUtil.logger.error(logTag, StringDecoder._se_v1("").intern(), e);
            return false;
        }
    }

    public static boolean isCaChain(List<X509Certificate> certificates) {
        // Starts at index 1, so the first entry (the leaf in verifyChain's order) is exempt; a
        // list of size 0 or 1 returns true.
        int index = 1;
        while (index < certificates.size()) {
            final var cert = certificates.get(index);
            if (!isCaCertificate(cert)) return false;
            ++index;
        }
        return true;
    }

    /**
     * Because undecodable entries are dropped, the result can be shorter than the JSON array.
     * Later entries then shift down, which changes the signing order that verifyChain sees.
     */
    public static List<X509Certificate> parseCertificateChain(String chainData) {
        final var encodedCerts = parseCertificateStrings(chainData);
        return parseCertificates(encodedCerts);
    }

    public static List<X509Certificate> parseCertificates(List<String> encodedCerts) {
        final var logTag = StringDecoder._se_v1("").intern();
        // A null list gives a new mutable empty list, after an info log.
        if (encodedCerts == null) {
            LogUtil.logger.info(logTag, StringDecoder._se_v1("").intern());
            return new ArrayList<>();
        }
        final List<X509Certificate> certificates = new ArrayList<>(encodedCerts.size());
        for (final var encodedCert : encodedCerts) {
            final X509Certificate cert = decodeCertificate(encodedCert);
            // Entries that fail decoding are skipped with a warning, and processing continues with
            // the next one.
            if (cert == null) {
                LogUtil.logger.warn(logTag, StringDecoder._se_v1("").intern());
                continue;
            }
            certificates.add(cert);
        }
        return certificates;
    }

    public static boolean matchesSubjectCn(X509Certificate certificate, String caCn) {
        return matchesSubjectField(certificate, StringDecoder._se_v1("").intern(), caCn);
    }

    public static List<String> parseCertificateStrings(String chainData) {
        try {
            final var certsJson = new JSONArray(chainData);
            // An array with zero or one entry returns an empty list, so a single certificate never
            // comes back as a chain. The empty results here are immutable, unlike the filled list.
            if (certsJson.length() <= 1) return Collections.emptyList();
            final List<String> certificates = new ArrayList<>(certsJson.length());
            for (int i = 0; i < certsJson.length(); i++) {
                certificates.add(certsJson.getString(i));
            }
            return certificates;
        } catch (final JSONException e) {
            final var message = StringDecoder._se_v1("").intern() + e.getMessage();
            LogUtil.logger.warn(StringDecoder._se_v1("").intern(), message);
        }
        return Collections.emptyList();
    }
}
