package unnamed

/** The sending side of a channel. */
interface SendChannel<in E> {
    /** Closes the channel (false if it already was); elements already in it can still be received. */
    fun close(cause: Throwable?): Boolean
}
