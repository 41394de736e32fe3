/*
 * Lets the user paint mosaic over a picture and save the result as a JPEG. Glide decodes the image
 * into a bitmap and hands it to mosaic_view, where painting, undo and clear happen. doSave reads
 * the edited bitmap back from mosaic_view and writes it off the main thread. It then opens
 * ImageActivity on the new file and closes this screen.
 */
package com.dranotec.video.edit.activity.function

import android.content.Context
import android.graphics.Bitmap
import android.graphics.drawable.Drawable

import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import com.dranotec.video.edit.R
import com.dranotec.video.edit.activity.ImageActivity
import com.dranotec.video.edit.util.ImageUtils

import kotlin.concurrent.thread

import kotlinx.android.synthetic.main.activity_fun_mosaic.*

import org.jetbrains.anko.startActivity

/**
 * 马赛克
 */
class MosaicActivity : BaseFunActivity() {
    companion object {
        fun show(context: Context?, path: String) {
            context?.startActivity<MosaicActivity>("videoPath" to path)
        }
    }

    override fun init() {
        initTopBar(topBar, "马赛克")
        // initView and the banner run only when loadImagePath returns true; otherwise neither is
        // set up.
        if (loadImagePath()) {
            initView()
            loadAd(bannerView)
        }
    }

    private fun initView() {
        // The loading indicator is hidden in both the failure and the success callback, so either
        // outcome clears it.
        showLoading("正在加载图片...")
        Glide.with(this).asBitmap()
                .load(imagePath)
                .into(object : CustomTarget<Bitmap>() {
                    override fun onLoadCleared(placeholder: Drawable?) {}

                    override fun onLoadFailed(errorDrawable: Drawable?) {
                        hideLoading()
                        showErrorTip(topBar, "图片加载失败！")
                    }

                    override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
                        hideLoading()
                        mosaic_view.setImageBitmap(resource)
                    }
                })
        qtv_undo.setOnClickListener { mosaic_view.undo() }
        qtv_clear.setOnClickListener { mosaic_view.clear() }
    }

    override fun getContentViewId(): Int {
        return R.layout.activity_fun_mosaic
    }

    override fun doSave() {
        // When isMosaic returns false, only a tip is shown and no file is written.
        if (mosaic_view.isMosaic()) {
            showLoading("正在保存...")
            // The JPEG write runs on a worker thread. The toast, navigation and finish are posted
            // back with runOnUiThread because views may only be touched on the main thread.
            thread {
                val filePath = ImageUtils.saveBitmapJPG(this@MosaicActivity, mosaic_view.imageBitmap)
                runOnUiThread {
                    hideLoading()
                    showToast("保存成功~")

                    ImageActivity.show(this@MosaicActivity, filePath)
                    finish()
                }
            }
        } else {
            showNormalTip(topBar, "未处理，无需保存")
        }
    }
}
