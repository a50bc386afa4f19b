/*
 * Streams a file as an OkHttp request body in 2048-byte chunks and reports progress after each
 * chunk by posting to the main thread's looper.
 */
package com.nortenor.externaldatabasedemo.model

import android.os.Handler
import android.os.Looper

import okhttp3.MediaType
import okhttp3.RequestBody

import okio.BufferedSink

import java.io.File
import java.io.FileInputStream

/**
 * The body of an image upload: the file's bytes, with the share written so far reported to the
 * callback on the main thread as a percentage.
 */
class UploadRequestBody(
    private val file: File,
    private val contentType: String,
    private val callback: UploadCallback
) : RequestBody() {

    interface UploadCallback {
        fun onProgressUpdate(percentage: Int)
    }

    override fun contentType(): MediaType? = MediaType.parse("$contentType/*")

    override fun contentLength(): Long = file.length()

    override fun writeTo(sink: BufferedSink) {
        val length = file.length()
        val buffer = ByteArray(DEFAULT_BUFFER_SIZE)
        val handler = Handler(Looper.getMainLooper())
        var uploaded = 0L
        FileInputStream(file).use { input ->
            var read = input.read(buffer)
            while (read != -1) {
                sink.write(buffer, 0, read)
                uploaded += read
                // This is the percentage of the file's length sent so far, rounded down: a
                // 5000-byte file gives 40, 81, then 100. An empty file never enters the loop, so a
                // zero length is never divided by.
                val percentage = (100 * uploaded / length).toInt()
                // Each post captures its own percentage value, so the main thread receives the
                // numbers in the order computed here.
                handler.post { callback.onProgressUpdate(percentage) }
                read = input.read(buffer)
            }
        }
    }

    companion object {
        private const val DEFAULT_BUFFER_SIZE = 2048
    }
}
