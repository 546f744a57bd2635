package unnamed;

import android.util.Log;

/**
 * The app's log helper over android.util.Log: every logger of this package logs through it.
 */
public final class LogUtil {

    static final String TAG = LogUtil.class.getSimpleName();

    public static final LoggerImpl logger = new LoggerImpl();

    private LogUtil() {
    }

    /** Debug output is on when this class's tag is loggable at DEBUG. */
    public static boolean isDebugEnabled() {
        return Log.isLoggable(TAG, Log.DEBUG);
    }

    public static void d(String msg) {
        d(TAG, msg);
    }

    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void i(String tag, String msg) {
        Log.i(tag, msg);
    }

    public static void warn(String tag, String msg) {
        Log.w(tag, msg);
    }

    public static void error(String tag, String msg) {
        Log.e(tag, msg);
    }

    public static void error(String msg, Throwable t) {
        Log.e(TAG, msg, t);
    }

    public static final class LoggerImpl {

        public static void log(String tag, String msg) {
            d(tag, msg);
        }

        public void info(String tag, String msg) {
            i(tag, msg);
        }

        public void warn(String tag, String msg) {
            LogUtil.warn(tag, msg);
        }

        public void error(String tag, String msg, Throwable t) {
            Log.e(tag, msg, t);
        }
    }
}
