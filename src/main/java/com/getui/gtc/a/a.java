package com.getui.gtc.a;

import android.text.TextUtils;

import apkmanager.stringen.v1.StringDecoder;

import com.getui.gtc.base.util.ScheduleQueue;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 任务调度器
 */
public final class a {

  private static List<b> a = new ArrayList<>();
  private static AtomicBoolean b = new AtomicBoolean(false);

  static {
    a.add(new c());
    a.add(new d());
  }

  public static String a(String input) {
    if (TextUtils.isEmpty(input)) {
      return "";
    }
    String key = StringDecoder._se_v1("").intern();
    if (input.contains(key)) {
      input = input.replace(key, StringDecoder._se_v1("").intern());
    }
    return input;
  }

  public static void a() {
    if (b.getAndSet(true)) {
      return;
    }

    // 调度所有任务
    for (b task : a) {
      ScheduleQueue.getInstance().addSchedule(task, 10000L);
    }
  }
}
