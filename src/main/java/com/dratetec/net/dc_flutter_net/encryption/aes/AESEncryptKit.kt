/*
 * Wraps the JDK Cipher for AES in CBC mode with PKCS5 padding, one method per direction. Each call
 * builds a fresh Cipher from the given key and IV, so calls share no state. Decryption needs the
 * same key and IV that were used to encrypt.
 */
package com.dratetec.net.dc_flutter_net.encryption.aes

import java.security.InvalidAlgorithmParameterException
import java.security.InvalidKeyException
import java.security.NoSuchAlgorithmException
import javax.crypto.BadPaddingException
import javax.crypto.Cipher
import javax.crypto.IllegalBlockSizeException
import javax.crypto.NoSuchPaddingException
import javax.crypto.spec.IvParameterSpec
import javax.crypto.spec.SecretKeySpec

object AESEncryptKit {

    @Throws(
        InvalidAlgorithmParameterException::class,
        InvalidKeyException::class,
        NoSuchAlgorithmException::class,
        BadPaddingException::class,
        IllegalBlockSizeException::class,
        NoSuchPaddingException::class
    )
    /**
     * Output is padded up to the next 16-byte block and always gets at least one padding byte, so
     * 20 input bytes give 32 and 16 give 32. The key must be 16, 24 or 32 bytes and the iv 16
     * bytes, or init throws.
     */
    fun encrypt(messages: ByteArray, key: ByteArray, iv: ByteArray): ByteArray {
        val secretKey = SecretKeySpec(key,"AES")
        val ivSpec = IvParameterSpec(iv)
        val cipher = Cipher.getInstance("AES/CBC/PKCS5Padding")
        cipher.init(Cipher.ENCRYPT_MODE,secretKey,ivSpec)
        return cipher.doFinal(messages)
    }
    /**
     * 解密
     * @param message ByteArray
     * @param key ByteArray
     * @param iv ByteArray
     * @return ByteArray
     */
    @Throws(
        InvalidAlgorithmParameterException::class,
        InvalidKeyException::class,
        NoSuchAlgorithmException::class,
        BadPaddingException::class,
        IllegalBlockSizeException::class,
        NoSuchPaddingException::class
    )
    fun decrypt(message: ByteArray, key: ByteArray, iv: ByteArray): ByteArray {
        val secretKey = SecretKeySpec(key, "AES")
        val ivSpec = IvParameterSpec(iv)
        val cipher = Cipher.getInstance("AES/CBC/PKCS5Padding")
        cipher.init(Cipher.DECRYPT_MODE,secretKey,ivSpec)
        // A wrong key usually makes doFinal throw BadPaddingException, and input whose length is
        // not a multiple of 16 throws IllegalBlockSizeException.
        return cipher.doFinal(message)
    }
}
