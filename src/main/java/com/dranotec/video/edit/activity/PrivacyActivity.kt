/*
 * Shows either the bundled privacy policy or the user agreement HTML from app assets in a WebView,
 * chosen by an int extra that showRule puts into the launch intent. When a page finishes loading,
 * the page's JavaScript functions setCompany and textModify receive the company name and the app
 * name from string resources, so JavaScript must be on.
 */
package com.dranotec.video.edit.activity

import android.content.Context
import android.webkit.ValueCallback
import android.webkit.WebView
import android.webkit.WebViewClient
import com.dranotec.video.edit.R
import com.dranotec.video.edit.base.BaseActivity
import kotlinx.android.synthetic.main.activity_privacy.*
import org.jetbrains.anko.startActivity

class PrivacyActivity : BaseActivity() {
    companion object {
        /**
         * Intent extra key; ShowPolicy and ShowUserAgreement are the values init recognises.
         */
        private const val paramsType = "type"
        const val ShowPolicy = 0
        const val ShowUserAgreement = 1

        @JvmStatic
        fun showRule(context: Context?, type:Int) {
            // A null context starts nothing.
            context?.let {
                it.startActivity<PrivacyActivity>(paramsType to type)
            }

        }
    }

    override fun getContentViewId(): Int {
        return R.layout.activity_privacy
    }

    override fun init() {
        topBar.addLeftBackImageButton().setOnClickListener { finish() }
        // A missing extra defaults to the policy; any other value loads no page and sets no title.
        var type = intent.getIntExtra(paramsType, ShowPolicy)
        if (type == ShowPolicy) {
            topBar.setTitle("隐私政策")
            webView.loadUrl("file:///android_asset/privacy_policy.html")
        } else if (type == ShowUserAgreement) {
            topBar.setTitle("用户协议")
            webView.loadUrl("file:///android_asset/user_agreement.html")
        }
        webView.settings.javaScriptEnabled = true
        webView.webViewClient = object : WebViewClient(){
            // Runs after every finished page load; each resource string is placed inside a
            // single-quoted JavaScript literal, and the returned values are ignored.
            override fun onPageFinished(view: WebView, url: String) {
                super.onPageFinished(view, url)
                webView.evaluateJavascript("setCompany('${getString(R.string.companyname)}')", object: ValueCallback<String> {
                    override fun onReceiveValue(value: String?) {
                    }
                })
                webView.evaluateJavascript("textModify('${getString(R.string.app_name)}')", object: ValueCallback<String> {
                    override fun onReceiveValue(value: String?) {
                    }
                })
            }
        }
    }


}
