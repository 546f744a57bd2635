package unnamed

/** Builds the flows of [flow]. */
object FlowBuilderImpl {
    /** A flow that runs [builder] with each collector as its receiver. */
    fun <T> flow(builder: suspend Emitter<T>.() -> Unit): Flow<T> = object : Flow<T> {
        override suspend fun collect(collector: Emitter<T>) = collector.builder()
    }
}
