/*
 * Hosts a three-page ViewPager whose swiping is turned off, so pages change only through the three
 * tab buttons, and keeps the tab bar matched to the shown page. A tab click calls setCurrentItem
 * without animation. The page-change listener then calls tab1, tab2 and tab3 with exactly one of
 * them true. Each of these updates its own icon and label, the shared background image and its
 * layout position. Each tab view's selected flag is the state that decides whether an update runs.
 * Ads are loaded at start unless AdConfig.adDisable is set.
 */
package com.dranotec.video.edit

import android.view.View

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.viewpager.widget.ViewPager

import com.dranotec.video.edit.ad.AdActivity
import com.dranotec.video.edit.ad.AdConfig
import com.dranotec.video.edit.ad.AdManager
import com.dranotec.video.edit.adapter.FragmentAdapter
import com.dranotec.video.edit.fragment.HomeFragment
import com.dranotec.video.edit.fragment.SettingFragment
import com.dranotec.video.edit.fragment.Tab2Fragment
import com.qmuiteam.qmui.util.QMUIDisplayHelper

import kotlinx.android.synthetic.main.activity_main.*

class MainActivity : AdActivity() {
    override fun init() {
        overridePendingTransition(R.anim.fade_in, R.anim.fade_out)
        initPages()
        showDialogAd()
    }

    private fun showDialogAd() {
        // When ads are disabled, neither the full-screen video ad nor the bottom banner is
        // requested.
        if (AdConfig.adDisable) return
        AdManager.getInstance().setActivity(this).loadFullVideoAd(false)
        showSecondPage_SmallBanner(bannerView) //首页底部banner
    }

    /**
     * 初始化 Pages
     */
    private fun initPages() {
        pager.adapter = FragmentAdapter(
            supportFragmentManager,
            arrayListOf(
                HomeFragment(),
                Tab2Fragment(),
                SettingFragment()
            )
        )
        pager.setSwipeable(false)
        with(pager) {
            // There are only three pages, so a limit of 3 keeps every fragment alive once created,
            // and switching tabs does not rebuild them.
            offscreenPageLimit = 3
            addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
                override fun onPageScrollStateChanged(state: Int) {}

                override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {}

                // A position outside 0..2 matches no branch and leaves the tab bar unchanged.
                override fun onPageSelected(position: Int) {
                    when (position) {
                        0 -> {
                            tab1(true)
                            tab2(false)
                            tab3(false)
                        }
                        1 -> {
                            tab1(false)
                            tab2(true)
                            tab3(false)
                        }
                        2 -> {
                            tab1(false)
                            tab2(false)
                            tab3(true)
                        }
                    }
                }
            })
        }
        // Marks tab 1 selected directly rather than through tab1(true), so its starting look comes
        // from the layout. Moving to page 1 later calls tab1(false), which finds true != false and
        // deselects it properly.
        qib_tab1.isSelected = true
        qib_tab1.setOnClickListener {
            pager.setCurrentItem(0, false)
        }
        qib_tab2.setOnClickListener {
            pager.setCurrentItem(1, false)
        }
        qib_tab3.setOnClickListener {
            pager.setCurrentItem(2, false)
        }
    }


    private fun tab1(isCheck: Boolean) {
        // Returning early when the flag already matches skips resetting images and layout params.
        // Because of this, the starting selection has to be set on the flag itself.
        if (qib_tab1.isSelected == isCheck) return

        qib_tab1.isSelected = isCheck

        if (isCheck) {
            qib_tab1.setImageResource(R.mipmap.tab1_sel)
            tv_tab1.visibility = View.VISIBLE
            // Only the branch that selects a tab sets iv_bg, so the background always shows the
            // tab selected last.
            iv_bg.setImageResource(R.mipmap.ic_home_bg)
        } else {
            qib_tab1.setImageResource(R.mipmap.tab1_nor)
            tv_tab1.visibility = View.GONE

        }

        tabLayoutParams(qib_tab1)
    }


    private fun tab2(isCheck: Boolean) {
        if (qib_tab2.isSelected == isCheck) return

        qib_tab2.isSelected = isCheck

        if (isCheck) {
            qib_tab2.setImageResource(R.mipmap.tab2_sel)
            tv_tab2.visibility = View.VISIBLE
            iv_bg.setImageResource(R.mipmap.ic_tab2_bg)
        } else {
            qib_tab2.setImageResource(R.mipmap.tab2_nor)
            tv_tab2.visibility = View.GONE
        }

        tabLayoutParams(qib_tab2)
    }

    private fun tab3(isCheck: Boolean) {
        if (qib_tab3.isSelected == isCheck) return

        qib_tab3.isSelected = isCheck

        if (isCheck) {
            qib_tab3.setImageResource(R.mipmap.tab3_sel)
            tv_tab3.visibility = View.VISIBLE
            iv_bg.setImageResource(R.mipmap.mine_bg)
        } else {
            qib_tab3.setImageResource(R.mipmap.tab3_nor)
            tv_tab3.visibility = View.GONE

        }

        tabLayoutParams(qib_tab3)
    }

    // A selected tab drops its top constraint and gets a 22dp bottom margin, so it sits raised. An
    // unselected tab is pinned again to the top of iv_tab with no margin. The cast needs the tab's
    // parent to be a ConstraintLayout.
    private fun tabLayoutParams(tab: View) {
        val params = tab.layoutParams as ConstraintLayout.LayoutParams

        if (tab.isSelected) {
            params.topToTop = ConstraintLayout.LayoutParams.UNSET
            params.bottomMargin = QMUIDisplayHelper.dp2px(this, 22)
        } else {
            params.topToTop = R.id.iv_tab
            params.bottomMargin = 0
        }

        // Assigning layoutParams back makes the view lay itself out again, so the changed
        // constraint and margin take effect.
        tab.layoutParams = params
    }

    override fun getContentViewId(): Int {
        return R.layout.activity_main
    }
}
