package unnamed

import kotlin.coroutines.CoroutineContext

public interface ContextualState<S> : StateHolder<S> {
  /**
   * Returns a [CoroutineContext] for the given [overwritingElement].
   */
  public fun withElement(overwritingElement: CoroutineContext.Element): CoroutineContext

  /**
   * Creates a copy of this instance.
   */
  public fun copy(): ContextualState<S>
}
