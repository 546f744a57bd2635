/*
 * Keeps a growing log of time records in the ReportStore and uploads the whole log at most once
 * per interval. Each run may take new settings from the space config, empties a log that is too
 * old or too long, appends one record (time, client id, app id and the zone's offset from UTC in
 * hours), then, once the interval has passed, uploads the log and empties it.
 */
package com.getui.gtc.a;

import android.text.TextUtils;

import apkmanager.stringen.v1.StringDecoder;

import com.getui.gtc.e.ReportStore;
import com.getui.gtc.e.c.ReportStoreHolder;
import com.getui.gtc.f.SpaceConfig;
import com.getui.gtc.log.GtcLogUtil;
import com.getui.gtc.net.EventReporter;

import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

public final class TimeRecordTask implements ReportTask {

  private String report;
  private boolean enabled = true;
  /**
   * The config value, in seconds, replaces this and stays in force across runs.
   */
  private long interval = 10000L;  // 间隔毫秒数

  @Override
  public final void run() {

    String intervalKey = StringDecoder._se_v1("").intern();
    String enabledKey = StringDecoder._se_v1("").intern();

    Map<String, String> eventConfig = SpaceConfig.of(null);
    if (eventConfig != null && eventConfig.size() > 0) {
      try {
        if (eventConfig.containsKey(enabledKey)) {
          enabled = Boolean.parseBoolean(eventConfig.get(enabledKey));
        }
      } catch (Exception e) {
        GtcLogUtil.error(e);
      }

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

    String cache = ReportStoreHolder.getInstance().store.records;
    String separator = StringDecoder._se_v1("").intern();
    String pattern = StringDecoder._se_v1("").intern();
    long cacheFirstDate;    // 本地第一条数据的上传时间
    // split takes the separator as a regular expression; the first record's time field, parsed
    // with the same pattern it was written with, dates the log. Example: a first record eight days
    // old, or 301 records, empties it.
    if (!TextUtils.isEmpty(cache)) {
      try {
        // 缓存的日志按分隔符拆分
        String[] stock = cache.split(separator);
        // 获得缓存的第一条上传数据
        String first = stock[0].split(StringDecoder._se_v1("").intern())[0];
        SimpleDateFormat formatter = new SimpleDateFormat(pattern, Locale.CHINA);
        Date date = formatter.parse(first);  // 本地缓存的第一条数据的时间
        cacheFirstDate = date.getTime();
        // 如果缓存大于七天或者超过 300 条，清空缓存
        if (System.currentTimeMillis() - cacheFirstDate > 604800000L
            || stock.length > 300) {
          ReportStoreHolder.getInstance().store.setRecords("");
          GtcLogUtil.debug(StringDecoder._se_v1("").intern());
        }
      } catch (Exception e) {
        // A parse failure only logs; the log is kept and the new record is still added.
        GtcLogUtil.warn(StringDecoder._se_v1("").intern() + e.toString());
      }
    }

    StringBuilder sb = new StringBuilder();
    SimpleDateFormat formatter = new SimpleDateFormat(pattern, Locale.CHINA);
    String fieldSeparator = StringDecoder._se_v1("").intern();

    sb.append(ReportScheduler.clean(formatter.format(new Date()))).append(fieldSeparator) // 时间
        .append(ReportScheduler.clean(com.getui.gtc.constants.BuildConstants.clientId)).append(fieldSeparator)
        .append(ReportScheduler.clean(com.getui.gtc.constants.BuildConstants.appId))
        .append(StringDecoder._se_v1("").intern());

    // Resets the default zone held by TimeZone, so Calendar.getInstance below looks it up again.
    TimeZone.setDefault(null);
    // 当前时区相对 UTC 的小时数（含夏令时）
    Calendar calendar = Calendar.getInstance();
    // Offsets are in ms, 3.6E06 per hour: UTC+5:30 gives 19800000 / 3600000 = 5.5, formatted "5.5"
    // with at most two decimals in the default locale.
    double zoneOffsetHours = (calendar.get(Calendar.ZONE_OFFSET) + calendar.get(Calendar.DST_OFFSET)) / 3.6E06;
    NumberFormat numberFormat = NumberFormat.getNumberInstance();
    numberFormat.setMaximumFractionDigits(2);
    sb.append(ReportScheduler.clean(numberFormat.format(zoneOffsetHours)));

    // 追加到本地缓存
    String record = sb.toString();
    ReportStore store = ReportStoreHolder.getInstance().store;
    if (!TextUtils.isEmpty(record)) {
      // The new record is joined after the existing log; memory changes only if saving under key 7
      // works.
      if (!TextUtils.isEmpty(store.records)) {
        record = store.records + separator + record;
      }
      if (store.save(7, record)) {
        store.records = record;
      }
    }
    // The report is the whole log, not only this run's record.
    this.report = ReportStoreHolder.getInstance().store.records;
    try {
      long currTimestamp = System.currentTimeMillis();
      long lastTimestamp = ReportStoreHolder.getInstance().store.recordsUploadedAt;
      if (currTimestamp - lastTimestamp < interval) {
        return; // 两次上传时间间隔小于.. 不上传
      }

      // 上传缓存数据
      EventReporter.uploadLog(this.report, 301);
      // 更新上传时间，清空缓存数据
      ReportStore config = ReportStoreHolder.getInstance().store;
      boolean saved = config.save(6, currTimestamp);
      if (saved) {
        config.recordsUploadedAt = currTimestamp;
      }
      // The log is emptied after an upload even if saving the time failed; an exception thrown
      // earlier in this block keeps it for the next run.
      ReportStoreHolder.getInstance().store.setRecords("");
    } catch (Exception e) {
      GtcLogUtil.error(StringDecoder._se_v1("").intern() + e.toString());
    }
  }
}
