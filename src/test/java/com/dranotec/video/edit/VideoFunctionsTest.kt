/*
 * Robolectric tests of the Rotate, Crop, ToGif and Cut video editors. Each runs on a real ffmpeg
 * test video and, where needed, gives the screen the platform's prepared callback. It then presses
 * 完成 and checks with ffprobe the file handed to the next screen. Other tests cover releasing the
 * player on leaving, a missing input, refused storage, a failed export and a rotation that changes
 * nothing. Each activity opened through open is recorded in opened and destroyed after the test.
 */
package com.dranotec.video.edit

import android.Manifest.permission.READ_EXTERNAL_STORAGE
import android.Manifest.permission.WRITE_EXTERNAL_STORAGE
import android.app.Activity
import android.content.Intent
import android.graphics.SurfaceTexture
import android.media.MediaPlayer
import android.provider.Settings
import android.view.TextureView
import android.view.View
import android.widget.VideoView
import androidx.recyclerview.widget.RecyclerView
import com.dranotec.video.edit.activity.ImageActivity
import com.dranotec.video.edit.activity.SimplePlayer
import com.dranotec.video.edit.activity.function.CropActivity
import com.dranotec.video.edit.activity.function.CutActivity
import com.dranotec.video.edit.activity.function.RotateActivity
import com.dranotec.video.edit.activity.function.ToGifActivity
import com.jaygoo.widget.RangeSeekBar
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.ShadowToast
import org.robolectric.shadows.util.DataSource
import java.io.File

@RunWith(RobolectricTestRunner::class)
class VideoFunctionsTest {
    /**
     * Only controllers made by open are recorded; leavingRotateReleasesThePausedPlayer destroys
     * its own.
     */
    private val opened = mutableListOf<ActivityController<*>>()
    private val app = shadowOf(RuntimeEnvironment.getApplication())

    @After
    fun close() = opened.forEach { it.destroy() }

    /**
     * The default makes a new 3 s 320x240 video for each call.
     */
    private fun <T : Activity> open(type: Class<T>, path: String = TestMedia.video().path): T {
        app.grantPermissions(READ_EXTERNAL_STORAGE, WRITE_EXTERNAL_STORAGE)
        return Robolectric.buildActivity(type, Intent().putExtra("videoPath", path)).setup().also { opened += it }.get()
    }

    private fun click(activity: Activity, id: Int, times: Int = 1) = repeat(times) { activity.findViewById<View>(id).performClick() }

    /** The platform's prepared call for the 3 s 320x240 test video. */
    private fun prepared(activity: Activity) {
        // Robolectric never prepares the VideoView, so the listener is called with a player that
        // reports 3000 ms at 320x240, matching TestMedia.video's defaults.
        shadowOf(activity.findViewById<VideoView>(R.id.video_view)).onPreparedListener.onPrepared(object : MediaPlayer() {
            override fun getDuration() = 3000
            override fun getVideoWidth() = 320
            override fun getVideoHeight() = 240
        })
        ShadowLooper.idleMainLooper()
    }

    /** Presses "完成", checks the screen started next and returns ffprobe's width, height, duration of its file. */
    private fun save(activity: Activity, next: Class<*>, extra: String): List<String> {
        click(activity, R.id.top_bar_right_text)
        // The export runs off the main thread.
        TestMedia.waitFor { shadowOf(activity).peekNextStartedActivity() != null }
        val intent = shadowOf(activity).nextStartedActivity
        assertEquals(next.name, intent.component!!.className)
        return TestMedia.probe(intent.getStringExtra(extra)!!)
    }

    @Test
    fun rotateOnceSwapsWidthAndHeightAndPlays() {
        val activity = open(RotateActivity::class.java)
        click(activity, R.id.qib_rotate)
        // One quarter turn swaps 320x240 into 240x320.
        assertEquals(listOf("240", "320"), save(activity, SimplePlayer::class.java, "VIDEO").take(2))
    }

    @Test
    fun leavingRotateReleasesThePausedPlayer() {
        val players = mutableListOf<MediaPlayer>()
        // Collects each MediaPlayer that the screen creates.
        ShadowMediaPlayer.setCreateListener { player, _ -> players += player }
        val video = TestMedia.video().path
        // Lets the shadow player prepare this file, 3000 ms long, with no preparation delay.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(video), ShadowMediaPlayer.MediaInfo(3000, 0))
        val screen = Robolectric.buildActivity(RotateActivity::class.java, Intent().putExtra("videoPath", video)).setup()
        val listener = screen.get().findViewById<TextureView>(R.id.texture_view).surfaceTextureListener!!
        val texture = SurfaceTexture(0)
        // Giving the screen a surface is what starts playback.
        listener.onSurfaceTextureAvailable(texture, 320, 240)
        ShadowLooper.idleMainLooper()
        assertTrue(players.single().isPlaying)
        // Leaving pauses the video first; the platform then destroys the view's surface.
        screen.pause().stop().destroy()
        listener.onSurfaceTextureDestroyed(texture)
        // END is the state a released player reaches.
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(players.single()).state)
    }

    @Test
    fun cropWithSquareRatioKeepsTheSquareAndPlays() {
        val activity = open(CropActivity::class.java)
        prepared(activity)
        // Item 1 is the square ratio, so the 240 height of a 320x240 video gives 240x240.
        activity.findViewById<RecyclerView>(R.id.recycler_crop).getChildAt(1).performClick()
        assertEquals(listOf("240", "240"), save(activity, SimplePlayer::class.java, "VIDEO").take(2))
    }

    @Test
    fun toGifKeepsTheRangeAndShowsIt() {
        // The renamed file has a space in its path, which the export must still handle.
        val video = TestMedia.video().let { made -> File(made.parent, "my video.mp4").also { made.renameTo(it) } }
        val activity = open(ToGifActivity::class.java, video.path)
        prepared(activity)
        // A range of 1000 to 3000 ms gives a 2.0 s GIF at the input's 320x240.
        activity.findViewById<RangeSeekBar>(R.id.sb_range_time).setProgress(1000f, 3000f)
        val (w, h, seconds) = save(activity, ImageActivity::class.java, "PATH")
        assertEquals(listOf("320", "240", 2.0), listOf(w, h, seconds.toDouble()))
    }

    @Test
    fun cutKeepsTheRangeAndPlays() {
        val activity = open(CutActivity::class.java)
        prepared(activity)
        activity.findViewById<RangeSeekBar>(R.id.sb_range_time).setProgress(1000f, 2500f)
        // 1000 to 2500 ms gives 1.5 s, within 0.05 s.
        assertEquals(1.5, save(activity, SimplePlayer::class.java, "VIDEO")[2].toDouble(), 0.05)
    }

    @Test
    fun missingVideoToastsAndCloses() {
        val activity = open(CutActivity::class.java, "/nowhere.mp4")
        // Setup with a missing file shows a toast and finishes at once.
        assertEquals("视频有误或不存在！", ShadowToast.getTextOfLatestToast())
        assertTrue(activity.isFinishing)
    }

    @Test
    fun refusedStorageOpensSettingsAndSavesNothing() {
        val activity = open(RotateActivity::class.java)
        // Permissions are denied after setup, so the screen opens, but saving sends the user to
        // app details settings and shows no dialog.
        app.denyPermissions(READ_EXTERNAL_STORAGE, WRITE_EXTERNAL_STORAGE)
        click(activity, R.id.qib_rotate)
        click(activity, R.id.top_bar_right_text)
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, shadowOf(activity).nextStartedActivity.action)
        assertNull(ShadowDialog.getLatestDialog())
    }

    @Test
    fun failedExportDeletesItsOutputAndSaysSo() {
        // An odd size that the encoder refuses only after ffmpeg has made the output file.
        val odd = File.createTempFile("input", ".mp4").also { TestMedia.ffmpeg("-f", "lavfi", "-i", "testsrc=d=1:s=321x241", "-pix_fmt", "yuv444p", it.path) }
        // Installs the fake MediaStore with no rows before the screen opens.
        TestMedia.mediaStore()
        val activity = open(RotateActivity::class.java, odd.path)
        click(activity, R.id.qib_rotate)
        click(activity, R.id.top_bar_right_text)
        TestMedia.waitFor { ShadowToast.getTextOfLatestToast() == "处理失败，可能格式不支持或已处理过！" }
        // The export folder ends up empty, so the partial output was deleted.
        assertEquals(0, File(App.getContext().videoPath).list()!!.size)
    }

    @Test
    fun fourTurnsAreUnrotatedAndOnlyTip() {
        val activity = open(RotateActivity::class.java)
        // Four quarter turns make 360 degrees, which counts as unrotated.
        click(activity, R.id.qib_rotate, 4)
        click(activity, R.id.top_bar_right_text)
        assertTrue("未旋转，无需保存" in TestMedia.tip())
    }
}
