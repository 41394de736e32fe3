/*
 * Plays a single video, given as an intent extra, in a NiceVideoPlayer with a
 * TxVideoPlayerController, and shows the title in both the top bar and the controller. playVideo
 * starts the screen, and init finishes at once if no video was given. The player is released
 * through NiceVideoPlayerManager in onDestroy, and Back leaves full screen before it closes the
 * screen.
 */
package com.dranotec.video.edit.activity

import android.content.Context
import com.dranotec.video.edit.R
import com.dranotec.video.edit.ad.AdActivity
import com.xiao.nicevideoplayer.NiceVideoPlayer
import com.xiao.nicevideoplayer.NiceVideoPlayerManager
import com.xiao.nicevideoplayer.TxVideoPlayerController
import kotlinx.android.synthetic.main.activity_simple_play.*
import org.jetbrains.anko.startActivity

class SimplePlayer : AdActivity() {
    companion object{
        private const val paramsTitle = "TITLE"
        private const val paramsVideo = "VIDEO"

        @JvmStatic
        fun playVideo(context: Context?, title:String?, video:String?) {
            context?.let {
                // A null context starts nothing; a null title later becomes an empty string in
                // init.
                it.startActivity<SimplePlayer>(paramsTitle to title, paramsVideo to video )
            }
        }
    }
    override fun getContentViewId(): Int {
        return R.layout.activity_simple_play
    }

    override fun init() {
        var title = intent.getStringExtra(paramsTitle)?:""
        var video = intent.getStringExtra(paramsVideo)
        // A missing or empty video ends the activity before any view setup, and the return skips
        // the rest of init.
        if(video.isNullOrEmpty()) {
            finish()
            return
        }
        topBar.setTitle(title)
        topBar.addLeftBackImageButton().setOnClickListener { finish() }

        video_player.setPlayerType(NiceVideoPlayer.TYPE_NATIVE)
        video_player.setUp(video, null)
        var controller = TxVideoPlayerController(this)
        controller.setTitle(title)
        video_player.setController(controller)
        video_player.start()

        showSecondPage_SmallBanner(bannerView)
    }

    override fun onDestroy() {
        // The player is released before super.onDestroy, so playback stops as the screen is torn
        // down.
        NiceVideoPlayerManager.instance().releaseNiceVideoPlayer()
        super.onDestroy()
    }

    override fun doOnBackPressed() {
        // In full screen, Back only exits full screen and keeps the activity open.
        if (video_player != null && video_player.isFullScreen()) {
            video_player?.exitFullScreen()
            return
        }
        super.doOnBackPressed()
    }
}
