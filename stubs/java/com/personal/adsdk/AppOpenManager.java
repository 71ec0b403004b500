package com.personal.adsdk;

/**
 * Stand-in for the ads SDK's app-open ad loader (com.personal.adsdk.AppOpenManager), which is not
 * served. There are no ads: nothing has failed at the start, and a fetch never loads an ad.
 */
public class AppOpenManager {

    /**
     * "Start" until a fetch has been tried, then "Fail", since no ad can be loaded.
     */
    public static String state_admobAppOpen = "Start";

    /**
     * Whether the first app-open ad failed; no such ad is ever requested, so it stays false.
     */
    public static boolean isappopen1fail = false;

    public AppOpenManager() {
    }

    public void fetchAd() {
        state_admobAppOpen = "Fail";
    }
}
