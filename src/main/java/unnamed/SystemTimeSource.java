package unnamed;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

/** The device's clocks. */
public final class SystemTimeSource implements TimeSource {

    @Override
    public long currentTime() {
        return System.currentTimeMillis();
    }

    @Override
    public long elapsedTime() {
        return SystemClock.elapsedRealtime();
    }

    @Override
    public HandlerWrapper newScheduler(Looper looper, Handler.Callback callback) {
        return new HandlerWrapper(new Handler(looper, callback));
    }

    /** The device's clocks cannot be set back: nothing to do. */
    @Override
    public void reset() {
    }
}
