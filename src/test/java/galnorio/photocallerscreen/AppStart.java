package galnorio.photocallerscreen;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.net.Uri;
import android.os.Looper;
import android.telecom.PhoneAccount;
import android.telecom.PhoneAccountHandle;
import android.telecom.TelecomManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSensor;

import java.time.Duration;

/**
 * The app's start under Robolectric, its host here: {@code mvn test -Dtest=AppStart}.
 * It gives the device what the code asks of a phone (this app as the default dialer, a proximity
 * sensor, one phone account), points the theme list at the stand-in server
 * ({@code -Dserverurl=...}, default http://127.0.0.1:8099/getmagicalvideostatus.php), launches
 * SplashScreen under CallerMyApplication and follows every screen the app opens, printing each.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

    @Test
    public void start() {
        Application app = RuntimeEnvironment.getApplication();
        preparePhone(app);
        SP_RATE.put_int_value_in_sp(app, "serverurl",
                System.getProperty("serverurl", "http://127.0.0.1:8099/getmagicalvideostatus.php"));

        Activity screen = Robolectric.buildActivity(SplashScreen.class).setup().get();
        System.out.println("Screen: " + screen.getClass().getSimpleName());
        for (int step = 0; step < 10; step++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            Intent next = shadowOf(app).getNextStartedActivity();
            if (next == null || next.getComponent() == null) {
                continue;
            }
            try {
                Class<? extends Activity> type =
                        Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
                screen = Robolectric.buildActivity(type, next).setup().get();
                System.out.println("Screen: " + screen.getClass().getSimpleName());
            } catch (ClassNotFoundException e) {
                System.out.println("Opened outside the app: " + next);
            }
        }
    }

    /** The host's part: what the app's code expects to find on a phone. */
    static void preparePhone(Context app) {
        TelecomManager telecom = app.getSystemService(TelecomManager.class);
        shadowOf(telecom).setDefaultDialerPackage(app.getPackageName());
        PhoneAccountHandle handle = new PhoneAccountHandle(
                new ComponentName(app, "galnorio.photocallerscreen.Callerservice.InCallServiceImpl"), "sim1");
        telecom.registerPhoneAccount(PhoneAccount.builder(handle, "SIM 1")
                .setAddress(Uri.parse("tel:5550100"))
                .setCapabilities(PhoneAccount.CAPABILITY_CALL_PROVIDER).setIsEnabled(true).build());
        SensorManager sensors = app.getSystemService(SensorManager.class);
        shadowOf(sensors).addSensor(ShadowSensor.newInstance(Sensor.TYPE_PROXIMITY));
    }
}
