/*
 * Builds a one-line app-info report and uploads it at most once per interval. run lets the space
 * config switch the task off or change the interval, then joins the time, client id, app id,
 * package name, version name and code, and the SDK list from collectSdkInfo. The time of the last
 * upload lives in the ReportStore from ReportStoreHolder: run checks it before uploading and saves
 * the new time after.
 */
package com.getui.gtc.a;

import android.content.Context;
import android.content.pm.PackageInfo;

import apkmanager.stringen.v1.StringDecoder;

import com.getui.gtc.base.GtcProvider;
import com.getui.gtc.e.ReportStore;
import com.getui.gtc.e.c.ReportStoreHolder;
import com.getui.gtc.f.SpaceConfig;
import com.getui.gtc.log.GtcLogUtil;
import com.getui.gtc.net.EventReporter;
import com.igexin.sdk.PushManager;

import java.lang.reflect.Method;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Map;

public final class AppInfoTask implements ReportTask {

  private String report;
  /**
   * Kept across runs: once a config sets it false, the task stays off until a later config sets it
   * true.
   */
  private boolean enabled = true;
  /**
   * Milliseconds, 12 hours by default; the config gives seconds, so "3600" makes it 3600000.
   */
  private long interval = 43200000L;

  @Override
  public final void run() {
    String intervalKey = StringDecoder._se_v1("").intern();
    String appVersionCode = "";
    String enabledKey = StringDecoder._se_v1("").intern();

    Map<String, String> eventConfig = SpaceConfig.of(null);
    if (eventConfig != null && eventConfig.size() > 0) {
      try {
        if (eventConfig.containsKey(enabledKey)) {
          // parseBoolean is true only for "true" in any case; a value such as "1" or "yes" turns
          // the task off.
          enabled = Boolean.parseBoolean(eventConfig.get(enabledKey));
        }
      } catch (Exception e) {
        GtcLogUtil.error(e);
      }

      // Separate try block, so a value that isn't a number is logged and the old interval kept,
      // while the flag read above stands.
      try {
        if (eventConfig.containsKey(intervalKey)) {
          String value = eventConfig.get(intervalKey);
          interval = Long.parseLong(value) * 1000;
        }
      } catch (Exception e) {
        GtcLogUtil.error(e);
      }
    }

    if (!enabled) {
      GtcLogUtil.warn(StringDecoder._se_v1("").intern());
      return;
    }

    SimpleDateFormat formatter = new SimpleDateFormat(StringDecoder._se_v1("").intern(), Locale.CHINA);

    String appName = GtcProvider.context().getPackageName();
    String appVersion = "";
    // If the lookup fails, version name and code stay empty and the report is still built.
    try {
      PackageInfo pi = GtcProvider.context().getPackageManager().getPackageInfo(appName, 0);
      appVersion = pi.versionName;
      appVersionCode = String.valueOf(pi.versionCode);
    } catch (Throwable throwable) {
      GtcLogUtil.error(throwable);
    }

    // Every field goes through clean, which turns null or empty into an empty string.
    String time = ReportScheduler.clean(formatter.format(new Date()));
    String separator = StringDecoder._se_v1("").intern();
    StringBuilder sb = new StringBuilder();
    sb.append(time).append(separator) // 时间
        .append(ReportScheduler.clean(com.getui.gtc.constants.BuildConstants.clientId)).append(separator)
        .append(ReportScheduler.clean(com.getui.gtc.constants.BuildConstants.appId)).append(separator)
        .append(ReportScheduler.clean(GtcProvider.context().getPackageName())).append(separator) // 应用包名
        .append(ReportScheduler.clean(appVersion)).append(separator)  // app 版本
        .append(ReportScheduler.clean(appVersionCode)).append(StringDecoder._se_v1("").intern())   // 版本号
        .append(ReportScheduler.clean(collectSdkInfo()));

    this.report = sb.toString();

    try {
      long currTimestamp = System.currentTimeMillis();
      long lastTimestamp = ReportStoreHolder.getInstance().store.appInfoUploadedAt;
      // A run inside the interval builds the report but sends nothing: with 12 hours, a last
      // upload at 10:00 blocks a run at 20:00 and allows one at 22:00.
      if (currTimestamp - lastTimestamp < interval) {
        return; // 上供时间间隔小于 .. 不上传
      }

      // 上传应用信息
      EventReporter.uploadLog(this.report, 302);
      // 更新上传时间
      ReportStore config = ReportStoreHolder.getInstance().store;
      // The in-memory time moves only if saving it under key 15 works; otherwise the old time
      // stays and a later run uploads again.
      boolean saved = config.save(15, currTimestamp);
      if (saved) {
        config.appInfoUploadedAt = currTimestamp;
      }
    } catch (Exception e) {
      GtcLogUtil.error(StringDecoder._se_v1("").intern() + e.toString());
    }
  }

  /**
   * A decoded prefix and separator, then one entry per working probe, each followed by the
   * separator. Each probe catches Throwable on its own, so a missing class or method drops only
   * that entry.
   */
  private static String collectSdkInfo() {
    String m = StringDecoder._se_v1("").intern();
    String n = StringDecoder._se_v1("").intern();
    StringBuilder sb = new StringBuilder();
    sb.append(StringDecoder._se_v1("").intern());
    String separator = StringDecoder._se_v1("").intern();
    sb.append(separator);
    try {
      int ignored = PushManager.a_4;
      // Static n yields the instance; its method m, given the context, yields the value.
      Method method = PushManager.class.getDeclaredMethod(n);
      method.setAccessible(true);
      Object invoke = method.invoke(null);

      method = PushManager.class.getDeclaredMethod(m, Context.class);
      method.setAccessible(true);
      String value = (String) method.invoke(invoke, GtcProvider.context());

      // String.valueOf makes a null result the text "null".
      sb.append(StringDecoder._se_v1("").intern().concat(String.valueOf(value)));
      sb.append(separator);
    } catch (Throwable throwable) {
      // do nothing
    }

    try {
      // Same two steps on a class found by name: static n for the instance, then a no-argument
      // method.
      Class<?> clazz = Class.forName(StringDecoder._se_v1("").intern());
      Method aM = clazz.getDeclaredMethod(n);
      aM.setAccessible(true);
      Object instance = aM.invoke(null);

      aM = clazz.getDeclaredMethod(StringDecoder._se_v1("").intern());
      aM.setAccessible(true);
      String value = (String) aM.invoke(instance);
      sb.append(value);
      sb.append(separator);
    } catch (Throwable throwable) {
    }

    try {
      Class<?> clazz = Class.forName(StringDecoder._se_v1("").intern());
      Method aM = clazz.getDeclaredMethod(n);
      aM.setAccessible(true);
      Object instance = aM.invoke(null);

      aM = clazz.getDeclaredMethod(m);
      aM.setAccessible(true);
      String value = (String) aM.invoke(instance);
      sb.append(value);
      sb.append(separator);
    } catch (Throwable throwable) {
    }

    try {
      Class<?> clazz = Class.forName(StringDecoder._se_v1("").intern());
      Method aM = clazz.getDeclaredMethod(n);
      aM.setAccessible(true);
      Object instance = aM.invoke(null);

      aM = clazz.getDeclaredMethod(m);
      aM.setAccessible(true);
      String value = (String) aM.invoke(instance);
      sb.append(value);
      sb.append(separator);
    } catch (Throwable throwable) {
      // do nothing
    }

    try {
      Class<?> clazz = Class.forName(StringDecoder._se_v1("").intern());
      Method aM = clazz.getDeclaredMethod(n);
      aM.setAccessible(true);
      Object instance = aM.invoke(null);

      aM = clazz.getDeclaredMethod(m);
      aM.setAccessible(true);
      String value = (String) aM.invoke(instance);
      sb.append(value);
      sb.append(separator);
    } catch (Throwable throwable) {
      // do nothing
    }

    try {
      Class<?> clazz = Class.forName(StringDecoder._se_v1("").intern());
      Method aM = clazz.getDeclaredMethod(n);
      aM.setAccessible(true);
      Object instance = aM.invoke(null);

      aM = clazz.getDeclaredMethod(m);
      aM.setAccessible(true);
      String value = (String) aM.invoke(instance);
      sb.append(value);
      sb.append(separator);
    } catch (Throwable throwable) {
      // do nothing
    }

    try {
      Class<?> asClass = Class.forName(StringDecoder._se_v1("").intern());
      Method aM = asClass.getDeclaredMethod(m);
      aM.setAccessible(true);
      // Here m is static and called directly, with no instance step.
      String value = (String) aM.invoke(null);
      sb.append(value);
      sb.append(separator);
    } catch (Throwable throwable) {
      // do nothing
    }

    String content = sb.toString();
    // Cuts one character off a text ending in the separator left by the last working probe.
    if (content.endsWith(separator)) {
      content = content.substring(0, content.length() - 1);
    }
    return content;
  }

}
