/*
 * Maps files inside the app's cache directory to URIs and back. buildUri canonicalizes the file,
 * requires it to lie under the cache directory, and replaces that directory prefix with an encoded
 * constant segment. fromUri reverses this: it checks the first path segment against the same
 * constant and rejects any decoded path that resolves outside the cache directory after
 * canonicalization. The cache directory is resolved lazily from the context given to setContext
 * and then memoized.
 */
package com.huawei.hms.availableupdate;

import android.content.Context;
import android.net.Uri;

import apkmanager.stringen.v1.StringDecoder;

import com.huawei.hms.utils.Checker;

import java.io.File;
import java.io.IOException;

public class CacheFileProvider {
  public Context context;
  public String cacheDir;

  public final String encodeCachePath(String str) {
    String cacheDir2 = getCacheDir();
    if (cacheDir2 == null) {
      return null;
    }
    if (!str.startsWith(cacheDir2)) {
      return null;
    }
    // Skips the directory plus one more character unless the directory already ends with the
    // checked suffix; e.g. an 8-character directory without it makes the relative part start at
    // index 9.
    int length = cacheDir2.endsWith(StringDecoder._se_v1("").intern()) ? cacheDir2.length() : cacheDir2.length() + 1;
    return Uri.encode(StringDecoder._se_v1("").intern()) + "" + str.substring(length);
  }

  public final String decodeCachePath(String str) {
    String cacheDir2 = getCacheDir();
    if (cacheDir2 == null) {
      return null;
    }
    // The encoded path is expected to look like "/segment/rest": the search starts at index 1 to
    // pass the leading slash, and with no second slash the result is null.
    int indexOf = str.indexOf('/', 1);
    if (indexOf < 0) {
      return null;
    }
    if (!StringDecoder._se_v1("").intern().equals(Uri.decode(str.substring(1, indexOf)))) {
      return null;
    }
    // Canonicalizing before the prefix check collapses ".." segments, so a decoded path such as
    // "a/../../x" that resolves above the cache directory is rejected.
    String canonicalPath = canonicalPath(new File(cacheDir2, Uri.decode(str.substring(indexOf + 1))));
    if (canonicalPath == null) {
      return null;
    }
    if (!canonicalPath.startsWith(cacheDir2)) {
      return null;
    }
    return canonicalPath;
  }

  public static File canonicalFile(File file) {
    if (file == null) {
      return null;
    }
    try {
      return file.getCanonicalFile();
    } catch (IOException unused) {
      return null;
    }
  }

  public static String canonicalPath(File file) {
    if (file == null) {
      return null;
    }
    try {
      return file.getCanonicalPath();
    } catch (IOException unused) {
      return null;
    }
  }

  public Uri buildUri(File file, String str) {
    String canonicalPath = canonicalPath(file);
    if (canonicalPath == null) {
      return null;
    }
    String encodeCachePath = encodeCachePath(canonicalPath);
    if (encodeCachePath == null) {
      return null;
    }
    return new Uri.Builder().scheme(StringDecoder._se_v1("").intern()).authority(str).encodedPath(encodeCachePath).build();
  }

  public File fromUri(Uri uri) {
    String encodedPath = uri.getEncodedPath();
    if (encodedPath == null) {
      return null;
    }
    String decodeCachePath = decodeCachePath(encodedPath);
    if (decodeCachePath == null) {
      return null;
    }
    return canonicalFile(new File(decodeCachePath));
  }

  public File resolveCacheFile(String str) {
    String cacheDir2 = getCacheDir();
    if (cacheDir2 == null) {
      return null;
    }
    return canonicalFile(new File(cacheDir2, str));
  }

  public final String getCacheDir() {
    Context context2 = Checker.assertNonNull(this.context, StringDecoder._se_v1("").intern());
    // The lock ensures only one thread stores the resolved directory. The external cache directory
    // is preferred, with the internal files directory as the fallback. If canonicalization fails,
    // cacheDir stays null and resolution is retried on the next call.
    synchronized (this) {
      if (this.cacheDir == null) {
        if (context2.getExternalCacheDir() != null) {
          this.cacheDir = canonicalPath(context2.getExternalCacheDir());
        } else {
          this.cacheDir = canonicalPath(context2.getFilesDir());
        }
      }
      return this.cacheDir;
    }
  }

  /**
   * Only the first context is kept; later calls are ignored.
   */
  public void setContext(Context context2) {
    if (this.context == null) {
      Checker.checkNonNull(context2, StringDecoder._se_v1("").intern());
      this.context = context2;
    }
  }
}
