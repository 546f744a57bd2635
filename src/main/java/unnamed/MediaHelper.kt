/*
 * Serves Flutter method-channel calls. It deletes the app's external files directory, grabs a
 * downscaled frame from a video, and reads video metadata into a JSONObject. errorCode is the code
 * passed to every result.error call. extractFrame reports its own failures, and a null frame,
 * through the result and returns null in those cases. When a frame is found, it returns the bitmap
 * without touching the result, so the caller must reply. getVideoInfo does not use a result; it
 * throws instead.
 */
package unnamed

import android.content.Context
import android.graphics.Bitmap
import android.media.MediaMetadataRetriever
import android.media.MediaMetadataRetriever.METADATA_KEY_AUTHOR
import android.media.MediaMetadataRetriever.METADATA_KEY_DURATION
import android.media.MediaMetadataRetriever.METADATA_KEY_TITLE
import android.media.MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT
import android.media.MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION
import android.media.MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH
import android.media.MediaMetadataRetriever.OPTION_CLOSEST_SYNC
import android.net.Uri

import apkmanager.stringen.v1.StringDecoder

import io.flutter.plugin.common.MethodChannel

import java.io.File
import java.io.IOException
import java.lang.Long.parseLong

import kotlin.math.max
import kotlin.math.roundToInt

import org.json.JSONException
import org.json.JSONObject

class MediaHelper(@JvmField val errorCode: String) {
    fun deleteExternalFiles(
        context: Context,
        result: MethodChannel.Result,
    ) {
        // getExternalFilesDir returns null when external storage is unavailable, and then
        // success(null) is sent. deleteRecursively answers true only if every entry was removed.
        val file = context.getExternalFilesDir(StringDecoder.decode("").intern())
        result.success(file?.deleteRecursively())
    }

    /**
     * The boolean returned by delete is ignored, so a failed delete passes silently.
     */
    fun deleteFile(file: File) {
        if (file.exists()) {
            file.delete()
        }
    }

    @Throws(IOException::class)
    fun extractFrame(
        thumbnailPath: String,
        timeStamp: Long,
        result: MethodChannel.Result,
    ): Bitmap? {
        val thumbnailNullError = StringDecoder.decode("").intern()
        val releaseError = StringDecoder.decode("").intern()
        // A new retriever is created for each call, and the finally block releases it on every
        // path.
        val metaRet = MediaMetadataRetriever()
        var bitmap: Bitmap? = null
        try {
            metaRet.setDataSource(thumbnailPath)
            // getFrameAtTime takes microseconds. OPTION_CLOSEST_SYNC returns the sync frame
            // nearest to that time, not necessarily the exact frame.
            bitmap = metaRet.getFrameAtTime(timeStamp, OPTION_CLOSEST_SYNC)
        } catch (ex: IllegalArgumentException) {
            result.error(errorCode, thumbnailNullError, null)
            return null
        } catch (ex: RuntimeException) {
            result.error(errorCode, thumbnailNullError, null)
            return null
        } finally {
            try {
                metaRet.release()
            } catch (ex: RuntimeException) {
                result.error(errorCode, releaseError, null)
                return null
            }
        }
        // When no frame is found, success is sent with an empty array and the method returns null.
        if (bitmap == null) {
            result.success(arrayOf<Int>())
            return null
        }
        val thumbnailWidth = bitmap!!.width
        val thumbnailHeight = bitmap.height
        // Only frames whose larger side exceeds 512 are shrunk, keeping the aspect ratio. For
        // example, 1920x1080 gives a scale of 512/1920 ≈ 0.2667, which yields 512x288. A 400x300
        // frame is returned unchanged.
        val thumbnailLargestSide = max(thumbnailWidth, thumbnailHeight)
        val thumbnailQuality = 512
        if (thumbnailLargestSide > thumbnailQuality) {
            val scaleMax = thumbnailQuality.toFloat() / thumbnailLargestSide
            bitmap = Bitmap.createScaledBitmap(
                bitmap,
                (thumbnailWidth * scaleMax).roundToInt(),
                (thumbnailHeight * scaleMax).roundToInt(),
                true
            )
        }
        return bitmap!!
    }

    @Throws(IOException::class, JSONException::class)
    fun getVideoInfo(
        context: Context,
        videoPath: String,
    ): JSONObject {
        val videoFile = File(videoPath)
        val metaRet = MediaMetadataRetriever()
        metaRet.setDataSource(context, Uri.fromFile(videoFile))
        val videoDuration = metaRet.extractMetadata(METADATA_KEY_DURATION)
        var videoTitle = metaRet.extractMetadata(METADATA_KEY_TITLE)

        // A missing title or author becomes an empty string, so those JSON fields are always
        // present.
        if (videoTitle === null)
            videoTitle = ""

        var videoAuthor = metaRet.extractMetadata(METADATA_KEY_AUTHOR)

        if (videoAuthor === null)
            videoAuthor = ""

        val videoWidth = metaRet.extractMetadata(METADATA_KEY_VIDEO_WIDTH)
        val videoHeight = metaRet.extractMetadata(METADATA_KEY_VIDEO_HEIGHT)
        // parseLong throws NumberFormatException when the duration, width or height metadata is
        // missing or not numeric.
        var videoDurationMs = parseLong(videoDuration)
        var videoWidthPx = parseLong(videoWidth)
        var videoHeightPx = parseLong(videoHeight)
        // length() returns 0 when the file does not exist.
        var videoSizeBytes = videoFile.length()
        val videoRotationDegrees = metaRet.extractMetadata(METADATA_KEY_VIDEO_ROTATION)
        var videoRotationDegreesCasted = videoRotationDegrees?.toIntOrNull()
        // For a rotation of 90 or 270, width and height are swapped so that they describe the
        // displayed picture. For example, 1920x1080 with a rotation of 90 is reported as
        // 1080x1920. A rotation that is missing or not an integer leaves the sizes as stored.
        if (videoRotationDegreesCasted != null && !isUpright(videoRotationDegreesCasted)) {
            val tmp = videoHeightPx
            videoHeightPx = videoWidthPx
            videoWidthPx = tmp
        }

        metaRet.release()

        val jsonObject = JSONObject()
        jsonObject.put(StringDecoder.decode("").intern(), videoPath)
        jsonObject.put(StringDecoder.decode("").intern(), videoTitle)
        jsonObject.put(StringDecoder.decode("").intern(), videoAuthor)
        jsonObject.put(StringDecoder.decode("").intern(), videoWidthPx)
        jsonObject.put(StringDecoder.decode("").intern(), videoHeightPx)
        jsonObject.put(StringDecoder.decode("").intern(), videoDurationMs)
        jsonObject.put(StringDecoder.decode("").intern(), videoSizeBytes)

        // The rotation key is written only when the metadata parsed as an integer.
        if (videoRotationDegreesCasted !== null) {
            jsonObject.put(StringDecoder.decode("").intern(), videoRotationDegreesCasted)
        }

        return jsonObject
    }

    /**
     * Only exactly 90 and 270 count as sideways. Values such as 180 or -90 are treated as upright.
     */
    fun isUpright(videoRotationDegrees: Int): Boolean =
        !(videoRotationDegrees == 90 || videoRotationDegrees == 270)
}
