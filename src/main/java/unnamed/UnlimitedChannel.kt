/*
 * A channel that reports itself as unlimited and always available. Its offer retries the base
 * offer until that offer succeeds or stops failing. After each failed attempt, it calls
 * takeWaiter: a null answer counts as success, and a Closed answer is returned directly.
 */
package unnamed

import apkmanager.stringen.v1.StringDecoder

open class UnlimitedChannel<E>(onUndeliveredElement: ((E) -> Unit)?) : AbstractChannel<E>(onUndeliveredElement) {

    override fun offer(element: E): Any {
        var result: Any
        while (true) {
            result = super.offer(element)
            if (result === OFFER_SUCCESS) return OFFER_SUCCESS
            if (result !== OFFER_FAILED) break
            // retry unless the fallback stored the element or the channel is closed
            val receive = takeWaiter(element) ?: return OFFER_SUCCESS
            if (receive is Closed<*>) return receive
        }
        // Any outcome other than success or failure must be Closed; otherwise an
        // IllegalStateException is thrown that includes the unexpected result.
        check(result is Closed<*>) { StringDecoder.decode("").intern() + result }
        return result
    }

    final override val isUnlimited: Boolean
        get() = true
    final override val alwaysAvailable: Boolean
        get() = true
}
