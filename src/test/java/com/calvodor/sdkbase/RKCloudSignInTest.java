/*
 * Checks chat sign-in through ChatTesting and the push client LPS. A password built from the
 * teacher uid gives result 0 and fills RKCloud's user name, uid and API host. A wrong password
 * gives 1003 and leaves the SDK not initialised. A loopback server captures what LPS first sends,
 * to check that neither the session string nor the secret string handed to startLPS appears as
 * plain text. The @After hook signs out after each test, so RKCloud state does not carry into the
 * next test.
 */
package com.calvodor.sdkbase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.calvodor.ChatTesting;
import com.calvodor.android.lps.LPS;
import com.lornenor.education.excellentlearning.testsupport.HttpClient45Runner;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketTimeoutException;

/** Signing in to chat with the app's sdk account and password (SDKManager.initSDK). */
@RunWith(HttpClient45Runner.class)
public class RKCloudSignInTest {
    @After
    public void signOut() {
        ChatTesting.signOut();
    }

    @Test
    public void signsInWithSdkAccount() throws Exception {
        // The password is the fixed prefix plus the teacher uid, and 0 is the result signIn is
        // expected to return on success.
        assertEquals(0, ChatTesting.signIn(ChatTesting.TEACHER, "rkpw" + ChatTesting.TEACHER_UID));

        assertTrue(RKCloud.isSDKInitSuccess());
        assertEquals(ChatTesting.TEACHER, RKCloud.getUserName());
        assertEquals(ChatTesting.TEACHER_UID, RKCloud.getUid());
        assertEquals("api.msgcloud.example", RKCloud.getAPIHost().getHostName());
    }

    @Test
    public void wrongPasswordIsRefused() throws Exception {
        assertEquals(1003, ChatTesting.signIn(ChatTesting.TEACHER, "wrong"));

        assertFalse(RKCloud.isSDKInitSuccess());
    }

    @Test
    public void pushSignInIsNotSentInClear() throws Exception {
        LPS lps = new LPS("vnd.android.calvodor.lps/test");
        // Port 0 lets the OS pick a free port, a backlog of 1 is enough for the single client, and
        // binding to loopback keeps the connection on this machine.
        try (ServerSocket server = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            // Without the accept timeout, a client that never connects would hang the test; after
            // 10 s, accept throws instead.
            server.setSoTimeout(10000);
            lps.startLPS(ChatTesting.TEACHER_UID, server.getInetAddress().getHostAddress(), String.valueOf(server.getLocalPort()),
                    "session-1", "secret-1");
            ByteArrayOutputStream received = new ByteArrayOutputStream();
            try (Socket s = server.accept()) {
                // The client keeps the connection open while it waits for a reply, so reads end by
                // timing out after 3 s; the catch below treats that as the end of the capture.
                s.setSoTimeout(3000);
                InputStream in = s.getInputStream();
                byte[] buffer = new byte[4096];
                // Before each read the loop checks whether the secret string has already appeared,
                // so a match stops reading at once. The loop also stops when read returns -1 at
                // end of stream.
                for (int n; !received.toString("UTF-8").contains("secret-1") && (n = in.read(buffer)) > 0; ) {
                    received.write(buffer, 0, n);
                }
            } catch (SocketTimeoutException e) {
                // the client waits for the server's answer
            }

            // A non-empty capture proves the client connected and sent data; without it, the two
            // checks below would pass with nothing received.
            assertTrue(received.size() > 0);
            assertFalse(received.toString("UTF-8").contains("session-1"));
            assertFalse(received.toString("UTF-8").contains("secret-1"));
        } finally {
            // unInit runs even when an assert fails, so the LPS client is not left running into
            // later tests.
            lps.unInit();
        }
    }
}
