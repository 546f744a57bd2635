/*
 * Wraps jobs in Handles and cancels the Job that a coroutine context holds. The Default forms put
 * null in place of a masked argument, then call the plain form.
 */
package unnamed

import java.util.concurrent.CancellationException

import kotlin.coroutines.CoroutineContext

/** Making and cancelling jobs (behind CancellationKt); a `mask` bit marks an argument left at its default. */
object JobOperations {
    fun createJob(job: Job?): Handle = Handle(job)

    fun createJobDefault(job: Job?, mask: Int, marker: Any?): Handle? =
        createJob(if (mask and 1 != 0) null else job)

    fun cancelContextWithCause(context: CoroutineContext, e: CancellationException?) {
        // A context with no Job is left untouched.
        context[Job]?.cancel(e)
    }

    fun cancelContextWithCauseDefault(context: CoroutineContext?, e: CancellationException?, mask: Int, marker: Any?) {
        // Bit 2 gives a plain cancellation; a null context throws here.
        cancelContextWithCause(context!!, if (mask and 2 != 0) null else e)
    }

    fun cancelJob(job: Job) {
        job.cancel(null)
    }

    fun cancelContext(context: CoroutineContext) {
        cancelContextWithCause(context, null)
    }
}
