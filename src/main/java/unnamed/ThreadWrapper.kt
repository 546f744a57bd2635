@file:Suppress("INVISIBLE_REFERENCE", "EXPOSED_SUPER_CLASS") // kotlinx keeps its event loops internal

package unnamed

class ThreadWrapper(override val thread: Thread) : kotlinx.coroutines.EventLoopImplBase() {
}
