/*
 * Writes to android.util.Log under a per-instance tag, filtered by one static minimum level that
 * every instance shares.
 */
package unnamed;

import android.util.Log;

public class Logger2 {

    /**
     * Static, so setMinLevel affects every Logger2 at once. It starts at 0, which lets every level
     * through.
     */
    public static int minLevel;
    public String tag;

    public Logger2(String tag) {
        this.tag = tag;
    }

    public static void setMinLevel(int level) {
        Logger2.minLevel = level;
    }

    public void error(String msg, Throwable t) {
        log(3, msg, t);
    }

    public void info(String msg) {
        info(msg, null);
    }

    public void info(String msg, Throwable t) {
        log(1, msg, t);
    }

    // Levels: 0 verbose, 1 info, 2 warn, 3 error.
    public final void log(int level, String msg, Throwable t) {
        if (!isLoggable(level)) {
            return;
        }

        switch (level) {
            case 0:
                Log.v(tag, msg, t);
                break;
            case 1:
                Log.i(tag, msg, t);
                break;
            case 2:
                Log.w(tag, msg, t);
                break;
            case 3:
                Log.e(tag, msg, t);
                break;
            default:
                // Levels above 3 still pass isLoggable when they are at least minLevel, but
                // nothing is written.
                break;
        }
    }

    public final boolean isLoggable(int level) {
        // With minLevel 2, verbose (0) and info (1) are dropped while warn and error are written.
        return minLevel <= level;
    }

    public void verbose(String msg) {
        verbose(msg, null);
    }

    public void verbose(String msg, Throwable t) {
        log(0, msg, t);
    }

    public void warn(String msg) {
        warn(msg, null);
    }

    public void warn(String msg, Throwable t) {
        log(2, msg, t);
    }

}
