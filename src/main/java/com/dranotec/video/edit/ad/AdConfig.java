/*
 * Process-wide ad settings held in static fields: private placement ids are read and changed
 * through the static getters and setters, and public flags and counters are read directly by
 * AdActivity and AdFragment. Nothing here is saved, so each value returns to its initializer when
 * the process restarts.
 */
package com.dranotec.video.edit.ad;

public class AdConfig {
    //打印渠道广告的日志用的TAG
    public static final String AD_LOG_TAG = "广告TAG";

    private static String AD_APP_ID = "1";
    private static String SplashCodeId = "";   //开屏id
    private static String VideoCodeId = "";   //激励视频id
    private static String DialogCodeId = ""; //插屏广告 id
    private static String BannerCodeId = "";  //banner 广告id
    private static String BannerCodeId_600x150 = "";  //banner 广告id

    /**
     * vacation is compared only with zero in the ad classes, so VACATION_OFF_WORK and
     * VACATION_HOLIDAY act alike there: rewarded videos go through showVideoAd and second pages
     * load a dialog ad.
     */
    public static final int VACATION_WORKING = 0;
    public static final int VACATION_OFF_WORK = 1;
    public static final int VACATION_HOLIDAY = 2;
    /**
     * When true, every ad call in AdActivity and AdFragment returns early, and a rewarded-video
     * request runs the close callback directly.
     */
    public static boolean adDisable = false;

    //当日是否在休假时间
    public static int vacation = 0;
    //是否显示广告
    public static boolean isShowAd = true;

    //当日插屏广告显示次数  app杀死后重置为0
    public static int showDialogAdCount = 0;
    public static int showVideoCount = 0;
    public static int rewardAmount = 8;
    public static int dialogAdAmount = 6;

    //友盟appId
    public static String UmengId = "YOUR_UMENG_APP_KEY";

    public static String getAdAppId() {
        return AD_APP_ID;
    }

    public static String getSplashCodeId() {
        return SplashCodeId;
    }

    public static String getVideoCodeId() {
        return VideoCodeId;
    }

    public static String getDialogCodeId() {
        return DialogCodeId;
    }

    public static String getBannerCodeId() {
        return BannerCodeId;
    }

    public static void setAdAppId(String adAppId) {
        AD_APP_ID = adAppId;
    }

    public static void setSplashCodeId(String splashCodeId) {
        SplashCodeId = splashCodeId;
    }

    public static void setVideoCodeId(String videoCodeId) {
        VideoCodeId = videoCodeId;
    }

    public static void setDialogCodeId(String dialogCodeId) {
        DialogCodeId = dialogCodeId;
    }

    public static void setBannerCodeId(String bannerCodeId) {
        BannerCodeId = bannerCodeId;
    }

    public static String getBannerCodeId_600x150() {
        return BannerCodeId_600x150;
    }

    public static void setBannerCodeId_600x150(String bannerCodeId_600x150) {
        BannerCodeId_600x150 = bannerCodeId_600x150;
    }

}
