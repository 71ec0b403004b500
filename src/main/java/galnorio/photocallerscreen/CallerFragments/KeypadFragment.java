/*
 * Builds a dial pad screen inside a fragment. onCreateView inflates the layout and reads saved
 * preferences for the button image set, the background picture, the click sound and vibration. It
 * then attaches listeners to every key: digit, star and hash keys add a character to the number
 * text view, the remove key deletes characters, and the call key passes the typed text to
 * ChooseSimCard. All listeners share the MediaPlayer and Vibrator fields through setSound and
 * setVibrate, and the player is released in onDestroyView. The typed number lives only in the text
 * view, which each listener reads and rewrites.
 */
package galnorio.photocallerscreen.CallerFragments;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Vibrator;
import android.provider.MediaStore;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import galnorio.photocallerscreen.CallerHelper.HelperResizer;
import galnorio.photocallerscreen.CallerKeypad.ChooseSimCard;
import galnorio.photocallerscreen.R;
import galnorio.photocallerscreen.SP_RATE;
import galnorio.photocallerscreen.StringUtils;

import com.bumptech.glide.Glide;

/**
 * Fragment that owns every key view and listener of the pad; all of its state is set up in
 * onCreateView.
 */
public class KeypadFragment extends Fragment {
    /**
     * holderofNumber is resized in resize(); keyPadLinear is looked up but only kept as a field.
     */
    LinearLayout keyPadLinear,holderofNumber;
    TextView contact_number_pad;
    /**
     * Key images are chosen by the style switch in onCreateView; dialer_remove is not restyled
     * there and keeps its layout image. id11 receives the chosen background picture.
     */
    ImageView dialer_remove,id11, dialer0, dialer1, dialer2, dialer3, dialer4, dialer5, dialer6, dialer7, dialer8, dialer9, dialerstar, dialerhash, call_btn,imageViewMaster;
    String number = "";
    /**
     * Background mode read from preferences as text and parsed; the value 1 makes the background
     * load even when the stored path is empty.
     */
    int bgCount;
    /**
     * Click player shared by every key listener through setSound, which may replace it with a
     * fresh instance; it is released in onDestroyView.
     */
    MediaPlayer mp;

    /**
     * Set once in onCreateView from the view's context and used by setVibrate on every key press.
     */
    Vibrator vibe;
    /**
     * Read once per view creation, so a changed setting only applies the next time the view is
     * built; a listener reacts only to the exact text "on".
     */
    String sound, vibrate;


    /**
     * Fragments are recreated by the framework through a public no-argument constructor, so this
     * one must stay and must not take parameters.
     */
    public KeypadFragment() {

    }

    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        final View view = inflater.inflate(R.layout.fragment_keypad, container, false);
        // A missing "Name" entry gives 0, which selects the first button image set in the switch
        // below.
        SharedPreferences prefs = getActivity().getSharedPreferences("ButtonStyle", Context.MODE_PRIVATE);
        int styleIndex = prefs.getInt("Name", 0);
        Log.e("style",String.valueOf(styleIndex));
        // Cast to Vibrator because getSystemService returns a plain Object.
        vibe = (Vibrator) view.getContext().getSystemService(Context.VIBRATOR_SERVICE);

        // Path or address of the keypad background; an empty default means no custom picture was
        // saved.
        SharedPreferences bg = getActivity().getSharedPreferences("ChooseBGKeypad", Context.MODE_PRIVATE);
        String choosebg = bg.getString("choosebgherekeypad", "");

        // The count lives in a separate preferences file and is stored as a string, default "0".
        bg = getActivity().getSharedPreferences("ChooseBGCountKeypad", Context.MODE_PRIVATE);
        String bgCountText = bg.getString("countkeypad", "0");
        // parseInt throws NumberFormatException if the stored text is not a whole number, and that
        // would stop the view from being created.
        bgCount = Integer.parseInt(bgCountText);
        Log.e("bg",choosebg);
        mp = new MediaPlayer();
        imageViewMaster = (ImageView) view.findViewById(R.id.imageViewMaster);
        contact_number_pad = view.findViewById(R.id.contact_number_pad);
        dialer0 = view.findViewById(R.id.dialer0);
        dialer1 = view.findViewById(R.id.dialer1);
        dialer2 = view.findViewById(R.id.dialer2);
        dialer3 = view.findViewById(R.id.dialer3);
        dialer4 = view.findViewById(R.id.dialer4);
        dialer5 = view.findViewById(R.id.dialer5);
        dialer6 = view.findViewById(R.id.dialer6);
        dialer7 = view.findViewById(R.id.dialer7);
        dialer8 = view.findViewById(R.id.dialer8);
        dialer9 = view.findViewById(R.id.dialer9);
        call_btn = view.findViewById(R.id.call_btn);
        dialer_remove = view.findViewById(R.id.dialer_remove);
        dialerstar = view.findViewById(R.id.dialerstar);
        dialerhash = view.findViewById(R.id.dialerhash);
        keyPadLinear = view.findViewById(R.id.keyPadLinear);
        holderofNumber= view.findViewById(R.id.holderofNumber);
        id11=view.findViewById(R.id.id11);

        // Both settings are passed "off" as the default and are compared with "on" in every
        // listener below.
        sound = SP_RATE.get_int_value_from_sp(getActivity(),"touchsound","off");
        vibrate = SP_RATE.get_int_value_from_sp(getActivity(),"vibrate","off");
        // This releases and replaces the player created a few lines above. setSound only starts,
        // stops and recreates this click player, so it must exist before any key is pressed.
        mp.release();
        mp = MediaPlayer.create(getActivity(), R.raw.button_click);
        Log.e("path", choosebg);

        // Mode 1 loads the saved path even when it is empty; in every other mode a picture loads
        // only for a non-empty path, otherwise id11 keeps its layout image. The placeholder shows
        // while the load runs.
        if (bgCount == 1) {
            Glide.with(getContext())
                    .load(choosebg)
                    .placeholder(R.drawable.bg)
                    .centerCrop()
                    .into(id11);
            Log.e("path", "uploading0 " + choosebg);
        } else if (StringUtils.isNotEmpty(choosebg)) {
            // Reached when the mode is not 1 but a path was saved, for example mode 0 with a
            // stored gallery path.
            Log.e("path", "uploading1 " + Uri.parse(choosebg));
            Glide.with(getContext())
                    .load(choosebg)
                    .placeholder(R.drawable.bg)
                    .centerCrop()
                    .into(id11);
        }

        // Each index from 0 to 5 selects one complete image set for the digits, call, hash and
        // star keys. For example, a stored 2 gives the btn_three_ images.
        switch (styleIndex) {
            case 0:
                dialer0.setImageDrawable(getResources().getDrawable(R.drawable.btn_one_num_0));
                dialer1.setImageDrawable(getResources().getDrawable(R.drawable.btn_one_num_1));
                dialer2.setImageDrawable(getResources().getDrawable(R.drawable.btn_one_num_2));
                dialer3.setImageDrawable(getResources().getDrawable(R.drawable.btn_one_num_3));
                dialer4.setImageDrawable(getResources().getDrawable(R.drawable.btn_one_num_4));
                dialer5.setImageDrawable(getResources().getDrawable(R.drawable.btn_one_num_5));
                dialer6.setImageDrawable(getResources().getDrawable(R.drawable.btn_one_num_6));
                dialer7.setImageDrawable(getResources().getDrawable(R.drawable.btn_one_num_7));
                dialer8.setImageDrawable(getResources().getDrawable(R.drawable.btn_one_num_8));
                dialer9.setImageDrawable(getResources().getDrawable(R.drawable.btn_one_num_9));
                call_btn.setImageDrawable(getResources().getDrawable(R.drawable.btn_one_call_button));
                dialerhash.setImageDrawable(getResources().getDrawable(R.drawable.btn_one_hash));
                dialerstar.setImageDrawable(getResources().getDrawable(R.drawable.btn_one_star));
                break;
            case 1:
                dialer0.setImageDrawable(getResources().getDrawable(R.drawable.btn_two_num_0));
                dialer1.setImageDrawable(getResources().getDrawable(R.drawable.btn_two_num_1));
                dialer2.setImageDrawable(getResources().getDrawable(R.drawable.btn_two_num_2));
                dialer3.setImageDrawable(getResources().getDrawable(R.drawable.btn_two_num_3));
                dialer4.setImageDrawable(getResources().getDrawable(R.drawable.btn_two_num_4));
                dialer5.setImageDrawable(getResources().getDrawable(R.drawable.btn_two_num_5));
                dialer6.setImageDrawable(getResources().getDrawable(R.drawable.btn_two_num_6));
                dialer7.setImageDrawable(getResources().getDrawable(R.drawable.btn_two_num_7));
                dialer8.setImageDrawable(getResources().getDrawable(R.drawable.btn_two_num_8));
                dialer9.setImageDrawable(getResources().getDrawable(R.drawable.btn_two_num_9));
                call_btn.setImageDrawable(getResources().getDrawable(R.drawable.btn_two_call_button));
                dialerhash.setImageDrawable(getResources().getDrawable(R.drawable.btn_two_hash));
                dialerstar.setImageDrawable(getResources().getDrawable(R.drawable.btn_two_star));
                break;
            case 2:
                dialer0.setImageDrawable(getResources().getDrawable(R.drawable.btn_three_num_0));
                dialer1.setImageDrawable(getResources().getDrawable(R.drawable.btn_three_num_1));
                dialer2.setImageDrawable(getResources().getDrawable(R.drawable.btn_three_num_2));
                dialer3.setImageDrawable(getResources().getDrawable(R.drawable.btn_three_num_3));
                dialer4.setImageDrawable(getResources().getDrawable(R.drawable.btn_three_num_4));
                dialer5.setImageDrawable(getResources().getDrawable(R.drawable.btn_three_num_5));
                dialer6.setImageDrawable(getResources().getDrawable(R.drawable.btn_three_num_6));
                dialer7.setImageDrawable(getResources().getDrawable(R.drawable.btn_three_num_7));
                dialer8.setImageDrawable(getResources().getDrawable(R.drawable.btn_three_num_8));
                dialer9.setImageDrawable(getResources().getDrawable(R.drawable.btn_three_num_9));
                call_btn.setImageDrawable(getResources().getDrawable(R.drawable.btn_three_call_button));
                dialerhash.setImageDrawable(getResources().getDrawable(R.drawable.btn_three_hash));
                dialerstar.setImageDrawable(getResources().getDrawable(R.drawable.btn_three_star));
                break;
            case 3:
                dialer0.setImageDrawable(getResources().getDrawable(R.drawable.btn_four_num_0));
                dialer1.setImageDrawable(getResources().getDrawable(R.drawable.btn_four_num_1));
                dialer2.setImageDrawable(getResources().getDrawable(R.drawable.btn_four_num_2));
                dialer3.setImageDrawable(getResources().getDrawable(R.drawable.btn_four_num_3));
                dialer4.setImageDrawable(getResources().getDrawable(R.drawable.btn_four_num_4));
                dialer5.setImageDrawable(getResources().getDrawable(R.drawable.btn_four_num_5));
                dialer6.setImageDrawable(getResources().getDrawable(R.drawable.btn_four_num_6));
                dialer7.setImageDrawable(getResources().getDrawable(R.drawable.btn_four_num_7));
                dialer8.setImageDrawable(getResources().getDrawable(R.drawable.btn_four_num_8));
                dialer9.setImageDrawable(getResources().getDrawable(R.drawable.btn_four_num_9));
                call_btn.setImageDrawable(getResources().getDrawable(R.drawable.btn_four_call_button));
                dialerhash.setImageDrawable(getResources().getDrawable(R.drawable.btn_four_hash));
                dialerstar.setImageDrawable(getResources().getDrawable(R.drawable.btn_four_star));
                break;
            case 4:
                dialer0.setImageDrawable(getResources().getDrawable(R.drawable.btn_five_num_0));
                dialer1.setImageDrawable(getResources().getDrawable(R.drawable.btn_five_num_1));
                dialer2.setImageDrawable(getResources().getDrawable(R.drawable.btn_five_num_2));
                dialer3.setImageDrawable(getResources().getDrawable(R.drawable.btn_five_num_3));
                dialer4.setImageDrawable(getResources().getDrawable(R.drawable.btn_five_num_4));
                dialer5.setImageDrawable(getResources().getDrawable(R.drawable.btn_five_num_5));
                dialer6.setImageDrawable(getResources().getDrawable(R.drawable.btn_five_num_6));
                dialer7.setImageDrawable(getResources().getDrawable(R.drawable.btn_five_num_7));
                dialer8.setImageDrawable(getResources().getDrawable(R.drawable.btn_five_num_8));
                dialer9.setImageDrawable(getResources().getDrawable(R.drawable.btn_five_num_9));
                call_btn.setImageDrawable(getResources().getDrawable(R.drawable.btn_five_call_button));
                dialerhash.setImageDrawable(getResources().getDrawable(R.drawable.btn_five_hash));
                dialerstar.setImageDrawable(getResources().getDrawable(R.drawable.btn_five_star));
                break;
            case 5:
                dialer0.setImageDrawable(getResources().getDrawable(R.drawable.btn_six_num_0));
                dialer1.setImageDrawable(getResources().getDrawable(R.drawable.btn_six_num_1));
                dialer2.setImageDrawable(getResources().getDrawable(R.drawable.btn_six_num_2));
                dialer3.setImageDrawable(getResources().getDrawable(R.drawable.btn_six_num_3));
                dialer4.setImageDrawable(getResources().getDrawable(R.drawable.btn_six_num_4));
                dialer5.setImageDrawable(getResources().getDrawable(R.drawable.btn_six_num_5));
                dialer6.setImageDrawable(getResources().getDrawable(R.drawable.btn_six_num_6));
                dialer7.setImageDrawable(getResources().getDrawable(R.drawable.btn_six_num_7));
                dialer8.setImageDrawable(getResources().getDrawable(R.drawable.btn_six_num_8));
                dialer9.setImageDrawable(getResources().getDrawable(R.drawable.btn_six_num_9));
                call_btn.setImageDrawable(getResources().getDrawable(R.drawable.btn_six_call_button));
                dialerhash.setImageDrawable(getResources().getDrawable(R.drawable.btn_six_hash));
                dialerstar.setImageDrawable(getResources().getDrawable(R.drawable.btn_six_star));
                break;
            // Any index outside 0 to 5, such as a negative value or 6, falls back to the same set
            // as case 0.
            default:
                dialer0.setImageDrawable(getResources().getDrawable(R.drawable.btn_one_num_0));
                dialer1.setImageDrawable(getResources().getDrawable(R.drawable.btn_one_num_1));
                dialer2.setImageDrawable(getResources().getDrawable(R.drawable.btn_one_num_2));
                dialer3.setImageDrawable(getResources().getDrawable(R.drawable.btn_one_num_3));
                dialer4.setImageDrawable(getResources().getDrawable(R.drawable.btn_one_num_4));
                dialer5.setImageDrawable(getResources().getDrawable(R.drawable.btn_one_num_5));
                dialer6.setImageDrawable(getResources().getDrawable(R.drawable.btn_one_num_6));
                dialer7.setImageDrawable(getResources().getDrawable(R.drawable.btn_one_num_7));
                dialer8.setImageDrawable(getResources().getDrawable(R.drawable.btn_one_num_8));
                dialer9.setImageDrawable(getResources().getDrawable(R.drawable.btn_one_num_9));
                call_btn.setImageDrawable(getResources().getDrawable(R.drawable.btn_one_call_button));
                dialerhash.setImageDrawable(getResources().getDrawable(R.drawable.btn_one_hash));
                dialerstar.setImageDrawable(getResources().getDrawable(R.drawable.btn_one_star));
                break;
        }


        // Every key listener follows the same order: sound first, then vibration, then the text
        // edit. The sound and vibrate fields are the values read when the view was created.
        dialer1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (sound.equals("on")){
                    setSound();
                }
                if(vibrate.equals("on")){
                    setVibrate();
                }
                // This local shadows the number field; the text view itself is the only store of
                // what has been typed.
                String number = contact_number_pad.getText().toString();
                if (number.contains("")) {
                    // Appends the key's character to the end of the shown text, for example "55"
                    // becomes "551".
                    contact_number_pad.setText(number + "1");
                }//here it will start write and set the value in text view at ones we click the numbers
                else if (number.length() <= 11) {
                    contact_number_pad.setText(number + "1");
                }
            }
        });
        // Same steps as the 1 key, appending "2".
        dialer2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (sound.equals("on")){
                    setSound();
                }
                if(vibrate.equals("on")){
                    setVibrate();
                }
                String number = contact_number_pad.getText().toString();
                if (number.contains("")) {
                    contact_number_pad.setText(number + "2");
                }
                else if (number.length() <= 11) {
                    contact_number_pad.setText(number + "2");
                }
            }
        });
        dialer3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (sound.equals("on")){
                    setSound();
                }
                if(vibrate.equals("on")){
                    setVibrate();
                }
                String number = contact_number_pad.getText().toString();
                if (number.contains("")) {
                    contact_number_pad.setText(number + "3");
                }
                else if (number.length() <= 11) {
                    contact_number_pad.setText(number + "3");
                }
            }
        });
        dialer4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (sound.equals("on")){
                    setSound();
                }
                if(vibrate.equals("on")){
                    setVibrate();
                }
                String number = contact_number_pad.getText().toString();
                if (number.contains("")) {
                    contact_number_pad.setText(number + "4");
                }
                else if (number.length() <= 11) {
                    contact_number_pad.setText(number + "4");
                }
            }
        });
        dialer5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (sound.equals("on")){
                    setSound();
                }
                if(vibrate.equals("on")){
                    setVibrate();
                }
                String number = contact_number_pad.getText().toString();
                if (number.contains("")) {
                    contact_number_pad.setText(number + "5");
                }
                else if (number.length() <= 11) {
                    contact_number_pad.setText(number + "5");
                }
            }
        });
        dialer6.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (sound.equals("on")){
                    setSound();
                }
                if(vibrate.equals("on")){
                    setVibrate();
                }
                String number = contact_number_pad.getText().toString();
                if (number.contains("")) {
                    contact_number_pad.setText(number + "6");
                }
                else if (number.length() <= 11) {
                    contact_number_pad.setText(number + "6");
                }
            }
        });
        dialer7.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (sound.equals("on")){
                    setSound();
                }
                if(vibrate.equals("on")){
                    setVibrate();
                }
                String number = contact_number_pad.getText().toString();
                if (number.contains("")) {
                    contact_number_pad.setText(number + "7");
                }
                else if (number.length() <= 11) {
                    contact_number_pad.setText(number + "7");
                }
            }
        });
        dialer8.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (sound.equals("on")){
                    setSound();
                }
                if(vibrate.equals("on")){
                    setVibrate();
                }
                String number = contact_number_pad.getText().toString();
                if (number.contains("")) {
                    contact_number_pad.setText(number + "8");
                }
                else if (number.length() <= 11) {
                    contact_number_pad.setText(number + "8");
                }
            }
        });
        dialer9.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (sound.equals("on")){
                    setSound();
                }
                if(vibrate.equals("on")){
                    setVibrate();
                }
                String number = contact_number_pad.getText().toString();
                if (number.contains("")) {
                    contact_number_pad.setText(number + "9");
                }
                else if (number.length() <= 11) {
                    contact_number_pad.setText(number + "9");
                }
            }
        });
        dialer0.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (sound.equals("on")){
                    setSound();
                }
                if(vibrate.equals("on")){
                    setVibrate();
                }
                String number = contact_number_pad.getText().toString();
                if (number.contains("")) {
                    contact_number_pad.setText(number + "0");
                }
                else if (number.length() <= 11) {
                    contact_number_pad.setText(number + "0");
                }
            }
        });
        // Star and hash use the same append steps as the digits, so they can appear anywhere in
        // the typed text.
        dialerstar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (sound.equals("on")){
                    setSound();
                }
                if(vibrate.equals("on")){
                    setVibrate();
                }
                String number = contact_number_pad.getText().toString();
                if (number.contains("")) {
                    contact_number_pad.setText(number + "*");
                }
                else if (number.length() <= 11) {
                    contact_number_pad.setText(number + "*");
                }
            }
        });
        dialerhash.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (sound.equals("on")){
                    setSound();
                }
                if(vibrate.equals("on")){
                    setVibrate();
                }
                String number = contact_number_pad.getText().toString();
                if (number.contains("")) {
                    contact_number_pad.setText(number + "#");
                }
                else if (number.length() <= 11) {
                    contact_number_pad.setText(number + "#");
                }
            }
        });
        // Click on the remove key deletes one character; the long-press listener below clears
        // everything.
        dialer_remove.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (sound.equals("on")){
                    setSound();
                }
                if(vibrate.equals("on")){
                    setVibrate();
                }
                String number = contact_number_pad.getText().toString();//here we remove the numbers
                // Drops the last character, for example "0123" becomes "012"; on empty text
                // nothing changes.
                if (number != null && number.length() > 0)
                    contact_number_pad.setText(number.substring(0, number.length() - 1));
            }
        });
        // Long press wipes the whole number in one step, after the same sound and vibration
        // feedback as the other keys.
        dialer_remove.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                if (sound.equals("on")){
                    setSound();
                }
                if(vibrate.equals("on")){
                    setVibrate();
                }
                contact_number_pad.setText("");
                // Returning true consumes the long press, so the single-character click handler
                // does not also run when the finger lifts.
                return true;
            }
        });
        // Hands the typed text to the SIM selection screen, which receives it under the "number"
        // extra.
        call_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (sound.equals("on")){
                    setSound();
                }
                if(vibrate.equals("on")){
                    setVibrate();
                }
                // contact_number_pad is assigned in onCreateView before this listener is attached.
                if (contact_number_pad != null) {
                    Intent intent = new Intent(getContext(), ChooseSimCard.class);
                    // The text is passed as it is, including star, hash or an empty string.
                    intent.putExtra("number",contact_number_pad.getText().toString());
                    startActivity(intent);
                }
            }
        });


        // Called last because it sizes holderofNumber and dialer_remove, which must already be
        // looked up.
        resize();
        return view;
    }

    /**
     * Applies fixed size values to the number holder and the remove key through HelperResizer.
     */
    private void resize() {
        // The helper is given the context before either setSize call is made.
        HelperResizer.getInstance(getContext());
        HelperResizer.setSize(holderofNumber, 1080, 192, true);
        HelperResizer.setSize(dialer_remove, 95, 95, true);
    }

    /**
     * The click player is made with the view, so it is released with it.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the player made for this view, so the next onCreateView has to build a new one.
        if (mp != null) {
            mp.release();
        }
    }

    /**
     * Plays the click for one key press using the shared player.
     */
    private void setSound() {
        try {
            // A player that is still playing is stopped, released and replaced, because a stopped
            // MediaPlayer cannot be started again without preparing it. A fresh one from create is
            // ready, so fast repeated taps each restart the click.
            if (mp.isPlaying()) {
                mp.stop();
                mp.release();
                mp = MediaPlayer.create(getActivity(), R.raw.button_click);
            }
            // Starts either the existing idle player or the new one made just above.
            mp.start();
        } catch (Exception e) {
            // Any failure here is printed and swallowed, so a sound problem never stops the key's
            // text edit that follows.
            e.printStackTrace();
        }

    }

    /**
     * Vibrates for 100 milliseconds on each key press when vibration is on.
     */
    private void setVibrate() {
        vibe.vibrate(100);
    }

    private String getRealPathFromURI(Uri contentUri) {
        Cursor cursor = getActivity().getContentResolver().query(contentUri, null, null, null, null);
        if (cursor == null) {
            return contentUri.getPath();
        } else {
            cursor.moveToFirst();
            int index = cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA);
            return cursor.getString(index);
        }
    }
}
