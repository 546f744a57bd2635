package unnamed

import java.util.concurrent.Executor
import java.util.concurrent.Executors

/** A pool of worker threads (daemons) that runs the work of [MainDispatcher]. */
class TaskScheduler(private val executor: Executor) {
    /** Runs [block] on a worker; tasks are run alike, whatever their options and tail flag. */
    @Suppress("UNUSED_PARAMETER")
    fun dispatchTask(block: Runnable, options: SchedulerOptions, tailDispatch: Boolean) {
        executor.execute(block)
    }

    companion object {
        /** One worker for each processor. */
        val instance = TaskScheduler(Executors.newFixedThreadPool(defaultInt) { Thread(it).apply { isDaemon = true } })
    }
}
