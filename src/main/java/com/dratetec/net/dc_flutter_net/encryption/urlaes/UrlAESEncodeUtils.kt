/*
 * Hides the path part of a URL by AES-encrypting it together with a time value, and reverses that.
 * encodePath puts serverTime in front of the path, encrypts it through encryptStr and
 * Base64-encodes the result, optionally in the URL-safe form. It then adds the fixed prefix and
 * leaves any query in clear. decryptPath recognises that prefix, undoes the same steps and drops
 * the leading digits. Both directions read the shared isSafeBase64 flag, so it must hold the same
 * value when a path is encoded and when it is decoded.
 */
package com.dratetec.net.dc_flutter_net.encryption.urlaes

import android.util.Base64
import java.security.InvalidAlgorithmParameterException
import java.security.InvalidKeyException
import java.security.NoSuchAlgorithmException
import javax.crypto.BadPaddingException
import javax.crypto.Cipher
import javax.crypto.IllegalBlockSizeException
import javax.crypto.NoSuchPaddingException
import javax.crypto.spec.IvParameterSpec
import javax.crypto.spec.SecretKeySpec

/**
 * URL AES 加密交换工具类
 */
object UrlAESEncodeUtils {

    private const val CBC_PKCS5_PADDING = "AES/CBC/PKCS5Padding"
    private const val AES = "AES"
    /**
     * Selects the URL-safe alphabet without padding; changing it between encodePath and
     * decryptPath makes decoding fail or give wrong bytes.
     */
    var isSafeBase64 = true
    private const val prefix = "RoaVGWBm"

    /**
     * UrlAES加密转换
     */
    fun encodePath(path: String, key: String, iv: String, serverTime: Long): String {
        // Stays empty if any step throws, so callers get an empty string instead of an exception.
        // The plaintext is the serverTime digits followed by the path before the first '?', so
        // "/a/b?x=1" with serverTime 123 encrypts "123/a/b".
        var pathResult = ""
        try {
            // get路径中含参数的规则处理，只处理路径的部分，保留get参数部分
            val time = serverTime.toString()
            // 加密的路径【含有参数的，只加密path部分】
            val shouldEncodePath = if (path.contains("?")) (time + path.split("?")[0]) else (time + path)
            // 加密
            val encodedPath = encryptStr(shouldEncodePath.toByteArray(), key, iv)
            // 获取路径编码-安全的base64加密
            val base64Path = if (isSafeBase64) safeBase64(Base64.encodeToString(encodedPath, Base64.NO_WRAP)) else Base64.encodeToString(encodedPath, Base64.NO_WRAP)
            // 固定的前缀
            pathResult = prefix + base64Path
            if (path.contains("?")) {
                // The query is appended unencrypted, giving the prefix, then the Base64 text, then
                // "?x=1" in that example.
                pathResult += "?" + path.substringAfter("?")
            }
        } catch (e: Exception) {
            // 异常时返回空字符串
        }
        return pathResult
    }

    /**
     * 安全替换
     * /
     * +
     * 左斜线，加号，等号，是需要替换的内容
     */
    private fun safeBase64(base64: String): String {
        // Maps Base64 to its URL-safe form and strips the padding, so "ab+/c=" becomes "ab-_c".
        return base64.replace("+", "-").replace("/", "_").replace("=", "")
    }

    /**
     * 判断是否已经加密
     */
    private fun isEncodePath(path: String): Boolean {
        return path.startsWith("/$prefix") || path.startsWith(prefix)
    }

    /**
     * 解出来原始path
     */
    @Throws(Exception::class)
    fun decryptPath(path: String, key: String, iv: String): String {
        // A path without the prefix, with or without a leading slash, is returned unchanged.
        if (!isEncodePath(path)) return path
        var realPath = if (path.startsWith("/$prefix")) {
            path.replace("/$prefix", "")
        } else {
            path.replace(prefix, "")
        }
        // Only the part before the first '?' is encrypted; the query encodePath kept is put back.
        val query = if (realPath.contains("?")) "?" + realPath.substringAfter("?") else ""
        realPath = realPath.substringBefore("?")
        val decodePath: ByteArray
        if (isSafeBase64) {
            // Reverses safeBase64 by mapping '-' and '_' back; the stripped '=' is not restored.
            val bytes = realPath.replace("-", "+").replace("_", "/").toByteArray()
            decodePath = Base64.decode(bytes, Base64.NO_WRAP)
        } else {
            decodePath = Base64.decode(realPath.toByteArray(), Base64.NO_WRAP)
        }
        val resultPath = decryptStr(decodePath, key, iv)
        // The server time digits that encodePath put before the path are dropped.
        return String(resultPath).dropWhile { it.isDigit() } + query
    }

    /**
     * 字符串加密（byte输入）
     * @param data 加密字节
     * @param key 秘钥
     * @return 加密后字节数组
     */
    @Throws(Exception::class)
    private fun encryptStr(data: ByteArray, key: String, iv: String): ByteArray {
        val cipher = Cipher.getInstance(CBC_PKCS5_PADDING)
        // key and iv become bytes in the platform default charset, so the key must encode to 16,
        // 24 or 32 bytes and the iv to 16 bytes.
        val secretKeySpec = SecretKeySpec(key.toByteArray(), AES)
        val ivSpec = IvParameterSpec(iv.toByteArray())
        cipher.init(Cipher.ENCRYPT_MODE, secretKeySpec, ivSpec)
        return cipher.doFinal(data)
    }

    /**
     * 字符串解密（byte输入）
     * @param data 待解密字节数据
     * @param key 解密秘钥
     * @return 解密后字符数组
     */
    @Throws(
        InvalidAlgorithmParameterException::class,
        InvalidKeyException::class,
        NoSuchAlgorithmException::class,
        BadPaddingException::class,
        IllegalBlockSizeException::class,
        NoSuchPaddingException::class
    )
    private fun decryptStr(data: ByteArray, key: String, iv: String): ByteArray {
        val cipher = Cipher.getInstance(CBC_PKCS5_PADDING)
        val secretKeySpec = SecretKeySpec(key.toByteArray(), AES)
        val ivSpec = IvParameterSpec(iv.toByteArray())
        cipher.init(Cipher.DECRYPT_MODE, secretKeySpec, ivSpec)
        return cipher.doFinal(data)
    }
}
