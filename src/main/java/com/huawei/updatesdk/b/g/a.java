/*
 * Builds a text made of the app's package name, its version name and the device brand, and keeps
 * the result in a static field for later calls. A lookup failure is logged and gives null.
 */
package com.huawei.updatesdk.b.g;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Build;
import android.text.TextUtils;

import apkmanager.stringen.v1.StringDecoder;

public final class a
{
  private static String a_4;
  
  // Builds and caches a string made of package name, version name and device brand
  public static String a()
  {
    // A non-null cached value ends the call at once, so the package lookup runs at most until one
    // call succeeds.
    String cached = a_4;
    if (cached != null) {
      return cached;
    }
    Context context = com.huawei.updatesdk.framework.app.context.ApplicationWrapper.getInstance().getContext();
    try
    {
      String packageName = context.getPackageName();
      PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
      // When the package info is missing, only the package name goes before the separator and
      // brand.
      if (packageInfo != null) {
        packageName = packageName + packageInfo.versionName;
      }
      String brand = Build.BRAND;
      if (TextUtils.isEmpty(brand)) {
        brand = StringDecoder._se_v1("").intern();
      }
      // The cache is set only on this success path, so a call that fails leaves it null and the
      // next call tries again.
      return a_4 = packageName + StringDecoder._se_v1("").intern() + brand;
    }
    catch (Exception e)
    {
      String message = StringDecoder._se_v1("").intern() + e.toString();
      com.huawei.updatesdk.framework.base.log.common.impl.Logger2.logError(StringDecoder._se_v1("").intern(), message);
      return null;
    }
  }
}
