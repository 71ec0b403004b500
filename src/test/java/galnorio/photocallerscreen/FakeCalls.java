package galnorio.photocallerscreen;

import static org.robolectric.Shadows.shadowOf;

import android.net.Uri;
import android.os.Bundle;
import android.telecom.Call;
import android.telecom.DisconnectCause;
import android.telecom.GatewayInfo;
import android.telecom.InCallAdapter;
import android.telecom.PhoneAccountHandle;
import android.telecom.StatusHints;

import galnorio.photocallerscreen.Callerservice.InCallServiceImpl;

import org.robolectric.Robolectric;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The host's telecom for in-call tests: calls made with their real constructor over a fake
 * telecom that carries out answer, hold, unhold, reject, disconnect and conference and reports
 * the new state back, delivered to the app's InCallServiceImpl the way the host adds them.
 */
public class FakeCalls {
    /** Telecom requests in order, e.g. "rejectCall". */
    static final List<String> requests = new ArrayList<>();
    private static final Map<String, Call> CALLS = new HashMap<>();
    private static InCallServiceImpl service;

    /** Telecom binds the app's in-call service afresh (its create clears the static call state). */
    static InCallServiceImpl bind() {
        CALLS.clear();
        requests.clear();
        service = Robolectric.buildService(InCallServiceImpl.class).create().get();
        return service;
    }

    /** A call with this number (null: hidden) and state reaches the service. */
    static Call add(String number, int state) {
        return add(make(number, state, 0));
    }

    private static Call add(Call call) {
        shadowOf(service).addCall(call);
        // ShadowInCallService.addCall only lists the call; telecom would also tell the service.
        service.onCallAdded(call);
        return call;
    }

    /** Telecom reports a new state; the call's callbacks run when the main looper idles. */
    static void set(Call call, int state) {
        Call.Details d = call.getDetails();
        shadowOf(call).setDetails(details(d.getTelecomCallId(), d.getHandle() == null ? null : d.getHandle().getSchemeSpecificPart(),
                state, d.getCallProperties(), d.getConnectTimeMillis() == 0 ? connectTime(state) : d.getConnectTimeMillis()));
        shadowOf(call).setState(state);
        shadowOf(call).triggerStateChanged(state);
    }

    private static Call make(String number, int state, int properties) {
        String id = "call" + (CALLS.size() + 1);
        Class<?> ifc = ReflectionHelpers.loadClass(FakeCalls.class.getClassLoader(),
                "com.android.internal.telecom.IInCallAdapter");
        Object telecom = Proxy.newProxyInstance(ifc.getClassLoader(), new Class<?>[]{ifc},
                (proxy, method, args) -> {
                    request(method.getName(), CALLS.get(id), args);
                    return null;
                });
        InCallAdapter adapter = ReflectionHelpers.callConstructor(InCallAdapter.class, ClassParameter.from(ifc, telecom));
        Call call = ReflectionHelpers.callConstructor(Call.class,
                ClassParameter.from(android.telecom.Phone.class, null), ClassParameter.from(String.class, id),
                ClassParameter.from(InCallAdapter.class, adapter),
                ClassParameter.from(String.class, "galnorio.photocallerscreen"), ClassParameter.from(int.class, 33));
        shadowOf(call).setDetails(details(id, number, state, properties, connectTime(state)));
        shadowOf(call).setState(state);
        CALLS.put(id, call);
        return call;
    }

    private static void request(String name, Call call, Object[] args) {
        requests.add(name);
        switch (name) {
            case "answerCall":
            case "unholdCall":
                // telecom holds the other active call
                for (Call other : CALLS.values()) {
                    if (other != call && other.getState() == Call.STATE_ACTIVE && other.getDetails().getCallProperties() == 0
                            && !isChild(other)) {
                        set(other, Call.STATE_HOLDING);
                    }
                }
                set(call, Call.STATE_ACTIVE);
                break;
            case "holdCall":
                set(call, Call.STATE_HOLDING);
                break;
            case "rejectCall":
            case "disconnectCall":
                for (Call c : CALLS.values()) {
                    children(c).remove(call);
                }
                set(call, Call.STATE_DISCONNECTED);
                break;
            case "conference":
                Call other = CALLS.get((String) args[1]);
                Call conference = make("", Call.STATE_ACTIVE, Call.Details.PROPERTY_CONFERENCE);
                children(conference).add(call);
                children(conference).add(other);
                ReflectionHelpers.setField(conference, "mChildrenCached", true);
                set(other, Call.STATE_ACTIVE);
                add(conference);
                break;
            default:
                break;
        }
    }

    private static boolean isChild(Call call) {
        for (Call c : CALLS.values()) {
            if (children(c).contains(call)) {
                return true;
            }
        }
        return false;
    }

    /** The conference's own list of children (getChildren gives a read-only view of it). */
    private static List<Call> children(Call call) {
        return ReflectionHelpers.getField(call, "mChildren");
    }

    /** An active call connected 65 s ago, so the screen's clock shows 1:05. */
    private static long connectTime(int state) {
        return state == Call.STATE_ACTIVE ? System.currentTimeMillis() - 65000 : 0;
    }

    private static Call.Details details(String id, String number, int state, int properties, long connect) {
        return ReflectionHelpers.callConstructor(Call.Details.class,
                ClassParameter.from(int.class, state), ClassParameter.from(String.class, id),
                ClassParameter.from(Uri.class, number == null ? null : Uri.fromParts("tel", number, null)), ClassParameter.from(int.class, 1),
                ClassParameter.from(String.class, null), ClassParameter.from(int.class, 1),
                ClassParameter.from(PhoneAccountHandle.class, null), ClassParameter.from(int.class, 0),
                ClassParameter.from(int.class, properties), ClassParameter.from(DisconnectCause.class, null),
                ClassParameter.from(long.class, connect), ClassParameter.from(GatewayInfo.class, null),
                ClassParameter.from(int.class, 0), ClassParameter.from(StatusHints.class, null),
                ClassParameter.from(Bundle.class, new Bundle()), ClassParameter.from(Bundle.class, new Bundle()),
                ClassParameter.from(long.class, 0L), ClassParameter.from(String.class, null),
                ClassParameter.from(int.class, 0), ClassParameter.from(int.class, 0), ClassParameter.from(Uri.class, null));
    }
}
