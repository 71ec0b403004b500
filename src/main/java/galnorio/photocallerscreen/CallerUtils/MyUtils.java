/*
 * Asks the system keyguard service whether the lock screen is up.
 */
package galnorio.photocallerscreen.CallerUtils;

import android.app.KeyguardManager;
import android.content.Context;

public class MyUtils {

    /**
     * True while the keyguard (lock screen) is showing.
     */
    public static boolean isPhoneLocked(Context context) {
        KeyguardManager keyguardManager = (KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE);
        // If the keyguard service is missing, the phone counts as unlocked.
        return keyguardManager != null && keyguardManager.isKeyguardLocked();
    }
}
