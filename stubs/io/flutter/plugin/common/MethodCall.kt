// Stand-in for the Flutter engine's MethodCall, which no registry here serves: a method name and
// its arguments, either one value or a map read by key.
package io.flutter.plugin.common

class MethodCall(val method: String, val arguments: Any?) {
    @Suppress("UNCHECKED_CAST")
    fun <T> argument(key: String): T? = (arguments as Map<*, *>?)?.get(key) as T?
}
