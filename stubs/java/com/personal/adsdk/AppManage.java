package com.personal.adsdk;

import android.app.Activity;
import android.content.Context;
import android.view.ViewGroup;

/**
 * Stand-in for the ads SDK's ad manager (com.personal.adsdk.AppManage), which is not served.
 * It shows no ads: the ad unit ids are empty, banners and natives leave their container as it is,
 * and an interstitial runs its callback at once.
 */
public class AppManage {

    /**
     * Ad unit ids per network slot; all empty, since there are no ads. Index 1 is the main id,
     * index 2 the high-floor app-open id.
     */
    public static String[] ADMOB_AO = {"", "", ""};
    public static String[] ADMOB_B = {"", "", ""};
    public static String[] ADMOB_N = {"", "", ""};

    /**
     * "1" would lengthen the splash for a VPN check; the stand-in makes none.
     */
    public static String VPNEnable = "0";

    /**
     * "1" for the preloaded native layout, "0" for the plain one.
     */
    public static String PreLoadNativeOld = "0";

    private static final AppManage instance = new AppManage();

    private AppManage() {
    }

    public static AppManage getInstance(Context context) {
        return instance;
    }

    public void showBanner(ViewGroup container, String adUnitId, String fallbackId) {
    }

    public void showNative(ViewGroup container, String backgroundColor, String layoutType,
                           String adUnitId, String fallbackId, int index) {
    }

    public void showNative_Back(ViewGroup container, String backgroundColor, String layoutType,
                                String adUnitId, String fallbackId) {
    }

    /**
     * No ad is shown, so the callback runs straight away, before this returns.
     */
    public void showInterstitialAd(int iconResId, Activity activity, MyCallback callback) {
        if (callback != null) {
            callback.callbackCall();
        }
    }
}
