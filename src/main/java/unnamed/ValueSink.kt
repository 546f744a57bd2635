/*
 * A Flow that is also an Emitter and can have its value set.
 */
package unnamed

interface ValueSink<T> : Flow<T>, Emitter<T> {
    fun setValue(value: T)
}
