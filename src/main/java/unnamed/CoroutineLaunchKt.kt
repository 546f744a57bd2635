/*
 * Starts a coroutine on this scope by passing the scope, context, start mode and body to
 * CoroutineLauncher.launch.
 */
package unnamed

import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineStart

public fun CoroutineScope.launch(
	context: CoroutineContext,
	start: CoroutineStart,
	procedure: suspend CoroutineScope.() -> Unit
): Job {
	return CoroutineLauncher.launch(this, context, start, procedure)

}
