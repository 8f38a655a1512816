/*
 * Helpers shared by the chat tests. signIn drives RKCloud.init and blocks on its InitCallBack
 * through a queue. signInToChat then starts the chat module, with one Received object registered
 * as both the group and the message callback. signOut first waits for the SDK's fetch and dispatch
 * threads to settle, then tears the modules down with the base SDK last. Received and Outcome turn
 * callbacks from background threads into thread-safe lists and a blocking queue the test thread
 * can poll, while waitFor polls a condition and advances Robolectric's main looper. Peer acts as a
 * second user over HTTP with its own session token, and post is the form-encoded request behind
 * every Peer request except sendFile and online.
 */
package com.calvodor;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.calvodor.av.RKCloudAV;
import com.calvodor.chat.RKCloudChat;
import com.calvodor.chat.RKCloudChatBaseChat;
import com.calvodor.chat.RKCloudChatBaseMessage;
import com.calvodor.chat.RKCloudChatMessageManager;
import com.calvodor.chat.interfaces.RKCloudChatGroupCallBack;
import com.calvodor.chat.interfaces.RKCloudChatReceivedMsgCallBack;
import com.calvodor.chat.interfaces.RKCloudChatRequestCallBack;
import com.calvodor.sdkbase.RKCloud;
import com.calvodor.sdkbase.interfaces.InitCallBack;

import org.json.JSONArray;
import org.json.JSONObject;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.time.Duration;
import java.util.List;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * The chat SDK's tests' common steps: signing in as the app does (SDKManager: root host, RKCloud.init with the
 * sdk account, then the chat and call modules), waiting for callbacks of background threads, and a second user
 * played over the chat server's own HTTP API (the stand-in's seeded users).
 */
public final class ChatTesting {
    public static final String TEACHER_UID = "7c1e0a52-3f4b-4d6e-8a9b-1c2d3e4f5a01";
    public static final String PUPIL_UID = "7c1e0a52-3f4b-4d6e-8a9b-1c2d3e4f5a02";
    /** The sdk accounts are the uids (the app names chats by uid); the passwords "rkpw" + uid. */
    public static final String TEACHER = TEACHER_UID;
    public static final String PUPIL = PUPIL_UID;

    /** What the signed-in client was told: messages received, messages changed, group events, notices. */
    public static final class Received implements RKCloudChatReceivedMsgCallBack, RKCloudChatGroupCallBack {
        /**
         * Copy-on-write lists because the SDK adds to them from its own threads while the test
         * thread iterates them inside waitFor conditions; each iteration sees a snapshot and
         * cannot throw ConcurrentModificationException.
         */
        public final List<RKCloudChatBaseMessage> messages = new CopyOnWriteArrayList<>();
        public final List<String> changed = new CopyOnWriteArrayList<>();
        /**
         * Entries are short strings such as "created <groupId>" or "removed <groupId>
         * <leaveType>", so tests match on text; signInToChat waits for the plain "synced" entry.
         */
        public final List<String> groupEvents = new CopyOnWriteArrayList<>();

        @Override
        public void onReceivedMsg(RKCloudChatBaseChat chat, RKCloudChatBaseMessage msg) {
            messages.add(msg);
        }

        @Override
        public void onReceivedMsgs(Map<RKCloudChatBaseChat, List<RKCloudChatBaseMessage>> msgs) {
            // Batched delivery flattens every chat's list into the one messages list, so tests see
            // single and batched arrivals alike; which chat a message came from is not kept.
            for (List<RKCloudChatBaseMessage> list : msgs.values()) {
                messages.addAll(list);
            }
        }

        @Override
        public void onMsgHasChanged(String msgSerialNum) {
            changed.add(msgSerialNum);
        }

        @Override
        public void onAllGroupInfoSynComplete() {
            groupEvents.add("synced");
        }

        @Override
        public void onGroupCreated(String groupId) {
            groupEvents.add("created " + groupId);
        }

        /**
         * The one-argument variant records nothing; only the two-argument variant adds a "changed"
         * entry with its change type.
         */
        @Override
        public void onGroupInfoChanged(String groupId) {
        }

        @Override
        public void onGroupInfoChanged(String groupId, int changeType) {
            groupEvents.add("changed " + groupId + " " + changeType);
        }

        @Override
        public void onGroupUsersChanged(String groupId) {
            groupEvents.add("users " + groupId);
        }

        @Override
        public void onGroupRemoved(String groupId, int leaveType) {
            groupEvents.add("removed " + groupId + " " + leaveType);
        }
    }

    /** The result of one SDK request (RKCloudChatRequestCallBack). */
    public static final class Outcome implements RKCloudChatRequestCallBack {
        /**
         * Each callback adds one {code, result} pair and await takes them in arrival order, so an
         * Outcome reused for several requests hands back one answer per await.
         */
        private final BlockingQueue<Object[]> results = new LinkedBlockingQueue<>();

        @Override
        public void onProgress(int progress) {
        }

        @Override
        public void onSuccess(Object results) {
            // Success is stored with code 0 in the slot where a failure puts its error code, so
            // callers check element 0 against 0 in both cases.
            this.results.add(new Object[]{0, results});
        }

        @Override
        public void onFailed(int errorCode, Object results) {
            this.results.add(new Object[]{errorCode, results});
        }

        /** {code (0 success), result}, waiting up to 15 s. */
        public Object[] await() throws InterruptedException {
            // poll returns null when nothing arrives within 15 s; that becomes an assertion
            // failure instead of a hang.
            Object[] r = results.poll(15, TimeUnit.SECONDS);
            if (r == null) {
                throw new AssertionError("no answer to the request");
            }
            return r;
        }
    }

    private ChatTesting() {
    }

    /** Signs in as SDKManager.initSDK does; returns InitCallBack's code (0 success). */
    public static int signIn(String account, String password) throws InterruptedException {
        Application app = RuntimeEnvironment.getApplication();
        // InitCallBack may fire on another thread; the queue hands its code to the test thread,
        // which blocks on poll.
        final BlockingQueue<Integer> result = new LinkedBlockingQueue<>();
        RKCloud.setRootHost("mapi.service.example", 443);
        // The account is lower-cased before init; the seeded uids are already lower-case hex, so
        // for TEACHER and PUPIL this changes nothing.
        RKCloud.init(app, account.toLowerCase(), password, new InitCallBack() {
            @Override
            public void onSuccess() {
                result.add(0);
            }

            @Override
            public void onFail(int errorCode) {
                result.add(errorCode);
            }
        });
        Integer code = result.poll(15, TimeUnit.SECONDS);
        if (code == null) {
            throw new AssertionError("no answer to the sign-in");
        }
        return code;
    }

    /** Signs in and starts the chat module with callbacks, as the app does after a successful sign-in. */
    public static Received signInToChat(String account) throws Exception {
        // The password is built the same way Peer builds it: "rkpw" followed by the account, e.g.
        // "rkpw" + TEACHER_UID.
        int code = signIn(account, "rkpw" + account);
        if (code != 0) {
            throw new AssertionError("sign-in failed: " + code);
        }
        Received received = new Received();
        // The group callback is registered before RKCloudChat.init, so the "synced" event from
        // init's group sync lands in received.groupEvents for the wait below; the message callback
        // is registered after init.
        RKCloudChatMessageManager.getInstance(RuntimeEnvironment.getApplication()).registerRKCloudChatGroupCallBack(received);
        RKCloudChat.init();
        RKCloudChatMessageManager.getInstance(RuntimeEnvironment.getApplication()).registerRKCloudChatReceivedMsgCallBack(received);
        // init syncs the groups from the server and drops local ones missing there: a group made before it ends would go
        waitFor("the group sync", () -> received.groupEvents.contains("synced"));
        return received;
    }

    /** Signs out as SDKManager.logout does, once the client has handled what it has pulled. */
    public static void signOut() {
        awaitQuiet();
        RKCloudChat.unInit();
        // The call module is torn down only when its manager exists, since signInToChat starts
        // only the chat module; RKCloud.unInit runs after the modules built on it.
        if (RKCloudAV.rkCloudAVManager != null) {
            RKCloudAV.unInit();
        }
        RKCloud.unInit();
    }

    /** Waits (up to 5 s) until no message pull runs and the SDK's dispatch thread waits for work. */
    private static void awaitQuiet() {
        // 250 rounds of 20 ms make the 5 s ceiling; when it runs out the method just returns, so
        // sign-out goes ahead without failing the test.
        for (int i = 0; i < 250; i++) {
            boolean busy = false;
            for (Thread t : Thread.getAllStackTraces().keySet()) {
                // && binds tighter than ||, so each thread name is paired with its own test: a
                // fetch thread counts while alive at all, the dispatch thread only while RUNNABLE,
                // since between jobs it stays alive but blocked.
                if ("fetch_message_thread".equals(t.getName()) && t.isAlive()
                        || "DispatchMessageThread".equals(t.getName()) && t.getState() == Thread.State.RUNNABLE) {
                    busy = true;
                }
            }
            if (!busy) {
                return;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                // An interrupt ends the wait early, as if the threads were quiet.
                return;
            }
        }
    }

    /**
     * Lets conditions throw checked exceptions (queries, JSON parsing); waitFor passes them on to
     * the test.
     */
    public interface Condition {
        boolean met() throws Exception;
    }

    /** Waits up to 15 s for the condition, running the main looper meanwhile (its clock along with ours). */
    public static void waitFor(String what, Condition condition) throws Exception {
        // 300 rounds of 50 ms give 15 s of looper time; each round also sleeps 50 ms of real time,
        // so SDK threads and delayed main-thread posts both progress.
        for (int i = 0; i < 300; i++) {
            // Idling before the first check lets main-thread work already posted run before the
            // condition is read.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            if (condition.met()) {
                return;
            }
            Thread.sleep(50);
        }
        throw new AssertionError("timed out waiting for " + what);
    }

    /** Another user's device, played over the chat server's HTTP API. */
    public static final class Peer {
        public final String account;
        /**
         * The session token from the login answer's "ss"; call and sendFile send it with every
         * request.
         */
        private String session;

        public Peer(String account) throws Exception {
            this.account = account;
            // Uses the same "rkpw" + account password as the SDK sign-in; post fails the
            // constructor when the answer's ret is not 0.
            JSONObject login = post("https://mapi.service.example/3.0/login.do", "key", "excellentlearning-rkcloud-key",
                    "name", account, "pwd", "rkpw" + account);
            session = login.getString("ss");
        }

        /** This user's push connection (the sdk's LPS sign-in): the chat server then counts the user as reachable. */
        public java.net.Socket online() throws Exception {
            // The socket is returned still open, so the caller holds the connection and is the one
            // to close it.
            java.net.Socket push = javax.net.ssl.SSLSocketFactory.getDefault().createSocket("lps.msgcloud.example", 7500);
            // One JSON auth object followed by a newline; the answer is likewise read as a single
            // line.
            push.getOutputStream().write((new JSONObject().put("op", "auth").put("key", "vnd.android.calvodor.lps/rongkebasecloud")
                    .put("uid", account).put("ss", session) + "\n").getBytes("UTF-8"));
            String answer = new java.io.BufferedReader(new java.io.InputStreamReader(push.getInputStream(), "UTF-8")).readLine();
            // A missing "ok" field makes getBoolean throw a JSONException; a false one fails with
            // the assertion.
            if (!new JSONObject(answer).getBoolean("ok")) {
                throw new AssertionError("push sign-in refused");
            }
            return push;
        }

        public JSONObject call(String name, String... fields) throws Exception {
            // Appends the session pair after the caller's fields: ("dest", "x") becomes four
            // entries ending in "ss" and the token.
            String[] all = new String[fields.length + 2];
            System.arraycopy(fields, 0, all, 0, fields.length);
            all[fields.length] = "ss";
            all[fields.length + 1] = session;
            return post("https://api.msgcloud.example/3.0/" + name, all);
        }

        /**
         * Static, so all Peers share it and ids made within the same nanosecond still differ.
         */
        private static final AtomicInteger ids = new AtomicInteger();

        public JSONObject sendText(String dest, String text) throws Exception {
            // The id is account, a dash, then the nanosecond clock and the counter joined without
            // separator, e.g. account + "-" + 123456789 + 1 gives "...-1234567891".
            return call("sendMessage.do", "dest", dest, "mime", "text", "id", account + "-" + System.nanoTime() + ids.incrementAndGet(),
                    "text", text, "srcname", "", "ext", "", "msgsum", "");
        }

        /** Sends a file message (sendMms.do, multipart); more holds the message's further fields, name and value. */
        public void sendFile(String dest, String mime, String fileName, String contentType, byte[] data, String... more)
                throws Exception {
            // The boundary comes from the clock, making it unlikely to occur inside the file
            // bytes.
            String boundary = "----peer" + System.nanoTime();
            HttpURLConnection c = (HttpURLConnection) new URL("https://api.msgcloud.example/3.0/sendMms.do").openConnection();
            c.setDoOutput(true);
            c.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
            // Name/value pairs as in call, but here the session pair comes first; more must hold
            // an even count or the loop below reads past the array.
            String[] base = {"ss", session, "dest", dest, "mime", mime, "id", account + "-" + System.nanoTime() + ids.incrementAndGet(),
                    "srcname", "", "ext", "", "msgsum", "", "filename", fileName};
            String[] fields = new String[base.length + more.length];
            System.arraycopy(base, 0, fields, 0, base.length);
            System.arraycopy(more, 0, fields, base.length, more.length);
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            // Each pair becomes one form part: boundary line, Content-Disposition header, blank
            // line, value, CRLF.
            for (int i = 0; i < fields.length; i += 2) {
                body.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + fields[i] + "\"\r\n\r\n" + fields[i + 1]
                        + "\r\n").getBytes("UTF-8"));
            }
            // The file part comes last and carries its own Content-Type, which the plain fields
            // above lack.
            body.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"file\"; filename=\"" + fileName
                    + "\"\r\nContent-Type: " + contentType + "\r\n\r\n").getBytes("UTF-8"));
            body.write(data);
            // The CRLF ends the file bytes, and the boundary with two trailing dashes closes the
            // body.
            body.write(("\r\n--" + boundary + "--\r\n").getBytes("UTF-8"));
            try (OutputStream out = c.getOutputStream()) {
                out.write(body.toByteArray());
            }
            String answer;
            try (InputStream in = c.getInputStream()) {
                answer = new String(in.readAllBytes(), "UTF-8");
            }
            // Success is judged by the raw text containing "ret":0, unlike post, which parses the
            // JSON and reads ret.
            if (!answer.contains("\"ret\":0")) {
                throw new AssertionError(answer);
            }
        }

        /** The messages waiting for this user (not acknowledged). */
        public JSONArray waiting() throws Exception {
            // Asks for up to 256 messages, so find never sees messages beyond that count.
            return call("getMessage.do", "limit", "256").getJSONObject("result").getJSONArray("msg");
        }

        /** The first waiting message of that type (and field value), or null. */
        public JSONObject find(String type, String field, String value) throws Exception {
            JSONArray msgs = waiting();
            for (int i = 0; i < msgs.length(); i++) {
                JSONObject m = msgs.getJSONObject(i);
                // With field null any message of the type matches; otherwise the field must equal
                // value, and optString turns a missing field into empty text.
                if (type.equals(m.optString("type")) && (field == null || value.equals(m.optString(field)))) {
                    return m;
                }
            }
            return null;
        }
    }

    /**
     * Form-encodes name/value pairs, posts them and fails on any ret other than 0; Peer uses it,
     * and tests call it directly for server-side requests with the app key.
     */
    public static JSONObject post(String url, String... fields) throws Exception {
        StringBuilder body = new StringBuilder();
        // The i + 1 < length test drops a trailing name that has no value: ("a", "1", "b") sends
        // only a=1.
        for (int i = 0; i + 1 < fields.length; i += 2) {
            // The & goes before every pair except the first; names and values are URL-encoded as
            // UTF-8.
            body.append(body.length() == 0 ? "" : "&").append(URLEncoder.encode(fields[i], "UTF-8")).append('=')
                    .append(URLEncoder.encode(fields[i + 1], "UTF-8"));
        }
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        try (OutputStream out = c.getOutputStream()) {
            out.write(body.toString().getBytes("UTF-8"));
        }
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (InputStream in = c.getInputStream()) {
            byte[] buffer = new byte[8192];
            // read returns -1 at end of stream, which ends the loop.
            for (int n; (n = in.read(buffer)) > 0; ) {
                bytes.write(buffer, 0, n);
            }
        }
        JSONObject json = new JSONObject(bytes.toString("UTF-8"));
        // optInt gives 0 when ret is missing, so an answer without ret passes.
        if (json.optInt("ret") != 0) {
            throw new AssertionError(url + " answered " + json);
        }
        return json;
    }
}
