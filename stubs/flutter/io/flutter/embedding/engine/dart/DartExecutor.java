// Stand-in for the Flutter engine's DartExecutor, with only the members this project calls.
// No Dart runs here: an example or test plays the Dart side through send and setDartHandler.
// Calls are delivered synchronously on the calling thread. The Dart module's main, if an example or
// test sets DartExecutor.dartMain, runs on executeDartEntrypoint (there it sets its Dart handlers).
package io.flutter.embedding.engine.dart;

import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;
import java.util.HashMap;
import java.util.Map;
import java.util.function.Consumer;

public class DartExecutor implements BinaryMessenger {
    /** The Dart module's main, played by an example or test; null runs nothing. */
    public static Consumer<DartExecutor> dartMain;

    private final Map<String, MethodChannel.MethodCallHandler> platformHandlers = new HashMap<>();
    private final Map<String, MethodChannel.MethodCallHandler> dartHandlers = new HashMap<>();

    /** Runs dartMain on this executor; the Dart side is whoever calls send and setDartHandler. */
    public void executeDartEntrypoint(DartEntrypoint dartEntrypoint) {
        if (dartMain != null) {
            dartMain.accept(this);
        }
    }

    public BinaryMessenger getBinaryMessenger() {
        return this;
    }

    @Override
    public void setMethodCallHandler(String channel, MethodChannel.MethodCallHandler handler) {
        put(platformHandlers, channel, handler);
    }

    @Override
    public void invokeMethod(String channel, MethodCall call, MethodChannel.Result result) {
        deliver(dartHandlers.get(channel), call, result);
    }

    @Override
    public void send(String channel, String method, Object arguments, MethodChannel.Result reply) {
        deliver(platformHandlers.get(channel), new MethodCall(method, arguments), reply);
    }

    @Override
    public void setDartHandler(String channel, MethodChannel.MethodCallHandler dartSide) {
        put(dartHandlers, channel, dartSide);
    }

    private static void put(Map<String, MethodChannel.MethodCallHandler> handlers, String channel,
            MethodChannel.MethodCallHandler handler) {
        if (handler == null) {
            handlers.remove(channel);
        } else {
            handlers.put(channel, handler);
        }
    }

    private static void deliver(MethodChannel.MethodCallHandler handler, MethodCall call,
            MethodChannel.Result result) {
        if (handler == null) {
            if (result != null) {
                result.notImplemented();
            }
        } else if (result != null) {
            handler.onMethodCall(call, result);
        } else {
            // A call that wants no reply: whatever the handler answers is dropped.
            handler.onMethodCall(call, new MethodChannel.Result() {
                @Override
                public void success(Object r) {
                }

                @Override
                public void error(String errorCode, String errorMessage, Object errorDetails) {
                }

                @Override
                public void notImplemented() {
                }
            });
        }
    }

    public static class DartEntrypoint {
        public static DartEntrypoint createDefault() {
            return new DartEntrypoint();
        }
    }
}
