package unnamed

/** How a [TaskScheduler] is to run a task; its workers are all alike, so there is one set of options. */
class SchedulerOptions private constructor() {
    companion object {
        val defaultOptions = SchedulerOptions()
    }
}
