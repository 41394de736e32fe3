/*
 * Fragment counterpart of AdActivity: it is registered with EventBus for its lifetime, requests
 * ads through AdManager using the host activity, and runs fragmentAdClose when a rewarded video it
 * started closes. It writes its own class name into the static AdActivity.curVideoClass, so
 * activities and fragments share one record of which screen is waiting for the close.
 */
package com.dranotec.video.edit.ad;

import android.os.Bundle;

import com.dranotec.video.edit.base.BaseFragment;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public abstract class AdFragment extends BaseFragment {
    /**
     * Private to this fragment and separate from the host activity's flag of the same name.
     */
    private boolean isShowDialog = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }


    protected void showVideoAd() {
        showVideoAd1();
    }

    protected void showVideoAd1() {
        if (AdConfig.adDisable) {
            fragmentAdClose();
            return;
        }

        AdActivity.curVideoClass = this.getClass().getName();
        if (AdConfig.vacation != 0) {
            AdManager.getInstance().setActivity(this.getActivity()).showVideoAd();
        } else {
            AdManager.getInstance().setActivity(this.getActivity()).showVideoAd1();
        }
    }

    /**
     * Unlike the activity version there is no first-call skip, so any call with ads enabled
     * requests a dialog ad.
     */
    private void loadDialogAd() {
        if (AdConfig.adDisable) {
            return;
        }
        isShowDialog = true;
        AdManager.getInstance().setActivity(this.getActivity()).loadDialogAdNew();
    }

    protected void loadVacationDialog() {
        if (!AdConfig.adDisable && AdConfig.vacation != 0) {
            isShowDialog = true;
            AdManager.getInstance().setActivity(this.getActivity()).loadDialogAdNew();
        }
    }


    //广告播放后关闭时执行该方法，具体逻辑有对应的界面去实现
    protected void fragmentAdClose() {
    }

    /**
     * 事件触发 广告关闭 执行逻辑
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void adClose(ADCloseEvent event) {
        // Because the name is shared, an activity of another class ignores this event, and
        // clearing it here makes the callback run once.
        if (this.getClass().getName().equals(AdActivity.curVideoClass)) {
            AdActivity.curVideoClass = null;
            fragmentAdClose();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void adDialogClose(ADDialogCloseEvent event) {
        if (isShowDialog) {
            isShowDialog = false;
        }
    }
}
