/*
 * Builds HomePageActivity under Robolectric with the phone prepared by AppStart and the network
 * marked off. It checks which fragment the bottom navigation puts in R.id.content_main, the
 * default-dialer toast or role request, and the delayed permission dialog with its settings
 * intents. It also checks the back action, and that a theme fetch finishing after the activity is
 * destroyed shows nothing. The open, tap and shown helpers share the home field, so open must run
 * before the other two.
 */
package galnorio.photocallerscreen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AppOpsManager;
import android.app.Application;
import android.app.Dialog;
import android.app.role.RoleManager;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.os.Process;
import android.provider.Settings;
import android.telecom.TelecomManager;
import android.widget.Switch;

import androidx.fragment.app.Fragment;

import com.google.android.material.bottomnavigation.BottomNavigationView;

import galnorio.photocallerscreen.CallerHome.CallSettingsFragment;
import galnorio.photocallerscreen.CallerHome.CallerScreenFragment;
import galnorio.photocallerscreen.CallerHome.HomePageActivity;
import galnorio.photocallerscreen.CallerHome.PhoneDialerFragment;
import galnorio.photocallerscreen.SplashExit.CastTvFirstActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.net.ServerSocket;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** HomePageActivity's tabs, dialer role request, permission dialog and back. */
@RunWith(RobolectricTestRunner.class)
public class HomeTest {
    private Application app;
    private HomePageActivity home;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        AppStart.preparePhone(app);
        // offline, so the caller-screen tab fetches no theme list
        SP_RATE.put_int_value_in_sp(app, "net", "off");
    }

    private void open() {
        home = Robolectric.buildActivity(HomePageActivity.class).setup().get();
    }

    /**
     * Idling after the click lets the fragment transaction commit before shown reads the
     * container.
     */
    private void tap(int id) {
        home.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private Fragment shown() {
        return home.getSupportFragmentManager().findFragmentById(R.id.content_main);
    }

    @Test
    public void tabsSwitchFragmentsAndBackOpensStartScreen() {
        open();
        BottomNavigationView nav = home.findViewById(R.id.nav_view);
        // With the phone prepared by AppStart, setup shows the already-default toast instead of
        // starting a role request.
        assertTrue(ShadowToast.showedToast("Your App Is Already Default"));
        assertTrue(shown() instanceof CallerScreenFragment);
        assertEquals(R.id.navigation_home, nav.getSelectedItemId());

        tap(R.id.navigation_tags);
        assertTrue(shown() instanceof PhoneDialerFragment);
        tap(R.id.navigation_trending);
        Fragment settings = shown();
        assertTrue(settings instanceof CallSettingsFragment);
        // Tapping the selected tab again keeps the same fragment instance rather than replacing
        // it.
        tap(R.id.navigation_trending);
        assertSame(settings, shown());
        // The home button brings back the caller-screen fragment and selects the home tab in the
        // navigation again.
        tap(R.id.btn_home);
        assertTrue(shown() instanceof CallerScreenFragment);
        assertEquals(R.id.navigation_home, nav.getSelectedItemId());

        // write-settings access is granted: no permission dialog after 5 s
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        assertNull(ShadowDialog.getLatestDialog());
        assertNull(shadowOf(app).getNextStartedActivity());

        // Back starts CastTvFirstActivity.
        home.onBackPressed();
        assertEquals(CastTvFirstActivity.class.getName(),
                shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void asksForDialerRoleWhenNotDefault() {
        // With another package as default and the dialer role available, setup requests the role
        // instead of showing the toast.
        shadowOf(app.getSystemService(TelecomManager.class)).setDefaultDialerPackage("com.example.dialer");
        shadowOf(app.getSystemService(RoleManager.class)).addAvailableRole(RoleManager.ROLE_DIALER);
        open();
        Intent ask = shadowOf(app).getNextStartedActivity();
        assertEquals(RoleManager.ACTION_REQUEST_ROLE, ask.getAction());
        assertEquals(RoleManager.ROLE_DIALER, ask.getStringExtra(Intent.EXTRA_ROLE_NAME));
        assertFalse(ShadowToast.showedToast("Your App Is Already Default"));
    }

    @Test
    public void noDefaultDialerShowsSwitchOffAndAListArrivingAfterLeavingIsDropped() throws Exception {
        // A null default dialer leaves the service switch unchecked.
        shadowOf(app.getSystemService(TelecomManager.class)).setDefaultDialerPackage(null);
        // The port comes from a socket that is closed at once, so the server URL points at a port
        // with nothing listening.
        int closedPort;
        try (ServerSocket socket = new ServerSocket(0)) {
            closedPort = socket.getLocalPort();
        }
        SP_RATE.put_int_value_in_sp(app, "serverurl", "http://127.0.0.1:" + closedPort + "/getmagicalvideostatus.php");
        // Network on, so the caller-screen tab queues its theme fetch.
        SP_RATE.put_int_value_in_sp(app, "net", "on");
        List<Runnable> fetches = new ArrayList<>();
        // AsyncTask work is collected instead of run, so the fetch runs only when the test runs
        // it, after the activity is gone.
        ShadowPausedAsyncTask.overrideExecutor(fetches::add);

        ActivityController<HomePageActivity> controller = Robolectric.buildActivity(HomePageActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(((Switch) controller.get().findViewById(R.id.serviceSwitch)).isChecked());
        controller.pause().stop().destroy();
        // Setup queued exactly one fetch.
        assertEquals(1, fetches.size());
        // Running the fetch after destroy and idling delivers its result; the absence of any toast
        // shows that the result was dropped.
        fetches.get(0).run();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(ShadowToast.getLatestToast());
    }

    @Test
    public void permissionDialogAfterFiveSecondsOpensSettings() {
        // MODE_ERRORED on write settings denies that access, which is the case in which the dialog
        // appears.
        shadowOf(app.getSystemService(AppOpsManager.class)).setMode(AppOpsManager.OPSTR_WRITE_SETTINGS,
                Process.myUid(), app.getPackageName(), AppOpsManager.MODE_ERRORED);
        // a home screen left within the five seconds shows no dialog
        Robolectric.buildActivity(HomePageActivity.class).setup().pause().stop().destroy();
        // Six seconds is past the delay, yet a home screen already destroyed shows nothing.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        assertNull(ShadowDialog.getLatestDialog());

        open();
        // Four seconds then one more pins the dialog to the five-second mark, not earlier.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        assertNull(ShadowDialog.getLatestDialog());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());

        // OK starts three settings screens; read back in reverse, write settings was started
        // first, then overlay permission, and notification policy last.
        dialog.findViewById(R.id.btnOk).performClick();
        // getNextStartedActivity hands back the most recent first
        assertEquals(Settings.ACTION_NOTIFICATION_POLICY_ACCESS_SETTINGS,
                shadowOf(app).getNextStartedActivity().getAction());
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, shadowOf(app).getNextStartedActivity().getAction());
        Intent write = shadowOf(app).getNextStartedActivity();
        assertEquals(Settings.ACTION_MANAGE_WRITE_SETTINGS, write.getAction());
        // The write-settings intent carries a package URI, so it targets this app's own entry.
        assertEquals(Uri.parse("package:" + app.getPackageName()), write.getData());
        assertFalse(dialog.isShowing());
    }
}
