package unnamed

import android.content.Context
import java.io.OutputStream

/** Encodes a picture, given as bytes or as a file path, into a stream in its own format [type]. */
interface ImageEncoder {
    val type: Int

    fun writeBytes(
        context: Context,
        data: ByteArray,
        dataBuffer: OutputStream,
        width: Int,
        height: Int,
        quality: Int,
        rotation: Int,
        upscale: Boolean,
        formatCode: Int,
    )

    fun writePath(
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
    )
}
