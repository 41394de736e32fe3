/*
 * Lets the user draw over an image and save the merged result as a JPG. init builds the screen
 * only after loadImagePath succeeds. initView waits for the image container to be laid out, then
 * loads the bitmap with Glide, shrinks the container to the image's aspect ratio and gives the
 * drawing view the same size. A colour list, an eraser toggle and a seek bar set the drawing
 * view's colour, mode and stroke width, and the bar always holds the width minus 5. doSave checks
 * that there is both a drawing and a bitmap, merges them on a worker thread, then returns to the
 * UI thread to open the saved file.
 */
package com.dranotec.video.edit.activity.function

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.widget.SeekBar
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.SimpleItemAnimator
import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import com.dranotec.video.edit.R
import com.dranotec.video.edit.activity.ImageActivity
import com.dranotec.video.edit.adapter.GraffitiColorAdapter
import com.dranotec.video.edit.util.ImageUtils
import kotlin.concurrent.thread
import kotlinx.android.synthetic.main.activity_fun_graffiti.*
import org.jetbrains.anko.startActivity

class GraffitiActivity : BaseFunActivity() {
    companion object {
        fun show(context: Context?, path: String) {
            // The path is passed under the key "videoPath", and a null context starts nothing
            // because of the safe call.
            context?.startActivity<GraffitiActivity>("videoPath" to path)
        }
    }

    override fun getContentViewId(): Int {
        return R.layout.activity_fun_graffiti
    }

    override fun init() {
        initTopBar(topBar, "涂鸦")
        // When loadImagePath returns false, neither the views nor the ad are set up.
        if (loadImagePath()) {
            initView()
            loadAd(bannerView)
        }
    }

    private fun initView() {
        showLoading("正在加载图片...")
        // Posting to fl_img runs the load after layout, so the container's width and height used
        // for fitting are measured values rather than zero.
        fl_img.post {
            Glide.with(this).asBitmap().load(imagePath).into(object : CustomTarget<Bitmap>() {
                override fun onResourceReady(
                    resource: Bitmap,
                    transition: Transition<in Bitmap>?
                ) {
                    hideLoading()
                    // Fit the image into the container while keeping its aspect ratio
                    val layoutParams = fl_img.layoutParams
                    val imageRatio = resource.width.toFloat() / resource.height
                    // If the image is wider than the container, fill its width and scale the
                    // height down; otherwise fill the height. With a 1080x1500 container and a
                    // ratio of 1.5, the size becomes 1080x720.
                    if (imageRatio > (fl_img.width.toFloat() / fl_img.height)) {
                        layoutParams.width = fl_img.width
                        layoutParams.height = (fl_img.width / imageRatio).toInt()
                    } else {
                        layoutParams.width = (imageRatio * fl_img.height).toInt()
                        layoutParams.height = fl_img.height
                    }
                    fl_img.layoutParams = layoutParams

                    // The drawing surface gets exactly the fitted size, so strokes cover the same
                    // area as the displayed picture.
                    graffiti_view.setGraffitiSize(layoutParams.width, layoutParams.height)
                    iv_image.setImageBitmap(resource)
                }

                override fun onLoadFailed(errorDrawable: Drawable?) {
                    hideLoading()
                    showErrorTip(topBar, "图片加载失败！")
                }

                override fun onLoadCleared(placeholder: Drawable?) {}
            })
        }

        // White is the starting colour, which matches the first entry of getColors.
        graffiti_view.color = Color.WHITE

        val graffitiColorAdapter = GraffitiColorAdapter(getColors())
        // The colour changes only when updateCheckPosition returns true, and the !! operator
        // requires a colour at that position.
        graffitiColorAdapter.setOnItemClickListener { _, _, position ->
            if (graffitiColorAdapter.updateCheckPosition(position)) graffiti_view.color =
                graffitiColorAdapter.getItem(position)!!
        }
        // Change animations are turned off on the next line, so a checked-state update redraws the
        // item in place without a cross-fade.
        recycler_graffiti.layoutManager = LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false)
        (recycler_graffiti.itemAnimator as SimpleItemAnimator).supportsChangeAnimations = false
        recycler_graffiti.adapter = graffitiColorAdapter

        // Each tap flips between eraser and pen. The bar moves to the active tool's width minus 5,
        // so an eraser width of 20 gives progress 15 and the label reads 20.
        ib_graffiti_rubber.setOnClickListener {
            ib_graffiti_rubber.isSelected = !ib_graffiti_rubber.isSelected
            graffiti_view.isEraser = ib_graffiti_rubber.isSelected
            seek_bar_graffiti.progress =
                if (ib_graffiti_rubber.isSelected) {
                    ib_graffiti_rubber.setColorFilter(ContextCompat.getColor(this, R.color.colorPrimary))
                    graffiti_view.getEraserWidth()
                } else {
                    ib_graffiti_rubber.setColorFilter(Color.WHITE)
                    graffiti_view.graffitiWidth
                }.toInt() - 5
        }
        seek_bar_graffiti.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
                // The +5 offset makes progress 0 mean a width of 5, so no stroke can be thinner
                // than that.
                tv_graffiti_size.text = "粗细：${(progress + 5)}"
            }

            override fun onStartTrackingTouch(seekBar: SeekBar?) {}

            // The width is applied only when a drag ends, and it goes to whichever tool is active.
            // Moving the bar from the rubber button only updates the label.
            override fun onStopTrackingTouch(seekBar: SeekBar?) {
                if (graffiti_view.isEraser) graffiti_view.setEraserWidth(seek_bar_graffiti.progress + 5f)
                else graffiti_view.graffitiWidth = seek_bar_graffiti.progress + 5f
            }
        })
    }

    /**
     * The list holds white and black followed by 19 parsed hex colours, 21 entries in total.
     */
    private fun getColors(): ArrayList<Int> {
        val mColours: ArrayList<Int> = ArrayList()
        mColours.add(Color.WHITE)
        mColours.add(Color.BLACK)
        val colorText = arrayOf(
            "#f44336",
            "#e91e63",
            "#9c27b0",
            "#673ab7",
            "#3f51b5",
            "#2196f3",
            "#03a9f4",
            "#00bcd4",
            "#009688",
            "#4caf50",
            "#8bc34a",
            "#cddc39",
            "#ffeb3b",
            "#ffc107",
            "#ff9800",
            "#ff5722",
            "#795548",
            "#9e9e9e",
            "#607d8b"
        )
        for (text in colorText) mColours.add(Color.parseColor(text))
        return mColours
    }

    override fun doSave() {
        // The method stops with a tip when nothing has been drawn, or when the image view holds no
        // BitmapDrawable, for example after a failed load.
        if (!graffiti_view.isPaint()) {
            showNormalTip(topBar, "未涂鸦，无需保存")
            return
        }
        if (iv_image.drawable !is BitmapDrawable) {
            showNormalTip(topBar, "图片错误")
            return
        }
        showLoading("正在保存...")
        // Merging and writing the file run off the main thread, and everything that touches views
        // goes back through runOnUiThread.
        thread {
            // The bitmap currently shown and the drawing view's bitmap are handed to combineBitmap
            // in that order.
            val bitmap = ImageUtils.combineBitmap(
                (iv_image.drawable as BitmapDrawable).bitmap,
                graffiti_view.getPaintBit()
            )
            val path = ImageUtils.saveBitmapJPG(this, bitmap)
            runOnUiThread {
                hideLoading()
                showToast("保存成功~")
                // The saved path is opened in ImageActivity, then this screen closes.
                ImageActivity.show(this, path)
                finish()
            }
        }
    }
}
