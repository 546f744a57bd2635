package unnamed

/**
 * Reads settings from the system properties: a missing or unreadable value gives the default, a
 * number is clamped to its range. In the `WithFallback` forms a `mask` bit marks a bound left at its
 * default (1 to the type's largest value).
 */
object PrefsReader {
    fun readIntClamped(key: String, defaultValue: Int, min: Int, max: Int): Int =
        readLongClamped(key, defaultValue.toLong(), min.toLong(), max.toLong()).toInt()

    fun readLongClamped(key: String, defaultValue: Long, min: Long, max: Long): Long =
        DefaultValues.nullableString(key)?.toLongOrNull()?.coerceIn(min, max) ?: defaultValue

    fun readBoolean(key: String, defaultValue: Boolean): Boolean =
        DefaultValues.nullableString(key)?.toBooleanStrictOrNull() ?: defaultValue

    fun readIntWithFallback(key: String, defaultValue: Int, min: Int, max: Int, mask: Int, marker: Any?): Int =
        readIntClamped(key, defaultValue, if (mask and 4 != 0) 1 else min, if (mask and 8 != 0) Int.MAX_VALUE else max)

    fun readLongWithFallback(key: String, defaultValue: Long, min: Long, max: Long, mask: Int, marker: Any?): Long =
        readLongClamped(key, defaultValue, if (mask and 4 != 0) 1 else min, if (mask and 8 != 0) Long.MAX_VALUE else max)
}
