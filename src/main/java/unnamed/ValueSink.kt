package unnamed

interface ValueSink<T> : Flow, Emitter {
    fun setValue(value: T)
}
