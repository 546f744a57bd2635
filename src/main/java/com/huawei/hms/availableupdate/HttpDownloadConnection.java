/*
 * Downloads a URL over HTTPS into a caller-supplied stream, optionally as a byte range. download
 * opens and configures the connection, then sends the request with a range header when the start
 * offset is positive. It copies the body only on the expected status (206 for a range, 200
 * otherwise) and returns the status code in every case. The volatile state field is shared with
 * cancel, which another thread can call to stop copyStream between buffer writes; close resets the
 * state and disconnects.
 */
package com.huawei.hms.availableupdate;

import android.content.Context;

import apkmanager.stringen.v1.StringDecoder;

import com.huawei.hms.support.log.HMSLog;
import com.huawei.hms.utils.IOUtils;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.security.KeyManagementException;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateException;

import javax.net.ssl.HttpsURLConnection;

import unnamed.CustomSslSocketFactory;

public class HttpDownloadConnection implements DownloadConnection {
  public HttpsURLConnection connection;
  /**
   * -1 means idle or closed, 0 means a connection is configured, and 1 means cancelled.
   */
  public volatile int state = -1;

  /**
   * Copies in 4096-byte chunks until end of stream. Cancellation is checked only after each write,
   * so up to one more chunk is written after cancel before a DownloadException is thrown.
   */
  public final void copyStream(InputStream inputStream, OutputStream outputStream) throws IOException, DownloadException {
    byte[] bArr = new byte[4096];
    int read;
    do {
      read = inputStream.read(bArr);
      if (-1 == read) {
        return;
      }
      outputStream.write(bArr, 0, read);
    } while (this.state != 1);
    throw new DownloadException(StringDecoder._se_v1("").intern());
  }

  public final void openConnection2(String str, Context context) throws IOException {
    if (this.state == 0) {
      HMSLog.e(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
    }
    URLConnection openConnection = new URL(str).openConnection();
    if (openConnection == null) {
      HMSLog.i(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
      return;
    }
    // Only HTTPS connections are kept; any other kind clears the connection, which download
    // reports by returning -1.
    if (openConnection instanceof HttpsURLConnection) {
      this.connection = (HttpsURLConnection) openConnection;
      try {
        CustomSslSocketFactory factory = CustomSslSocketFactory.getInstance(context);
        if (factory != null) {
          this.connection.setSSLSocketFactory(factory);
        }
        this.connection.setSSLSocketFactory(factory);
      } catch (KeyManagementException | NoSuchAlgorithmException | IOException | CertificateException | KeyStoreException | IllegalArgumentException | IllegalAccessException e) {
        // Every listed setup failure is logged and rethrown as a plain IOException, so callers
        // handle a single exception type.
        HMSLog.e(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern() + e.getMessage());
        throw new IOException(StringDecoder._se_v1("").intern());
      }
      // Connect and read each time out after 30 seconds, and redirects are followed automatically.
      this.connection.setConnectTimeout(30000);
      this.connection.setReadTimeout(30000);
      this.connection.setDoInput(true);
      this.connection.setDoOutput(true);
      this.connection.setUseCaches(false);
      this.connection.setInstanceFollowRedirects(true);
      // The configured state is set only after setup succeeds.
      this.state = 0;
    } else {
      HMSLog.i(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
      this.connection = null;
    }
  }

  @Override
  public void cancel() {
    this.state = 1;
  }

  @Override
  public int download(String str, OutputStream outputStream, int i, int i2, Context context) throws IOException, DownloadException {
    InputStream inputStream = null;
    try {
      openConnection2(str, context);
      if (this.connection == null) {
        HMSLog.i(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
        return -1;
      }
      this.connection.setRequestMethod(StringDecoder._se_v1("").intern());
      // A range header is added only for a positive start offset i; its value joins i and the end
      // i2 with constant pieces, e.g. 1024 and 2047.
      if (i > 0) {
        this.connection.addRequestProperty(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern() + i + StringDecoder._se_v1("").intern() + i2);
      }
      int responseCode = this.connection.getResponseCode();
      // For any other status, such as 404 or a 200 answer to a range request, the body is not read
      // and the code is returned for the caller to judge.
      if (i > 0 && responseCode == 206 || i <= 0 && responseCode == 200) {
        inputStream = this.connection.getInputStream();
        copyStream(new BufferedInputStream(inputStream, 4096), outputStream);
        outputStream.flush();
      }
      return responseCode;
    } finally {
      // The input stream is closed on every path, but the connection stays open until close is
      // called.
      IOUtils.closeQuietly(inputStream);
    }
  }

  @Override
  public void close() {
    // Resetting to -1 also clears an earlier cancellation before the next download.
    this.state = -1;
    HttpsURLConnection httpsURLConnection = this.connection;
    if (httpsURLConnection != null) {
      httpsURLConnection.disconnect();
    }
  }
}
