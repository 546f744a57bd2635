package unnamed

/** One photo, video or audio item of the media library. */
data class AssetEntity(
    val id: Long,
    val path: String,
    val duration: Long,
    val createDate: Long,
    val width: Int,
    val height: Int,
    val type: Int,
    val title: String?,
    val extension: String?,
    val size: Long = 0,
    val orientation: Int = 0,
    val latitude: Double? = null,
    val longitude: Double? = null,
    val relativePath: String? = null,
)
