/*
 * Computes the wait before the next reconnect attempt. It refreshes the shared
 * PushConfig.networkConnected flag and logs the gating flags. Only when network, connect and push
 * are all enabled, isInQuietHours is false and isExpired is true does it grow
 * PushConfig.reconnectDelay in steps, store it and return it; otherwise it returns 1200000 ms.
 */
package com.igexin.push.connect;

import apkmanager.stringen.v1.StringDecoder;

import com.igexin.log.Logger2;
import com.igexin.push.check.EnvironmentChecker;
import com.igexin.push.core.PushConfig;

public final class BackoffPolicy implements RetryPolicy {
  public static final String sessionTag = "";

  @Override
  public final long getRetryInterval() {
    long retry_interval = 1L;
    boolean flag = EnvironmentChecker.isInQuietHours(System.currentTimeMillis());
    boolean flag1 = EnvironmentChecker.isExpired();
    // Refreshed first so this decision and MessageFactory.create both see current connectivity.
    PushConfig.networkConnected = EnvironmentChecker.isNetworkConnected();
    boolean link_disabled = PushConfig.connectEnabled;
    boolean flag3 = PushConfig.pushEnabled;
    boolean network_connected = PushConfig.networkConnected;
    StringBuilder sb = new StringBuilder();
    sb.append(StringDecoder._se_v1("")
                    .intern())
        .append(PushConfig.connectEnabled)
        .append(StringDecoder._se_v1("")
                    .intern())
        .append(PushConfig.pushEnabled)
        .append(StringDecoder._se_v1("")
                    .intern())
        .append(flag)
        .append(StringDecoder._se_v1("")
                    .intern())
        .append(flag1)
        .append(StringDecoder._se_v1("")
                    .intern())
        .append(PushConfig.networkConnected);
    Logger2.log(sb.toString());

    if (PushConfig.networkConnected && PushConfig.connectEnabled && PushConfig.pushEnabled && !flag && flag1) {
      // grow the delay by a step that depends on its size, capped at 1200000 ms
      retry_interval = PushConfig.reconnectDelay;
      // A delay of zero or less restarts at 1 ms, and that value is stored; the next call then
      // gives 151.
      if ((long)retry_interval <= 0L) {
        retry_interval = 1L;
      } else {
        if ((long)retry_interval <= 300L) {
          retry_interval = (long)retry_interval + 150L;
        } else if ((long)retry_interval <= 10000L) {
          retry_interval = (long)retry_interval + 500L;
        } else if ((long)retry_interval <= 30000L) {
          retry_interval = (long)retry_interval + 1500L;
        } else
          retry_interval = (long)retry_interval + 120000L;
        // Example: 29000 becomes 30500 and the next call gives 150500; 1100000 becomes 1220000 and
        // is clamped to 1200000.
        if ((long)retry_interval > 1200000L)
          retry_interval = 1200000L;
      }
      PushConfig.reconnectDelay = retry_interval;
      retry_interval = (long)retry_interval;
      String retry_interval_str = String.valueOf(retry_interval);

      Logger2.log(StringDecoder._se_v1("")
                      .intern()
                      .concat(retry_interval_str));
    } else {
      // The stored delay is left unchanged here, so backoff resumes from it once all the
      // conditions hold again.
      retry_interval = 1200000L;

      String geted_tag = StringDecoder._se_v1("").intern();
      Object[] obj = new Object[0];

      Logger2.log(geted_tag, obj);
    }

    return (long)retry_interval;
  }
}
