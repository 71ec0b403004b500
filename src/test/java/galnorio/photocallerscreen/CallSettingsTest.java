/*
 * Drives the home screen's settings tab under Robolectric. setUp prepares the phone through
 * AppStart.preparePhone, writes "net" as "off", builds HomePageActivity and taps the trending
 * item, so each test starts on the settings tab. The helpers tap a view and drain the looper, read
 * a label, read a stored key, and check a toggle's icon. The tests change every setting through
 * its dialog or toggle, then compare both the stored value and what the screen shows. Leaving the
 * tab and coming back checks that the shown values are read back from storage.
 */
package galnorio.photocallerscreen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Switch;
import android.widget.TextView;

import galnorio.photocallerscreen.CallerHome.HomePageActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The call settings tab stores each setting in SP_RATE and shows it. */
@RunWith(RobolectricTestRunner.class)
public class CallSettingsTest {
    /**
     * TOGGLES, KEYS and DEFAULTS are parallel: index i ties a toggle view to its stored key and
     * its default value, so all three must keep the same length and order.
     */
    private static final int[] TOGGLES = {R.id.speakCallerName, R.id.flashlightCheck, R.id.lowerRingtoneVol,
            R.id.speakinsilent, R.id.speakwhilecallwaiting};
    private static final String[] KEYS = {"speakcallername", "turnflash", "lowerring", "speakinsilent",
            "speakwhilecallwaiting"};
    private static final String[] DEFAULTS = {"on", "on", "off", "off", "off"};
    /**
     * Row ids inside the choice dialogs; the repeat dialog uses the first five and the delay
     * dialog uses all six.
     */
    private static final int[] ROWS = {R.id.one, R.id.two, R.id.three, R.id.four, R.id.five, R.id.six};

    private Application app;
    private HomePageActivity home;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        AppStart.preparePhone(app);
        // Written before the activity is built, so the value is already in place during setup.
        SP_RATE.put_int_value_in_sp(app, "net", "off");
        home = Robolectric.buildActivity(HomePageActivity.class).setup().get();
        tap(R.id.navigation_trending);
    }

    private void tap(int id) {
        home.findViewById(id).performClick();
        // Draining the main looper lets work posted by the click run, such as a dialog being
        // shown, before the caller checks anything.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private String text(int id) {
        return ((TextView) home.findViewById(id)).getText().toString();
    }

    private static String stored(String key) {
        // The null default makes a key that was never written read as null, which fails any
        // comparison with "on" or "off".
        return SP_RATE.get_int_value_from_sp(RuntimeEnvironment.getApplication(), key, null);
    }

    private void assertToggle(int i, String value) {
        // getCreatedFromResId gives the resource the icon was loaded from: "on" expects
        // done_button and any other value expects unpress_done.
        int icon = shadowOf(((ImageView) home.findViewById(TOGGLES[i])).getDrawable()).getCreatedFromResId();
        assertEquals(value.equals("on") ? R.drawable.done_button : R.drawable.unpress_done, icon);
    }

    /** Opens the prefix or postfix dialog, types text and taps OK. */
    private void enter(int label, int field, String typed) {
        tap(label);
        // The latest dialog is the one the label tap just opened.
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(field)).setText(typed);
        dialog.findViewById(R.id.btnOk).performClick();
        // A closed dialog shows that the OK tap was handled.
        assertFalse(dialog.isShowing());
    }

    /** Opens a choice dialog from its label and taps one row. */
    private void choose(int label, int row) {
        tap(label);
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(row).performClick();
        assertFalse(dialog.isShowing());
    }

    @Test
    public void everySettingIsStoredShownAndReadBack() {
        ((Switch) home.findViewById(R.id.switchCallerAnnouncer)).performClick();
        // The switch starts checked (see the defaults test), so one click turns it off.
        assertEquals("off", stored("announcer"));
        assertEquals("Service Stopped", ShadowToast.getTextOfLatestToast());

        // an empty entry keeps the value before it
        enter(R.id.preFixText, R.id.etPreFix, "Hello");
        enter(R.id.preFixText, R.id.etPreFix, "");
        assertEquals("Hello", stored("prefix"));
        assertEquals("Hello", text(R.id.preFixText));
        enter(R.id.postFixText, R.id.etPostFix, " rings");
        enter(R.id.postFixText, R.id.etPostFix, "");
        assertEquals(" rings", stored("postfix"));
        assertEquals(" rings", text(R.id.postFixText));

        // Row n-1 stores n as text; for example ROWS[2] stores "3" and the label reads "3 Times".
        for (int n = 1; n <= 5; n++) {
            choose(R.id.repeatNameTV, ROWS[n - 1]);
            assertEquals("" + n, stored("looptime"));
            assertEquals(n + " Times", text(R.id.repeatNameTV));
        }
        // Delay rows map to seconds but are stored in milliseconds; for example ROWS[3] stores
        // "10000" and shows "10 seconds".
        int[] seconds = {1, 2, 5, 10, 20, 30};
        for (int i = 0; i < seconds.length; i++) {
            choose(R.id.delayTime, ROWS[i]);
            assertEquals(seconds[i] * 1000 + "", stored("initialtimedelay"));
            assertEquals(seconds[i] + " seconds", text(R.id.delayTime));
        }
        for (int i = 0; i < TOGGLES.length; i++) {
            // Each toggle is expected to flip from its default, so "on" becomes "off" and "off"
            // becomes "on".
            String flipped = DEFAULTS[i].equals("on") ? "off" : "on";
            tap(TOGGLES[i]);
            assertEquals(flipped, stored(KEYS[i]));
            assertToggle(i, flipped);
        }

        // Going to the tags tab and back must show the last values written above: 5 times, 30
        // seconds, and every toggle flipped.
        tap(R.id.navigation_tags);
        tap(R.id.navigation_trending);
        assertFalse(((Switch) home.findViewById(R.id.switchCallerAnnouncer)).isChecked());
        assertEquals("Hello", text(R.id.preFixText));
        assertEquals(" rings", text(R.id.postFixText));
        assertEquals("5 Times", text(R.id.repeatNameTV));
        assertEquals("30 seconds", text(R.id.delayTime));
        for (int i = 0; i < TOGGLES.length; i++) {
            assertToggle(i, DEFAULTS[i].equals("on") ? "off" : "on");
        }
    }

    @Test
    public void defaultsShowAndSecondTapsTurnBack() {
        // These are the values shown when nothing has been stored yet.
        assertTrue(((Switch) home.findViewById(R.id.switchCallerAnnouncer)).isChecked());
        assertEquals("Hey There", text(R.id.preFixText));
        assertEquals(" is Calling you", text(R.id.postFixText));
        assertEquals("3 Times", text(R.id.repeatNameTV));
        assertEquals("1 seconds", text(R.id.delayTime));
        for (int i = 0; i < TOGGLES.length; i++) {
            assertToggle(i, DEFAULTS[i]);
            // Two taps must bring both the stored key and the icon back to the default, and the
            // key is now written explicitly.
            tap(TOGGLES[i]);
            tap(TOGGLES[i]);
            assertEquals(DEFAULTS[i], stored(KEYS[i]));
            assertToggle(i, DEFAULTS[i]);
        }

        Switch announcer = home.findViewById(R.id.switchCallerAnnouncer);
        // Two clicks end in "on", with the toast from the second click saying the service started.
        announcer.performClick();
        announcer.performClick();
        assertEquals("on", stored("announcer"));
        assertEquals("Service Started", ShadowToast.getTextOfLatestToast());
    }
}
