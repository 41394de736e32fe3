/*
 * Shows a feedback screen with a back button and a submit button. Both close the screen, and
 * submit first shows a success toast.
 */
package com.dranotec.video.edit.activity

import com.dranotec.video.edit.R
import com.dranotec.video.edit.base.BaseActivity

import kotlinx.android.synthetic.main.activity_feedback.*

/**
 * 意见反馈
 */
class FeedbackActivity : BaseActivity() {

    override fun getContentViewId() = R.layout.activity_feedback

    override fun init() {
        topBar.setTitle("意见反馈")
        topBar.addLeftBackImageButton().setOnClickListener {
            finish()
        }
        btnSubmit.setOnClickListener{
            showToast("提交成功！")
            finish()
        }
    }

    override fun isStatusTextBlack() = false
}
