/*
 * Turns strings into gzip bytes and back, using UTF-8 both ways, so compress output passed to
 * uncompressToString gives back the original string.
 */
package com.dratetec.net.dc_flutter_net.encryption.gzip

import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream
import java.io.IOException
import java.nio.charset.StandardCharsets
import java.util.zip.GZIPInputStream
import java.util.zip.GZIPOutputStream

object GzipToolKit {

    /**
     * 解压缩
     */
    @Throws(IOException::class)
    fun uncompressToString(bytes: ByteArray): String  {
        val bos = ByteArrayOutputStream(256)
        val bis = ByteArrayInputStream(bytes)
        val gis = GZIPInputStream(bis, 256)
        val buf = ByteArray(256)
        // Reads up to 256 bytes per pass until read returns -1. Bytes are decoded only after the
        // loop, so a multi-byte character split across chunks stays whole.
        while (true) {
            val len = gis.read(buf)
            if (len < 0) break
            bos.write(buf, 0, len)
        }
        val str = bos.toString(StandardCharsets.UTF_8.name())
        bos.close()
        gis.close()
        return str
    }

    /**
     * 压缩
     */
    @Throws(IOException::class)
    fun compress(str: String) : ByteArray {
        val baos = ByteArrayOutputStream(256)
        val gout = GZIPOutputStream(baos, 256)
        gout.write(str.toByteArray(StandardCharsets.UTF_8))
        // Closing finishes the stream and writes the gzip trailer; reading baos before this would
        // give truncated data.
        gout.close()
        return baos.toByteArray()
    }
}
