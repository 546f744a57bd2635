package unnamed

import kotlinx.coroutines.CoroutineDispatcher

/** A dispatcher that runs its work on the main thread. */
abstract class MainThreadDispatcher : CoroutineDispatcher()
