package unnamed

import kotlin.coroutines.CoroutineContext

/** Where coroutines are launched: its context holds their dispatcher and their parent [Job]. */
interface CoroutineScope {
    val context: CoroutineContext
}
