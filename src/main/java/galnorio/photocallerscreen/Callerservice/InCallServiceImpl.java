package galnorio.photocallerscreen.Callerservice;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.telecom.Call;
import android.telecom.InCallService;
import android.util.Log;

import galnorio.photocallerscreen.CallerScreenSet.OnGoingCallScreen;
import galnorio.photocallerscreen.CallerUtils.MyCallManager;

import java.util.ArrayList;
import java.util.List;

/**
 * The default dialer's in-call service. Telecom binds it while there are calls; it keeps the calls
 * in static fields that the call screen and the adapters read, and opens, refreshes and closes
 * OnGoingCallScreen as calls come, change and go.
 */
public class InCallServiceImpl extends InCallService {
    private static final String TAG = "InCallServiceImpl";
    /**
     * Same action as OnGoingCallScreen's CALL_END_ACTION; its receiver finishes the screen.
     */
    private static final String CALL_END_ACTION = "com.eliteai.eliteaifm.action.CallEnd";
    /**
     * Time given to an open screen to close before a fresh one is started for a second call.
     */
    private static final int REOPEN_DELAY = 700;

    /**
     * The current call: the one the screen shows and the buttons act on. Null when there is none.
     */
    public static Call call;
    /**
     * Top-level calls, oldest first. A conference stands here for its children. The same list
     * object is handed to CallsAdapter, so it is only ever changed in place.
     */
    public static ArrayList<Call> callArrayList = new ArrayList<>();
    /**
     * Children of the conference, for ConferenceChildAdapter. Also changed only in place.
     */
    public static ArrayList<Call> conferenceChild = new ArrayList<>();
    /**
     * The running service, for mute and audio route; null while telecom has not bound it.
     */
    public static InCallServiceImpl inCallService;

    // Stopwatch fields, written by OnGoingCallScreen.runnable. StartTime is set when the first
    // call becomes active.
    public static long MillisecondTime, StartTime, TimeBuff, UpdateTime = 0L;
    public static int Seconds, Minutes, MilliSeconds;

    /**
     * Whether the screen was opened for a ringing (CALL_IN) or a placed (CALL_OUT) call, as
     * OnGoingCallScreen reads it from Intent.EXTRA_MIME_TYPES (enums are Serializable).
     * OnGoingCallScreen.start puts no such extra, so the screen keeps the panel that the call's
     * state chooses.
     */
    public enum CallType {
        CALL_IN, CALL_OUT
    }

    /**
     * Every call telecom has given and not yet taken away, top-level or child; the two lists
     * above are rebuilt from it.
     */
    private static final ArrayList<Call> knownCalls = new ArrayList<>();
    /**
     * The handler the clock was last posted on, null while the clock is stopped. A new screen
     * makes a new handlerforcalltimer, so the old one is kept to take the runnable off it too.
     */
    private static Handler clockHandler;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    private final Call.Callback callCallback = new Call.Callback() {
        @Override
        public void onStateChanged(Call changed, int state) {
            Log.d(TAG, "onStateChanged: " + MyCallManager.getStateInString(state));
            if (state == Call.STATE_DISCONNECTED) {
                callEnded(changed);
                return;
            }
            if (state == Call.STATE_ACTIVE && changed == call) {
                startClock();
            }
            refreshScreen();
        }

        @Override
        public void onParentChanged(Call changed, Call parent) {
            updateLists();
            refreshScreen();
        }

        @Override
        public void onChildrenChanged(Call changed, List<Call> children) {
            updateLists();
            refreshScreen();
        }
    };

    /**
     * Telecom binds a fresh service and then hands it every existing call through onCallAdded,
     * so whatever the static fields still hold from before is dropped here.
     */
    @Override
    public void onCreate() {
        super.onCreate();
        inCallService = this;
        stopClock();
        call = null;
        knownCalls.clear();
        callArrayList.clear();
        conferenceChild.clear();
    }

    @Override
    public void onDestroy() {
        if (inCallService == this) {
            inCallService = null;
        }
        super.onDestroy();
    }

    /**
     * The new call becomes the current one. A first call opens the screen at once; with other
     * calls already there, the open screen (built for one call) is closed and a fresh one opened,
     * so that it shows the calls list, or the answer panel for a waiting call. A conference stands
     * in for the calls merged into it, so it leaves one call and refreshes the open screen.
     */
    @Override
    public void onCallAdded(Call newCall) {
        super.onCallAdded(newCall);
        Log.d(TAG, "onCallAdded: " + newCall);
        newCall.registerCallback(callCallback);
        if (!knownCalls.contains(newCall)) {
            knownCalls.add(newCall);
        }
        call = newCall;
        if (MyCallManager.isConferenceManagerCall(newCall)) {
            MyCallManager.isMerging = false;
        }
        updateLists();
        if (newCall.getState() == Call.STATE_ACTIVE) {
            startClock();
        }
        if (callArrayList.size() > 1) {
            sendBroadcast(new Intent(CALL_END_ACTION).setPackage(getPackageName()));
            mainHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (call != null) {
                        OnGoingCallScreen.start(InCallServiceImpl.this);
                    }
                }
            }, REOPEN_DELAY);
        } else {
            OnGoingCallScreen.start(this);
            refreshScreen();
        }
    }

    @Override
    public void onCallRemoved(Call removed) {
        super.onCallRemoved(removed);
        Log.d(TAG, "onCallRemoved: " + removed);
        callEnded(removed);
    }

    /**
     * Forgets an ended call (it may come twice: as STATE_DISCONNECTED and as onCallRemoved). The
     * last call ending stops the clock, clears call, closes the screen and removes the bubble;
     * otherwise a remaining call, an active one if there is one, becomes the current one.
     */
    private void callEnded(Call ended) {
        ended.unregisterCallback(callCallback);
        if (!knownCalls.remove(ended) && !conferenceChild.contains(ended)) {
            return;
        }
        if (call == ended) {
            call = null;
        }
        updateLists();
        if (callArrayList.isEmpty()) {
            stopClock();
            call = null;
            MyCallManager.isMerging = false;
            sendBroadcast(new Intent(CALL_END_ACTION).setPackage(getPackageName()));
            stopService(new Intent(this, FloatingViewService.class));
        } else {
            refreshScreen();
        }
    }

    /**
     * Rebuilds, in place, callArrayList (calls with no parent) and conferenceChild (the live
     * children of a conference), and keeps call among the top-level calls.
     */
    private static void updateLists() {
        ArrayList<Call> children = new ArrayList<>();
        for (Call c : knownCalls) {
            if (MyCallManager.isConferenceManagerCall(c)) {
                for (Call child : c.getChildren()) {
                    if (child.getState() != Call.STATE_DISCONNECTED && !children.contains(child)) {
                        children.add(child);
                    }
                }
            }
        }
        for (Call c : knownCalls) {
            if (!MyCallManager.isConferenceManagerCall(c) && c.getParent() != null && !children.contains(c)) {
                children.add(c);
            }
        }
        callArrayList.clear();
        for (Call c : knownCalls) {
            if (!children.contains(c)) {
                callArrayList.add(c);
            }
        }
        conferenceChild.clear();
        conferenceChild.addAll(children);
        if (call == null || !callArrayList.contains(call)) {
            call = null;
            for (Call c : callArrayList) {
                if (call == null || c.getState() == Call.STATE_ACTIVE) {
                    call = c;
                }
            }
        }
    }

    /**
     * Updates an open screen: the calls and conference lists at once, then the call's state name,
     * the name, number and photo (ChangeName, which also collapses the calls list once one call
     * is left).
     * OnGoingCallScreen's static views exist once a screen has been created, which timer tells.
     */
    private void refreshScreen() {
        if (OnGoingCallScreen.callsAdapter != null) {
            OnGoingCallScreen.callsAdapter.notifyDataSetChanged();
        }
        if (OnGoingCallScreen.conferenceChildAdapter != null) {
            OnGoingCallScreen.conferenceChildAdapter.notifyDataSetChanged();
        }
        if (OnGoingCallScreen.timer != null && call != null) {
            OnGoingCallScreen.dialing_state.setText(MyCallManager.getStateInString(call.getState()));
            OnGoingCallScreen.manageSingleCall();
            OnGoingCallScreen.ChangeName(this);
        }
    }

    /**
     * Starts the in-call clock on the screen's handler, or restarts it there (one chain only).
     * The stopwatch starts from the first active call. Without a screen yet, it tries again a
     * second later while the call is active.
     */
    private void startClock() {
        if (call == null) {
            return;
        }
        if (OnGoingCallScreen.handlerforcalltimer == null || OnGoingCallScreen.timer == null) {
            mainHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (call != null && call.getState() == Call.STATE_ACTIVE) {
                        startClock();
                    }
                }
            }, 1000);
            return;
        }
        if (clockHandler == null) {
            StartTime = SystemClock.uptimeMillis();
            TimeBuff = 0L;
        } else {
            clockHandler.removeCallbacks(OnGoingCallScreen.runnable);
        }
        clockHandler = OnGoingCallScreen.handlerforcalltimer;
        clockHandler.removeCallbacks(OnGoingCallScreen.runnable);
        clockHandler.post(OnGoingCallScreen.runnable);
    }

    /**
     * Takes the clock off the handler it was started on and off the current screen's handler
     * (the runnable re-posts itself on the latter). It must run before call is cleared, since the
     * runnable reads call.
     */
    private static void stopClock() {
        if (clockHandler != null) {
            clockHandler.removeCallbacks(OnGoingCallScreen.runnable);
            clockHandler = null;
        }
        if (OnGoingCallScreen.handlerforcalltimer != null) {
            OnGoingCallScreen.handlerforcalltimer.removeCallbacks(OnGoingCallScreen.runnable);
        }
        MillisecondTime = 0L;
        StartTime = 0L;
        TimeBuff = 0L;
        UpdateTime = 0L;
        Seconds = 0;
        Minutes = 0;
        MilliSeconds = 0;
    }
}
