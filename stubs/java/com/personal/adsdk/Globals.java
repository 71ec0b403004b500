package com.personal.adsdk;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Stand-in for the ads SDK's helpers (com.personal.adsdk.Globals), which are not served.
 */
public class Globals {

    /**
     * True when the device has an active network that is connected, as ConnectivityManager
     * reports it; false without one or when the service is missing.
     */
    public static boolean CheckNet(Context context) {
        ConnectivityManager connectivityManager =
                (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivityManager == null) {
            return false;
        }
        NetworkInfo activeNetwork = connectivityManager.getActiveNetworkInfo();
        return activeNetwork != null && activeNetwork.isConnected();
    }
}
