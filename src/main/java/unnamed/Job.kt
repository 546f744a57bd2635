package unnamed

import java.util.concurrent.CancellationException

import kotlin.coroutines.CoroutineContext

/** A piece of work in a coroutine context: active until it completes or is cancelled. */
interface Job : CoroutineContext.Element {
    /** The key of the job in a context: `context[Job]`. */
    companion object Key : CoroutineContext.Key<Job>

    val isActive: Boolean

    /** Cancels the job (with [cause], or a plain cancellation), which runs its cancel handlers. */
    fun cancel(cause: CancellationException?)

    /** Runs [handler] when the job is cancelled, or now if it already was. */
    fun invokeOnCancellation(handler: CancelHandler)
}
