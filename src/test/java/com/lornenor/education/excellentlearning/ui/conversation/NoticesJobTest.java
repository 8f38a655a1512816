/*
 * Walks through the teacher's notice screens in one test. A pupil's join request is shown and
 * accepted on the validation screen, and a group-leave notice is shown on the notices screen. A
 * titled system message is pushed through the message cloud's server call, opened, then
 * long-pressed; finally the validation record is cleared. The pupil acts only through direct
 * server calls. The validation screen stays open from the start, so the final clearing acts on
 * that same instance.
 */
package com.lornenor.education.excellentlearning.ui.conversation;

import static com.lornenor.education.excellentlearning.ui.contact.SocialTesting.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import com.calvodor.ChatTesting;
import com.lornenor.education.base.BaseManager;
import com.lornenor.education.excellentlearning.R;
import com.lornenor.education.excellentlearning.testsupport.HttpClient45Runner;

import org.junit.Test;
import org.junit.runner.RunWith;

/**
 * Job 4: the system notices (the app server's notices about groups, and the cloud's system messages with a title,
 * opened in full) and the validation messages (a request to join, accepted; the record cleared).
 */
@RunWith(HttpClient45Runner.class)
public class NoticesJobTest {

    @Test
    public void validationMessagesAndSystemNotices() throws Exception {
        String pupil = sessionOf(PUPIL, PUPIL_PASSWORD);
        signIn(TEACHER, TEACHER_PASSWORD);
        String me = BaseManager.getInstance().getLoginInfo().getSession();
        String name = "家长会" + (System.nanoTime() % 10000);
        String gid = call("createGroup.do", me, "gn", name).getJSONObject("groupInfo").getString("gid");

        // a validation message: the pupil asks to join the teacher's group
        ValidateActivity validate = start(ValidateActivity.class, (Bundle) null);
        // The screen is already open, so the request must reach it while it is shown.
        call("applyGroup.do", pupil, "gid", gid, "type", "1", "content", "请让我加入");
        waitForText(validate, "申请加入" + name + "群");
        assertShown(validate, "附加消息：请让我加入");
        assertShown(validate, PUPIL_NAME);
        tap(inRow(validate, "申请加入" + name + "群", R.id.YesTextView));
        waitFor("the pupil in the group", 30000, () -> hasMember(gid, PUPIL_UID));
        // Once the request is accepted, the row's button turns into the already-handled text.
        waitForText(validate, validate.getString(R.string.already_sent_text));

        // a notice: the pupil leaves the group
        SecretariesActivity notices = start(SecretariesActivity.class, (Bundle) null);
        // The pupil leaving the group produces the notice the open screen must display.
        call("leaveGroup.do", pupil, "gid", gid);
        waitForText(notices, PUPIL_NAME + "退出了群" + name);

        // a system message with a title, opened in full
        ChatTesting.post("https://api.msgcloud.example/server/sendPpm.do", "key", "excellentlearning-rkcloud-key",
                "dest", ChatTesting.TEACHER, "content",
                "{\"msgtype\":100,\"title\":\"寒假通知\",\"content\":\"1月20日起放寒假，2月17日开学。\"}");
        // the open list does not follow system messages (only the group and class events): opened again, it shows it
        waitFor("the system message stored", 30000, () -> {
            // Polls the stored notices from getNoticeMessageList(0) until one has this title, so
            // the screen opened next is sure to find it.
            for (com.lornenor.education.excellentlearning.entity.NoticeMessageBean n
                    : com.lornenor.education.excellentlearning.manager.ConversationManager.getInstance().getNoticeMessageList(0)) {
                if ("寒假通知".equals(n.mTitle)) {
                    return true;
                }
            }
            return false;
        });
        notices = start(SecretariesActivity.class, (Bundle) null);
        assertShown(notices, "寒假通知");
        ListView list = notices.findViewById(R.id.yx_secretaries_listview_id);
        int position = -1;
        // Finds the list position of the notice with this title; the list may hold other item
        // types, hence the instanceof check, and if several notices match, the last one wins.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            Object item = list.getAdapter().getItem(i);
            if (item instanceof com.lornenor.education.excellentlearning.entity.NoticeMessageBean
                    && "寒假通知".equals(((com.lornenor.education.excellentlearning.entity.NoticeMessageBean) item).mTitle)) {
                position = i;
            }
        }
        // performItemClick with a null view acts as a tap on that position.
        list.performItemClick(null, position, position);
        SystemNotActivity detail = next(notices, SystemNotActivity.class);
        assertShown(detail, "寒假通知");
        assertShown(detail, "1月20日起放寒假，2月17日开学。");

        // a long press on the notice offers to delete it and opens nothing behind the dialog
        View row = row(list, position);
        // The touch goes to the row's center, in the list's coordinates.
        float x = row.getLeft() + row.getWidth() / 2f, y = row.getTop() + row.getHeight() / 2f;
        long t = android.os.SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        pause();
        // The up event takes a fresh uptime after pause(), so the press lasts as long as the pause
        // instead of being an instant tap.
        list.dispatchTouchEvent(MotionEvent.obtain(t, android.os.SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, y, 0));
        pause();
        // A dialog showing and no started activity together show that the long press offered
        // deletion and was not also handled as a click.
        assertTrue(org.robolectric.shadows.ShadowDialog.getLatestDialog().isShowing());
        assertNull(peekNext(notices));

        // the validation record cleared
        tap(validate, validate.getString(R.string.base_converconfirm_clean_the_record));
        tap(dialogView(R.id.photo_dialog_confirm_tv));
        assertEquals(View.VISIBLE, validate.findViewById(R.id.id_tv_empty).getVisibility());
        assertEquals(View.GONE, validate.findViewById(R.id.id_list_validate).getVisibility());
    }
}
