/*
 * Drives the own-photo flow and the full-view actions under Robolectric with native graphics. A
 * picked image passes through the crop screen and the UCrop activity, lands as a JPEG in the app's
 * CroppedForBG folder, and then shows in the gallery grid, whose tap opens the full view. "Set as
 * caller" is checked by reading the ChooseBG preferences back and building PreviewCall from them.
 * "For contact" is checked by searching and tapping Contact_List rows served by FakeContacts, then
 * reading the value stored under the number's last ten digits. The count, idle, open and waitFor
 * helpers come from ThemesTest.
 */
package galnorio.photocallerscreen;

import static galnorio.photocallerscreen.ThemesTest.count;
import static galnorio.photocallerscreen.ThemesTest.idle;
import static galnorio.photocallerscreen.ThemesTest.open;
import static galnorio.photocallerscreen.ThemesTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.telecom.Call;
import android.view.View;
import android.widget.ImageView;
import android.widget.SearchView;
import android.widget.VideoView;

import androidx.recyclerview.widget.RecyclerView;

import galnorio.photocallerscreen.CallerKeypad.Contact_List;
import galnorio.photocallerscreen.CallerKeypad.CropImageForBackGround;
import galnorio.photocallerscreen.CallerScreenSet.ImageFromGallery;
import galnorio.photocallerscreen.CallerScreenSet.OnGoingCallScreen;
import galnorio.photocallerscreen.CallerScreenShow.Caller_Screen_Full_View;
import galnorio.photocallerscreen.CallerScreenShow.PreviewCall;

import com.yalantis.ucrop.UCrop;
import com.yalantis.ucrop.UCropActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;

/**
 * Own photos (ImageFromGallery, CropImageForBackGround with the UCrop stand-in),
 * Caller_Screen_Full_View's "set as caller" and "for contact", Contact_List and PreviewCall.
 * Native graphics, so images really decode and encode.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GalleryAndFullViewTest {
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
    }

    @Test
    public void pickedImageIsCroppedSavedAsJpegListedAndOpens() throws Exception {
        // A 120x80 PNG is registered under a media content URI, so the content resolver returns
        // these bytes when the picked address is read.
        byte[] png = png(120, 80);
        Uri picked = Uri.parse("content://media/external/images/media/7");
        shadowOf(app.getContentResolver()).registerInputStreamSupplier(picked, () -> new ByteArrayInputStream(png));
        ActivityController<ImageFromGallery> controller = Robolectric.buildActivity(ImageFromGallery.class).setup();
        ImageFromGallery gallery = controller.get();
        // No image has been cropped yet, so the folder is empty and the no-data label shows.
        assertEquals(View.VISIBLE, gallery.findViewById(R.id.tvNoData).getVisibility());

        // The fab starts a pick for result; the test answers that same pick intent twice, first
        // without data and then with the image address.
        gallery.findViewById(R.id.fab).performClick();
        IntentForResult pick = shadowOf(gallery).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        // a result without an image address opens nothing
        shadowOf(gallery).receiveResult(pick.intent, Activity.RESULT_OK, new Intent());
        assertTrue(ShadowToast.showedToast("Image not found"));
        // With an address in the result, the gallery starts the crop screen and passes the URI as
        // a string in the "path" extra.
        shadowOf(gallery).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(picked));
        Intent next = shadowOf(gallery).getNextStartedActivity();
        assertEquals(picked.toString(), next.getStringExtra("path"));
        CropImageForBackGround crop = Robolectric.buildActivity(CropImageForBackGround.class, next).setup().get();

        // The crop screen hands the image to UCrop for result; building UCropActivity from that
        // intent and clicking its crop menu item produces a real result code and intent, which are
        // then fed back to the crop screen.
        IntentForResult ucrop = shadowOf(crop).getNextStartedActivityForResult();
        assertEquals(UCrop.REQUEST_CROP, ucrop.requestCode);
        UCropActivity cropper = Robolectric.buildActivity(UCropActivity.class, ucrop.intent).setup().get();
        shadowOf(cropper).clickMenuItem(R.id.menu_crop);
        shadowOf(crop).receiveResult(ucrop.intent, shadowOf(cropper).getResultCode(), shadowOf(cropper).getResultIntent());
        assertTrue(crop.isFinishing());

        // Exactly one file must be saved, named Cropped_Image_ followed by digits and .jpeg;
        // decoding only the bounds reads the header, which is enough to check the mime type
        // without loading pixels.
        File[] saved = new File(CallerAndroid11FolderUtils.create_folder_with_sub_folder(
                app.getString(R.string.app_name), "CroppedForBG")).listFiles();
        assertEquals(1, saved.length);
        assertTrue(saved[0].getName(), saved[0].getName().matches("Cropped_Image_\\d+\\.jpeg"));
        BitmapFactory.Options info = new BitmapFactory.Options();
        info.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(saved[0].getPath(), info);
        assertEquals("image/jpeg", info.outMimeType);

        // Pausing and resuming the gallery makes it read the folder again, so the grid then holds
        // the one saved image and the label is hidden.
        controller.pause().resume();
        idle();
        RecyclerView grid = gallery.findViewById(R.id.recylerFromGallery);
        assertEquals(1, count(grid));
        assertEquals(View.GONE, gallery.findViewById(R.id.tvNoData).getVisibility());
        // The thumbnail's tap passes the saved file's path, not the original content URI, to the
        // full view.
        grid.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.ivOnlineTheme).performClick();
        Intent full = shadowOf(gallery).getNextStartedActivity();
        assertEquals(Caller_Screen_Full_View.class.getName(), full.getComponent().getClassName());
        assertEquals(saved[0].getPath(), full.getStringExtra("path"));
    }

    @Test
    public void setAsCallerStoresImageOrVideoAndPreviewCallShowsIt() throws Exception {
        // The 30x40 size lets the preview's drawable size confirm that this exact file was
        // decoded.
        File image = new File(app.getCacheDir(), "bg.png");
        try (FileOutputStream out = new FileOutputStream(image)) {
            out.write(png(30, 40));
        }
        Caller_Screen_Full_View full = fullView("path", image.getPath());
        // With a "path" extra, set as caller stores the path under ChooseBG/choosebghere, sets
        // ChooseBGCount to "1" and finishes the screen.
        full.findViewById(R.id.setascaller).performClick();
        assertTrue(full.isFinishing());
        assertEquals(image.getPath(), app.getSharedPreferences("ChooseBG", 0).getString("choosebghere", null));
        assertEquals("1", app.getSharedPreferences("ChooseBGCount", 0).getString("count", null));
        // PreviewCall reads the stored choice during setup; an image path shows the image view and
        // leaves the video view INVISIBLE.
        PreviewCall preview = Robolectric.buildActivity(PreviewCall.class).setup().get();
        ImageView shown = preview.findViewById(R.id.imageViewPreview);
        assertEquals(View.VISIBLE, shown.getVisibility());
        assertEquals(View.INVISIBLE, preview.findViewById(R.id.videoView).getVisibility());
        Drawable drawable = shown.getDrawable();
        assertEquals(30, drawable.getIntrinsicWidth());
        assertEquals(40, drawable.getIntrinsicHeight());

        // A video path given through the "temp" extra replaces the stored choice, and the second
        // store raises the count from "1" to "2".
        String video = "/storage/DCIM/Photo Caller Screen/OnlineVideos/Video_alpha.mp4";
        fullView("temp", video).findViewById(R.id.setascaller).performClick();
        assertEquals(video, app.getSharedPreferences("ChooseBG", 0).getString("choosebghere", null));
        assertEquals("2", app.getSharedPreferences("ChooseBGCount", 0).getString("count", null));
        preview = Robolectric.buildActivity(PreviewCall.class).setup().get();
        assertEquals(View.VISIBLE, preview.findViewById(R.id.videoView).getVisibility());
        // In the video case the image view is GONE rather than INVISIBLE, and the video view plays
        // the stored path.
        assertEquals(View.GONE, preview.findViewById(R.id.imageViewPreview).getVisibility());
        assertEquals(video, shadowOf((android.widget.VideoView) preview.findViewById(R.id.videoView)).getVideoPath());
    }

    @Test
    public void forContactSearchNarrowsAndRestoresAndTapStoresPathUnderLastTenDigits() throws Exception {
        // Three contacts, of which two names contain "al" in some case, so the search can be seen
        // narrowing to two.
        FakeContacts.install(new String[]{"1", "Alice Moor", "+91 98765 43210"},
                new String[]{"2", "Bob Stone", "555 0100"},
                new String[]{"3", "Malia Park", "+1 650 555 0199"});
        String video = "/storage/DCIM/Photo Caller Screen/OnlineVideos/Video_beta.mp4";
        Contact_List contacts = open(fullView("temp", video), R.id.addForContact, Contact_List.class);
        RecyclerView list = contacts.findViewById(R.id.recycleContactList);
        // The rows are not there right after setup, so the test polls until all three are listed.
        waitFor(() -> count(list) == 3);

        SearchView search = contacts.findViewById(R.id.searchView);
        search.setQuery("AL", false);
        idle();
        assertEquals(2, count(list)); // Alice and Malia: case-insensitive, anywhere in the name
        // Clearing the query must bring back all three rows, not the last two filtered ones.
        search.setQuery("", false);
        idle();
        assertEquals(3, count(list));

        // Row 0 is "+91 98765 43210": its digits 919876543210 end in 9876543210, the key the
        // tapped video path is stored under, with "forwhat" set to "1".
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.linearContactList).performClick();
        assertEquals(video, SP_RATE.get_int_value_from_sp(app, "9876543210", null));
        assertEquals("1", SP_RATE.get_int_value_from_sp(app, "forwhat", null));
        assertTrue(contacts.isFinishing());
    }

    @Test
    public void searchWithNoContactsLeavesTheListEmpty() {
        // With no rows installed, a search over the empty list still yields zero rows.
        FakeContacts.install();
        Contact_List contacts = open(fullView("temp", "/v.mp4"), R.id.addForContact, Contact_List.class);
        ((SearchView) contacts.findViewById(R.id.searchView)).setQuery("al", false);
        idle();
        assertEquals(0, count(contacts.findViewById(R.id.recycleContactList)));
    }

    @Test
    public void contactBackgroundIsKeyedByLastTenDigitsAndShownOnTheirCall() throws Exception {
        // preparePhone lets the ringing call reach OnGoingCallScreen, and with the flash off no
        // torch blinking is involved.
        AppStart.preparePhone(app);
        SP_RATE.put_int_value_in_sp(app, "turnflash", "off");
        // Both spellings reduce to the last ten digits 4155550187: "(415) 555-0187" has exactly
        // those, and "+1 415-555-0187" has 14155550187. These are the same ten digits as the
        // incoming "+14155550187".
        for (String saved : new String[]{"(415) 555-0187", "+1 415-555-0187"}) {
            FakeContacts.install(new String[]{"1", "Priya Raman", saved});
            // The first character of each spelling ("(" or "+") goes into the file name, so each
            // pass stores a different path and the second pass must replace the first.
            String video = "/storage/DCIM/Photo Caller Screen/OnlineVideos/Video_" + saved.charAt(0) + ".mp4";
            Contact_List contacts = open(fullView("temp", video), R.id.addForContact, Contact_List.class);
            RecyclerView list = contacts.findViewById(R.id.recycleContactList);
            waitFor(() -> count(list) == 1);
            list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.linearContactList).performClick();

            // Each pass binds a new call service, and the ringing call it receives starts
            // OnGoingCallScreen, whose video view must play that pass's path.
            FakeCalls.bind();
            FakeCalls.add("+14155550187", Call.STATE_RINGING);
            Intent intent = shadowOf(app).getNextStartedActivity();
            assertEquals(OnGoingCallScreen.class.getName(), intent.getComponent().getClassName());
            OnGoingCallScreen screen = Robolectric.buildActivity(OnGoingCallScreen.class, intent).setup().get();
            assertEquals(video, shadowOf((VideoView) screen.findViewById(R.id.videoView)).getVideoPath());
        }
    }

    /**
     * The extra key picks how the full view takes its input: the tests use "path" for an image
     * file and "temp" for a video path.
     */
    private static Caller_Screen_Full_View fullView(String key, String value) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), Caller_Screen_Full_View.class).putExtra(key, value);
        return Robolectric.buildActivity(Caller_Screen_Full_View.class, intent).setup().get();
    }

    /**
     * A solid blue bitmap compressed as PNG gives real, decodable bytes of a chosen size; PNG is
     * lossless, so the quality 100 has no effect.
     */
    private static byte[] png(int width, int height) {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.BLUE);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        return out.toByteArray();
    }
}
