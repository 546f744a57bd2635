/*
 * Formats one log call into a single text record and hands it to a destination. log builds a
 * header from the current time, the process id, the process name found once in the constructor, a
 * level label, and a tag with the caller's class and method. It then appends the message from
 * buildMessage. buildMessage folds in an exception's stack trace, pretty-prints text that parses
 * as JSON, and appends the caller's class and line when no exception is given. Caller details come
 * from reading index stackDepth of the current thread's stack trace.
 */
package com.getui.gtc.base.log.formatter;

import android.app.ActivityManager;
import android.content.Context;
import android.text.TextUtils;

import apkmanager.stringen.v1.StringDecryptor;

import com.getui.gtc.base.log.ILogDestination;
import com.getui.gtc.base.log.ILogFormatter;
import com.getui.gtc.base.log.util.DestinationWrapper;

import java.io.ByteArrayOutputStream;
import java.io.PrintWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

public final class DetailedLogFormatter implements ILogFormatter {

    /**
     * Set once in the constructor from the wrapped destination; log passes every finished record
     * here.
     */
    private ILogDestination destination;

    public String   tag          = "";
    private String  processName  = "";
    private SimpleDateFormat dateFormat = new SimpleDateFormat(StringDecryptor._se_v1("").intern(),
            Locale.getDefault());
    /**
     * Index into Thread.getStackTrace() counted from the innermost frame; it reaches the intended
     * caller only while the number of frames between the public log call and the stack read stays
     * fixed, so adding or removing a call layer shifts it.
     */
    public int stackDepth = 8;

    public DetailedLogFormatter(Context context, ILogDestination destination) {
        this.destination = DestinationWrapper.wrap(destination);
        // Resolved once here, so every record from this instance carries the same process name.
        processName = getProcessName(context.getApplicationContext());
    }

    private String getCallerMethod() {
        String className = "";
        try {
            // An index beyond the stack length throws ArrayIndexOutOfBoundsException, which the
            // catch turns into an empty result.
            StackTraceElement e = Thread.currentThread().getStackTrace()[stackDepth];
            className = e.getClassName();
            // Keeps only the text after the last occurrence of the separator string; if it is
            // absent, lastIndexOf gives -1 and the whole name is kept.
            className = className.substring(className.lastIndexOf(StringDecryptor._se_v1("").intern()) + 1);
            return String.format(StringDecryptor._se_v1("").intern(), className,
                    e.getMethodName());
        } catch (Throwable t) {
            // ignore
        }

        return "";
    }

    private static String getProcessName(Context context) {
        // Fallback returned when no running process matches this pid or the lookup throws.
        String processName = StringDecryptor._se_v1("").intern();
        try {
            int pid = android.os.Process.myPid();
            ActivityManager mActivityManager = (ActivityManager) context
                    .getSystemService(StringDecryptor._se_v1("").intern());
            // Linear scan for the entry whose pid equals ours, and the first match wins; a null
            // service or list makes this throw, and the catch keeps the fallback.
            for (ActivityManager.RunningAppProcessInfo appProcess : mActivityManager
                    .getRunningAppProcesses()) {
                if (appProcess.pid == pid) {
                    processName = appProcess.processName;
                    break;
                }
            }
        } catch (Throwable t) {
            // ignore
        }

        return processName;
    }

    private String buildMessage(String msg, Throwable t) {
        // With both a message and an exception, the trace follows the message after a separator;
        // with only an exception, the trace becomes the message.
        if (t != null && msg != null) {
            msg = msg + StringDecryptor._se_v1("").intern() + stackTraceToString(t);
        }

        if (t != null && msg == null) {
            msg = stackTraceToString(t);
        }

        // Null or empty text, including when both inputs are null, is replaced so trim and the
        // checks below never see null.
        if (TextUtils.isEmpty(msg)) {
            msg = StringDecryptor._se_v1("").intern();
        }

        msg = msg.trim();

        // Only text bracketed by the two marker strings is tried as a JSON object; a successful
        // parse is re-serialized with an indent of 2, otherwise the text is left as it was.
        if (msg.startsWith(StringDecryptor._se_v1("").intern()) && msg.endsWith(StringDecryptor._se_v1("").intern())) {
            // if the string is a JSON, beautifier it
            try {
                msg = new JSONObject(msg).toString(2);
            } catch (Throwable e) {
                // if the string is not a JSON, ignore it
            }
        }

        // The same attempt for a JSON array runs on the text as it stands after the object step.
        if (msg.startsWith(StringDecryptor._se_v1("").intern()) && msg.endsWith(StringDecryptor._se_v1("").intern())) {
            try {
                msg = new JSONArray(msg).toString(2);
            } catch (Throwable e) {
                // if the string is not a JSONArray, ignore it
            }
        }

        // This runs one call deeper than getCallerMethod (log, buildMessage, getCallerLineInfo),
        // so the same stackDepth index lands one frame nearer the innermost.
        String callerLineInfos = getCallerLineInfo();

        // The caller's class and line are appended only when no exception was given; otherwise the
        // value computed above is dropped.
        return t == null ? msg + StringDecryptor._se_v1("").intern() + callerLineInfos : msg;
    }

    private static String stackTraceToString(Throwable throwable) {
        if (throwable == null) {
            return "";
        }

        Throwable t = throwable;
        while (t != null) {
            t = t.getCause();
        }

        ByteArrayOutputStream os = new ByteArrayOutputStream();
        // autoFlush is false, so the explicit flush below is needed before the buffer is read.
        PrintWriter printWriter = new PrintWriter(os, false);

        throwable.printStackTrace(printWriter);
        printWriter.flush();

        // os.toString() decodes the bytes with the platform default charset.
        String result = new String(os.toString());
        return result;
    }

    @Override
    public void log(int level, String customTag, String msg, Throwable t) {
        StringBuilder sb = new StringBuilder();
        // Header order is the formatted time, pid and process name, each followed by its separator
        // string.
        sb.append(dateFormat.format(new Date())).append(StringDecryptor._se_v1("").intern())
                .append(android.os.Process.myPid()).append(StringDecryptor._se_v1("").intern()).append(processName)
                .append(StringDecryptor._se_v1("").intern());

        // Levels 1 to 5 each get their own label string; any other value falls to the default
        // label.
        switch (level) {
            case 1:
                sb.append(StringDecryptor._se_v1("").intern());
                break;
            case 2:
                sb.append(StringDecryptor._se_v1("").intern());
                break;
            case 3:
                sb.append(StringDecryptor._se_v1("").intern());
                break;
            case 4:
                sb.append(StringDecryptor._se_v1("").intern());
                break;
            case 5:
                sb.append(StringDecryptor._se_v1("").intern());
                break;
            default:
                sb.append(StringDecryptor._se_v1("").intern());
                break;
        }

        sb.append(StringDecryptor._se_v1("").intern());

        String infos = getCallerMethod();
        // A non-empty customTag overrides the instance tag; if both are empty, only the caller's
        // class and method are written.
        String theTag = TextUtils.isEmpty(customTag) ? tag : customTag;

        sb.append(TextUtils.isEmpty(theTag) ? infos : theTag + StringDecryptor._se_v1("").intern() + infos);
        sb.append(StringDecryptor._se_v1("").intern()).append(buildMessage(msg, t));

        String logString = sb.toString();
        String lineBreak = StringDecryptor._se_v1("").intern();

        // Adds the line-break string only when the record does not already end with it, so such a
        // record never gets a second one.
        if (!logString.endsWith(lineBreak)) {
            logString += lineBreak;
        }

        // The original customTag, not the tag resolved above, is passed on together with the fully
        // formatted line.
        destination.log(level, customTag, logString);
    }

    /**
     * 获取打印log代码行号
     */
    private String getCallerLineInfo() {
        try {
            StackTraceElement e = Thread.currentThread().getStackTrace()[stackDepth];
            String className = e.getClassName();
            className = className.substring(className.lastIndexOf(StringDecryptor._se_v1("").intern()) + 1);
            return String.format(StringDecryptor._se_v1("").intern(), className + StringDecryptor._se_v1("").intern(), e.getLineNumber());
        } catch (Throwable t) {
            // ignore
        }
        return "";
    }
}
