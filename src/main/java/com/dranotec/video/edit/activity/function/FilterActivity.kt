/*
 * Shows a loaded image in a filterable view, lets the user choose a filter from a horizontal list
 * and saves the filtered result as a JPG. Glide decodes the image after the view has been laid
 * out, and the view is resized to the image's aspect ratio. Each filter tap passes the adapter's
 * selection check before it reaches the view. Saving runs on a worker thread, then returns to the
 * UI thread to open the saved image and close this screen.
 */
package com.dranotec.video.edit.activity.function

import android.content.Context
import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator
import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import com.dranotec.video.edit.R
import com.dranotec.video.edit.activity.ImageActivity
import com.dranotec.video.edit.util.ImageUtils
import com.zero.magicshow.adapter.FilterAdapter
import com.zero.magicshow.common.utils.Constants
import com.zero.magicshow.core.filter.utils.MagicFilterType
import kotlin.concurrent.thread
import kotlinx.android.synthetic.main.activity_fun_filter.*
import org.jetbrains.anko.startActivity

class FilterActivity : BaseFunActivity() {

    override fun getContentViewId(): Int = R.layout.activity_fun_filter

    override fun init() {
        initTopBar(topBar, "滤镜")
        if (loadImagePath()) {
            initView()
            loadAd(bannerView)
        }
    }

    private fun initView() {
        showLoading("正在加载图片...")
        // Posting waits until magic_image has been laid out, so the width and height used in the
        // fit below are already set.
        magic_image.post {
            Glide.with(this)
                .asBitmap()
                .load(imagePath)
                .into(object : CustomTarget<Bitmap>() {
                    override fun onLoadCleared(placeholder: Drawable?) {}

                    override fun onResourceReady(
                        resource: Bitmap,
                        transition: Transition<in Bitmap>?
                    ) {
                        hideLoading()
                        val params = magic_image.layoutParams
                        // Aspect fit: a 1600x900 image (ratio 1.78) in a 1000x1000 view is wider
                        // than the view, so it gets width 1000 and height 1000/1.78 = 562; a
                        // taller image instead keeps the view's height.
                        val imageRatio = resource.width.toFloat() / resource.height
                        if (imageRatio > magic_image.width.toFloat() / magic_image.height) {
                            params.width = magic_image.width
                            params.height = (magic_image.width / imageRatio).toInt()
                        } else {
                            params.width = (imageRatio * magic_image.height).toInt()
                            params.height = magic_image.height
                        }
                        magic_image.layoutParams = params
                        magic_image.setImageBitmap(resource)
                    }

                    override fun onLoadFailed(errorDrawable: Drawable?) {
                        hideLoading()
                        showErrorTip(topBar, "图片加载失败！")
                    }
                })
        }

        val adapter = FilterAdapter(this, Constants.FILTER_TYPES)
        adapter.setOnFilterChangeListener(object : FilterAdapter.onFilterChangeListener {
            override fun onFilterChanged(filterIndex: Int, filterType: MagicFilterType?) {

                // The filter is applied only when updateSelected returns true; otherwise the view
                // keeps its current filter.
                if (adapter.updateSelected(filterIndex)) {
                    magic_image.setFilter(filterType)
                }
            }
        })
        recycler_filter.layoutManager = LinearLayoutManager(this, RecyclerView.HORIZONTAL, false)
            .also {
                (recycler_filter.itemAnimator as SimpleItemAnimator).supportsChangeAnimations =
                    false
            }
        recycler_filter.adapter = adapter
    }

    override fun doSave() {
        // With no filter set there is nothing to save, so the user gets a tip and no file is
        // written.
        if (magic_image.filterType === MagicFilterType.NONE) {
            showNormalTip(topBar, "未使用滤镜，无需保存")
            return
        }

        showLoading("正在保存...")
        // commit and the JPG write run off the main thread, and the UI work after them goes back
        // through runOnUiThread.
        thread {
            magic_image.commit()
            Thread.sleep(2 * 1000L)
            val path = ImageUtils.saveBitmapJPG(this@FilterActivity, magic_image.bitmap)
            runOnUiThread {
                hideLoading()
                showToast("保存成功~")
                // Opens the saved file and then finishes, so going back skips this screen.
                ImageActivity.show(this@FilterActivity, path)
                finish()
            }
        }
    }

    companion object {
        fun show(context: Context?, path: String) {
            // A null context does nothing; otherwise the path is passed under the key videoPath.
            if (context != null) {
                context.startActivity<FilterActivity>(
                    "videoPath" to path
                )
            }
        }
    }
}
