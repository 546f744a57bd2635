@file:Suppress("INVISIBLE_REFERENCE", "EXPOSED_TYPEALIAS_EXPANDED_TYPE", "EXPOSED_FUNCTION_RETURN_TYPE")

package unnamed

/**
 * A thread's event loop: the one of kotlinx.coroutines, which the library keeps internal (hence
 * the suppressed visibility errors here, in ThreadWrapper and in EventLoopHolder).
 */
typealias EventLoop = kotlinx.coroutines.EventLoop

/** A new event loop that runs its queued work on the calling thread. */
fun newEventLoop(): EventLoop = ThreadWrapper(Thread.currentThread())
