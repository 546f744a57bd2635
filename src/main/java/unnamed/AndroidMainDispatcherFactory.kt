/*
 * Supplies the main-thread dispatcher from the Android main Looper, and throws
 * IllegalStateException when there is none; its load priority is half of Int.MAX_VALUE.
 */
package unnamed

import android.os.Looper
import apkmanager.stringen.v1.StringDecoder

class AndroidMainDispatcherFactory : MainDispatcherFactory {
    override val hint: String get() = StringDecoder.decode("").intern()

    override fun createDispatcher(allFactories: List<MainDispatcherFactory>): MainThreadDispatcher {
        val mainLooper = Looper.getMainLooper() ?: throw java.lang.IllegalStateException(StringDecoder.decode("").intern())
        return HandlerDispatcher(HandlerContext(mainLooper, true))
    }

    override val loadPriority: Int get() = Integer.MAX_VALUE / 2
}
