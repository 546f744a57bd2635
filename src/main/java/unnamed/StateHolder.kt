package unnamed

import kotlin.coroutines.CoroutineContext

/** A context element that keeps a state of type [S] for the thread that runs its coroutine. */
interface StateHolder<S> : CoroutineContext.Element
