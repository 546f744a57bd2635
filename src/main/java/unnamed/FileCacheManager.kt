/*
 * Gives a media asset as a local File by copying its content into the app cache directory.
 * getCachedFile first looks for an existing copy from buildCacheFile. If there is none, it streams
 * the content from a content URI into that file. A failed copy deletes the partial file and
 * rethrows. clearCache deletes cache-directory entries whose names start with a given prefix.
 */
package unnamed

import android.content.Context
import android.net.Uri
import apkmanager.stringen.v1.StringDecoder
import com.fluttercandies.photo_manager.core.utils.AndroidQDBUtils
import java.io.File
import java.io.FileOutputStream

class FileCacheManager {

	companion object

	fun clearCache(context: Context) {
		// A missing cache dir or an unlistable directory makes this a no-op.
		val dirs = context.cacheDir?.listFiles() ?: return
		for (file in dirs.filterNotNull()) {
			if (file.name.startsWith(StringDecoder.decode("").intern())) {
				file.delete()
			}
		}
	}

	fun buildCacheFile(context: Context, entry: AssetEntity, withOrigin: Boolean): File {
		val originPath = if (withOrigin) {
			""
		} else {
			""
		}
		// The name combines the asset id and extension, so each asset and mode pair maps to one
		// stable path.
		return File(
			context.cacheDir,
			StringDecoder.decode("").intern() + entry.id + originPath + "" + entry.extension
		)
	}

	@Throws(Exception::class)
	fun getCachedFile(context: Context, entry: AssetEntity, withOrigin: Boolean): File {

		val tagPrefix = StringDecoder.decode("").intern()
		val tagSuffix = StringDecoder.decode("").intern()

		val id = entry.id

		val cacheFile = buildCacheFile(context, entry, withOrigin)
		// An existing file is returned as it is; nothing checks its size or age.
		if (cacheFile.exists()) {
			return cacheFile
		}

		val resolver = context.contentResolver
		var uri = AndroidQDBUtils.b.F(id, entry.path, withOrigin)

		if (uri == Uri.EMPTY) {
			AndroidQDBUtils.b.v(id)
		}

		try {
			LogUtil.d(
				(
						tagPrefix + id + tagSuffix + withOrigin
								+ StringDecoder.decode("").intern()
								+ cacheFile.absolutePath
						)
			)
			// openInputStream can return null; the !! below then throws inside the try, so the
			// catch below handles it.
			val inputStream = resolver.openInputStream(uri)
			val outputStream = FileOutputStream(cacheFile)
			// use closes both streams on success and on exceptions; the output stream is closed
			// last.
			outputStream.use { outStream ->
				inputStream.use { inStream ->
					inStream!!.copyTo(outStream)
				}
			}
			return cacheFile
		} catch (e: Exception) {
			// Removes the partial file, so a later call does not return a truncated copy from the
			// exists check.
			cacheFile.delete()
			LogUtil.error(
				(
						tagPrefix + id + tagSuffix + withOrigin
								+ StringDecoder.decode("").intern()
						), e
			)
			throw e
		}

	}
}
