// Stand-in for the Java face of the native SIP/IAX library (libzaldavia..., not rebuilt, and no relay
// behind it): a plain signalling endpoint in this process. A registration is accepted (reply 0); a dialed
// call is answered by the relay with an SDP mirroring the offer (state event activity 4 with "sdp"); hangup,
// answer and text end or go nowhere. Events reach the listener on the stand-in's own thread.
package com.zaldavia.sipjni;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONException;
import org.json.JSONObject;

public final class ZaldaViaSipJNI {
    /** Events of the SIP endpoint: 0 registration {"id","reply"}, 1 call state {"activity","callNo"[,"sdp"]}. */
    public interface StatusListener {
        void onSipEvent(int event, String json);
    }

    private static final ZaldaViaSipJNI INSTANCE = new ZaldaViaSipJNI();

    private final ExecutorService events = Executors.newSingleThreadExecutor();
    private final AtomicInteger nextRegId = new AtomicInteger(0);
    private final AtomicInteger nextCallNo = new AtomicInteger(0);
    private volatile StatusListener listener;

    public static ZaldaViaSipJNI getInstance() {
        return INSTANCE;
    }

    public void rk_initialize(StatusListener listener) {
        this.listener = listener;
    }

    public int rk_register(String uid, String password, int keepalive, String host, int port, int transport, int timeout) {
        final int regId = nextRegId.getAndIncrement();
        post(0, "id", regId, "reply", 0, null);
        return regId;
    }

    public void rk_unregister(int regId) {
    }

    public int rk_dial(String called, String signalServer, String callerInfo, int timeout) {
        final int callNo = nextCallNo.getAndIncrement();
        post(1, "activity", 4, "callNo", callNo, mirror(callerInfo));
        return callNo;
    }

    public int rk_dial_direct(String username, String password, String host, int port, int transport, String called,
            String callerInfo, int timeout) {
        return rk_dial(called, host + ":" + port, callerInfo, timeout);
    }

    public void rk_set_callerid(String callerUsers, String callerName) {
    }

    public void rk_answer(int callNo, String info, int timeout) {
    }

    public void rk_hangup(int callNo) {
    }

    public void rk_send_text(int callNo, String called, String signalServer, String text) {
    }

    /** The relay's answer: the offer's own media lines (the part of callerInfo from "v=0"). */
    private static String mirror(String callerInfo) {
        int start = callerInfo == null ? -1 : callerInfo.indexOf("v=0");
        return start < 0 ? "" : callerInfo.substring(start);
    }

    private void post(final int event, final String k1, final int v1, final String k2, final int v2, final String sdp) {
        events.execute(() -> {
            StatusListener l = listener;
            if (l == null) {
                return;
            }
            try {
                JSONObject json = new JSONObject().put(k1, v1).put(k2, v2);
                if (sdp != null) {
                    json.put("sdp", sdp);
                }
                l.onSipEvent(event, json.toString());
            } catch (JSONException ignored) {
            }
        });
    }
}
