/*
 * Makes file paths under the app cache directory and copies the bytes found at a URL into a local
 * file. The listener is told only when the whole copy finishes without an exception.
 */
package com.syveria.android.sdk.utils

import android.content.Context

import com.syveria.android.sdk.listeners.SharedListener

import java.io.BufferedInputStream
import java.io.File
import java.io.FileOutputStream
import java.net.URL

class FileDownload {

    fun createCacheFile(context: Context, directory: String, name: String): File {
        val mediaStorageDir = File("${context.cacheDir}/$directory/")
        val file = File("$mediaStorageDir/$name")
        // Only the directory is created here; the returned File may not exist yet.
        if (!mediaStorageDir.exists()) mediaStorageDir.mkdirs()
        return file
    }

    fun downloadFile(urlString: String, outputPath: File, callback: SharedListener) {
        try {
            var count: Int

            val url = URL(urlString)

            val conn = url.openConnection()
            conn.connect()

            conn.contentLength

            // download the file
            val input = BufferedInputStream(url.openStream(), 8192)

            if (!outputPath.exists()) outputPath.createNewFile()

            // Output stream
            val output = FileOutputStream(outputPath)

            val data = ByteArray(1024)

            // Copies in 1024-byte chunks until read returns -1 at the end of the stream.
            count = input.read(data)
            while (count != -1) {
                // writing data to file
                output.write(data, 0, count)
                count = input.read(data)
            }

            // flushing output
            output.flush()

            // closing streams
            output.close()
            input.close()
            // Reached only if every earlier step succeeded; on any exception the stack trace is
            // printed and the callback is not called.
            callback.onComplete()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
