/*
 * A process-wide singleton Logger that forwards each call to the instance returned by
 * FallbackHolder.get(), which is the AsyncLogger passed to the constructor unless a primary has
 * been set. initialize applies once: it turns on debug output for debuggable apps and chooses a
 * log directory when none is given.
 */
package com.meizu.cloud.pushsdk.logging;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.os.Build;
import android.os.Environment;

import apkmanager.stringen.v1.H2a8295d5;

import com.meizu.cloud.pushsdk.util.MzSystemUtils;

public class LogManager extends FallbackHolder<Logger> implements Logger {

    private static LogManager instance;
    private boolean initialized = false;

    private LogManager(Logger baseLogger) {
        super(baseLogger);
    }

    /**
     * Lazily creates the single instance; the second null check inside the lock stops two threads
     * that both saw null from constructing two instances.
     */
    public static LogManager getInstance() {
        if (instance == null) {
            synchronized (LogManager.class) {
                if (instance == null) {
                    instance = new LogManager(new AsyncLogger());
                }
            }
        }
        return instance;
    }

    public void initialize(Context context) {
        initialize(context, null);
    }


    public void initialize(Context context, String logDir) {
        // Only the first initialize takes effect; later calls, even with a different directory,
        // return at once, though setLogDir can still change it.
        if (this.initialized) {
            return;
        }
        this.initialized = true;
        // Debug echoing to logcat follows the app's debuggable flag.
        boolean debugFlag = (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
        setDebugEnabled(debugFlag);
        if (logDir == null) {
            // From Android Q on, the default directory is under the documents path; before that it
            // is under the external storage root. Both append the package name.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                logDir = MzSystemUtils.getDocumentsPath(context)
                        + H2a8295d5._se_v1("").intern() + context.getPackageName();
            } else {
                logDir = Environment.getExternalStorageDirectory().getAbsolutePath()
                        + H2a8295d5._se_v1("").intern() + context.getPackageName();
            }
        }
        setLogDir(logDir);
    }

    @Override
    public void setLogDir(String logDir) {
        this.get().setLogDir(logDir);
    }

    @Override
    public void debug(String tag, String message) {
        this.get().debug(tag, message);
    }

    @Override
    public void error(String tag, String message, Throwable e) {
        this.get().error(tag, message, e);
    }

    @Override
    public void flush(boolean asyncMode) {
        this.get().flush(asyncMode);
    }

    @Override
    public boolean isDebugEnabled() {
        return this.get().isDebugEnabled();
    }

    @Override
    public void info(String tag, String message) {
        this.get().info(tag, message);
    }

    @Override
    public void setDebugEnabled(boolean debugFlag) {
        this.get().setDebugEnabled(debugFlag);
    }

    @Override
    public void warn(String tag, String message) {
        this.get().warn(tag, message);
    }

    @Override
    public void error(String tag, String message) {
        this.get().error(tag, message);
    }


}
