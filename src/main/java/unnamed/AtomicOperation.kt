package unnamed

import kotlinx.coroutines.internal.LockFreeLinkedListNode

abstract class AtomicOperation : LockFreeLinkedListNode() {
    abstract fun complete()

    abstract val result: Any?

    abstract fun tryPerform(otherOp: LockFreeLinkedListNode.b?): OperationToken?

    open fun cleanUp() {}
}
