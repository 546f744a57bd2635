/*
 * Checks whether a looked-up setting equals a fixed string, keeping the last value read in a
 * static field so an earlier match short-circuits later calls.
 */
package com.huawei.updatesdk.security.check;

import android.text.TextUtils;

import apkmanager.stringen.v1.StringDecoder;

import com.huawei.updatesdk.log.UpdateLog;

public class ValueVerifier
{
  private static String lastValue = "";

  public static boolean verify()
  {
    String str1 = lastValue;
    String str2 = StringDecoder.decode("").intern();
    if (str2.equals(str1))
      return true;
    // Re-read on every call until it matches, and logged before the comparison.
    lastValue = StringHelper.get(StringDecoder.decode("").intern(), "");
    String str3 = StringDecoder.decode("").intern() + lastValue;
    UpdateLog.logInfo(StringDecoder.decode("").intern(), str3);
    if (TextUtils.isEmpty(lastValue))
      return false;
    return str2.equals(lastValue);
  }
}
