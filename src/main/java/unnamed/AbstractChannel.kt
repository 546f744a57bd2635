package unnamed

import kotlin.coroutines.Continuation
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlin.coroutines.suspendCoroutine

/** [AbstractChannel.offer] handed the element to a waiting receiver, or stored it. */
@JvmField
val OFFER_SUCCESS = PrepareStatus("OFFER_SUCCESS")

/** [AbstractChannel.offer] found no receiver waiting. */
@JvmField
val OFFER_FAILED = PrepareStatus("OFFER_FAILED")

/**
 * A channel whose queue holds either buffered elements or the receivers waiting for one. An element
 * offered to the closed channel goes to [onUndeliveredElement].
 */
abstract class AbstractChannel<E>(private val onUndeliveredElement: ((E) -> Unit)?) : ChannelConfig<E> {
    private val queue = ArrayDeque<Any?>()

    private var closed: Closed<E>? = null

    /** The buffer has no bound. */
    protected abstract val isUnlimited: Boolean

    /** A sender never has to wait. */
    protected abstract val alwaysAvailable: Boolean

    private class Waiter<E>(@JvmField val receiver: Continuation<E>)

    /** Hands [element] to the first waiting receiver whose job is not cancelled: [OFFER_SUCCESS], [OFFER_FAILED] if none waits, or the [Closed] mark. */
    open fun offer(element: E): Any {
        val taken: Any = synchronized(queue) {
            while ((queue.firstOrNull() as? Waiter<*>)?.receiver?.context?.get(Job)?.isActive == false) queue.removeFirst()
            closed ?: (queue.firstOrNull() as? Waiter<*>)?.also { queue.removeFirst() } ?: return OFFER_FAILED
        }
        if (taken is Closed<*>) {
            onUndeliveredElement?.invoke(element)
            return taken
        }
        @Suppress("UNCHECKED_CAST")
        (taken as Waiter<E>).receiver.resume(element)
        return OFFER_SUCCESS
    }

    /** Buffers [element] and returns null, unless a receiver waits (it is returned) or the channel is closed (its [Closed] mark). */
    fun takeWaiter(element: E): Any? {
        val found = synchronized(queue) {
            closed ?: (queue.lastOrNull() as? Waiter<*>) ?: return null.also { queue.addLast(element) }
        }
        if (found is Closed<*>) onUndeliveredElement?.invoke(element)
        return found
    }

    @Suppress("UNCHECKED_CAST")
    override suspend fun receive(): E = suspendCoroutine { receiver ->
        val next: Result<E>? = synchronized(queue) {
            when {
                queue.isNotEmpty() && queue.first() !is Waiter<*> -> Result.success(queue.removeFirst() as E)
                closed != null -> Result.failure(closed!!.receiveException)
                else -> null.also { queue.addLast(Waiter(receiver)) }
            }
        }
        next?.let(receiver::resumeWith)
    }

    override fun close(cause: Throwable?): Boolean {
        val closedMark = Closed<E>(cause)
        val waiters = synchronized(queue) {
            if (closed != null) return false
            closed = closedMark
            queue.filterIsInstance<Waiter<*>>().also { queue.removeAll(it) }
        }
        waiters.forEach { it.receiver.resumeWithException(closedMark.receiveException) }
        return true
    }
}
