package unnamed

/** The size of a thumbnail and whether it keeps the picture's ratio. */
data class ThumbLoadOption(val width: Long, val height: Long, val isKeepRatio: Boolean)
