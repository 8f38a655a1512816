package com.calvodor.sdkbase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.calvodor.ChatTesting;
import com.lornenor.education.excellentlearning.testsupport.HttpClient45Runner;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;

/** Signing in to chat with the app's sdk account and password (SDKManager.initSDK). */
@RunWith(HttpClient45Runner.class)
public class RKCloudSignInTest {
    @After
    public void signOut() {
        ChatTesting.signOut();
    }

    @Test
    public void signsInWithSdkAccount() throws Exception {
        // signIn returns 0 on success; here the password is "rkpw" plus the uid, not plus the
        // account.
        assertEquals(0, ChatTesting.signIn(ChatTesting.TEACHER, "rkpw" + ChatTesting.TEACHER_UID));

        assertTrue(RKCloud.isSDKInitSuccess());
        assertEquals(ChatTesting.TEACHER, RKCloud.getUserName());
        assertEquals(ChatTesting.TEACHER_UID, RKCloud.getUid());
        // The API host comes from the sign-in.
        assertEquals("api.msgcloud.example", RKCloud.getAPIHost().getHostName());
    }

    @Test
    public void wrongPasswordIsRefused() throws Exception {
        // A wrong password is refused with 1003, and the SDK stays uninitialised.
        assertEquals(1003, ChatTesting.signIn(ChatTesting.TEACHER, "wrong"));

        assertFalse(RKCloud.isSDKInitSuccess());
    }
}
