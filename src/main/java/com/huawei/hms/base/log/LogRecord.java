/*
 * Holds one log entry: a message buffer plus context captured at construction, namely time, thread
 * id, process id, and the file and line of one stack frame. The header renders that context inside
 * brackets. The message part is prefixed with a space, and toString joins the header and message.
 * The append methods return the record so that calls can be chained.
 */
package com.huawei.hms.base.log;

import android.util.Log;

import apkmanager.stringen.v1.StringDecoder;

import java.text.SimpleDateFormat;
import java.util.Locale;

public class LogRecord
{
  public final StringBuilder message = new StringBuilder();
  public String tag;
  public int level;
  public String subTag = StringDecoder._se_v1("").intern();
  public long timeMillis = 0L;
  public long threadId = 0L;
  public int pid;
  public String fileName;
  public int lineNumber;
  /**
   * Index into the current thread's stack trace at construction. If the trace has no entry at this
   * index, fileName stays null and lineNumber stays 0, so the header shows null:0.
   */
  public int stackDepth;

  public LogRecord(int s, String t, int l, String st)
  {
    this.stackDepth = s;
    this.tag = t;
    this.level = l;
    if (st != null)
      this.subTag = st;
    // Runs in the constructor, so the time and caller frame are those from when the record was
    // created, not from when it is formatted.
    captureContext();
  }

  public static String levelName(int level)
  {
    switch (level)
    {
      default:
        // A level with no named case is shown as its number, so level 2 gives "2".
        return String.valueOf(level);
      case 3:
        return StringDecoder._se_v1("").intern();
      case 4:
        return StringDecoder._se_v1("").intern();
      case 5:
        return StringDecoder._se_v1("").intern();
      case 6:
        return StringDecoder._se_v1("").intern();
    }
  }

  public <T> LogRecord append(T message)
  {
    this.message.append(message);
    return this;
  }

  public LogRecord appendThrowable(Throwable throwable)
  {
    // The newline is appended even when the throwable is null.
    append(Character.valueOf('\n')).append(Log.getStackTraceString(throwable));
    return this;
  }

  public String getMessage()
  {
    StringBuilder logBuilder = new StringBuilder();
     logBuilder = appendMessage(logBuilder);
    return logBuilder.toString();
  }

  public final StringBuilder appendMessage(StringBuilder logBuilder)
  {
    logBuilder.append(' ');
    logBuilder.append(this.message.toString());
    return logBuilder;
  }

  public final LogRecord captureContext()
  {
    this.timeMillis = System.currentTimeMillis();
    Thread thread = Thread.currentThread();
    this.threadId = thread.getId();
    this.pid = android.os.Process.myPid();
    // The frame at stackDepth is the caller of the logging API
    StackTraceElement[] getStackTrace = thread.getStackTrace();
    if (getStackTrace.length > this.stackDepth)
    {
      StackTraceElement element = getStackTrace[this.stackDepth];
      this.fileName = element.getFileName();
      this.lineNumber = element.getLineNumber();
    }
    return this;
  }

  public final StringBuilder appendHeader(StringBuilder builder)
  {
    Locale locale = Locale.getDefault();
    // A new formatter is built on each call using the default locale, so the date text follows the
    // device's locale setting.
    SimpleDateFormat datetime = new SimpleDateFormat(StringDecoder._se_v1("").intern(), locale);
    builder.append('[');
    builder.append(datetime.format(Long.valueOf(this.timeMillis)));
    String logLevel = levelName(this.level);
    builder.append(' ');
    builder.append(logLevel);
    builder.append('/');
    builder.append(this.subTag);
    builder.append('/');
    builder.append(this.tag);
    builder.append(' ');
    builder.append(this.pid);
    builder.append(':');
    builder.append(this.threadId);
    builder.append(' ');
    builder.append(this.fileName);
    builder.append(':');
    builder.append(this.lineNumber);
    builder.append(']');
    return builder;
  }

  public String getHeader()
  {
    StringBuilder logHeader = new StringBuilder();
    logHeader = appendHeader(logHeader);
    return logHeader.toString();
  }

  @Override
  public String toString()
  {
    StringBuilder logRecord = new StringBuilder();
    logRecord = appendHeader(logRecord);
    logRecord = appendMessage(logRecord);
    return logRecord.toString();
  }
}
