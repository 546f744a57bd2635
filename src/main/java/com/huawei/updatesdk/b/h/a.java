/*
 * Works out one integer code when the class loads and shares it through a single instance. The
 * constructor first takes a direct integer from StringHelper. If that is 0, it reads a text value
 * from StringHelper, keeps the part after the separator and maps that name back to its code
 * through the static table. The result is logged and read through a().
 */
package com.huawei.updatesdk.b.h;

import android.text.TextUtils;

import apkmanager.stringen.v1.StringDecoder;

import java.util.HashMap;
import java.util.Map;

public final class a
{
  private static final Map<Integer, String> b = new HashMap<>();
  /**
   * 0 means no code was found by either lookup.
   */
  private int a_4 = 0;
  
  static
  {
    b.put(Integer.valueOf(1), StringDecoder._se_v1("").intern());
    b.put(Integer.valueOf(2), StringDecoder._se_v1("").intern());
    b.put(Integer.valueOf(3), StringDecoder._se_v1("").intern());
    // 4 and 5 share the same name
    String sharedName = StringDecoder._se_v1("").intern();
    b.put(Integer.valueOf(4), sharedName);
    b.put(Integer.valueOf(5), sharedName);
    b.put(Integer.valueOf(6), StringDecoder._se_v1("").intern());
    b.put(Integer.valueOf(7), StringDecoder._se_v1("").intern());
    b.put(Integer.valueOf(8), StringDecoder._se_v1("").intern());
    b.put(Integer.valueOf(8), StringDecoder._se_v1("").intern());
    b.put(Integer.valueOf(9), StringDecoder._se_v1("").intern());
    b.put(Integer.valueOf(10), StringDecoder._se_v1("").intern());
    b.put(Integer.valueOf(11), StringDecoder._se_v1("").intern());
    b.put(Integer.valueOf(12), StringDecoder._se_v1("").intern());
  }
  
  // Created after the map is filled, since the constructor looks names up in it
  private static a c_3 = new a();
  
  /**
   * The text lookup runs only when the integer lookup gives 0.
   */
  private a()
  {
    this.a_4 = c();
    if (this.a_4 == 0) {
      this.a_4 = b();
    }
    String message = StringDecoder._se_v1("").intern() + this.a_4;
    com.huawei.updatesdk.framework.base.log.common.impl.Logger2.logMessage(StringDecoder._se_v1("").intern(), message);
  }
  
  // Returns the second part of a two-part value, or an empty string
  private String a(String value)
  {
    if (!TextUtils.isEmpty(value))
    {
      String[] parts = value.split(StringDecoder._se_v1("").intern());
      // A value with no separator, or with more than one, gives the empty string.
      if (parts.length == 2) {
        return parts[1];
      }
    }
    return "";
  }
  
  private int b()
  {
    String name = a(com.huawei.updatesdk.security.check.StringHelper.get(StringDecoder._se_v1("").intern(), ""));
    if (!TextUtils.isEmpty(name))
    {
      // Reverse search over the table. A name held by several keys gives whichever key the map
      // iterates first.
      for (Map.Entry<Integer, String> entry : b.entrySet())
      {
        if (name.equals(entry.getValue())) {
          return entry.getKey().intValue();
        }
      }
    }
    // Also the result for an empty name or a name that is not in the table.
    return 0;
  }
  
  private int c()
  {
    // 0 is passed as the second argument, and a result of 0 sends the constructor to b().
    return com.huawei.updatesdk.security.check.StringHelper.get(StringDecoder._se_v1("").intern(), 0);
  }
  
  /**
   * Returns the instance built when the class loaded, so the code never changes after that.
   */
  public static a d()
  {
    return c_3;
  }
  
  public int a()
  {
    return this.a_4;
  }
}
