/*
 * Stores an on/off network flag under the key "net" through SP_RATE each time a broadcast arrives,
 * based on the status text from NetworkUtil; LiveThemes registers this receiver for connectivity
 * changes and reads the flag back.
 */
package galnorio.photocallerscreen.CallerReceiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import galnorio.photocallerscreen.CallerUtils.NetworkUtil;
import galnorio.photocallerscreen.SP_RATE;
import galnorio.photocallerscreen.StringUtils;

public class MyReceiver extends BroadcastReceiver {
    public MyReceiver() {
    }

    @Override
    public void onReceive(Context context, Intent intent) {

        String status = NetworkUtil.getConnectivityStatusString(context);
        Log.e("status", status);

        if (StringUtils.isEmpty(status)) {
            SP_RATE.put_int_value_in_sp(context, "net", "off");
        } else if (StringUtils.isNotEmpty(status)) {

            // Only this exact text, or an empty status, stores "off"; any other status text stores
            // "on".
            if (status.equals("No internet is available")) {
                SP_RATE.put_int_value_in_sp(context, "net", "off");
            } else {
                SP_RATE.put_int_value_in_sp(context, "net", "on");
            }
        }
    }

}
