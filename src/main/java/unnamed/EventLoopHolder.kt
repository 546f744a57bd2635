@file:Suppress("EXPOSED_PROPERTY_TYPE", "EXPOSED_FUNCTION_RETURN_TYPE", "EXPOSED_PARAMETER_TYPE") // EventLoop is kotlinx's internal one

package unnamed

/** Holds the instance of the current EventLoop. */
public object EventLoopHolder {
  @JvmField
  public val eventLoopRef: ThreadLocal<EventLoop> = ThreadLocal()

  /**
   * Retrieves an [EventLoop] instance associated with the current thread.
   *
   * If a current instance is available, it is returned. Otherwise, a new instance is created and
   * assigned using thread-local storage.
   *
   * @return The [EventLoop] for the current thread.
   */
  public fun getEventLoop(): EventLoop {
    return eventLoopRef.get() ?: newEventLoop().also { eventLoopRef.set(it) }
  }

  /**
   * Removes the current [EventLoop] associated with this thread.
   */
  public fun clearEventLoop() {
    eventLoopRef.set(null)
  }

  /**
   * Sets the current [EventLoop] instance for the calling thread.
   *
   * @param eventLoop The [EventLoop] to associate with the current thread.
   */
  public fun setEventLoop(eventLoop: EventLoop) {
    eventLoopRef.set(eventLoop)
  }
}
