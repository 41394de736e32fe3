/*
 * Robolectric tests of the two result screens. ImageActivity shows the picture given under PATH
 * and finishes when started without one. SimplePlayer shows TITLE in its top bar and in the player
 * and plays the VIDEO path. On back it first leaves full screen and finishes only on the second
 * back, or finishes at once when started without extras.
 */
package com.dranotec.video.edit

import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.VideoView
import com.dranotec.video.edit.activity.ImageActivity
import com.dranotec.video.edit.activity.SimplePlayer
import com.xiao.nicevideoplayer.NiceVideoPlayer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class ResultScreensTest {
    /**
     * Searches depth-first and returns the first view of type in pre-order, or null when the tree
     * has none.
     */
    private fun <T : View> find(view: View, type: Class<T>): T? = when {
        type.isInstance(view) -> type.cast(view)
        view is ViewGroup -> (0 until view.childCount).firstNotNullOfOrNull { find(view.getChildAt(it), type) }
        else -> null
    }

    @Test
    fun imageScreenShowsThePictureAndClosesWithoutOne() {
        val picture = TestMedia.picture().path
        val controller = Robolectric.buildActivity(ImageActivity::class.java, Intent().putExtra("PATH", picture)).setup()
        val photo = controller.get().findViewById<ImageView>(R.id.photo_view)
        // The picture appears only after the looper runs, so the test waits for it.
        TestMedia.waitFor { photo.drawable != null }
        controller.destroy()
        assertTrue(Robolectric.buildActivity(ImageActivity::class.java).setup().get().isFinishing)
    }

    @Test
    fun playerPlaysWithTitleAndBackLeavesFullScreenFirst() {
        val video = TestMedia.video().path
        val intent = Intent().putExtra("TITLE", "out.mp4").putExtra("VIDEO", video)
        val controller = Robolectric.buildActivity(SimplePlayer::class.java, intent).setup()
        val activity = controller.get()
        val player = activity.findViewById<NiceVideoPlayer>(R.id.video_player)
        assertTrue(TestMedia.texts(activity.findViewById(R.id.topBar)).contains("out.mp4"))
        assertTrue(TestMedia.texts(player).contains("out.mp4"))
        val videoView = find(player, VideoView::class.java)!!
        assertEquals(video, shadowOf(videoView).videoPath)
        assertTrue(videoView.isPlaying)
        // The first Button in the player is the one that the next assert shows entering full
        // screen.
        find(player, Button::class.java)!!.performClick()
        assertTrue(player.isFullScreen)
        activity.onBackPressed()
        assertFalse(player.isFullScreen)
        assertFalse(activity.isFinishing)
        activity.onBackPressed()
        assertTrue(activity.isFinishing)
        controller.destroy()
        // Started without extras, the player finishes during setup.
        assertTrue(Robolectric.buildActivity(SimplePlayer::class.java).setup().get().isFinishing)
    }
}
