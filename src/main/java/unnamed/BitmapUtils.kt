/*
 * Scales a bitmap down toward a target size, rotates it, and encodes it to a stream or a byte
 * array. computeScale picks one divisor for both sides. compressScaled divides the source size by
 * it, resizes with filtering, and applies rotate, then compresses in the format chosen by
 * toCompressFormat. The log calls print only when LogUtil debug is on.
 */
package unnamed

import android.graphics.Bitmap
import android.graphics.Matrix
import apkmanager.stringen.v1.StringDecoder
import java.io.ByteArrayOutputStream
import java.io.OutputStream
import kotlin.math.max
import kotlin.math.min

object BitmapUtils {

    /**
     * Buffers the output of compressScaled in memory and returns all of its bytes.
     */
    fun toCompressedBytes(
        bitmap: Bitmap,
        width: Int,
        height: Int,
        quality: Int,
        rotate: Int,
        format: Int
    ): ByteArray {
        val outputStream = ByteArrayOutputStream()
        compressScaled(bitmap, width, height, quality, rotate, outputStream, format)
        return outputStream.toByteArray()
    }


    fun compressScaled(
        bitmap: Bitmap,
        width: Int,
        height: Int,
        quality: Int,
        rotate: Int,
        stream: OutputStream,
        format: Int
    ) {

        val widthFloat = bitmap.width.toFloat()
        log(StringDecoder.decode("").intern() + widthFloat)

        val heightFloat = bitmap.height.toFloat()
        log(StringDecoder.decode("").intern() + heightFloat)


        val scale = computeScale(bitmap, width, height)
        log(StringDecoder.decode("").intern() + scale)

        // The same divisor is used on both sides, so the aspect ratio is kept; the toInt below
        // cuts off fractions.
        val scaledWidth = widthFloat / scale
        val scaledHeight = heightFloat / scale

        log(StringDecoder.decode("").intern() + scaledWidth)
        log(StringDecoder.decode("").intern() + scaledHeight)

        val bitmapCompress = Bitmap.createScaledBitmap(
            bitmap, scaledWidth.toInt(), scaledHeight.toInt(), true
        )
        // Rotation happens after scaling, so a 90-degree turn swaps the output width and height.
        rotate(bitmapCompress, rotate).compress(
            toCompressFormat(format),
            quality,
            stream
        )

    }


    /**
     * Uses the smaller of the two source-to-target ratios, so the result covers the target on both
     * sides. For a 4000x3000 source and a 1000x1000 target, the ratios are 4 and 3, giving 3 and a
     * 1333x1000 result.
     */
    fun computeScale(
        src: Bitmap,
        width: Int,
        height: Int
    ): Float {

        val srcWidth = src.width.toFloat()
        val srcHeight = src.height.toFloat()

        val scaleWidth = srcWidth / width
        val scaleHeight = srcHeight / height

        log(StringDecoder.decode("").intern() + scaleWidth)
        log(StringDecoder.decode("").intern() + scaleHeight)


        val min = min(scaleWidth, scaleHeight)

        // A floor of 1 prevents upscaling: a 500x500 source with a 1000x1000 target gets a ratio
        // of 0.5, which becomes 1.
        return max(1f, min)

    }


    fun rotate(sourceBitmap: Bitmap, rotationDegrees: Int): Bitmap {
        // Any multiple of 360, including 0 and negative ones such as -360, returns the same bitmap
        // without copying it.
        if (rotationDegrees % 360 != 0) {
            val matrix = Matrix()
            // 设置旋转角度
            matrix.setRotate(rotationDegrees.toFloat())
            // 创建旋转后的位图
            return Bitmap.createBitmap(
                sourceBitmap,
                0, 0, sourceBitmap.width, sourceBitmap.height, matrix,
                false
            )

        }
        return sourceBitmap
    }


    /**
     * 1 gives PNG and 3 gives WEBP; every other value, including 0 and 2, falls back to JPEG.
     */
    fun toCompressFormat(format: Int): Bitmap.CompressFormat {
        return when (format) {
            1 -> Bitmap.CompressFormat.PNG
            3 -> Bitmap.CompressFormat.WEBP
            else -> Bitmap.CompressFormat.JPEG
        }
    }

    fun log(message: Any?) {
        if (LogUtil.isDebugEnabled()) {
            println(message ?: StringDecoder.decode("").intern())
        }
    }
}
