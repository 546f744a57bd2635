package unnamed

import kotlin.coroutines.CoroutineContext

/** Dispatches work by posting it to the handler of [handlerContext]: it runs on that handler's looper. */
class HandlerDispatcher(private val handlerContext: HandlerContext) : MainThreadDispatcher() {
    override fun dispatch(context: CoroutineContext, block: Runnable) {
        handlerContext.handler.post(block)
    }
}
