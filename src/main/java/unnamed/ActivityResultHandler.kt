/*
 * Listens for Flutter activity results and, for request code 5672353, passes onSuccess whether the
 * result was RESULT_OK; an exception thrown while doing so goes to onFailure with its localized
 * message.
 */
package unnamed

import android.app.Activity
import android.content.Intent

import apkmanager.stringen.v1.StringDecoder

import io.flutter.plugin.common.PluginRegistry

class ActivityResultHandler(
    private val onSuccess: (Any?) -> Unit,
    private val onFailure: (String, String, Any?) -> Unit,
) : PluginRegistry.ActivityResultListener {
    private var handled = false
    override fun onActivityResult(
        requestCode: Int,
        resultCode: Int,
        data: Intent?
    ): Boolean {
        try {
            // Only the first result for this request code is handled.
            if (handled || requestCode != 5672353) {
                return false
            }
            handled = true
            onSuccess(resultCode == Activity.RESULT_OK)
            return true
        } catch (e: Exception) {
            onFailure(
                StringDecoder._se_v1("").intern(),
                StringDecoder._se_v1("").intern(),
                e.localizedMessage
            )
            // Returns true even on failure, so the result counts as consumed; handled is already
            // true, so any later result is ignored.
            return true
        }
    }
}
