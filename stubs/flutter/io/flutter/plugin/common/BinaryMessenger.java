// Stand-in for the Flutter engine's BinaryMessenger, with only the members this project calls.
// There is no Dart VM: calls travel synchronously, on the calling thread, between the platform
// side (MethodChannel) and a Dart side played by an example or test.
package io.flutter.plugin.common;

public interface BinaryMessenger {
    /** Platform side: sets (or with null clears) the handler for Dart calls on this channel. */
    void setMethodCallHandler(String channel, MethodChannel.MethodCallHandler handler);

    /**
     * Platform side: delivers a call to the Dart handler of this channel. Without a Dart handler
     * nothing is delivered and the result, if any, gets notImplemented.
     */
    void invokeMethod(String channel, MethodCall call, MethodChannel.Result result);

    /**
     * Dart side: sends a call to the platform handler of this channel; its answer goes to reply.
     * Without a platform handler the reply gets notImplemented.
     */
    void send(String channel, String method, Object arguments, MethodChannel.Result reply);

    /** Dart side: sets (or with null clears) the handler that answers the platform's invokeMethod. */
    void setDartHandler(String channel, MethodChannel.MethodCallHandler dartSide);
}
