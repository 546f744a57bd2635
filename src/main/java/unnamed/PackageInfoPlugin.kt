/*
 * Flutter plugin that answers one method-channel call with details of its own app: label, package
 * name, version name and code, and, when available, a signing-certificate digest and the installer
 * package. onAttachedToEngine must run first to store the application context and register the
 * handler, and onDetachedFromEngine clears both. Each request queries PackageManager afresh and
 * chooses the API by SDK level for the version code, signatures and installer. Any other method
 * name gets notImplemented.
 */
package unnamed

import android.content.Context
import android.content.pm.PackageInfo
import android.content.pm.PackageManager
import android.os.Build
import apkmanager.stringen.v1.StringDecoder
import io.flutter.embedding.engine.plugins.FlutterPlugin
import io.flutter.embedding.engine.plugins.FlutterPlugin.FlutterPluginBinding
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel
import io.flutter.plugin.common.MethodChannel.MethodCallHandler
import java.security.MessageDigest
import java.security.NoSuchAlgorithmException
import java.util.HashMap

class PackageInfoPlugin : MethodCallHandler, FlutterPlugin {
    /**
     * Set only between attach and detach, and every lookup dereferences it with !!, so a call
     * arriving after detach throws.
     */
    private var context: Context? = null
    private var channel: MethodChannel? = null

    override fun onAttachedToEngine(binding: FlutterPluginBinding) {
        context = binding.applicationContext
        channel = MethodChannel(binding.binaryMessenger, StringDecoder._se_v1("").intern())
        channel!!.setMethodCallHandler(this)
    }

    override fun onDetachedFromEngine(binding: FlutterPluginBinding) {
        context = null
        // Requires a prior attach, so detaching twice throws because channel is already null.
        channel!!.setMethodCallHandler(null)
        channel = null
    }

    private fun toHexString(bytes: ByteArray): String {
        val hexArray =
            charArrayOf('0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'A', 'B', 'C', 'D', 'E', 'F')
        val hexChars = CharArray(bytes.size * 2)
        for (j in bytes.indices) {
            // Masking with 0xFF turns a signed byte into 0..255, so -1 becomes 255 and maps to
            // "FF", with the high nibble written first; 0x0A gives "0A".
            val v = bytes[j].toInt() and 0xFF
            hexChars[j * 2] = hexArray[v ushr 4]
            hexChars[j * 2 + 1] = hexArray[v and 0x0F]
        }
        return String(hexChars)
    }

    override fun onMethodCall(call: MethodCall, result: MethodChannel.Result) {
        try {
            if (StringDecoder._se_v1("").intern() == call.method) {
                val packageManager = context!!.packageManager
                val packageInfo = packageManager.getPackageInfo(context!!.packageName, 0)
                val signatureHash = getSignatureHash(packageManager)
                val installer = installerPackageName

                val map: MutableMap<String, String?> = HashMap()
                map[StringDecoder._se_v1("").intern()] = packageInfo.applicationInfo!!.loadLabel(packageManager).toString()
                map[""] = context!!.packageName
                map[""] = packageInfo.versionName
                map[""] = getVersionCode(packageInfo).toString()
                // The hash and the installer can be null, and in that case they are left out of
                // the map rather than stored as null.
                if (signatureHash != null) {
                    map[""] = signatureHash
                }
                if (installer != null) {
                    map[""] = installer
                }
                result.success(map)
            } else {
                result.notImplemented()
            }
        } catch (e: PackageManager.NameNotFoundException) {
            // Only NameNotFoundException becomes a channel error; other exceptions from the
            // lookups propagate to the caller.
            val message = e.message
            result.error(StringDecoder._se_v1("").intern(), message, null)
        }
    }

    private val installerPackageName: String?
        get() {
            val pm = context!!.packageManager
            val packageName = context!!.packageName
            // From Android R the installer is the initiating package from InstallSourceInfo, while
            // earlier releases use getInstallerPackageName; either can yield null.
            return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                pm.getInstallSourceInfo(packageName).initiatingPackageName
            } else {
                pm.getInstallerPackageName(packageName)
            }
        }

    /**
     * Returns null when signing info is missing, no signature exists, the package lookup fails or
     * the digest algorithm is unavailable, because both caught exceptions are swallowed.
     */
    private fun getSignatureHash(pm: PackageManager): String? {
        var hash: String? = null
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                // result may not exist
                val signingInfo = pm.getPackageInfo(
                        context!!.packageName, PackageManager.GET_SIGNING_CERTIFICATES
                ).signingInfo ?: return null
                // if multiple signers, use first one
                hash = if (signingInfo.hasMultipleSigners()) {
                    computeDigestHex(signingInfo.apkContentsSigners.first().toByteArray())
                } else {
                    // With a single signer the digest comes from the first entry of
                    // signingCertificateHistory instead of apkContentsSigners.
                    computeDigestHex(signingInfo.signingCertificateHistory.first().toByteArray())
                }
            } else {
                val signatures =
                    pm.getPackageInfo(context!!.packageName, PackageManager.GET_SIGNATURES).signatures
                // On the pre-P path the array may be null or empty and its first element is
                // checked too, so hash stays null instead of throwing.
                if (!signatures.isNullOrEmpty() && signatures.first() != null) {
                    hash = computeDigestHex(signatures.first().toByteArray())
                }
            }
        } catch (ignored: PackageManager.NameNotFoundException) {
        } catch (ignored: NoSuchAlgorithmException) {
        }
        return hash
    }

    /**
     * Before P only the int versionCode exists, so it is widened to Long to give both branches one
     * return type.
     */
    private fun getVersionCode(pInfo: PackageInfo): Long {
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            pInfo.longVersionCode
        } else pInfo.versionCode.toLong()
    }

    @Throws(NoSuchAlgorithmException::class)
    private fun computeDigestHex(input: ByteArray): String {
        val md = MessageDigest.getInstance(StringDecoder._se_v1("").intern())
        md.update(input)
        val digest = md.digest()
        return toHexString(digest)
    }

    companion object
}
