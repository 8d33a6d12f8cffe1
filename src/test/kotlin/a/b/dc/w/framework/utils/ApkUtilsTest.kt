/*
 * Builds its inputs in a temporary folder that the rule recreates for each test. It checks that
 * ApkUtils.getDexCrc matches a CRC-32 computed over the bytes of the classes.dex entry, that
 * getApkMD5 returns all 32 hex digits, and that a missing path gives 0 and null instead of
 * throwing.
 */
package a.b.dc.w.framework.utils

import java.io.File
import java.util.zip.CRC32
import java.util.zip.ZipEntry
import java.util.zip.ZipOutputStream
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder

class ApkUtilsTest {
    @get:Rule
    val folder = TemporaryFolder()

    @Test
    fun getDexCrcReadsTheCrcOfClassesDex() {
        val dex = "dex\n035\u0000classes".toByteArray()
        val apk = folder.newFile("app.apk")
        ZipOutputStream(apk.outputStream()).use {
            it.putNextEntry(ZipEntry("classes.dex"))
            it.write(dex)
        }
        assertEquals(CRC32().apply { update(dex) }.value, ApkUtils.getDexCrc(apk.path))
    }

    @Test
    fun getApkMD5KeepsLeadingZeros() {
        val file = folder.newFile("classes13").apply { writeText("classes13") }
        // The expected digest starts with two zeros, so a conversion that dropped them would give
        // 30 characters and fail.
        assertEquals("004ede467ea5bb7cf03ee39b8f5e69c9", ApkUtils.getApkMD5(file.path))
    }

    @Test
    fun aMissingFileGivesZeroAndNull() {
        val missing = File(folder.root, "missing.apk").path
        assertEquals(0L, ApkUtils.getDexCrc(missing))
        assertNull(ApkUtils.getApkMD5(missing))
    }
}
