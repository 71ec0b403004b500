/*
 * Builds the call-announcer settings screen: it inflates a layout, fills each label and check icon
 * from strings stored through SP_RATE, and attaches click handlers that write new strings back
 * under the same keys. On/off settings compare their stored value against "on" or "off". The
 * repeat count is shown exactly as stored. The start delay is stored in milliseconds and shown in
 * whole seconds. Toggle handlers read the stored value again on every click, and the delay,
 * repeat, prefix and postfix labels each open a Dialog whose choices save, relabel and dismiss;
 * after all wiring, resize sizes the fragment's views through HelperResizer.
 */
package galnorio.photocallerscreen.CallerHome;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import galnorio.photocallerscreen.CallerHelper.HelperResizer;
import galnorio.photocallerscreen.R;
import galnorio.photocallerscreen.SP_RATE;
import galnorio.photocallerscreen.StringUtils;

/**
 * All work happens inside onCreateView, which finds every view, attaches every listener and then
 * calls resize; resize depends on the fields that onCreateView has already set.
 */
public class CallSettingsFragment extends Fragment {
    private FrameLayout adContainerView;

    /**
     * Scratch strings for the dialogs. Prefix and PostFix take the typed text when OK is pressed,
     * LoopTime and InitialTimeDelay take the chosen option before it is saved, and DefaultLoop
     * holds the repeat count read at creation.
     */
    String PostFix, Prefix, LoopTime, InitialTimeDelay, DefaultLoop;
    /**
     * Five of these are toggle icons that swap between done_button and unpress_done; the eight
     * braker views are only looked up and then sized in resize.
     */
    ImageView speakCallerName, flashlightCheck, lowerRingtoneVol, braker1, braker2, braker3, braker4, braker5, braker6, braker7, braker8, speakwhilecallwaiting, speakinsilent;
    /**
     * These nine icons are only looked up and sized to 85 by 85 in resize; no handler here reads
     * or changes them.
     */
    ImageView img1,img2,img3,img4,img5,img6,img7,img8,img9;
    /**
     * preFixText, postFixText, delayTime and repeatNameTV each show a stored value and are also
     * the tap target that opens the dialog for changing it; each dialog handler rewrites its label
     * after saving.
     */
    TextView textHeader,preFixText,postFixText, delayTime, repeatNameTV;
    /**
     * Mirrors the "announcer" key; its initial state is set before its listener is attached.
     */
    private Switch switchCallerAnnouncer;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // attachToRoot is false because the fragment returns this view and the container attaches
        // it itself.
        View view = inflater.inflate(R.layout.fragment_call_settings,container,false);
        switchCallerAnnouncer=view.findViewById(R.id.switchCallerAnnouncer);
        // Only the exact string "on" checks the switch, so any other stored value shows it off.
        // This runs before setOnCheckedChangeListener below, so setting the initial state neither
        // saves anything nor shows a toast.
        if (SP_RATE.get_int_value_from_sp(getActivity(), "announcer", "on").equals("on")){
            switchCallerAnnouncer.setChecked(true);
        }else{
            switchCallerAnnouncer.setChecked(false);
        }

        switchCallerAnnouncer.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Writes the same "on"/"off" strings that the initial check compares against, then
                // confirms with a short toast.
                if(isChecked) {
                    SP_RATE.put_int_value_in_sp(getActivity(), "announcer", "on");
                    Toast.makeText(getActivity(), "Service Started", Toast.LENGTH_SHORT).show();
                }else {
                    SP_RATE.put_int_value_in_sp(getActivity(), "announcer", "off");
                    Toast.makeText(getActivity(), "Service Stopped", Toast.LENGTH_SHORT).show();
                }
            }
        });

        // Every lookup below must finish before the listeners and resize use these fields.
        preFixText = (TextView) view.findViewById(R.id.preFixText);
        postFixText = (TextView) view.findViewById(R.id.postFixText);
        repeatNameTV = (TextView) view.findViewById(R.id.repeatNameTV);
        delayTime = (TextView) view.findViewById(R.id.delayTime);
        lowerRingtoneVol = (ImageView) view.findViewById(R.id.lowerRingtoneVol);
        speakinsilent = (ImageView) view.findViewById(R.id.speakinsilent);
        speakCallerName = (ImageView) view.findViewById(R.id.speakCallerName);
        flashlightCheck = (ImageView) view.findViewById(R.id.flashlightCheck);
        textHeader = (TextView) view.findViewById(R.id.textHeader);
        speakwhilecallwaiting = (ImageView) view.findViewById(R.id.speakwhilecallwaiting);
        img1=((ImageView)view.findViewById(R.id.img1));
        img2=((ImageView)view.findViewById(R.id.img2));
        img3=((ImageView)view.findViewById(R.id.img3));
        img4=((ImageView)view.findViewById(R.id.img4));
        img5=((ImageView)view.findViewById(R.id.img5));
        img6=((ImageView)view.findViewById(R.id.img6));
        img7=((ImageView)view.findViewById(R.id.img7));
        img8=((ImageView)view.findViewById(R.id.img8));
        img9=((ImageView)view.findViewById(R.id.img9));
        braker1=(ImageView) view.findViewById(R.id.braker1);
        braker2=(ImageView) view.findViewById(R.id.braker2);
        braker3=(ImageView) view.findViewById(R.id.braker3);
        braker4=(ImageView) view.findViewById(R.id.braker4);
        braker5=(ImageView) view.findViewById(R.id.braker5);
        braker6=(ImageView) view.findViewById(R.id.braker6);
        braker7=(ImageView) view.findViewById(R.id.braker7);
        braker8=(ImageView) view.findViewById(R.id.braker8);

        // The count is shown as stored with " Times" appended; with "3" as the fallback passed in,
        // an empty store shows "3 Times".
        DefaultLoop =  SP_RATE.get_int_value_from_sp(getActivity(), "looptime", "3");
        repeatNameTV.setText( DefaultLoop +  " Times");
        // Prefix and postfix are shown as stored text, falling back to the strings passed here
        // when nothing is saved.
        preFixText.setText(SP_RATE.get_int_value_from_sp(getActivity(), "prefix", "Hey There"));
        postFixText.setText(SP_RATE.get_int_value_from_sp(getActivity(), "postfix", " is Calling you"));

        // The stored string must be a decimal integer, or parseInt throws NumberFormatException
        // out of onCreateView. Integer division drops the remainder, so "10000" shows "10 seconds"
        // and "2500" would show "2 seconds".
        int initialDelay = (Integer.parseInt(SP_RATE.get_int_value_from_sp(getActivity(), "initialtimedelay", "1000")));
        delayTime.setText(initialDelay/1000 + " seconds");

        // Every toggle icon follows one rule: done_button when its key holds "on", unpress_done
        // otherwise. The fallbacks differ by key: lowerring, speakinsilent and
        // speakwhilecallwaiting fall back to "off", while speakcallername and turnflash fall back
        // to "on".
        if (SP_RATE.get_int_value_from_sp(getActivity(), "lowerring", "off").equals("on")) {
            lowerRingtoneVol.setImageDrawable(getResources().getDrawable(R.drawable.done_button));
        } else {
            lowerRingtoneVol.setImageDrawable(getResources().getDrawable(R.drawable.unpress_done));
        }

        if (SP_RATE.get_int_value_from_sp(getActivity(), "speakinsilent", "off").equals("on")) {
            speakinsilent.setImageDrawable(getResources().getDrawable(R.drawable.done_button));
        } else {
            speakinsilent.setImageDrawable(getResources().getDrawable(R.drawable.unpress_done));
        }

        if (SP_RATE.get_int_value_from_sp(getActivity(), "speakcallername", "on").equals("on")) {
            speakCallerName.setImageDrawable(getResources().getDrawable(R.drawable.done_button));
        } else {
            speakCallerName.setImageDrawable(getResources().getDrawable(R.drawable.unpress_done));
        }

        if (SP_RATE.get_int_value_from_sp(getActivity(), "speakwhilecallwaiting", "off").equals("on")) {
            speakwhilecallwaiting.setImageDrawable(getResources().getDrawable(R.drawable.done_button));
        } else {
            speakwhilecallwaiting.setImageDrawable(getResources().getDrawable(R.drawable.unpress_done));
        }

        if (SP_RATE.get_int_value_from_sp(getActivity(), "turnflash", "on").equals("on")) {
            flashlightCheck.setImageDrawable(getResources().getDrawable(R.drawable.done_button));
        } else {
            flashlightCheck.setImageDrawable(getResources().getDrawable(R.drawable.unpress_done));
        }


        // This handler tests for "on", while the other four test for "off". For stored "on" and
        // "off" both forms flip the value the same way. For any other stored value, this one
        // writes "on" and the others write "off".
        flashlightCheck.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Reading the key again on each click ties the icon to the saved value rather than
                // to a field, so there is no separate flag that could drift from storage.
                if (SP_RATE.get_int_value_from_sp(getActivity(), "turnflash", "on").equals("on")) {
                    SP_RATE.put_int_value_in_sp(getActivity(), "turnflash", "off");
                    flashlightCheck.setImageDrawable(getResources().getDrawable(R.drawable.unpress_done));
                } else {

                    SP_RATE.put_int_value_in_sp(getActivity(), "turnflash", "on");
                    flashlightCheck.setImageDrawable(getResources().getDrawable(R.drawable.done_button));
                }
            }
        });

        speakCallerName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The fallback "on" matches the checked icon shown at creation, so with nothing
                // stored the first click writes "off".
                if (SP_RATE.get_int_value_from_sp(getActivity(), "speakcallername", "on").equals("off")) {
                    SP_RATE.put_int_value_in_sp(getActivity(), "speakcallername", "on");
                    speakCallerName.setImageDrawable(getResources().getDrawable(R.drawable.done_button));
                } else {

                    SP_RATE.put_int_value_in_sp(getActivity(), "speakcallername", "off");
                    speakCallerName.setImageDrawable(getResources().getDrawable(R.drawable.unpress_done));

                }


            }
        });

        speakinsilent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // With nothing stored, the fallback "off" makes the first click write "on",
                // matching the unchecked icon shown at creation.
                if (SP_RATE.get_int_value_from_sp(getActivity(), "speakinsilent", "off").equals("off")) {
                    SP_RATE.put_int_value_in_sp(getActivity(), "speakinsilent", "on");
                    speakinsilent.setImageDrawable(getResources().getDrawable(R.drawable.done_button));
                } else {
                    SP_RATE.put_int_value_in_sp(getActivity(), "speakinsilent", "off");
                    speakinsilent.setImageDrawable(getActivity().getResources().getDrawable(R.drawable.unpress_done));
                }
            }
        });

        speakwhilecallwaiting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Same flip as the other toggles; the first click on an empty store writes "on",
                // because the fallback here is "off".
                if (SP_RATE.get_int_value_from_sp(getActivity(), "speakwhilecallwaiting", "off").equals("off")) {
                    SP_RATE.put_int_value_in_sp(getActivity(), "speakwhilecallwaiting", "on");
                    speakwhilecallwaiting.setImageDrawable(getResources().getDrawable(R.drawable.done_button));
                } else {
                    SP_RATE.put_int_value_in_sp(getActivity(), "speakwhilecallwaiting", "off");
                    speakwhilecallwaiting.setImageDrawable(getActivity().getResources().getDrawable(R.drawable.unpress_done));
                }
            }
        });

        lowerRingtoneVol.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Flips "lowerring" and swaps the icon in the same step, so storage and display
                // change together.
                if (SP_RATE.get_int_value_from_sp(getActivity(), "lowerring", "off").equals("off")) {
                    SP_RATE.put_int_value_in_sp(getActivity(), "lowerring", "on");
                    lowerRingtoneVol.setImageDrawable(getActivity().getResources().getDrawable(R.drawable.done_button));
                } else {
                    SP_RATE.put_int_value_in_sp(getActivity(), "lowerring", "off");
                    lowerRingtoneVol.setImageDrawable(getActivity().getResources().getDrawable(R.drawable.unpress_done));
                }
            }
        });

        delayTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A new Dialog is built on every tap. FEATURE_NO_TITLE has to be requested before
                // setContentView, because Android rejects window features requested after content
                // is set.
                final Dialog dialog = new Dialog(getActivity(), R.style.Theme_Dialog);
                dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
                dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                dialog.setContentView(R.layout.dialog_initial_time_delay);
                // Back or a close control dismisses the dialog without saving; only the six option
                // handlers write "initialtimedelay".
                dialog.setCancelable(true);
                TextView fiveText, sixText;
                // Options five and six are held in locals and wired further down, while options
                // one to four are cast inline; all six behave the same way.
                fiveText = (TextView) dialog.findViewById(R.id.five);
                sixText = (TextView) dialog.findViewById(R.id.six);
                ImageView closeDialogButton = (ImageView) dialog.findViewById(R.id.btnclosedialog);

                // getInstance is called with a context before any setSize call; every sizing block
                // in this fragment keeps that order.
                HelperResizer.getInstance(getActivity());
                HelperResizer.setSize(closeDialogButton, 30, 30, true);
                HelperResizer.setSize((ImageView)dialog.findViewById(R.id.initialTimeText), 394, 67, true);
                HelperResizer.setSize((LinearLayout)dialog.findViewById(R.id.mainLinerholder), 985, 991, true);
                HelperResizer.setSize((ImageView)dialog.findViewById(R.id.lineinitial1), 859, 1, true);
                HelperResizer.setSize((ImageView)dialog.findViewById(R.id.lineinitial2), 859, 1, true);
                HelperResizer.setSize((ImageView)dialog.findViewById(R.id.lineinitial3), 859, 1, true);
                HelperResizer.setSize((ImageView)dialog.findViewById(R.id.lineinitial4), 859, 1, true);
                HelperResizer.setSize((ImageView)dialog.findViewById(R.id.lineinitial5), 859, 1, true);

                // Both close targets only dismiss, so the stored delay and its label stay as they
                // were.
                LinearLayout dialogClose = (LinearLayout) dialog.findViewById(R.id.LinearcloseDialog);
                dialogClose.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialog.dismiss();
                    }
                });

                closeDialogButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialog.dismiss();
                    }
                });

                ((TextView) dialog.findViewById(R.id.one)).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                       // Each option writes a millisecond string that onCreateView parses later, and
                       // the label is derived from it. For example, 5000 / 1000 shows "5 seconds".
                       // A new option must also be a whole number of milliseconds, or the label
                       // loses the remainder.
                       InitialTimeDelay = "1000";
                        // Parsing a literal just assigned cannot throw; the string itself is what
                        // gets saved, and the parsed int only builds the label.
                        int delay = (Integer.parseInt(InitialTimeDelay));
                        // The value is saved before the label changes and the dialog closes; the
                        // next onCreateView reads this key back through parseInt.
                        SP_RATE.put_int_value_in_sp(getActivity(), "initialtimedelay", InitialTimeDelay);
                        delayTime.setText(delay/1000 + " seconds");
                        dialog.dismiss();
                    }
                });

                ((TextView) dialog.findViewById(R.id.two)).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // "2000" is saved and 2000 / 1000 shows "2 seconds".
                        InitialTimeDelay = "2000";
                        int delay = (Integer.parseInt(InitialTimeDelay));
                        SP_RATE.put_int_value_in_sp(getActivity(), "initialtimedelay", InitialTimeDelay);
                        delayTime.setText(delay/1000 + " seconds");
                        dialog.dismiss();
                    }
                });
                ((TextView) dialog.findViewById(R.id.three)).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        InitialTimeDelay = "5000";
                        int delay = (Integer.parseInt(InitialTimeDelay));
                        SP_RATE.put_int_value_in_sp(getActivity(), "initialtimedelay", InitialTimeDelay);
                        delayTime.setText(delay/1000 + " seconds");
                        dialog.dismiss();
                    }
                });
                ((TextView) dialog.findViewById(R.id.four)).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // "10000" gives 10000 / 1000 = 10, shown as "10 seconds".
                        InitialTimeDelay = "10000";
                        int delay = (Integer.parseInt(InitialTimeDelay));
                        SP_RATE.put_int_value_in_sp(getActivity(), "initialtimedelay", InitialTimeDelay);
                        delayTime.setText(delay/1000 + " seconds");
                        dialog.dismiss();
                    }
                });

                fiveText.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // "20000" shows "20 seconds"; the six options save 1000, 2000, 5000,
                        // 10000, 20000 and 30000.
                        InitialTimeDelay = "20000";
                        int delay = (Integer.parseInt(InitialTimeDelay));
                        SP_RATE.put_int_value_in_sp(getActivity(), "initialtimedelay", InitialTimeDelay);
                        delayTime.setText(delay/1000 + " seconds");
                        dialog.dismiss();
                    }
                });

                sixText.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The largest option, "30000", shows 30000 / 1000 = 30 seconds.
                        InitialTimeDelay = "30000";
                        int delay = (Integer.parseInt(InitialTimeDelay));
                        SP_RATE.put_int_value_in_sp(getActivity(), "initialtimedelay", InitialTimeDelay);
                        delayTime.setText(delay / 1000 + " seconds");
                        dialog.dismiss();
                    }
                });
                // show comes last, so every listener is attached before the user can tap anything.
                dialog.show();
            }
        });


        //repeat caller name
        repeatNameTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Same window setup as the delay picker, using the repeat layout, whose five
                // options save "1" to "5" under "looptime".
                final Dialog dialog = new Dialog(getActivity(), R.style.Theme_Dialog);
                dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
                dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                dialog.setContentView(R.layout.dialog_repeat_caller_name);
                dialog.setCancelable(true);
                ImageView closeDialogButton = (ImageView) dialog.findViewById(R.id.btnclosedialog);

                // This layout sizes four separator lines, where the delay dialog sizes five, and
                // it has no header image to size.
                HelperResizer.getInstance(getActivity());
                HelperResizer.setSize(closeDialogButton, 30, 30, true);
                HelperResizer.setSize((LinearLayout)dialog.findViewById(R.id.mainLinerholder), 985, 991, true);
                HelperResizer.setSize((ImageView)dialog.findViewById(R.id.lineinitial1), 859, 1, true);
                HelperResizer.setSize((ImageView)dialog.findViewById(R.id.lineinitial2), 859, 1, true);
                HelperResizer.setSize((ImageView)dialog.findViewById(R.id.lineinitial3), 859, 1, true);
                HelperResizer.setSize((ImageView)dialog.findViewById(R.id.lineinitial4), 859, 1, true);

                ((TextView) dialog.findViewById(R.id.one)).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The count is stored as a string and shown directly, so "1" shows "1
                        // Times". onCreateView reads it back as text without parsing.
                        LoopTime = "1";
                        SP_RATE.put_int_value_in_sp(getActivity(), "looptime", LoopTime);
                        repeatNameTV.setText( LoopTime +" Times");
                        dialog.dismiss();
                    }
                });

                ((TextView) dialog.findViewById(R.id.two)).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // "2" is saved and shown as "2 Times"; for the repeat count the saved
                        // string and the label always match, unlike the delay, which is converted.
                        LoopTime = "2";
                        SP_RATE.put_int_value_in_sp(getActivity(), "looptime", LoopTime);
                        repeatNameTV.setText( LoopTime +" Times");
                        dialog.dismiss();
                    }
                });
                ((TextView) dialog.findViewById(R.id.three)).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // "3" equals the fallback used at creation, so choosing it leaves the
                        // label looking the same as on an empty store.
                        LoopTime = "3";
                        SP_RATE.put_int_value_in_sp(getActivity(), "looptime", LoopTime);
                        repeatNameTV.setText( LoopTime +" Times");
                        dialog.dismiss();
                    }
                });
                ((TextView) dialog.findViewById(R.id.four)).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        LoopTime = "4";
                        SP_RATE.put_int_value_in_sp(getActivity(), "looptime", LoopTime);
                        repeatNameTV.setText( LoopTime +" Times");
                        dialog.dismiss();
                    }
                });

                ((TextView) dialog.findViewById(R.id.five)).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        LoopTime = "5";
                        SP_RATE.put_int_value_in_sp(getActivity(), "looptime", LoopTime);
                        repeatNameTV.setText( LoopTime +" Times");
                        dialog.dismiss();
                    }
                });

                // Closing, by either the icon or the LinearcloseDialog row, only dismisses and
                // leaves "looptime" untouched.
                closeDialogButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialog.dismiss();
                    }
                });
                LinearLayout dialogClose = (LinearLayout) dialog.findViewById(R.id.LinearcloseDialog);
                dialogClose.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialog.dismiss();
                    }
                });
                // Shown after all five options and both close targets are wired.
                dialog.show();

            }
        });

        //Prefix Dialog textview

        preFixText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Prefix editor: the EditText starts empty each time, because nothing here fills
                // it from the stored prefix.
                final Dialog dialog = new Dialog(getActivity(), R.style.Theme_Dialog);
                dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
                dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                dialog.setContentView(R.layout.dialog_call_setting);
                dialog.setCancelable(true);
                EditText et = (EditText) dialog.findViewById(R.id.etPreFix);
                ImageView btnCancel = (ImageView) dialog.findViewById(R.id.btnCancel);
                ImageView btnOk = (ImageView) dialog.findViewById(R.id.btnOk);
                ImageView closeDialogButton = (ImageView) dialog.findViewById(R.id.closeDialog);

                // Here getInstance takes the dialog's context rather than the activity; sizing
                // still happens before show.
                HelperResizer.getInstance(dialog.getContext());
                HelperResizer.setSize((LinearLayout) dialog.findViewById(R.id.mainlayoutdialog), 985, 733, true);
                HelperResizer.setSize((ImageView)dialog.findViewById(R.id.title_of_head), 775, 129, true);
                HelperResizer.setSize((LinearLayout)dialog.findViewById(R.id.textboxbackground), 775, 159, true);
                HelperResizer.setSize(btnCancel, 392, 128, true);
                HelperResizer.setSize(btnOk, 392, 128, true);
                HelperResizer.setSize(closeDialogButton, 30, 30, true);
                HelperResizer.setSize(et, 740, 150, true);

                LinearLayout dialogClose = (LinearLayout) dialog.findViewById(R.id.LinearcloseDialog);
                dialogClose.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialog.dismiss();
                    }
                });

                // Cancel dismisses without reading the EditText, so the stored prefix and its
                // label stay unchanged.
                btnCancel.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });
                btnOk.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        // The text is read only when OK is pressed. Whatever
                        // StringUtils.isNotEmpty rejects is not saved, and the label keeps its old
                        // text, but the dialog closes either way.
                        Prefix = et.getText().toString();
                        if (StringUtils.isNotEmpty(Prefix)) {
                            SP_RATE.put_int_value_in_sp(getActivity(), "prefix", Prefix);
                            // Logs the accepted prefix at error level under the tag "prefixData"
                            // before the label is updated.
                            Log.e("prefixData", "Prefix msg :" + Prefix);
                            preFixText.setText(Prefix);
                        }
                        dialog.dismiss();

                    }
                });
                closeDialogButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialog.dismiss();
                    }
                });
                dialog.show();
            }
        });

        //Postfix dialog box logic

        postFixText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Postfix editor, built like the prefix one but with its own layout and etPostFix;
                // its title and text box are sized 746 wide instead of 775.
                final Dialog dialog = new Dialog(getActivity(), R.style.Theme_Dialog);
                dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
                dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                dialog.setContentView(R.layout.dialog_postfix_data);
                dialog.setCancelable(true);
                EditText et = (EditText) dialog.findViewById(R.id.etPostFix);
                ImageView btnCancel = (ImageView) dialog.findViewById(R.id.btnCancel);
                ImageView btnOk = (ImageView) dialog.findViewById(R.id.btnOk);
                ImageView closeDialogButton = (ImageView) dialog.findViewById(R.id.closeDialog);

                HelperResizer.getInstance(dialog.getContext());
                HelperResizer.setSize((LinearLayout) dialog.findViewById(R.id.mainlayoutdialog), 985, 733, true);
                HelperResizer.setSize((ImageView)dialog.findViewById(R.id.title_of_head), 746, 129, true);
                HelperResizer.setSize((LinearLayout)dialog.findViewById(R.id.textboxbackground), 746, 159, true);
                HelperResizer.setSize(btnCancel, 392, 128, true);
                HelperResizer.setSize(btnOk, 392, 128, true);
                HelperResizer.setSize(closeDialogButton, 30, 30, true);
                HelperResizer.setSize(et, 740, 150, true);
                // Like every other close target, this only dismisses.
                LinearLayout dialogClose = (LinearLayout) dialog.findViewById(R.id.LinearcloseDialog);
                dialogClose.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialog.dismiss();
                    }
                });
                btnCancel.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });
                btnOk.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        // Same rule as the prefix: text is read on OK, an entry rejected by
                        // isNotEmpty is dropped, and the dialog closes in both cases.
                        PostFix = et.getText().toString();
                        if (StringUtils.isNotEmpty(PostFix)) {
                            // Saved under "postfix", the key onCreateView reads to fill
                            // postFixText on the next creation.
                            SP_RATE.put_int_value_in_sp(getActivity(), "postfix", PostFix);
                            Log.e("postfixdata", "post msg : " + PostFix);
                            postFixText.setText(PostFix);
                        }
                        dialog.dismiss();

                    }
                });

                // The corner icon closes without saving, the same as Cancel and the
                // LinearcloseDialog row.
                closeDialogButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialog.dismiss();
                    }
                });
                // Each tap shows a fresh dialog, so text typed earlier and then cancelled does not
                // reappear.
                dialog.show();
            }

        });

        // resize runs only after every lookup above has filled the fields it sizes; the inflated
        // view is then returned for the container to attach.
        resize();
        return view;
    }

    /**
     * Sizes the nine img views to 85 by 85, the five toggle icons to 65 by 65 and the eight braker
     * views to 821 by 1, calling getInstance with the activity first.
     */
    private void resize() {

        HelperResizer.getInstance(getActivity());
        HelperResizer.setSize(img1, 85, 85, true);
        HelperResizer.setSize(img2, 85, 85, true);
        HelperResizer.setSize(img3, 85, 85, true);
        HelperResizer.setSize(img4, 85, 85, true);
        HelperResizer.setSize(img5, 85, 85, true);
        HelperResizer.setSize(img6, 85, 85, true);
        HelperResizer.setSize(img7, 85, 85, true);
        HelperResizer.setSize(img8, 85, 85, true);
        HelperResizer.setSize(img9, 85, 85, true);

        // The five toggle icons get one shared size, so swapping done_button and unpress_done
        // never changes their bounds.
        HelperResizer.setSize(speakCallerName, 65, 65, true);
        HelperResizer.setSize(flashlightCheck, 65, 65, true);
        HelperResizer.setSize(lowerRingtoneVol, 65, 65, true);
        HelperResizer.setSize(speakwhilecallwaiting, 65, 65, true);
        HelperResizer.setSize(speakinsilent, 65, 65, true);

        // The braker views are sized as long, one-unit-high strips and have no other use in this
        // fragment.
        HelperResizer.setSize(braker1, 821, 1, true);
        HelperResizer.setSize(braker2, 821, 1, true);
        HelperResizer.setSize(braker3, 821, 1, true);
        HelperResizer.setSize(braker4, 821, 1, true);
        HelperResizer.setSize(braker5, 821, 1, true);
        HelperResizer.setSize(braker6, 821, 1, true);
        HelperResizer.setSize(braker7, 821, 1, true);
        HelperResizer.setSize(braker8, 821, 1, true);
    }
}
