/*
 * Adjusts the TLS setup of SSL sockets: it narrows enabled cipher suites, sets enabled protocols
 * by Android API level and builds an SSLContext. Cipher narrowing first tries to keep only suites
 * on an allow list. It falls back to removing suites whose names contain listed fragments. Both
 * narrowing paths leave the socket unchanged rather than enable an empty suite list. Every method
 * taking a socket returns early or reports false when it is null.
 */
package unnamed;

import android.os.Build;

import apkmanager.stringen.v1.StringDecoder;

import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;

public abstract class TlsSocketUtils {

    /**
     * Eight names decoded once at class load.
     */
    public static final String[] legacyCipherSuites = {
            StringDecoder.decode("").intern(), StringDecoder.decode("").intern(), StringDecoder.decode("").intern(),
            StringDecoder.decode("").intern(), StringDecoder.decode("").intern(), StringDecoder.decode("").intern(),
            StringDecoder.decode("").intern(), StringDecoder.decode("").intern()
    };

    /**
     * Eight names matched exactly against upper-cased suite names, so only upper-case entries can
     * ever match.
     */
    public static final String[] allowedCipherSuites = {
            StringDecoder.decode("").intern(), StringDecoder.decode("").intern(), StringDecoder.decode("").intern(),
            StringDecoder.decode("").intern(), StringDecoder.decode("").intern(), StringDecoder.decode("").intern(),
            StringDecoder.decode("").intern(), StringDecoder.decode("").intern()
    };

    /**
     * Sixteen fragments matched as substrings, ignoring case, by removeCipherSuitesContaining.
     */
    public static final String[] weakCipherSuites = {
            StringDecoder.decode("").intern(), StringDecoder.decode("").intern(), StringDecoder.decode("").intern(),
            StringDecoder.decode("").intern(), StringDecoder.decode("").intern(), StringDecoder.decode("").intern(),
            StringDecoder.decode("").intern(), StringDecoder.decode("").intern(), StringDecoder.decode("").intern(),
            StringDecoder.decode("").intern(), StringDecoder.decode("").intern(), StringDecoder.decode("").intern(),
            StringDecoder.decode("").intern(), StringDecoder.decode("").intern(), StringDecoder.decode("").intern(),
            StringDecoder.decode("").intern()
    };

    public static boolean removeWeakCipherSuites(SSLSocket socket) {
        if (socket == null) {
            return false;
        }
        return removeCipherSuitesContaining(socket, weakCipherSuites);
    }

    // Drops every enabled suite whose name contains one of the given fragments (case-insensitive).
    public static boolean removeCipherSuitesContaining(SSLSocket socket, String[] fragments) {
        if (socket == null) {
            return false;
        }
        // Example: if the enabled suites are A_X and B_Y and the fragments are {"x"}, only B_Y is
        // kept. If every suite matched, kept would be empty and the socket would be left as it
        // was.
        String[] enabledCipherSuites = socket.getEnabledCipherSuites();
        ArrayList kept = new ArrayList();
        for (String suite : enabledCipherSuites) {
            String upperSuite = suite.toUpperCase(Locale.ENGLISH);
            boolean matched = false;
            int length = fragments.length;
            int i = 0;
            while (true) {
                if (i >= length) {
                    break;
                }
                if (upperSuite.contains(fragments[i].toUpperCase(Locale.ENGLISH))) {
                    matched = true;
                    break;
                }
                i++;
            }
            if (!matched) {
                kept.add(suite);
            }
        }
        if (!kept.isEmpty()) {
            socket.setEnabledCipherSuites((String[]) kept.toArray(new String[kept.size()]));
            return true;
        }
        return false;
    }

    /**
     * The allow list takes priority. Weak-suite removal runs only when none of the enabled suites
     * is on that list.
     */
    public static void ensureCipherSuites(SSLSocket socket) {
        if (socket == null) {
            return;
        }
        if (!retainAllowedCipherSuites(socket)) {
            removeWeakCipherSuites(socket);
        }
    }

    public static void enableTlsProtocols(SSLSocket socket) {
        if (socket == null) {
            return;
        }
        // The two checks are exclusive. API 29 and above enables two protocols, and lower levels
        // enable only the shared one.
        int sdkInt = Build.VERSION.SDK_INT;
        String protocol = StringDecoder.decode("").intern();
        if (sdkInt >= 29) {
            socket.setEnabledProtocols(new String[]{StringDecoder.decode("").intern(), protocol});
        }
        if (sdkInt < 29) {
            socket.setEnabledProtocols(new String[]{protocol});
        }
    }

    public static boolean setProtocolsSafely(SSLSocket socket, String[] protocols) {
        if (socket == null || protocols == null) {
            return false;
        }
        // setEnabledProtocols throws IllegalArgumentException for unsupported names. Any exception
        // is logged and turned into a false result instead of being passed to the caller.
        try {
            socket.setEnabledProtocols(protocols);
            return true;
        } catch (Exception e) {
            String message = StringDecoder.decode("").intern() + e.getMessage();
            LogUtil.d(StringDecoder.decode("").intern(), message);
            return false;
        }
    }

    public static SSLContext createTlsContext() throws NoSuchAlgorithmException {
        // The algorithm name depends on the API level. getInstance throws NoSuchAlgorithmException
        // if the provider lacks that name.
        if (Build.VERSION.SDK_INT >= 29) {
            return SSLContext.getInstance(StringDecoder.decode("").intern());
        }
        return SSLContext.getInstance(StringDecoder.decode("").intern());
    }

    public static boolean retainAllowedCipherSuites(SSLSocket socket) {
        if (socket == null) {
            return false;
        }
        return retainCipherSuites(socket, allowedCipherSuites);
    }

    // Keeps only the enabled suites whose upper-case name is listed in the given array.
    public static boolean retainCipherSuites(SSLSocket socket, String[] suites) {
        if (socket == null) {
            return false;
        }
        String[] enabledCipherSuites = socket.getEnabledCipherSuites();
        ArrayList kept = new ArrayList();
        List allowed = Arrays.asList(suites);
        for (String suite : enabledCipherSuites) {
            // This needs a full-name match, unlike the substring test in
            // removeCipherSuitesContaining. Only the socket's name is upper-cased, not the list
            // entries.
            if (allowed.contains(suite.toUpperCase(Locale.ENGLISH))) {
                kept.add(suite);
            }
        }
        // As with fragment removal, an empty result leaves the socket's suites untouched and
        // returns false.
        if (!kept.isEmpty()) {
            socket.setEnabledCipherSuites((String[]) kept.toArray(new String[kept.size()]));
            return true;
        }
        return false;
    }
}
