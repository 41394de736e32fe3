/*
 * Home screen with four video functions. Tapping a button records which one was chosen and shows a
 * video ad, and a video picker is launched only after the ad closes, using a request code from 1
 * to 4. The picker result is routed by that code to the rotate, crop, GIF or cut screen, along
 * with the path of the first picked file.
 */
package com.dranotec.video.edit.fragment

import android.content.Context
import android.view.View

import androidx.activity.result.ActivityResultLauncher

import com.dranotec.video.edit.R
import com.dranotec.video.edit.ad.AdFragment
import com.dranotec.video.edit.activity.function.CropActivity
import com.dranotec.video.edit.activity.function.CutActivity
import com.dranotec.video.edit.activity.function.RotateActivity
import com.dranotec.video.edit.activity.function.ToGifActivity
import com.dranotec.video.edit.entity.PickerMediaParameter
import com.dranotec.video.edit.view.PickerMediaContract

import kotlinx.android.synthetic.main.fragment_home.*

class HomeFragment : AdFragment(), View.OnClickListener {

    private var pickerMedia: ActivityResultLauncher<PickerMediaParameter>? = null

    override fun onAttach(context: Context) {
        super.onAttach(context)


        // The launcher is registered in onAttach because the Activity Result API requires
        // registration before the fragment is started.
        pickerMedia = registerForActivityResult(PickerMediaContract()) { data ->
            if (data.isPicker) {
                // The codes match the buttons in fragmentAdClose: qib_fun1 sends 1, and so on up
                // to qib_fun4, which sends 4.
                when (data.requestCode) {
                    1 -> {
                        RotateActivity.show(context, data.resultData[0].path)
                    }
                    2 -> {
                        CropActivity.show(context, data.resultData[0].path)
                    }
                    3 -> {
                        ToGifActivity.show(context, data.resultData[0].path)
                    }
                    4 -> {
                        CutActivity.show(context, data.resultData[0].path)
                    }
                }
            }
        }
    }

    override fun getLayoutId() = R.layout.fragment_home

    override fun initKotlinWidget() {
        qib_fun1.setOnClickListener(this)
        qib_fun2.setOnClickListener(this)
        qib_fun3.setOnClickListener(this)
        qib_fun4.setOnClickListener(this)

    }

    private var clickView:View? = null

    // Only the tapped view is stored here; the picker waits for the ad to close.
    override fun onClick(v: View?) {
        clickView = v
        showVideoAd()
    }

    override fun fragmentAdClose() {
        super.fragmentAdClose()
        // An ad close with no pending tap launches nothing.
        if(clickView == null)return

        // Posting defers the launch until after fragmentAdClose has returned.
        qib_fun1.post {
            if(clickView === qib_fun1){
                pickerMedia?.launch(PickerMediaParameter().video().requestCode(1))
            }else if(clickView === qib_fun2){
                pickerMedia?.launch(PickerMediaParameter().video().requestCode(2))
            }else if(clickView === qib_fun3){
                pickerMedia?.launch(PickerMediaParameter().video().requestCode(3))
            }else if(clickView === qib_fun4){
                pickerMedia?.launch(PickerMediaParameter().video().requestCode(4))
            }
            // Clearing the stored tap keeps a later ad close from opening the picker again.
            clickView = null
        }



    }


}
