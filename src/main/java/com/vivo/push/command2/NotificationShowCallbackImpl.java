/*
 * Reports the outcome of showing a notification for the NotificationShowTask it wraps, taking the
 * command timestamp from the task's message and the app id from the owner handler's context.
 */
package com.vivo.push.command2;

import android.text.TextUtils;

import apkmanager.stringen.v1.StringDecoder;

import com.vivo.push.PushCenter;
import com.vivo.push.util.LogUtil;
import com.vivo.push.util.PackageUtil;
import com.vivo.push.util.StatsReporter;

import java.util.HashMap;

/**
 * 代表远程推送任务的回调
 */
final class NotificationShowCallbackImpl implements NotificationMessageCommand.ShowCallback {
  public final NotificationShowTask task;

  public NotificationShowCallbackImpl(NotificationShowTask paramNotificationShowTask) {
    this.task = paramNotificationShowTask;
  }

  @Override
  public final void onSuccess() {
    long l = PushCenter.getInstance().getVersion();
    // Stats are sent only when PushCenter.getVersion() is at least 1400 or exactly 1340; for
    // example 1399 or 1341 falls through to an error log that prints the value.
    if ((l >= 1400L) || (l == 1340L)) {
      HashMap<String, String> map = new HashMap();
      String str1 = StringDecoder.decode("").intern();
      String str2 = StringDecoder.decode("").intern();
      // str2 is stored under three keys, so those entries share one value.
      map.put(str1, str2);
      //保存命令的时间戳
      map.put(StringDecoder.decode("").intern(), String.valueOf(this.task.message.getTimestamp()));
      //保存消息的appId
      String str = PackageUtil.getAppId(this.task.owner.context, this.task.owner.context.getPackageName());
      if (!TextUtils.isEmpty(str)) {
        map.put(StringDecoder.decode("").intern(), str);
      }
      map.put(StringDecoder.decode("").intern(), str2);
      map.put(StringDecoder.decode("").intern(), str2);
      StatsReporter.report(6L, map);
      return;
    }
    LogUtil.error(StringDecoder.decode("").intern(), StringDecoder.decode("").intern() + String.valueOf(l));
  }


  @Override
  public final void onFailure() {
    HashMap<String, String> map = new HashMap<>();
    //格式化命令返回的时间戳
    map.put(StringDecoder.decode("").intern(), String.valueOf(this.task.message.getTimestamp()));
    //保存消息的的appId
    String str1 = PackageUtil.getAppId(this.task.owner.context, this.task.owner.context.getPackageName());
    // As on success, the app id entry is added only when non-empty.
    if (!TextUtils.isEmpty(str1)) {
      map.put(StringDecoder.decode("").intern(), str1);

    }
    // Failure is reported as code 2122 whatever the version value, unlike the gated success path.
    StatsReporter.report(2122L, map);
  }
}
