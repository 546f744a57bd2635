/*
 * Converts between media-library entities and plain maps and lists. Assets and albums go out as
 * maps keyed by fixed strings, while thumbnail, filter and path options come in as untyped maps
 * and are cast into option objects. The singleton holds no state, so each method stands alone.
 * Inbound parsing mostly uses hard casts, so a missing key or a value of the wrong type throws
 * instead of falling back to a default.
 */
package unnamed

import apkmanager.stringen.v1.H2a8295d5

import com.fluttercandies.photo_manager.constant.AssetType
import com.fluttercandies.photo_manager.core.entity.filter.CommonFilterOption
import com.fluttercandies.photo_manager.core.entity.filter.CustomOption
import com.fluttercandies.photo_manager.core.entity.filter.a

object PhotoMapper {
    // region AssetEntity to map
    fun assetToMap(entry: AssetEntity): Map<String, Any?> {
        val id = entry.id.toString()
        // If createDate is a whole number, the division drops the remainder, so 1699 gives 1.
        val createDt = entry.createDate / 1000
        val w: Int = entry.width
        val h: Int = entry.height
        val duration: Long = entry.duration
        val type = entry.type
        val orientation: Int = entry.orientation
        val size = entry.size
        val lat = entry.latitude
        val lng = entry.longitude
        val path = entry.path
        val title = entry.title
        val asset: MutableMap<String, Any?> = hashMapOf(
            H2a8295d5._se_v1("").intern() to id,
            H2a8295d5._se_v1("").intern() to createDt,
            H2a8295d5._se_v1("").intern() to w,
            H2a8295d5._se_v1("").intern() to duration,
            H2a8295d5._se_v1("").intern() to h,
            H2a8295d5._se_v1("").intern() to type,
            H2a8295d5._se_v1("").intern() to orientation,
            H2a8295d5._se_v1("").intern() to size,
            H2a8295d5._se_v1("").intern() to lat,
            H2a8295d5._se_v1("").intern() to lng,
            H2a8295d5._se_v1("").intern() to path,
            H2a8295d5._se_v1("").intern() to title
        )
        // The relative path key is only written when a value exists, so callers see the key absent
        // rather than mapped to null.
        if (entry.relativePath != null) {
            val relativePath = entry.relativePath
            asset[H2a8295d5._se_v1("").intern()] = relativePath
        }
        return asset
    }

    fun assetsToMap(assets: List<AssetEntity>): Map<String, Any> {
        val resultList: MutableList<Map<String, Any?>> = ArrayList()
        for (asset in assets) {
            resultList.add(assetToMap(asset))
        }

        // All asset maps are wrapped under one key; an empty input list still yields that key with
        // an empty list.
        return mapOf(H2a8295d5._se_v1("").intern() to resultList)
    }
    // endregion

    // region CacheEntry to map
    fun albumsToMap(cacheEntries: List<CacheEntry>): Map<String, Any> {
        val pathList = ArrayList<Map<String, Any?>>()
        for (cacheEntry in cacheEntries) {
            // Albums without media should not be added to the path list.
            if (cacheEntry.count == 0) {
                continue
            }
            val id = cacheEntry.key
            val name = cacheEntry.value
            val assetCount = cacheEntry.count
            val isAll: Boolean = cacheEntry.flag
            val map: MutableMap<String, Any?> = mutableMapOf(
                H2a8295d5._se_v1("").intern() to id,
                H2a8295d5._se_v1("").intern() to name,
                H2a8295d5._se_v1("").intern() to assetCount,
                H2a8295d5._se_v1("").intern() to isAll
            )
            // As with the relative path, the update time key is left out entirely when the
            // timestamp is null.
            if (cacheEntry.timestamp != null) {
                val updateTime: Long = cacheEntry.timestamp!!
                map[H2a8295d5._se_v1("").intern()] = updateTime
            }
            pathList.add(map)
        }
        return mapOf(H2a8295d5._se_v1("").intern() to pathList)
    }
    // endregion

    // region map to ThumbLoadOption
    fun mapToThumbLoadOption(map: Map<*, *>): ThumbLoadOption {
        // Values go through toString before parsing, so numbers and numeric strings both work; a
        // missing key becomes the text null and toLong throws NumberFormatException.
        val width: Long = map[H2a8295d5._se_v1("").intern()].toString().toLong()
        val height: Long = map[H2a8295d5._se_v1("").intern()].toString().toLong()
        // parseBoolean returns true only for the text true in any letter case, so a missing key or
        // any other value gives false rather than an error.
        val isKeepRatio: Boolean = java.lang.Boolean.parseBoolean(map[H2a8295d5._se_v1("").intern()].toString())
        return ThumbLoadOption(width, height, isKeepRatio)
    }
    // endregion

    // region map to FilterOption
    /**
     * Convert map to [FilterOption],
     * and detect if use custom or not.
     */
    fun mapToFilterOption(map: Map<*, *>): FilterOption {
        // Both casts throw if the key is missing or holds another type.
        val type = map[H2a8295d5._se_v1("").intern()] as Int
        val data = map[H2a8295d5._se_v1("").intern()] as Map<*, *>
        // Type 0 selects the common option and type 1 the custom one; any other number, such as 2,
        // raises IllegalStateException with that number in its message.
        return when (type) {
            0 -> CommonFilterOption(data)
            1 -> CustomOption(data)
            else -> throw IllegalStateException(
                H2a8295d5._se_v1("").intern() + type + H2a8295d5._se_v1("").intern()
            )
        }

    }

    /**
     * Convert map [data] to common filter option class.
     */
    fun mapToFilter(data: Map<*, *>): a {
        // Reads three levels of nested maps with hard casts, so every key, including those inside
        // the size and duration maps, must be present with the exact type or the call throws.
        val filter = a()
        filter.f(data[H2a8295d5._se_v1("").intern()] as Boolean)
        val size = data[H2a8295d5._se_v1("").intern()] as Map<*, *>
        val imageSize = a.c()
        imageSize.j(size[H2a8295d5._se_v1("").intern()] as Int)
        imageSize.h(size[H2a8295d5._se_v1("").intern()] as Int)
        imageSize.i(size[H2a8295d5._se_v1("").intern()] as Int)
        imageSize.g(size[H2a8295d5._se_v1("").intern()] as Int)
        imageSize.f(size[H2a8295d5._se_v1("").intern()] as Boolean)
        filter.g(imageSize)
        val durationMap = data[H2a8295d5._se_v1("").intern()] as Map<*, *>
        val videoOption = a.b()
        videoOption.f(durationMap[H2a8295d5._se_v1("").intern()] as Int)
        videoOption.e(durationMap[H2a8295d5._se_v1("").intern()] as Int)
        videoOption.d((durationMap[H2a8295d5._se_v1("").intern()] as Boolean))
        filter.e(videoOption)
        return filter
    }
    // endregion

    // region map to path options
    fun mapToPathOptions(pathOptions: List<*>): List<TaggedFlag> {
        val options = ArrayList<TaggedFlag>()
        // An empty list gets one default option with the flag off, but a non-empty list whose
        // entries all have unknown types returns an empty list.
        if (pathOptions.isEmpty()) {
            // Single default option when none are given.
            val option = TaggedFlag(H2a8295d5._se_v1("").intern(), false)
            options.add(option)
        } else {
            for (opt in pathOptions) {
                val optMap = opt as Map<*, *>
                // The flag is cast before the type is checked, so even an entry that is later
                // skipped must carry a Boolean under that key or the loop throws.
                val type = optMap[H2a8295d5._se_v1("").intern()] as Int
                val assetType: String?
                val includeModified = optMap[H2a8295d5._se_v1("").intern()] as Boolean
                 // Type 0 and type 1 each select a fixed asset type string; any other number
                 // leaves it null, and the entry is skipped below.
                 when (type) {
                    0 -> assetType = H2a8295d5._se_v1("").intern()
                     1 -> assetType = H2a8295d5._se_v1("").intern()
                    else -> assetType = null
                }

                if (assetType == null) {
                    continue
                }
                val option = TaggedFlag(assetType, includeModified)
                options.add(option)
            }
        }

        return options
    }
    // endregion

    // region map to types
    fun mapToFilterOfType(map: Map<*, *>, type: AssetType): a {
        // The lookup key is the enum name in lower case, so a type named Video would read the
        // entry under video.
        val typeName = type.name.lowercase()
        if (map.containsKey(typeName)) {
            val childMap = map[typeName]
            if (childMap is Map<*, *>) {
                return mapToFilter(childMap)
            }
        }
        // A missing key, or a value that is not a map, yields a freshly constructed default
        // instead of an error.
        return a()
    }
    // endregion
}
