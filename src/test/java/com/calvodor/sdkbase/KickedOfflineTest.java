/*
 * Checks that when the same pupil's account opens a second session, this client reports a fatal
 * error through its registered callback and no longer counts as initialised. The callback hands
 * the error to a blocking queue so the test thread can wait for it with a timeout.
 */
package com.calvodor.sdkbase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.calvodor.ChatTesting;
import com.calvodor.sdkbase.interfaces.RKCloudFatalExceptionCallBack;
import com.lornenor.education.excellentlearning.testsupport.HttpClient45Runner;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/** Signing in elsewhere ends this device's session: the push connection is refused and the app is told (1). */
@RunWith(HttpClient45Runner.class)
public class KickedOfflineTest {
    @After
    public void signOut() {
        ChatTesting.signOut();
    }

    @Test
    public void signInElsewhereKicksThisDevice() throws Exception {
        // The callback may run on another thread, so a thread-safe queue carries the error code
        // back to the test.
        final BlockingQueue<Integer> fatal = new LinkedBlockingQueue<>();
        RKCloud.setOnRKCloudFatalExceptionCallBack(new RKCloudFatalExceptionCallBack() {
            @Override
            public void onRKCloudFatalException(int error) {
                fatal.add(error);
            }
        });
        ChatTesting.signInToChat(ChatTesting.PUPIL);
        Thread.sleep(1000);

        // Only the construction matters here: it opens a second session for the same pupil, and
        // the object is not used afterwards.
        new ChatTesting.Peer(ChatTesting.PUPIL);

        // poll gives null if nothing arrives within 20 s, so the assertion below fails instead of
        // the test hanging.
        Integer error = fatal.poll(20, TimeUnit.SECONDS);
        assertEquals(Integer.valueOf(1), error);
        assertFalse(RKCloud.isSDKInitSuccess());
    }
}
