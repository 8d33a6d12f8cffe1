/*
 * Serves native helpers to Dart over the "dc_flutter_net" method channel, dispatching each call by
 * method name. The calls return a platform-version string, ECDH-derived key values from
 * SecretKeyUtil, or an AES-encoded API path from UrlAESEncodeUtils. The channel must be created in
 * onAttachedToEngine before any call arrives, and detaching only clears the handler.
 */
package com.dratetec.net.dc_flutter_net

import android.os.Build
import android.util.Log

import com.dratetec.net.dc_flutter_net.encryption.urlaes.UrlAESEncodeUtils

import io.flutter.embedding.engine.plugins.FlutterPlugin
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel
import io.flutter.plugin.common.MethodChannel.MethodCallHandler
import io.flutter.plugin.common.MethodChannel.Result

import org.apache.commons.text.StringEscapeUtils

class DrateTecNetPlugin : FlutterPlugin, MethodCallHandler {
    /// The MethodChannel that will the communication between Flutter and native Android
    ///
    /// This local reference serves to register the plugin with the Flutter Engine and unregister it
    /// when the Flutter Engine is detached from the Activity
    private lateinit var channel: MethodChannel

    override fun onAttachedToEngine(flutterPluginBinding: FlutterPlugin.FlutterPluginBinding) {
        channel = MethodChannel(flutterPluginBinding.binaryMessenger, "dc_flutter_net")
        channel.setMethodCallHandler(this)
    }

    override fun onMethodCall(call: MethodCall, result: Result) {
        if (call.method == "getPlatformVersion") {
            result.success("Android ${Build.VERSION.RELEASE}")
        } else if (call.method == "getEncryptKey") {
            // The whole argument must be one string, the server's base64 public key, which
            // SecretKeyUtil decodes.
            val serverKey = call.arguments as String
            result.success(SecretKeyUtil.getFlutterMap(serverKey))
        } else if (call.method == "getURLEncrypt") {
            val path = call.argument<String>("path") ?: ""
            val key = call.argument<String>("key") ?: ""
            val iv = call.argument<String>("iv") ?: ""
            // Missing arguments fall back to empty strings and a zero offset. diffTS is added in
            // milliseconds, so a clock reading of 1,000,000 with diffTS -500 encodes timestamp
            // 999,500.
            val diffTS = call.argument<Int>("diffTS") ?: 0
            val timeStamp = System.currentTimeMillis() + diffTS
            val resultEn = encodeApiUrlPath(path, key, iv, timeStamp)
            val rs = UrlAESEncodeUtils.decryptPath(resultEn, key, iv)
            Log.d("aaaaaaaaaa", "$rs ")
            result.success("/$resultEn")
        } else {
            result.notImplemented()
        }
    }

    /**
     * Trims the encoder output and turns Java-style backslash escape sequences in it back into
     * literal characters before the path is returned.
     */
    private fun encodeApiUrlPath(path: String, key: String, iv: String, time: Long): String {
        val urlEn = UrlAESEncodeUtils.encodePath(path, key, iv, time).trim()
        return StringEscapeUtils.unescapeJava(urlEn)
    }

    override fun onDetachedFromEngine(binding: FlutterPlugin.FlutterPluginBinding) {
        channel.setMethodCallHandler(null)
    }
}
