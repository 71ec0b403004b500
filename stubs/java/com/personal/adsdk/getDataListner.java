package com.personal.adsdk;

import org.json.JSONObject;

/**
 * Stand-in for the ads SDK's init listener (com.personal.adsdk.getDataListner), which is not
 * served. ADS_SplashActivity.ADSinit answers through exactly one of these calls.
 */
public interface getDataListner {

    /**
     * The SDK is ready and the app may go on.
     */
    void onSuccess();

    /**
     * A newer version must be installed from the given link.
     */
    void onUpdate(String data);

    /**
     * The app has moved; the given link leads to its new listing.
     */
    void onRedirect(String data);

    /**
     * Initialisation has to be run again.
     */
    void onReload();

    /**
     * Extra values the app's settings carry, if any.
     */
    void onGetExtradata(JSONObject results);
}
