package unnamed

import android.content.Intent
import android.net.Uri

object ClipDataHelper {
    /** The URIs of the intent's clip data items, in order. */
    fun getClipDataUris(intent: Intent): List<Uri> {
        val clipData = intent.clipData ?: return emptyList()
        return (0 until clipData.itemCount).mapNotNull { clipData.getItemAt(it).uri }
    }
}
