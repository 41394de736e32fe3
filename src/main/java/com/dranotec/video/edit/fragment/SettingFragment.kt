/*
 * Settings screen whose three entries open feedback, the privacy policy and the user agreement.
 */
package com.dranotec.video.edit.fragment

import com.dranotec.video.edit.R
import com.dranotec.video.edit.activity.FeedbackActivity
import com.dranotec.video.edit.activity.PrivacyActivity
import com.dranotec.video.edit.base.BaseFragment

import kotlinx.android.synthetic.main.fragment_setting.*

import org.jetbrains.anko.support.v4.startActivity

class SettingFragment : BaseFragment() {

    override fun getLayoutId() = R.layout.fragment_setting

    override fun initKotlinWidget() {
        super.initKotlinWidget()

        feedback.setOnClickListener {
            startActivity<FeedbackActivity>()
        }

        privacy.setOnClickListener {
            // The privacy policy and the user agreement both go through PrivacyActivity.showRule
            // and are told apart by the constant passed in.
            PrivacyActivity.showRule(context, PrivacyActivity.ShowPolicy)
        }

        userrule.setOnClickListener {
            PrivacyActivity.showRule(context, PrivacyActivity.ShowUserAgreement)
        }
    }


}
