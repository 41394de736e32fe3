/*
 * Shows one image full screen. Callers start it through show with a path, and init reads that path
 * back under the same extra key. It then loads the image into photo_view with Glide and shows a
 * small banner ad.
 */
package com.dranotec.video.edit.activity

import android.content.Context

import com.bumptech.glide.Glide
import com.dranotec.video.edit.R
import com.dranotec.video.edit.ad.AdActivity

import kotlinx.android.synthetic.main.activity_image.*
import org.jetbrains.anko.startActivity

class ImageActivity : AdActivity() {

    companion object {
        private const val paramsPath = "PATH"

        @JvmStatic
        fun show(context: Context?, path: String) {
            // With a null context nothing is started.
            context?.startActivity<ImageActivity>(paramsPath to path)
        }
    }

    override fun getContentViewId() = R.layout.activity_image

    override fun init() {

        topBar.addLeftBackImageButton().setOnClickListener { finish() }

        val path = intent.getStringExtra(paramsPath)

        // A missing or empty path closes the screen before Glide or the banner runs.
        if (path.isNullOrEmpty()) {
            finish()
            return
        }

        Glide.with(this)
            .load(path)
            .into(photo_view)

        showSecondPage_SmallBanner(bannerView)
    }

}
