/*
 * Builds an intent for picking one media item, choosing a launch route by what the device
 * supports, and reads a single Uri back from the result. createIntent tries, in order, the
 * platform photo picker, a preferred system picker activity, a fallback system picker activity,
 * then a generic intent. Each route sets the MIME type from the PickerType through mimeTypeOf. The
 * companion's lookups ask PackageManager for system-only default activities, so each has check and
 * its matching find call resolve the same activity twice. No synchronous result is offered, so the
 * picker is always launched.
 */
package unnamed

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.content.pm.ResolveInfo
import android.net.Uri
import android.os.Build
import android.os.ext.SdkExtensions
import apkmanager.stringen.v1.StringDecoder

open class PhotoPickerContract : ActivityResultContract<MediaRequest, Uri?>() {
    /**
     * PickerSupport.run puts the companion's helpers in scope, and the when takes the first branch
     * whose check passes.
     */
    override fun createIntent(context: Context, input: MediaRequest) = PickerSupport.run {
        when {
            supportsPhotoPicker() -> Intent(StringDecoder._se_v1("").intern()).apply {
                type = mimeTypeOf(input.mediaType)
            }
            // hasPreferredPicker resolves the activity and findPreferredPicker resolves it again;
            // checkNotNull throws IllegalStateException if that second lookup returns null.
            hasPreferredPicker(context) ->
                checkNotNull(findPreferredPicker(context)) { StringDecoder._se_v1("").intern() }.activityInfo.run {
                    Intent(
                            StringDecoder._se_v1("").intern()
                    ).apply {
                        // setClassName makes the intent explicit, targeting exactly the resolved
                        // activity's package and class.
                        setClassName(
                                applicationInfo.packageName,
                                name,
                        )
                        type = mimeTypeOf(input.mediaType)
                    }
                }
            hasFallbackPicker(context) ->
                checkNotNull(findFallbackPicker(context)) { StringDecoder._se_v1("").intern() }.activityInfo.run {
                    Intent(StringDecoder._se_v1("").intern()).apply {
                        setClassName(
                                applicationInfo.packageName,
                                name,
                        )
                        type = mimeTypeOf(input.mediaType)
                    }
                }
            else ->
                Intent(StringDecoder._se_v1("").intern()).apply {
                    type = mimeTypeOf(input.mediaType)
                    // mimeTypeOf returns null only for AnyType, so this block runs only when any
                    // media is requested.
                    if (type == null) {
                        // Fall back to a generic type when the request maps to none.
                        type = StringDecoder._se_v1("").intern()
                        // This extra is added only in the AnyType case and holds a two-element
                        // string array.
                        putExtra(
                                StringDecoder._se_v1("").intern(),
                                arrayOf(
                                        StringDecoder._se_v1("").intern(),
                                        StringDecoder._se_v1("").intern(),
                                ),
                        )
                    }
                }
        }
    }

    final override fun createSynchronousResult(
            context: Context,
            input: MediaRequest,
    ): SynchronousResult<Uri?>? = null

    /**
     * Any result code other than RESULT_OK, or a null intent, yields null; otherwise the intent's
     * data Uri is used, and the first ClipData Uri only when data is null.
     */
    final override fun parseResult(resultCode: Int, intent: Intent?) = if (resultCode == Activity.RESULT_OK) {
        intent?.let { it.data ?: ClipDataHelper.getClipDataUris(it).firstOrNull() }
    } else {
        null
    }

    companion object PickerSupport {
        /**
         * The when covers every subtype of the sealed PickerType with no else, so adding a subtype
         * forces a new branch here.
         */
        fun mimeTypeOf(mediaType: PickerType): String? =
            when (mediaType) {
                is FirstPresetType -> StringDecoder._se_v1("").intern()
                is SecondPresetType -> StringDecoder._se_v1("").intern()
                is MimeType -> mediaType.mimeType
                is AnyType -> null
            }

        @JvmStatic
        fun findFallbackPicker(context: Context): ResolveInfo? =
            context.packageManager.resolveActivity(
                    Intent(StringDecoder._se_v1("").intern()),
                    PackageManager.MATCH_DEFAULT_ONLY or PackageManager.MATCH_SYSTEM_ONLY,
            )

        @JvmStatic
        fun findPreferredPicker(context: Context): ResolveInfo? =
            context.packageManager.resolveActivity(
                    Intent(StringDecoder._se_v1("").intern()),
                    PackageManager.MATCH_DEFAULT_ONLY or PackageManager.MATCH_SYSTEM_ONLY,
            )

        @JvmStatic
        fun hasFallbackPicker(context: Context): Boolean = findFallbackPicker(context) != null

        @JvmStatic
        fun hasPreferredPicker(context: Context): Boolean = findPreferredPicker(context) != null

        /**
         * True on API 33 and later, or on API 30 through 32 when the R SDK extension version is at
         * least 2.
         */
        @JvmStatic
        @SuppressLint("ClassVerificationFailure", "NewApi")
        fun supportsPhotoPicker(): Boolean =
            Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU ||
                    (
                            Build.VERSION.SDK_INT >= Build.VERSION_CODES.R &&
                                    SdkExtensions.getExtensionVersion(Build.VERSION_CODES.R) >= 2
                            )
    }

    /**
     * The caller's MIME type string passes through mimeTypeOf unchanged.
     */
    data class MimeType(
            val mimeType: String,
    ) : PickerType

    sealed interface PickerType

    object FirstPresetType : PickerType

    object SecondPresetType : PickerType

    object AnyType : PickerType
}
