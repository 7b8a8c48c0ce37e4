/*
 * Gzip-compresses a string's UTF-8 bytes in memory and returns them, or prints the stack trace and
 * returns null on IOException.
 */
package com.cyvavik.umovandroid.util

import java.io.ByteArrayOutputStream
import java.io.IOException
import java.util.zip.GZIPOutputStream

class GzipUtils  {

    companion object {

        fun compress(data: String): ByteArray? {
            return try {
                val os = ByteArrayOutputStream(data.length)
                val gos = GZIPOutputStream(os)
                gos.write(data.toByteArray())
                // Closing writes the gzip trailer, so the buffer must be read only after this
                // call.
                gos.close()
                val compressed: ByteArray = os.toByteArray()
                os.close()
                compressed
            } catch (exception: IOException) {
                exception.printStackTrace()
                null
            }
        }
    }
}
