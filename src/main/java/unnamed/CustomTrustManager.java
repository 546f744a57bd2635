/*
 * Decides whether certificate chains are trusted by handing each check to an X509 trust manager
 * built in the constructor. The constructor loads the given key store stream, if there is one,
 * with the password, initialises a TrustManagerFactory of the default algorithm with it, and keeps
 * the first X509TrustManager that the factory returns.
 */
package unnamed;

import java.io.IOException;
import java.io.InputStream;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

/**
 * Trusts the certificates of a key store that the caller hands in (e.g. one shipped in the assets),
 * or the system's when none is given.
 */
public class CustomTrustManager implements X509TrustManager {
    private final X509TrustManager delegate;

    public CustomTrustManager(InputStream keyStore, String password) throws IOException, NoSuchAlgorithmException {
        KeyStore store = null;
        try {
            if (keyStore != null) {
                store = KeyStore.getInstance(KeyStore.getDefaultType());
                store.load(keyStore, password == null ? null : password.toCharArray());
            }
            TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            // A null store makes the factory fall back to the platform's default trusted
            // certificates.
            factory.init(store);
            delegate = firstX509(factory.getTrustManagers());
        } catch (NoSuchAlgorithmException e) {
            // Rethrown as is, ahead of the broader catch, so a missing algorithm is not wrapped in
            // an IOException.
            throw e;
        } catch (GeneralSecurityException e) {
            throw new IOException(e);
        } finally {
            // The constructor closes the stream it was given, whether loading succeeded or failed.
            if (keyStore != null) {
                keyStore.close();
            }
        }
    }

    private static X509TrustManager firstX509(TrustManager[] managers) throws NoSuchAlgorithmException {
        for (TrustManager manager : managers) {
            if (manager instanceof X509TrustManager) {
                return (X509TrustManager) manager;
            }
        }
        // Reached only when the factory returned no X509 manager, including when it returned an
        // empty array.
        throw new NoSuchAlgorithmException("no X509TrustManager");
    }

    @Override
    public void checkClientTrusted(X509Certificate[] chain, String authType) throws CertificateException {
        delegate.checkClientTrusted(chain, authType);
    }

    @Override
    public void checkServerTrusted(X509Certificate[] chain, String authType) throws CertificateException {
        delegate.checkServerTrusted(chain, authType);
    }

    @Override
    public X509Certificate[] getAcceptedIssuers() {
        return delegate.getAcceptedIssuers();
    }
}
