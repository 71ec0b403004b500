package galnorio.photocallerscreen.CallerKeypad;

import android.content.Context;

import galnorio.photocallerscreen.CallerUtils.MyCallManager;
import galnorio.photocallerscreen.Callerservice.InCallServiceImpl;

/**
 * Call control for a screen's hardware keys. It is made in the screen's onCreate and destroyed
 * in its onDestroy, after which it does nothing.
 */
public class PhoneCallManager {
    private Context context;

    public PhoneCallManager(Context context) {
        this.context = context;
    }

    /**
     * Ends the current call: a ringing call is rejected, any other is disconnected.
     */
    public void disconnect() {
        if (context != null && InCallServiceImpl.call != null) {
            MyCallManager.hangup();
        }
    }

    /**
     * Drops the screen it was made for.
     */
    public void destroy() {
        context = null;
    }
}
