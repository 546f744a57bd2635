package unnamed

/** The receiving side of a channel. */
interface ReceiveChannel<out E> {
    /** Takes the next element, waiting for one; fails once the channel is closed and empty. */
    suspend fun receive(): E
}
