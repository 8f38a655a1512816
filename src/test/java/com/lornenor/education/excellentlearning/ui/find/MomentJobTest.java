/*
 * Tests the moments screens with the teacher in the app and the pupil, made a friend first, acting
 * through direct server calls. Results are checked on the server with the find helper, which
 * returns the first entry of a moment list call's mlist that a predicate accepts. On screen, the
 * part helper walks the view tree for a row control tagged with the moment showing a given text.
 * The post helper drives the create screen and waits until both the server and FindManager's local
 * cache hold the new moment, which later steps need before looking it up by mtid. Each test adds a
 * numeric tag to its texts, so runs don't match each other's moments.
 */
package com.lornenor.education.excellentlearning.ui.find;

import static com.lornenor.education.excellentlearning.ui.contact.SocialTesting.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;

import com.lornenor.education.base.BaseManager;
import com.lornenor.education.excellentlearning.R;
import com.lornenor.education.excellentlearning.entity.MonentBaseBean;
import com.lornenor.education.excellentlearning.manager.FindManager;
import com.lornenor.education.excellentlearning.testsupport.HttpClient45Runner;
import com.lornenor.education.excellentlearning.ui.widget.getallimage.PictureSelectorActivity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;

/**
 * Job 6: moments — post one with a picture, like, comment on and forward a friend's, the notifications of what the
 * friend did with mine, a user's moments. The teacher uses the app; the pupil (a friend) is the other side.
 */
@RunWith(HttpClient45Runner.class)
public class MomentJobTest {

    /**
     * Calls the named list call with the given extra fields and returns the first mlist entry that
     * which accepts; it returns null when none does or the reply has no mlist. Any failure becomes
     * an AssertionError, so the helper can be used inside waitFor lambdas.
     */
    private static JSONObject find(String session, String call, Predicate<JSONObject> which, String... fields) {
        try {
            JSONArray list = call(call, session, fields).optJSONArray("mlist");
            for (int i = 0; list != null && i < list.length(); i++) {
                if (which.test(list.getJSONObject(i))) {
                    return list.getJSONObject(i);
                }
            }
            return null;
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /** The moment row's part (like, comment, forward) of the moment showing this text. */
    private static View part(Activity list, String text, int id) {
        View found = find(list.getWindow().getDecorView(), text, id);
        if (found == null) {
            throw new AssertionError("no row part for \"" + text + "\"");
        }
        return found;
    }

    /**
     * Depth-first search from v. A view matches when it has the wanted id, is shown, and carries
     * as its tag a MonentBaseBean whose content contains text; the isShown check skips hidden
     * copies. Returns the first match in child order, or null.
     */
    private static View find(View v, String text, int id) {
        if (v.getId() == id && v.getTag() instanceof MonentBaseBean && v.isShown()) {
            MonentBaseBean m = (MonentBaseBean) v.getTag();
            if (m.mMomentContent != null && m.mMomentContent.contains(text)) {
                return v;
            }
        }
        if (v instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
                View f = find(((android.view.ViewGroup) v).getChildAt(i), text, id);
                if (f != null) {
                    return f;
                }
            }
        }
        return null;
    }

    @Test
    public void postLikeCommentForwardNotificationsAndAUsersMoments() throws Exception {
        String pupil = sessionOf(PUPIL, PUPIL_PASSWORD);
        // friends already (moments are seen by friends): the app loads its friends when it signs in
        call("applyFriend.do", pupil, "uid", TEACHER_UID, "content", "老师好");
        call("acceptFriend.do", sessionOf(TEACHER, TEACHER_PASSWORD), "uid", PUPIL_UID);
        signIn(TEACHER, TEACHER_PASSWORD);
        // nanoTime() % 100000 gives a suffix of up to five digits, keeping this run's texts apart
        // from moments earlier runs left.
        String tag = String.valueOf(System.nanoTime() % 100000);

        // post a moment with a picture
        MonentListActivity moments = start(MonentListActivity.class, (Bundle) null);
        tap(moments.findViewById(R.id.create_moment));
        CreateMomentActivity create = next(moments, CreateMomentActivity.class);
        type(create.findViewById(R.id.create_moment_input_ed), "春天来了" + tag);
        android.widget.GridView pics = create.findViewById(R.id.create_moment_pics_sgv);
        tap(row(pics, 0).findViewById(R.id.create_moment_add_iv));
        // The add cell must start the picture selector; the test answers that request itself
        // instead of running the selector.
        Intent picker = peekNext(create);
        assertEquals(PictureSelectorActivity.class.getName(), picker.getComponent().getClassName());
        ArrayList<String> picked = new ArrayList<>();
        picked.add(picture("spring", 0xFF66BB6A).getAbsolutePath());
        // The picked paths go back under select_img_result, the extra the create screen reads.
        answer(create, Activity.RESULT_OK, new Intent().putStringArrayListExtra("select_img_result", picked));
        // With one picture picked, the grid holds two cells.
        assertEquals(2, pics.getAdapter().getCount());
        tap(create, "发表");
        // Polls the pupil's feed for up to a minute until the teacher's post shows there with a
        // non-empty image field.
        waitFor("the moment posted with its picture", 60000, () -> {
            JSONObject m = find(pupil, "getMomentList.do", o -> o.optString("text").equals("春天来了" + tag), "mt", "1", "time", "0");
            return m != null && !m.optString("image").isEmpty();
        });

        // the friend's moment: like it, comment on it, forward it
        JSONObject posted = call("sendMoment.do", pupil, "mt", "1", "text", "今天读完了一本书" + tag, "privlist", "{\"state\":1}");
        // errcode 0 is success; on failure, the whole reply is the assertion message.
        assertEquals(posted.toString(), 0, posted.getInt("errcode"));
        // The pupil's own list gives the moment's mtid, which the later checks match on.
        JSONObject theirs = find(pupil, "getSelfMomentList.do", o -> o.optString("text").startsWith("今天读完了一本书" + tag));
        org.junit.Assert.assertNotNull("the friend's moment", theirs);
        // the friend's post is announced (notice 23: the find tab's red dot); the list opened then refreshes
        waitFor("the new moment announced", 30000,
                () -> com.lornenor.education.excellentlearning.manager.NotifyUpdateRecordManager.getInstance().isNewOfEssay());
        Bundle refresh = new Bundle();
        refresh.putBoolean("entery_activity_auto_refresh", true);
        // The auto-refresh extra makes the list load afresh when it opens, so the new moment
        // appears.
        moments = start(MonentListActivity.class, refresh);
        waitForText(moments, "今天读完了一本书" + tag);
        // Each tap goes to the control in the row showing this moment, found by part rather than
        // by list position.
        tap(part(moments, "今天读完了一本书" + tag, R.id.ll_monent_like));
        // On the server, lcount and rcount count the moment's likes and comments; each must reach
        // 1.
        waitFor("the like", 30000, () -> find(pupil, "getSelfMomentList.do",
                o -> o.optString("mtid").equals(theirs.optString("mtid"))).optInt("lcount") == 1);
        tap(part(moments, "今天读完了一本书" + tag, R.id.ll_monent_comment));
        type(moments.findViewById(R.id.message_input_et), "真棒");
        tap(moments.findViewById(R.id.iv_msg_send_button));
        waitFor("the comment", 30000, () -> find(pupil, "getSelfMomentList.do",
                o -> o.optString("mtid").equals(theirs.optString("mtid"))).optInt("rcount") == 1);
        tap(part(moments, "今天读完了一本书" + tag, R.id.ll_monent_forward));
        ForwardMomentActivity forward = next(moments, ForwardMomentActivity.class);
        tap(forward.findViewById(R.id.bt_send));
        // Sending a forward with no text must only show this toast.
        assertEquals("请输入转发内容", toast());
        type(forward.findViewById(R.id.message_input_et), "推荐大家读");
        tap(forward.findViewById(R.id.bt_send));
        // The forward appears in the pupil's feed as a moment with the typed text, whose forward
        // object points at the friend's mtid.
        waitFor("the forward", 30000, () -> find(pupil, "getMomentList.do",
                o -> o.optString("text").equals("推荐大家读") && o.has("forward")
                        && o.optJSONObject("forward").optString("mtid").equals(theirs.optString("mtid")), "mt", "1", "time", "0") != null);

        // what the friend did with mine: the notifications
        JSONObject mine = find(pupil, "getMomentList.do", o -> o.optString("text").equals("春天来了" + tag), "mt", "1", "time", "0");
        // mnt names the target moment by its mtid and type, the form that setLike.do and
        // sendComment.do take.
        String mnt = "{\"mtid\":\"" + mine.getString("mtid") + "\",\"mt\":1}";
        call("setLike.do", pupil, "mnt", mnt, "like", "1");
        call("sendComment.do", pupil, "mnt", mnt, "text", "好美的花");
        MomentNotifyActivity notices = null;
        // Retries up to 60 times, 500 ms apart (about 30 seconds), opening the notification screen
        // afresh each time; if the comment never shows, the asserts below fail on the last screen
        // opened.
        for (int i = 0; i < 60; i++) {
            notices = start(MomentNotifyActivity.class, (Bundle) null);
            if (String.join("\n", screenTexts(notices)).contains("好美的花")) {
                break;
            }
            Thread.sleep(500);
        }
        assertShown(notices, "好美的花");
        assertShown(notices, PUPIL_NAME);

        // a user's moments
        Bundle user = new Bundle();
        user.putString("userid", PUPIL_UID);
        UserMomentListActivity theirMoments = start(UserMomentListActivity.class, user);
        waitForText(theirMoments, "今天读完了一本书" + tag);
        List<String> texts = screenTexts(theirMoments);
        // The user's screen lists only the pupil's moments, so the teacher's post must be absent.
        assertTrue(texts.toString(), !String.join("\n", texts).contains("春天来了" + tag));
    }

    /** Posts a moment of mine from the create screen (with these pictures) and waits until the server has it. */
    private static JSONObject post(String session, String text, String... pictures) throws Exception {
        // The type_essay_for_user extra opens the create screen directly, without going through
        // the list screen.
        Bundle essay = new Bundle();
        essay.putString("type", "type_essay_for_user");
        CreateMomentActivity create = start(CreateMomentActivity.class, essay);
        type(create.findViewById(R.id.create_moment_input_ed), text);
        if (pictures.length > 0) {
            android.widget.GridView pics = create.findViewById(R.id.create_moment_pics_sgv);
            tap(row(pics, 0).findViewById(R.id.create_moment_add_iv));
            answer(create, Activity.RESULT_OK, new Intent().putStringArrayListExtra("select_img_result",
                    new ArrayList<>(java.util.Arrays.asList(pictures))));
        }
        tap(create, "发表");
        // The one-element array lets the waitFor lambda hand the found moment out to the caller.
        JSONObject[] posted = new JSONObject[1];
        // Both the server and FindManager must hold the moment, because callers look it up locally
        // by mtid right after.
        waitFor("the moment \"" + text + "\" posted", 60000, () -> (posted[0] = find(session, "getSelfMomentList.do",
                o -> o.optString("text").equals(text))) != null
                && FindManager.getInstance().query(posted[0].optString("mtid")) != null);
        return posted[0];
    }

    @Test
    public void deletingOneMomentKeepsAnothersPicture() throws Exception {
        signIn(TEACHER, TEACHER_PASSWORD);
        String me = BaseManager.getInstance().getLoginInfo().getSession();
        String tag = String.valueOf(System.nanoTime() % 100000);
        JSONObject trip = post(me, "春游" + tag, picture("trip", 0xFF42A5F5).getAbsolutePath());
        JSONObject words = post(me, "今天的作业" + tag);
        // Before the delete, the trip moment holds its one picture in the local cache.
        assertEquals(1, FindManager.getInstance().query(trip.getString("mtid")).mMomentAttachList.size());

        // the second one deleted from its page
        Bundle which = new Bundle();
        which.putString(MonentDetailActivity.KEY_MOMENT_ID, words.getString("mtid"));
        which.putInt(MonentDetailActivity.KEY_MOMENT_TYPE, 1);
        MonentDetailActivity detail = start(MonentDetailActivity.class, which);
        // The test waits until the delete button is shown, which happens once the moment has
        // loaded.
        waitFor("the delete button", 30000, () -> detail.findViewById(R.id.delete_momnet_iv).isShown());
        // the emoji panel opened: back closes only the panel
        tap(detail.findViewById(R.id.moment_emj_switch_imgv));
        assertTrue(detail.findViewById(R.id.moment_emj_container_linear).isShown());
        // A full back press is a down event followed by an up event.
        detail.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        detail.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        pause();
        // The page must stay open, with only the emoji panel closed.
        assertTrue("the page left open", !detail.isFinishing() && !detail.findViewById(R.id.moment_emj_container_linear).isShown());
        tap(detail.findViewById(R.id.delete_momnet_iv));
        tap(dialogView(R.id.photo_dialog_confirm_tv));
        // The deletion is complete once FindManager no longer returns the moment.
        waitFor("the moment deleted", 30000, () -> FindManager.getInstance().query(words.optString("mtid")) == null);

        // the first one keeps its picture
        MonentBaseBean kept = FindManager.getInstance().query(trip.getString("mtid"));
        // Deleting the second moment must leave the first moment's attachment list holding its one
        // picture.
        assertTrue("the first moment's picture", kept.mMomentAttachList != null && kept.mMomentAttachList.size() == 1);
    }

    @Test
    public void forwardingMyForwardCommentsOnItAlone() throws Exception {
        signIn(TEACHER, TEACHER_PASSWORD);
        String me = BaseManager.getInstance().getLoginInfo().getSession();
        String tag = String.valueOf(System.nanoTime() % 100000);
        JSONObject mine = post(me, "早读" + tag);
        Bundle which = new Bundle();
        // The forward screen takes the whole cached moment as a serializable extra.
        which.putSerializable(ForwardMomentActivity.ENTER_WITH_MONENT_BEAN, FindManager.getInstance().query(mine.getString("mtid")));
        ForwardMomentActivity forward = start(ForwardMomentActivity.class, which);
        type(forward.findViewById(R.id.message_input_et), "转发" + tag);
        tap(forward.findViewById(R.id.bt_send));
        JSONObject[] again = new JSONObject[1];
        // Waits for the forward on both the server and in FindManager, since the next step reads
        // it from FindManager.
        waitFor("my forward", 60000, () -> (again[0] = find(me, "getSelfMomentList.do", o -> o.optString("text").equals("转发" + tag))) != null
                && FindManager.getInstance().query(again[0].optString("mtid")) != null);

        // my forward forwarded: its author (me) chosen, then me as its forwarder, then the author unchosen
        which.putSerializable(ForwardMomentActivity.ENTER_WITH_MONENT_BEAN, FindManager.getInstance().query(again[0].getString("mtid")));
        // The same bundle is reused, now holding the forward in place of the original moment.
        ForwardMomentActivity twice = start(ForwardMomentActivity.class, which);
        // Ticking the author, ticking the forwarder, then unticking the author leaves only the
        // forwarder chosen, so the new forward comments on the forwarded moment alone.
        tap(twice.findViewById(R.id.forward_original_author_select));
        tap(twice.findViewById(R.id.forward_transmissioner_select));
        tap(twice.findViewById(R.id.forward_original_author_select));
        type(twice.findViewById(R.id.message_input_et), "再转" + tag);
        tap(twice.findViewById(R.id.bt_send));
        // The test passes when the server shows exactly one comment on my forward's mtid.
        waitFor("the comment on my forward", 30000, () -> find(me, "getSelfMomentList.do",
                o -> o.optString("mtid").equals(again[0].optString("mtid"))).optInt("rcount") == 1);
    }
}
