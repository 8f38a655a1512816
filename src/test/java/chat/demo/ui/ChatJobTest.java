package chat.demo.ui;

import static com.lornenor.education.excellentlearning.ui.contact.SocialTesting.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;

import com.calvodor.ChatTesting;
import com.calvodor.chat.VideoMessage;
import com.lornenor.education.excellentlearning.R;
import com.lornenor.education.excellentlearning.testsupport.HttpClient45Runner;
import com.lornenor.education.excellentlearning.ui.widget.getallimage.GetAllImageActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

/**
 * Job 3: a conversation — send a text, an emoji, a picture and a voice message, and see the other side's reply
 * arrive. The teacher uses the app; the pupil is the other side, signed in to the chat stand-in over its HTTP API.
 */
@RunWith(HttpClient45Runner.class)
public class ChatJobTest {

    private static JSONObject waitForMessage(ChatTesting.Peer peer, String type, String field, String value) {
        final JSONObject[] found = new JSONObject[1];
        waitFor("a " + type + " message for the pupil", 30000, () -> {
            try {
                found[0] = peer.find(type, field, value);
                return found[0] != null;
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        });
        return found[0];
    }

    /** The file the recorder is writing (the microphone stand-in fills it: a device, not the app). */
    private static File recordingFile(RKCloudChatMsgActivity chat) throws Exception {
        java.lang.reflect.Field recorderField = RKCloudChatMsgActivity.class.getDeclaredField("mRecorder");
        recorderField.setAccessible(true);
        Object recorder = recorderField.get(chat);
        java.lang.reflect.Field path = recorder.getClass().getDeclaredField("mFilePath");
        path.setAccessible(true);
        assertNotNull("recording", path.get(recorder));
        return new File((String) path.get(recorder));
    }

    /** The teacher, signed in, opens her conversation with the pupil. */
    private static RKCloudChatMsgActivity teacherChatWithPupil() throws Exception {
        signIn(TEACHER, TEACHER_PASSWORD);
        Bundle extras = new Bundle();
        extras.putString("type", "single");
        extras.putString("chatid", PUPIL_UID);
        return start(RKCloudChatMsgActivity.class, extras);
    }

    @Test
    public void sendTextEmojiPictureVoiceAndSeeTheReply() throws Exception {
        ChatTesting.Peer pupil = new ChatTesting.Peer(ChatTesting.PUPIL);
        RKCloudChatMsgActivity chat = teacherChatWithPupil();
        View send = chat.findViewById(R.id.bt_send);

        // a text: the send button shows once there is text
        assertEquals(View.GONE, send.getVisibility());
        type(chat.findViewById(R.id.message_input_et), "明天记得带字典");
        assertEquals(View.VISIBLE, send.getVisibility());
        tap(send);
        waitForMessage(pupil, "MMS", "text", "明天记得带字典");
        waitForText(chat, "明天记得带字典");

        // an emoji from the panel
        tap(chat.findViewById(R.id.emoji_openclose_iv));
        ViewPager pages = chat.findViewById(R.id.emoji_vp);
        assertEquals(View.VISIBLE, pages.getVisibility());
        GridView firstPage = (GridView) pages.getChildAt(0);
        assertNotNull("the emoji page", firstPage);
        firstPage.performItemClick(null, 0, 0);
        String emoji = chat.<android.widget.EditText>findViewById(R.id.message_input_et).getText().toString();
        assertTrue(emoji, emoji.startsWith("["));
        tap(send);
        waitForMessage(pupil, "MMS", "text", emoji);

        // a picture from the album (the picker answers with one file)
        tap(chat.findViewById(R.id.chat_more_iv));
        tap(chat.findViewById(R.id.chat_more_picture_tv));
        Intent picker = peekNext(chat);
        assertEquals(GetAllImageActivity.class.getName(), picker.getComponent().getClassName());
        ArrayList<String> paths = new ArrayList<>();
        paths.add(picture("blackboard", 0xFF2E7D32).getAbsolutePath());
        answer(chat, GetAllImageActivity.SELECT_IMG_RESULT_CODE,
                new Intent().putStringArrayListExtra(GetAllImageActivity.SELECT_IMG_RESULT, paths));
        waitForMessage(pupil, "MMS", "mime", "image");

        // a voice message: press, speak for more than a second (the microphone stand-in writes what it heard), release
        tap(chat.findViewById(R.id.chat_mode_switch_iv));
        View record = chat.findViewById(R.id.chat_record_btn);
        assertEquals(View.VISIBLE, record.getVisibility());
        long t = SystemClock.uptimeMillis();
        record.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
        File recording = recordingFile(chat);
        try (FileOutputStream out = new FileOutputStream(recording)) {
            out.write("#!AMR\n".getBytes("US-ASCII"));
            out.write(new byte[320]);
        }
        // the platform's decoder (a device) reads it as 1.3 s of sound
        org.robolectric.shadows.ShadowMediaPlayer.addMediaInfo(
                org.robolectric.shadows.util.DataSource.toDataSource(recording.getAbsolutePath()),
                new org.robolectric.shadows.ShadowMediaPlayer.MediaInfo(1300, 0));
        Thread.sleep(1300);
        record.dispatchTouchEvent(MotionEvent.obtain(t, t + 1300, MotionEvent.ACTION_UP, 10, 10, 0));
        pause();
        waitForMessage(pupil, "MMS", "mime", "audio");

        // the pupil replies
        pupil.sendText(ChatTesting.TEACHER, "好的老师");
        waitForText(chat, "好的老师");

        // back to text: one tap on the emoji icon opens the panel the voice mode closed
        tap(chat.findViewById(R.id.chat_mode_switch_iv));
        tap(chat.findViewById(R.id.emoji_openclose_iv));
        assertEquals(View.VISIBLE, pages.getVisibility());
    }

    /** A video the pupil sends shows in the open conversation as a row of its own. */
    @Test
    public void aVideoReceivedShowsInTheConversation() throws Exception {
        ChatTesting.Peer pupil = new ChatTesting.Peer(ChatTesting.PUPIL);
        RKCloudChatMsgActivity chat = teacherChatWithPupil();
        pupil.sendFile(ChatTesting.TEACHER, "video", "lesson.mp4", "video/mp4", new byte[2048], "duration", "5");
        ListView list = chat.findViewById(R.id.chat_msg_listview);
        waitFor("the video in the conversation", 30000,
                () -> rows(list) > 0 && list.getAdapter().getItem(list.getHeaderViewsCount() + rows(list) - 1) instanceof VideoMessage);
        assertTrue(row(list, rows(list) - 1).isShown());
    }

    @Test
    public void settingsOfAGroupNoLongerHeldSayTheUserLeftIt() throws Exception {
        signIn(TEACHER, TEACHER_PASSWORD);
        Bundle extras = new Bundle();
        extras.putString("uid", "g-left-earlier");
        ChatManagerGoupActivity settings = start(ChatManagerGoupActivity.class, extras);
        waitForText(settings, "你已不在该群中");
    }
}
