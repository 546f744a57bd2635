/*
 * Decodes an image from a byte array or a file path, scales it to the requested bounds, rotates it
 * and encodes it as one frame with FrameWriter into a file that FileLocator supplies. Both
 * writeBytes and writePath follow the same path: they locate the output file, encode into its
 * absolute path, and then copy the whole file into the caller's stream. encodeFile and encodeBytes
 * only differ in how they decode the source, and both pass the Bitmap to encodeBitmap. The
 * formatCode argument is used as the decoder's subsample factor.
 */
package unnamed

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory

import apkmanager.stringen.v1.StringDecoder
import unnamed.BitmapUtils.computeScale
import unnamed.BitmapUtils.log
import unnamed.BitmapUtils.rotate

import java.io.IOException
import java.io.OutputStream

class ImageThumbnailWriter : ImageEncoder {

    override val type: Int
        get() = 2

    @Throws(IOException::class)
    override fun writeBytes(
        context: Context,
        data: ByteArray,
        dataBuffer: OutputStream,
        width: Int,
        height: Int,
        quality: Int,
        rotation: Int,
        upscale: Boolean,
        formatCode: Int,
    ) {
        // The file is read back only after encodeBytes returns, and encodeBitmap has already
        // waited for the writer and closed it by then, so the bytes read are the finished output.
        val locator = FileLocator.locate(context)
        val locatorPath = locator.absolutePath
        encodeBytes(data, width, height, quality, rotation, formatCode, locatorPath)
        // Reads the entire output file into memory and then writes it in one call. If encoding
        // throws, nothing is written to the stream.
        dataBuffer.write(locator.readBytes())
    }

    @Throws(IOException::class)
    override fun writePath(
        context: Context,
        path: String,
        dataBuffer: OutputStream,
        width: Int,
        height: Int,
        quality: Int,
        rotation: Int,
        upscale: Boolean,
        formatCode: Int,
        dataSize: Int,
    ) {
        val locator = FileLocator.locate(context)
        val locatorPath = locator.absolutePath
        encodeFile(path, width, height, quality, rotation, formatCode, locatorPath)
        dataBuffer.write(locator.readBytes())
    }

    @Throws(IOException::class)
    fun encodeFile(
        path: String?,
        width: Int,
        height: Int,
        quality: Int,
        rotation: Int,
        formatCode: Int,
        outputPath: String?,
    ) {
        // The non-null assertion throws NullPointerException when the path cannot be decoded as an
        // image.
        val sourceImage = BitmapFactory.decodeFile(path, createDecodeOptions(formatCode))!!
        encodeBitmap(sourceImage, width, height, rotation, outputPath, quality)
    }

    @Throws(IOException::class)
    fun encodeBytes(
        data: ByteArray?,
        width: Int,
        height: Int,
        quality: Int,
        rotation: Int,
        formatCode: Int,
        outputPath: String?,
    ) {
        val createDecodeOptions = createDecodeOptions(formatCode)
        // The data!! assertion throws on a null array before decoding starts, and the trailing !!
        // throws when the bytes are not a decodable image.
        val sourceImage =
            BitmapFactory.decodeByteArray(data, 0, data!!.size, createDecodeOptions)!!
        encodeBitmap(sourceImage, width, height, rotation, outputPath, quality)
    }

    @Throws(IOException::class)
    fun encodeBitmap(
        sourceImage: Bitmap,
        width: Int,
        height: Int,
        rotation: Int,
        outputPath: String?,
        quality: Int,
    ) {
        val oldWidth = sourceImage.width.toFloat()
        val oldHeight = sourceImage.height.toFloat()
        log(StringDecoder.decode("").intern() + oldWidth)
        log(StringDecoder.decode("").intern() + oldHeight)
        // The scale factor is used as a divisor. For example, a 4000x3000 source with a factor of
        // 2.5 becomes 1600x1200.
        val scaleFactor = computeScale(sourceImage, width, height)
        log(StringDecoder.decode("").intern() + scaleFactor)
        val newWidth = oldWidth / scaleFactor
        val newHeight = oldHeight / scaleFactor
        log(StringDecoder.decode("").intern() + newWidth)
        log(StringDecoder.decode("").intern() + newHeight)
        // The float sizes are truncated by toInt. For example, 1333.33 becomes 1333.
        val heifConvertedBitmap =
            Bitmap.createScaledBitmap(sourceImage, newWidth.toInt(), newHeight.toInt(), true)
        val heifRotatedBitmap = rotate(heifConvertedBitmap, rotation)
        // The writer is sized from the rotated bitmap rather than the scaled one, so the frame
        // dimensions match the pixels that are written.
        val frameWriter = FrameWriter.Builder(
            outputPath,
            heifRotatedBitmap.width,
            heifRotatedBitmap.height,
            2
        )
            .setQuality(quality)
            .setThreads(1)
            .build()
        // These calls must run in this order: start, then write the single frame, then wait up to
        // 5000 ms, then close. If an earlier call throws, close is not reached.
        frameWriter.start()
        frameWriter.writeFrame(heifRotatedBitmap)
        frameWriter.waitFor(5000L)
        frameWriter.close()
    }

    /**
     * inSampleSize takes formatCode, so a value of 2 decodes a 4000x3000 file at about 2000x1500.
     * RGB_565 stores 2 bytes per pixel and has no alpha channel.
     */
    fun createDecodeOptions(formatCode: Int): BitmapFactory.Options {
        val options = BitmapFactory.Options()
        options.inJustDecodeBounds = false
        options.inPreferredConfig = Bitmap.Config.RGB_565
        options.inSampleSize = formatCode
        return options
    }

}
