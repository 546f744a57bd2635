/*
 * Exposes preference and default lookups as top-level functions, each passing its arguments
 * straight to PrefsReader or DefaultValues and returning the result unchanged. No state is held
 * here, so any clamping or fallback behaviour comes from those objects.
 */
package unnamed

/**
 * A custom getter with no backing field, so the value is fetched again on every read.
 */
val defaultInt: Int
    get() = DefaultValues.defaultInt

fun getIntClamped(key: String, defaultValue: Int, min: Int, max: Int): Int =
    PrefsReader.readIntClamped(key, defaultValue, min, max)

fun getLongClamped(key: String, defaultValue: Long, min: Long, max: Long): Long =
    PrefsReader.readLongClamped(key, defaultValue, min, max)

fun getNullableString(key: String): String? = DefaultValues.nullableString(key)

fun getBoolean(key: String, defaultValue: Boolean): Boolean =
    PrefsReader.readBoolean(key, defaultValue)

/**
 * Forwards all arguments, including the mask and marker, unchanged.
 */
fun getIntWithFallback(
    key: String,
    defaultValue: Int,
    min: Int,
    max: Int,
    mask: Int,
    marker: Any?,
): Int = PrefsReader.readIntWithFallback(key, defaultValue, min, max, mask, marker)

/**
 * Forwards all arguments, including the mask and marker, unchanged.
 */
fun getLongWithFallback(
    key: String,
    defaultValue: Long,
    min: Long,
    max: Long,
    mask: Int,
    marker: Any?,
): Long = PrefsReader.readLongWithFallback(key, defaultValue, min, max, mask, marker)
