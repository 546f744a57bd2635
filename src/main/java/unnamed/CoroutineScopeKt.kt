/*
 * Wraps a context as a scope and adds a Job from createJob(null) only when the context has none.
 */
package unnamed

import kotlin.coroutines.CoroutineContext

fun CoroutineScope(context: CoroutineContext): CoroutineScope {
    return ContextHolder(if (context[Job] != null) context else context +  createJob(null))
}
