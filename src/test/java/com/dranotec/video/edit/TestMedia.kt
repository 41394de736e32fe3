/*
 * Test helpers shared by the suites. They make real media with the ffmpeg and ffprobe command-line
 * tools and run the Robolectric main looper until async work finishes. They also read the text out
 * of view trees and the latest dialog, and install a fake MediaStore provider. mediaStore sets the
 * shared paths list that every provider query returns, so it must run before the code under test
 * queries, and the list stays as it is until set again.
 */
package com.dranotec.video.edit

import android.content.ContentProvider
import android.content.ContentValues
import android.database.Cursor
import android.database.MatrixCursor
import android.net.Uri
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.qmuiteam.qmui.qqface.QMUIQQFaceView
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.io.File

/** What the device would hold: media made with ffmpeg, and its MediaStore. */
object TestMedia {
    fun ffmpeg(vararg args: String) {
        // -y lets ffmpeg overwrite the empty file that createTempFile made. The output is read to
        // the end so that a full pipe cannot stall the process before waitFor.
        val process = ProcessBuilder("ffmpeg", "-y", "-loglevel", "error", *args).redirectErrorStream(true).start()
        process.inputStream.readBytes()
        check(process.waitFor() == 0) { "ffmpeg failed" }
    }

    fun video(seconds: Int = 3, size: String = "320x240"): File =
        File.createTempFile("media", ".mp4").also {
            // 3 s at 10 fps gives 30 frames.
            ffmpeg("-f", "lavfi", "-i", "testsrc=duration=$seconds:size=$size:rate=10", "-pix_fmt", "yuv420p", it.path)
        }

    fun picture(size: String = "200x100"): File =
        File.createTempFile("media", ".png").also { ffmpeg("-f", "lavfi", "-i", "testsrc=size=$size", "-frames:v", "1", it.path) }

    /** ffprobe's "width,height,duration" of the first video stream. */
    fun probe(file: String): List<String> {
        val process = ProcessBuilder("ffprobe", "-v", "error", "-select_streams", "v:0", "-show_entries",
            "stream=width,height:format=duration", "-of", "csv=p=0:nk=1", file).start()
        // For example, "320,240\n3.000000\n" becomes [320, 240, 3.000000], and the filter drops
        // the empty piece after the trailing newline.
        return process.inputStream.bufferedReader().readText().split(Regex("[,\\s]+")).filter { it.isNotEmpty() }
    }

    /** Runs the main looper until [done], for work that ends on other threads. */
    fun waitFor(seconds: Int = 30, done: () -> Boolean) {
        val end = System.currentTimeMillis() + seconds * 1000
        while (!done()) {
            // The timeout is checked before each idle, so a condition that never holds fails
            // instead of hanging.
            check(System.currentTimeMillis() < end) { "timed out" }
            shadowOf(Looper.getMainLooper()).idle()
            // The sleep gives background threads time between idles.
            Thread.sleep(50)
        }
    }

    /** Every text shown in [view]'s tree. */
    fun texts(view: View): String = when (view) {
        is TextView -> view.text.toString()
        is QMUIQQFaceView -> view.text.toString()
        is ViewGroup -> (0 until view.childCount).joinToString(" ") { texts(view.getChildAt(it)) }
        else -> ""
    }

    /** The text of the latest tip dialog. */
    fun tip() = texts(ShadowDialog.getLatestDialog().window!!.decorView)

    /** The device's MediaStore: every query lists [paths], newest first. */
    class MediaStoreProvider : ContentProvider() {
        override fun onCreate() = true
        override fun query(uri: Uri, projection: Array<String>?, selection: String?, args: Array<String>?, order: String?): Cursor =
            MatrixCursor(arrayOf("_data")).apply { paths.forEach { addRow(arrayOf(it)) } }
        override fun getType(uri: Uri): String? = null
        override fun insert(uri: Uri, values: ContentValues?): Uri? = null
        override fun delete(uri: Uri, selection: String?, args: Array<String>?) = 0
        override fun update(uri: Uri, values: ContentValues?, selection: String?, args: Array<String>?) = 0
    }

    var paths = listOf<String>()

    fun mediaStore(vararg files: String) {
        paths = files.toList()
        Robolectric.setupContentProvider(MediaStoreProvider::class.java, "media")
    }
}
