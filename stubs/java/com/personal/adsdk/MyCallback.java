package com.personal.adsdk;

/**
 * Stand-in for the ads SDK's callback (com.personal.adsdk.MyCallback), which is not served.
 * callbackCall runs once the ad step is over; the stand-in shows no ad, so it runs at once.
 */
public interface MyCallback {

    void callbackCall();
}
