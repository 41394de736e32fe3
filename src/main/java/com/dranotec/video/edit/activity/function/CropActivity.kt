/*
 * Lets the user pick a crop rectangle over a playing video and exports the cropped video. When the
 * player is prepared, crop_view is resized to the video's aspect ratio and given a blank bitmap,
 * so the crop window covers an area shaped like the video. Items in the horizontal list switch
 * crop_view between a free and a fixed aspect ratio. doSave maps the crop window from view pixels
 * to video pixels and passes an EpVideo crop to EpEditor.
 */
package com.dranotec.video.edit.activity.function

import VideoHandle.EpEditor
import VideoHandle.EpVideo
import android.content.Context
import android.graphics.Bitmap
import android.graphics.Color
import android.media.MediaPlayer
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.dranotec.video.edit.App
import com.dranotec.video.edit.R
import com.dranotec.video.edit.util.FileUtils
import com.dranotec.video.edit.util.MediaUtils
import com.zero.magicshow.adapter.CropAdapter
import com.zero.magicshow.adapter.CropModel
import com.zero.magicshow.crop.cropwindow.edge.Edge
import kotlinx.android.synthetic.main.activity_fun_crop.*
import org.jetbrains.anko.startActivity

class CropActivity : BaseFunActivity() {

    override fun init() {
        initTopBar(topBar, "视频裁剪")
        // Views and listeners are set up only when loadVideoPath returns true.
        if (loadVideoPath()) {
            initView()
            loadAd(bannerView)
        }
    }

    /**
     * Source size in pixels, set in onPrepared; both stay 0 until then, so an earlier doSave
     * computes a zero-size crop.
     */
    private var videoWidth = 0
    private var videoHeight = 0

    private var x = 0f
    private var y = 0f
    private var w = 0f
    private var h = 0f

    private fun initView() {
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

            // Makes the sizing below run once, even if the prepare callback fires again.
            private var isPrepared = false

            override fun onPrepared(it: MediaPlayer) {
                if (isPrepared) {
                    return
                }

                tv_time2.text = MediaUtils.updateTime2(it.duration)
                video_view.start()

                startSchedule()

                videoWidth = it.videoWidth
                videoHeight = it.videoHeight

                val layoutParams: ViewGroup.LayoutParams = crop_view.layoutParams
                // Fits the video's ratio inside crop_view: a 1920x1080 video in a 1080x1080 view
                // has a ratio of 1.78, which is more than 1, so the width stays 1080 and the
                // height becomes 1080/1.78 = 607.
                if (videoWidth.toFloat() / videoHeight > crop_view.width.toFloat() / crop_view.height) {
                    layoutParams.width = crop_view.width
                    layoutParams.height =
                        (crop_view.width / (videoWidth.toFloat() / videoHeight)).toInt()
                } else {
                    layoutParams.width = ((videoWidth.toFloat() / videoHeight) *  crop_view.height).toInt()
                    layoutParams.height = crop_view.height
                }
                crop_view.layoutParams = layoutParams

                // A blank bitmap of the new size gives the crop window an image area with the
                // video's proportions.
                crop_view.setImageBitmap(
                    Bitmap.createBitmap(
                        layoutParams.width,
                        layoutParams.height,
                        Bitmap.Config.ARGB_8888
                    )
                )

                isPrepared = true
            }
        })
        playVideo(video_view, videoPath)
        recycler_crop.layoutManager = LinearLayoutManager(this, RecyclerView.HORIZONTAL, false)
        recycler_crop.adapter = CropAdapter()
            .setDefaultColor(Color.WHITE)
            .setCheckColor(ContextCompat.getColor(this, R.color.colorPrimary))
            .setListener(object : CropAdapter.Listener {
                override fun onItemClick(model: CropModel) {
                    crop_view.isFixedAspectRatio = model.isFixAspectRatio
                    if (model.isFixAspectRatio) {
                        crop_view.setAspectRatio(model.aspectRatioX, model.aspectRatioY)
                    }
                }
            })
    }

    /**
     * Runs on the main looper and updates the elapsed-time label for each message that arrives
     * while the video is playing.
     */
    override fun videoPlayRefresh(): Handler {
        return (object : Handler(Looper.getMainLooper()) {
            override fun handleMessage(msg: Message) {
                super.handleMessage(msg)
                if (video_view.isPlaying) {
                    tv_time1.text = MediaUtils.updateTime2(video_view.currentPosition)
                }
            }
        })
    }

    override fun doSave() {
        if (video_view.isPlaying) {
            video_view.pause()
        }
        showLoading("")
        //原视频每行像素的第一个像素点的x坐标
        x = (videoWidth * Edge.LEFT.coordinate).div(crop_view.width)
        //原视频每列像素的第一个像素点的y坐标
        y = (videoHeight * Edge.TOP.coordinate).div(crop_view.height)
        //裁剪后width/height
        w = (videoWidth * Edge.RIGHT.coordinate) / crop_view.width - x
        // The Edge coordinates are treated as positions inside crop_view and scaled by the ratio
        // of video size to view size. With a view 607 high over a video 1080 high, a top edge at
        // 100 and a bottom edge at 500 give y = 177.9 and h = 889.6 - 177.9 = 711.7.
        h = (videoHeight * Edge.BOTTOM.coordinate) / crop_view.height - y
        val dirPath = App.getContext().videoPath
        val fileName = FileUtils.getRandomFileName()
        // Holds the source extension including the dot, or .mp4, so the output keeps the same
        // container type.
        val extension = "." + videoPath.substringAfterLast('.', "mp4")
        val outputPath = "$dirPath/video_$fileName$extension"
        val epVideo = EpVideo(videoPath)
        epVideo.crop(w, h, x, y)
        // outputPath is used both as EpEditor's output option and as the argument to
        // onEditorListener.
        EpEditor.exec(epVideo, EpEditor.OutputOption(outputPath), onEditorListener(outputPath))
    }

    /**
     * Pauses playback before the base onPause, so the video does not keep playing in the
     * background.
     */
    override fun onPause() {
        if (video_view.isPlaying) {
            video_view.pause()
        }
        super.onPause()
    }

    override fun getContentViewId(): Int {
        return R.layout.activity_fun_crop
    }

    companion object {
        /**
         * JvmStatic lets Java callers use CropActivity.show directly; the path is sent as the
         * videoPath extra.
         */
        @JvmStatic
        fun show(context: Context?, path: String) {
            context?.startActivity<CropActivity>("videoPath" to path)
        }
    }

}
