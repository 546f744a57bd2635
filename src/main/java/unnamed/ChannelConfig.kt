/*
 * Channel with both receive and send sides; Defaults computes bufferCapacity once via
 * getIntClamped, passing 64, 1 and Int.MAX_VALUE - 1.
 */
package unnamed

import apkmanager.stringen.v1.StringDecoder

interface ChannelConfig<E> : ReceiveChannel<E>, SendChannel<E> {
    companion object Defaults {
        private val DEFAULT_BUFFER_CAPACITY =
            getIntClamped(StringDecoder._se_v1("").intern(), 64, 1, Int.MAX_VALUE - 1)
        val bufferCapacity: Int get() = DEFAULT_BUFFER_CAPACITY
    }
}
