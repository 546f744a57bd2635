/*
 * Writes each message to the Android log under a fixed prefix joined to the sub-tag. It then
 * passes init and println on to an optional next sink, so sinks can be chained.
 */
package com.huawei.hms.base.log;

import android.content.Context;
import android.util.Log;

import apkmanager.stringen.v1.StringDecoder;

public class LogcatSink
  implements LogSink
{
  public LogSink next;

  @Override
  public void init(Context context, String value)
  {
    if (this.next == null)
      return;
    this.next.init(context, value);
  }

  @Override
  public void println(String formatted, int level, String subtag, String message)
  {
    Log.println(level, StringDecoder._se_v1("").intern() + subtag, message);
    if (this.next == null)
      return;
    this.next.println(formatted, level, subtag, message);
  }
}
