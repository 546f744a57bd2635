/*
 * Base for operations stored as lock-free list nodes, exposing a result, completion, a tryPerform
 * step and optional clean-up.
 */
@file:OptIn(kotlinx.coroutines.InternalCoroutinesApi::class)

package unnamed

import kotlinx.coroutines.internal.LockFreeLinkedListNode

abstract class AtomicOperation : LockFreeLinkedListNode() {
    abstract fun complete()

    abstract val result: Any?

    abstract fun tryPerform(otherOp: LockFreeLinkedListNode?): PrepareStatus?

    open fun cleanUp() {}
}
