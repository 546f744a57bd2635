package unnamed

import java.util.concurrent.CancellationException

import kotlin.coroutines.Continuation
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.intrinsics.createCoroutineUnintercepted
import kotlin.coroutines.intrinsics.intercepted
import kotlin.coroutines.resume
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.DelicateCoroutinesApi

/** Launches coroutines (behind CoroutineScope.launch). */
object CoroutineLauncher {
    /**
     * Starts [procedure] as a coroutine whose job is a child of the scope's job, in the scope's
     * context plus [context], and returns that job. A LAZY start leaves it unstarted: nothing here
     * starts such a job later.
     */
    @OptIn(DelicateCoroutinesApi::class) // ATOMIC
    fun launch(
        scope: CoroutineScope,
        context: CoroutineContext,
        start: CoroutineStart,
        procedure: suspend CoroutineScope.() -> Unit
    ): Job {
        val coroutine = LaunchedCoroutine(scope.context + context)
        when (start) {
            CoroutineStart.DEFAULT -> procedure.startCoroutineWithReceiver(coroutine, coroutine)
            CoroutineStart.ATOMIC -> procedure.createCoroutineUnintercepted(coroutine, coroutine).intercepted().resume(Unit)
            CoroutineStart.UNDISPATCHED -> procedure.createCoroutineUnintercepted(coroutine, coroutine).resume(Unit)
            CoroutineStart.LAZY -> Unit
        }
        return coroutine
    }

    /** A running coroutine: its own job, its scope, and the continuation it ends in. */
    private class LaunchedCoroutine(parentContext: CoroutineContext) :
        Handle(parentContext[Job]), Continuation<Unit>, CoroutineScope {

        override val context: CoroutineContext = parentContext + this

        override fun resumeWith(result: Result<Unit>) {
            val e = result.exceptionOrNull() ?: return complete()
            cancel(e as? CancellationException ?: CancellationException(e.message).apply { initCause(e) })
            if (e !is CancellationException) {
                Thread.currentThread().let { it.uncaughtExceptionHandler.uncaughtException(it, e) }
            }
        }
    }
}
