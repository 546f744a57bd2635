/*
 * Top-level functions that forward each call, with its arguments unchanged, to the JobOperations
 * method of the same name, for creating a job and for cancelling a job or a coroutine context,
 * with or without a cause.
 */
package unnamed

import java.util.concurrent.CancellationException

import kotlin.coroutines.CoroutineContext

fun createJob(job: Job?): Handle = JobOperations.createJob(job)

fun createJobDefault(job: Job?, mask: Int, marker: Any?): Handle? =
    JobOperations.createJobDefault(job, mask, marker)

fun cancelContextWithCause(context: CoroutineContext, e: CancellationException?) {
    JobOperations.cancelContextWithCause(context, e)
}

fun cancelContextWithCauseDefault(context: CoroutineContext?, e: CancellationException?, mask: Int, marker: Any?) {
    JobOperations.cancelContextWithCauseDefault(context, e, mask, marker)
}

fun cancelJob(job: Job) {
    JobOperations.cancelJob(job)
}

fun cancelContext(context: CoroutineContext) {
    JobOperations.cancelContext(context)
}
