package unnamed

/** Whether the screen is kept on. */
data class KeepScreenResult(val enabled: Boolean)
