package unnamed

/** Makes the dispatcher of the main thread. */
interface MainDispatcherFactory {
    /** What to try when the factory fails. */
    val hint: String

    /** The main dispatcher; [allFactories] are the factories found beside this one. */
    fun createDispatcher(allFactories: List<MainDispatcherFactory>): MainThreadDispatcher

    /** Of several factories the one with the highest priority is used. */
    val loadPriority: Int
}
