/*
 * Round-trips a path through encodePath and decryptPath with a fixed timestamp. It also checks
 * that a path not so encoded passes through unchanged, and that a bad key gives an empty string.
 */
package com.dratetec.net.dc_flutter_net.encryption.urlaes

import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class UrlAESEncodeUtilsTest {
    @Test
    fun decryptPathGivesBackThePathThatEncodePathEncrypted() {
        val encoded = UrlAESEncodeUtils.encodePath("/user/info", KEY, IV, 1700000000000)
        assertEquals("/user/info", UrlAESEncodeUtils.decryptPath(encoded, KEY, IV))
        // A leading slash before the encoded part is accepted too.
        assertEquals("/user/info", UrlAESEncodeUtils.decryptPath("/$encoded", KEY, IV))
    }

    @Test
    fun decryptPathLeavesAPathNotSoEncodedAsItIs() {
        assertEquals("/user/info", UrlAESEncodeUtils.decryptPath("/user/info", KEY, IV))
    }

    @Test
    fun encodePathAnswersEmptyWhenTheKeyIsNoAESKey() {
        // "short" is five bytes, which is no valid AES key length, so encodePath answers ""
        // instead of throwing.
        assertEquals("", UrlAESEncodeUtils.encodePath("/user/info", "short", IV, 1700000000000))
    }

    private companion object {
        const val KEY = "0123456789abcdef"
        const val IV = "fedcba9876543210"
    }
}
