/*
 * Drives DrateTecNetPlugin as the engine would: it attaches the plugin to an in-process messenger,
 * sends method calls on "dc_flutter_net" through call, and checks the reply. The key-exchange test
 * recomputes the shared secret on the server side. The URL tests decode the reply with
 * AESEncryptKit and UrlAESEncodeUtils.
 */
package com.dratetec.net.dc_flutter_net

import android.os.Build
import com.dratetec.net.dc_flutter_net.encryption.aes.AESEncryptKit
import com.dratetec.net.dc_flutter_net.encryption.urlaes.UrlAESEncodeUtils
import com.google.common.io.BaseEncoding
import io.flutter.embedding.engine.plugins.FlutterPlugin
import io.flutter.plugin.common.BinaryMessenger
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel
import java.math.BigInteger
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.spongycastle.crypto.ec.CustomNamedCurves

@RunWith(RobolectricTestRunner::class)
class DrateTecNetPluginTest {
    /**
     * JUnit builds a new instance for each test, so every test gets its own messenger and plugin.
     */
    private val messenger = BinaryMessenger()
    private val binding = FlutterPlugin.FlutterPluginBinding(messenger)
    private val plugin = DrateTecNetPlugin()

    @Before
    fun attach() = plugin.onAttachedToEngine(binding)

    /**
     * The messenger runs the handler inline, so reply is already set when send returns. "no reply"
     * stays only if the handler answers neither way, and an exception thrown by the handler
     * reaches the caller.
     */
    private fun call(method: String, arguments: Any? = null): Any? {
        var reply: Any? = "no reply"
        messenger.send("dc_flutter_net", MethodCall(method, arguments), object : MethodChannel.Result {
            override fun success(result: Any?) { reply = result }
            override fun notImplemented() { reply = NOT_IMPLEMENTED }
        })
        return reply
    }

    @Test
    fun detachStopsCallsReachingThePlugin() {
        assertNotEquals(NOT_IMPLEMENTED, call("getPlatformVersion"))
        plugin.onDetachedFromEngine(binding)
        assertEquals(NOT_IMPLEMENTED, call("getPlatformVersion"))
    }

    @Test
    fun getPlatformVersionAnswersTheRelease() {
        assertEquals("Android ${Build.VERSION.RELEASE}", call("getPlatformVersion"))
    }

    @Test
    fun getEncryptKeyAnswersTheSeedsTheServerDerives() {
        val curve = CustomNamedCurves.getByName("secp256k1")
        val serverPrivate = BigInteger("1d2c3b4a59687766554433221100ffeeddccbbaa99887766554433221100ff", 16)
        // getEncoded(false) gives the uncompressed 65-byte point, the same form that clientKey is
        // checked for below.
        val serverKey = curve.g.multiply(serverPrivate).getEncoded(false)
        @Suppress("UNCHECKED_CAST")
        val reply = call("getEncryptKey", BaseEncoding.base64().encode(serverKey)) as Map<String, String>
        val clientKey = BaseEncoding.base64().decode(reply.getValue("clientKey"))
        assertEquals(65, clientKey.size)
        // Multiplying the client point by the server scalar yields the point the plugin derived.
        // The point must be normalized before its affine x is read, and that 32-byte x splits into
        // seedKey and then seedIV.
        val sharedX = curve.curve.decodePoint(clientKey).multiply(serverPrivate).normalize().affineXCoord.encoded
        assertArrayEquals(sharedX.copyOfRange(0, 16), BaseEncoding.base64().decode(reply.getValue("seedKey")))
        assertArrayEquals(sharedX.copyOfRange(16, 32), BaseEncoding.base64().decode(reply.getValue("seedIV")))
    }

    @Test
    fun getEncryptKeyThrowsWithoutAStringArgument() {
        assertThrows(RuntimeException::class.java) { call("getEncryptKey") }
        // Both a missing argument and a map argument are rejected, and the exception passes out
        // through send.
        assertThrows(RuntimeException::class.java) { call("getEncryptKey", mapOf("serverKey" to "BA==")) }
    }

    @Test
    fun getURLEncryptAnswersTheEncryptedTimeAndPath() {
        val before = System.currentTimeMillis()
        val reply = call("getURLEncrypt", mapOf("path" to "/api/v1/list", "key" to KEY, "iv" to IV, "diffTS" to 60000)) as String
        val after = System.currentTimeMillis()
        assertTrue(reply, reply.startsWith("/RoaVGWBm"))
        val encrypted = BaseEncoding.base64Url().omitPadding().decode(reply.removePrefix("/RoaVGWBm"))
        val plain = String(AESEncryptKit.decrypt(encrypted, KEY.toByteArray(), IV.toByteArray()))
        assertEquals("/api/v1/list", UrlAESEncodeUtils.decryptPath(reply, KEY, IV))
        assertTrue(plain, plain.endsWith("/api/v1/list"))
        // The plaintext is the current millisecond time plus diffTS, followed by the path. For
        // example, a clock at 1000 with diffTS 60000 gives "61000/api/v1/list". The before and
        // after bounds allow for time passing during the call.
        assertTrue(plain, plain.removeSuffix("/api/v1/list").toLong() in before + 60000..after + 60000)
    }

    @Test
    fun getURLEncryptKeepsTheQueryInClear() {
        val path = "/api/v1/list?page=2&size=10"
        val reply = call("getURLEncrypt", mapOf("path" to path, "key" to KEY, "iv" to IV)) as String
        assertTrue(reply, reply.startsWith("/RoaVGWBm") && reply.endsWith("?page=2&size=10"))
        // decryptPath restores the encrypted part and reattaches the clear query.
        assertEquals(path, UrlAESEncodeUtils.decryptPath(reply, KEY, IV))
    }

    @Test
    fun anyOtherMethodAnswersNotImplemented() {
        assertEquals(NOT_IMPLEMENTED, call("getVersion"))
    }

    private companion object {
        const val NOT_IMPLEMENTED = "notImplemented"
        const val KEY = "0123456789abcdef"
        const val IV = "fedcba9876543210"
    }
}
