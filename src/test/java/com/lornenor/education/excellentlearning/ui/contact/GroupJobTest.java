/*
 * Drives the app's group screens as the signed-in teacher, while a second session from sessionOf
 * plays the other side through plain call() requests to the server. Each test makes its own group,
 * named with a number below 10000 taken from System.nanoTime(), so reruns mostly get fresh names.
 * Server-side changes reach the app asynchronously, so each step waits with waitFor, polling up to
 * 30000 ms until SessionManager or the server shows the new state. Screens are started with extras
 * built by bundle, and the next screen is taken from the one that launched it.
 */
package com.lornenor.education.excellentlearning.ui.contact;

import static com.lornenor.education.excellentlearning.ui.contact.SocialTesting.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.os.Bundle;
import android.widget.ListView;

import com.lornenor.education.base.BaseManager;
import com.lornenor.education.excellentlearning.R;
import com.lornenor.education.excellentlearning.entity.httpparams.GetMyGroupListParams;
import com.lornenor.education.excellentlearning.manager.SessionManager;
import com.lornenor.education.excellentlearning.model.conversation.GetMyGroupListModeImpl;
import com.lornenor.education.excellentlearning.testsupport.HttpClient45Runner;
import com.lornenor.education.excellentlearning.ui.conversation.DelGroupMemberActivity;
import com.lornenor.education.excellentlearning.ui.conversation.GroupChangeAdminActivity;
import com.lornenor.education.excellentlearning.ui.conversation.GroupmemberActivity;
import com.lornenor.education.excellentlearning.ui.conversation.ValidateActivity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

/**
 * Job 2: search a group by its number and ask to join, the group's information and members; as the owner: let a
 * user in, remove a member, hand the group over (change its admin). The teacher uses the app; the pupil is the other
 * side (plain calls to the app server's stand-in).
 */
@RunWith(HttpClient45Runner.class)
public class GroupJobTest {

    /**
     * Joins every text on the screen with newlines, so a failed assertTrue prints all the names
     * the member list shows.
     */
    private static String members(android.app.Activity a) {
        return String.join("\n", screenTexts(a));
    }

    @Test
    public void searchAGroupAskToJoinAndSeeItsMembers() throws Exception {
        // The pupil's session is made before the teacher signs in, so the pupil owns the group and
        // the teacher is the one asking to join.
        String pupil = sessionOf(PUPIL, PUPIL_PASSWORD);
        String name = "读书会" + (System.nanoTime() % 10000);
        JSONObject created = call("createGroup.do", pupil, "gn", name).getJSONObject("groupInfo");
        String gid = created.getString("gid");
        signIn(TEACHER, TEACHER_PASSWORD);

        SearchGroupActivity search = start(SearchGroupActivity.class, (Bundle) null);
        type(search.findViewById(R.id.search_group_et), gid);
        tap(search.findViewById(R.id.search_group_rootLayout_rv));
        SearchGroupResultActivity result = next(search, SearchGroupResultActivity.class);
        waitForText(result, "群号：" + gid);
        assertShown(result, "群名称：" + name);
        assertShown(result, "群主：" + PUPIL_NAME);
        tap(row(result.findViewById(R.id.result_list_lv), 0).findViewById(R.id.search_group_result_all));

        GroupInfoActivity info = next(result, GroupInfoActivity.class);
        waitForText(info, name);
        assertShown(info, gid);
        tap(info.findViewById(R.id.contact_group_info_submit_tv));
        type(dialogView(R.id.input_et), "我是王老师");
        tap(dialogView(R.id.input_submit_tv));
        waitForToast("你的申请已提交给群主，请等待审核");

        // the owner lets the teacher in: the app hears of it and keeps the group with its members
        assertEquals(0, call("applyGroup.do", pupil, "gid", gid, "type", "2", "uid", TEACHER_UID).getInt("errcode"));
        // Checks the session bean and the non-null member list before calling size(); 2 means the
        // pupil owner plus the newly admitted teacher.
        waitFor("the group in the app", 30000, () -> SessionManager.getInstance().getSessionBeanByGid(gid) != null
                && SessionManager.getInstance().getMemberBySessionID(gid) != null
                && SessionManager.getInstance().getMemberBySessionID(gid).size() == 2);
        GroupmemberActivity members = start(GroupmemberActivity.class, bundle("gid", gid));
        waitForText(members, PUPIL_NAME);
        assertTrue(members(members), members(members).contains(TEACHER_NAME));
    }

    @Test
    public void theOwnerLetsInRemovesAndHandsOver() throws Exception {
        String pupil = sessionOf(PUPIL, PUPIL_PASSWORD);
        signIn(TEACHER, TEACHER_PASSWORD);
        // The app's own login session is read here, so the group created with it is owned by the
        // teacher the app shows.
        String me = BaseManager.getInstance().getLoginInfo().getSession();
        String name = "备课组" + (System.nanoTime() % 10000);
        String gid = call("createGroup.do", me, "gn", name).getJSONObject("groupInfo").getString("gid");

        // the pupil asks to join; the owner says yes in the app's validation list
        ValidateActivity validate = start(ValidateActivity.class, (Bundle) null);
        // Type "1" with content is a join request from the asker; type "2" with a uid, sent by the
        // owner, lets that user in, as the later calls do.
        assertEquals(0, call("applyGroup.do", pupil, "gid", gid, "type", "1", "content", "我想加入").getInt("errcode"));
        waitForText(validate, "申请加入" + name + "群");
        // inRow finds the accept button in the row whose text names this group, so requests for
        // other groups are left alone.
        tap(inRow(validate, "申请加入" + name + "群", R.id.YesTextView));
        waitFor("the pupil in the group", 30000, () -> hasMember(gid, PUPIL_UID));

        // remove the member
        DelGroupMemberActivity remove = start(DelGroupMemberActivity.class, bundle("groupid", gid, "groupname", name));
        ListView list = remove.findViewById(R.id.all_friend_list);
        // The single row is the pupil: tapping it and confirming is what removes the pupil.
        assertEquals(1, rows(list));
        tap(remove.findViewById(R.id.select_group_member_confirm_tv));
        // Confirming with nothing selected only shows the empty-selection tip and removes no one.
        assertEquals(remove.getString(R.string.delete_group_member_null_tips_string), toast());
        tap(row(list, 0).findViewById(R.id.item_group_ripple));
        tap(remove.findViewById(R.id.select_group_member_confirm_tv));
        tap(dialogView(R.id.photo_dialog_confirm_tv));
        waitFor("the member removed", 30000, () -> !hasMember(gid, PUPIL_UID));
        // One member left on the server: only the owner.
        assertEquals(1, call("getGroupMemberInfo.do", me, "gid", gid).getJSONArray("userInfo").length());

        // back in (the owner lets the pupil in again), then hand the group over to the pupil
        assertEquals(0, call("applyGroup.do", me, "gid", gid, "type", "2", "uid", PUPIL_UID).getInt("errcode"));
        waitFor("the pupil back in", 30000, () -> hasMember(gid, PUPIL_UID));
        GroupChangeAdminActivity admin = start(GroupChangeAdminActivity.class, bundle("groupid", gid));
        waitForText(admin, PUPIL_NAME);
        // the list's pull header stays folded away: its hint isn't shown above the rows
        assertFalse(com.lornenor.education.excellentlearning.testsupport.AppTesting.texts(admin.findViewById(R.id.XListView_show_show)).contains("下拉刷新"));
        // In this list the row's delete-styled button picks that member as the new owner; the
        // dialog then confirms the handover.
        tap(row(admin.findViewById(R.id.XListView_show_show), 0).findViewById(R.id.id_tv_item_group_list_delete));
        tap(dialogView(R.id.photo_dialog_confirm_tv));
        waitFor("the group handed over", 30000, () -> {
            try {
                // goid from selectGroupInfo.do is compared with the pupil's uid; checked
                // exceptions are rethrown as AssertionError because the lambda cannot throw them.
                return PUPIL_UID.equals(call("selectGroupInfo.do", me, "gid", gid).getJSONArray("groupInfo")
                        .getJSONObject(0).optString("goid"));
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        });
    }

    @Test
    public void searchingTheMembersToRemoveForNoOneListsNoOne() throws Exception {
        signIn(TEACHER, TEACHER_PASSWORD);
        String me = BaseManager.getInstance().getLoginInfo().getSession();
        String name = "教研组" + (System.nanoTime() % 10000);
        String gid = call("createGroup.do", me, "gn", name).getJSONObject("groupInfo").getString("gid");
        assertEquals(0, call("applyGroup.do", me, "gid", gid, "type", "2", "uid", PUPIL_UID).getInt("errcode"));
        waitFor("the pupil in the group", 30000, () -> hasMember(gid, PUPIL_UID));

        DelGroupMemberActivity remove = start(DelGroupMemberActivity.class, bundle("groupid", gid, "groupname", name));
        ListView list = remove.findViewById(R.id.all_friend_list);
        assertEquals(1, rows(list));
        // "赵" matches no member's name, so the filter takes the list from one row to none.
        type(remove.findViewById(R.id.search_all_friend_edt), "赵");
        waitFor("no member listed", 30000, () -> rows(list) == 0);
    }

    @Test
    public void aGroupFoundBySearchOpensItsOwnChatOnceTheCameraIsAllowed() throws Exception {
        String me = sessionOf(TEACHER, TEACHER_PASSWORD);
        String n = String.valueOf(System.nanoTime() % 10000), name = "甲组" + n;
        String gid = call("createGroup.do", me, "gn", name).getJSONObject("groupInfo").getString("gid");
        // A second group with the same number but another name makes sure the search has more than
        // one group to narrow down.
        String later = call("createGroup.do", me, "gn", "乙组" + n).getJSONObject("groupInfo").getString("gid");
        signIn(TEACHER, TEACHER_PASSWORD);
        // Both groups must reach SessionManager before the list screen opens, or the search would
        // run on a partial list.
        waitFor("both groups in the app", 30000, () -> SessionManager.getInstance().getSessionBeanByGid(gid) != null
                && SessionManager.getInstance().getSessionBeanByGid(later) != null);
        GroupListActivity groups = start(GroupListActivity.class, (Bundle) null);
        tap(groups.findViewById(R.id.group_search_iv));
        type(groups.findViewById(R.id.search_group_condition_et), name);
        ListView list = groups.findViewById(R.id.group_List_lv);
        // The search by full name leaves the first group in row 0.
        assertEquals(name, ((android.widget.TextView) row(list, 0).findViewById(R.id.grouplist_adapter_group_name)).getText().toString());
        // the camera not allowed yet: the app explains, the system asks, the user allows
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.CAMERA);
        tap(row(list, 0).findViewById(R.id.grouplist_adapter_group_ll));
        tap(dialogView(R.id.common_permissions_confim_tv));
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        // The result is fed to the activity directly, with request code 204 and grant result 0
        // (PackageManager.PERMISSION_GRANTED); the started chat must carry the group's session id
        // as chatid.
        groups.onRequestPermissionsResult(204, new String[]{Manifest.permission.CAMERA}, new int[]{0});
        assertEquals(SessionManager.getInstance().getSessionBeanByGid(gid).mSessionID, peekNext(groups).getStringExtra("chatid"));
    }

    /** The teacher has left all her groups (on another phone): the next load of her group list takes them away. */
    @Test
    public void groupsLeftElsewhereAreGoneAtTheNextGroupListLoad() throws Exception {
        String me = sessionOf(TEACHER, TEACHER_PASSWORD);
        String gid = call("createGroup.do", me, "gn", "丙组" + (System.nanoTime() % 10000)).getJSONObject("groupInfo").getString("gid");
        signIn(TEACHER, TEACHER_PASSWORD);
        waitFor("the group in the app", 30000, () -> SessionManager.getInstance().getSessionBeanByGid(gid) != null);
        // Read again after signIn, so the leave calls use the session the app now holds.
        me = BaseManager.getInstance().getLoginInfo().getSession();
        JSONArray mine = call("getMyGroups.do", me).getJSONArray("myGroupList");
        for (int i = 0; i < mine.length(); i++) {
            // Every group on the server list is left, not only the one made here, so the next load
            // finds none.
            assertEquals(0, call("leaveGroup.do", me, "gid", mine.getJSONObject(i).getString("gid")).getInt("errcode"));
        }
        // One-element array so the callback can write the reply's what; 0 means no reply yet.
        int[] answer = {0};
        new GetMyGroupListModeImpl().getMyGroupList(new GetMyGroupListParams(), msg -> answer[0] = msg.what);
        waitFor("the group list", 30000, () -> answer[0] != 0);
        // The load answers 104401 and the app drops the group from SessionManager.
        assertEquals(104401, answer[0]);
        assertNull(SessionManager.getInstance().getSessionBeanByGid(gid));
    }

    /**
     * Takes alternating keys and values, e.g. ("groupid", gid, "groupname", name) gives two string
     * extras; a trailing key with no value is skipped because the loop needs i + 1 < length.
     */
    private static Bundle bundle(String... kv) {
        Bundle b = new Bundle();
        for (int i = 0; i + 1 < kv.length; i += 2) {
            b.putString(kv[i], kv[i + 1]);
        }
        return b;
    }
}
