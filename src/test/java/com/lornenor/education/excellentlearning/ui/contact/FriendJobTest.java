package com.lornenor.education.excellentlearning.ui.contact;

import static com.lornenor.education.excellentlearning.ui.contact.SocialTesting.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.lornenor.education.excellentlearning.R;
import com.lornenor.education.excellentlearning.manager.FriendManager;
import com.lornenor.education.excellentlearning.testsupport.HttpClient45Runner;
import com.lornenor.education.excellentlearning.ui.conversation.ValidateActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowToast;

/**
 * Job 1: find a user and ask to be friends (the other consents), accept a friend request, a friend's space.
 * The teacher uses the app; the pupil is the other side (plain calls to the app server's stand-in).
 */
@RunWith(HttpClient45Runner.class)
public class FriendJobTest {

    /**
     * Starts both sides as strangers (an earlier test of the run may have made them friends), the teacher asking
     * to be asked (privacy bits 7, as seeded; an earlier test may have switched them).
     */
    private static String strangers() throws Exception {
        call("setUserPrivacy.do", sessionOf(TEACHER, TEACHER_PASSWORD), "sp", "7");
        String pupil = sessionOf(PUPIL, PUPIL_PASSWORD);
        // The result isn't asserted: the two may already be strangers.
        call("deleteFriend.do", pupil, "fuid", TEACHER_UID);
        return pupil;
    }

    @Test
    public void findAUserAskToBeFriendsAndSeeTheFriendsSpace() throws Exception {
        String pupil = strangers();
        signIn(TEACHER, TEACHER_PASSWORD);

        AddFriendActivity add = start(AddFriendActivity.class, (Bundle) null);
        type(add.findViewById(R.id.search_contact_condition_et), PUPIL);
        // The search row is only shown once a search text has been typed.
        assertEquals(View.VISIBLE, add.findViewById(R.id.add_contact_search_layout).getVisibility());
        tap(add.findViewById(R.id.add_contact_search_layout));

        FriendSearchResultActivity result = next(add, FriendSearchResultActivity.class);
        waitForText(result, PUPIL_NAME);
        ListView list = result.findViewById(R.id.common_listview_first_showdata_lv);
        // Exactly one user must match the search for PUPIL.
        assertEquals(1, rows(list));
        tap(row(list, 0).findViewById(R.id.contact_listitem_cl6));

        UserSpaceActivity space = next(result, UserSpaceActivity.class);
        waitForText(space, "加为好友");
        assertShown(space, PUPIL_NAME);
        assertShown(space, "示范小学");
        // the pupil wants to be asked: the app asks for a verification message first
        tap(space.findViewById(R.id.tv_user_space_bottom_left));
        waitFor("the verification message dialog", 30000, () -> org.robolectric.shadows.ShadowDialog.getLatestDialog() != null
                && org.robolectric.shadows.ShadowDialog.getLatestDialog().isShowing() && dialogView(R.id.input_et) != null);
        View input = dialogView(R.id.input_et);
        // the rule: 1-20 letters, digits or Chinese characters
        type(input, "我是王老师!");
        tap(dialogView(R.id.input_submit_tv));
        assertEquals("验证信息格式有误", toast());
        type(input, "我是王老师");
        tap(dialogView(R.id.input_submit_tv));
        // The format error toast was the first; a second toast means the request was answered.
        waitFor("the request sent", 30000, () -> ShadowToast.shownToastCount() > 1);

        // the pupil consents: the app hears of it (notice 14) and the space offers a call and a message
        JSONObject accepted = call("acceptFriend.do", pupil, "uid", TEACHER_UID);
        // The response is the failure message, so a failing accept shows what the server said.
        assertEquals(accepted.toString(), 0, accepted.getInt("errcode"));
        waitForText(space, "发送消息");
        waitForText(space, "视频通话");
        assertNotNull(FriendManager.getInstance().isFriend(PUPIL_UID));
        tap(space.findViewById(R.id.tv_user_space_bottom_right));
        // peekNext only reads the intent that was started: the chat screen, with the pupil as
        // chatid.
        assertTrue(peekNext(space).getComponent().getClassName().endsWith("RKCloudChatMsgActivity"));
        assertEquals(PUPIL_UID, peekNext(space).getStringExtra("chatid"));
    }

    @Test
    public void acceptAFriendRequest() throws Exception {
        String pupil = strangers();
        signIn(TEACHER, TEACHER_PASSWORD);
        // The validation screen is opened before the request, so it must pick the request up as it
        // arrives.
        ValidateActivity validate = start(ValidateActivity.class, (Bundle) null);
        // The message varies between runs, so the row matched below is this request and not one
        // left by an earlier run.
        String hello = "老师好" + (System.nanoTime() % 1000);
        JSONObject asked = call("applyFriend.do", pupil, "uid", TEACHER_UID, "content", hello);
        assertEquals(asked.toString(), 6121, asked.getInt("errcode"));

        waitForText(validate, "申请添加我为好友");
        assertShown(validate, PUPIL_NAME);
        assertShown(validate, "附加消息：" + hello);
        tap(inRow(validate, "附加消息：" + hello, R.id.YesTextView));
        waitFor("the friendship", 30000, () -> FriendManager.getInstance().isFriend(PUPIL_UID) != null);
        waitFor("the request shown as accepted", 30000, () -> validate.getString(R.string.already_refused)
                .equals(((android.widget.TextView) inRow(validate, "附加消息：" + hello, R.id.etatTextView)).getText().toString()));

        // the pupil's side: the teacher is a friend now
        JSONObject index = call("getUserIndex.do", pupil, "uid", TEACHER_UID);
        // Checked from the pupil's side: the acceptance in the app must reach the server, not just
        // the app's own state.
        assertEquals(1, index.getJSONObject("index").getInt("isfriend"));
    }
}
