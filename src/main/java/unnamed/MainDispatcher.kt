/*
 * Coroutine dispatcher that hands every block to the shared task scheduler instance with its
 * default options.
 */
package unnamed

import kotlinx.coroutines.CoroutineDispatcher
import kotlin.coroutines.CoroutineContext

internal object MainDispatcher : CoroutineDispatcher() {
    override fun dispatch(context: CoroutineContext, block: Runnable) {
        TaskScheduler.instance.dispatchTask(block, SchedulerOptions.defaultOptions, false)
    }
}
