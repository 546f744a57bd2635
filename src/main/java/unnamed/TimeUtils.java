/*
 * Measures elapsed milliseconds on SystemClock.elapsedRealtimeNanos, which keeps counting during
 * deep sleep.
 */
package unnamed;

import android.annotation.TargetApi;
import android.os.SystemClock;

public final class TimeUtils {
    /**
     * Equals 1e-6, so 2,500,000 ns becomes 2.5 ms.
     */
    public static final double NANOS_TO_MILLIS = (1.0d / Math.pow(10.0d, 6.0d));

    @TargetApi(17)
    public static long nanoTime() {
        return SystemClock.elapsedRealtimeNanos();
    }

    /**
     * j must come from nanoTime; a start taken 3,000,000 ns earlier gives 3.0.
     */
    public static double elapsedMillis(long j) {
        return ((double) (nanoTime() - j)) * NANOS_TO_MILLIS;
    }
}
