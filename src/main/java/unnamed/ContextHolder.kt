/*
 * Minimal CoroutineScope around a given context, whose toString puts a decoded prefix before the
 * context.
 */
package unnamed

import apkmanager.stringen.v1.StringDecoder

import kotlin.coroutines.CoroutineContext

class ContextHolder(
    override val context: CoroutineContext
) : CoroutineScope {
    override fun toString() = StringDecoder._se_v1("").intern() + context + ""
}
