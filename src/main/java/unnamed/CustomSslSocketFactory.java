/*
 * Builds TLS sockets whose server certificates are checked by a CustomTrustManager. The
 * constructor makes a TLS SSLContext over that trust manager and keeps its socket factory, and
 * every socket method hands its arguments to that factory unchanged. getInstance lazily builds one
 * shared factory over a trust manager given no key store, so that factory trusts the system's
 * certificates.
 */
package unnamed;

import android.content.Context;

import java.io.IOException;
import java.net.InetAddress;
import java.net.Socket;
import java.security.KeyManagementException;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateException;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;

/** A TLS socket factory over a {@link CustomTrustManager}. */
public class CustomSslSocketFactory extends SSLSocketFactory {
    /**
     * Volatile so that a thread reading it outside the lock in getInstance sees a fully built
     * factory.
     */
    private static volatile CustomSslSocketFactory instance;

    private final SSLSocketFactory delegate;

    public CustomSslSocketFactory(CustomTrustManager trustManager)
        throws NoSuchAlgorithmException, KeyManagementException {
        SSLContext sslContext = SSLContext.getInstance("TLS");
        // With no key managers, no client certificate is offered; the null random source lets the
        // context pick its default.
        sslContext.init(null, new TrustManager[] {trustManager}, null);
        delegate = sslContext.getSocketFactory();
    }

    /** The app-wide factory, which trusts the system's certificates. */
    public static CustomSslSocketFactory getInstance(Context context) throws IOException, IllegalAccessException,
        KeyManagementException, KeyStoreException, NoSuchAlgorithmException, CertificateException {
        // Checked twice: the first check skips the lock once the instance exists, and the second
        // stops two threads that both saw null from each building one.
        if (instance == null) {
            synchronized (CustomSslSocketFactory.class) {
                if (instance == null) {
                    instance = new CustomSslSocketFactory(new CustomTrustManager(null, null));
                }
            }
        }
        return instance;
    }

    @Override
    public String[] getDefaultCipherSuites() {
        return delegate.getDefaultCipherSuites();
    }

    @Override
    public String[] getSupportedCipherSuites() {
        return delegate.getSupportedCipherSuites();
    }

    /**
     * Layers TLS over an already connected socket; autoClose decides whether closing the TLS
     * socket also closes s.
     */
    @Override
    public Socket createSocket(Socket s, String host, int port, boolean autoClose) throws IOException {
        return delegate.createSocket(s, host, port, autoClose);
    }

    @Override
    public Socket createSocket(String host, int port) throws IOException {
        return delegate.createSocket(host, port);
    }

    @Override
    public Socket createSocket(String host, int port, InetAddress localHost, int localPort) throws IOException {
        return delegate.createSocket(host, port, localHost, localPort);
    }

    @Override
    public Socket createSocket(InetAddress host, int port) throws IOException {
        return delegate.createSocket(host, port);
    }

    @Override
    public Socket createSocket(InetAddress address, int port, InetAddress localAddress, int localPort)
        throws IOException {
        return delegate.createSocket(address, port, localAddress, localPort);
    }
}
