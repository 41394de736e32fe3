/*
 * Robolectric tests of PickerMediaActivity over a fake MediaStore from TestMedia, with all-files
 * access set through app ops. When access is allowed, the picker lists both videos and refuses to
 * finish with none checked. It also caps the choice at one and returns the checked video under
 * result code 1000. When access is refused, it shows an empty view whose button opens the
 * all-files-access settings, and coming back from there loads the list.
 */
package com.dranotec.video.edit

import android.app.AppOpsManager
import android.content.Context
import android.content.Intent
import android.os.Process
import android.provider.Settings
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.dranotec.video.edit.activity.PickerMediaActivity
import com.dranotec.video.edit.entity.MediaModel
import com.dranotec.video.edit.entity.PickerMediaParameter
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowEnvironment

@RunWith(RobolectricTestRunner::class)
class PickerMediaActivityTest {
    private val videos = arrayOf("/sdcard/DCIM/b.mp4", "/sdcard/DCIM/a.mp4")

    /**
     * Sets the app's storage access to mode. The package is mapped to the test uid so that the
     * app-ops entry keyed on uid and package belongs to this app, and an sdcard external dir is
     * added.
     */
    private fun storage(mode: Int) {
        val app = RuntimeEnvironment.getApplication()
        shadowOf(app.packageManager).setPackagesForUid(Process.myUid(), app.packageName)
        ShadowEnvironment.addExternalDir("sdcard")
        shadowOf(app.getSystemService(Context.APP_OPS_SERVICE) as AppOpsManager)
            .setMode(AppOpsManager.OPSTR_MANAGE_EXTERNAL_STORAGE, Process.myUid(), app.packageName, mode)
    }

    /** The picker for one video, over the device's [videos], with storage in [mode]. */
    private fun picker(mode: Int): ActivityController<PickerMediaActivity> {
        // The fake MediaStore must hold the videos before setup, when the activity may query it.
        TestMedia.mediaStore(*videos)
        storage(mode)
        return Robolectric.buildActivity(PickerMediaActivity::class.java,
            Intent().putExtra("PickerMediaOptions", PickerMediaParameter().video().requestCode(2))).setup()
    }

    private fun PickerMediaActivity.list() = findViewById<RecyclerView>(R.id.recycler_picker_media)

    private fun PickerMediaActivity.tap(position: Int) =
        list().findViewHolderForAdapterPosition(position)!!.itemView.performClick()

    @Test
    fun listsTheVideosAndReturnsTheCheckedOne() {
        val controller = picker(AppOpsManager.MODE_ALLOWED)
        val activity = controller.get()
        // Loading ends off the main thread, so the test waits until the second row is bound.
        TestMedia.waitFor { activity.list().findViewHolderForAdapterPosition(1) != null }
        activity.findViewById<View>(R.id.top_bar_right_text).performClick()
        assertEquals("请选择视频", TestMedia.tip().trim())
        activity.tap(1)
        // The parameter allows one video, so the second tap only shows a tip and videos[1] stays
        // checked.
        activity.tap(0)
        assertEquals("最多1个视频", TestMedia.tip().trim())
        activity.findViewById<View>(R.id.top_bar_right_text).performClick()
        // 1000 is PickerMediaContract.RESULT_PICKER.
        assertEquals(1000, shadowOf(activity).resultCode)
        val picked = shadowOf(activity).resultIntent.getSerializableExtra("PickerMediaOptions") as List<*>
        assertEquals(videos[1], (picked.single() as MediaModel).path)
        assertTrue(activity.isFinishing)
        controller.destroy()
    }

    @Test
    fun refusedStorageShowsTheWayToSettingsAndLoadsOnReturn() {
        val controller = picker(AppOpsManager.MODE_ERRORED)
        val activity = controller.get()
        val empty = activity.findViewById<View>(R.id.empty_picker_media)
        assertTrue(TestMedia.texts(empty).contains("未授予访问存储权限"))
        empty.findViewById<View>(com.qmuiteam.qmui.R.id.empty_view_button).performClick()
        val settings = shadowOf(activity).nextStartedActivityForResult
        assertEquals(Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION, settings.intent.action)
        // Access is granted before the reply arrives. The reply carries code 0 and no data, so the
        // list loads on return whatever settings sends back.
        storage(AppOpsManager.MODE_ALLOWED)
        shadowOf(activity).receiveResult(settings.intent, 0, null)
        TestMedia.waitFor { activity.list().adapter!!.itemCount == 2 }
        assertEquals(View.VISIBLE, activity.list().visibility)
        controller.destroy()
    }
}
