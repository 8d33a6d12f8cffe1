/*
 * Checks SignUtil.sign against a standard HMAC-SHA1 vector, with the key passed first and the
 * signature returned as Base64.
 */
package com.dratetec.net.dc_flutter_net.encryption.sign

import org.junit.Assert.assertEquals
import org.junit.Test

class SignUtilTest {
    @Test
    fun signIsHmacSha1InBase64() {
        // RFC 2202, HMAC-SHA1 test case 2: effcdf6ae5eb2fa2d27416d5f184df9c259a7c79.
        val sign = SignUtil.sign("Jefe".toByteArray(), "what do ya want for nothing?".toByteArray())
        assertEquals("7/zfauXrL6LSdBbV8YTfnCWafHk=", sign)
    }
}
