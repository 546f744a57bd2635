package unnamed

/** Where a [Handle] stands: active, or ended by completing or by being cancelled. */
enum class State {
    ACTIVE,
    COMPLETED,
    CANCELLED
}
