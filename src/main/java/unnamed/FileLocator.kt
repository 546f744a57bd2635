package unnamed

import android.content.Context
import java.io.File

/** The cache file that an encoder writes its output to before reading it back. */
object FileLocator {
    fun locate(context: Context): File = File(context.cacheDir, "encoded.tmp")
}
