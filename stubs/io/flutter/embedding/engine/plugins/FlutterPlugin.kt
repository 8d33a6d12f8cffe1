// Stand-in for the Flutter engine's FlutterPlugin, which no registry here serves: only the members
// that DrateTecNetPlugin uses. The engine is not rebuilt; its part is played by whoever makes the
// binding and calls attach and detach.
package io.flutter.embedding.engine.plugins

import io.flutter.plugin.common.BinaryMessenger

interface FlutterPlugin {
    fun onAttachedToEngine(flutterPluginBinding: FlutterPluginBinding)

    fun onDetachedFromEngine(binding: FlutterPluginBinding)

    class FlutterPluginBinding(val binaryMessenger: BinaryMessenger)
}
