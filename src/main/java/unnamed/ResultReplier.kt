/*
 * Wraps a Flutter MethodChannel.Result so that at most one reply is sent, and that reply is always
 * posted to the main looper. Each reply method sets replied before posting, so any later call of
 * any kind is ignored.
 */
package unnamed

import android.os.Handler
import android.os.Looper

import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel

class ResultReplier(
    private var result: MethodChannel.Result,
    val call: MethodCall
) {
    companion object {
        @JvmField
        val mainHandler: Handler = Handler(Looper.getMainLooper())
    }

    private var replied = false

    fun replyNotImplemented() {
        if (replied) return
        replied = true
        // The local copy lets the posted lambda use the result held at reply time.
        val result = result
        mainHandler.post { result.notImplemented() }
    }

    fun replySuccess(value: Any?) {
        if (replied) return
        replied = true
        val result = result
        mainHandler.post {
            try {
                // An IllegalStateException thrown by success is swallowed, so it does not
                // propagate out of the main-thread message.
                result.success(value)
            } catch (ise: IllegalStateException) { }
        }
    }

    fun replyError(errorCode: String, message: String? = null, details: Any? = null) {
        if (replied) return
        replied = true
        val result = result
        mainHandler.post { result.error(errorCode, message, details) }
    }

    init {
        // Return value is ignored.
        mainHandler.hasMessages(0)
    }
}
