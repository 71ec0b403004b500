/*
 * Tests the dialer reached from the home screen's tags tab: keypad entry with its click sound and
 * vibration, the contacts page with search, the SIM choice screen that places the call, and
 * DatabaseAdapter's reading of contacts. The static helpers dialerTab, tap and idle build the home
 * screen and follow each tap to the activity it starts, checking that activity's type. The phone
 * comes from AppStart.preparePhone. Each test adds its own SIM subscriptions through sims, and
 * extra phone accounts where needed. Placed calls are read back from ShadowTelecomManager's
 * outgoing call records, and Glide is torn down after every test.
 */
package galnorio.photocallerscreen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Looper;
import android.os.Vibrator;
import android.telecom.PhoneAccount;
import android.telecom.PhoneAccountHandle;
import android.telecom.TelecomManager;
import android.telephony.SubscriptionInfo;
import android.telephony.SubscriptionManager;
import android.view.View;
import android.widget.SearchView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowSubscriptionManager.SubscriptionInfoBuilder;
import org.robolectric.shadows.ShadowTelecomManager;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import galnorio.photocallerscreen.CallerAdapter.DatabaseAdapter;
import galnorio.photocallerscreen.CallerHome.HomePageActivity;
import galnorio.photocallerscreen.CallerKeypad.ChooseSimCard;
import galnorio.photocallerscreen.CallerKeypad.PhoneDialer;
import galnorio.photocallerscreen.Callermodel.SelectUser;

import java.util.ArrayList;
import java.util.List;

/**
 * The dialer opened from the dialer tab's tile (keypad, contacts page) and the SIM
 * choice that places the call.
 */
@RunWith(RobolectricTestRunner.class)
public class DialerTest {
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        AppStart.preparePhone(app);
    }

    @After
    public void tearDown() {
        // This clears Glide's process-wide instance, so each test starts with a fresh one.
        Glide.tearDown();
    }

    /** The home screen with its dialer tab chosen, as the user gets there (permissions granted). */
    static HomePageActivity dialerTab() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA,
                Manifest.permission.RECORD_AUDIO, Manifest.permission.INTERNET,
                Manifest.permission.READ_CONTACTS, Manifest.permission.ACCESS_NETWORK_STATE,
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.CALL_PHONE);
        // Background work runs in place, so the home tab's theme fetch (refused by a closed local
        // port) has ended before the tab is left.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        SP_RATE.put_int_value_in_sp(app, "serverurl", "http://127.0.0.1:9/none");
        HomePageActivity home = Robolectric.buildActivity(HomePageActivity.class).setup().get();
        // Idling after the build lets posted startup work run before the tab is changed.
        idle();
        // The tags navigation item opens the tab that holds the dialer tile.
        home.findViewById(R.id.navigation_tags).performClick();
        idle();
        return home;
    }

    /** Taps the view and builds the activity it started, which must be of the given type. */
    static <T extends Activity> T tap(View view, Class<T> type) {
        view.performClick();
        idle();
        // If the tap started nothing, next is null and the test fails with a NullPointerException
        // instead of an assertion.
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(type.getName(), next.getComponent().getClassName());
        // The activity is built from the same intent, so extras such as "number" reach it.
        return Robolectric.buildActivity(type, next).setup().get();
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void press(Activity dialer, int... keys) {
        for (int key : keys) {
            // Keys are clicked in the order given, and each digit key appends to the shown number.
            dialer.findViewById(key).performClick();
        }
    }

    private static String shown(Activity dialer) {
        return ((TextView) dialer.findViewById(R.id.contact_number_pad)).getText().toString();
    }

    /** Runs the search filter's worker thread, then its result on the main thread. */
    private static void filtered() {
        for (Looper looper : ShadowLooper.getAllLoopers()) {
            // Loopers are matched by thread name. If no thread is named "Filter", only the main
            // looper is idled.
            if (looper.getThread().getName().equals("Filter")) {
                shadowOf(looper).idle();
            }
        }
        idle();
    }

    private static String name(RecyclerView list, int position) {
        // findViewHolderForAdapterPosition returns null for a row that has not been laid out, so
        // the position must be on screen.
        View row = list.findViewHolderForAdapterPosition(position).itemView;
        return ((TextView) row.findViewById(R.id.name)).getText().toString();
    }

    private ChooseSimCard simChoice(String number) {
        // CALL_PHONE is granted again before each new screen is built.
        shadowOf(app).grantPermissions(Manifest.permission.CALL_PHONE);
        // The number goes in the "number" extra, the same extra the dialer's call key is checked
        // to send.
        return Robolectric.buildActivity(ChooseSimCard.class,
                new Intent(RuntimeEnvironment.getApplication(), ChooseSimCard.class).putExtra("number", number))
                .setup().get();
    }

    private void sims(int count) {
        List<SubscriptionInfo> list = new ArrayList<>();
        for (int slot = 0; slot < count; slot++) {
            // Ids start at 1 and slot indexes at 0; for example, sims(2) gives ids 1 and 2, slots
            // 0 and 1, carriers "Carrier 1" and "Carrier 2".
            list.add(SubscriptionInfoBuilder.newBuilder().setId(slot + 1).setSimSlotIndex(slot)
                    .setCarrierName("Carrier " + (slot + 1)).buildSubscriptionInfo());
        }
        // This replaces the whole active subscription list, so the count passed in is the number
        // of SIMs the app sees.
        shadowOf(app.getSystemService(SubscriptionManager.class)).setActiveSubscriptionInfoList(list);
    }

    private ShadowTelecomManager telecom() {
        return shadowOf(app.getSystemService(TelecomManager.class));
    }

    @Test
    public void keypadTypesDeletesClearsWithClickAndBuzz() {
        // Both keypad feedback settings are turned on, so a key press is expected to play a sound
        // and vibrate.
        SP_RATE.put_int_value_in_sp(app, "touchsound", "on");
        SP_RATE.put_int_value_in_sp(app, "vibrate", "on");
        // ShadowMediaPlayer rejects a data source that has no registered MediaInfo, so the click
        // sound's resource URI is registered first.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("android.resource://"
                + app.getPackageName() + "/" + R.raw.button_click), new ShadowMediaPlayer.MediaInfo());
        List<MediaPlayer> players = new ArrayList<>();
        // Every player created is recorded, so the last one can be checked after the key presses.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));

        PhoneDialer dialer = tap(dialerTab().findViewById(R.id.photoPhoneDialer), PhoneDialer.class);
        press(dialer, R.id.dialer5, R.id.dialer5, R.id.dialer5, R.id.dialer1, R.id.dialer2,
                R.id.dialer3, R.id.dialer4);
        assertEquals("5551234", shown(dialer));
        assertEquals(ShadowMediaPlayer.State.STARTED, shadowOf(players.get(players.size() - 1)).getState());
        // The vibrator's last vibration is expected to be 100 ms.
        assertEquals(100, shadowOf(app.getSystemService(Vibrator.class)).getMilliseconds());

        // A single tap removes the last digit, and a long press clears the whole field.
        dialer.findViewById(R.id.dialer_remove).performClick();
        assertEquals("555123", shown(dialer));
        dialer.findViewById(R.id.dialer_remove).performLongClick();
        assertEquals("", shown(dialer));
    }

    @Test
    public void callKeyPlacesCallThroughSimOne() {
        // With one SIM, only the first SIM row is expected to be visible.
        sims(1);
        PhoneDialer dialer = tap(dialerTab().findViewById(R.id.photoPhoneDialer), PhoneDialer.class);
        press(dialer, R.id.dialer5, R.id.dialer5, R.id.dialer5, R.id.dialer1, R.id.dialer2,
                R.id.dialer3, R.id.dialer4);
        ChooseSimCard choose = tap(dialer.findViewById(R.id.call_btn), ChooseSimCard.class);
        assertEquals("5551234", choose.getIntent().getStringExtra("number"));
        assertEquals(View.VISIBLE, choose.findViewById(R.id.sim1).getVisibility());
        assertEquals(View.GONE, choose.findViewById(R.id.sim2).getVisibility());

        choose.findViewById(R.id.sim1).performClick();
        // getOnlyOutgoingCall requires exactly one placed call. The address's number is trimmed
        // before it is compared.
        ShadowTelecomManager.OutgoingCallRecord call = telecom().getOnlyOutgoingCall();
        assertEquals("5551234", call.address.getSchemeSpecificPart().trim());
        assertEquals("sim1", call.phoneAccount.getId());
        assertTrue(choose.isFinishing());
    }

    @Test
    public void contactsPageListsSearchesAndCalls() {
        // Each array is one contact row; the name and number in its second and third places are
        // what the list and the call show.
        FakeContacts.install(new String[]{"1", "Alice", "5550001"}, new String[]{"2", "Bob", "5550002"},
                new String[]{"3", "Carol", "5550003"});
        PhoneDialer dialer = tap(dialerTab().findViewById(R.id.photoPhoneDialer), PhoneDialer.class);
        // The contacts label moves the pager to page 1.
        dialer.findViewById(R.id.tvContacts).performClick();
        idle();
        assertEquals(1, ((ViewPager) dialer.findViewById(R.id.viewpager)).getCurrentItem());
        RecyclerView list = dialer.findViewById(R.id.contacts_list);
        assertEquals(3, list.getAdapter().getItemCount());
        assertEquals("Alice", name(list, 0));

        SearchView search = dialer.findViewById(R.id.searchView);
        // "bo" is expected to match only "Bob", so the search must ignore case.
        search.setQuery("bo", false);
        filtered();
        assertEquals("Bob", name(list, 0));
        assertEquals(1, list.getAdapter().getItemCount());
        // An empty query brings back all three contacts.
        search.setQuery("", false);
        filtered();
        assertEquals(3, list.getAdapter().getItemCount());

        View carol = list.findViewHolderForAdapterPosition(2).itemView;
        assertEquals("Carol", name(list, 2));
        // Tapping a contact row opens ChooseSimCard with that contact's number.
        ChooseSimCard choose = tap(carol.findViewById(R.id.linearContactList), ChooseSimCard.class);
        assertEquals("5550003", choose.getIntent().getStringExtra("number"));
    }

    /** Rule: digits, star and hash append; delete on an empty field keeps it empty. */
    @Test
    public void numberEntryAndDelete() {
        PhoneDialer dialer = tap(dialerTab().findViewById(R.id.photoPhoneDialer), PhoneDialer.class);
        // Delete on a field that is already empty must leave it empty.
        dialer.findViewById(R.id.dialer_remove).performClick();
        assertEquals("", shown(dialer));
        press(dialer, R.id.dialerstar, R.id.dialer0, R.id.dialer6, R.id.dialer7, R.id.dialer8,
                R.id.dialer9, R.id.dialerhash);
        assertEquals("*06789#", shown(dialer));
    }

    /** Rule: SIM row n uses phone account n, and the first one when there are fewer accounts. */
    @Test
    public void slotChoosesPhoneAccount() {
        // A second account, "sim2", is registered beside preparePhone's "sim1", so each SIM row
        // has its own account.
        sims(2);
        PhoneAccountHandle second = new PhoneAccountHandle(new ComponentName(app,
                "galnorio.photocallerscreen.Callerservice.InCallServiceImpl"), "sim2");
        app.getSystemService(TelecomManager.class).registerPhoneAccount(PhoneAccount.builder(second, "SIM 2")
                .setCapabilities(PhoneAccount.CAPABILITY_CALL_PROVIDER).setIsEnabled(true).build());
        // Each simChoice call builds a new ChooseSimCard, and each tap places one more call.
        simChoice("5551234").findViewById(R.id.sim2).performClick();
        assertEquals("sim2", telecom().getLastOutgoingCall().phoneAccount.getId());
        simChoice("5551234").findViewById(R.id.sim1).performClick();
        assertEquals("sim1", telecom().getLastOutgoingCall().phoneAccount.getId());

        // With "sim2" removed, SIM row 2 falls back to the first account, and three calls have
        // been placed in total.
        app.getSystemService(TelecomManager.class).unregisterPhoneAccount(second);
        simChoice("5551234").findViewById(R.id.sim2).performClick();
        assertEquals("sim1", telecom().getLastOutgoingCall().phoneAccount.getId());
        assertEquals(3, telecom().getAllOutgoingCalls().size());
    }

    /** Rule: an empty or "Unknown" number is refused on either SIM row and nothing is dialed. */
    @Test
    public void emptyAndUnknownNumbersAreRejected() {
        sims(2);
        // Two numbers on two rows make four attempts. The toast is reset each time, so the toast
        // checked comes from this attempt.
        for (String number : new String[]{"", "Unknown"}) {
            for (int row : new int[]{R.id.sim1, R.id.sim2}) {
                ShadowToast.reset();
                ChooseSimCard choose = simChoice(number);
                choose.findViewById(row).performClick();
                assertEquals("Please Enter Valid Number", ShadowToast.getTextOfLatestToast());
                assertFalse(choose.isFinishing());
            }
        }
        // None of the four attempts may reach telecom.
        assertTrue(telecom().getAllOutgoingCalls().isEmpty());
    }

    /** Rule: contact rows are read into one entry per name, the first row's number kept. */
    @Test
    public void contactsWithOneNameBecomeOneEntry() {
        // The two Alice rows share id 1 and a name; only the first row's number, 5550001, should
        // survive, which leaves two entries.
        FakeContacts.install(new String[]{"1", "Alice", "5550001"}, new String[]{"1", "Alice", "5550009"},
                new String[]{"2", "Bob", "5550002"});
        // DatabaseAdapter is built straight from the application, with no activity.
        ArrayList<SelectUser> users = new DatabaseAdapter(app).getData();
        assertEquals(2, users.size());
        assertEquals("Alice", users.get(0).getName());
        assertEquals("5550001", users.get(0).getPhone());
        assertEquals("Bob", users.get(1).getName());
    }
}
