/*
 * Each test signs in through ChatTesting as one of the two seeded users and drives the chat
 * manager end to end. Either one user sends, signs out and the other signs in to find the message
 * stored locally, or a Peer plays the other party over HTTP. SDK requests report through Outcome,
 * where code 0 means success, and arrivals are awaited by polling the local message store with
 * ChatTesting.waitFor. The @After sign-out runs after every test, so a test that switches users
 * signs out once itself and leaves the final sign-out to it. The last test writes the chat
 * database file directly to check how DatabaseHelper upgrades from version 1.
 */
package com.calvodor.chat;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.Color;

import com.calvodor.ChatTesting;
import com.calvodor.ChatTesting.Outcome;
import com.calvodor.ChatTesting.Received;
import com.calvodor.chat.db.DatabaseHelper;
import com.calvodor.chat.db.table.MessagesTable;
import com.calvodor.chat.db.table.UsersTable;
import com.calvodor.chat.interfaces.RKCloudChatResult;
import com.calvodor.sdkbase.RKCloud;
import com.calvodor.sdkbase.interfaces.RKCloudReceivedUserDefinedMsgCallBack;
import com.lornenor.education.excellentlearning.testsupport.HttpClient45Runner;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/** Chat messages through the SDK's public calls (RKCloudChatMessageManager), against the chat stand-in. */
@RunWith(HttpClient45Runner.class)
public class ChatMessagingTest {
    @After
    public void signOut() {
        ChatTesting.signOut();
    }

    private static RKCloudChatMessageManager chat() {
        return RKCloudChatMessageManager.getInstance(RuntimeEnvironment.getApplication());
    }

    private static File picture() throws Exception {
        // Same name in the cache dir on every call, so the file is overwritten; a 320×240 solid
        // blue PNG whose width the first test checks after download.
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "photo.png");
        Bitmap bitmap = Bitmap.createBitmap(320, 240, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.BLUE);
        try (FileOutputStream out = new FileOutputStream(file)) {
            // The tests compare downloaded bytes with this file's bytes, not with the bitmap, so
            // the PNG encoder's exact output does not matter.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    private static void sendOk(RKCloudChatBaseMessage msg) throws Exception {
        assertNotNull(msg);
        Outcome outcome = new Outcome();
        chat().sendChatMsg(msg, outcome);
        // The int 0 is boxed to Integer, matching how Outcome stores codes, so the equality holds
        // only for success.
        assertEquals(0, outcome.await()[0]);
    }

    /** The newest message of that type in that chat (with that text, when given), as the chat screen lists them. */
    private static RKCloudChatBaseMessage received(String type, String chatId, String text) throws Exception {
        // One-element array so the lambda can hand out what it finds; later matches overwrite
        // earlier ones, so the last match in the listed order is kept.
        RKCloudChatBaseMessage[] found = new RKCloudChatBaseMessage[1];
        ChatTesting.waitFor(type + " in " + chatId, () -> {
            // Each round asks the store for 50 messages of the chat and scans them all.
            for (RKCloudChatBaseMessage m : chat().queryLocalChatMsgs(chatId, 50)) {
                if (type.equals(m.getType()) && (text == null || text.equals(m.getContent()))) {
                    found[0] = m;
                }
            }
            return found[0] != null;
        });
        return found[0];
    }

    @Test
    public void textAndImageArriveForTheUser() throws Exception {
        ChatTesting.signInToChat(ChatTesting.TEACHER);
        File photo = picture();
        sendOk(TextMessage.buildMsg(ChatTesting.PUPIL, "今天的作业是第三课"));
        RKCloudChatBaseMessage image = ImageMessage.buildMsg(ChatTesting.PUPIL, photo.getAbsolutePath());
        sendOk(image);
        // The status is read back from the store after the callback, showing the send was recorded
        // and not only reported.
        assertEquals(RKCloudChatBaseMessage.MSG_STATUS.SEND_SENDED, chat().queryChatMsg(image.getMsgSerialNum()).getStatus());
        // Explicit sign-out before switching users; the @After sign-out then ends the pupil's
        // session.
        ChatTesting.signOut();

        ChatTesting.signInToChat(ChatTesting.PUPIL);
        RKCloudChatBaseMessage text = received("TEXT", ChatTesting.TEACHER, "今天的作业是第三课");
        assertEquals(RKCloudChatBaseMessage.MSG_DIRECTION.RECEIVE, text.getDirection());
        RKCloudChatBaseMessage got = received("IMAGE", ChatTesting.TEACHER, null);
        // Waits for a non-empty thumbnail file before asking for the full image; File.length is 0
        // for a missing file, so both cases keep waiting.
        ChatTesting.waitFor("the thumbnail", () -> {
            String thumb = ((ImageMessage) chat().queryChatMsg(got.getMsgSerialNum())).getThumbPath();
            return thumb != null && new File(thumb).length() > 0;
        });
        Outcome download = new Outcome();
        chat().downMediaFile(got.getMsgSerialNum(), download);
        assertEquals(0, download.await()[0]);
        ImageMessage stored = (ImageMessage) chat().queryChatMsg(got.getMsgSerialNum());
        // The downloaded bytes must equal the teacher's file exactly, and the width must be
        // picture()'s 320.
        assertArrayEquals(Files.readAllBytes(photo.toPath()), Files.readAllBytes(new File(stored.getFilePath()).toPath()));
        assertEquals(320, stored.getImageWidth());
    }

    @Test
    public void textAndImageArriveInTheGroup() throws Exception {
        ChatTesting.signInToChat(ChatTesting.TEACHER);
        Outcome created = new Outcome();
        // The member list includes the creator; on success the result object is the new group id,
        // used below as the chat id.
        chat().applyGroup(Arrays.asList(ChatTesting.TEACHER, ChatTesting.PUPIL), "三年级1班家长群", created);
        Object[] result = created.await();
        assertEquals(0, result[0]);
        String gid = (String) result[1];
        sendOk(TextMessage.buildMsg(gid, "明天春游"));
        sendOk(ImageMessage.buildMsg(gid, picture().getAbsolutePath()));
        ChatTesting.signOut();

        ChatTesting.signInToChat(ChatTesting.PUPIL);
        assertEquals(ChatTesting.TEACHER, received("TEXT", gid, "明天春游").getSender());
        RKCloudChatBaseMessage image = received("IMAGE", gid, null);
        assertEquals(ChatTesting.TEACHER, image.getSender());
        // The group record is awaited on its own before its name is read, as it need not exist
        // when the messages do.
        ChatTesting.waitFor("the group", () -> chat().queryChat(gid) instanceof GroupChat);
        assertEquals("三年级1班家长群", ((GroupChat) chat().queryChat(gid)).getGroupName());
    }

    @Test
    public void pushedMessageAndNoticeArrive() throws Exception {
        final BlockingQueue<String> notices = new LinkedBlockingQueue<>();
        Received received = ChatTesting.signInToChat(ChatTesting.PUPIL);
        // Notices arrive singly or as a JSON array whose items carry "content"; both paths feed
        // the same queue read at the end.
        RKCloud.setOnRKCloudReceivedUserDefinedMsgCallBack(new RKCloudReceivedUserDefinedMsgCallBack() {
            @Override
            public void onReceivedUserDefinedMsg(String sender, String content, long time) {
                notices.add(content);
            }

            @Override
            public void onReceivedUserDefinedMsgs(String msgs) {
                try {
                    JSONArray array = new JSONArray(msgs);
                    for (int i = 0; i < array.length(); i++) {
                        notices.add(array.getJSONObject(i).getString("content"));
                    }
                } catch (Exception e) {
                    throw new AssertionError(e);
                }
            }
        });
        // Waits until the push session is initialized and some group event has arrived before the
        // peer sends.
        ChatTesting.waitFor("the push connection", () -> com.calvodor.sdkbase.session.SessionManager2.isInitialized()
                && !received.groupEvents.isEmpty());
        Thread.sleep(500);

        // The teacher sends as a Peer over HTTP while only the pupil's client is signed in, so the
        // message must reach the running client.
        new ChatTesting.Peer(ChatTesting.TEACHER).sendText(ChatTesting.PUPIL, "请带好红领巾");
        assertEquals(RKCloudChatBaseMessage.MSG_DIRECTION.RECEIVE,
                received("TEXT", ChatTesting.TEACHER, "请带好红领巾").getDirection());
        // Both the stored message and the received-message callback are checked; the callback list
        // is filled on SDK threads.
        ChatTesting.waitFor("the new-message callback", () -> {
            for (RKCloudChatBaseMessage m : received.messages) {
                if ("请带好红领巾".equals(m.getContent())) {
                    return true;
                }
            }
            return false;
        });

        // A server-side call with the app key instead of a user session; the content is a JSON
        // string whose msgtype must come back unchanged in the notice.
        ChatTesting.post("https://api.msgcloud.example/server/sendPpm.do", "key", "excellentlearning-rkcloud-key",
                "dest", ChatTesting.PUPIL, "content", "{\"msgtype\":18,\"cid\":\"c1\"}");
        String notice = notices.poll(15, TimeUnit.SECONDS);
        assertNotNull(notice);
        assertEquals(18, new JSONObject(notice).getInt("msgtype"));
    }

    @Test
    public void historyComesFromTheServer() throws Exception {
        // Two messages are sent before the pupil signs in, and the pupil acknowledges the sl of
        // the last waiting one, so the client must find them through the history query.
        ChatTesting.Peer teacher = new ChatTesting.Peer(ChatTesting.TEACHER);
        teacher.sendText(ChatTesting.PUPIL, "第一条");
        teacher.sendText(ChatTesting.PUPIL, "第二条");
        ChatTesting.Peer pupil = new ChatTesting.Peer(ChatTesting.PUPIL);
        JSONArray waiting = pupil.waiting();
        pupil.call("ackMessage.do", "sl", waiting.getJSONObject(waiting.length() - 1).getString("sl"));

        ChatTesting.signInToChat(ChatTesting.PUPIL);
        final BlockingQueue<List<RKCloudChatBaseMessage>> pages = new LinkedBlockingQueue<>();
        // A page from offset 0 with size 10 for the single chat; the result callback may come on
        // another thread, hence the queue.
        chat().queryChatMsgs(ChatTesting.TEACHER, "SINGLE", 0, 10, new RKCloudChatResult<List<RKCloudChatBaseMessage>>() {
            @Override
            public void onResult(List<RKCloudChatBaseMessage> result) {
                pages.add(result);
            }
        });
        List<RKCloudChatBaseMessage> page = pages.poll(15, TimeUnit.SECONDS);
        assertNotNull(page);
        // Only the last two entries are checked, in send order, so older entries in the page do
        // not matter.
        assertTrue(page.size() >= 2);
        assertEquals("第一条", page.get(page.size() - 2).getContent());
        assertEquals("第二条", page.get(page.size() - 1).getContent());
        assertEquals(RKCloudChatBaseMessage.MSG_DIRECTION.RECEIVE, page.get(page.size() - 1).getDirection());
    }

    @Test
    public void revokedMessageIsWithdrawnForThePeer() throws Exception {
        ChatTesting.signInToChat(ChatTesting.TEACHER);
        RKCloudChatBaseMessage msg = TextMessage.buildMsg(ChatTesting.PUPIL, "发错了");
        sendOk(msg);

        Outcome revoked = new Outcome();
        chat().revokeMessage(msg.getMsgSerialNum(), revoked);
        assertEquals(0, revoked.await()[0]);

        // Locally the message takes the revoke status, and the pupil's waiting list holds an MSR
        // message whose revokeid is the original serial number.
        assertEquals(RKCloudChatBaseMessage.MSG_STATUS.MESSAGE_REVOKE, chat().queryChatMsg(msg.getMsgSerialNum()).getStatus());
        assertNotNull(new ChatTesting.Peer(ChatTesting.PUPIL).find("MSR", "revokeid", msg.getMsgSerialNum()));
    }

    @Test
    public void messageToUnknownUserFails() throws Exception {
        ChatTesting.signInToChat(ChatTesting.TEACHER);
        RKCloudChatBaseMessage msg = TextMessage.buildMsg("rk-nobody", "hello");
        Outcome outcome = new Outcome();
        chat().sendChatMsg(msg, outcome);

        // The unknown user gives error code 5, and no chat entry is left for it.
        assertEquals(5, outcome.await()[0]);
        assertEquals(null, chat().queryChat("rk-nobody"));
    }

    @Test
    public void deletingTheTwoNewestMessagesLeavesTheOneBeforeAsLast() throws Exception {
        ChatTesting.signInToChat(ChatTesting.TEACHER);
        RKCloudChatBaseMessage first = TextMessage.buildMsg(ChatTesting.PUPIL, "第一条");
        RKCloudChatBaseMessage second = TextMessage.buildMsg(ChatTesting.PUPIL, "第二条");
        RKCloudChatBaseMessage third = TextMessage.buildMsg(ChatTesting.PUPIL, "第三条");
        sendOk(first);
        sendOk(second);
        sendOk(third);

        // Each call deletes one message and returns 1; deleting newest first means the chat's last
        // message has to fall back to the first one.
        assertEquals(1, chat().deleteChatMsg(ChatTesting.PUPIL, third.getMsgSerialNum(), false));
        assertEquals(1, chat().deleteChatMsg(ChatTesting.PUPIL, second.getMsgSerialNum(), false));
        RKCloudChatBaseChat conversation = null;
        // Scans all chats for the pupil's; if it were listed twice the later entry would be kept.
        for (RKCloudChatBaseChat c : chat().queryAllChats()) {
            if (ChatTesting.PUPIL.equals(c.getChatId())) {
                conversation = c;
            }
        }
        assertNotNull(conversation);
        assertEquals("第一条", conversation.getLastMsgObj().getContent());
    }

    @Test
    public void messagesAfterARevokeArriveWhileNoOneListens() throws Exception {
        ChatTesting.Peer teacher = new ChatTesting.Peer(ChatTesting.TEACHER);
        // An id chosen here so the revoke can name it, since sendText makes its own id.
        String id = ChatTesting.TEACHER + "-revoked-" + System.nanoTime();
        teacher.call("sendMessage.do", "dest", ChatTesting.PUPIL, "mime", "text", "id", id, "text", "发错了",
                "srcname", "", "ext", "", "msgsum", "");
        teacher.call("revokeMessage.do", "revokeid", id);
        teacher.sendText(ChatTesting.PUPIL, "这条才对");

        // signed in and the chat module started, with no received-message callback registered
        assertEquals(0, ChatTesting.signIn(ChatTesting.PUPIL, "rkpw" + ChatTesting.PUPIL));
        // With a null received-message callback, the client still has to store the later message
        // and mark the revoked one.
        chat().registerRKCloudChatReceivedMsgCallBack(null);
        RKCloudChat.init();
        received("TEXT", ChatTesting.TEACHER, "这条才对");
        // The revoked message is found under the id the peer chose, with revoke status.
        assertEquals(RKCloudChatBaseMessage.MSG_STATUS.MESSAGE_REVOKE, chat().queryChatMsg(id).getStatus());
    }

    @Test
    public void chatDatabaseUpgradeThatFailedPartwayRunsWholeOnTheNextOpen() throws Exception {
        ChatTesting.signInToChat(ChatTesting.TEACHER);
        Context app = RuntimeEnvironment.getApplication();
        File file = app.getDatabasePath("rkcloud_chatsdk_db_v1");
        file.getParentFile().mkdirs();
        SQLiteDatabase v1 = SQLiteDatabase.openOrCreateDatabase(file, null);
        // Builds a version-1 messages table by cutting the newer columns out of the current create
        // statement; the replace strings must match createSql exactly or those columns stay in.
        v1.execSQL(MessagesTable.createSql.replace("custom_receipt TEXT DEFAULT '',at_user TEXT DEFAULT '',", "")
                .replace("syn_sl INTEGER DEFAULT 0,_delete INTEGER DEFAULT 0,is_history INTEGER DEFAULT 0,", ""));
        v1.setVersion(1);
        v1.close();
        // a version 1 file whose users step fails (its users table isn't there yet) stays at version 1
        new DatabaseHelper(app, file.getName()).getWritableDatabase().close();
        // Now adds a users table without its later columns, so the next open can run every upgrade
        // step.
        v1 = SQLiteDatabase.openDatabase(file.getPath(), null, SQLiteDatabase.OPEN_READWRITE);
        v1.execSQL(UsersTable.createSql.replace("user_nickname TEXT DEFAULT '',", "")
                .replace("excol_1 TEXT DEFAULT '',excol_2 TEXT DEFAULT '',excol_3 TEXT DEFAULT '',", ""));
        v1.close();

        SQLiteDatabase db = new DatabaseHelper(app, file.getName()).getWritableDatabase();
        // Version 3 shows that the whole upgrade ran on this second open.
        assertEquals(3, db.getVersion());
        db.close();
    }
}
