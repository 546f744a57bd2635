@file:OptIn(InternalCoroutinesApi::class)

package unnamed

import java.util.concurrent.CancellationException

import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.InternalCoroutinesApi
import kotlinx.coroutines.internal.LockFreeLinkedListHead

/**
 * The job that [createJob] makes and that each launched coroutine is. It ends once: cancelling it
 * runs each of its cancel handlers one time, and its children, which joined it with a handler of
 * their own, are cancelled with it.
 */
open class Handle(parent: Job?) : Job {
    @Volatile
    private var state = State.ACTIVE

    @Volatile
    private var cause: CancellationException? = null

    private val handlers = LockFreeLinkedListHead()

    // cancels this job with its parent; taken off the parent's list when this job ends first
    private val parentHandler: CancelHandler? = parent?.let { ChildCanceller(this).also(it::invokeOnCancellation) }

    override val key: CoroutineContext.Key<*> get() = Job

    override val isActive: Boolean get() = state == State.ACTIVE

    override fun cancel(cause: CancellationException?) {
        end(State.CANCELLED, cause ?: CancellationException())
    }

    /** Ends the job without cancelling it; its cancel handlers don't run. */
    protected fun complete() {
        end(State.COMPLETED, null)
    }

    override fun invokeOnCancellation(handler: CancelHandler) {
        if (handlers.addLast(handler, HANDLERS)) return
        cause?.let(handler) // the list is closed: the job has ended
    }

    private fun end(to: State, cause: CancellationException?) {
        synchronized(this) {
            if (state != State.ACTIVE) return
            this.cause = cause
            state = to
        }
        handlers.close(HANDLERS) // a handler that comes later runs in invokeOnCancellation
        parentHandler?.remove()
        if (cause != null) handlers.forEach { if (it is CancelHandler) it(cause) }
    }

    private class ChildCanceller(private val child: Job) : CancelHandler() {
        override fun invoke(cause: Throwable?) = cancel(cause)
        override fun cancel(cause: Throwable?) = child.cancel(cause as? CancellationException)
    }

    private companion object {
        const val HANDLERS = 1
    }
}
