/*
 * Drives the customer-service screens with Robolectric. The manager fires an intent for the
 * connect screen, that screen starts the message screen, and the tests build each screen from the
 * captured intent and act on its views. The local waitFor advances the main looper 100 ms per
 * round against a 15 s wall-clock limit, and shown() renders each adapter row to read what the
 * list displays. The chat field holds the message screen so @After can finish and destroy it
 * before RKServiceChat.unInit. The second and third tests build the connect screen from a
 * hand-made intent.
 */
package com.calvodor.customerservice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.calvodor.ChatTesting;
import com.calvodor.customerservice.ui.RKServiceChatConnectActivity;
import com.calvodor.customerservice.ui.RKServiceChatMsgActivity;
import com.calvodor.multimediaservice.sdkbase.http.HttpApi;
import com.calvodor.serviceclient.RKServiceChat;
import com.lornenor.education.excellentlearning.testsupport.HttpClient45Runner;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

/**
 * The customer-service chat, started as an outside caller starts it (RKServiceChatConnectServiceManager), against
 * the customer-service stand-in, whose agent answers naming what it received.
 */
@RunWith(HttpClient45Runner.class)
public class CustomerServiceChatTest {
    private static final String KEY = "lornenor-service-key";
    /**
     * Set only once a test reaches the message screen; it stays null otherwise, and end() then
     * skips the screen teardown.
     */
    private ActivityController<RKServiceChatMsgActivity> chat;

    @After
    public void end() {
        if (chat != null) {
            // finish comes before pause, stop and destroy, so the screen goes through the
            // lifecycle as a closing screen.
            chat.get().finish();
            chat.pause().stop().destroy();
        }
        RKServiceChat.unInit();
    }

    private static void idle() {
        // Runs 300 ms of looper time and its due tasks, with no real waiting.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
    }

    /** Waits up to 15 s for the condition; the main looper's clock moves on meanwhile (delayed posts). */
    private static void waitFor(String what, ChatTesting.Condition condition) throws Exception {
        // Unlike ChatTesting.waitFor, the limit here is wall-clock time, so how far the looper
        // advances depends on how many rounds fit in 15 s.
        long end = System.currentTimeMillis() + 15000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            if (condition.met()) {
                return;
            }
            Thread.sleep(50);
        }
        throw new AssertionError("timed out waiting for " + what);
    }

    /** Starts the service as a caller does; returns the connecting screen. */
    private static ActivityController<RKServiceChatConnectActivity> connect(String key) {
        RKServiceChatConnectServiceManager.getInstance(RuntimeEnvironment.getApplication())
                .startConnectCustomerService(key, 0, "李小明");
        // The manager only fires the intent; getNextStartedActivity takes it off the application's
        // queue, and the screen is built from it.
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(RKServiceChatConnectActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(RKServiceChatConnectActivity.class, intent).setup();
    }

    /** The texts the chat list shows, one a line (each row rendered as the list renders it). */
    private String shown() {
        ListView list = (ListView) chat.get().findViewById(R.id.list);
        StringBuilder all = new StringBuilder();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Each row is rendered fresh from the adapter, so the text reflects the adapter's
            // data; rows without txt_content are skipped.
            View row = list.getAdapter().getView(i, null, list);
            TextView text = (TextView) row.findViewById(R.id.txt_content);
            if (text != null) {
                all.append(text.getText()).append('\n');
            }
        }
        return all.toString();
    }

    private static File picture() throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "question.jpg");
        Bitmap bitmap = Bitmap.createBitmap(640, 480, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.RED);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return file;
    }

    @Test
    public void aCustomerTalksWithTheAgentInTextAndPictures() throws Exception {
        ActivityController<RKServiceChatConnectActivity> connecting = connect(KEY);
        ShadowActivity shadowConnecting = shadowOf(connecting.get());
        // peek leaves the intent queued, so the next line can take it.
        waitFor("the chat screen", () -> shadowConnecting.peekNextStartedActivity() != null);
        Intent open = shadowConnecting.getNextStartedActivity();
        assertEquals(RKServiceChatMsgActivity.class.getName(), open.getComponent().getClassName());
        // The connect screen finishes itself once it has opened the chat screen.
        assertTrue(connecting.get().isFinishing());
        chat = Robolectric.buildActivity(RKServiceChatMsgActivity.class, open).setup();
        idle();

        assertEquals("客服小王", ((TextView) chat.get().findViewById(R.id.title_txt)).getText().toString());
        assertTrue(shown().contains("您好，欢迎咨询示范小学客服中心"));

        ((EditText) chat.get().findViewById(R.id.msgcontent)).setText("请问怎么交作业？");
        chat.get().findViewById(R.id.btn_send).performClick();
        waitFor("the agent's answer", () -> shown().contains("已收到您的消息：请问怎么交作业？"));

        // the back key asks before leaving; cancelling keeps the chat
        chat.get().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        chat.get().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        idle();
        Dialog ask = ShadowDialog.getLatestDialog();
        assertTrue(ask.isShowing());
        // negativeButton cancels, and the screen must still be running afterwards.
        ask.findViewById(R.id.negativeButton).performClick();
        idle();
        assertFalse(chat.get().isFinishing());

        // a picture from the album: the attachment panel, its first item, the album's answer
        chat.get().findViewById(R.id.attach_switcher).performClick();
        idle();
        ViewPager pages = (ViewPager) chat.get().findViewById(R.id.page_attach);
        // The ViewPager is cast to ViewGroup to reach its first page directly, and that grid's
        // first item is clicked.
        GridView firstPage = (GridView) ((ViewGroup) pages).getChildAt(0);
        firstPage.performItemClick(firstPage.getChildAt(0), 0, 0);
        ShadowActivity shadowChat = shadowOf(chat.get());
        // The album is answered by hand: the pick intent is captured, and a result carrying the
        // new file's uri is fed back.
        Intent pick = shadowChat.getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        shadowChat.receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture())));
        // (?s) lets .* span the lines of shown()'s text; file name digits and byte count are
        // matched as patterns, since the client names the upload.
        waitFor("the agent's answer to the picture", () -> shown().matches("(?s).*已收到您的图片：img_\\d+\\.jpg（\\d+字节）.*"));
    }

    /** A poll asked for before the service has its message host (no sign-in yet) leaves the later polls working. */
    @Test
    public void aPollBeforeTheMessageHostIsKnownLeavesLaterPollsWorking() throws Exception {
        // Reflection clears the private messageHost on the shared HttpApi instance, and a poll
        // runs in that state before any sign-in.
        java.lang.reflect.Field messageHost = HttpApi.class.getDeclaredField("messageHost");
        messageHost.setAccessible(true);
        messageHost.set(HttpApi.getInstance(), null);
        HttpApi.getInstance().pollMessages();
        // the screen as startConnectCustomerService opens it (that manager keeps the first test's context)
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), RKServiceChatConnectActivity.class)
                .putExtra("intent_key_enterprisekey", KEY).putExtra("intent_key_name", "李小明");
        ShadowActivity shadowConnecting = shadowOf(Robolectric.buildActivity(RKServiceChatConnectActivity.class, intent).setup().get());
        waitFor("the chat screen", () -> shadowConnecting.peekNextStartedActivity() != null);
        chat = Robolectric.buildActivity(RKServiceChatMsgActivity.class, shadowConnecting.getNextStartedActivity()).setup();
        idle();
        ((EditText) chat.get().findViewById(R.id.msgcontent)).setText("几点放学？");
        chat.get().findViewById(R.id.btn_send).performClick();
        // Passing here means polling still delivers the agent's answer after that early poll.
        waitFor("the agent's answer", () -> shown().contains("已收到您的消息：几点放学？"));
    }

    @Test
    public void anUnknownEnterpriseKeyEndsTheConnectingScreen() throws Exception {
        // the screen as startConnectCustomerService opens it (that manager keeps the first test's context)
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), RKServiceChatConnectActivity.class)
                .putExtra("intent_key_enterprisekey", "no-such-key").putExtra("intent_key_name", "李小明");
        ActivityController<RKServiceChatConnectActivity> connecting =
                Robolectric.buildActivity(RKServiceChatConnectActivity.class, intent).setup();
        // An unknown key ends the connect screen with a toast carrying the error code, and no chat
        // screen is started.
        waitFor("the screen closed", () -> connecting.get().isFinishing());
        assertEquals("连接客服失败(1003)", ShadowToast.getTextOfLatestToast());
        assertEquals(null, shadowOf(connecting.get()).getNextStartedActivity());
    }
}
