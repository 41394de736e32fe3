/*
 * Robolectric tests, with native graphics, of the filter, graffiti, mosaic and crop picture
 * editors. Each test opens an editor on a 200x100 ffmpeg test picture with storage granted and
 * waits until the image is loaded and laid out. Saving with no edit must only show a tip. Pressing
 * 完成 after an edit must hand ImageActivity a JPG whose pixels show that edit. Pixels are compared
 * channel by channel within a tolerance, because JPG compression shifts them.
 */
package com.dranotec.video.edit

import android.app.Activity
import android.content.Intent
import android.graphics.*
import android.view.*
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.dranotec.video.edit.activity.ImageActivity
import com.dranotec.video.edit.activity.function.*
import com.dranotec.video.edit.view.MosaicView
import com.hjq.permissions.Permission
import com.zero.magicshow.crop.CropImageView
import org.junit.*
import org.junit.Assert.*
import org.junit.runner.RunWith
import org.robolectric.*
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.GraphicsMode
import java.io.File
import kotlin.math.abs

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class PictureFunctionsTest {
    private val input = TestMedia.picture()
    private val source = decode(input)
    private lateinit var controller: ActivityController<out Activity>
    private val activity get() = controller.get()

    private fun open(type: Class<out Activity>, loaded: () -> Boolean) {
        // Storage is granted before setup so the editor can read the input as it starts.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(*Permission.Group.STORAGE)
        controller = Robolectric.buildActivity(type, Intent().putExtra("videoPath", input.path)).setup()
        // Waiting for layout as well gives the views their size, which the frame drawn below and
        // the stroke coordinates rely on.
        TestMedia.waitFor { loaded() && !activity.window.decorView.isLayoutRequested }
        // Robolectric draws no frame: draw one as a device would.
        activity.window.decorView.run { draw(Canvas(Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888))) }
    }

    @After
    fun close() { controller.destroy() }

    private fun decode(file: File) = file.readBytes().let { BitmapFactory.decodeByteArray(it, 0, it.size) }

    private fun <T : View> view(id: Int) = activity.findViewById<T>(id)

    private fun save() = view<View>(R.id.top_bar_right_text).performClick()

    private fun saveGivesTip(tip: String) = save().also { assertEquals(tip, TestMedia.tip().trim()) }

    private fun tap(list: Int, position: Int) =
        view<RecyclerView>(list).findViewHolderForAdapterPosition(position)!!.itemView.performClick()

    /** The JPG that "完成" hands to ImageActivity. */
    private fun saved(): Bitmap {
        save()
        // Saving ends off the main thread.
        TestMedia.waitFor { shadowOf(activity).peekNextStartedActivity() != null }
        val next = shadowOf(activity).nextStartedActivity
        assertEquals(ImageActivity::class.java.name, next.component!!.className)
        val file = File(next.getStringExtra("PATH")!!)
        assertTrue(file.path.endsWith(".jpg"))
        return decode(file)
    }

    /** Finger down at ([x0], [y]), moved to [x1], up (actions 0, 2, 1). */
    private fun View.stroke(x0: Float, x1: Float, y: Float) =
        listOf(0 to x0, 2 to x1, 1 to x1).forEach { (action, x) -> dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0)) }

    /**
     * Compares the red, green and blue bytes one by one and ignores alpha. For example, 0xf44336
     * and 0xf04030 differ by 4, 3 and 6.
     */
    private fun near(a: Int, b: Int, tolerance: Int) =
        listOf(16, 8, 0).all { abs((a shr it and 255) - (b shr it and 255)) <= tolerance }

    @Test
    fun filterChosenInTheListIsSaved() {
        open(FilterActivity::class.java) { view<ImageView>(R.id.magic_image).drawable != null }
        saveGivesTip("未使用滤镜，无需保存")
        // The loop below checks that position 1 is a grey filter.
        tap(R.id.recycler_filter, 1)
        val out = saved()
        for (x in 2 until 200 step 8) for (y in 2 until 100 step 8) {
            val c = source.getPixel(x, y)
            // Luma uses the weights 0.299, 0.587 and 0.114: pure red gives 255*299/1000 = 76, and
            // 76*0x10101 is the grey 0x4c4c4c.
            val grey = ((c shr 16 and 255) * 299 + (c shr 8 and 255) * 587 + (c and 255) * 114) / 1000
            assertTrue(near(grey * 0x10101, out.getPixel(x, y), 12))
        }
    }

    @Test
    fun strokeInTheChosenColourIsSaved() {
        open(GraffitiActivity::class.java) { view<ImageView>(R.id.iv_image).drawable != null }
        saveGivesTip("未涂鸦，无需保存")
        tap(R.id.recycler_graffiti, 2)
        // The rubber's size label reads 30, and a second click follows before the stroke, which
        // must come out in colour 0xf44336.
        view<View>(R.id.ib_graffiti_rubber).run {
            performClick()
            assertEquals("粗细：30", view<TextView>(R.id.tv_graffiti_size).text.toString())
            performClick()
        }
        view<View>(R.id.graffiti_view).run { stroke(width * .05f, width * .95f, height / 2f) }
        val out = saved()
        for (x in 12 until 200 step 25) {
            // Row 50 lies under the stroke, away from its ends, and takes the colour; row 20 keeps
            // the input's pixels.
            if (x in 30..170) assertTrue(near(0xf44336, out.getPixel(x, 50), 30))
            assertTrue(near(source.getPixel(x, 20), out.getPixel(x, 20), 20))
        }
    }

    @Test
    fun mosaicStrokeIsSavedUndoAndClearTakeItBack() {
        open(MosaicActivity::class.java) { view<MosaicView>(R.id.mosaic_view).imageBitmap != null }
        val board = view<View>(R.id.mosaic_view)
        // Rub row 87 of the centred picture.
        val scale = minOf(board.width / 200f, board.height / 100f)
        val (mid, y) = board.width / 2f to board.height / 2f + 37 * scale
        val rub = { board.stroke(mid - 98 * scale, mid + 98 * scale, y) }
        rub()
        // Undo after one rub, and clear after two rubs, both leave nothing to save.
        view<View>(R.id.qtv_undo).performClick()
        saveGivesTip("未处理，无需保存")
        rub()
        rub()
        view<View>(R.id.qtv_clear).performClick()
        saveGivesTip("未处理，无需保存")
        rub()
        val out = saved()
        // Rows 86 and 88 (unlike the input's) share a block.
        for (x in 12 until 200 step 25) assertTrue(near(out.getPixel(x, 86), out.getPixel(x, 88), 24))
    }

    @Test
    fun cropWithAFixedRatioIsSaved() {
        open(CropImgActivity::class.java) { view<CropImageView>(R.id.crop_view).croppedImage != null }
        // Position 2 is checked as a fixed 3:4 ratio. The full height of 100 gives a width of 75,
        // offset by (200-75)/2 = 62.5, so output column 20 is source column 82.
        tap(R.id.recycler_crop, 2)
        saved().run {
            assertEquals(75 to 100, width to height)
            assertTrue(near(source.getPixel(82, 10), getPixel(20, 10), 20))
        }
    }
}
