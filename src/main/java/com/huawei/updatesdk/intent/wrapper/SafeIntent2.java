/*
 * Wraps a possibly null Intent so callers can read its action and extras without null checks. Each
 * reader first checks hasIntent, and with no intent returns the caller's default, an empty string,
 * or null for getExtras. The typed extra readers also catch any exception from the Intent, log it,
 * and fall back to that same default.
 */
package com.huawei.updatesdk.intent.wrapper;

import android.content.Intent;
import android.os.Bundle;

import apkmanager.stringen.v1.StringDecoder;

import com.huawei.updatesdk.log.UpdateLog;

public final class SafeIntent2
{
  private Intent intent;

  private SafeIntent2(Intent paramIntent)
  {
    this.intent = paramIntent;
  }

  public static SafeIntent2 wrap(Intent paramIntent)
  {
    return new SafeIntent2(paramIntent);
  }

  public int getIntExtra(String paramString, int paramInt)
  {
    if (hasIntent()) {
      try
      {
        int i = this.intent.getIntExtra(paramString, paramInt);
        return i;
      }
      catch (Exception localException)
      {
        UpdateLog.logError(StringDecoder.decode("").intern(), StringDecoder.decode("").intern());
      }
    }
    return paramInt;
  }

  public String getAction()
  {
    boolean blnT = hasIntent();
    // An empty string is returned both when there is no intent and when the intent has no action,
    // so this never returns null.
    String str = "";
    if (blnT)
    {
      str = this.intent.getAction();
      if (str == null)
        return "";
    }
    return str;
  }

  public String getStringExtra(String paramString)
  {
    if (hasIntent()) {
      try
      {
        // A missing key yields Android's null here, not the empty fallback below.
        String str = this.intent.getStringExtra(paramString);
        return str;
      }
      catch (Exception localException)
      {
        UpdateLog.logError(StringDecoder.decode("").intern(), StringDecoder.decode("").intern());
      }
    }
    return "";
  }

  public boolean getBooleanExtra(String paramString, boolean paramBoolean)
  {
    if (hasIntent()) {
      try
      {
        boolean bool = this.intent.getBooleanExtra(paramString, paramBoolean);
        return bool;
      }
      catch (Exception localException)
      {
        UpdateLog.logError(StringDecoder.decode("").intern(), StringDecoder.decode("").intern());
      }
    }
    return paramBoolean;
  }

  /**
   * The default is taken as an int and widened to long, both for the Intent lookup and for the
   * fallback return.
   */
  public long getLongExtra(String paramString, int paramInt)
  {
    if (hasIntent()) {
      try
      {
        long l = this.intent.getLongExtra(paramString, paramInt);
        return l;
      }
      catch (Exception localException)
      {
        UpdateLog.logError("", StringDecoder.decode("").intern());
      }
    }
    return paramInt;
  }

  public Bundle getExtras()
  {
    if (hasIntent()) {
      // This can still be null when an intent exists but carries no extras.
      return this.intent.getExtras();
    }
    return null;
  }

  public Intent getIntent()
  {
    return this.intent;
  }

  public boolean hasIntent()
  {
    return this.intent != null;
  }
}
