/*
 * Fingerprints a package file by its path. One method reads the CRC-32 that the zip directory
 * stores for its classes.dex entry, and the other hashes the whole file with MD5. On failure, both
 * print the stack trace and return a fallback value (0 or null) instead of throwing.
 */
package a.b.dc.w.framework.utils

import java.io.File
import java.io.FileInputStream
import java.io.FileNotFoundException
import java.io.IOException
import java.math.BigInteger
import java.security.MessageDigest
import java.security.NoSuchAlgorithmException
import java.util.zip.ZipFile

/**
 * 应用安装包校验工具
 */
object ApkUtils {

    /**
     * 应用CRC校验
     */
    fun getDexCrc( apkPath:String): Long {
        // Stays 0 when the zip can't be opened or has no classes.dex entry, because reading crc
        // from the null entry throws and is caught below.
        var dexCrc = 0L
        try {
            val zipfile = ZipFile(apkPath)
            val zipEntry = zipfile.use { it.getEntry("classes.dex") }
            dexCrc = zipEntry.crc
        } catch (e: Exception) {
            e.printStackTrace()
        }

        return dexCrc
    }

    /**
     * 应用MD5校验
     */
    fun getApkMD5( apkPath:String): String? {

        try {
            val md = MessageDigest.getInstance("MD5")

            val buffer = ByteArray(4096)
            var len = 0
            val inputStream = FileInputStream(File(apkPath))
            inputStream.use {
                while (inputStream.read(buffer).also { len = it } > 0) {
                    md.update(buffer, 0, len)
                }
            }

            // toString(16) drops leading zeros, so a digest starting 0x00 0x1f gives 30
            // characters, which the loop below pads to 32.
            var md5 = BigInteger(1, md.digest()).toString(16)

            while (md5.length < 32) {
                md5 = "0$md5"
            }
            return md5
        } catch (e: NoSuchAlgorithmException) {
            e.printStackTrace()

            return null
        } catch (e: FileNotFoundException) {
            e.printStackTrace()

            return null
        } catch (e: IOException) {
            e.printStackTrace()

            return null
        }

    }


}
