/*
 * Follows the launch path: SplashScreen counts down and starts CastTvFirstActivity, its update and
 * redirect dialogs each open a link, and the start screen leads to privacy, rate, share, home and
 * a double-back exit. Time only moves when idle advances the main looper's clock. Started
 * activities are read in order from the application shadow's queue. Each next() call removes one
 * intent, so tests call it to drop intents they do not check.
 */
package galnorio.photocallerscreen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import galnorio.photocallerscreen.CallerHome.HomePageActivity;
import galnorio.photocallerscreen.SplashExit.CastTvFirstActivity;
import galnorio.photocallerscreen.SplashExit.CastTvWebActivity;
import galnorio.photocallerscreen.SplashExit.GlobSplash;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/** The splash with its dialogs, and the start screen. */
@RunWith(RobolectricTestRunner.class)
public class LaunchTest {
    /**
     * Set before each test; its shadow holds the queue of started intents.
     */
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        AppStart.preparePhone(app);
    }

    private void idle(int seconds) {
        // Moves the main looper's clock forward by the given number of seconds and runs every task
        // due by then. With 0 it runs only the tasks already due.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    private Intent next() {
        // Removes and returns the oldest intent not yet read, or null if there is none.
        return shadowOf(app).getNextStartedActivity();
    }

    private CastTvFirstActivity startScreen() {
        Robolectric.buildActivity(SplashScreen.class).setup();
        // After idle(0), the splash has already queued the start screen's intent.
        idle(0);
        Intent intent = next();
        assertEquals(CastTvFirstActivity.class.getName(), intent.getComponent().getClassName());
        // The activity is built from the splash's own intent, so any extras it carries reach the
        // start screen.
        return Robolectric.buildActivity(CastTvFirstActivity.class, intent).setup().get();
    }

    @Test
    public void splashCountsDownAndOpensStartScreen() {
        SplashScreen splash = Robolectric.buildActivity(SplashScreen.class).setup().get();
        TextView timer = splash.findViewById(R.id.txtvtimer);
        assertEquals(View.VISIBLE, timer.getVisibility());
        // Whatever number the timer starts at, three seconds later it must read three less, one
        // step per second.
        int first = Integer.parseInt(timer.getText().toString());
        idle(3);
        assertEquals(first - 3, Integer.parseInt(timer.getText().toString()));
        assertEquals(CastTvFirstActivity.class.getName(), next().getComponent().getClassName());
    }

    @Test
    public void updateAndRedirectDialogsOpenTheirLink() {
        SplashScreen splash = Robolectric.buildActivity(SplashScreen.class).setup().get();
        idle(0);
        // Drops the start screen's intent, so the next next() call returns the link the dialog
        // opens.
        next();

        splash.showUpdateDialog("https://store.example/update");
        Dialog update = ShadowDialog.getLatestDialog();
        assertTrue(update.isShowing());
        assertEquals("Update our new app now and enjoy", text(update, R.id.txt_title));
        assertEquals("Update Now", text(update, R.id.update));
        // The update dialog hides the description view that the redirect dialog fills in.
        assertEquals(View.GONE, update.findViewById(R.id.txt_decription).getVisibility());
        update.findViewById(R.id.update).performClick();
        assertView(next(), "https://store.example/update");

        // The redirect dialog uses the same layout ids with different texts.
        splash.showRedirectDialog("https://store.example/newapp");
        Dialog redirect = ShadowDialog.getLatestDialog();
        assertEquals("Install our new app now and enjoy", text(redirect, R.id.txt_title));
        assertEquals("Install Now", text(redirect, R.id.update));
        assertTrue(text(redirect, R.id.txt_decription).startsWith("We have transferred our server"));
        redirect.findViewById(R.id.update).performClick();
        assertView(next(), "https://store.example/newapp");
    }

    @Test
    public void startScreenOpensPrivacyRateShareAndHome() {
        CastTvFirstActivity first = startScreen();

        first.findViewById(R.id.splsh_privacy).performClick();
        Intent privacy = next();
        assertEquals(CastTvWebActivity.class.getName(), privacy.getComponent().getClassName());
        Activity web = Robolectric.buildActivity(CastTvWebActivity.class, privacy).setup().get();
        WebView page = web.findViewById(R.id.wvPrivacyPolicy);
        // The page loads GlobSplash.privacy_link on start.
        assertEquals(GlobSplash.privacy_link, shadowOf(page).getLastLoadedUrl());
        // a link of a scheme no app handles leaves the page as it is
        shadowOf(app).checkActivities(true);
        assertTrue(shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "market://details?id=none"));
        shadowOf(app).checkActivities(false);

        first.findViewById(R.id.splsh_rate).performClick();
        assertView(next(), GlobSplash.app_link);

        first.findViewById(R.id.splsh_share).performClick();
        Intent chooser = next();
        // Share goes through a chooser that wraps the ACTION_SEND intent.
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals(GlobSplash.app_name + " Created By :" + GlobSplash.app_link,
                share.getStringExtra(Intent.EXTRA_TEXT));

        first.findViewById(R.id.splsh_start).performClick();
        assertEquals(HomePageActivity.class.getName(), next().getComponent().getClassName());
    }

    /** The start screen's clock (System.currentTimeMillis) follows the looper's clock here. */
    @Test
    @Config(instrumentedPackages = "galnorio.photocallerscreen.SplashExit")
    public void backTwiceWithinASecondExits() {
        CastTvFirstActivity first = startScreen();
        // The two-second wait puts the first back press well after the start screen opened.
        idle(2);
        first.onBackPressed();
        assertEquals("Double Tap To Exit", ShadowToast.getTextOfLatestToast());
        assertFalse(first.isFinishing());
        // Two more seconds pass, so the next press counts as a first press again. The toast record
        // is reset so its toast is checked fresh.
        idle(2);
        ShadowToast.reset();
        first.onBackPressed();
        assertEquals("Double Tap To Exit", ShadowToast.getTextOfLatestToast());
        assertFalse(first.isFinishing());
        // No looper time passes between the two presses, which is within the one-second window, so
        // the activity finishes.
        first.onBackPressed();
        assertTrue(first.isFinishing());
    }

    private static String text(Dialog dialog, int id) {
        // A view that is not a TextView throws ClassCastException.
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    private static void assertView(Intent intent, String link) {
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        // Both sides are parsed into a Uri, so the link text must match exactly.
        assertEquals(Uri.parse(link), intent.getData());
    }
}
