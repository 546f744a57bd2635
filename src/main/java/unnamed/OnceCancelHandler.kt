/*
 * Cancel handler that runs the wrapped callback at most once, however many times or from however
 * many threads cancel or invoke is called.
 */
package unnamed

import apkmanager.stringen.v1.StringDecoder

import java.util.concurrent.atomic.AtomicIntegerFieldUpdater

class OnceCancelHandler(private val handler: (Throwable?) -> Unit) : CancelHandler() {
    override fun invoke(cause: Throwable?) = cancel(cause)
    override fun cancel(cause: Throwable?) {
        // The compare-and-set from 0 to 1 succeeds for only the first caller; every later or
        // concurrent call skips the handler.
        if (INVOKED_UPDATER.compareAndSet(this, 0, 1)) {
            handler(cause)
        }
    }

    @Volatile
    @Suppress("unused")
    private var _invoked: Int = 0

    companion object {
        /**
         * newUpdater needs a volatile int field of this class with the given name, or it throws.
         */
        @Suppress("AtomicFieldUpdaterIssues")
        private val INVOKED_UPDATER = AtomicIntegerFieldUpdater
            .newUpdater(
                OnceCancelHandler::class.java,
                StringDecoder._se_v1("").intern()
            )
    }
}
