/*
 * Maps the active network to one of three fixed strings, checked in this order: not connected,
 * then Wi-Fi, then any other connected type.
 */
package galnorio.photocallerscreen.CallerUtils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Describes the active connection; MyReceiver treats "No internet is available" as offline.
 */
public class NetworkUtil {

    public static String getConnectivityStatusString(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        if (info == null || !info.isConnected()) {
            return "No internet is available";
        }
        if (info.getType() == ConnectivityManager.TYPE_WIFI) {
            return "Wifi enabled";
        }
        // Any connected type other than Wi-Fi, such as Ethernet, also reports mobile data here.
        return "Mobile data enabled";
    }
}
