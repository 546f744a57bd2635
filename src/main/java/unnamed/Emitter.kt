/*
 * Suspending value sink; the flow builder block runs with it as receiver.
 */
package unnamed

interface Emitter<in T> {
    suspend fun emit(value: T)
}
