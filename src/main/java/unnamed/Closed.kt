package unnamed

import kotlinx.coroutines.channels.ClosedReceiveChannelException

/** The mark of a closed channel, returned to those who offer to it. */
class Closed<E>(@JvmField val cause: Throwable?) {
    /** What a receiver gets once the channel is empty. */
    val receiveException: Throwable get() = cause ?: ClosedReceiveChannelException(null)
}
