package unnamed

/** A named marker value, told apart from any element by identity. */
class PrepareStatus(@JvmField val symbol: String) {
    override fun toString() = symbol
}
