/*
 * Robolectric tests of the main screen. Clicking a tab moves the pager and swaps icons, labels and
 * background. Function buttons on the home page and on the second tab open PickerMediaActivity
 * with a media type and request code, with ads on or disabled. A successful pick of a video starts
 * RotateActivity with the video's path. Each test gets a freshly set-up activity from the field
 * initialisers, and close resets the static AdConfig.adDisable so one test's ad setting cannot
 * carry into the next.
 */
package com.dranotec.video.edit

import android.view.View
import android.widget.ImageView
import androidx.viewpager.widget.ViewPager
import com.dranotec.video.edit.activity.PickerMediaActivity
import com.dranotec.video.edit.activity.function.RotateActivity
import com.dranotec.video.edit.ad.AdConfig
import com.dranotec.video.edit.entity.MediaModel
import com.dranotec.video.edit.entity.PickerMediaParameter
import com.dranotec.video.edit.fragment.Tab2Fragment
import android.content.Intent
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper

@RunWith(RobolectricTestRunner::class)
class MainActivityTest {
    private val controller = Robolectric.buildActivity(MainActivity::class.java).setup()
    private val activity = controller.get()

    /**
     * Returns the resource id that a view's drawable was loaded from, read through its shadow, so
     * icons can be compared by id.
     */
    private fun image(id: Int) = shadowOf(activity.findViewById<ImageView>(id).drawable).createdFromResId

    @After
    fun close() {
        // adDisable is static, so it is reset after each test.
        AdConfig.adDisable = false
        controller.destroy()
    }

    @Test
    fun tabsSwitchPagesIconsLabelsAndBackground() {
        val pager = activity.findViewById<ViewPager>(R.id.pager)
        assertEquals(0, pager.currentItem)
        assertTrue(activity.findViewById<View>(R.id.qib_tab1).isSelected)
        activity.findViewById<View>(R.id.qib_tab2).performClick()
        assertEquals(1, pager.currentItem)
        assertEquals(R.mipmap.tab2_sel, image(R.id.qib_tab2))
        assertEquals(R.mipmap.tab1_nor, image(R.id.qib_tab1))
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.tv_tab2).visibility)
        // Only the selected tab shows its label.
        assertEquals(View.GONE, activity.findViewById<View>(R.id.tv_tab1).visibility)
        assertEquals(R.mipmap.ic_tab2_bg, image(R.id.iv_bg))
        activity.findViewById<View>(R.id.qib_tab3).performClick()
        assertEquals(2, pager.currentItem)
        assertEquals(R.mipmap.tab3_sel, image(R.id.qib_tab3))
        assertEquals(R.mipmap.mine_bg, image(R.id.iv_bg))
        activity.findViewById<View>(R.id.qib_tab1).performClick()
        assertEquals(R.mipmap.ic_home_bg, image(R.id.iv_bg))
    }

    private fun launchedPicker(button: View): PickerMediaParameter {
        button.performClick()
        // Runs the work that the click posted to the main looper before the started intent is
        // read.
        ShadowLooper.idleMainLooper()
        val intent = shadowOf(activity).nextStartedActivityForResult.intent
        assertEquals(PickerMediaActivity::class.java.name, intent.component!!.className)
        // The picker parameters arrive as a Parcelable under PickerMediaContract.KEY.
        return intent.getParcelableExtra("PickerMediaOptions")!!
    }

    /**
     * Searches inside Tab2Fragment's own view, because qib_fun4 also exists on the home page and
     * activity.findViewById returns the first match.
     */
    private fun tab2Button(id: Int) =
        activity.supportFragmentManager.fragments.first { it is Tab2Fragment }.requireView().findViewById<View>(id)

    @Test
    fun functionTapGoesThroughTheAdToThePicker() {
        val video = launchedPicker(activity.findViewById(R.id.qib_fun3))
        assertEquals(2, video.type)
        assertEquals(3, video.requestCode)
        val picture = launchedPicker(tab2Button(R.id.qib_fun2))
        assertEquals(1, picture.type)
        assertEquals(2, picture.requestCode)
        AdConfig.adDisable = true
        // With ads disabled, both qib_fun4 buttons still reach the picker with request code 4.
        assertEquals(4, launchedPicker(activity.findViewById(R.id.qib_fun4)).requestCode)
        assertEquals(4, launchedPicker(tab2Button(R.id.qib_fun4)).requestCode)
    }

    @Test
    fun pickedVideoOpensTheFunctionOfItsRequestCode() {
        val request = shadowOf(activity).run {
            activity.findViewById<View>(R.id.qib_fun1).performClick()
            ShadowLooper.idleMainLooper()
            nextStartedActivityForResult
        }
        val picked = arrayListOf(MediaModel("/sdcard/a.mp4"))
        // 1000 and the key match PickerMediaContract's RESULT_PICKER and KEY, so the reply parses
        // as a successful pick of one video.
        shadowOf(activity).receiveResult(request.intent, 1000, Intent().putExtra("PickerMediaOptions", picked))
        val next = shadowOf(activity).nextStartedActivity
        assertEquals(RotateActivity::class.java.name, next.component!!.className)
        assertEquals("/sdcard/a.mp4", next.getStringExtra("videoPath"))
    }
}
