package unnamed

import android.os.Handler
import android.os.Looper

/** The handler that posts to [looper]'s queue; an [async] one's messages skip synchronization barriers. */
class HandlerContext(looper: Looper, async: Boolean) {
    @JvmField
    val handler: Handler = if (async) Handler.createAsync(looper) else Handler(looper)
}
