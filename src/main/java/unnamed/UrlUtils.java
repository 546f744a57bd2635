/*
 * Matches URLs against configured hosts, domains and path prefixes. Each of the three list methods
 * logs an error and returns false for a null or empty list, and otherwise returns true as soon as
 * one entry matches. Host comparison goes through extractHost for the URL being tested and
 * normalizeUrl for the configured entry, so an entry can be a full http or https URL or a bare
 * host. Empty input and non-network URLs are logged and end in a false match rather than an
 * exception.
 */
package unnamed;

import android.annotation.TargetApi;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.URLUtil;

import apkmanager.stringen.v1.StringDecoder;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.List;

public class UrlUtils {
    public static boolean matchesAnyDomain(String str, String[] strArr) {
        if (strArr != null && strArr.length != 0) {
            for (String matchesDomain : strArr) {
                if (matchesDomain(str, matchesDomain)) {
                    return true;
                }
            }
            return false;
        }
        LogUtil.error(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
        return false;
    }

    public static String normalizeUrl(String str) {
        // Empty input gives null, which callers treat as no match through TextUtils.isEmpty or
        // TextUtils.equals.
        if (TextUtils.isEmpty(str)) {
            LogUtil.warn(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
            return null;
        } else if (URLUtil.isNetworkUrl(str)) {
            return extractHost(str);
        } else {
            // A string that is not an http or https URL is taken to be a host already and returned
            // unchanged.
            return str;
        }
    }

    public static boolean hostEqualsAny(String str, String[] strArr) {
        if (strArr != null && strArr.length != 0) {
            for (String hostEquals : strArr) {
                if (hostEquals(str, hostEquals)) {
                    return true;
                }
            }
            return false;
        }
        LogUtil.error(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
        return false;
    }

    public static boolean hostEquals(String str, String str2) {
        if (!TextUtils.isEmpty(str) && !TextUtils.isEmpty(str2)) {
            // Exact host equality: a subdomain of the configured host does not count here, unlike
            // matchesDomain.
            return TextUtils.equals(extractHost(str), normalizeUrl(str2));
        }
        Log.e(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
        return false;
    }

    public static boolean matchesPath(String str, String str2) {
        if (TextUtils.isEmpty(str) || TextUtils.isEmpty(str2)) {
            return false;
        }
        // A URL containing either of these two fixed substrings is refused before any prefix
        // check.
        if (str.contains(StringDecoder._se_v1("").intern()) || str.contains(StringDecoder._se_v1("").intern())) {
            Log.e(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
            return false;
        } else if (str2.equals(str) || str.startsWith(str2 + StringDecoder._se_v1("").intern())
                || str.startsWith(str2 + StringDecoder._se_v1("").intern())) {
            return true;
        } else {
            if (!str2.endsWith(StringDecoder._se_v1("").intern())) {
                return false;
            }
            // the url may have exactly one path segment more than the prefix
            List<String> pathSegments = Uri.parse(str2).getPathSegments();
            // For example, a prefix with 2 path segments accepts a URL with 3 segments but not one
            // with 4.
            if (Uri.parse(str).getPathSegments().size() - pathSegments.size() != 1) {
                return false;
            }
            // Segment counts alone are not enough; the URL text must also begin with the whole
            // prefix.
            if (str.startsWith(str2)) {
                return true;
            }
            return false;
        }
    }

    public static boolean matchesAnyUrl(String str, String[] strArr) {
        if (strArr != null && strArr.length != 0) {
            for (String matchesPath : strArr) {
                if (matchesPath(str, matchesPath)) {
                    return true;
                }
            }
            return false;
        }
        LogUtil.error(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
        return false;
    }

    @TargetApi(9)
    public static String extractHost(String str) {
        boolean empty = TextUtils.isEmpty(str);
        String tag = StringDecoder._se_v1("").intern();
        if (empty) {
            LogUtil.warn(tag, StringDecoder._se_v1("").intern());
            // Returns the input itself, so null stays null and "" stays "".
            return str;
        }
        try {
            if (!URLUtil.isNetworkUrl(str)) {
                LogUtil.error(tag, StringDecoder._se_v1("").intern());
                // Non-network URLs give "" rather than null, which matchesDomain then rejects as
                // empty.
                return "";
            }
            // The regex rewrite is applied before parsing, so getHost sees the rewritten string,
            // not the raw input.
            String cleaned = str.replaceAll(StringDecoder._se_v1("").intern(),
                    StringDecoder._se_v1("").intern());
            return new URL(cleaned).getHost();
        } catch (MalformedURLException e) {
            LogUtil.error(tag, StringDecoder._se_v1("").intern() + e.getMessage());
            return "";
        }
    }

    public static boolean matchesDomain(String str, String str2) {
        String tag = StringDecoder._se_v1("").intern();
        String extractHost = extractHost(str);
        // Checked after extraction, so a URL whose host cannot be found fails here even when the
        // domain is present.
        if (TextUtils.isEmpty(extractHost) || TextUtils.isEmpty(str2)) {
            LogUtil.error(tag, StringDecoder._se_v1("").intern());
            return false;
        }
        String normalizeUrl = normalizeUrl(str2);
        if (!TextUtils.isEmpty(normalizeUrl)) {
            if (normalizeUrl.equals(extractHost)) {
                return true;
            }
            if (extractHost.endsWith(normalizeUrl)) {
                try {
                    // check the part of the host in front of the expected domain
                    String prefix = extractHost.substring(0, extractHost.length() - normalizeUrl.length());
                    // The text before the domain must end with this fixed string, so a host that
                    // merely ends in the same characters without that separator is rejected.
                    if (!prefix.endsWith(StringDecoder._se_v1("").intern())) {
                        return false;
                    }
                    // String.matches needs the whole prefix to fit the pattern, not just part of
                    // it.
                    return prefix.matches(StringDecoder._se_v1("").intern());
                } catch (IndexOutOfBoundsException e) {
                    LogUtil.error(tag, StringDecoder._se_v1("").intern() + e.getMessage());
                    return false;
                } catch (Exception e) {
                    LogUtil.error(tag, StringDecoder._se_v1("").intern() + e.getMessage());
                    return false;
                }
            }
            return false;
        } else {
            // Reached when the configured domain is an http or https URL with no usable host,
            // because normalizeUrl then returns "".
            Log.e(tag, StringDecoder._se_v1("").intern());
            return false;
        }
    }
}
