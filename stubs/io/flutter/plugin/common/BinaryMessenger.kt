// Stand-in for the Flutter engine's BinaryMessenger, which no registry here serves: it carries a
// method call sent on a channel name, in process and without a codec, to the handler set there;
// a call that no handler takes answers notImplemented.
package io.flutter.plugin.common

class BinaryMessenger {
    private val handlers = HashMap<String, MethodChannel.MethodCallHandler>()

    fun setMessageHandler(channel: String, handler: MethodChannel.MethodCallHandler?) {
        if (handler == null) handlers.remove(channel) else handlers[channel] = handler
    }

    fun send(channel: String, call: MethodCall, result: MethodChannel.Result) {
        // Runs the handler synchronously, unlike the engine.
        handlers[channel]?.onMethodCall(call, result) ?: result.notImplemented()
    }
}
