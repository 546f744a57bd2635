package unnamed;

import android.os.Handler;

/** A scheduler on a Looper, made by a TimeSource. */
public final class HandlerWrapper {

    public final Handler handler;

    public HandlerWrapper(Handler handler) {
        this.handler = handler;
    }
}
