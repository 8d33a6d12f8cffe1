// Stand-in for the Flutter engine's MethodChannel, which no registry here serves: a named channel
// on a BinaryMessenger whose handler answers each call through a Result.
package io.flutter.plugin.common

class MethodChannel(private val messenger: BinaryMessenger, private val name: String) {
    fun setMethodCallHandler(handler: MethodCallHandler?) {
        messenger.setMessageHandler(name, handler)
    }

    interface MethodCallHandler {
        fun onMethodCall(call: MethodCall, result: Result)
    }

    /**
     * Lacks error(), which Flutter's Result has.
     */
    interface Result {
        fun success(result: Any?)

        fun notImplemented()
    }
}
