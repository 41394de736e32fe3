/*
 * Previews a video in a square TextureView and lets the user turn it in 90-degree steps before
 * re-encoding it rotated. When the texture's surface becomes available, the MediaPlayer is
 * attached and prepared asynchronously. Once prepared, it is fitted to the view and loops. The
 * play button and onPause toggle the player and the refresh schedule together. The rotate field
 * tracks the view's angle, and doSave turns it into the angle given to EpEditor.
 */
package com.dranotec.video.edit.activity.function

import VideoHandle.EpEditor
import VideoHandle.EpVideo

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Matrix
import android.graphics.SurfaceTexture
import android.media.MediaPlayer
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.view.Surface
import android.view.TextureView

import com.dranotec.video.edit.App
import com.dranotec.video.edit.R
import com.dranotec.video.edit.util.FileUtils
import com.dranotec.video.edit.util.MediaUtils

import kotlinx.android.synthetic.main.activity_fun_rotate.*

import org.jetbrains.anko.startActivity

/**
 * 视频旋转
 */
class RotateActivity : BaseFunActivity(), TextureView.SurfaceTextureListener {
    companion object {
        @JvmStatic
        fun show(context: Context?, path: String) {
            context?.startActivity<RotateActivity>("videoPath" to path)
        }
    }

    private var mSurface: Surface? = null
    private val mMediaPlayer = MediaPlayer()

    /**
     * Counts down from 360 in steps of 90; 360 means unrotated, and doSave applies 360 - rotate.
     */
    private var rotate = 360

    override fun init() {
        initTopBar(topBar, "视频旋转")
        if (loadVideoPath()) {
            initView()
            loadAd(bannerView)
        }
    }

    private fun initView() {
        texture_view.surfaceTextureListener = this
        qib_video_control.setOnClickListener {
            if (mMediaPlayer.isPlaying) {
                qib_video_control.setImageResource(R.mipmap.ic_play)
                mMediaPlayer.pause()
                stopSchedule(false)
            } else {
                qib_video_control.setImageResource(R.mipmap.ic_pause)
                mMediaPlayer.start()
                startSchedule()
            }
        }
        qib_rotate.setOnClickListener {
            // Trace: 360 to 270, 180, 90, then 0; at 0 the view is set to 0 and the counter is
            // reset to 360, which looks the same.
            rotate -= 90
            texture_view.rotation = rotate.toFloat()
            if (rotate <= 0) {
                rotate = 360
            }
        }
    }

    override fun onSurfaceTextureAvailable(surface: SurfaceTexture, width: Int, height: Int) {
        mSurface = Surface(surface)
        mMediaPlayer.setDataSource(videoPath)
        mMediaPlayer.setSurface(mSurface)
        // Sizing happens here because videoWidth and videoHeight are only known once the player is
        // prepared.
        mMediaPlayer.setOnPreparedListener { player ->
            tv_time2.text = MediaUtils.updateTime2(player.duration)
            updateTextureViewSizeCenter()
            mMediaPlayer.start()
            startSchedule()
        }
        // Seeking to 0 and restarting on completion makes the preview loop.
        mMediaPlayer.setOnCompletionListener { player ->
            player.seekTo(0)
            player.start()
        }
        mMediaPlayer.prepareAsync()
    }

    override fun onPause() {
        if (mMediaPlayer.isPlaying) {
            // performClick goes through the play button's listener, so the icon and the refresh
            // schedule are paused along with the player.
            qib_video_control.performClick()
        }
        super.onPause()
    }

    @SuppressLint("HandlerLeak")
    override fun videoPlayRefresh(): Handler {
        return object : Handler(Looper.getMainLooper()) {
            override fun handleMessage(msg: Message) {
                super.handleMessage(msg)
                // The elapsed time changes only while playing, so a paused preview keeps its last
                // shown position.
                if (mMediaPlayer.isPlaying) {
                    tv_time1.text = MediaUtils.updateTime2(mMediaPlayer.currentPosition)
                }
            }
        }
    }

    /**
     * TextureView大小自适应
     */
    private fun updateTextureViewSizeCenter() {
        // The view is made square from its shorter side, so turning it by 90 degrees keeps the
        // same bounds.
        val sw: Float = Math.min(texture_view.width, texture_view.height).toFloat() // 显示区域宽
        val sh: Float = sw // 显示区域高
        texture_view.layoutParams = texture_view.layoutParams.also {
            it.width = sw.toInt()
            it.height = sw.toInt()
        }
        val vw = mMediaPlayer.videoWidth.toFloat() // 视频的宽
        val vh = mMediaPlayer.videoHeight.toFloat() // 视频的高
        val scaleX = sw / vw
        val scaleY = sh / vh
        val matrix = Matrix()
        matrix.preTranslate((sw - vw) / 2, (sh - vh) / 2)
        // By default, the TextureView stretches the frame to the view. preScale undoes that back
        // to the video's own size, and preTranslate centres it. postScale then shrinks the frame
        // by the smaller ratio about the centre. Example: for a 1000-pixel square and a 1920x1080
        // video, scaleX is about 0.52 and scaleY about 0.93. The 0.52 ratio is used, so the frame
        // shows at about 1000x562 with bands above and below.
        matrix.preScale(vw / sw, vh / sh)
        if (scaleX >= scaleY) {
            matrix.postScale(scaleY, scaleY, sw / 2, sh / 2) // pre和post的顺序不能反了
        } else {
            matrix.postScale(scaleX, scaleX, sw / 2, sh / 2)
        }
        texture_view.setTransform(matrix)
        texture_view.postInvalidate()
    }

    override fun onSurfaceTextureSizeChanged(surface: SurfaceTexture, width: Int, height: Int) {
    }

    override fun onSurfaceTextureDestroyed(surface: SurfaceTexture): Boolean {
        mSurface?.release()
        mSurface = null
        if (mMediaPlayer.isPlaying) {
            mMediaPlayer.stop()
        }
        mMediaPlayer.release()
        // Returning true lets the TextureView release the SurfaceTexture itself.
        return true
    }

    override fun onSurfaceTextureUpdated(surface: SurfaceTexture) {
    }

    override fun getContentViewId(): Int {
        return R.layout.activity_fun_rotate
    }

    override fun doSave() {
        // Example: one tap leaves rotate at 270, giving 90; four taps bring it back to 360, giving
        // 0 and no export.
        val rotateAngle = 360 - rotate
        if (rotateAngle != 0) {
            if (mMediaPlayer.isPlaying) {
                qib_video_control.performClick()
            }
            showLoading("")
            val saveDir = App.getContext().getVideoPath()
            // The output keeps the source extension, taken from the last dot in videoPath, or mp4.
            val outputPath = saveDir + '/' + FileUtils.getRandomFileName() + "." + videoPath.substringAfterLast('.', "mp4")
            val epVideo = EpVideo(videoPath)
            epVideo.rotation(rotateAngle, false)
            EpEditor.exec(epVideo, EpEditor.OutputOption(outputPath), onEditorListener(outputPath))
        } else {
            showNormalTip(topBar, "未旋转，无需保存")
        }
    }
}
