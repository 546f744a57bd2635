/*
 * Number helpers for download progress: a bounded percentage, percent text, megabyte size text and
 * an empty-list check.
 */
package com.huawei.updatesdk.b.h;

import android.content.Context;

import apkmanager.stringen.v1.StringDecoder;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.List;

public class d
{
  public static int a(long done, long total)
  {
    // A zero or negative total gives 0, which also keeps the division below from dividing by zero.
    if (total <= 0L) {
      return 0;
    }
    // For example, 1 of 3 gives 33.3, which rounds to 33. A done count above the total is capped
    // at 100.
    return Math.min((int)Math.round((double)done / total * 100.0D), 100);
  }
  
  public static String a(int percent)
  {
    NumberFormat percentInstance = NumberFormat.getPercentInstance();
    percentInstance.setMinimumFractionDigits(0);
    // The formatter expects a fraction, so 45 becomes 0.45 and is shown in the default locale's
    // percent style.
    return percentInstance.format(percent / 100.0D);
  }
  
  // Formats a byte count in megabytes; the pattern depends on the size
  public static String a(Context context, long size)
  {
    String resourceName = StringDecoder._se_v1("").intern();
    if (size == 0L) {
      return context.getString(c.c(context, resourceName), StringDecoder._se_v1("").intern());
    }
    DecimalFormat format = null;
    // 104857 and 10485 bytes are about 0.1 MB and 0.01 MB, which is where the format pattern
    // changes. Smaller non-zero sizes skip formatting and use a fixed argument.
    if (size > 104857L) {
      format = new DecimalFormat(StringDecoder._se_v1("").intern());
    } else if (size > 10485L) {
      format = new DecimalFormat(StringDecoder._se_v1("").intern());
    }
    // Divides by 1,048,576 bytes per MB, so 2097152 bytes becomes 2.0 before formatting.
    return format != null ? context.getString(c.c(context, resourceName), format.format(size / 1.048576E06))
        : context.getString(c.c(context, resourceName), StringDecoder._se_v1("").intern());
  }
  
  public static boolean a(List list)
  {
    // Null counts as empty.
    return (list == null) || (list.size() <= 0);
  }
}
