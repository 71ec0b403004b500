/*
 * Each test picks a key style or keypad background on the dialer tab, then reopens PhoneDialer to
 * check that the choice shows there. Key styles are checked by the drawable resource each key's
 * ImageView was built from. Backgrounds are checked by the colour of the centre pixel Glide draws.
 * The app field is set before every test, and Glide is torn down after each one so its loads start
 * fresh.
 */
package galnorio.photocallerscreen;

import static galnorio.photocallerscreen.DialerTest.dialerTab;
import static galnorio.photocallerscreen.DialerTest.idle;
import static galnorio.photocallerscreen.DialerTest.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import galnorio.photocallerscreen.CallerAdapter.ButtonStyleAdapter;
import galnorio.photocallerscreen.CallerHome.HomePageActivity;
import galnorio.photocallerscreen.CallerKeypad.ButtonStyle;
import galnorio.photocallerscreen.CallerKeypad.CustomBg;
import galnorio.photocallerscreen.CallerKeypad.DefaultBg;
import galnorio.photocallerscreen.CallerKeypad.PhoneDialer;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

/**
 * The dialer tab's tiles for the key style and the keypad background, each checked on the
 * keypad PhoneDialer then shows. Real graphics, so the loaded background's colour can be read.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@RunWith(RobolectricTestRunner.class)
public class KeypadStyleTest {
    /**
     * Set before each test, and used to reach the assets and the shadow content resolver.
     */
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        AppStart.preparePhone(app);
    }

    @After
    public void tearDown() {
        // Clears Glide's global instance, so a load or cache from one test cannot show up in the
        // next.
        Glide.tearDown();
    }

    /**
     * Robolectric's shadow records the resource a drawable was inflated from, so keys are compared
     * by resource id rather than by pixels. A key that is not an ImageView throws
     * ClassCastException.
     */
    private static int resId(View key) {
        return shadowOf(((ImageView) key).getDrawable()).getCreatedFromResId();
    }

    /**
     * findViewHolderForAdapterPosition returns null for a row that is not laid out, so only rows
     * already on screen can be checked.
     */
    private static boolean marked(RecyclerView list, int position) {
        View row = list.findViewHolderForAdapterPosition(position).itemView;
        return row.findViewById(R.id.selected).getVisibility() == View.VISIBLE;
    }

    /** The centre colour of the keypad background once Glide has shown the wanted one. */
    private static int background(Activity dialer, int wanted) throws InterruptedException {
        // Glide decodes off the main thread, so this polls up to 1000 times, idling the looper and
        // sleeping 10 ms each time, which is about ten seconds at most. It stops as soon as the
        // wanted colour shows. Otherwise it returns the last colour read, or 0 if no bitmap
        // appeared, so the caller's assertEquals reports what was actually seen.
        ImageView bg = dialer.findViewById(R.id.id11);
        int color = 0;
        for (int i = 0; i < 1000 && color != wanted; i++) {
            idle();
            Drawable shown = bg.getDrawable();
            if (shown instanceof BitmapDrawable) {
                Bitmap bitmap = ((BitmapDrawable) shown).getBitmap();
                // For the 16×16 gallery picture this reads pixel (8, 8).
                color = bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() / 2);
            }
            Thread.sleep(10);
        }
        return color;
    }

    @Test
    public void buttonStyleMarksStyleInUseAndKeypadShowsTappedOne() {
        HomePageActivity home = dialerTab();
        // with no style stored, each key shows its own digit of the first set
        PhoneDialer plain = tap(home.findViewById(R.id.photoPhoneDialer), PhoneDialer.class);
        // keys[i] pairs with art[i], so dialer3 must show btn_one_num_3, dialer4 must show
        // btn_one_num_4, and so on.
        int[] keys = {R.id.dialer3, R.id.dialer4, R.id.dialer5, R.id.dialer6, R.id.dialer7, R.id.dialer8, R.id.dialer9};
        int[] art = {R.drawable.btn_one_num_3, R.drawable.btn_one_num_4, R.drawable.btn_one_num_5,
                R.drawable.btn_one_num_6, R.drawable.btn_one_num_7, R.drawable.btn_one_num_8, R.drawable.btn_one_num_9};
        for (int i = 0; i < keys.length; i++) {
            assertEquals(art[i], resId(plain.findViewById(keys[i])));
        }
        ButtonStyle styles = tap(home.findViewById(R.id.cardButtonStyle), ButtonStyle.class);
        RecyclerView list = styles.findViewById(R.id.btn);
        assertEquals(6, list.getAdapter().getItemCount());
        // With nothing stored, the first of the six styles carries the mark.
        assertTrue(marked(list, 0));
        View fourth = list.findViewHolderForAdapterPosition(3).itemView;
        // The fourth tile's preview is dialpad_5, yet choosing it gives the keys btn_four_* art.
        assertEquals(R.drawable.dialpad_5, resId(fourth.findViewById(R.id.imageViewBtn)));

        // Tapping the tile stores the choice and closes ButtonStyle. A fresh PhoneDialer then has
        // to read the stored choice.
        fourth.findViewById(R.id.card_view_buttons).performClick();
        assertTrue(styles.isFinishing());
        PhoneDialer dialer = tap(home.findViewById(R.id.photoPhoneDialer), PhoneDialer.class);
        assertEquals(R.drawable.btn_four_num_1, resId(dialer.findViewById(R.id.dialer1)));
        assertEquals(R.drawable.btn_four_call_button, resId(dialer.findViewById(R.id.call_btn)));

        // A newly opened ButtonStyle list moves the mark to position 3, so the mark follows the
        // stored style and not position 0.
        list = tap(home.findViewById(R.id.cardButtonStyle), ButtonStyle.class).findViewById(R.id.btn);
        assertTrue(marked(list, 3));
        assertFalse(marked(list, 0));
        // a row recycled for another style loses the mark
        RecyclerView.ViewHolder row = list.findViewHolderForAdapterPosition(3);
        ((ButtonStyleAdapter) list.getAdapter()).onBindViewHolder((ButtonStyleAdapter.MyHolder) row, 0);
        // Binding position 0 into the holder that showed position 3 must hide the mark it carried.
        assertEquals(View.GONE, row.itemView.findViewById(R.id.selected).getVisibility());
    }

    @Test
    public void defaultBgBecomesKeypadBackground() throws Exception {
        HomePageActivity home = dialerTab();
        DefaultBg backgrounds = tap(home.findViewById(R.id.cardDefaultBg), DefaultBg.class);
        RecyclerView list = backgrounds.findViewById(R.id.recyclerDefaultBg);
        // Four built-in backgrounds are offered, and the one at position 1 is chosen.
        assertEquals(4, list.getAdapter().getItemCount());
        list.findViewHolderForAdapterPosition(1).itemView.performClick();
        assertTrue(backgrounds.isFinishing());

        // The expected colour is the corner pixel of the second file in the defaultbg assets.
        // Comparing it with the centre pixel only works if that image has the same colour at both
        // points.
        String second = app.getAssets().list("defaultbg")[1];
        int wanted = BitmapFactory.decodeStream(app.getAssets().open("defaultbg/" + second)).getPixel(0, 0);
        PhoneDialer dialer = tap(home.findViewById(R.id.photoPhoneDialer), PhoneDialer.class);
        assertEquals(wanted, background(dialer, wanted));
    }

    @Test
    public void galleryPickBecomesKeypadBackground() throws Exception {
        // The 16×16 picture is filled with a single colour, so any pixel Glide shows of it, scaled
        // or not, should be 0xFF2E7D32.
        Bitmap picture = Bitmap.createBitmap(16, 16, Bitmap.Config.ARGB_8888);
        picture.eraseColor(0xFF2E7D32);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        picture.compress(Bitmap.CompressFormat.PNG, 100, png);
        Uri picked = Uri.parse("content://gallery.test/images/7");
        // Each open of the picked URI gets a new stream over the same PNG bytes, so the picture
        // can be read more than once.
        shadowOf(app.getContentResolver()).registerInputStreamSupplier(picked,
                () -> new ByteArrayInputStream(png.toByteArray()));

        HomePageActivity home = dialerTab();
        home.findViewById(R.id.cardChooseBG).performClick();
        // Clicking the tile starts the ACTION_PICK request. getNextStartedActivityForResult takes
        // that request off the shadow's queue.
        ShadowActivity.IntentForResult pick = shadowOf(home).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        // a result without an image address opens nothing
        shadowOf(home).receiveResult(pick.intent, Activity.RESULT_OK, new Intent());
        assertTrue(ShadowToast.showedToast("Image not found"));
        // The first request has been answered, so a second tap is needed to get a new one.
        home.findViewById(R.id.cardChooseBG).performClick();
        pick = shadowOf(home).getNextStartedActivityForResult();
        shadowOf(home).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(picked));
        // A result with data starts the next screen, passing the URI string as the "path" extra.
        Intent next = shadowOf(home).getNextStartedActivity();
        assertEquals(picked.toString(), next.getStringExtra("path"));
        // Robolectric does not launch the started intent, so CustomBg is built from it here.
        CustomBg custom = Robolectric.buildActivity(CustomBg.class, next).setup().get();
        custom.findViewById(R.id.btnSetBg).performClick();
        assertTrue(custom.isFinishing());

        PhoneDialer dialer = tap(home.findViewById(R.id.photoPhoneDialer), PhoneDialer.class);
        // The keypad must now show the picked picture's single colour.
        assertEquals(0xFF2E7D32, background(dialer, 0xFF2E7D32));
    }
}
