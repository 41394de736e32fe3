/*
 * Base activity that sends each ad request through AdManager unless AdConfig.adDisable is set, and
 * listens on EventBus for ad events between onCreate and onDestroy. Before a rewarded video it
 * stores its class name in the static curVideoClass. When an ADCloseEvent arrives, only an
 * instance of that class runs adCloseCallBack, and the name is then cleared. AdConfig.vacation
 * decides which AdManager video method is used and whether banner pages also load a dialog ad.
 */
package com.dranotec.video.edit.ad;

import android.os.Bundle;
import android.view.ViewGroup;

import com.dranotec.video.edit.base.BaseActivity;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Description：广告基类
 */
public abstract class AdActivity extends BaseActivity {

    //标识当前激励视频所在界面，实现某一个界面监听全局的ADClose事件，实际上有些界面开启了激励视频，后XX秒关闭了，还需要执行当前界面的逻辑
    public static String curVideoClass;
    /**
     * Static, so the first-call skip in loadDialogAd happens once per process, not once per
     * activity.
     */
    private static boolean isFirstDialog = true;
    protected boolean isShowDialog = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }


    protected void showVideoAd() {
        showVideoAd1();
    }

    protected void showVideoAd1() {
        // With ads off the close callback runs at once, so a subclass flow that waits for the
        // close still continues.
        if (AdConfig.adDisable) {
            adCloseCallBack();
            return;
        }

        curVideoClass = this.getClass().getName();
        // A nonzero vacation uses showVideoAd; zero, which is VACATION_WORKING, uses showVideoAd1.
        if (AdConfig.vacation != 0) {
            AdManager.getInstance().setActivity(this).showVideoAd();
        } else {
            AdManager.getInstance().setActivity(this).showVideoAd1();
        }
    }

    //  第一次调用时不显示dialogAd
    private void loadDialogAd() {
        if (AdConfig.adDisable || isFirstDialog) {
            isFirstDialog = false;
        } else {
            isShowDialog = true;
            AdManager.getInstance().setActivity(this).loadDialogAdNew();
        }
    }

    protected void loadVacationDialog() {
        if (!AdConfig.adDisable && AdConfig.vacation != 0) {
            isShowDialog = true;
            AdManager.getInstance().setActivity(this).loadDialogAdNew();
        }
    }


    private void showBannerAd(ViewGroup view) {
        if (!AdConfig.adDisable) {
            AdManager.getInstance().setActivity(this).showBannerBottom(view);
        }
    }

    private void showMidBannerAd(ViewGroup view) {
        if (!AdConfig.adDisable) {
            AdManager.getInstance().setActivity(this).showBannerMiddle(view);
        }
    }

    protected void showSecondPageAd_BigBanner(ViewGroup view) {
        // Both banner helpers first try the vacation dialog, which does nothing on working days or
        // with ads disabled.
        loadVacationDialog();
        showMidBannerAd(view);
    }

    protected void showSecondPage_SmallBanner(ViewGroup view) {
        loadVacationDialog();
        showBannerAd(view);
    }

    //广告播放后关闭时执行该方法，具体逻辑有对应的界面去实现
    protected void adCloseCallBack() {
    }


    /**
     * 事件触发 广告关闭 执行逻辑
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void adClose(ADCloseEvent event) {
        if (this.getClass().getName().equals(curVideoClass)) {
            // Clearing the name right away stops a second ADCloseEvent from running the callback
            // again.
            curVideoClass = null;
            adCloseCallBack();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void adDialogClose(ADDialogCloseEvent event) {
        // Only resets the flag that was set when this screen requested a dialog ad.
        if (isShowDialog) {
            isShowDialog = false;
        }
    }
}
