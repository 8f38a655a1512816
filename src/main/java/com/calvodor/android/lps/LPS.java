/*
 * Keeps one push connection per LPS instance. startLPS starts a daemon Connection thread that
 * opens TLS and sends the auth line, then reads lines until it is stopped or the link fails,
 * retrying after growing delays. A connection that has been closed cannot change the state field.
 * setState reports state changes to the listener registered under this instance's key, in a static
 * map shared by all instances. unInit, or a startLPS with different sign-in data, stops the old
 * thread by flagging it, interrupting it and closing its socket.
 */
package com.calvodor.android.lps;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.nio.charset.Charset;
import java.util.concurrent.ConcurrentHashMap;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLParameters;
import javax.net.ssl.SSLPeerUnverifiedException;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The push connection (LPS) of one SDK, named by its key: a TLS connection (certificate and host name checked)
 * to the push server given at sign-in, kept open (and opened again after a loss) until unInit. The listener registered for the key gets
 * what the server pushes.
 * <p>
 * Protocol: one JSON object per line, UTF-8. The client first sends
 * {"op":"auth","key":key,"uid":uid,"ss":session,"secret":secret}; the server answers {"op":"auth","ok":bool}
 * (and closes the connection when false). The server then sends {"op":"push","msg":text} for each push; the
 * client sends {"op":"ping"} every 50 s and the server answers {"op":"pong"}.
 */
public final class LPS {
    private static final String TAG = "LPS";
    private static final Charset UTF8 = Charset.forName("UTF-8");
    /**
     * Also the socket read timeout, so each read that stays silent this long triggers a ping.
     */
    private static final int PING_INTERVAL = 50 * 1000;
    /**
     * Silence allowed before the link counts as lost: 2 * 50 s + 20 s = 120 s. The check runs only
     * on each 50 s timeout, so the drop comes at the third silent timeout, about 150 s after the
     * last line.
     */
    private static final int READ_TIMEOUT = 2 * PING_INTERVAL + 20 * 1000;

    /**
     * Keyed by SDK key and shared by all instances; ConcurrentHashMap rejects a null key or
     * listener with a NullPointerException.
     */
    private static final ConcurrentHashMap<String, RKPushMessageListener> listeners = new ConcurrentHashMap<String, RKPushMessageListener>();
    private static volatile boolean debug;

    private final String key;
    private volatile ConnectState state = ConnectState.DISCONNECTED;
    /**
     * Guarded by this instance's lock; it is the thread currently allowed to report state.
     */
    private Connection connection;

    public LPS(String key) {
        this.key = key;
    }

    public static void setDebug(boolean open) {
        debug = open;
    }

    public static void setContext(Context context) {
    }

    public static String getVersion() {
        return "1.0";
    }

    public static void registerNPSMessageListener(String key, RKPushMessageListener listener) {
        // A later registration for the same key replaces the earlier one. The reader looks up the
        // listener for each line, so the change takes effect at once.
        listeners.put(key, listener);
    }

    public void init(Context context, String uid, String host, String port, String session) {
        init(context, uid, host, port, session, "");
    }

    /** The sign-in data are those startLPS is given next. */
    public synchronized void init(Context context, String uid, String host, String port, String session, String secret) {
    }

    public void startLPS(String uid, String host, String port, String session) {
        startLPS(uid, host, port, session, "");
    }

    /** Connects with these sign-in data; an open connection with the same data is kept. */
    public synchronized void startLPS(String uid, String host, String port, String session, String secret) {
        // A port that is not a number throws NumberFormatException here, before the old connection
        // is touched.
        int portNumber = Integer.parseInt(port.trim());
        // Only an identical connection that is not stopped is kept; any difference in sign-in data
        // leads to a fresh one.
        if (connection != null && !connection.stopped && TextUtils.equals(connection.uid, uid) && TextUtils.equals(connection.host, host)
                && connection.port == portNumber && TextUtils.equals(connection.session, session)
                && TextUtils.equals(connection.secret, secret)) {
            return;
        }
        if (connection != null) {
            // The old thread is stopped before the new one starts, and its stopped flag keeps it
            // from reporting state afterwards.
            connection.close();
        }
        connection = new Connection(uid, host, portNumber, session, secret);
        connection.start();
    }

    public synchronized void unInit() {
        if (connection != null) {
            connection.close();
            connection = null;
        }
        // Set directly rather than through setState, so the listener gets no onConnectionChange
        // for this change.
        state = ConnectState.DISCONNECTED;
    }

    public ConnectState getConnectState() {
        return state;
    }

    private void setState(Connection from, ConnectState newState) {
        // A stopped connection's thread may still be unwinding after a newer one has started;
        // ignoring it keeps it from overwriting the newer state. An unchanged state is not
        // reported again, so the listener sees only transitions.
        if (from.stopped || state == newState) {
            return;
        }
        state = newState;
        RKPushMessageListener listener = listeners.get(key);
        if (listener != null) {
            listener.onConnectionChange(key, newState);
        }
    }

    private static void log(String text) {
        if (debug) {
            Log.d(TAG, text);
        }
    }

    /** One connection's thread: connects, signs in, reads pushes; after a loss it waits and connects again. */
    private final class Connection extends Thread {
        private final String uid;
        private final String host;
        private final int port;
        private final String session;
        private final String secret;
        /**
         * Set by close and checked by the thread between steps.
         */
        volatile boolean stopped;
        private Socket socket;

        Connection(String uid, String host, int port, String session, String secret) {
            // Daemon, so a lingering reconnect loop does not keep the process alive.
            super("lps-" + key);
            setDaemon(true);
            this.uid = uid;
            this.host = host;
            this.port = port;
            this.session = session;
            this.secret = secret;
        }

        void close() {
            // Order matters. stopped is set first, so a connectOnce that publishes a new socket
            // after closeSocket has run still bails out. The interrupt breaks the back-off sleep,
            // and closing the socket unblocks a pending connect or read.
            stopped = true;
            interrupt();
            closeSocket();
        }

        /**
         * Synchronized with the socket swaps in connectOnce, so close sees the socket currently in
         * use.
         */
        private synchronized void closeSocket() {
            if (socket != null) {
                try {
                    socket.close();
                } catch (IOException ignored) {
                }
            }
        }

        @Override
        public void run() {
            // The back-off starts at 2 s and doubles after each sleep, capped at 60 s: 2, 4, 8,
            // 16, 32, 60, 60 s.
            long delay = 2000;
            while (!stopped) {
                setState(this, ConnectState.CONNECTING);
                boolean refused = false;
                try {
                    refused = connectOnce();
                    // Reached only when connectOnce returns normally, that is when stopped or
                    // refused; an attempt that fails by exception keeps the grown delay.
                    delay = 2000;
                } catch (IOException e) {
                    log("connection lost: " + e);
                } catch (JSONException e) {
                    log("bad line: " + e);
                }
                // Closed after each attempt that returns or fails with an IO or JSON error, before
                // the state goes back to DISCONNECTED.
                closeSocket();
                setState(this, ConnectState.DISCONNECTED);
                if (refused) {
                    // A refused sign-in ends the thread without another attempt.
                    return;
                }
                try {
                    Thread.sleep(delay);
                } catch (InterruptedException e) {
                    // An interrupt here comes from close, so the thread ends.
                    return;
                }
                delay = Math.min(delay * 2, 60 * 1000);
            }
        }

        /** @return true when the server refused the sign-in (no new attempt then) */
        private boolean connectOnce() throws IOException, JSONException {
            Socket s = new Socket();
            // The socket is published before the stopped check, so a racing close either closes it
            // or is seen by the check.
            synchronized (this) {
                socket = s;
            }
            if (stopped) {
                return false;
            }
            s.connect(new InetSocketAddress(host, port), 10 * 1000);
            // Set on the plain socket, which the TLS layer reads through, so it bounds each TLS
            // read as well.
            s.setSoTimeout(PING_INTERVAL);
            // autoClose is true, so closing the TLS socket also closes the plain socket it wraps.
            SSLSocket tls = (SSLSocket) ((SSLSocketFactory) SSLSocketFactory.getDefault()).createSocket(s, host, port, true);
            synchronized (this) {
                // Swapped in so that closeSocket closes the TLS layer from now on.
                socket = tls;
            }
            // On API 24 and later the handshake itself checks the host name. Older versions check
            // it afterwards: getSession runs the handshake, and the default verifier matches the
            // certificate to the host.
            if (Build.VERSION.SDK_INT >= 24) {
                SSLParameters parameters = tls.getSSLParameters();
                parameters.setEndpointIdentificationAlgorithm("HTTPS");
                tls.setSSLParameters(parameters);
            } else if (!HttpsURLConnection.getDefaultHostnameVerifier().verify(host, tls.getSession())) {
                throw new SSLPeerUnverifiedException("certificate not for " + host);
            }
            final OutputStream out = tls.getOutputStream();
            BufferedReader in = new BufferedReader(new InputStreamReader(tls.getInputStream(), UTF8));
            JSONObject auth = new JSONObject();
            auth.put("op", "auth");
            auth.put("key", key);
            auth.put("uid", uid);
            // A null session or secret is sent as an empty string.
            auth.put("ss", session == null ? "" : session);
            auth.put("secret", secret == null ? "" : secret);
            send(out, auth);
            // Starts the silence clock when the sign-in is sent.
            long lastRead = System.currentTimeMillis();
            while (!stopped) {
                String line;
                try {
                    line = in.readLine();
                } catch (java.net.SocketTimeoutException e) {
                    // Example: lines stop at t = 0. The timeouts at 50 and 100 s send pings, and
                    // at 150 s the 120 s limit is passed and the link is dropped.
                    if (System.currentTimeMillis() - lastRead > READ_TIMEOUT) {
                        throw e;
                    }
                    send(out, new JSONObject().put("op", "ping"));
                    continue;
                }
                // readLine gives null at end of stream, which is the server closing; it is treated
                // as a loss, so run reconnects.
                if (line == null) {
                    throw new IOException("closed by the server");
                }
                // Any line, a pong included, resets the silence clock; blank lines count for this
                // but are otherwise skipped.
                lastRead = System.currentTimeMillis();
                if (line.trim().isEmpty()) {
                    continue;
                }
                // A line that is not JSON throws JSONException, which ends this attempt and leads
                // to a reconnect.
                JSONObject json = new JSONObject(line);
                String op = json.optString("op");
                // Unknown ops, pong among them, fall through and are ignored.
                RKPushMessageListener listener = listeners.get(key);
                if ("auth".equals(op)) {
                    boolean ok = json.optBoolean("ok");
                    log("auth " + ok);
                    if (listener != null) {
                        // The listener learns the result before a refusal returns, so it sees
                        // false even though the thread then ends.
                        listener.onReciveAuthResult(key, ok);
                    }
                    if (!ok) {
                        return true;
                    }
                    setState(this, ConnectState.CONNECTED);
                } else if ("push".equals(op)) {
                    String msg = json.optString("msg");
                    log("push " + msg);
                    // A push that arrives after close is dropped.
                    if (listener != null && !stopped) {
                        listener.onReciveMessage(key, msg);
                    }
                }
            }
            return false;
        }

        private void send(OutputStream out, JSONObject json) throws IOException {
            // Writes are serialized on the stream so the auth line and the pings never interleave;
            // each message is one line ending in a newline.
            synchronized (out) {
                out.write((json.toString() + "\n").getBytes(UTF8));
                out.flush();
            }
        }
    }
}
