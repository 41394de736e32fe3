/*
 * Shows an image in a crop view and saves the selected region as a JPEG. initView loads the bitmap
 * with Glide behind a loading indicator, and the horizontal list switches crop_view between a free
 * and a fixed aspect ratio. doSave writes crop_view.croppedImage on a worker thread, then on the
 * UI thread opens the result in ImageActivity and finishes.
 */
package com.dranotec.video.edit.activity.function

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.drawable.Drawable
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import com.dranotec.video.edit.R
import com.dranotec.video.edit.activity.ImageActivity
import com.dranotec.video.edit.util.ImageUtils
import com.zero.magicshow.adapter.CropAdapter
import com.zero.magicshow.adapter.CropModel
import kotlin.concurrent.thread
import kotlinx.android.synthetic.main.activity_fun_crop_img.*
import org.jetbrains.anko.startActivity

class CropImgActivity : BaseFunActivity() {

    override fun init() {
        initTopBar(topBar, "裁剪")
        // Nothing is loaded or wired unless loadImagePath returns true.
        if (loadImagePath()) {
            initView()
            loadAd(bannerView)
        }
    }

    private fun initView() {
        showLoading("正在加载图片...")

        // Both Glide outcomes hide the loading indicator; on failure crop_view gets no bitmap and
        // an error tip is shown instead.
        Glide.with(this)
            .asBitmap()
            .load(imagePath)
            .into(object : CustomTarget<Bitmap>() {
                override fun onLoadCleared(placeholder: Drawable?) {}
                override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
                     hideLoading()
                    crop_view.setImageBitmap(resource)
                }

                override fun onLoadFailed(errorDrawable: Drawable?) {
                    hideLoading()
                    showErrorTip(topBar, "图片加载失败！")
                }
           })

        recycler_crop.layoutManager = LinearLayoutManager(this, RecyclerView.HORIZONTAL, false)
        recycler_crop.adapter = CropAdapter()
            .setDefaultColor(Color.WHITE)
            .setCheckColor(ContextCompat.getColor(this, R.color.colorPrimary))
            .setListener(object : CropAdapter.Listener {
                override fun onItemClick(model: CropModel) {
                    crop_view.isFixedAspectRatio = model.isFixAspectRatio
                    // For free-ratio items only the fixed flag is cleared, and the last ratio that
                    // was set stays as it is.
                    if (model.isFixAspectRatio) {
                        crop_view.setAspectRatio(model.aspectRatioX, model.aspectRatioY)
                    }
                }
            })
    }

    override fun doSave() {
        showLoading("正在保存...")
        // Encoding and writing happen off the main thread, so the toast, the navigation and finish
        // go through runOnUiThread.
        thread {
            val imagePath = ImageUtils.saveBitmapJPG(this, crop_view.croppedImage)
            runOnUiThread {
                hideLoading()
                showToast("保存成功~")
                ImageActivity.show(this, imagePath)
                finish()
            }
        }
    }

    override fun getContentViewId(): Int {
        return R.layout.activity_fun_crop_img
    }

    companion object {
        /**
         * Starts CropImgActivity with the path sent as the videoPath extra.
         */
        fun show(context: Context?, path: String) {
            context?.startActivity<CropImgActivity>("videoPath" to path)
        }
    }

}
