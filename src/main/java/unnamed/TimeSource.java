/*
 * Clock and scheduler abstraction; DEFAULT holds one SystemTimeSource shared by every user of the
 * interface.
 */
package unnamed;

import android.os.Handler;
import android.os.Looper;

public interface TimeSource {
    TimeSource DEFAULT = new SystemTimeSource();

    long currentTime();

    long elapsedTime();

    HandlerWrapper newScheduler(Looper looper, Handler.Callback callback);

    void reset();
}
