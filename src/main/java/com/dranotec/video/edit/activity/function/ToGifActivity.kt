/*
 * Plays a chosen video, lets the user mark a time range on a range bar, and exports that range as
 * a GIF by running an ffmpeg-style command through EpEditor. The range listener converts the bar's
 * millisecond values into the start and end fields in seconds, and doSave reads those fields when
 * it builds the command. The play button and the main-thread handler keep the icon, the playback
 * and the elapsed-time label in step. onPause and doSave both pause by clicking that same button.
 */
package com.dranotec.video.edit.activity.function

import VideoHandle.EpEditor

import android.content.Context
import android.media.MediaPlayer
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.view.View

import com.jaygoo.widget.OnRangeChangedListener
import com.jaygoo.widget.RangeSeekBar
import com.dranotec.video.edit.App
import com.dranotec.video.edit.R
import com.dranotec.video.edit.util.FileUtils
import com.dranotec.video.edit.util.MediaUtils

import java.util.Locale

import kotlinx.android.synthetic.main.activity_fun_to_gif.*

import org.jetbrains.anko.startActivity

class ToGifActivity : BaseFunActivity() {

    /**
     * Start and end of the chosen range, in seconds; both stay 0 until the range listener first
     * runs.
     */
    private var start = 0f
    private var end = 0f

    override fun init() {
        initTopBar(topBar, "视频转GIF")
        // The view and the banner are set up only when loadVideoPath returns true.
        if (loadVideoPath()) {
            initView()
            loadAd(bannerView)
        }
    }

    override fun getContentViewId() = R.layout.activity_fun_to_gif

    private fun initView() {
        qib_video_control.setOnClickListener { _: View? ->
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

        // The prepared callback can fire again; only set up the range bar once
        var isPrepared = false
        video_view.setOnPreparedListener { mediaPlayer: MediaPlayer ->
            if (isPrepared) return@setOnPreparedListener
            tv_time2.text = MediaUtils.updateTime2(mediaPlayer.duration)
            video_view.start()
            startSchedule()

            sb_range_time.also {
                it.setOnRangeChangedListener(object : OnRangeChangedListener {
                    override fun onRangeChanged(
                        view: RangeSeekBar,
                        leftValue: Float,
                        rightValue: Float,
                        isFromUser: Boolean
                    ) {
                        sb_range_time.leftSeekBar.setIndicatorText(
                            MediaUtils.updateTime2(leftValue.toLong())
                        )
                        sb_range_time.rightSeekBar.setIndicatorText(
                            MediaUtils.updateTime2(rightValue.toLong())
                        )
                        // The bar works in milliseconds, so a left value of 2500 gives start = 2.5
                        // s.
                        start = leftValue / 1000f
                        end = rightValue / 1000f
                        tv_video_cutter_time.text = MediaUtils.formatTimeUnit2(
                            "裁剪时长：",
                            rightValue.toLong(),
                            leftValue.toLong()
                        )
                    }

                    override fun onStartTrackingTouch(view: RangeSeekBar, isLeft: Boolean) {}
                    override fun onStopTrackingTouch(view: RangeSeekBar, isLeft: Boolean) {}
                })

                // The third argument is the bar's minimum interval, which keeps the two thumbs at
                // least 1000 ms apart; the progress then starts out covering the whole video.
                it.setRange(
                    0f, mediaPlayer.duration.toFloat(), 1000f
                )
                it.setProgress(
                    0f, mediaPlayer.duration.toFloat()
                )
            }
            isPrepared = true
        }
        playVideo(video_view, videoPath)
    }


    override fun videoPlayRefresh(): Handler {
        return object : Handler(Looper.getMainLooper()) {
            override fun handleMessage(msg: Message) {
                super.handleMessage(msg)
                // The elapsed-time label is refreshed only while the video plays, so a paused
                // video keeps the last time shown.
                if (video_view.isPlaying) tv_time1.text =
                    MediaUtils.updateTime2(video_view.currentPosition)

            }
        }
    }

    override fun doSave() {
        if (video_view.isPlaying) {
            // Clicking the control pauses through the user's own path, which also resets the icon
            // and stops the schedule.
            qib_video_control.performClick()
        }
        showLoading("")
        val path = App.getContext().imgPath + "/" + FileUtils.getRandomFileName() + ".gif"
        // Seconds to the millisecond, in the plain form that ffmpeg reads.
        val cmd = arrayOf(
            "-ss", "%.3f".format(Locale.ROOT, start), "-i", videoPath, "-t", "%.3f".format(Locale.ROOT, end - start),
            "-f", "gif", "-b", "2000k", "-r", "10", "-vf", "scale=320:-1", path
        )

        // -ss seeks to start and -t keeps end - start seconds (start 2.5 and end 7.25 give 4.750);
        // the GIF is written at 10 frames per second, 320 px wide, with the height kept in ratio,
        // and the listener receives the output path.
        EpEditor.execCmd(cmd, 0, onEditorListener(path))
    }

    override fun onPause() {
        if (video_view.isPlaying) {
            qib_video_control.performClick()
        }
        super.onPause()
    }

    companion object {
        @JvmStatic
        fun show(context: Context?, path: String) {
            // Nothing starts when context is null; the path is passed as the videoPath extra.
            context?.startActivity<ToGifActivity>("videoPath" to path)
        }
    }
}
