/* Stand-in for the HEIF image writer that ImageThumbnailWriter calls (the library is not served on Maven Central). */
package unnamed

import android.graphics.Bitmap
import java.io.FileOutputStream
import java.io.IOException

/**
 * Writes bitmap frames, compressed as JPEG at the given quality, to a file. A frame's size comes
 * from its bitmap, and frames are written as they come, so waiting for them returns at once.
 */
class FrameWriter private constructor(val path: String?, val quality: Int) : AutoCloseable {
    private var output: FileOutputStream? = null

    @Suppress("UNUSED_PARAMETER")
    class Builder(val path: String?, width: Int, height: Int, inputMode: Int) {
        private var quality = 100

        fun setQuality(quality: Int) = apply { this.quality = quality }

        fun setThreads(threads: Int) = this

        fun build() = FrameWriter(path, quality)
    }

    @Throws(IOException::class)
    fun start() {
        output = FileOutputStream(path)
    }

    @Throws(IOException::class)
    fun writeFrame(bitmap: Bitmap) {
        if (!bitmap.compress(Bitmap.CompressFormat.JPEG, quality, output!!)) {
            throw IOException()
        }
    }

    fun waitFor(timeoutMs: Long) {
    }

    override fun close() {
        output?.close()
        output = null
    }
}
