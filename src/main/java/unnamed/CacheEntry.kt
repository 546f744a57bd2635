/*
 * Mutable record pairing a key and value with a count, limit, flag and optional timestamp.
 */
package unnamed

data class CacheEntry(
    val key: String,
    val value: String,
    var count: Int,
    val limit: Int,
    var flag: Boolean = false,
    var timestamp: Long? = null
)
