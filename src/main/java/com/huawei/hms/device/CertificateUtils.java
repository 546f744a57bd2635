/*
 * Parses base64-encoded X.509 certificates from a JSON array, checks a chain against a starting
 * certificate, verifies signatures with a certificate's key and compares fields of a subject name.
 * verifyChain walks the list in order. Each entry must be currently valid and signed by the key of
 * the entry before it, and the first entry by the given certificate's key. Every entry except the
 * last must also be a CA. A reference certificate is loaded by alias from a key store read from
 * the app's assets. Exceptions that are caught are logged and turned into false, null or an empty
 * list.
 */
package com.huawei.hms.device;

import android.content.Context;
import android.text.TextUtils;

import apkmanager.stringen.v1.StringDecoder;

import com.huawei.hms.support.log.HMSLog;
import com.huawei.hms.support.log.common.Base64;
import com.huawei.hms.utils.IOUtils;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.security.InvalidKeyException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.PublicKey;
import java.security.Signature;
import java.security.SignatureException;
import java.security.cert.Certificate;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;

public class CertificateUtils
{
  /**
   * Entries that fail to parse become null elements, because parseCertificate returns null for
   * them, and verifyChain rejects any null element.
   */
  public static List<X509Certificate> parseCertificateChain(String json)
  {
    return parseCertificateList(parseJsonStringArray(json));
  }

  public static List<X509Certificate> parseCertificateList(List<String> encodedList)
  {
    ArrayList certificates = new ArrayList(encodedList.size());
    Iterator iterator = encodedList.iterator();
    while (iterator.hasNext())
      certificates.add(parseCertificate((String)iterator.next()));
    return certificates;
  }

  public static List<String> parseJsonStringArray(String json)
  {
    try
    {
      JSONArray array = new JSONArray(json);
      // An array with zero or one entry yields an empty list, which verifyChain then rejects.
      if (array.length() <= 1)
        return Collections.emptyList();
      ArrayList strings = new ArrayList(array.length());
      for (int i = 0; i < array.length(); i++)
        strings.add(array.getString(i));
      return strings;
    }
    catch (JSONException e)
    {
      String msg = StringDecoder._se_v1("").intern() + e.getMessage();
      HMSLog.e(StringDecoder._se_v1("").intern(), msg);
    }
    return Collections.emptyList();
  }

  /**
   * Returns false for a null or empty list, a null starting certificate, a null entry, or any
   * entry that is expired, not yet valid or not verifiable with the current key.
   */
  public static boolean verifyChain(X509Certificate certificate, List<X509Certificate> certificateList)
  {
    if (certificateList == null)
      return false;
    int i = certificateList.size();
    if (i == 0)
      return false;
    String tag = StringDecoder._se_v1("").intern();
    if (certificate == null)
    {
      HMSLog.e(tag, StringDecoder._se_v1("").intern());
      return false;
    }
    // Each certificate must be signed by the key of the previous one
    PublicKey publickey = certificate.getPublicKey();
    for (X509Certificate chaincert : certificateList)
    {
      if (chaincert == null)
        return false;
      try
      {
        chaincert.checkValidity();
        chaincert.verify(publickey);
        // Passes the key on, so for a list [A, B], A must be signed by the starting certificate's
        // key and B by A's key.
        publickey = chaincert.getPublicKey();
      }
      catch (CertificateException | NoSuchAlgorithmException | InvalidKeyException | NoSuchProviderException | SignatureException e)
      {
        String msg = StringDecoder._se_v1("").intern() + e.getMessage();
        HMSLog.e(tag, msg);
        return false;
      }
    }
    // The CA check runs only after every entry's validity and signature have passed.
    return allAreCaCertificates(certificateList);
  }

  public static boolean allAreCaCertificates(List<X509Certificate> certificateList)
  {
    // The last certificate is the leaf and is not required to be a CA
    for (int i = 0; i < certificateList.size() - 1; i++)
    {
      X509Certificate chaincert = (X509Certificate)certificateList.get(i);
      if (!isCaCertificate(chaincert))
        return false;
    }
    return true;
  }

  public static boolean verifyBase64Signature(X509Certificate certificate, String text, String base64signature)
  {
    try
    {
      // Uses a fixed charset name, so an unsupported charset or a malformed base64 signature is
      // logged and yields false.
      byte[] textBytes = text.getBytes(StringDecoder._se_v1("").intern());
      byte[] signatureBytes = Base64.decode(base64signature);
      return verifySignature(certificate, textBytes, signatureBytes);
    }
    catch (UnsupportedEncodingException | IllegalArgumentException e)
    {
      String msg = StringDecoder._se_v1("").intern() + e.getMessage();
      HMSLog.e(StringDecoder._se_v1("").intern(), msg);
    }
    return false;
  }

  public static boolean verifySignature(X509Certificate certificate, byte[] textBytes, byte[] signatureBytes)
  {
    try
    {
      // The algorithm comes from the certificate's own signature algorithm, so the signature must
      // use that same algorithm with the key in this certificate.
      String sigAlgName = certificate.getSigAlgName();
      Signature verifier = Signature.getInstance(sigAlgName);
      PublicKey pubkey = certificate.getPublicKey();
      verifier.initVerify(pubkey);
      verifier.update(textBytes);
      boolean verified = verifier.verify(signatureBytes);
      return verified;
    }
    catch (NoSuchAlgorithmException | SignatureException | InvalidKeyException e)
    {
      String msg = StringDecoder._se_v1("").intern() + e.getMessage();
      HMSLog.e(StringDecoder._se_v1("").intern(), msg);
    }
    return false;
  }

  public static boolean checkPrimarySubjectField(X509Certificate certificate, String expected)
  {
    return checkSubjectField(certificate, StringDecoder._se_v1("").intern(), expected);
  }

  public static boolean checkSecondarySubjectField(X509Certificate certificate, String expected)
  {
    return checkSubjectField(certificate, StringDecoder._se_v1("").intern(), expected);
  }

  public static boolean checkSubjectField(X509Certificate certificate, String field, String expected)
  {
    // Rejects a null certificate, an empty field name or an empty expected value. Because expected
    // is never null past this point, a field missing from the subject gives false.
    if ((certificate == null) || (TextUtils.isEmpty(field)) || (TextUtils.isEmpty(expected)))
      return false;
    String subjectName = certificate.getSubjectDN().getName();
    String value = extractField(subjectName, field);
    return expected.equals(value);
  }

  public static X509Certificate loadDefaultCertificate(Context context)
  {
    return loadCertificate(context, StringDecoder._se_v1("").intern());
  }

  public static X509Certificate loadCertificate(Context context, String certname)
  {
    String tag = StringDecoder._se_v1("").intern();
    if ((context == null) || (TextUtils.isEmpty(certname)))
    {
      HMSLog.e(tag, StringDecoder._se_v1("").intern());
      return null;
    }
    InputStream cafis = null;
    try
    {
      KeyStore ks = KeyStore.getInstance(StringDecoder._se_v1("").intern());
      cafis = context.getAssets().open(StringDecoder._se_v1("").intern());
      // The key store is loaded with an empty password.
      ks.load(cafis, "".toCharArray());
      if (!ks.containsAlias(certname))
      {
        HMSLog.e(tag, StringDecoder._se_v1("").intern() + certname);
        return null;
      }
      Certificate cacert = ks.getCertificate(certname);
      // A non-X.509 entry gives null. An expired or not-yet-valid certificate makes checkValidity
      // throw a CertificateException, which is logged and also gives null.
      if ((cacert instanceof X509Certificate))
      {
        X509Certificate certificate = (X509Certificate)cacert;
        certificate.checkValidity();
        return certificate;
      }
      return null;
    }
    catch (KeyStoreException | IOException | CertificateException | NoSuchAlgorithmException e)
    {
      String msg = StringDecoder._se_v1("").intern() + e.getMessage();
      HMSLog.e(tag, msg);
      return null;
    }
    finally
    {
      // Runs on every return path, including the early ones, so the asset stream is always passed
      // to closeQuietly.
      IOUtils.closeQuietly(cafis);
    }
  }

  public static boolean isCaCertificate(X509Certificate certificate)
  {
    if (certificate == null)
      return false;
    // The Java API returns -1 here when the certificate is not a CA.
    if (certificate.getBasicConstraints() == -1)
      return false;
    // Index 5 is the keyCertSign bit
    boolean[] keyUsage = certificate.getKeyUsage();
    // A missing key-usage extension or an array too short to hold index 5 gives false.
    if ((keyUsage != null) && (5 < keyUsage.length))
      return keyUsage[5];
    return false;
  }

  public static X509Certificate parseCertificate(String encoded)
  {
    if (TextUtils.isEmpty(encoded))
      return null;
    try
    {
      byte[] rawbytes = Base64.decode(encoded);
      return parseCertificateBytes(rawbytes);
    }
    catch (IllegalArgumentException e)
    {
      String msg = StringDecoder._se_v1("").intern() + e.getMessage();
      HMSLog.e(StringDecoder._se_v1("").intern(), msg);
    }
    return null;
  }

  public static X509Certificate parseCertificateBytes(byte[] certbytes)
  {
    try
    {
      CertificateFactory factory = CertificateFactory.getInstance(StringDecoder._se_v1("").intern());
      InputStream in = new ByteArrayInputStream(certbytes);
      return (X509Certificate) factory.generateCertificate(in);
    }
    catch (CertificateException e)
    {
      String msg = StringDecoder._se_v1("").intern() + e.getMessage();
      HMSLog.e(StringDecoder._se_v1("").intern(), msg);
    }
    return null;
  }

  public static String extractField(String text, String field)
  {
    // The field name is searched for in an upper-cased copy of the text, so a name containing
    // lowercase letters does not match. The positions found are then applied to the original text,
    // which keeps the value's case.
    String str = field + StringDecoder._se_v1("").intern();
    String upperText = text.toUpperCase(Locale.getDefault());
    int start = upperText.indexOf(str);
    if (start == -1)
      return null;
    int end = text.indexOf(StringDecoder._se_v1("").intern(), start);
    if (end == -1)
      return text.substring(start + field.length() + 1);
    return text.substring(start + field.length() + 1, end);
  }
}
