/*
 * Declares a logging callback that takes a tag and a message.
 */
package unnamed

interface LogSink {
    fun d(tag: String, message: String)
}
