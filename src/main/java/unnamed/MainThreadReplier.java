/*
 * Routes Flutter method-channel results and event-channel events to their receivers, either
 * directly through the static send methods or by posting those same calls onto the main looper
 * through one shared Handler. Each send method falls back to a warning log when its receiver is
 * null, so a missing callback is recorded without a call on null. The post methods capture their
 * arguments in a lambda and return at once, and delivery happens later on the main thread.
 */
package unnamed;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import apkmanager.stringen.v1.StringDecoder;

import io.flutter.plugin.common.EventChannel;
import io.flutter.plugin.common.MethodChannel;

/**
 * Delivers Flutter channel replies on the main thread; when no receiver is
 * given, the reply is logged instead.
 */
public class MainThreadReplier {

    public final Handler mainHandler;

    public MainThreadReplier() {
        // Binding to the main looper, not the caller's looper, lets any thread build this object
        // and still have every post run on the UI thread.
        mainHandler = new Handler(Looper.getMainLooper());
    }

    public static void sendError(MethodChannel.Result result, String errorCode, String message, Object data) {
        if (result != null) {
            result.error(errorCode, message, data);
        } else {
            // With a null result only the error code and message reach the log, and the data
            // object is dropped.
            Log.w(StringDecoder.decode("").intern(), String.format(StringDecoder.decode("").intern(), errorCode, message));
        }
    }

    public static void sendNotImplemented(MethodChannel.Result result) {
        if (result != null) {
            result.notImplemented();
        } else {
            Log.w(StringDecoder.decode("").intern(), StringDecoder.decode("").intern());
        }
    }

    public static void sendSuccess(MethodChannel.Result result, Object data) {
        if (result != null) {
            result.success(data);
        } else {
            Log.w(StringDecoder.decode("").intern(), String.format(StringDecoder.decode("").intern(), data));
        }
    }

    public static void sendEvent(EventChannel.EventSink sink, Object data) {
        if (sink != null) {
            sink.success(data);
        } else {
            Log.w(StringDecoder.decode("").intern(), String.format(StringDecoder.decode("").intern(), data));
        }
    }

    public void postError(MethodChannel.Result result, String errorCode, String message) {
        // Passes null data, so the reported error carries no details object.
        postErrorWithData(result, errorCode, message, null);
    }

    public void postErrorWithData(MethodChannel.Result result, String errorCode, String message, Object data) {
        mainHandler.post(() -> sendError(result, errorCode, message, data));
    }

    public void postNotImplemented(MethodChannel.Result result) {
        mainHandler.post(() -> sendNotImplemented(result));
    }

    public void postEvent(EventChannel.EventSink sink, Object data) {
        mainHandler.post(() -> sendEvent(sink, data));
    }

    public void postSuccess(MethodChannel.Result result, Object data) {
        mainHandler.post(() -> sendSuccess(result, data));
    }
}
