/*
 * Turns resource names into resource ids in the app's own package, with one public method for each
 * resource type. The Resources object and the package name come from the first context passed in
 * and are reused for every later call. d() turns the id into string text.
 */
package com.huawei.updatesdk.b.h;

import android.content.Context;
import android.content.res.Resources;

import apkmanager.stringen.v1.StringDecoder;

public final class c
{
  private static String a_4;
  private static Resources b;
  
  public static int a(Context context, String name)
  {
    return a(context, name, StringDecoder._se_v1("").intern());
  }
  
  private static int a(Context context, String name, String type)
  {
    if (b == null) {
      b = context.getResources();
    }
    // getIdentifier gives 0 when no resource of that name and type exists.
    return b.getIdentifier(name, type, a(context));
  }
  
  private static String a(Context context)
  {
    if (a_4 == null) {
      a_4 = context.getPackageName();
    }
    return a_4;
  }
  
  public static int b(Context context, String name)
  {
    return a(context, name, StringDecoder._se_v1("").intern());
  }
  
  public static int c(Context context, String name)
  {
    return a(context, name, StringDecoder._se_v1("").intern());
  }
  
  public static String d(Context context, String name)
  {
    try
    {
      // An id of 0 from a missing name makes getString throw. The exception is caught below, so
      // callers get an empty string instead.
      return context.getResources().getString(a(context, name, StringDecoder._se_v1("").intern()));
    }
    catch (Resources.NotFoundException e)
    {
      String message = StringDecoder._se_v1("").intern() + name;
      com.huawei.updatesdk.framework.base.log.common.impl.Logger2.logMessage(StringDecoder._se_v1("").intern(), message);
      return "";
    }
  }
}
