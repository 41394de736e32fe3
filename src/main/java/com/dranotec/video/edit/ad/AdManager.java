// Stand-in for the ad network, which is not part of this project: no ad is loaded or shown.
// A video ad counts as closed at once (ADCloseEvent), a dialog ad likewise (ADDialogCloseEvent),
// and banner containers stay empty.
package com.dranotec.video.edit.ad;

import android.app.Activity;
import android.view.ViewGroup;

import org.greenrobot.eventbus.EventBus;

public class AdManager {
    private static final AdManager instance = new AdManager();

    public static AdManager getInstance() {
        return instance;
    }

    public AdManager setActivity(Activity activity) {
        return this;
    }

    public void loadFullVideoAd(boolean show) {
    }

    public void showVideoAd() {
        EventBus.getDefault().post(new ADCloseEvent());
    }

    public void showVideoAd1() {
        EventBus.getDefault().post(new ADCloseEvent());
    }

    public void loadDialogAdNew() {
        EventBus.getDefault().post(new ADDialogCloseEvent());
    }

    public void showBannerBottom(ViewGroup view) {
    }

    public void showBannerMiddle(ViewGroup view) {
    }
}
