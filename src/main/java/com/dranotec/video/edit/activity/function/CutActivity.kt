/*
 * Lets the user pick a time window of a loaded video with a two-thumb range bar, then writes that
 * window to a new file. When the player is prepared, the bar is set up over the video's length in
 * milliseconds. Every range change then updates the start and end fields in seconds. doSave later
 * reads those fields to build the clip, while the play/pause button and the refresh handler keep
 * playback and the shown position in step.
 */
package com.dranotec.video.edit.activity.function

import VideoHandle.EpEditor
import VideoHandle.EpVideo
import android.content.Context
import android.media.MediaPlayer
import android.os.Handler
import android.os.Looper
import android.os.Message
import com.jaygoo.widget.OnRangeChangedListener
import com.jaygoo.widget.RangeSeekBar
import com.dranotec.video.edit.App
import com.dranotec.video.edit.R
import com.dranotec.video.edit.util.FileUtils
import com.dranotec.video.edit.util.MediaUtils
import kotlinx.android.synthetic.main.activity_fun_cut.*
import org.jetbrains.anko.startActivity

class CutActivity : BaseFunActivity() {

    // clip bounds in seconds
    private var start = 0f
    private var end = 0f


    override fun getContentViewId(): Int = R.layout.activity_fun_cut

    /**
     * The view, player and ad are set up only when a video path was loaded; otherwise the screen
     * stays empty.
     */
    override fun init() {
        initTopBar(topBar, "时长裁剪")
        if (loadVideoPath()) {
            initView()
            loadAd(bannerView)
        }
    }

    private fun initView() {
        // Toggles playback. The icon shows the action the next tap will take, so a playing video
        // shows the pause icon.
        qib_video_control.setOnClickListener {
            if (video_view.isPlaying) {
                qib_video_control.setImageResource(R.mipmap.ic_play)
                video_view.pause()
                stopSchedule(false)
            } else {
                qib_video_control.setImageResource(R.mipmap.ic_pause)
                video_view.start()
                startSchedule()
            }
        }

        video_view.setOnPreparedListener(object : MediaPlayer.OnPreparedListener {
            // Guards against onPrepared running again for the same view, so the range listener,
            // the range and autoplay are set up just once.
            private var isPrepared = false
            override fun onPrepared(mp: MediaPlayer) {
                if (isPrepared) return
                tv_time2.text = MediaUtils.updateTime2(mp.duration)
                video_view.start()
                startSchedule()
                sb_range_time.setOnRangeChangedListener(object : OnRangeChangedListener {
                    override fun onStartTrackingTouch(
                        view: RangeSeekBar,
                        isLeft: Boolean
                    ) {
                    }

                    override fun onStopTrackingTouch(
                        view: RangeSeekBar,
                        isLeft: Boolean
                    ) {
                    }

                    override fun onRangeChanged(
                        view: RangeSeekBar,
                        min: Float,
                        max: Float,
                        isFromUser: Boolean
                    ) {
                        sb_range_time.leftSeekBar.indicatorText =
                            MediaUtils.updateTime2(min.toLong())
                        sb_range_time.rightSeekBar.indicatorText =
                            MediaUtils.updateTime2(max.toLong())
                        // The seek bar works in milliseconds and the clip in seconds: a range of
                        // 1500..4999 ms becomes start 1.5, end 4.999.
                        start = min / 1000f
                        end = max / 1000f
                        tv_video_cutter_time.text =
                            MediaUtils.formatTimeUnit2("裁剪时长：", max.toLong(), min.toLong())
                    }
                })
                // The range runs from 0 to the duration in milliseconds, and the third argument,
                // 1000f, keeps the two thumbs at least one second apart.
                sb_range_time.setRange(
                    0f,
                    mp.duration.toFloat(),
                    1000f
                )
                // Both thumbs start at the ends, so the whole video is selected until the user
                // drags.
                sb_range_time.setProgress(
                    0f,
                    mp.duration.toFloat()
                )
                isPrepared = true
            }
        })
        playVideo(video_view, videoPath)
    }


    /**
     * Shows the current position for each message it receives, skipping paused states so the label
     * keeps its last value.
     */
    override fun videoPlayRefresh(): Handler = object : Handler(Looper.getMainLooper()) {
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            if (video_view.isPlaying) {
                tv_time1.text = MediaUtils.updateTime2(video_view.currentPosition)
            }
        }
    }

    override fun doSave() {
        showLoading("")
        // The source's extension is kept, or mp4 is used when the path has no dot; for example,
        // .../clip.mov gives video_<random>.mov in the app's video folder.
        val outputPath =
            "${App.getContext().videoPath}/video_${FileUtils.getRandomFileName()}.${videoPath.substringAfterLast(
                '.', "mp4"
            )}"

        val epVideo = EpVideo(videoPath)
        // clip takes a start and a length, so start 1.5 and end 4.999 pass 1.5 and 3.499 seconds.
        epVideo.clip(start, end - start)

        val outputOption = EpEditor.OutputOption(outputPath)
        EpEditor.exec(
            epVideo,
            outputOption,
            onEditorListener(outputPath)
        )
    }

    override fun onPause() {
        // Clicking the control runs the same pause path as a user tap: the icon change, the pause
        // and stopSchedule(false).
        if (video_view.isPlaying) qib_video_control.performClick()
        super.onPause()
    }

    companion object {
        @JvmStatic
        fun show(context: Context?, path: String) {
            if (context != null) {
                context.startActivity<CutActivity>(
                    "videoPath" to path
                )
            }
        }
    }
}
