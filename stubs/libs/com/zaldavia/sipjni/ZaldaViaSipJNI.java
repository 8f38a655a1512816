// Stand-in for the Java face of the native SIP/IAX library (libzaldavia..., not rebuilt): a plain signalling
// endpoint in this process. A registration is accepted (reply 0). The "relay" passes a dialed call to an
// endpoint registered in this process under the called uid (a device the tests play beside the app's): that
// endpoint gets the call (activity 2 with the "cid" of the caller info's i= line and its "sdp"), its answer
// answers the dialer (activity 4) and a hangup of either end ends the other's (activity 0). Any other dial
// is answered by the relay with an SDP mirroring the offer (activity 4 with "sdp"); text goes nowhere.
// Events reach the listener on the stand-in's own thread.
package com.zaldavia.sipjni;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

public final class ZaldaViaSipJNI {
    /** Events of the SIP endpoint: 0 registration {"id","reply"}, 1 call state {"activity","callNo"[,"cid","sdp"]}. */
    public interface StatusListener {
        void onSipEvent(int event, String json);
    }

    private static final ZaldaViaSipJNI INSTANCE = new ZaldaViaSipJNI();
    /** The relay's registrations: uid -> the endpoint of this process registered under it. */
    private static final Map<String, ZaldaViaSipJNI> REGISTERED = new ConcurrentHashMap<>();
    private static final Pattern CID = Pattern.compile("cid\\\\?\"\\s*:\\s*\\\\?\"([^\"\\\\]+)");

    private final ExecutorService events = Executors.newSingleThreadExecutor();
    private final AtomicInteger nextRegId = new AtomicInteger(0);
    private final AtomicInteger nextCallNo = new AtomicInteger(0);
    /** Calls the relay joined: this end's call number -> {the other endpoint, its call number}. */
    private final Map<Integer, Object[]> joined = new ConcurrentHashMap<>();
    private volatile StatusListener listener;
    private volatile String uid;

    public static ZaldaViaSipJNI getInstance() {
        return INSTANCE;
    }

    public void rk_initialize(StatusListener listener) {
        this.listener = listener;
    }

    public int rk_register(String uid, String password, int keepalive, String host, int port, int transport, int timeout) {
        final int regId = nextRegId.getAndIncrement();
        this.uid = uid;
        REGISTERED.put(uid, this);
        post(0, "id", regId, "reply", 0);
        return regId;
    }

    public void rk_unregister(int regId) {
        if (uid != null) {
            REGISTERED.remove(uid, this);
        }
    }

    public int rk_dial(String called, String signalServer, String callerInfo, int timeout) {
        final int callNo = nextCallNo.getAndIncrement();
        ZaldaViaSipJNI far = called == null ? null : REGISTERED.get(called);
        if (far == null || far == this) {
            post(1, "activity", 4, "callNo", callNo, "sdp", mirror(callerInfo));
            return callNo;
        }
        int farNo = far.nextCallNo.getAndIncrement();
        joined.put(callNo, new Object[]{far, farNo});
        far.joined.put(farNo, new Object[]{this, callNo});
        Matcher cid = CID.matcher(callerInfo == null ? "" : callerInfo);
        far.post(1, "activity", 2, "callNo", farNo, "cid", cid.find() ? cid.group(1) : "", "sdp", mirror(callerInfo));
        return callNo;
    }

    public int rk_dial_direct(String username, String password, String host, int port, int transport, String called,
            String callerInfo, int timeout) {
        return rk_dial(called, host + ":" + port, callerInfo, timeout);
    }

    public void rk_set_callerid(String callerUsers, String callerName) {
    }

    public void rk_answer(int callNo, String info, int timeout) {
        Object[] far = joined.get(callNo);
        if (far != null) {
            ((ZaldaViaSipJNI) far[0]).post(1, "activity", 4, "callNo", far[1]);
        }
    }

    public void rk_hangup(int callNo) {
        Object[] far = joined.remove(callNo);
        if (far != null && ((ZaldaViaSipJNI) far[0]).joined.remove(far[1]) != null) {
            ((ZaldaViaSipJNI) far[0]).post(1, "activity", 0, "callNo", far[1]);
        }
    }

    public void rk_send_text(int callNo, String called, String signalServer, String text) {
    }

    /** The relay's answer: the offer's own media lines (the part of callerInfo from "v=0"). */
    private static String mirror(String callerInfo) {
        int start = callerInfo == null ? -1 : callerInfo.indexOf("v=0");
        return start < 0 ? "" : callerInfo.substring(start);
    }

    /** An event to this endpoint's listener: a JSON object of the names and values given in turn. */
    private void post(final int event, final Object... namesAndValues) {
        events.execute(() -> {
            StatusListener l = listener;
            if (l == null) {
                return;
            }
            try {
                JSONObject json = new JSONObject();
                for (int i = 0; i + 1 < namesAndValues.length; i += 2) {
                    json.put((String) namesAndValues[i], namesAndValues[i + 1]);
                }
                l.onSipEvent(event, json.toString());
            } catch (JSONException ignored) {
            }
        });
    }
}
