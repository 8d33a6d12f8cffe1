/*
 * Round-trips long, repeated non-ASCII text through compress and uncompressToString, checking that
 * it comes back unchanged.
 */
package com.dratetec.net.dc_flutter_net.encryption.gzip

import org.junit.Assert.assertEquals
import org.junit.Test

class GzipToolKitTest {
    @Test
    fun uncompressToStringGivesBackTheCompressedText() {
        val text = "解压缩 gzip ".repeat(100)
        assertEquals(text, GzipToolKit.uncompressToString(GzipToolKit.compress(text)))
    }
}
