package galnorio.photocallerscreen.CallerUtils;

import android.content.Context;
import android.media.AudioManager;
import android.os.Handler;
import android.os.Looper;
import android.telecom.Call;
import android.telecom.CallAudioState;
import android.telecom.VideoProfile;
import android.util.Log;
import android.widget.Toast;

import galnorio.photocallerscreen.Callerservice.InCallServiceImpl;

import java.util.List;

/**
 * The in-call buttons' actions on InCallServiceImpl.call. Telecom carries each one out and reports
 * the new state back through the call's callback; the toggles return the state they asked for.
 */
public class MyCallManager {
    private static final String TAG = "MyCallManager";
    /**
     * Time after which a merge that telecom never completed stops counting as in progress.
     */
    private static final int MERGE_TIME_OUT = 5 * 1000;

    /**
     * True from a merge request until the conference arrives, so that OnGoingCallScreen.onPause
     * does not swap the screen for the bubble meanwhile.
     */
    public static boolean isMerging = false;
    /**
     * Main-thread handler for work tied to the call screen; OnGoingCallScreen.onDestroy empties it.
     */
    public static Handler handler = new Handler(Looper.getMainLooper());

    public static void answer() {
        if (InCallServiceImpl.call != null) {
            InCallServiceImpl.call.answer(VideoProfile.STATE_AUDIO_ONLY);
        }
    }

    /**
     * A ringing call is rejected, any other call is disconnected.
     */
    public static void hangup() {
        Call call = InCallServiceImpl.call;
        if (call == null) {
            return;
        }
        if (call.getState() == Call.STATE_RINGING) {
            call.reject(false, null);
        } else {
            call.disconnect();
        }
    }

    /**
     * Holds the current call, or resumes it when it is held. Returns true when it was put on hold.
     */
    public static boolean hold_Unhold() {
        Call call = InCallServiceImpl.call;
        if (call == null) {
            return false;
        }
        if (call.getState() == Call.STATE_HOLDING) {
            call.unhold();
            return false;
        }
        call.hold();
        return true;
    }

    /**
     * Turns the microphone mute of the calls over through the in-call service. Returns true when
     * it is now muted; without a bound service nothing changes and false is returned.
     */
    public static boolean mute_Unmute() {
        InCallServiceImpl service = InCallServiceImpl.inCallService;
        if (service == null) {
            return false;
        }
        CallAudioState audioState = service.getCallAudioState();
        boolean mute = audioState == null || !audioState.isMuted();
        service.setMuted(mute);
        return mute;
    }

    /**
     * Switches the call audio between the speaker and the earpiece (or wired headset). Telecom
     * owns the route during a call, so the in-call service is asked; the AudioManager is used only
     * when no service is bound. Returns true when the speaker is now on.
     */
    public static Boolean speaker(AudioManager audioManager) {
        InCallServiceImpl service = InCallServiceImpl.inCallService;
        if (service != null) {
            CallAudioState audioState = service.getCallAudioState();
            boolean on = audioState == null || audioState.getRoute() != CallAudioState.ROUTE_SPEAKER;
            service.setAudioRoute(on ? CallAudioState.ROUTE_SPEAKER : CallAudioState.ROUTE_WIRED_OR_EARPIECE);
            return on;
        }
        boolean on = !audioManager.isSpeakerphoneOn();
        audioManager.setSpeakerphoneOn(on);
        return on;
    }

    /**
     * Joins the current call with another one: a call telecom offers as conferenceable, else a
     * conference that can merge takes its waiting calls, else the other listed call is asked.
     * isMerging stays true until the conference arrives or MERGE_TIME_OUT has passed.
     */
    public static void mergeCall(Context context) {
        Call call = InCallServiceImpl.call;
        if (call == null) {
            return;
        }
        Call other = null;
        boolean canMerge = call.getDetails().can(Call.Details.CAPABILITY_MERGE_CONFERENCE);
        List<Call> conferenceable = call.getConferenceableCalls();
        if (!conferenceable.isEmpty()) {
            other = conferenceable.get(0);
        } else if (!canMerge) {
            for (Call c : InCallServiceImpl.callArrayList) {
                if (c != call) {
                    other = c;
                }
            }
            if (other == null) {
                Toast.makeText(context, "No call to merge with", Toast.LENGTH_SHORT).show();
                return;
            }
        }
        isMerging = true;
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                isMerging = false;
            }
        }, MERGE_TIME_OUT);
        if (other != null) {
            Log.d(TAG, "mergeCall: conference with " + other);
            call.conference(other);
        } else {
            Log.d(TAG, "mergeCall: mergeConference");
            call.mergeConference();
        }
    }

    /**
     * True for the conference call itself (the one standing for the merged calls). Null-safe.
     */
    public static boolean isConferenceManagerCall(Call call) {
        return call != null && call.getDetails() != null
                && call.getDetails().hasProperty(Call.Details.PROPERTY_CONFERENCE);
    }

    /**
     * The label of a Call.STATE_ value, e.g. 3 gives "On Hold".
     */
    public static String getStateInString(int state) {
        switch (state) {
            case Call.STATE_NEW:
                return "New";
            case Call.STATE_DIALING:
                return "Dialing";
            case Call.STATE_RINGING:
                return "Ringing";
            case Call.STATE_HOLDING:
                return "On Hold";
            case Call.STATE_ACTIVE:
                return "Active";
            case Call.STATE_DISCONNECTED:
                return "Disconnected";
            case Call.STATE_SELECT_PHONE_ACCOUNT:
                return "Select Account";
            case Call.STATE_CONNECTING:
                return "Connecting";
            case Call.STATE_DISCONNECTING:
                return "Disconnecting";
            case Call.STATE_PULLING_CALL:
                return "Pulling Call";
            default:
                return "Unknown";
        }
    }

    public static String getContactName(Context context, String number) {
        return Utils.getContactName(context, number);
    }

    /**
     * Makes the current call the one that matters most when the screen opens, if the one it holds
     * has gone: a ringing call, else one being placed, else an active one, else a held one.
     */
    public static void setCurrentCallState() {
        Call current = InCallServiceImpl.call;
        if (current != null && InCallServiceImpl.callArrayList.contains(current)
                && current.getState() != Call.STATE_DISCONNECTED) {
            return;
        }
        Call best = null;
        int bestRank = Integer.MAX_VALUE;
        for (Call c : InCallServiceImpl.callArrayList) {
            int rank = rank(c.getState());
            if (rank < bestRank) {
                best = c;
                bestRank = rank;
            }
        }
        if (best != null) {
            InCallServiceImpl.call = best;
        }
    }

    private static int rank(int state) {
        switch (state) {
            case Call.STATE_RINGING:
                return 0;
            case Call.STATE_DIALING:
            case Call.STATE_CONNECTING:
                return 1;
            case Call.STATE_ACTIVE:
                return 2;
            case Call.STATE_HOLDING:
                return 3;
            default:
                return 4;
        }
    }
}
