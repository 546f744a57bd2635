package unnamed

import apkmanager.stringen.v1.StringDecoder

import java.util.concurrent.atomic.AtomicLongFieldUpdater
import java.util.concurrent.atomic.AtomicReferenceArray
import java.util.concurrent.atomic.AtomicReferenceFieldUpdater

import kotlin.jvm.JvmField

class LockFreeQueue<E : Any>(
    @JvmField val capacity: Int,
    @JvmField val singleConsumer: Boolean // true when used only from a single consumer thread
) {
    @JvmField
    val mask = capacity - 1

    @Volatile
    private var _next: Any? = null

    @Volatile
    private var _state: Long = 0L

    @JvmField
    var array: AtomicReferenceArray<Any?> = AtomicReferenceArray<Any?>(capacity)

    init {
        // capacity must be a power of two whose mask fits into the head/tail bits
        val message = StringDecoder.decode("").intern()
        check(mask <= MAX_CAPACITY_MASK) { message }
        check(capacity and mask == 0) { message }
    }

    fun addLast(element: E): Int {
        while (true) {
            val state = _state
            if (state and (FROZEN_MASK or CLOSED_MASK) != 0L) return state.status() // frozen or closed -- cannot add
            val head = ((state and HEAD_MASK) shr HEAD_SHIFT).toInt()
            val tail = ((state and TAIL_MASK) shr TAIL_SHIFT).toInt()
            if ((tail + 2) and mask == head and mask) return ADD_FROZEN // full
            if (!singleConsumer && array.get(tail and mask) != null) {
                // a large queue that is at most half full retries instead of reporting itself full
                if (capacity >= 1024 && ((tail - head) and MAX_CAPACITY_MASK) <= (capacity shr 1)) continue
                return ADD_FROZEN
            }

            val newTail = (tail + 1) and MAX_CAPACITY_MASK
            if (stateUpdater.compareAndSet(this, state, state.updateTail(newTail))) {
                // successfully added
                array.set(tail and mask, element)
                // could have been frozen & copied before this item was set -- correct it by filling placeholder
                var cur: LockFreeQueue<E> = this
                while (cur._state and FROZEN_MASK != 0L) {
                    cur = cur.freezeAndGetNext().replaceMarker(tail, element) ?: break
                }
                return ADD_SUCCESS
            }
        }
    }

    // Marker for a cell that was still empty when the queue was copied
    class Placeholder(@JvmField val index: Int)

    fun resize(state: Long): LockFreeQueue<E> {
        val newQueue = LockFreeQueue<E>(capacity * 2, singleConsumer)
        var index = ((state and HEAD_MASK) shr HEAD_SHIFT).toInt()
        val newTail = ((state and TAIL_MASK) shr TAIL_SHIFT).toInt()
        while (index and mask != newTail and mask) {
            val value = array.get(mask and index) ?: Placeholder(index) // replace null with placeholder on copy
            newQueue.array.set(newQueue.mask and index, value)
            index++
        }
        newQueue._state = state.wo(FROZEN_MASK)
        return newQueue
    }

    fun getOrCreateNext(state: Long): LockFreeQueue<E> {
        while (true) {
            @Suppress("UNCHECKED_CAST")
            val next = _next as LockFreeQueue<E>?
            if (next != null) return next // already created
            nextUpdater.compareAndSet(this, null, resize(state))
        }
    }

    fun close(): Boolean {
        while (true) {
            val state = _state
            if (state and CLOSED_MASK != 0L) return true // already closed
            if (state and FROZEN_MASK != 0L) return false // frozen -- try next
            if (stateUpdater.compareAndSet(this, state, state or CLOSED_MASK)) return true // closed successfully
        }
    }

    fun replaceMarker(index: Int, element: E): LockFreeQueue<E>? {
        val value = array.get(mask and index)
        // It is okay if there is already another element, as matching placeholder was already replaced with it
        if (value is Placeholder && value.index == index) {
            array.set(index and mask, element)
            return this // replaced successfully
        }
        return null // failure -- need to continue to next queue
    }

    fun size(): Int {
        val state = _state
        return ((state and TAIL_MASK) shr TAIL_SHIFT).toInt() - ((state and HEAD_MASK) shr HEAD_SHIFT).toInt() and
            MAX_CAPACITY_MASK
    }

    fun isEmpty(): Boolean {
        val state = _state
        return ((state and HEAD_MASK) shr HEAD_SHIFT).toInt() == ((state and TAIL_MASK) shr TAIL_SHIFT).toInt()
    }

    fun freezeTail(): Long {
        while (true) {
            val state = _state
            if (state and FROZEN_MASK != 0L) return state // already frozen
            val frozen = state or FROZEN_MASK
            if (stateUpdater.compareAndSet(this, state, frozen)) return frozen
        }
    }

    fun freezeAndGetNext(): LockFreeQueue<E> {
        // Freeze tail
        val tail = freezeTail()
        // Create the next queue or just return it if somebody already did it
        return getOrCreateNext(tail)
    }

    fun removeFirstOrNull(): Any? {
        while (true) {
            val state = _state
            if (state and FROZEN_MASK != 0L) return closed // frozen -- closed for removal
            val head = ((state and HEAD_MASK) shr HEAD_SHIFT).toInt()
            if (((state and TAIL_MASK) shr TAIL_SHIFT).toInt() and mask == head and mask) return null // empty
            val element = array.get(mask and head)
            if (element == null) {
                if (singleConsumer) return null
                continue
            }
            if (element is Placeholder) return null // cell is being copied
            val newHead = (head + 1) and MAX_CAPACITY_MASK
            if (stateUpdater.compareAndSet(this, state, state.updateHead(newHead))) {
                array.set(mask and head, null)
                return element // successfully removed from head
            }
            if (singleConsumer) {
                // only this consumer moves the head, so the state changed because the queue was frozen
                var cur: LockFreeQueue<E>? = this
                do {
                    cur = cur!!.moveHead(head, newHead)
                } while (cur != null)
                return element
            }
        }
    }

    fun moveHead(oldHead: Int, newHead: Int): LockFreeQueue<E>? {
        while (true) {
            val state = _state
            val head = ((state and HEAD_MASK) shr HEAD_SHIFT).toInt()
            if (state and FROZEN_MASK != 0L) return freezeAndGetNext()
            if (stateUpdater.compareAndSet(this, state, state.updateHead(newHead))) {
                array.set(mask and head, null)
                return null // successfully removed
            }
        }
    }

    companion object {
        private const val HEAD_MASK = 0x3fffffffL
        private const val TAIL_MASK = 0xfffffffc0000000L
        private const val HEAD_SHIFT = 0
        private const val TAIL_SHIFT = 30
        private const val FROZEN_MASK = 0x1000000000000000L
        private const val CLOSED_MASK = 0x2000000000000000L
        private const val MAX_CAPACITY_MASK = 0x3fffffff

        private const val ADD_SUCCESS = 0
        private const val ADD_FROZEN = 1
        private const val ADD_CLOSED = 2

        // Returned by removeFirstOrNull once the queue is frozen
        @JvmField
        val closed = PrepareStatus(StringDecoder.decode("").intern())

        @JvmField
        val nextUpdater: AtomicReferenceFieldUpdater<LockFreeQueue<*>, Any> =
            AtomicReferenceFieldUpdater.newUpdater(LockFreeQueue::class.java, Any::class.java, StringDecoder.decode("").intern())

        @JvmField
        val stateUpdater: AtomicLongFieldUpdater<LockFreeQueue<*>> =
            AtomicLongFieldUpdater.newUpdater(LockFreeQueue::class.java, StringDecoder.decode("").intern())

        fun Long.status(): Int = if (this and CLOSED_MASK != 0L) ADD_CLOSED else ADD_FROZEN

        fun Long.updateHead(newHead: Int): Long =
            wo(HEAD_MASK) or (newHead.toLong() shl HEAD_SHIFT)

        fun Long.updateTail(newTail: Int): Long =
            wo(TAIL_MASK) or (newTail.toLong() shl TAIL_SHIFT)

        fun Long.wo(other: Long): Long = this and other.inv()
    }
}
