package unnamed

/** A request to keep the screen on (true) or let it turn off (false). */
data class KeepScreenRequest(val value: Boolean?)
