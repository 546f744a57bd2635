/*
 * Registers a Flutter method channel when attached to an engine and answers every call on it as
 * not implemented; detaching removes the handler.
 */
package unnamed

import apkmanager.stringen.v1.StringDecoder
import io.flutter.embedding.engine.plugins.FlutterPlugin
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel
import io.flutter.plugin.common.MethodChannel.MethodCallHandler
import io.flutter.plugin.common.MethodChannel.Result

class MethodChannelPlugin : FlutterPlugin, MethodCallHandler {
  lateinit var channel : MethodChannel

  override fun onAttachedToEngine(flutterPluginBinding: FlutterPlugin.FlutterPluginBinding) {
    channel = MethodChannel(flutterPluginBinding.binaryMessenger, StringDecoder._se_v1("").intern())
    channel.setMethodCallHandler(this)
  }

  override fun onMethodCall(call: MethodCall, result: Result) {
    result.notImplemented()
  }

  override fun onDetachedFromEngine(binding: FlutterPlugin.FlutterPluginBinding) {
    // The channel is lateinit, so this throws UninitializedPropertyAccessException if
    // onAttachedToEngine has not run first.
    channel.setMethodCallHandler(null)
  }
}
