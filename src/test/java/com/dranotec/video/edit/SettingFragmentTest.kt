/*
 * Robolectric tests of the rows on the main screen's third tab. The feedback row opens
 * FeedbackActivity, whose submit shows a toast and finishes. The privacy and user agreement rows
 * open PrivacyActivity with the matching title and bundled HTML asset, and when the page finishes
 * the app name is passed in through textModify.
 */
package com.dranotec.video.edit

import android.content.Intent
import android.view.View
import android.webkit.WebView
import com.dranotec.video.edit.activity.FeedbackActivity
import com.dranotec.video.edit.activity.PrivacyActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class SettingFragmentTest {
    /**
     * Uses a fresh main activity for each call, switches to the third tab and clicks the row. It
     * then destroys main before returning the intent that was started.
     */
    private fun opened(row: Int): Intent {
        val main = Robolectric.buildActivity(MainActivity::class.java).setup()
        main.get().findViewById<View>(R.id.qib_tab3).performClick()
        main.get().findViewById<View>(row).performClick()
        return shadowOf(main.get()).nextStartedActivity.also { main.destroy() }
    }

    @Test
    fun feedbackSubmitSaysSoAndCloses() {
        val intent = opened(R.id.feedback)
        assertEquals(FeedbackActivity::class.java.name, intent.component!!.className)
        val activity = Robolectric.buildActivity(FeedbackActivity::class.java, intent).setup().get()
        activity.findViewById<View>(R.id.btnSubmit).performClick()
        assertEquals("提交成功！", ShadowToast.getTextOfLatestToast())
        assertTrue(activity.isFinishing)
    }

    private fun page(row: Int, title: String, asset: String) {
        val activity = Robolectric.buildActivity(PrivacyActivity::class.java, opened(row)).setup().get()
        val web = activity.findViewById<WebView>(R.id.webView)
        assertTrue(TestMedia.texts(activity.findViewById(R.id.topBar)).contains(title))
        assertEquals("file:///android_asset/$asset", shadowOf(web).lastLoadedUrl)
        // Robolectric loads no page, so the client's finish callback is called by hand.
        shadowOf(web).webViewClient.onPageFinished(web, shadowOf(web).lastLoadedUrl)
        // The app name is passed into textModify inside single quotes.
        assertEquals("textModify('${activity.getString(R.string.app_name)}')", shadowOf(web).lastEvaluatedJavascript)
    }

    @Test
    fun privacyPolicyAndUserAgreementLoadTheirPagesAndNames() {
        page(R.id.privacy, "隐私政策", "privacy_policy.html")
        page(R.id.userrule, "用户协议", "user_agreement.html")
    }
}
