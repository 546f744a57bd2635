/*
 * Base for cancellation callbacks that are lock-free list nodes and can be invoked as functions of
 * a Throwable.
 */
@file:OptIn(kotlinx.coroutines.InternalCoroutinesApi::class)

package unnamed

import kotlinx.coroutines.internal.LockFreeLinkedListNode

abstract class CancelHandler : LockFreeLinkedListNode(), (Throwable?) -> Unit {
    abstract fun cancel(cause: Throwable?)
}
