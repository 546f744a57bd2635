/*
 * Helpers that start or resume coroutines through their context's interceptor and, if that throws,
 * fail the completion continuation before rethrowing.
 */
package unnamed

import kotlin.coroutines.Continuation
import kotlin.coroutines.intrinsics.createCoroutineUnintercepted
import kotlin.coroutines.intrinsics.intercepted

/**
 * Delivers the failure to this continuation, then rethrows e so the caller still sees the
 * exception.
 */
fun Continuation<*>.resumeWithFailure(e: Throwable) {
    resumeWith(Result.failure(e))
    throw e
}

fun Continuation<Unit>.resumeCancellable(fatalCompletion: Continuation<*>) = try {
    intercepted().resumeWith(Result.success(Unit), null)
} catch (e: Throwable) {
    fatalCompletion.resumeWithFailure(e)
}

/**
 * Creates the coroutine without interception, wraps it with the interceptor, and starts it by
 * resuming with Unit.
 */
fun <T> (suspend () -> T).startCoroutine(completion: Continuation<T>) = try {
    createCoroutineUnintercepted(completion).intercepted().resumeWith(Result.success(Unit), null)
} catch (e: Throwable) {
    completion.resumeWithFailure(e)
}

fun <R, T> (suspend R.() -> T).startCoroutineWithReceiver(
    receiver: R,
    completion: Continuation<T>,
    onCancellation: ((Throwable) -> Unit)? = null
) = try {
    // onCancellation is forwarded to resumeWith; with the default null, the call matches
    // startCoroutine apart from the receiver.
    createCoroutineUnintercepted(receiver, completion).intercepted().resumeWith(Result.success(Unit), onCancellation)
} catch (e: Throwable) {
    completion.resumeWithFailure(e)
}
