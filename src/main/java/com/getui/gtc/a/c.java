package com.getui.gtc.a;

import android.text.TextUtils;

import apkmanager.stringen.v1.StringDecoder;

import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.Map;

public final class c implements b {

  private String a_4;
  private boolean b_3 = true;
  private long c_3 = 10000L;  // 间隔毫秒数

  @Override
  public final void run() {

    String intervalKey = StringDecoder._se_v1("").intern();
    String enabledKey = StringDecoder._se_v1("").intern();

    Map<String, String> eventConfig = com.getui.gtc.f.b.a(null);
    if (eventConfig != null && eventConfig.size() > 0) {
      try {
        if (eventConfig.containsKey(enabledKey)) {
          b_3 = Boolean.parseBoolean(eventConfig.get(enabledKey));
        }
      } catch (Exception e) {
        com.getui.gtc.i.c.a.a(e);
      }

      try {
        if (eventConfig.containsKey(intervalKey)) {
          String value = eventConfig.get(intervalKey);
          c_3 = Long.parseLong(value) * 1000;
        }
      } catch (Exception e) {
        com.getui.gtc.i.c.a.a(e);
      }
    }

    if (!b_3) {
      com.getui.gtc.i.c.a.b(StringDecoder._se_v1("").intern());
      return;
    }

    String cache = com.getui.gtc.e.c.a.a().a_4.a_4;
    String separator = StringDecoder._se_v1("").intern();
    String pattern = StringDecoder._se_v1("").intern();
    long cacheFirstDate;    // 本地第一条数据的上传时间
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
          com.getui.gtc.e.c.a.a().a_4.d("");
          com.getui.gtc.i.c.a.a(StringDecoder._se_v1("").intern());
        }
      } catch (Exception e) {
        com.getui.gtc.i.c.a.b(StringDecoder._se_v1("").intern() + e.toString());
      }
    }

    StringBuilder sb = new StringBuilder();
    SimpleDateFormat formatter = new SimpleDateFormat(pattern, Locale.CHINA);
    String fieldSeparator = StringDecoder._se_v1("").intern();

    sb.append(a.a(formatter.format(new Date()))).append(fieldSeparator) // 时间
        .append(a.a(com.getui.gtc.constants.BuildConstants.clientId)).append(fieldSeparator)
        .append(a.a(com.getui.gtc.constants.BuildConstants.appId))
        .append(StringDecoder._se_v1("").intern());

    com.getui.gtc.i.d.a.a_2.a();
    // 当前时区相对 UTC 的小时数（含夏令时）
    Calendar calendar = Calendar.getInstance();
    double zoneOffsetHours = (calendar.get(Calendar.ZONE_OFFSET) + calendar.get(Calendar.DST_OFFSET)) / 3.6E06;
    NumberFormat numberFormat = NumberFormat.getNumberInstance();
    numberFormat.setMaximumFractionDigits(2);
    sb.append(a.a(numberFormat.format(zoneOffsetHours)));

    // 追加到本地缓存
    String record = sb.toString();
    com.getui.gtc.e.d store = com.getui.gtc.e.c.a.a().a_4;
    if (!TextUtils.isEmpty(record)) {
      if (!TextUtils.isEmpty(store.a_4)) {
        record = store.a_4 + separator + record;
      }
      if (store.a(7, record)) {
        store.a_4 = record;
      }
    }
    this.a_4 = com.getui.gtc.e.c.a.a().a_4.a_4;
    try {
      long currTimestamp = System.currentTimeMillis();
      long lastTimestamp = com.getui.gtc.e.c.a.a().a_4.b;
      if (currTimestamp - lastTimestamp < c_3) {
        return; // 两次上传时间间隔小于.. 不上传
      }

      // 上传缓存数据
      com.getui.gtc.h.a.a(this.a_4, 301);
      // 更新上传时间，清空缓存数据
      com.getui.gtc.e.d config = com.getui.gtc.e.c.a.a().a_4;
      boolean saved = config.a(6, currTimestamp);
      if (saved) {
        config.b = currTimestamp;
      }
      com.getui.gtc.e.c.a.a().a_4.d("");
    } catch (Exception e) {
      com.getui.gtc.i.c.a.c(StringDecoder._se_v1("").intern() + e.toString());
    }
  }
}
