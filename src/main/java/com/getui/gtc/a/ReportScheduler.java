/*
 * Holds the two report tasks, made in the static block, and hands each to ScheduleQueue with 10000
 * ms; clean is the field filter the tasks share.
 */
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
public final class ReportScheduler {

  private static List<ReportTask> tasks = new ArrayList<>();
  private static AtomicBoolean started = new AtomicBoolean(false);

  static {
    tasks.add(new TimeRecordTask());
    tasks.add(new AppInfoTask());
  }

  public static String clean(String input) {
    // Null or empty becomes an empty string, so a missing field still takes its place between
    // separators.
    if (TextUtils.isEmpty(input)) {
      return "";
    }
    String key = StringDecoder._se_v1("").intern();
    if (input.contains(key)) {
      input = input.replace(key, StringDecoder._se_v1("").intern());
    }
    return input;
  }

  public static void start() {
    // Only the first call schedules the tasks, even across threads.
    if (started.getAndSet(true)) {
      return;
    }

    // 调度所有任务
    for (ReportTask task : tasks) {
      ScheduleQueue.getInstance().addSchedule(task, 10000L);
    }
  }
}
