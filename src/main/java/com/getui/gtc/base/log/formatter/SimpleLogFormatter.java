/*
 * Formats one log call as a tag and a message and hands both to a destination, adding no timestamp
 * or header. log builds the tag from the supplied or instance tag plus the calling class and
 * method, read from the stack at index stackDepth. buildMessage folds in an exception trace,
 * pretty-prints JSON text, and appends the caller's class and line when there is no exception.
 */
package com.getui.gtc.base.log.formatter;

import android.text.TextUtils;

import apkmanager.stringen.v1.StringDecryptor;

import com.getui.gtc.base.log.ILogDestination;
import com.getui.gtc.base.log.ILogFormatter;
import com.getui.gtc.base.log.util.DestinationWrapper;
import com.getui.gtc.base.log.file.DefaultDestination;

import java.io.ByteArrayOutputStream;
import java.io.PrintWriter;

import org.json.JSONArray;
import org.json.JSONObject;

public final class SimpleLogFormatter implements ILogFormatter {

    private ILogDestination destination;

    public String   tag         = "";
    /**
     * Frame index counted from the innermost stack frame; it stays correct only while the call
     * chain down to the stack read keeps its length.
     */
    public int stackDepth = 8;

    public SimpleLogFormatter() {
        // The no-argument form writes to a new DefaultDestination.
        this(new DefaultDestination());
    }

    public SimpleLogFormatter(ILogDestination destination) {
        this.destination = DestinationWrapper.wrap(destination);
    }

    private String getCallerMethod() {
        String className = "";
        try {
            // An out-of-range index throws, and the catch makes the result empty.
            StackTraceElement e = Thread.currentThread().getStackTrace()[stackDepth];
            className = e.getClassName();
            // Drops everything up to the last separator; with none, lastIndexOf gives -1 and the
            // full name is kept.
            className = className.substring(className.lastIndexOf(StringDecryptor._se_v1("").intern()) + 1);
            return String.format(StringDecryptor._se_v1("").intern(), className, e.getMethodName());
        } catch (Throwable t) {
            // ignore
        }

        return "";
    }

    private String buildMessage(String msg, Throwable t) {
        // Both present: message, separator, then trace; exception only: the trace alone.
        if (t != null && msg != null) {
            msg = msg + StringDecryptor._se_v1("").intern() + stackTraceToString(t);
        }

        if (t != null && msg == null) {
            msg = stackTraceToString(t);
        }

        if (TextUtils.isEmpty(msg)) {
            msg = StringDecryptor._se_v1("").intern();
        }

        msg = msg.trim();

        // Bracketed text is re-serialized with a 2-space indent if it parses as a JSON object; a
        // failed parse leaves it unchanged.
        if (msg.startsWith(StringDecryptor._se_v1("").intern())
                && msg.endsWith(StringDecryptor._se_v1("").intern())) {
            // if the string is a JSON, beautifier it
            try {
                msg = new JSONObject(msg).toString(2);
            } catch (Throwable e) {
                // if the string is not a JSON, ignore it
            }
        }

        // The array attempt runs on the output of the object step.
        if (msg.startsWith(StringDecryptor._se_v1("").intern())
                && msg.endsWith(StringDecryptor._se_v1("").intern())) {
            try {
                msg = new JSONArray(msg).toString(2);
            } catch (Throwable e) {
                // if the string is not a JSONArray, ignore it
            }
        }

        // Reached through buildMessage, one call deeper than getCallerMethod, so the same index
        // reads a frame one level nearer the innermost.
        String callerLineInfos = getCallerLineInfo();
        // Line info is added only without an exception; otherwise it is discarded.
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
        // Without autoFlush, the flush below must run before the buffer is read.
        PrintWriter printWriter = new PrintWriter(os, false);

        throwable.printStackTrace(printWriter);
        printWriter.flush();

        String result = new String(os.toString());
        return result;
    }

    @Override
    public void log(int level, String customTag, String msg, Throwable t) {
        String callerMethod = getCallerMethod();
        // customTag wins when non-empty; if neither tag is set, the caller method alone becomes
        // the tag.
        String theTag = TextUtils.isEmpty(customTag) ? tag : customTag;
        theTag = TextUtils.isEmpty(theTag) ? callerMethod : theTag + StringDecryptor._se_v1("").intern()
                + callerMethod;
        msg = buildMessage(msg, t);

        // Here the destination receives the resolved tag and a message with no added line break.
        destination.log(level, theTag, msg);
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
