/*
 * Computes a mode flag from two looked-up settings compared with fixed strings, and caches it in a
 * static field so later calls skip the lookups.
 */
package com.huawei.updatesdk.security.check;

import apkmanager.stringen.v1.StringDecoder;

public class EnvironmentCheck
{
  /**
   * -1 means not yet computed; nothing synchronizes this, so concurrent first calls may each
   * compute it.
   */
  private static int cachedMode = -1;

  // Evaluated once: 0 when both looked-up values match, 1 otherwise.
  public static int detectMode()
  {
    int i = 1;
    String str2;
    if (cachedMode == -1)
    {
      String str1 = StringHelper.get(StringDecoder.decode("").intern(), "");
      if (StringDecoder.decode("").intern().equals(str1))
      {
        str2 = StringHelper.get(StringDecoder.decode("").intern(), "");
        if (!(StringDecoder.decode("").intern().equals(str2)))
          i = 1;
        else
          i = 0;
      }
      cachedMode = i;
    }
    return cachedMode;
  }
}
