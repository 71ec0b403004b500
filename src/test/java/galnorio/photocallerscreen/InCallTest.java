/*
 * Sends calls through FakeCalls into a bound InCallServiceImpl, then checks the OnGoingCallScreen
 * each call opens and MyCallManager's helpers. Setup prepares the phone, adds camera "0" for the
 * torch, installs two contacts and turns the flash off. It also resets the static
 * OnGoingCallScreen.floatingflag and MyCallManager.isMerging, which would otherwise carry over
 * between tests. A test writes settings through SP_RATE and adds calls; open then takes the
 * activity intent the service started and builds the screen from it. Timed behaviour is driven by
 * advancing the paused main looper with idle and idleFor.
 */
package galnorio.photocallerscreen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.hardware.SensorManager;
import android.hardware.camera2.CameraManager;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Looper;
import android.speech.tts.TextToSpeech;
import android.telecom.Call;
import android.telecom.CallAudioState;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.recyclerview.widget.RecyclerView;

import galnorio.photocallerscreen.CallerKeypad.PhoneDialer;
import galnorio.photocallerscreen.CallerScreenSet.OnGoingCallScreen;
import galnorio.photocallerscreen.CallerUtils.MyCallManager;
import galnorio.photocallerscreen.Callerservice.FloatingViewService;
import galnorio.photocallerscreen.Callerservice.InCallServiceImpl;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowCameraCharacteristics;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedMessageQueue;
import org.robolectric.shadows.ShadowSensorManager;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowTextToSpeech;
import org.robolectric.shadows.ShadowWindowManagerImpl;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;
import java.util.Arrays;
import java.util.List;

/** Calls from the host reach InCallServiceImpl and OnGoingCallScreen. */
@RunWith(RobolectricTestRunner.class)
public class InCallTest {
    /**
     * ALICE's last ten digits, 5551234567, are the key her background is stored under; BOB has
     * exactly ten digits, so he serves as his own key.
     */
    private static final String ALICE = "+15551234567";
    private static final String BOB = "5559876543";
    private Application app;
    /**
     * Rebound by FakeCalls.bind in setup and in the announcement helpers; screen is set by open
     * and read by view, text and click.
     */
    private InCallServiceImpl service;
    private OnGoingCallScreen screen;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        AppStart.preparePhone(app);
        // Camera "0" gives the torch something to switch, and torchBecomes reads its mode.
        shadowOf(app.getSystemService(CameraManager.class))
                .addCamera("0", ShadowCameraCharacteristics.newCameraCharacteristics());
        FakeContacts.install(new String[]{"1", "Alice", ALICE}, new String[]{"2", "Bob", BOB});
        SP_RATE.put_int_value_in_sp(app, "turnflash", "off");
        OnGoingCallScreen.floatingflag = -1;
        MyCallManager.isMerging = false;
        service = FakeCalls.bind();
    }

    @Test
    public void ringingContactCallShowsIncomingPanelBlinksAndSpeaksNameAfterDelay() throws Exception {
        String alicePicture = picture("alice.png");
        // The prefix and postfix wrap the name, looptime 2 repeats it twice, the spoken name waits
        // 2000 ms, and forwhat "0" goes with the picture stored under 5551234567.
        settings("turnflash", "on", "prefix", "Hi ", "postfix", " calling", "looptime", "2",
                "initialtimedelay", "2000", "forwhat", "0", "5551234567", alicePicture);
        chooseBackground(picture("bg.png"));
        FakeCalls.add(ALICE, Call.STATE_RINGING);
        ActivityController<OnGoingCallScreen> controller = open();

        assertEquals(View.VISIBLE, view(R.id.MainIncoming).getVisibility());
        assertEquals(View.GONE, view(R.id.MainDialerLinear).getVisibility());
        assertEquals("Alice", text(R.id.name));
        assertEquals(ALICE, text(R.id.number));
        // her own background, stored under her number's last ten digits, over the chosen one
        assertEquals(alicePicture, shownPicture());
        // On then off shows the blink; each check waits up to about two seconds of real time.
        assertTrue(torchBecomes(true));
        assertTrue(torchBecomes(false));

        // The engine's init listener is called by hand with SUCCESS, which starts the timed
        // announcement.
        TextToSpeech tts = ShadowTextToSpeech.getLastTextToSpeechInstance();
        shadowOf(tts).getOnInitListener().onInit(TextToSpeech.SUCCESS);
        // At 1900 ms nothing has been spoken; another 200 ms passes the 2000 ms delay, and both
        // repetitions come out as one utterance joined by a space.
        idleFor(1900);
        assertNull(shadowOf(tts).getLastSpokenText());
        idleFor(200);
        assertEquals(Arrays.asList("Hi Alice calling Hi Alice calling"), shadowOf(tts).getSpokenTextList());
        controller.pause();
    }

    @Test
    public void unknownCallerIsSpokenAsDigitsOverTheChosenBackground() throws IOException {
        // Empty prefix and postfix and a single repetition leave only the number in the
        // announcement.
        settings("prefix", "", "postfix", "", "looptime", "1");
        String chosen = picture("bg.png");
        chooseBackground(chosen);
        // The number belongs to no contact, so the name stays blank, the chosen background shows,
        // and the announcement is its last ten digits, 5550001111, read in pairs, each followed by
        // a space.
        FakeCalls.add("+915550001111", Call.STATE_RINGING);
        open();

        assertEquals("", text(R.id.name));
        assertEquals(View.VISIBLE, view(R.id.imageViewPreview).getVisibility());
        assertEquals(chosen, shownPicture());
        assertEquals("55 50 00 11 11 ", spoken());
    }

    @Test
    public void answerMakesCallActiveAndStartsTheClock() {
        Call call = FakeCalls.add(ALICE, Call.STATE_RINGING);
        open();
        // Answering moves the call to active, swaps the incoming panel for the dialer panel and
        // starts the clock.
        click(R.id.callRecive);

        assertEquals(Call.STATE_ACTIVE, call.getState());
        assertEquals(View.GONE, view(R.id.MainIncoming).getVisibility());
        assertEquals(View.VISIBLE, view(R.id.MainDialerLinear).getVisibility());
        assertTrue(text(R.id.timer), text(R.id.timer).matches("1:0[56]"));
        assertEquals("Active", text(R.id.dialing_state));
        // Three seconds of looper time must advance the static Seconds counter by at least two.
        idleFor(3000);
        assertTrue(InCallServiceImpl.Seconds >= 2);
    }

    @Test
    public void declineRejectsAndCloses() {
        Call call = FakeCalls.add(ALICE, Call.STATE_RINGING);
        open();
        // Declining sends exactly one rejectCall request, disconnects the call, finishes the
        // screen and clears the static current call.
        click(R.id.callDecline);

        assertEquals(Arrays.asList("rejectCall"), FakeCalls.requests);
        assertEquals(Call.STATE_DISCONNECTED, call.getState());
        assertTrue(screen.isFinishing());
        assertNull(InCallServiceImpl.call);
    }

    @Test
    public void inCallButtonsHoldMuteSpeakerKeypadSmsAndAddCall() {
        Call call = FakeCalls.add(ALICE, Call.STATE_ACTIVE);
        open();

        // Each of hold, mute and speaker toggles on a second tap, and its icon is checked by the
        // drawable resource it was created from.
        click(R.id.holdCall);
        assertEquals(Call.STATE_HOLDING, call.getState());
        assertEquals(R.drawable.hold_disable_button, icon(R.id.imageDialerHoldButton));
        click(R.id.holdCall);
        assertEquals(Call.STATE_ACTIVE, call.getState());
        assertEquals(R.drawable.effect_call_screen_hold_button, icon(R.id.imageDialerHoldButton));
        click(R.id.muteCall);
        // Mute and speaker are read back from the bound service's call audio state.
        assertTrue(service.getCallAudioState().isMuted());
        assertEquals(R.drawable.mute_disable_button, icon(R.id.imageDialerMute));
        click(R.id.muteCall);
        assertFalse(service.getCallAudioState().isMuted());
        assertEquals(R.drawable.effect_call_screen_mute_button, icon(R.id.imageDialerMute));
        click(R.id.speaker);
        assertEquals(CallAudioState.ROUTE_SPEAKER, service.getCallAudioState().getRoute());
        assertEquals(R.drawable.speaker_disable_button, icon(R.id.imageDialerSpeaker));
        click(R.id.speaker);
        assertEquals(R.drawable.effect_call_screen_speaker_button, icon(R.id.imageDialerSpeaker));

        // The keypad shows, and tapped keys are appended to the dialer text in tap order.
        click(R.id.dialerKeypad);
        assertEquals(View.VISIBLE, view(R.id.dialpad).getVisibility());
        click(R.id.tvone);
        click(R.id.tvfive);
        click(R.id.tvhash);
        assertEquals("15#", text(R.id.editTextDialer));

        // SMS opens a SENDTO intent to the caller's number, and add call opens PhoneDialer.
        click(R.id.smsCall);
        Intent sms = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, sms.getAction());
        assertEquals(Uri.parse("smsto:" + ALICE), sms.getData());
        click(R.id.addCall);
        assertEquals(PhoneDialer.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void twoCallsShowTheListAndTappingTheHeldOneResumesIt() {
        // twoCalls leaves ALICE held and BOB active, each listed in its own row, with the held
        // row's name in textcolor.
        Call alice = twoCalls();
        RecyclerView list = (RecyclerView) view(R.id.calls_rv);
        assertEquals(View.VISIBLE, view(R.id.calls_rv_LinearLayout).getVisibility());
        assertEquals(2, list.getChildCount());
        assertEquals("Alice", ((TextView) list.getChildAt(0).findViewById(R.id.caller_name)).getText().toString());
        assertEquals("Bob", ((TextView) list.getChildAt(1).findViewById(R.id.caller_name)).getText().toString());
        assertEquals(app.getColor(R.color.textcolor), nameColor(list, 0));
        // a rebind leaves each row one state refresh loop
        int pending = pending();
        list.getAdapter().notifyDataSetChanged();
        idle();
        assertEquals(pending, pending());

        // Tapping the held row makes it active and current within 2000 ms; the header shows its
        // name, and the row colours swap: white for the current row, textcolor for the other.
        list.getChildAt(0).performClick();
        idleFor(2000);
        assertEquals(Call.STATE_ACTIVE, alice.getState());
        assertEquals(alice, InCallServiceImpl.call);
        assertEquals("Alice", text(R.id.username));
        assertEquals(app.getColor(R.color.white), nameColor(list, 0));
        assertEquals(app.getColor(R.color.textcolor), nameColor(list, 1));
    }

    @Test
    public void hiddenNumberRingsBesideAnActiveCall() {
        FakeCalls.add(ALICE, Call.STATE_ACTIVE);
        open();
        // A ringing call with a null number beside an active one starts a new screen within 800
        // ms, which open then picks up.
        FakeCalls.add(null, Call.STATE_RINGING);
        idleFor(800);
        open();
        assertEquals(View.VISIBLE, view(R.id.MainIncoming).getVisibility());
        assertEquals("", text(R.id.number));
        click(R.id.callRecive);
        RecyclerView list = (RecyclerView) view(R.id.calls_rv);
        assertEquals(2, list.getChildCount());
        // After answering, both calls are listed, and the hidden number shows as an empty string
        // in the second row.
        assertEquals("", ((TextView) list.getChildAt(1).findViewById(R.id.caller_number)).getText().toString());
    }

    @Test
    public void leavingRingingScreenKeepsItUntilAnsweredAndDestroyStopsTheSensor() {
        // Overlays are allowed, so the service case below could start; a paused ringing screen
        // still stays open and starts no service, while after answering the same pause finishes
        // it.
        ShadowSettings.setCanDrawOverlays(true);
        FakeCalls.add(ALICE, Call.STATE_RINGING);
        ActivityController<OnGoingCallScreen> controller = open();
        controller.pause();
        assertFalse(screen.isFinishing());
        assertNull(shadowOf(app).getNextStartedService());
        controller.resume();
        click(R.id.callRecive);
        controller.pause();
        assertTrue(screen.isFinishing());

        // A sensor listener stays registered during the call and is removed only when the screen
        // is destroyed.
        ShadowSensorManager sensors = shadowOf(screen.getSystemService(SensorManager.class));
        assertFalse(sensors.getListeners().isEmpty());
        controller.stop().destroy();
        assertTrue(sensors.getListeners().isEmpty());
    }

    @Test
    public void mergeBuildsConferenceWhoseChildrenShowAndCanBeDropped() {
        twoCalls();
        // Within 2000 ms of merging, the current call is a conference, the header reads
        // "Conference" and the call list is hidden.
        click(R.id.mergeCall);
        idleFor(2000);
        assertTrue(MyCallManager.isConferenceManagerCall(InCallServiceImpl.call));
        assertEquals("Conference", text(R.id.username));
        assertEquals(View.GONE, view(R.id.calls_rv_LinearLayout).getVisibility());

        click(R.id.popup_btn);
        // The popup lists the conference children, BOB first; cutting the first child leaves only
        // ALICE.
        RecyclerView children = ShadowDialog.getLatestDialog().findViewById(R.id.recycler_conference_child);
        idle();
        assertEquals(Arrays.asList("Bob", "Alice"), names(children));
        children.getChildAt(0).findViewById(R.id.image_conference_cut).performClick();
        idle();
        assertEquals(Arrays.asList("Alice"), names(children));
    }

    @Test
    public void leavingActiveCallShowsBubbleWhoseTapReopensAndLastCallEndCloses() {
        // Pausing a screen on an active call finishes it and starts FloatingViewService to show
        // the bubble.
        ShadowSettings.setCanDrawOverlays(true);
        Call call = FakeCalls.add(ALICE, Call.STATE_ACTIVE);
        ActivityController<OnGoingCallScreen> controller = open();
        controller.pause();
        assertTrue(controller.get().isFinishing());
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(FloatingViewService.class.getName(), started.getComponent().getClassName());

        // Creating the service adds its views to the window manager; the last ImageView among them
        // is taken as the bubble icon.
        ServiceController<FloatingViewService> bubble = Robolectric.buildService(FloatingViewService.class, started).create();
        View icon = null;
        for (View v : windows()) {
            icon = v instanceof ImageView ? v : icon;
        }
        // The tap stops the service and starts the call screen again, which open then consumes;
        // destroying the service removes the icon's window.
        icon.performClick();
        assertTrue(shadowOf(bubble.get()).isStoppedBySelf());
        bubble.destroy();
        assertFalse(windows().contains(icon));
        controller = open();

        // When the last call disconnects, the static call is cleared, the screen finishes and the
        // bubble service is stopped.
        FakeCalls.set(call, Call.STATE_DISCONNECTED);
        idle();
        assertNull(InCallServiceImpl.call);
        assertTrue(controller.get().isFinishing());
        assertEquals(FloatingViewService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
    }

    @Test
    public void stateNames() {
        assertEquals("Ringing", MyCallManager.getStateInString(Call.STATE_RINGING));
        assertEquals("Dialing", MyCallManager.getStateInString(Call.STATE_DIALING));
        assertEquals("Active", MyCallManager.getStateInString(Call.STATE_ACTIVE));
        assertEquals("On Hold", MyCallManager.getStateInString(Call.STATE_HOLDING));
        assertEquals("Disconnected", MyCallManager.getStateInString(Call.STATE_DISCONNECTED));
        // Any state code without a name maps to "Unknown".
        assertEquals("Unknown", MyCallManager.getStateInString(99));
    }

    @Test
    public void tenDigitNumberKeysItsOwnVideoBackgroundAsItIs() {
        // With forwhat "1", BOB's key holds a video path, so the video plays it and the image view
        // is INVISIBLE.
        settings("forwhat", "1", BOB, "/sdcard/bob.mp4");
        FakeCalls.add(BOB, Call.STATE_RINGING);
        open();
        assertEquals(View.INVISIBLE, view(R.id.imageViewPreview).getVisibility());
        assertEquals("/sdcard/bob.mp4", shadowOf((VideoView) view(R.id.videoView)).getVideoPath());
    }

    @Test
    public void announcementFollowsItsSettings() {
        // Five repetitions of name plus "!" are joined by single spaces. Later settings add to the
        // earlier ones, so turning announcer off, or speakcallername off with announcer on, gives
        // no speech.
        settings("prefix", "", "postfix", "!", "looptime", "5");
        assertEquals("Alice! Alice! Alice! Alice! Alice!", announce());
        settings("announcer", "off");
        assertNull(announce());
        settings("announcer", "on", "speakcallername", "off");
        assertNull(announce());
    }

    @Test
    public void withNothingStoredTheCallSpeaksWhatTheSettingsTabShowsAfterOneSecond() {
        // With no announcement settings stored, the default phrase is said three times after one
        // second: silent at 900 ms, spoken by 1100 ms.
        FakeCalls.add(ALICE, Call.STATE_RINGING);
        open();
        TextToSpeech tts = ShadowTextToSpeech.getLastTextToSpeechInstance();
        shadowOf(tts).getOnInitListener().onInit(TextToSpeech.SUCCESS);
        idleFor(900);
        assertNull(shadowOf(tts).getLastSpokenText());
        idleFor(200);
        String once = "Hey There Alice is Calling you";
        assertEquals(once + " " + once + " " + once, shadowOf(tts).getLastSpokenText());
    }

    @Test
    public void waitingCallIsSpokenOnlyWithSpeakWhileCallWaitingOn() {
        // Without speakwhilecallwaiting on, a call ringing during another call is not announced.
        settings("looptime", "1");
        assertNull(waitingCallSpoken());
        settings("speakwhilecallwaiting", "on");
        assertEquals("Hey There Bob is Calling you", waitingCallSpoken());
    }

    @Test
    public void toggleAndHangupRules() {
        // With no call, hold_Unhold returns false. hangup rejects a ringing call and disconnects
        // an active one, and both calls end up disconnected.
        assertFalse(MyCallManager.hold_Unhold());
        Call ringing = FakeCalls.add(ALICE, Call.STATE_RINGING);
        MyCallManager.hangup();
        assertEquals(Arrays.asList("rejectCall"), FakeCalls.requests);
        Call active = FakeCalls.add(BOB, Call.STATE_ACTIVE);
        MyCallManager.hangup();
        assertEquals(Arrays.asList("rejectCall", "disconnectCall"), FakeCalls.requests);
        assertEquals(Call.STATE_DISCONNECTED, active.getState());
        assertEquals(Call.STATE_DISCONNECTED, ringing.getState());

        // without the bound service, mute does nothing and the speaker goes through AudioManager
        InCallServiceImpl.inCallService = null;
        assertFalse(MyCallManager.mute_Unmute());
        AudioManager audio = app.getSystemService(AudioManager.class);
        // speaker returns the new state, true and then false, and the AudioManager speakerphone
        // follows it.
        assertTrue(MyCallManager.speaker(audio));
        assertTrue(audio.isSpeakerphoneOn());
        assertFalse(MyCallManager.speaker(audio));
        assertFalse(audio.isSpeakerphoneOn());
    }

    // A first call in state held, a second one active: the screen reopens with both.
    private Call twoCalls() {
        Call alice = FakeCalls.add(ALICE, Call.STATE_ACTIVE);
        OnGoingCallScreen first = open().get();
        // Holding the first call and adding an active second one makes the service start a new
        // screen; 800 ms gives the first screen time to finish.
        FakeCalls.set(alice, Call.STATE_HOLDING);
        FakeCalls.add(BOB, Call.STATE_ACTIVE);
        idleFor(800);
        assertTrue(first.isFinishing());
        open();
        return alice;
    }

    private ActivityController<OnGoingCallScreen> open() {
        // Fails unless the last thing started is an OnGoingCallScreen, so open must follow an
        // action that starts one; the idle afterwards runs the work setup posted.
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(OnGoingCallScreen.class.getName(), intent.getComponent().getClassName());
        ActivityController<OnGoingCallScreen> controller = Robolectric.buildActivity(OnGoingCallScreen.class, intent).setup();
        screen = controller.get();
        idle();
        return controller;
    }

    /** A fresh ringing call from Alice and what its screen announces. */
    private String announce() {
        // A fresh service per announcement; settings already written stay in effect.
        service = FakeCalls.bind();
        FakeCalls.add(ALICE, Call.STATE_RINGING);
        open();
        return spoken();
    }

    /** Bob rings while Alice's call goes on: what the reopened screen announces. */
    private String waitingCallSpoken() {
        service = FakeCalls.bind();
        FakeCalls.add(ALICE, Call.STATE_ACTIVE);
        open();
        FakeCalls.add(BOB, Call.STATE_RINGING);
        idleFor(800);
        open();
        assertEquals(View.VISIBLE, view(R.id.MainIncoming).getVisibility());
        return spoken();
    }

    /** The announcement once the engine is ready and every delay has passed. */
    private String spoken() {
        TextToSpeech tts = ShadowTextToSpeech.getLastTextToSpeechInstance();
        shadowOf(tts).getOnInitListener().onInit(TextToSpeech.SUCCESS);
        // Six seconds is past both the 2000 ms delay and the default one-second delay used in
        // these tests.
        idleFor(6000);
        return shadowOf(tts).getLastSpokenText();
    }

    private boolean torchBecomes(boolean on) throws InterruptedException {
        CameraManager camera = app.getSystemService(CameraManager.class);
        // Polls real time for up to 200 × 10 ms, about two seconds, then reports whether the torch
        // reached the wanted mode.
        for (int i = 0; i < 200 && shadowOf(camera).getTorchMode("0") != on; i++) {
            Thread.sleep(10);
        }
        return shadowOf(camera).getTorchMode("0") == on;
    }

    /** A small picture file, as a chosen or per-contact background is stored. */
    private String picture(String name) throws IOException {
        // A 4x4 PNG in the files directory is a decodable file the background can load.
        File file = new File(app.getFilesDir(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file.getPath();
    }

    /** The picture file the background shows (ImageView keeps the URI only of one it could load). */
    private String shownPicture() {
        ImageView background = (ImageView) view(R.id.imageViewPreview);
        assertTrue(background.getDrawable() != null);
        // ImageView keeps its URI in the private mUri field; the drawable is checked first, so a
        // picture that failed to load fails here instead.
        return String.valueOf(ReflectionHelpers.<Uri>getField(background, "mUri"));
    }

    private void settings(String... keysAndValues) {
        // Arguments are key, value pairs; an odd count throws on the missing value.
        for (int i = 0; i < keysAndValues.length; i += 2) {
            SP_RATE.put_int_value_in_sp(app, keysAndValues[i], keysAndValues[i + 1]);
        }
    }

    private void chooseBackground(String path) {
        // Writes the same preferences the full view writes, committing synchronously so the screen
        // reads them at setup.
        app.getSharedPreferences("ChooseBGCount", Context.MODE_PRIVATE).edit().putString("count", "1").commit();
        app.getSharedPreferences("ChooseBG", Context.MODE_PRIVATE).edit().putString("choosebghere", path).commit();
    }

    private List<View> windows() {
        // The views added through the window manager, which is where the bubble service puts its
        // icon.
        return ((ShadowWindowManagerImpl) Shadow.extract(app.getSystemService(WindowManager.class))).getViews();
    }

    private static int nameColor(RecyclerView list, int row) {
        return ((TextView) list.getChildAt(row).findViewById(R.id.caller_name)).getCurrentTextColor();
    }

    private static int pending() {
        // The number of messages waiting in the paused main queue.
        return ((ShadowPausedMessageQueue) Shadow.extract(Looper.getMainLooper().getQueue())).internalGetSize();
    }

    private static List<String> names(RecyclerView list) {
        String[] names = new String[list.getChildCount()];
        for (int i = 0; i < names.length; i++) {
            // Names are read from each visible child in display order.
            names[i] = ((TextView) list.getChildAt(i).findViewById(R.id.nameTV)).getText().toString();
        }
        return Arrays.asList(names);
    }

    private View view(int id) {
        return screen.findViewById(id);
    }

    private String text(int id) {
        return ((TextView) view(id)).getText().toString();
    }

    private int icon(int id) {
        // The resource id the shown drawable was created from.
        return shadowOf(((ImageView) view(id)).getDrawable()).getCreatedFromResId();
    }

    private void click(int id) {
        view(id).performClick();
        // Idles so the work the click posts has run before the test checks.
        idle();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void idleFor(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }
}
