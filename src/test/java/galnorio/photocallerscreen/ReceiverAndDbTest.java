/*
 * Covers two pieces of app state. One is the "net" value that MyReceiver stores after a
 * connectivity broadcast; the broadcast is sent with the active network set through
 * ConnectivityManager's shadow. The other is the contact rows that DbHelper inserts, lists,
 * updates, looks up and deletes. The broadcast is only delivered once the main looper is idled.
 */
package galnorio.photocallerscreen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import galnorio.photocallerscreen.CallerHelper.DbHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

/** MyReceiver's "net" flag and DbHelper's contact rows. */
@RunWith(RobolectricTestRunner.class)
public class ReceiverAndDbTest {

    /** Sends the connectivity broadcast to the manifest's MyReceiver and reads what it stored. */
    private static String netAfterBroadcast(NetworkInfo active) {
        Application app = RuntimeEnvironment.getApplication();
        // Whatever network is set here is what the receiver sees as the active one, and null means
        // there is no network at all.
        shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(active);
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(Looper.getMainLooper()).idle();
        // Passes null as the default, so a value the receiver never wrote would show up as null.
        return SP_RATE.get_int_value_from_sp(app, "net", null);
    }

    private static NetworkInfo network(int type, NetworkInfo.State state) {
        // The detailed state is made to agree with the coarse state, so CONNECTED pairs with
        // CONNECTED.
        NetworkInfo.DetailedState detail = state == NetworkInfo.State.CONNECTED
                ? NetworkInfo.DetailedState.CONNECTED : NetworkInfo.DetailedState.DISCONNECTED;
        // The arguments are the detailed state, the type, subtype 0, available, and the coarse
        // state.
        return ShadowNetworkInfo.newInstance(detail, type, 0, true, state);
    }

    @Test
    public void receiverStoresNetOffWithoutConnectionAndOnWithOne() {
        // The network is changed between broadcasts, so each one must overwrite the stored flag.
        assertEquals("off", netAfterBroadcast(null));
        assertEquals("on", netAfterBroadcast(network(ConnectivityManager.TYPE_WIFI, NetworkInfo.State.CONNECTED)));
        assertEquals("off", netAfterBroadcast(network(ConnectivityManager.TYPE_MOBILE, NetworkInfo.State.DISCONNECTED)));
        assertEquals("on", netAfterBroadcast(network(ConnectivityManager.TYPE_MOBILE, NetworkInfo.State.CONNECTED)));
    }

    @Test
    public void dbHelperInsertsListsUpdatesLooksUpAndDeletes() {
        DbHelper db = new DbHelper(RuntimeEnvironment.getApplication());
        // The ids that insertContact returns are used below for the getName lookups.
        long ann = db.insertContact("Ann", "/bg/ann.jpg", "5550101");
        long bob = db.insertContact("Bob", "/bg/bob.mp4", "5550102");
        // getData lists one block per row, in insertion order: Id, Name, Path and Mobile lines
        // followed by a blank line.
        assertEquals("Id: " + ann + "\nName: Ann\nPath: /bg/ann.jpg\nMobile: 5550101\n\n"
                + "Id: " + bob + "\nName: Bob\nPath: /bg/bob.mp4\nMobile: 5550102\n\n", db.getData());

        assertEquals("Bob", db.getName(bob));
        // getPath and getMobile look up by mobile number, while getName looks up by id.
        assertEquals("/bg/bob.mp4", db.getPath("5550102"));
        // getMobile gives back the number itself when a row has it.
        assertEquals("5550101", db.getMobile("5550101"));

        db.updateContact(ann, "Anna", "/bg/anna.jpg", "5550109");
        assertEquals("Anna", db.getName(ann));
        assertEquals("/bg/anna.jpg", db.getPath("5550109"));
        assertEquals("5550109", db.getMobile("5550109"));

        // A second "Bob" row is added, so deleting by name must remove both Bob rows.
        db.insertContact("Bob", "/bg/bob2.jpg", "5550103");
        db.deleteContact("Bob");
        assertEquals("Id: " + ann + "\nName: Anna\nPath: /bg/anna.jpg\nMobile: 5550109\n\n", db.getData());
        db.deleteContact("Anna");
        // With no rows left, getData returns the empty string.
        assertEquals("", db.getData());
        // a number or id with no row, as for an unknown caller, finds nothing
        assertNull(db.getPath("5550109"));
        assertNull(db.getMobile("5550109"));
        assertNull(db.getName(ann));
    }
}
