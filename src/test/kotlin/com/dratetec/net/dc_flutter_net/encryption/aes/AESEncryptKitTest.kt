/*
 * Treats AESEncryptKit as a symmetric cipher: encrypting and then decrypting with the same 16-byte
 * key and IV returns the message. Decrypting with another key is rejected.
 */
package com.dratetec.net.dc_flutter_net.encryption.aes

import javax.crypto.BadPaddingException
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertThrows
import org.junit.Test

class AESEncryptKitTest {
    private val key = "0123456789abcdef".toByteArray()
    private val iv = "fedcba9876543210".toByteArray()
    private val message = "seed message".toByteArray()

    @Test
    fun decryptGivesBackWhatEncryptEncrypted() {
        assertArrayEquals(message, AESEncryptKit.decrypt(AESEncryptKit.encrypt(message, key, iv), key, iv))
    }

    @Test
    fun decryptWithAWrongKeyFails() {
        val encrypted = AESEncryptKit.encrypt(message, key, iv)
        // With these fixed inputs, the wrong key garbles the last block, and its padding check
        // fails with BadPaddingException instead of returning bytes.
        assertThrows(BadPaddingException::class.java) {
            AESEncryptKit.decrypt(encrypted, "fedcba9876543210".toByteArray(), iv)
        }
    }
}
