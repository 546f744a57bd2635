/*
 * Stand-in for the Flutter engine's messenger (the engine is not part of this project).
 * It carries method calls as objects, with no codec: a channel's handler is set under the
 * channel's name, and send hands a call to that handler.
 */
package io.flutter.plugin.common;

public interface BinaryMessenger {

    void setMessageHandler(String channel, MethodChannel.MethodCallHandler handler);

    /** Hands the call to the channel's handler; false where no handler is set, and nothing answers. */
    boolean send(String channel, MethodCall call, MethodChannel.Result result);
}
