/*
 * Signs bytes with HMAC-SHA1 under the given secret and returns the 20-byte digest as standard
 * Base64, which is a 28-character string ending in one '='.
 */
package com.dratetec.net.dc_flutter_net.encryption.sign

import com.google.common.io.BaseEncoding
import java.security.InvalidKeyException
import java.security.NoSuchAlgorithmException
import javax.crypto.Mac
import javax.crypto.spec.SecretKeySpec

object SignUtil {

    /**
     * 计算签名
     *
     */
    @Throws(InvalidKeyException::class, NoSuchAlgorithmException::class)
    fun sign(accessSecret: ByteArray, stringToSign: ByteArray): String {
        val mac = Mac.getInstance("HmacSHA1")
        mac.init(SecretKeySpec(accessSecret, "HmacSHA1"))
        val signData = mac.doFinal(stringToSign)
        return BaseEncoding.base64().encode(signData)
    }
}
