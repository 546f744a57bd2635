/*
 * Registers the photo manager with the Flutter engine and keeps it in step with the host activity.
 * Engine attach builds a PhotoManagerPlugin around the shared permissionHandler and makes it the
 * handler of a method channel. Activity attach and reattach go through attachBinding, which passes
 * the activity to f and registers the permission and activity-result listeners. A config-change
 * detach passes null to f but keeps the binding and its listeners, which the next attachBinding
 * removes. A full detach removes the listeners and drops the binding.
 */
package unnamed

import apkmanager.stringen.v1.StringDecoder
import com.fluttercandies.photo_manager.core.PhotoManagerPlugin
import io.flutter.embedding.engine.plugins.FlutterPlugin
import io.flutter.embedding.engine.plugins.activity.ActivityAware
import io.flutter.embedding.engine.plugins.activity.ActivityPluginBinding
import io.flutter.plugin.common.BinaryMessenger
import io.flutter.plugin.common.MethodChannel
import io.flutter.plugin.common.PluginRegistry

class PhotoManagerFlutterPlugin : FlutterPlugin, ActivityAware {
    /**
     * The same instance is given to PhotoManagerPlugin and to each permission listener, so results
     * reach that plugin.
     */
    val permissionHandler = PermissionHandler()

    var photoManagerPlugin: PhotoManagerPlugin? = null
    var activityBinding: ActivityPluginBinding? = null
    /**
     * Kept so that the exact instance that was added can later be removed.
     */
    var permissionListener: PluginRegistry.RequestPermissionsResultListener? = null

    companion object {
        fun setUpChannel(plugin: PhotoManagerPlugin, messenger: BinaryMessenger) {
            val channel = MethodChannel(messenger, StringDecoder.decode("").intern())
            channel.setMethodCallHandler(plugin)
        }

        fun createPermissionListener(permissionHandler: PermissionHandler): PluginRegistry.RequestPermissionsResultListener {
            return PluginRegistry.RequestPermissionsResultListener { requestCode, permissions, grantResults ->
                onPermissionResult(permissionHandler, requestCode, permissions, grantResults)
            }
        }

        private fun onPermissionResult(
            permissionHandler: PermissionHandler,
            requestCode: Int,
            permissions: Array<out String?>,
            grantResults: IntArray
        ): Boolean {
            permissionHandler.handleResult(requestCode, permissions, grantResults)
            // Returning false reports the result as unconsumed, so the embedding still offers it
            // to other listeners.
            return false
        }
    }


    override
    fun onAttachedToEngine(binding: FlutterPlugin.FlutterPluginBinding) {
        val plugin = PhotoManagerPlugin(
            binding.applicationContext,
            binding.binaryMessenger,
            null,
            permissionHandler
        )

        setUpChannel(plugin, binding.binaryMessenger)
        photoManagerPlugin = plugin
    }

    override
    fun onDetachedFromEngine(binding: FlutterPlugin.FlutterPluginBinding) {
        photoManagerPlugin = null
    }

    override
    fun onAttachedToActivity(binding: ActivityPluginBinding) {
        attachBinding(binding)
    }

    override
    fun onDetachedFromActivityForConfigChanges() {
        photoManagerPlugin?.f(null)
    }

    override
    fun onReattachedToActivityForConfigChanges(binding: ActivityPluginBinding) {
        attachBinding(binding)
    }

    override
    fun onDetachedFromActivity() {
        // Listeners must be removed while the binding is still known, so this happens before the
        // binding is cleared.
        activityBinding?.let(::unregisterListeners)
        photoManagerPlugin?.f(null)
        activityBinding = null
    }

    fun attachBinding(binding: ActivityPluginBinding) {
        // Removing the listeners from the previous binding first avoids duplicates when
        // reattaching after a config change.
        activityBinding?.let(::unregisterListeners)
        activityBinding = binding
        photoManagerPlugin?.f(binding.activity)
        registerListeners(binding)
    }

    fun registerListeners(binding: ActivityPluginBinding) {
        // A new listener replaces the stored one, so unregisterListeners must run before this to
        // remove the old one.
        permissionListener = createPermissionListener(permissionHandler)
        binding.addRequestPermissionsResultListener(permissionListener!!)
        // If g() returns null, no activity-result listener is added.
        photoManagerPlugin?.g()?.let(binding::addActivityResultListener)
    }

    fun unregisterListeners(binding: ActivityPluginBinding) {
        permissionListener?.let(binding::removeRequestPermissionsResultListener)
        photoManagerPlugin?.g()?.let(binding::removeActivityResultListener)
    }
}
