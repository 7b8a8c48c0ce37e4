/*
 * Writes text into a directory under external storage and converts content URIs into JPEG bytes.
 * saveFileInStorageAndReturnPath builds the path with mountPath, creates the directory through
 * getFileOutputStreamAndPathArchive if it is missing, writes the string's bytes and returns the
 * full path. convertUriToByteArray reads an image through the ContentResolver and re-encodes it.
 */
package com.cyvavik.umovandroid.util

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import android.os.Environment

import java.io.ByteArrayOutputStream
import java.io.File
import java.io.FileNotFoundException
import java.io.FileOutputStream
import java.io.IOException

@Suppress("ConvertToStringTemplate")
object  FileUtils {
    @JvmField val instance = this

    var filePathToPrintIfNecessary: String = ""

    @Throws(FileNotFoundException::class)
    private fun getFileOutputStreamAndPathArchive(directory: String, filename: String, extension: String): Pair<String, FileOutputStream> {
        val dir: File = File(mountPath(directory))

        // mkdir creates only the last path element and its result is not checked; if the directory
        // still does not exist, opening the FileOutputStream below throws FileNotFoundException.
        if (dir.exists() == false) {
            dir.mkdir()
        }

        // The extension is appended as given, so it must carry its own dot: ("report", ".txt")
        // gives <root>/<directory>/report.txt.
        var pathIdea = mountPath(directory) + File.separator + filename + extension

        return Pair<String, FileOutputStream>(pathIdea, FileOutputStream(pathIdea))
    }

    fun convertUriToByteArray(context: Context, uri: Uri): ByteArray? {
        var content: ByteArray? = null

        try {
            val fileStream = context.contentResolver.openInputStream(uri)
            // Decoding and re-encoding as JPEG at quality 100 changes the bytes even for JPEG
            // input. If the stream cannot be decoded, decodeStream returns null, and null is
            // returned.
            var bitmap: Bitmap = BitmapFactory.decodeStream(fileStream) ?: return null

            var buffer = ByteArrayOutputStream()
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, buffer);
            content = buffer.toByteArray()
        } catch (error: FileNotFoundException) {
            error.printStackTrace();
        }

        return content
    }

    fun mountPath(directoryToSave: String): String {
        var root: File = Environment.getExternalStorageDirectory()
        // For directory "docs", the result is the external storage root's absolute path followed
        // by "/docs".
        var completePath: String = root.absolutePath + File.separator + directoryToSave

        return completePath
    }

    @Throws(IOException::class)
    fun saveFileInStorageAndReturnPath(filename: String, data: String, directory: String, extension: String): String {
        val (path: String, outputStream: FileOutputStream) = getFileOutputStreamAndPathArchive(directory, filename, extension)
        // String.toByteArray uses UTF-8, the Kotlin default charset.
        outputStream.write(data.toByteArray())

        outputStream.flush()
        // An IOException from write, flush or close propagates to the caller, as declared by
        // @Throws.
        outputStream.close()

        return path
    }

}
