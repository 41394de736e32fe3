/*
 * Lets the user pick pictures, videos or audio files from storage and returns the checked
 * MediaModel list to the caller. The PickerMediaParameter extra sets the kind of media and the min
 * and max counts. init builds the top bar, the adapter and a four-column grid, then asks for
 * storage access. Only a full grant reaches loadData, whose MediaUtils callback fills the adapter
 * and calls isEmpty to switch between the grid and the empty view. A denial shows a button to the
 * system settings, and turnSystemPermissionBack loads the media once access is granted there.
 */
package com.dranotec.video.edit.activity

import android.content.Intent
import android.view.View
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.SimpleItemAnimator
import com.hjq.permissions.OnPermissionCallback
import com.hjq.permissions.Permission
import com.hjq.permissions.XXPermissions
import com.dranotec.video.edit.R
import com.dranotec.video.edit.ad.AdActivity
import com.dranotec.video.edit.adapter.PickerMediaAdapter
import com.dranotec.video.edit.entity.MediaModel
import com.dranotec.video.edit.entity.PickerMediaParameter
import com.dranotec.video.edit.util.MediaUtils
import com.dranotec.video.edit.view.PickerMediaContract
import kotlinx.android.synthetic.main.activity_picker_media.*

class PickerMediaActivity: AdActivity() {

    // Holds both the loaded media and the checked selection; nextStep reads the selection back
    // from it.
    private lateinit var adapter: PickerMediaAdapter
    private lateinit var pickerMediaParameter: PickerMediaParameter
    // Type label set once in init and reused in the title, prompts and empty-view messages.
    private lateinit var title: String
    override fun getContentViewId(): Int {
        return R.layout.activity_picker_media
    }

    override fun init() {
        topBar.addLeftBackImageButton().setOnClickListener(View.OnClickListener { finish() })
        topBar.addRightTextButton("确定", R.id.top_bar_right_text).setOnClickListener (View.OnClickListener {
                nextStep()
        })
        // A missing extra falls back to a default PickerMediaParameter, so type, max and min are
        // always readable afterwards.
        pickerMediaParameter = intent.getParcelableExtra("PickerMediaOptions")?:PickerMediaParameter()
        // Type 1 maps to pictures, 2 to videos and every other value to audio; loadData uses the
        // same mapping, so the label always matches what is loaded.
        title = when(pickerMediaParameter.type) {
            1-> "图片"
            2-> "视频"
            else->"音频"
        }
        topBar.setTitle("选择${title}");

        // Items picked earlier reach the adapter only when the list is non-null and non-empty;
        // otherwise the two-argument constructor is used.
        val selectMedia = intent.getParcelableArrayListExtra<MediaModel>("PickerMedia")

        adapter = if (selectMedia == null || selectMedia.isEmpty()) {
            // The adapter starts with no media; rows arrive later through setNewInstance in the
            // load callbacks.
            PickerMediaAdapter(mutableListOf(), pickerMediaParameter.max)
        } else {
            PickerMediaAdapter(mutableListOf(), pickerMediaParameter.max, selectMedia)
        }
        adapter.setListener(object : PickerMediaAdapter.Listener{
            // The adapter calls this when a pick would go past max; type 1 uses its own counting
            // unit and every other type shares a second one.
            override fun maxPickerPrompt() {
                var unit = if(pickerMediaParameter.type == 1) "张" else "个"
                showNormalTip(topBar, "最多${pickerMediaParameter.max}${unit}${title}")
            }
        })
        recycler_picker_media.layoutManager = GridLayoutManager(this, 4)
        recycler_picker_media.adapter = adapter
        (recycler_picker_media.itemAnimator as SimpleItemAnimator).supportsChangeAnimations = false
        recycler_picker_media.setHasFixedSize(true)

        // Only onGranted with all true starts loading; a partial grant and a denial both end in
        // noPermission.
        XXPermissions.with(this).permission(Permission.MANAGE_EXTERNAL_STORAGE).request(object :OnPermissionCallback{
            override fun onGranted(permissions: MutableList<String>?, all: Boolean) {
                if (all) {
                    loadData()
                } else {
                    noPermission()
                }
            }

            override fun onDenied(permissions: MutableList<String>?, never: Boolean) {
                noPermission()
            }
        })

        showSecondPage_SmallBanner(bannerView)

    }

    private fun noPermission() {
        // The button opens the system permission screen; the return from that screen is handled in
        // turnSystemPermissionBack.
        empty_picker_media.show(false, "未授予访问存储权限，无法访问本地${title}！", "", "去授权", View.OnClickListener {
            XXPermissions.startPermissionActivity(this@PickerMediaActivity, Permission.MANAGE_EXTERNAL_STORAGE)
        })
    }

    // If access is still missing on return, the empty view from noPermission stays as it is.
    override fun turnSystemPermissionBack() {
        super.turnSystemPermissionBack()
        if (XXPermissions.isGranted(this, Permission.MANAGE_EXTERNAL_STORAGE)) {
            empty_picker_media.show(true,"正在加载...",null,null,null)
            loadData()
        }
    }

    private fun loadData() {
        when(pickerMediaParameter.type) {
            1-> {
                loadPic()
            }
            2-> {
                loadVideo()
            }
            else->{
                loadAudio()
            }
        }
    }

    private fun loadPic() {
        MediaUtils.loadPictures(this, object : MediaUtils.LoadMediaCallback{
            override fun callback(data: ArrayList<MediaModel>?) {
                // The list is passed on as received, even when null, and isEmpty then decides by
                // the adapter's item count.
                adapter.setNewInstance(data)
                isEmpty()
            }
        })
    }
    private fun loadVideo() {
        MediaUtils.loadVideos(this, object : MediaUtils.LoadMediaCallback{
            override fun callback(data: ArrayList<MediaModel>?) {
                adapter.setNewInstance(data)
                isEmpty()
            }
        })
    }
    private fun loadAudio() {
        MediaUtils.loadAudios(this, object : MediaUtils.LoadMediaCallback{
            override fun callback(data: ArrayList<MediaModel>?) {
                adapter.setNewInstance(data)
                isEmpty()
            }
        })
    }

    // The grid is made visible only here, once the adapter has at least one item.
    private fun isEmpty() {
        if (adapter.itemCount>0) {
            empty_picker_media.hide()
            recycler_picker_media.visibility = View.VISIBLE
        } else {
            empty_picker_media.show(false,"暂无${title}",null,null,null)
        }
    }

    private fun nextStep() {
        // With min 2, zero checked items gives the "select" prompt, one gives the minimum prompt,
        // and two or more return the result.
        if (adapter.getCheckModels().isEmpty()) {
            showNormalTip(topBar, "请选择${title}")
        } else {
            val size = adapter.getCheckModels().size
            if (size < pickerMediaParameter.min) {
                val unit = if(pickerMediaParameter.type == 1) "张" else "个"
                showNormalTip(topBar, "最少${pickerMediaParameter.min}${unit}${title}")
            } else {
                var intent = Intent()
                // The checked list goes back under the same key used for the incoming parameter,
                // with RESULT_PICKER as the result code.
                intent.putExtra("PickerMediaOptions",adapter.getCheckModels())
                setResult(PickerMediaContract.RESULT_PICKER, intent)
                finish()

            }
        }
    }
}
