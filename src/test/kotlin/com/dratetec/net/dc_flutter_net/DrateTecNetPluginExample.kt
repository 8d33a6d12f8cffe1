package com.dratetec.net.dc_flutter_net

import io.flutter.embedding.engine.plugins.FlutterPlugin
import io.flutter.plugin.common.BinaryMessenger
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * Does the Flutter engine's part for one call: attaches the plugin, sends the method named by
 * -Dmethod on "dc_flutter_net" with -Darguments=value, or -Darguments.name=value for each entry of
 * a map argument (whole numbers go as Int, as Dart's int does), prints the reply and detaches.
 */
@RunWith(RobolectricTestRunner::class)
class DrateTecNetPluginExample {
    @Test
    fun call() {
        val messenger = BinaryMessenger()
        val binding = FlutterPlugin.FlutterPluginBinding(messenger)
        val plugin = DrateTecNetPlugin()
        plugin.onAttachedToEngine(binding)
        // Each -Darguments.name=value becomes a map entry: "2" goes as Int 2, anything else stays
        // a String.
        val entries = System.getProperties().stringPropertyNames().filter { it.startsWith("arguments.") }
            .associate { it.removePrefix("arguments.") to System.getProperty(it).let { v -> v.toIntOrNull() ?: v } }
        // A plain -Darguments wins over the arguments.* entries; with neither, the call gets null
        // rather than an empty map.
        val arguments = System.getProperty("arguments") ?: entries.ifEmpty { null }
        // The messenger runs the handler at once, so an exception from the plugin arrives here,
        // not as a reply.
        try {
            messenger.send("dc_flutter_net", MethodCall(System.getProperty("method"), arguments), object : MethodChannel.Result {
                override fun success(result: Any?) = println("success: $result")
                override fun notImplemented() = println("notImplemented")
            })
        } catch (e: Exception) {
            println("error: $e")
        }
        // This runs after the catch, so a call that threw an Exception still detaches.
        plugin.onDetachedFromEngine(binding)
    }
}
