package unnamed

/** A cold stream of values: each [collect] runs it anew and emits its values to the collector. */
interface Flow<out T> {
    suspend fun collect(collector: Emitter<T>)
}
