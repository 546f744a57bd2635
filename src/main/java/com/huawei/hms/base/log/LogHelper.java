/*
 * Builds log records from a level, sub-tag and message and passes them to one shared static sink,
 * a logcat sink. init sets the tag and minimum level and should run first. log and logThrowable
 * drop calls below that level, while info builds and sends its record without checking it.
 */
package com.huawei.hms.base.log;

import android.content.Context;
import android.util.Log;

import apkmanager.stringen.v1.StringDecoder;

public class LogHelper
{
  /**
   * Every instance shares this sink, so calling init on any instance initializes the same sink.
   */
  public static final LogSink sink = new LogcatSink();
  public String tag;
  /**
   * Defaults to 4, so before init a level 3 call is dropped and calls at levels 4 and above pass.
   */
  public int minLevel = 4;

  public final LogRecord createRecord(int level, String subTag, String message, Throwable throwable)
  {
    // Depth 8 makes the record take its file name and line number from index 8 of the current
    // thread's stack trace.
    LogRecord record = new LogRecord(8, this.tag, level, subTag);
    return record.append(message).appendThrowable(throwable);
  }

  public void log(int level, String subTag, String message)
  {
    if (!isLoggable(level))
      return;
    LogRecord record = createRecord(level, subTag, message, null);
    String logString = record.getHeader()+ record.getMessage();
    sink.println(logString, level, subTag, message);
  }

  public void init(Context context, int level, String tag)
  {
    this.minLevel = level;
    this.tag = tag;
    sink.init(context, StringDecoder._se_v1("").intern());
  }

  public void info(String subTag, String message)
  {
    LogRecord record = createRecord(4, subTag, message, null);
    String logString = record.getHeader()+ "\n" + record.getMessage();
    sink.println(logString, 4, subTag, message);
  }

  public boolean isLoggable(int level)
  {
    return level >= this.minLevel;
  }

  public void logThrowable(int level, String subTag, String message, Throwable throwable)
  {
    if (!isLoggable(level))
      return;
    LogRecord record = createRecord(level, subTag, message, throwable);
    String logString = record.getHeader()+ record.getMessage();
    // The sink receives the message followed by a newline and the stack trace, while the trace is
    // also kept inside the record.
    String logMessage = message + "\n" + Log.getStackTraceString(throwable);
    sink.println(logString, level, subTag, logMessage);
  }
}
