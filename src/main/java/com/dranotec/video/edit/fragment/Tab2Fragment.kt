/*
 * A tab with four image-editing entries, each gated behind a video ad. A button tap stores the
 * tapped view and shows the ad. When the ad closes, the stored view picks a request code from 1 to
 * 4 and opens a picture picker with it. The picker result carries that code back, and the code
 * chooses which editor opens with the first picked path.
 */
package com.dranotec.video.edit.fragment

import android.content.Context
import android.view.View
import androidx.activity.result.ActivityResultLauncher
import com.dranotec.video.edit.R
import com.dranotec.video.edit.activity.function.CropImgActivity
import com.dranotec.video.edit.activity.function.FilterActivity
import com.dranotec.video.edit.activity.function.GraffitiActivity
import com.dranotec.video.edit.activity.function.MosaicActivity
import com.dranotec.video.edit.ad.AdFragment
import com.dranotec.video.edit.entity.PickerMediaParameter
import com.dranotec.video.edit.view.PickerMediaContract
import com.qmuiteam.qmui.alpha.QMUIAlphaImageButton

class Tab2Fragment : AdFragment(), View.OnClickListener {

    /**
     * Created in onAttach and null before that, so the later launch calls use safe calls.
     */
    private var pickerMedia: ActivityResultLauncher<PickerMediaParameter>? = null

    /**
     * 记录点击事件
     */
    private var clickView: View? = null

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Registering here, before the fragment starts, meets the Activity Result API's timing
        // requirement.
        pickerMedia = registerForActivityResult(PickerMediaContract()) { result ->
            if (result.isPicker) {
                // Request codes map to editors. A result with any code other than 1 to 4 opens
                // nothing.
                when (result.requestCode) {
                    1 -> {
                        FilterActivity.show(context, result.resultData[0].path)
                    }
                    2 -> {
                        GraffitiActivity.show(context, result.resultData[0].path)
                    }
                    3 -> {
                        MosaicActivity.show(context, result.resultData[0].path)
                    }
                    4 -> {
                        CropImgActivity.show(context, result.resultData[0].path)
                    }
                }
            }
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_tab2
    }

    override fun initKotlinWidget() {
        requireView().findViewById<QMUIAlphaImageButton>(R.id.qib_fun1).setOnClickListener(this)
        requireView().findViewById<QMUIAlphaImageButton>(R.id.qib_fun2).setOnClickListener(this)
        requireView().findViewById<QMUIAlphaImageButton>(R.id.qib_fun3).setOnClickListener(this)
        requireView().findViewById<QMUIAlphaImageButton>(R.id.qib_fun4).setOnClickListener(this)
    }

    /**
     * Runs when the ad closes. A null clickView means no button tap led to this ad, so no picker
     * is launched.
     */
    override fun fragmentAdClose() {
        super.fragmentAdClose()
        if (clickView == null) return
        // post defers the launch to the view's message queue, so it runs after the ad-close
        // handling returns.
        requireView().findViewById<QMUIAlphaImageButton>(R.id.qib_fun1).post {
            // Matches by equality against each button. For example, tapping qib_fun3 launches with
            // code 3, and the result then opens MosaicActivity.
            when (clickView) {
                requireView().findViewById<QMUIAlphaImageButton>(R.id.qib_fun1) -> {
                    pickerMedia?.launch(PickerMediaParameter().picture().requestCode(1))
                }
                requireView().findViewById<QMUIAlphaImageButton>(R.id.qib_fun2) -> {
                    pickerMedia?.launch(PickerMediaParameter().picture().requestCode(2))
                }
                requireView().findViewById<QMUIAlphaImageButton>(R.id.qib_fun3) -> {
                    pickerMedia?.launch(PickerMediaParameter().picture().requestCode(3))
                }
                requireView().findViewById<QMUIAlphaImageButton>(R.id.qib_fun4) -> {
                    pickerMedia?.launch(PickerMediaParameter().picture().requestCode(4))
                }
            }
        }
    }

    /**
     * Only records the view and shows the ad. The picker launch waits for fragmentAdClose.
     */
    override fun onClick(v: View?) {
        clickView = v
        showVideoAd()
    }
}
