package unnamed

import java.util.concurrent.CancellationException

import kotlin.coroutines.Continuation

/**
 * Resumes with [result] while the job of the continuation's context is active; once it is
 * cancelled, resumes with a cancellation instead, which [onCancellation] is told of first.
 */
fun <T> Continuation<T>.resumeWith(result: Result<T>, onCancellation: ((Throwable) -> Unit)?) {
    if (context[Job]?.isActive != false) return resumeWith(result)
    val cause = CancellationException()
    onCancellation?.invoke(cause)
    resumeWith(Result.failure(cause))
}
