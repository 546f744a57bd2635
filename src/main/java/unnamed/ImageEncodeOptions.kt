/*
 * Holds the target width, height, compression format, quality and byte cap for encoding a Bitmap,
 * built from an untyped map by fromMap; equality and hashing cover all five fields.
 */
package unnamed

import android.graphics.Bitmap

import apkmanager.stringen.v1.StringDecoder

class ImageEncodeOptions(
    val width: Int,
    val height: Int,
    val format: Bitmap.CompressFormat,
    val quality: Int,
    val maxBytes: Long,
) {
    companion object {
        /**
         * Each value is read with a hard cast, so a missing key or a non-Int value throws instead
         * of falling back to a default.
         */
        fun fromMap(map: Map<*, *>): ImageEncodeOptions {
            val width = map[StringDecoder._se_v1("").intern()] as Int
            val height = map[StringDecoder._se_v1("").intern()] as Int
            val formatValue =
                map[StringDecoder._se_v1("").intern()] as Int
            val quality = map[StringDecoder._se_v1("").intern()] as Int
            // maxBytes is read as an Int and only widened to Long on construction, so the map
            // cannot carry a cap above Int.MAX_VALUE.
            val maxBytes =
                map[StringDecoder._se_v1("").intern()] as Int
            // Only code 0 selects JPEG; any other code, such as 1 or 5, yields PNG.
            val format = when (formatValue) {
                0 -> Bitmap.CompressFormat.JPEG
                else -> Bitmap.CompressFormat.PNG
            }

            return ImageEncodeOptions(
                width = width,
                height = height,
                format = format,
                quality = quality,
                maxBytes = maxBytes.toLong(),
            )
        }
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is ImageEncodeOptions) return false
        if (width != other.width) return false
        if (height != other.height) return false
        if (format != other.format) return false
        if (quality != other.quality) return false
        if (maxBytes != other.maxBytes) return false
        return true
    }

    /**
     * Uses a 31-multiplier hash over the same five fields that equals compares, so equal options
     * always hash alike.
     */
    override fun hashCode(): Int {
        var result = width.hashCode()
        result = 31 * result + height.hashCode()
        result = 31 * result + format.hashCode()
        result = 31 * result + quality.hashCode()
        result = 31 * result + maxBytes.hashCode()
        return result
    }

    override fun toString(): String {
        return StringDecoder._se_v1("").intern() + width + StringDecoder._se_v1("").intern() + height + StringDecoder._se_v1(
            ""
        ).intern() + format + StringDecoder._se_v1(
            ""
        ).intern() + quality + StringDecoder._se_v1(
            ""
        ).intern() + maxBytes + ""
    }
}
