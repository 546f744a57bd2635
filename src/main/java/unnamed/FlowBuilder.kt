/*
 * Builds a Flow by delegating to FlowBuilderImpl; T is inferred from emit calls.
 */
package unnamed

import kotlin.experimental.ExperimentalTypeInference

@OptIn(ExperimentalTypeInference::class)
fun <T> flow(@BuilderInference builder: suspend Emitter<T>.() -> Unit): Flow<T> =
    FlowBuilderImpl.flow(builder)
