package unnamed

class ThreadWrapper(@JvmField val thread: Thread) : kotlinx.coroutines.c() {
    override fun i0(): Thread = thread
}
