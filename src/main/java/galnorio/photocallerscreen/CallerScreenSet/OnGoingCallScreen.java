/*
 * Shows a phone call full screen, either as a ringing screen with answer and decline buttons or as
 * the in-call screen with hold, mute, speaker, keypad, merge and swap controls. The call being
 * shown comes from the shared static state in InCallServiceImpl (call, callArrayList,
 * conferenceChild), and several static views and methods here let other classes refresh the caller
 * name, photo, call list and timer. onCreate binds the views first, then picks the layout from the
 * call state, picks a background image or video from SharedPreferences, and for a ringing call
 * blinks the camera torch and speaks the caller's name through TextToSpeech. onPause either leaves
 * the screen, hands the call over to the FloatingViewService bubble and finishes, or does nothing,
 * and onResume stops that bubble again. Two broadcast receivers and the hangup path end the
 * activity.
 */
package galnorio.photocallerscreen.CallerScreenSet;

import android.annotation.TargetApi;
import android.app.ActivityManager;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraManager;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.PowerManager;
import android.os.SystemClock;
import android.provider.Settings;
import android.speech.tts.TextToSpeech;
import android.telecom.Call;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import galnorio.photocallerscreen.CallerAdapter.CallsAdapter;
import galnorio.photocallerscreen.CallerAdapter.ConferenceChildAdapter;
import galnorio.photocallerscreen.CallerHelper.DbHelper;
import galnorio.photocallerscreen.CallerHelper.HelperResizer;
import galnorio.photocallerscreen.CallerKeypad.PhoneCallManager;
import galnorio.photocallerscreen.CallerKeypad.PhoneDialer;
import galnorio.photocallerscreen.CallerUtils.MyCallManager;
import galnorio.photocallerscreen.CallerUtils.MyUtils;
import galnorio.photocallerscreen.CallerUtils.Utils;
import galnorio.photocallerscreen.Callerservice.FloatingViewService;
import galnorio.photocallerscreen.Callerservice.InCallServiceImpl;
import galnorio.photocallerscreen.R;
import galnorio.photocallerscreen.SP_RATE;
import galnorio.photocallerscreen.StringUtils;

import com.makeramen.roundedimageview.RoundedImageView;

import java.util.Locale;

/**
 * One onClick switch handles every id registered in onCreate, while answer, decline, flash,
 * vibrate, hangup, swap, speakerDex and dialerDex each get their own anonymous listener.
 */
public class OnGoingCallScreen extends AppCompatActivity implements View.OnClickListener {
    private static final String TAG = "PhoneCallActivity";
    /**
     * Created in initData on every onCreate, used by onKeyUp to disconnect and released in
     * onDestroy.
     */
    private static PhoneCallManager phoneCallManager;
    /**
     * Set only by manageMultipleCall, and only when callArrayList holds more than one call, so it
     * stays null or stale for a single call.
     */
    public static CallsAdapter callsAdapter;
    private static final int ANSWER_CALL_TIME_OUT = 5 * 1000;
    private static final int MSG_ANSWER_CALL = 1;
    CameraManager camManager;
    LinearLayout speaker, callDecline, callRecive, silent;
    ImageView imageViewCallScreen, imagecalldecline, imagecallreceive, tvone, tvtwo, tvthree, tvfour, tvfive, tvsix, tvseven, tveight, tvnine, tvstar, tvzero, tvhash, imageViewPreview;
    /**
     * Static so that the static ChangeName, ChangeName2 and manageSingleCall can reach them, which
     * means they point at the views of the most recently created instance.
     */
    static TextView Incomingname, userNumber, username;
    TextView phoneNumber1;
    ImageView flash, vibrate, hangup, swapCall, imageDialerAddCall, imageDialerHoldButton, imageDialerKeypad, imageDialerMute, imageDialerSmsButton, imageDialerSpeaker, imageDialerWhatsapp, speakerDex, dialerDex;
    static ImageView mergeCall;
    public static ImageView popup_btn;
    static RoundedImageView callerPicture2;
    TextView editTextDialer;
    private InCallServiceImpl.CallType callType;
    /**
     * isScreenOn has no initializer and is null until onCreate sets it. isFlashOn is written by
     * the blink thread and read on the main thread.
     */
    Boolean isScreenOn, isFlashOn = false, isIncoming = false, isSilent = false;
    DbHelper dbHelper;
    /**
     * preFix and postFix start with built-in defaults that takeMyName replaces from preferences.
     * initialtimedelay holds milliseconds as text and is parsed with Long.parseLong in
     * speakWhenReady.
     */
    String speakInSilent, postFix = " Please receive My Call", MiddleFix, ForContact, Speak, dialpadText, phoneNumber, phoneNumberGlob, ChoosedBg, preFix = "Hey ", turnflash, ChoosedBgCount, LowerVol, ForContactNum, initialtimedelay, cameraId = null;
    RelativeLayout MainIncoming, MainDialerLinear;
    VideoView videoView;
    LinearLayout flashButton, squarefordialpad;
    static LinearLayout dailing_LinearLayout, calls_rv_LinearLayout;
    /**
     * The static runnable writes to timer once per second, so it must be bound (allocateMemory)
     * before that runnable is posted.
     */
    public static TextView timer, dialing_state;
    /**
     * Set to 1 for 3000 ms after the hangup button is pressed, and -1 otherwise. While it is 1,
     * onPause skips all its finish and bubble logic.
     */
    public static int floatingflag = -1;
    /**
     * Created in allocateMemory on the main thread, so the runnable posted to it updates timer on
     * the UI thread.
     */
    public static Handler handlerforcalltimer;
    private PowerManager.WakeLock wl;
    PowerManager mgr;
    private SensorManager mSensorManager;
    private Sensor mProximity;
    /**
     * Proximity wake lock that turns the screen off while something is near the sensor. It is
     * created lazily, acquired in startProximitySensor and released in removeProximitySensor.
     */
    PowerManager.WakeLock mProximityWakeLock;
    static RecyclerView callsRv;
    private PowerManager mPowerManager;

    SharedPreferences sharedPreferenceForImage, sharedPreferencesChooseBg, callPreferences;
    /**
     * Never null after onCreate: it starts as an idle thread and turnFlashBlink replaces it, so
     * interrupt() can be called on it at any time.
     */
    Thread flashBlinkThread;
    TextToSpeech textToSpeech;
    SQLiteDatabase sqLiteDatabase;
    StopActivityBroadcast stopActivityBroadcast;

    @SuppressWarnings("WrongConstant")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // requestWindowFeature has to run before setContentView, or the framework throws an
        // AndroidRuntimeException.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.on_going_call_screen);
        overridePendingTransition(0, 0);
        try {
            // setShowWhenLocked and setTurnScreenOn exist only from API 27. The window flags added
            // below cover the same behaviour on older releases and are added on every release.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O_MR1) {
                setShowWhenLocked(true);
                setTurnScreenOn(true);
            }

            getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        } catch (Exception e) {
            e.printStackTrace();
        }

        /**
         * For Closing activity when another activity calls it
         */
        stopActivityBroadcast = new StopActivityBroadcast();
        // StopActivityBroadcast calls finishAndRemoveTask on any broadcast that matches this
        // filter. It is unregistered in onDestroy.
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("");
        registerReceiver(stopActivityBroadcast, intentFilter);


        // idle thread, replaced by the flash blink thread for incoming calls
        flashBlinkThread = new Thread() {
            public void run() {
            }
        };
        // Started at once so that the flashBlinkThread.interrupt() calls in the click listeners
        // and in onPause always have a thread to act on.
        flashBlinkThread.start();
        // Acquired here and again in onResume. startProximitySensor skips acquiring when the lock
        // is already held, so the lock is never counted twice.
        startProximitySensor();

        IntentFilter callEndFilter = new IntentFilter();
        callEndFilter.addAction(CALL_END_ACTION);
        // Any broadcast of CALL_END_ACTION finishes this screen. The matching unregisterReceiver
        // is in onDestroy.
        registerReceiver(callEndReceiver, callEndFilter);

        /**
         * All views allocation
         **/
        allocateMemory();
        /**
         * manageScreen method is used to check if there's a incoming call or a outgoing
         * call,
         * start the code accordingly
         **/
        manageScreen();
        // Must run after allocateMemory because it touches the bound views. With two or more calls
        // in callArrayList it hides the single-call layout and lists the calls instead.
        manageMultipleCall();
        /**
         * isScreenOn is used to check if the screen is already on or not
         **/
        isScreenOn = false;
        /**
         * power Manager is used to get the power of our app, and to the liberty to the
         * app to perform any works...
         **/
        mgr = (PowerManager) getSystemService(Context.POWER_SERVICE);

        mSensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
        // getDefaultSensor returns null on devices without a proximity sensor, which is handled
        // below by finishing the activity.
        mProximity = mSensorManager.getDefaultSensor(Sensor.TYPE_PROXIMITY);

        // Only checked for being non-empty when choosing the background.
        final String forImage = SP_RATE.get_int_value_from_sp(this, "forImage", "");
        initialtimedelay = SP_RATE.get_int_value_from_sp(this, "initialtimedelay", "1000");
        // A first engine with US English. takeMyName does not speak on it: speakWhenReady shuts it
        // down and builds a fresh one.
        textToSpeech = new TextToSpeech(getApplicationContext(), new TextToSpeech.OnInitListener() {
            @Override
            public void onInit(int status) {
                if (status != TextToSpeech.ERROR) {
                    textToSpeech.setLanguage(Locale.US);
                }
            }
        });
        // A conference call shows the label "Conference" instead of a number, and the same label
        // is later spoken or shown in place of a number.
        if (!MyCallManager.isConferenceManagerCall(InCallServiceImpl.call)) {
            phoneNumberGlob = numberOf(InCallServiceImpl.call);
        } else {
            phoneNumberGlob = "Conference";
        }
        // Order matters: setUI fills name, number and photo, initData reads callType from the
        // intent, and initView then uses phoneNumberGlob and callType.
        setUI();
        initData();
        initView();
        String speakCallerName = SP_RATE.get_int_value_from_sp(OnGoingCallScreen.this, "speakcallername", "on");
        // a call that rings while another call is there is spoken only with "speakwhilecallwaiting" on
        String speakWhileCallWaiting = SP_RATE.get_int_value_from_sp(OnGoingCallScreen.this, "speakwhilecallwaiting", "off");
        // isIncoming is true only when manageScreen found the call ringing. For example, with two
        // calls in callArrayList and "speakwhilecallwaiting" left at "off", the name is not
        // spoken.
        if (isIncoming) {
            if (speakCallerName.equals("on") && (InCallServiceImpl.callArrayList.size() < 2 || speakWhileCallWaiting.equals("on"))) {
                takeMyName();
            }
        }
        mPowerManager = (PowerManager) getSystemService(Context.POWER_SERVICE);
        // Overwrites the number set by setUI with phoneNumberGlob, which is the same number, or
        // "Conference" for a conference.
        userNumber.setText(phoneNumberGlob);
        LowerVol = SP_RATE.get_int_value_from_sp(OnGoingCallScreen.this, "lowerring", "off");
        // lowerRing sets the ring stream to a fixed index. It only runs when the "lowerring"
        // preference is "on".
        if (LowerVol.equals("on")) {
            lowerRing(true);
        }
        speakInSilent = SP_RATE.get_int_value_from_sp(OnGoingCallScreen.this, "speakinsilent", "off");
        if (speakInSilent.equals("on")) {
            speakFromSilent(true);
        }
        String uri = "android.resource:/" + "/" + getPackageName() + "/" + R.raw.experiment;
        videoView.setVideoURI(Uri.parse(uri));
/*
   type of the chosen background: "1" image, "2" video
    */
        sharedPreferencesChooseBg = getSharedPreferences("ChooseBGCount", Context.MODE_PRIVATE);
        // Null when nothing was chosen. The StringUtils.isNotEmpty check below guards the first
        // use.
        ChoosedBgCount = sharedPreferencesChooseBg.getString("count", null);

/*   path of the chosen background
*/
        sharedPreferencesChooseBg = getSharedPreferences("ChooseBG", Context.MODE_PRIVATE);
        ChoosedBg = sharedPreferencesChooseBg.getString("choosebghere", null);

        dbHelper = new DbHelper(this);
        MyCallManager.setCurrentCallState();
        findViewById(R.id.holdCall).setOnClickListener(this);
        findViewById(R.id.muteCall).setOnClickListener(this);
        findViewById(R.id.speaker).setOnClickListener(this);
        findViewById(R.id.addCall).setOnClickListener(this);
        findViewById(R.id.whatsapp).setOnClickListener(this);
        findViewById(R.id.smsCall).setOnClickListener(this);
        findViewById(R.id.dialerKeypad).setOnClickListener(this);
        findViewById(R.id.mergeCall).setOnClickListener(this);
        findViewById(R.id.tvone).setOnClickListener(this);
        findViewById(R.id.tvtwo).setOnClickListener(this);
        findViewById(R.id.tvthree).setOnClickListener(this);
        findViewById(R.id.tvfour).setOnClickListener(this);
        findViewById(R.id.tvfive).setOnClickListener(this);
        findViewById(R.id.tvsix).setOnClickListener(this);
        findViewById(R.id.tvseven).setOnClickListener(this);
        findViewById(R.id.tveight).setOnClickListener(this);
        findViewById(R.id.tvnine).setOnClickListener(this);
        findViewById(R.id.tvzero).setOnClickListener(this);
        findViewById(R.id.tvstar).setOnClickListener(this);
        findViewById(R.id.tvhash).setOnClickListener(this);
        findViewById(R.id.popup_btn).setOnClickListener(this);

        // The background is decided in layers, and each later block overrides the earlier ones:
        // the global choice here, then the forImage or count branch, then the per-number value in
        // forContact, then the per-number value in themeForNumber.
        if (StringUtils.isNotEmpty(ChoosedBgCount)) {
            if (ChoosedBgCount.equals("1")) {
                videoView.setVisibility(View.INVISIBLE);
                imageViewPreview.setVisibility(View.VISIBLE);
                imageViewPreview.setImageURI(Uri.parse(ChoosedBg));
            } else if (ChoosedBgCount.equals("2")) {
                videoView.setVisibility(View.VISIBLE);
                imageViewPreview.setVisibility(View.INVISIBLE);
                videoView.setVideoPath(ChoosedBg);
                Log.e("error", ChoosedBg);
            }
        }

        // Built over InCallServiceImpl.conferenceChild and shown in the dialog opened by
        // popup_btn.
        conferenceChildAdapter = new ConferenceChildAdapter(InCallServiceImpl.conferenceChild, OnGoingCallScreen.this);

        /*
         * number of the current call, cropped to its last ten digits below
         * */
        Log.e("phonenumber", "incoming Phone is " + phoneNumberGlob);
        // Removes every non-digit. For example, "+1 (202) 555-0147" becomes "12025550147", which
        // is 11 digits, and the next branch crops it to "2025550147".
        String phonenumber = phoneNumberGlob.replaceAll("\\D", "");

        Log.e("phonenumber", "incoming Phone is " + phoneNumberGlob);
        Log.e("phonenumber", "the cropped number is " + phonenumber);

        // cropping phone number to its last ten digits, as ContactListAdapter keys them
        if (phonenumber.length() == 10) {
            Log.e("phn number", phonenumber);
        } else if (phonenumber.length() > 10) {
            int startIndex = phonenumber.length() - 10;
            String lastTenDigits = phonenumber.substring(startIndex);
            Log.e("phn number", lastTenDigits);
            phonenumber = lastTenDigits;
        } else {
            Log.e("phn number", "number not valid");
        }

        // per-contact theme lookup by the cropped number
        ForContactNum = SP_RATE.get_int_value_from_sp(this, "forwhat", "2");
        String packagesName = getPackageName();
        // Same key as themeForNumber below, read with a different default: when the number has a
        // stored entry, both blocks act on the same value, and when it has none, forContact is ""
        // and themeForNumber is "0".
        final String forContact = SP_RATE.get_int_value_from_sp(this, phonenumber, "");
        if (StringUtils.isNotEmpty(forImage)) {
            if (ChoosedBgCount.equals("1")) {
                videoView.setVisibility(View.GONE);
                imageViewPreview.setVisibility(View.VISIBLE);
                imageViewPreview.setImageURI(Uri.parse(ChoosedBg));
            }
        } else if (StringUtils.isNotEmpty(ChoosedBgCount)) {
            /*
        getting videoPath....................
         */
            if (ChoosedBgCount.equals("2")) {
                videoView.setVisibility(View.VISIBLE);
                imageViewPreview.setVisibility(View.INVISIBLE);
                videoView.setVideoPath(ChoosedBg);
                Log.e("error", ChoosedBg);
            }
        }
        if (StringUtils.isNotEmpty(forContact)) {
            if (ForContactNum.equals("1")) {
                videoView.setVideoPath(forContact);
            } else {
                imageViewPreview.setImageURI(Uri.parse(forContact));
            }
        }
        String themeForNumber = SP_RATE.get_int_value_from_sp(this, phonenumber, "0");
        Log.e("err", themeForNumber);
        if (!themeForNumber.equals("0")) {
            if (ForContactNum.equals("1")) {
                videoView.setVisibility(View.VISIBLE);
                imageViewPreview.setVisibility(View.INVISIBLE);
                videoView.setVideoPath(themeForNumber);
                Log.e("error", themeForNumber);
                Log.e("usersidetheme", "getting video path from user" + themeForNumber);
            } else if (ForContactNum.equals("0")) {
                videoView.setVisibility(View.INVISIBLE);
                imageViewPreview.setVisibility(View.VISIBLE);
                imageViewPreview.setImageURI(Uri.parse(themeForNumber));
                Log.e("usersidetheme", "getting image path from user" + themeForNumber);
            }
        }
        // Loops the background video by restarting playback from the prepared MediaPlayer once the
        // video source is ready.
        videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                mp.setLooping(true);
                mp.start();
            }
        });
        videoView.start();
        // Answering switches to the in-call layout, stops any announcement, turns the first
        // camera's torch off and interrupts the blink thread so it stops toggling the torch.
        callRecive.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MyCallManager.answer();
                isIncoming = false;
                MainIncoming.setVisibility(View.GONE);
                MainDialerLinear.setVisibility(View.VISIBLE);
                textToSpeech.shutdown();
                // camManager and cameraId are also set here, because the flash may never have been
                // touched for this call.
                camManager = (CameraManager) getSystemService(Context.CAMERA_SERVICE);
                try {
                    cameraId = camManager.getCameraIdList()[0];
                    camManager.setTorchMode(cameraId, false);
                    flashBlinkThread.interrupt();
                } catch (CameraAccessException e) {
                    e.printStackTrace();
                }
            }
        });
        // The torch call is guarded by isFlashOn because camManager and cameraId are only set once
        // turnOnFlash or turnOffFlash has run.
        callDecline.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                textToSpeech.shutdown();
                if (isFlashOn) {
                    try {
                        camManager.setTorchMode(cameraId, false);
                        flashBlinkThread.interrupt();
                    } catch (CameraAccessException e) {
                        e.printStackTrace();
                    }
                }
                // Interrupted whether or not the torch is lit at this moment, so blinking stops in
                // the off phase too.
                flashBlinkThread.interrupt();
                MyCallManager.hangup();
                finish();
            }
        });
        // Only stops the blinking and turns the torch off. When the torch is already off, a press
        // does nothing.
        flash.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (isFlashOn) {
                    flashBlinkThread.interrupt();
                    try {
                        camManager.setTorchMode(cameraId, false);
                    } catch (CameraAccessException e) {
                        e.printStackTrace();
                    }
                    isFlashOn = false;
                }
            }
        });
        // Toggles muting of the notification, alarm, music, ring and system streams through
        // adjustAudio, with isSilent recording the current state.
        vibrate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!isSilent) {
                    adjustAudio(true);
                    isSilent = true;
                } else if (isSilent) {
                    adjustAudio(false);
                    isSilent = false;
                }
            }
        });
        hangup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // While the flag is 1, any onPause caused by the call ending skips the bubble and
                // finish logic. Three seconds later it returns to -1.
                floatingflag = 1;
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        floatingflag = -1;
                    }
                }, 3000);

                MyCallManager.hangup();
            }
        });
        // finish() does not return from onCreate, so the listeners below are still set before the
        // activity is torn down.
        if (mProximity == null) {
            Toast.makeText(this, "No proximity sensor found in device.", Toast.LENGTH_SHORT).show();
            finish();
        } else {
            this.mSensorManager.registerListener(proximitySensorEventListener, mProximity, SensorManager.SENSOR_DELAY_NORMAL);
        }

        // Brings back whichever of the first two calls is on hold and makes it
        // InCallServiceImpl.call. The second check reads index 1, so when the first call is not
        // holding, the list must hold at least two calls. ChangeName refreshes the caller details
        // 2000 ms later.
        swapCall.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (InCallServiceImpl.callArrayList.get(0).getState() == Call.STATE_HOLDING) {
                    InCallServiceImpl.callArrayList.get(0).unhold();
                    InCallServiceImpl.call = InCallServiceImpl.callArrayList.get(0);
                    Log.d("HangupCheck", "hangup: " + String.valueOf(InCallServiceImpl.callArrayList.get(0)));
                    ChangeName(OnGoingCallScreen.this);
                } else if (InCallServiceImpl.callArrayList.get(1).getState() == Call.STATE_HOLDING) {
                    InCallServiceImpl.callArrayList.get(1).unhold();
                    InCallServiceImpl.call = InCallServiceImpl.callArrayList.get(1);
                    Log.d("HangupCheck", "hangup: " + String.valueOf(InCallServiceImpl.callArrayList.get(1)));
                    ChangeName(OnGoingCallScreen.this);
                }
            }
        });

        // MyCallManager.speaker returns the new speaker state, which picks the toast text.
        speakerDex.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AudioManager audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
                Boolean speakerOn = MyCallManager.speaker(audioManager);
                if (speakerOn) {
                    Toast.makeText(OnGoingCallScreen.this, "Speaker On", Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(OnGoingCallScreen.this, "Speaker Off", Toast.LENGTH_SHORT).show();
                }
            }
        });

        // Closes the open dialpad the same way the close branch of the dialerKeypad case does, and
        // also hides speakerDex and dialpadDex. When the dialpad is closed, a press does nothing.
        dialerDex.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isDialpadOpen) {
                    findViewById(R.id.dialpad).setVisibility(View.GONE);
                    findViewById(R.id.extra_lin1).setVisibility(View.VISIBLE);
                    findViewById(R.id.relativeMayMain).setVisibility(View.VISIBLE);
                    findViewById(R.id.call_fun_lyt1).setVisibility(View.VISIBLE);
                    findViewById(R.id.callLinear2).setVisibility(View.VISIBLE);

                    findViewById(R.id.speakerDex).setVisibility(View.GONE);
                    findViewById(R.id.callLinear2).setVisibility(View.VISIBLE);
                    findViewById(R.id.dialpadDex).setVisibility(View.GONE);

                    findViewById(R.id.imageDialerKeypad).setVisibility(View.VISIBLE);
                    isDialpadOpen = false;
                }
            }
        });

        resize();

    }

    /**
     * Applies the fixed width and height pairs to the call buttons and the caller picture through
     * HelperResizer, including the views hidden at this point.
     */
    private void resize() {
        HelperResizer helperResizer = HelperResizer.getInstance(this);
        helperResizer.setSize(flash, 90, 90, true);
        helperResizer.setSize(vibrate, 90, 90, true);
        helperResizer.setSize(callerPicture2, 280, 280, true);
        helperResizer.setSize(imagecallreceive, 180, 181, true);
        helperResizer.setSize(imagecalldecline, 180, 181, true);
        helperResizer.setSize(imageDialerWhatsapp, 266, 205, true);
        helperResizer.setSize(mergeCall, 123, 100, true);
        helperResizer.setSize(swapCall, 123, 100, true);

    }

    /**
     * Fills the name and number views and the caller photo. The photo is looked up with the full
     * number first, then with a fallback form of it.
     */
    public void setUI() {
        String callerNumber = "";
        String name = "";
        String number = "";
        if (MyCallManager.isConferenceManagerCall(InCallServiceImpl.call)) {
            name = "Conference";
            number = "";
        } else {
            number = numberOf(InCallServiceImpl.call);
            name = Utils.getContactName(this, number);
        }
        username.setText(name);
        userNumber.setText(number);
        Incomingname.setText(name);
        // Only logs here. Unlike onCreate, it does not crop the number.
        if (number.length() == 10) {
            Log.e("phn number", number);
        } else if (number.length() > 10) {
            int startIndex = number.length() - 10;
            String lastTenDigits = number.substring(startIndex);
            Log.e("phn number", lastTenDigits);
        } else {
            Log.e("phn number", "number not valid");
        }

        // image
        Bitmap bitmap = null;
        boolean phone10digit = false;
        boolean phoneOver10digit = false;
        if (!MyCallManager.isConferenceManagerCall(InCallServiceImpl.call)) {
            callerNumber = numberOf(InCallServiceImpl.call);
            bitmap = Utils.retrieveContactPhoto(this, callerNumber);
            Log.e("userimage", "bitmap is found here, 0 ");
            String currentNumber = numberOf(InCallServiceImpl.call);

            if (StringUtils.isNotEmpty(currentNumber)) {
                if (currentNumber.length() > 10) {
                    Log.e("phoneuserimage", "phone number is " + currentNumber);
                    phoneOver10digit = true;
                } else if (currentNumber.length() == 10) {
                    Log.e("phoneuserimage", "phone number is" + currentNumber);
                    phone10digit = true;
                }
            }
            // From here on, number holds the raw number of the call, which the fallbacks below
            // reshape.
            number = currentNumber;
        }

        // Fallback when the full number has no photo. For example, "2025550147" (10 digits) is
        // retried as "+912025550147", and "+12025550147" (12 characters) is retried as its last
        // ten, "2025550147". Shorter numbers get no second try.
        if (bitmap == null) {
            //Access Contact photo on for indian users
            if (phone10digit) {
                bitmap = Utils.retrieveContactPhoto(this, "+91" + number);
            }

            //numbers with a country code: try the last ten digits
            else if (phoneOver10digit) {
                int startIndex = number.length() - 10;
                String lastTenDigits = number.substring(startIndex);
                bitmap = Utils.retrieveContactPhoto(this, lastTenDigits);
            }
        }

        if (bitmap != null) {
            Log.e("userimage", "bitmap found and set to the contact incoming, 0 " + number);
            callerPicture2.setImageBitmap(bitmap);
        } else {
            callerPicture2.setImageResource(R.drawable.sc_eleven_user_icon);
            Log.e("userimage", "bitmap not found and setting default image, 0 ");
        }

    }

    /**
     * Called once from onCreate. With two or more calls it replaces the single-call dialing panel
     * with the list of calls and shows the merge button.
     */
    private void manageMultipleCall() {
        Log.d("MyChecking", "manageMultipleCall: " + InCallServiceImpl.callArrayList.size());
        if (InCallServiceImpl.callArrayList.size() > 1) {
            dailing_LinearLayout.setVisibility(View.INVISIBLE);
            mergeCall.setVisibility(View.VISIBLE);
            calls_rv_LinearLayout.setVisibility(View.VISIBLE);
            callsRv.setLayoutManager(new LinearLayoutManager(OnGoingCallScreen.this));
            callsAdapter = new CallsAdapter(InCallServiceImpl.callArrayList);
            callsRv.setAdapter(callsAdapter);
        }
    }

    /**
     * Reverses manageMultipleCall once fewer than two calls remain. It is called from ChangeName
     * after the call list changes.
     */
    public static void manageSingleCall() {
        if (InCallServiceImpl.callArrayList.size() < 2) {
            mergeCall.setVisibility(View.GONE);
            calls_rv_LinearLayout.setVisibility(View.GONE);
            dailing_LinearLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Binds every view used by the activity and must run before any method that touches them. It
     * shows the ringing layout first, which manageScreen and initView may then switch.
     */
    private void allocateMemory() {
        dialing_state = findViewById(R.id.dialing_state);
        hangup = findViewById(R.id.hangup);
        speaker = findViewById(R.id.speaker);
        imageViewPreview = findViewById(R.id.imageViewPreview);
        callRecive = findViewById(R.id.callRecive);
        callDecline = findViewById(R.id.callDecline);
        imageViewCallScreen = findViewById(R.id.imageViewCallScreen);
        Incomingname = findViewById(R.id.name);
        username = findViewById(R.id.username);
        callerPicture2 = findViewById(R.id.callerPicture2);
        flash = findViewById(R.id.flash);
        phoneNumber1 = findViewById(R.id.phoneNumber1);
        videoView = (VideoView) findViewById(R.id.videoView);
        userNumber = findViewById(R.id.number);
        MainIncoming = findViewById(R.id.MainIncoming);
        MainDialerLinear = findViewById(R.id.MainDialerLinear);
        popup_btn = findViewById(R.id.popup_btn);
        MainIncoming.setVisibility(View.VISIBLE);
        MainDialerLinear.setVisibility(View.GONE);
        editTextDialer = findViewById(R.id.editTextDialer);
        vibrate = findViewById(R.id.vibrate);
        callsRv = findViewById(R.id.calls_rv);
        timer = findViewById(R.id.timer);
        mergeCall = findViewById(R.id.mergeCall);
        handlerforcalltimer = new Handler();
        imagecalldecline = findViewById(R.id.imagecalldecline);
        imagecallreceive = findViewById(R.id.imagecallreceive);
        imageDialerAddCall = findViewById(R.id.imageDialerAddCall);
        imageDialerHoldButton = findViewById(R.id.imageDialerHoldButton);
        imageDialerKeypad = findViewById(R.id.imageDialerKeypad);
        imageDialerMute = findViewById(R.id.imageDialerMute);
        imageDialerSmsButton = findViewById(R.id.imageDialerSmsButton);
        imageDialerSpeaker = findViewById(R.id.imageDialerSpeaker);
        imageDialerWhatsapp = findViewById(R.id.imageDialerWhatsapp);
        dailing_LinearLayout = findViewById(R.id.dailing_LinearLayout);
        calls_rv_LinearLayout = findViewById(R.id.calls_rv_LinearLayout);
        swapCall = findViewById(R.id.swapCall);
        squarefordialpad = findViewById(R.id.squarefordialpad);
        tvone = findViewById(R.id.tvone);
        tvtwo = findViewById(R.id.tvtwo);
        tvthree = findViewById(R.id.tvthree);
        tvfour = findViewById(R.id.tvfour);
        tvfive = findViewById(R.id.tvfive);
        tvsix = findViewById(R.id.tvsix);
        tvseven = findViewById(R.id.tvseven);
        tveight = findViewById(R.id.tveight);
        tvnine = findViewById(R.id.tvnine);
        tvstar = findViewById(R.id.tvstar);
        tvzero = findViewById(R.id.tvzero);
        tvhash = findViewById(R.id.tvhash);
        speakerDex = findViewById(R.id.speakerDex);
        dialerDex = findViewById(R.id.dialpadDex);
    }

    /**
     * Returns with the ringing layout from allocateMemory still showing when there is no call. A
     * ringing call keeps that layout, starts torch blinking if "turnflash" is "on" and sets
     * isIncoming, and any other state shows the in-call layout.
     */
    private void manageScreen() {
        /**
         * check of the application flow if it calls by incall open auto receive or
         * decline page
         **/
        if (InCallServiceImpl.call == null) {
            return;
        }
        if (InCallServiceImpl.call.getState() != Call.STATE_RINGING) {
            MainDialerLinear.setVisibility(View.VISIBLE);
            MainIncoming.setVisibility(View.GONE);

        } else {
            MainDialerLinear.setVisibility(View.GONE);
            MainIncoming.setVisibility(View.VISIBLE);
/*
    fetching flashlight turning value from sharedpreference for flashLight
     */
            turnflash = SP_RATE.get_int_value_from_sp(this, "turnflash", "on");
            if (turnflash.equals("on")) {
                turnFlashBlink();
            }
            isIncoming = true;
        }
    }

    /**
     * True while the last proximity reading was "near". onPause reads it to avoid opening the
     * floating bubble while the phone is held to the ear.
     */
    Boolean proximiFlag = false;

    /**
     * Creates the wake lock only once and acquires it only if it is not held, so onCreate and
     * onResume can both call this. Any exception is only logged.
     */
    public void startProximitySensor() {

        try {
            PowerManager powerManager = (PowerManager) getSystemService(Context.POWER_SERVICE);
            if (mProximityWakeLock == null) {
                if (powerManager != null) {
                    mProximityWakeLock = powerManager.newWakeLock(PowerManager.PROXIMITY_SCREEN_OFF_WAKE_LOCK, "color:Salut_ddd");
                }
            }
            if (!mProximityWakeLock.isHeld()) {
                mProximityWakeLock.acquire();
            }
        } catch (Exception e) {
            Log.e("", e.getMessage());
        }
    }

    /**
     * The lock is set to null after release, so the next startProximitySensor builds a new one.
     * Exceptions are ignored.
     */
    public void removeProximitySensor() {
        try {


            if (mProximityWakeLock != null) {
                if (mProximityWakeLock.isHeld())
                    mProximityWakeLock.release();
                mProximityWakeLock = null;
            }
        } catch (Exception e) {
        }
    }

    /**
     * A reading of exactly 0.0 counts as near and any other value as far. The flag only matters in
     * onPause.
     */
    SensorEventListener proximitySensorEventListener = new SensorEventListener() {
        @Override
        public void onSensorChanged(SensorEvent event) {


            if (event.sensor.getType() == Sensor.TYPE_PROXIMITY) {
                if (event.values[0] == 0.0f) {
                    Log.e("sensor", "near");
                    proximiFlag = true;
                } else {
                    Log.e("sensor", "far");
                    proximiFlag = false;
                }
            }

        }


        @Override
        public void onAccuracyChanged(Sensor sensor, int accuracy) {

        }
    };

    /**
     * Acts only when the media stream is fully muted: any non-zero media volume is left unchanged.
     */
    private void speakFromSilent(boolean enabled) {
        /**
         * to adjust the audio
         **/
        AudioManager audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        if (audioManager.getStreamVolume(AudioManager.STREAM_MUSIC) <= 0) {
            audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, 15, 0); // sets an arbitrary media volume
        }
    }

    /**
     * Does nothing unless "announcer" is "on". With a saved contact name it speaks that name.
     * Otherwise it speaks the number in digit pairs.
     */
    private void takeMyName() {
        if (SP_RATE.get_int_value_from_sp(this, "announcer", "on").equals("on")) {
            String contactName = Utils.getContactName(this, phoneNumberGlob);
            preFix = SP_RATE.get_int_value_from_sp(this, "prefix", "Hey There ");
            postFix = SP_RATE.get_int_value_from_sp(this, "postfix", " is Calling you");
            Log.e("postfixdata", "post msg from ongoing: " + postFix);
            Log.e("prefixData", "Prefix msg from ongoing: " + preFix);
            // Parsed from preferences with a default of "3". Outside 1 to 5, buildSpeech returns
            // early and leaves Speak as it was.
            int loopTime = Integer.parseInt(SP_RATE.get_int_value_from_sp(this, "looptime", "3"));
            Log.e("errorLoop", String.valueOf(loopTime));
            if (StringUtils.isNotEmpty(contactName)) {
                MiddleFix = contactName;
                buildSpeech(MiddleFix, loopTime);
                // The default "1.0f" parses, because Float.parseFloat accepts a trailing f type
                // suffix.
                String speed = SP_RATE.get_int_value_from_sp(this, "speakspeed", "1.0f");
                String pitch = SP_RATE.get_int_value_from_sp(this, "speakpitch", "1.0f");
                final float speechRate = Float.parseFloat(speed);
                final float speechPitch = Float.parseFloat(pitch);
                Log.e("speed", speed);
                Log.e("pitch", pitch);
                // Set on the current engine, which speakWhenReady then replaces; speakWhenReady
                // applies both values again to its new engine in onInit.
                textToSpeech.setPitch(speechPitch);
                textToSpeech.setSpeechRate(speechRate);
                speakWhenReady(speechPitch, speechRate);
                Log.e("error", "speaking");
            } else {
                try {
                    // drop the first three characters and read the rest two digits at a time
                    String spacedNumber = phoneNumberGlob.substring(3).replaceAll("..", "$0 ");
                    buildSpeech(spacedNumber, loopTime);
                    String speed = SP_RATE.get_int_value_from_sp(this, "speakspeed", "1.0f");
                    String pitch = SP_RATE.get_int_value_from_sp(this, "speakpitch", "1.0f");
                    final float speechRate = Float.parseFloat(speed);
                    final float speechPitch = Float.parseFloat(pitch);
                    Log.e("speed", speed);
                    Log.e("pitch", pitch);
                    textToSpeech.setPitch(speechPitch);
                    textToSpeech.setSpeechRate(speechRate);
                    speakWhenReady(speechPitch, speechRate);
                } catch (Exception e) {
                    e.printStackTrace();
                    Log.e("error", "speaking" + e);
                }
            }
        }
    }

    // repeats the announcement loopTime times (1 to 5), separated by spaces
    private void buildSpeech(String middle, int loopTime) {
        if (loopTime < 1 || loopTime > 5) {
            return;
        }
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < loopTime; i++) {
            if (i > 0) {
                builder.append(" ");
            }
            builder.append(preFix).append(middle).append(postFix);
        }
        Speak = builder.toString();
    }

    private void speakWhenReady(final float pitch, final float speechRate) {
        // The engine made in onCreate is shut down and a fresh one replaces textToSpeech, and the text is
        // spoken once both onInit has run and the initial delay has passed, whichever comes last,
        // because speak() before initialisation does not play. QUEUE_FLUSH drops anything still
        // queued on that engine.
        final boolean[] readyAndDelayed = new boolean[2];
        textToSpeech.shutdown();
        textToSpeech = new TextToSpeech(this, new TextToSpeech.OnInitListener() {
            @Override
            public void onInit(int status) {
                if (status != TextToSpeech.ERROR) {
                    textToSpeech.setLanguage(Locale.US);
                    textToSpeech.setPitch(pitch);
                    textToSpeech.setSpeechRate(speechRate);
                    readyAndDelayed[0] = true;
                    if (readyAndDelayed[1]) {
                        textToSpeech.speak(Speak, TextToSpeech.QUEUE_FLUSH, null);
                    }
                }
            }
        });
        // new Handler() binds to the calling thread's looper, here the main thread, so the
        // runnable runs there after initialtimedelay milliseconds.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                readyAndDelayed[1] = true;
                if (readyAndDelayed[0]) {
                    textToSpeech.speak(Speak, TextToSpeech.QUEUE_FLUSH, null);
                }
            }
        }, Long.parseLong(initialtimedelay));
    }

    /*
        braodcast receiver for finishing the incomign activity

         */
    private static final String CALL_END_ACTION = "com.eliteai.eliteaifm.action.CallEnd";

    /**
     * Registered in onCreate only for CALL_END_ACTION. The action check still compares the action
     * before finishing.
     */
    private BroadcastReceiver callEndReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals(CALL_END_ACTION)) {
                finish();
            }
        }
    };

    /**
     * Shared by the dialerKeypad case and the dialerDex listener, so both see the same open or
     * closed state.
     */
    private boolean isDialpadOpen = false;

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.holdCall:
                // hold_Unhold returns the new hold state, which picks the button's drawable.
                boolean onHold = MyCallManager.hold_Unhold();
                if (onHold) {
                    imageDialerHoldButton.setImageDrawable(getResources().getDrawable(R.drawable.hold_disable_button));
                } else {
                    imageDialerHoldButton.setImageDrawable(getResources().getDrawable(R.drawable.effect_call_screen_hold_button));

                }
                break;
            case R.id.mergeCall:
                MyCallManager.mergeCall(OnGoingCallScreen.this);
                break;
            case R.id.popup_btn:
                showConferenceChildDialog();
                break;
            case R.id.smsCall:
                // Conference calls have no single number to text. The button is disabled for 150
                // ms so a quick second tap does not open another compose screen.
                if (!MyCallManager.isConferenceManagerCall(InCallServiceImpl.call)) {
                    final String phoneNumber = numberOf(InCallServiceImpl.call);
                    Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:" + phoneNumber));
                    startActivity(intent);
                    view.setEnabled(false);
                    view.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            view.setEnabled(true);
                        }
                    }, 150);
                }

                break;

            case R.id.speaker:
                AudioManager audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
                // MyCallManager.speaker returns the new speaker state, which picks the button's
                // drawable.
                Boolean speakerOn = MyCallManager.speaker(audioManager);
                if (speakerOn) {
                    imageDialerSpeaker.setImageDrawable(getResources().getDrawable(R.drawable.speaker_disable_button));
                } else {
                    imageDialerSpeaker.setImageDrawable(getResources().getDrawable(R.drawable.effect_call_screen_speaker_button));

                }
                break;

            case R.id.muteCall:
                // mute_Unmute returns the new mute state, which picks the button's drawable.
                boolean muted = MyCallManager.mute_Unmute();
                if (muted) {
                    imageDialerMute.setImageDrawable(getResources().getDrawable(R.drawable.mute_disable_button));
                } else {
                    imageDialerMute.setImageDrawable(getResources().getDrawable(R.drawable.effect_call_screen_mute_button));

                }
                break;

            case R.id.addCall:
                startActivity(new Intent(this, PhoneDialer.class));
                break;

            case R.id.whatsapp:

                break;

            // Toggles the dialpad. Opening it hides the call controls, shows the two small buttons
            // beside the pad and sizes the pad and its twelve keys. Closing it restores the call
            // controls.
            case R.id.dialerKeypad:
                if (isDialpadOpen) {
                    findViewById(R.id.dialpad).setVisibility(View.GONE);
                    findViewById(R.id.extra_lin1).setVisibility(View.VISIBLE);
                    findViewById(R.id.relativeMayMain).setVisibility(View.VISIBLE);
                    findViewById(R.id.call_fun_lyt1).setVisibility(View.VISIBLE);
                    findViewById(R.id.callLinear2).setVisibility(View.VISIBLE);
                    findViewById(R.id.callLinear2).setVisibility(View.VISIBLE);
                    findViewById(R.id.imageDialerKeypad).setVisibility(View.VISIBLE);
                    isDialpadOpen = false;
                } else {
                    findViewById(R.id.dialpad).setVisibility(View.VISIBLE);
                    findViewById(R.id.callLinear2).setVisibility(View.GONE);
                    findViewById(R.id.extra_lin1).setVisibility(View.GONE);
                    findViewById(R.id.relativeMayMain).setVisibility(View.INVISIBLE);
                    findViewById(R.id.speakerDex).setVisibility(View.GONE);
                    findViewById(R.id.call_fun_lyt1).setVisibility(View.GONE);
                    findViewById(R.id.dialpadDex).setVisibility(View.GONE);

                    findViewById(R.id.imageDialerKeypad).setVisibility(View.GONE);
                    findViewById(R.id.speakerDex).setVisibility(View.VISIBLE);
                    findViewById(R.id.dialpadDex).setVisibility(View.VISIBLE);
                    HelperResizer helperResizer = HelperResizer.getInstance(this);
                    helperResizer.setSize(dialerDex, 95, 95, true);
                    helperResizer.setSize(speakerDex, 95, 95, true);

                    imageDialerKeypad.setImageDrawable(getResources().getDrawable(R.drawable.keypad_disable_button));
                    isDialpadOpen = true;
                    helperResizer.setSize(squarefordialpad, 965, 802, true);
                    helperResizer.setSize(tvone, 120, 120, true);
                    helperResizer.setSize(tvtwo, 120, 120, true);
                    helperResizer.setSize(tvthree, 120, 120, true);
                    helperResizer.setSize(tvfour, 120, 120, true);
                    helperResizer.setSize(tvfive, 120, 120, true);
                    helperResizer.setSize(tvsix, 120, 120, true);
                    helperResizer.setSize(tvseven, 120, 120, true);
                    helperResizer.setSize(tveight, 120, 120, true);
                    helperResizer.setSize(tvnine, 120, 120, true);
                    helperResizer.setSize(tvzero, 120, 120, true);
                    helperResizer.setSize(tvstar, 120, 120, true);
                    helperResizer.setSize(tvhash, 120, 120, true);
                }

                break;
            case R.id.tvone:
                // Each key appends its character to dialpadText, starting fresh when it is null or
                // empty, then shows the whole text. For example, pressing 1, 2 and # shows "12#".
                if (StringUtils.isEmpty(dialpadText)) {
                    dialpadText = "1";

                } else {
                    dialpadText = dialpadText + "" + "1";
                }
                editTextDialer.setText(dialpadText);
                break;
            case R.id.tvtwo:
                if (StringUtils.isEmpty(dialpadText)) {
                    dialpadText = "2";

                } else {
                    dialpadText = dialpadText + "" + "2";
                }
                editTextDialer.setText(dialpadText);
                break;
            case R.id.tvthree:
                if (StringUtils.isEmpty(dialpadText)) {
                    dialpadText = "3";

                } else {
                    dialpadText = dialpadText + "" + "3";
                }
                editTextDialer.setText(dialpadText);
                break;
            case R.id.tvfour:
                if (StringUtils.isEmpty(dialpadText)) {
                    dialpadText = "4";

                } else {
                    dialpadText = dialpadText + "" + "4";
                }
                editTextDialer.setText(dialpadText);
                break;
            case R.id.tvfive:
                if (StringUtils.isEmpty(dialpadText)) {
                    dialpadText = "5";

                } else {
                    dialpadText = dialpadText + "" + "5";
                }
                editTextDialer.setText(dialpadText);
                break;
            case R.id.tvsix:
                if (StringUtils.isEmpty(dialpadText)) {
                    dialpadText = "6";

                } else {
                    dialpadText = dialpadText + "" + "6";
                }
                editTextDialer.setText(dialpadText);
                break;
            case R.id.tvseven:
                if (StringUtils.isEmpty(dialpadText)) {
                    dialpadText = "7";

                } else {
                    dialpadText = dialpadText + "" + "7";
                }
                editTextDialer.setText(dialpadText);
                break;
            case R.id.tveight:
                if (StringUtils.isEmpty(dialpadText)) {
                    dialpadText = "8";

                } else {
                    dialpadText = dialpadText + "" + "8";
                }
                editTextDialer.setText(dialpadText);
                break;
            case R.id.tvnine:
                if (StringUtils.isEmpty(dialpadText)) {
                    dialpadText = "9";

                } else {
                    dialpadText = dialpadText + "" + "9";
                }
                editTextDialer.setText(dialpadText);
                break;
            case R.id.tvzero:
                if (StringUtils.isEmpty(dialpadText)) {
                    dialpadText = "0";

                } else {
                    dialpadText = dialpadText + "" + "0";
                }

                editTextDialer.setText(dialpadText);

                break;
            case R.id.tvstar:
                if (StringUtils.isEmpty(dialpadText)) {
                    dialpadText = "*";

                } else {
                    dialpadText = dialpadText + "" + "*";
                }
                editTextDialer.setText(dialpadText);
                break;
            case R.id.tvhash:
                if (StringUtils.isEmpty(dialpadText)) {
                    dialpadText = "#";

                } else {
                    dialpadText = dialpadText + "" + "#";
                }
                editTextDialer.setText(dialpadText);
                break;


        }
    }

    /**
     * Lists the conference participants in a cancelable, untitled dialog with a transparent
     * background.
     */
    private void showConferenceChildDialog() {
        final Dialog dialog = new Dialog(this);
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(R.layout.call_child_dialog);
        dialog.setCancelable(true);
        RecyclerView recyclerView = dialog.findViewById(R.id.recycler_conference_child);
        recyclerView.setAdapter(conferenceChildAdapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        dialog.show();
    }

    /**
     * getSerializableExtra returns null when the extra is absent, and then callType matches
     * neither CALL_IN nor CALL_OUT in initView or onResume, so the layout chosen by manageScreen
     * stays.
     */
    private void initData() {
        phoneCallManager = new PhoneCallManager(this);
        if (getIntent() != null) {
            phoneNumber = getIntent().getStringExtra(Intent.EXTRA_PHONE_NUMBER);
            Log.d(TAG, "initData, phoneNumber : " + phoneNumber);
            callType = (InCallServiceImpl.CallType) getIntent().getSerializableExtra(Intent.EXTRA_MIME_TYPES);
        }
    }

    /**
     * Hides the navigation bar in sticky immersive mode, so it only reappears briefly after a
     * swipe from the edge.
     */
    private void initView() {
        int flags = View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
        getWindow().getDecorView().setSystemUiVisibility(flags);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);
        TextView tvPhoneNumber = findViewById(R.id.number);
        if (StringUtils.isNotEmpty(phoneNumberGlob)) {
            tvPhoneNumber.setText(phoneNumberGlob);
            phoneNumber1.setText(phoneNumberGlob);
        }
        if (callType == InCallServiceImpl.CallType.CALL_IN) {
            MainIncoming.setVisibility(View.VISIBLE);
            MainDialerLinear.setVisibility(View.GONE);
        } else if (callType == InCallServiceImpl.CallType.CALL_OUT) {
            MainIncoming.setVisibility(View.GONE);
            MainDialerLinear.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Toggles the torch 50 times, 250 ms apart, for about 12.5 seconds. Starting from off, the
     * even passes turn it on and the odd passes turn it off, so it ends off. An interrupt breaks
     * the loop at the current or the next sleep.
     */
    private void turnFlashBlink() {
        // Stored in flashBlinkThread so that answering, declining, the flash button and onPause can interrupt it.
        flashBlinkThread = new Thread() {
            public void run() {
                for (int i = 0; i < 50; i++) {
                    try {
                        if (isFlashOn) {
                            turnOffFlash();
                        } else {
                            turnOnFlash();

                        }
                        sleep(250);
                    } catch (Exception e) {
                        e.printStackTrace();
                        break;
                    }
                }
            }
        };
        flashBlinkThread.start();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        Log.d(TAG, "onKeyDown,  == " + keyCode);
        return super.onKeyDown(keyCode, event);
    }

    /**
     * The key event is consumed only when it is KEYCODE_BUTTON_2, which disconnects through
     * phoneCallManager. Every other key goes to the default handling.
     */
    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        Log.d(TAG, "onKeyUp,  == " + keyCode);
        if (keyCode == KeyEvent.KEYCODE_BUTTON_2) {
            phoneCallManager.disconnect();
            return true;
        }
        return super.onKeyUp(keyCode, event);
    }

    /**
     * Undoes what onCreate set up: both receivers, the proximity listener, the speech engine,
     * pending MyCallManager.handler messages, phoneCallManager and the proximity wake lock.
     */
    @Override
    public void onDestroy() {
        Log.d(TAG, "onDestroy");
        unregisterReceiver(callEndReceiver);
        unregisterReceiver(stopActivityBroadcast);
        mSensorManager.unregisterListener(proximitySensorEventListener);
        textToSpeech.shutdown();

        // A null token removes every pending callback and message on that handler.
        MyCallManager.handler.removeCallbacksAndMessages(null);
        super.onDestroy();
        phoneCallManager.destroy();
        removeProximitySensor();


    }

    /**
     * setTorchMode exists only from API 23. Below that, the torch and isFlashOn are left
     * unchanged.
     */
    private void turnOnFlash() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            camManager = (CameraManager) getSystemService(Context.CAMERA_SERVICE);
            try {
                cameraId = camManager.getCameraIdList()[0];
                camManager.setTorchMode(cameraId, true);
            } catch (CameraAccessException e) {
                e.printStackTrace();
            }
            isFlashOn = true;

        }
    }

    /**
     * Uses the first camera id, the same one turnOnFlash uses, and records the torch as off.
     */
    private void turnOffFlash() {

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            camManager = (CameraManager) getSystemService(Context.CAMERA_SERVICE);
            try {
                cameraId = camManager.getCameraIdList()[0];
                camManager.setTorchMode(cameraId, false);
            } catch (CameraAccessException e) {
                e.printStackTrace();
            }
            isFlashOn = false;
        }
    }

    /**
     * Sets the ring stream to index 5 with no flags, so no volume UI is shown.
     */
    public void lowerRing(boolean lower) {
        if (lower) {
            AudioManager audioManager = ((AudioManager) getSystemService(AUDIO_SERVICE));
            audioManager.setStreamVolume(AudioManager.STREAM_RING, 5, 0);

        }
    }

    /**
     * Both branches mute or unmute the same five streams. From API 23 the mute adjustments are
     * used; earlier releases use setStreamMute. Without Do Not Disturb access the streams tied to
     * the ringer mode throw SecurityException from N on, which ends the list there.
     */
    public void adjustAudio(boolean mute) {
        AudioManager audioManager = (AudioManager) this.getSystemService(Context.AUDIO_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            int adjustType;
            if (mute) {
                adjustType = AudioManager.ADJUST_MUTE;
            } else {
                adjustType = AudioManager.ADJUST_UNMUTE;
            }
            try {
                audioManager.adjustStreamVolume(AudioManager.STREAM_NOTIFICATION, adjustType, 0);
                audioManager.adjustStreamVolume(AudioManager.STREAM_ALARM, adjustType, 0);
                audioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC, adjustType, 0);
                audioManager.adjustStreamVolume(AudioManager.STREAM_RING, adjustType, 0);
                audioManager.adjustStreamVolume(AudioManager.STREAM_SYSTEM, adjustType, 0);
            } catch (SecurityException e) {
                e.printStackTrace();
            }
        } else {
            //noinspection deprecation
            audioManager.setStreamMute(AudioManager.STREAM_ALARM, mute);
            //noinspection deprecation
            audioManager.setStreamMute(AudioManager.STREAM_MUSIC, mute);
            //noinspection deprecation
            audioManager.setStreamMute(AudioManager.STREAM_SYSTEM, mute);
            //noinspection deprecation
            audioManager.setStreamMute(AudioManager.STREAM_RING, mute);
            //noinspection deprecation
            audioManager.setStreamMute(AudioManager.STREAM_NOTIFICATION, mute);

        }
    }

    /**
     * Stops the torch blinking first. Then, unless the hangup grace flag is set: without a call it
     * stops the bubble service and finishes, and with a call that is not merging, on an unlocked
     * phone and not held near, it either stops a running bubble or, for a non-ringing call with
     * the screen on, starts the bubble and finishes. For example, pressing home during an outgoing
     * call with overlay permission leaves only the bubble.
     */
    @Override
    public void onPause() {
        super.onPause();
        flashBlinkThread.interrupt();
        turnOffFlash();

        Log.e("Check", "It's here 0");
        if (floatingflag != 1) {
            if (InCallServiceImpl.call == null) {
                Log.e("Check", "It's here 1");
                stopService(new Intent(OnGoingCallScreen.this, FloatingViewService.class));
                finish();
                return;
            } else {
                Log.e("Check", "It's here 2");
                if (!MyCallManager.isMerging) {
                    if (!MyUtils.isPhoneLocked(OnGoingCallScreen.this)) {

/*
* Prevents this screen to make a floating bubble like the floating bubble of FloatingViewService service
* when the phone is held near the user.
* */
                        if (!proximiFlag) {

                            if (isMyServiceRunning(FloatingViewService.class)) {
                                stopService(new Intent(OnGoingCallScreen.this, FloatingViewService.class));
                                return;
                            }
                            if (!isIncoming) {

                                isScreenOn = mPowerManager.isScreenOn();
                                if (isScreenOn) {
                                    if (InCallServiceImpl.call != null) {
                                        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                                            startService(new Intent(OnGoingCallScreen.this, FloatingViewService.class));
                                            Log.e("service", "started");
                                            finish();

                                        } else {
                                            // From API 23 the bubble needs overlay permission.
                                            // Without it, the screen stays open and nothing is
                                            // started.
                                            if (Settings.canDrawOverlays(OnGoingCallScreen.this)) {

                                                startService(new Intent(OnGoingCallScreen.this, FloatingViewService.class));
                                                Log.e("service", "started");
                                                finish();
                                            }
                                        }


                                    }

                                } else {
                                    Log.e("eror", "Screen is Locked");

                                }
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Compares fully qualified class names against the running services reported by
     * ActivityManager.
     */
    private boolean isMyServiceRunning(Class<?> serviceClass) {
        ActivityManager manager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
            if (serviceClass.getName().equals(service.service.getClassName())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Re-applies the layout chosen from callType, removes the bubble because the full screen is
     * back, and acquires the proximity wake lock again.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (callType == InCallServiceImpl.CallType.CALL_IN) {
            MainIncoming.setVisibility(View.VISIBLE);
            MainDialerLinear.setVisibility(View.GONE);

        } else if (callType == InCallServiceImpl.CallType.CALL_OUT) {
            MainIncoming.setVisibility(View.GONE);
            MainDialerLinear.setVisibility(View.VISIBLE);
        }
        if (isMyServiceRunning(FloatingViewService.class)) {
            stopService(new Intent(OnGoingCallScreen.this, FloatingViewService.class));
        }
        startProximitySensor();

    }

    /**
     * finishAndRemoveTask also removes the task from the recents list.
     */
    public class StopActivityBroadcast extends BroadcastReceiver {
        @TargetApi(Build.VERSION_CODES.LOLLIPOP)
        @Override
        public void onReceive(Context context, Intent intent) {
            finishAndRemoveTask();
        }
    }

    /**
     * The call's number, or "" for a hidden or restricted number, which has no handle.
     */
    public static String numberOf(Call call) {
        // For example, a handle of "tel:+12025550147" yields "+12025550147".
        Uri handle = call.getDetails().getHandle();
        return handle == null ? "" : handle.getSchemeSpecificPart();
    }

    /**
     * FLAG_ACTIVITY_NEW_TASK is required when starting an activity from a context that is not an
     * activity, such as a service.
     */
    public static void start(Context context) {
        Log.e("start", "For Out Going Call 1");
        Intent intent = new Intent(context, OnGoingCallScreen.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        context.startActivity(intent);
    }


    /**
     * Updates the stopwatch fields in InCallServiceImpl and shows the time since the call
     * connected, then posts itself again one second later. For example, an UpdateTime of 125400 ms
     * gives Minutes 2, Seconds 5 and MilliSeconds 400.
     */
    public static Runnable runnable = new Runnable() {
        public void run() {


            InCallServiceImpl.MillisecondTime = SystemClock.uptimeMillis() - InCallServiceImpl.StartTime;

            InCallServiceImpl.UpdateTime = InCallServiceImpl.TimeBuff + InCallServiceImpl.MillisecondTime;

            InCallServiceImpl.Seconds = (int) (InCallServiceImpl.UpdateTime / 1000);

            InCallServiceImpl.Minutes = InCallServiceImpl.Seconds / 60;

            InCallServiceImpl.Seconds = InCallServiceImpl.Seconds % 60;

            InCallServiceImpl.MilliSeconds = (int) (InCallServiceImpl.UpdateTime % 1000);

            // getConnectTimeMillis is wall-clock time, so it is compared with
            // System.currentTimeMillis, not with uptimeMillis.
            Long connectTime = InCallServiceImpl.call.getDetails().getConnectTimeMillis();
            Log.e("error", String.valueOf(connectTime));
            Long now = System.currentTimeMillis();
            Long elapsed = now - connectTime;

            // Seconds are padded to two digits and minutes are not. For example, 125000 ms elapsed
            // shows "2:05", and 65 minutes shows "65:00".
            String second = String.format("%02d", (elapsed / 1000) % 60);
            String minute = String.valueOf((elapsed / 1000) /60);



            timer.setText(minute + ":" + second);

            handlerforcalltimer.postDelayed(this, 1000);
        }

    };

    /**
     * Reads InCallServiceImpl.call 2000 ms after being called. If there is no call by then,
     * nothing changes. An empty number skips the photo lookup and shows the default icon, and
     * manageSingleCall then collapses the call list if fewer than two calls remain.
     */
    public static void ChangeName(final Context context) {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (InCallServiceImpl.call != null) {
                    String name;
                    String number;
                    if (MyCallManager.isConferenceManagerCall(InCallServiceImpl.call)) {
                        name = "Conference";
                        number = "";
                    } else {
                        number = numberOf(InCallServiceImpl.call);
                        name = Utils.getContactName(context, number);
                    }
                    username.setText(name);
                    userNumber.setText(number);
                    Incomingname.setText(name);
                    Bitmap bitmap = null;
                    if (number.equals("")) {
                        Log.e("userimage", "number is null, 0 ");
                    } else {
                        bitmap = Utils.retrieveContactPhoto(context, number);
                        Log.e("userimage", "image found directly from number, 1");
                    }
                    if (bitmap != null) {
                        callerPicture2.setImageBitmap(bitmap);
                        Log.e("userimage", "image found and bitmap not found null, 2");
                    } else {
                        callerPicture2.setImageResource(R.drawable.sc_eleven_user_icon);
                        Log.e("userimage", "image not found and default image settled, 3");
                    }
                    manageSingleCall();
                }
            }
        }, 2000);

    }

    /**
     * Runs at once with the number it is given. It has no conference handling and no empty-number
     * check before the photo lookup.
     */
    public static void ChangeName2(final Context context, String number) {
        String name = Utils.getContactName(context, number);
        username.setText(name);
        userNumber.setText(number);
        Incomingname.setText(name);
        Bitmap bitmap = Utils.retrieveContactPhoto(context, number);
        if (bitmap != null) {
            Log.e("userimage", "bitmap found from changename2 method, 4");
            callerPicture2.setImageBitmap(bitmap);
        } else {
            Log.e("userimage", "bitmap not found from changename2 method and default image, 5");
            callerPicture2.setImageResource(R.drawable.sc_eleven_user_icon);
        }

    }

    /**
     * Set in onCreate and read by showConferenceChildDialog.
     */
    public static ConferenceChildAdapter conferenceChildAdapter;
}
