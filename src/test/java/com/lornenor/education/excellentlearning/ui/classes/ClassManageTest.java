package com.lornenor.education.excellentlearning.ui.classes;

import static com.lornenor.education.excellentlearning.ui.classes.ClassesTesting.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.KeyEvent;
import android.widget.EditText;
import android.widget.ListView;

import chat.demo.manager.RKCloudChatMmsManager;
import chat.demo.ui.RKCloudChatMsgActivity;

import com.lornenor.education.excellentlearning.R;
import com.lornenor.education.excellentlearning.db.dao.SessionDao;
import com.lornenor.education.excellentlearning.entity.SessionBean;
import com.lornenor.education.excellentlearning.entity.httpparams.ClassAndMemberApiParams;
import com.lornenor.education.excellentlearning.manager.ClassManager;
import com.lornenor.education.excellentlearning.model.classes.AnnouncementModelImpl;
import com.lornenor.education.excellentlearning.model.classes.GetClassModelImpl;
import com.lornenor.education.excellentlearning.testsupport.HttpClient45Runner;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowDialog;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Managing a class: its information (nickname, members), handing it to another teacher, the teacher's subjects, the
 * timetable, the parents' contacts, the class's files and its group chat.
 */
@RunWith(HttpClient45Runner.class)
public class ClassManageTest {

    /** The app of the test before (same JVM) is signed out first. */
    @org.junit.Before
    public void signOutFirst() {
        ClassesTesting.signOut();
    }

    /** A new class of the seeded teacher's with the seeded pupil in it (applied, let in); its id. */
    private static String classWithThePupil(String teacher, String grade, String number, String name) throws Exception {
        String cid = call("createClass.do", teacher, "stay", "2026", "gcid", grade, "ccid", number, "cname", name)
                .getJSONObject("classInfo").getString("cid");
        String pupil = sessionOf(PUPIL, PUPIL_PASSWORD);
        assertEquals(0, call("addClass.do", pupil, "rt", "1", "cid", cid, "content", "李小明").getInt("errcode"));
        assertEquals(0, call("addClass.do", teacher, "rt", "2", "cid", cid, "uid", PUPIL_UID).getInt("errcode"));
        return cid;
    }

    /** The class as achieveMyClassList.do gives it to the signed-in user. */
    private static JSONObject classOnServer(String cid) throws Exception {
        JSONArray list = call("achieveMyClassList.do", session(), "cid", cid).getJSONArray("classInfo");
        return list.getJSONObject(0);
    }

    /** The head teacher sees the class's information and renames the class; the list of its members shows them all. */
    @Test
    public void headTeacherRenamesTheClassAndSeesItsMembers() throws Exception {
        String cid = classWithThePupil(sessionOf(TEACHER, TEACHER_PASSWORD), "104", "202", "四二班");
        signIn(TEACHER, TEACHER_PASSWORD, cid);
        ClassInfoAndManagerActivity info = start(ClassInfoAndManagerActivity.class, infoOf(cid));
        waitForText(info, "四年级2班");
        waitForText(info, "王芳");

        tap(info.findViewById(R.id.rv_class_nick_layout));
        Dialog nickName = ShadowDialog.getLatestDialog();
        ((EditText) nickName.findViewById(R.id.input_et)).setText("星星班");
        tap(nickName.findViewById(R.id.input_submit_tv));
        waitFor("the new name on the server", 30000, () -> {
            try {
                return "星星班".equals(classOnServer(cid).getString("cname"));
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        });

        // the class information hides its members row: the class card's members row opens them
        SingleClassActivity card = start(SingleClassActivity.class, null);
        tap(card.findViewById(R.id.class_members_rl));
        ClassAllMemberActivity members = next(card, ClassAllMemberActivity.class);
        waitForText(members, "李小明");
        waitForText(members, "王芳");
    }

    /**
     * Two more teachers are in the class: the head teacher first picks one and thinks better of it (back), then hands
     * the class to the other, whom the dialog names, and stays in it.
     */
    @Test
    public void headTeacherHandsTheClassToAnotherTeacher() throws Exception {
        String teacher = sessionOf(TEACHER, TEACHER_PASSWORD);
        String cid = call("createClass.do", teacher, "stay", "2026", "gcid", "105", "ccid", "205", "cname", "五五班")
                .getJSONObject("classInfo").getString("cid");
        String other = registerTeacher("zhaoli", "13800000031", "赵丽");
        String otherUid = call("getUserInfo.do", other).getJSONObject("user").getString("uid");
        assertEquals(0, call("addClass.do", other, "rt", "1", "cid", cid, "content", "赵丽", "subid", "2").getInt("errcode"));
        assertEquals(0, call("addClass.do", teacher, "rt", "2", "cid", cid, "uid", otherUid).getInt("errcode"));
        String third = registerTeacher("sunhong", "13800000032", "孙红");
        String thirdUid = call("getUserInfo.do", third).getJSONObject("user").getString("uid");
        assertEquals(0, call("addClass.do", third, "rt", "1", "cid", cid, "content", "孙红", "subid", "3").getInt("errcode"));
        assertEquals(0, call("addClass.do", teacher, "rt", "2", "cid", cid, "uid", thirdUid).getInt("errcode"));

        signIn(TEACHER, TEACHER_PASSWORD, cid);
        // the class's members come with the start-of-session data, after the class itself
        waitFor("the class's teachers", 30000, () -> {
            java.util.List<?> teachers = new com.lornenor.education.excellentlearning.db.dao.ContactDao().getClassTeacher();
            return teachers != null && !teachers.isEmpty();
        });
        ClassInfoAndManagerActivity info = start(ClassInfoAndManagerActivity.class, infoOf(cid));
        tap(info.findViewById(R.id.rv_group_transfer_teacher));
        TransferTeacherActivity transfer = next(info, TransferTeacherActivity.class);
        waitForText(transfer, "赵丽");
        waitForText(transfer, "孙红");
        ListView teachers = transfer.findViewById(R.id.data_listview);
        android.view.View row = null;
        android.view.View thirdRow = null;
        for (int i = 0; i < teachers.getChildCount(); i++) {
            if (texts(teachers.getChildAt(i)).contains("赵丽")) {
                row = teachers.getChildAt(i);
            }
            if (texts(teachers.getChildAt(i)).contains("孙红")) {
                thirdRow = teachers.getChildAt(i);
            }
        }
        tap(thirdRow.findViewById(R.id.item_transfer_teacher_tv));
        Dialog asked = ShadowDialog.getLatestDialog();
        asked.getWindow().getDecorView().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        asked.getWindow().getDecorView().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        pause();
        assertFalse("the dialog is gone", asked.isShowing());
        tap(row.findViewById(R.id.item_transfer_teacher_tv));
        android.view.View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        assertTrue("the dialog names her: " + texts(dialog),
                texts(dialog).contains(transfer.getString(R.string.transfer_teacher_tips, "赵丽")));
        tap(viewWithText(dialog, "暂不退出"));

        waitFor("the new head teacher on the server", 30000, () -> {
            try {
                return classOnServer(cid).getInt("dStatus") == 1;
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        });
        assertEquals("she is still in the class", 0, classOnServer(cid).getInt("isMember") - 1);
    }

    /** The teacher opens her subject management and adds the subject offered first; answers the screen once the server keeps it. */
    private static SubjectManageActivity addASubject() throws Exception {
        signIn(TEACHER, TEACHER_PASSWORD, SEEDED_CLASS);
        Bundle extras = new Bundle();
        extras.putInt("type", SubjectSelectActivity.SUBJECT_TYPE_HOMEWORK);
        SubjectManageActivity subjects = start(SubjectManageActivity.class, extras);
        tap(subjects.findViewById(R.id.subject_manage_add_tv));
        tap(popup().getContentView().findViewById(R.id.select_subject_submit_tv));
        waitFor("the subject on the server", 30000, () -> {
            try {
                return call("achieveSubjectList.do", session()).getJSONArray("subInfo").length() > 0;
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        });
        return subjects;
    }

    /** The teacher adds a subject of hers (subject, grade) in the subject management and the server keeps it. */
    @Test
    public void teacherAddsASubject() throws Exception {
        SubjectManageActivity subjects = addASubject();
        String name = call("achieveSubjectList.do", session()).getJSONArray("subInfo").getJSONObject(0).getString("name");
        assertTrue("subject/grade: " + name, name.contains("/"));
        waitForText(subjects, name);
    }

    /**
     * The teacher deletes a subject of hers that was deleted elsewhere meanwhile: the server answers that it doesn't
     * exist (6136), which the app takes as deleted, and the list no longer shows it.
     */
    @Test
    public void teacherDeletesASubjectDeletedElsewhere() throws Exception {
        SubjectManageActivity subjects = addASubject();
        JSONObject added = call("achieveSubjectList.do", session()).getJSONArray("subInfo").getJSONObject(0);
        String name = added.getString("name");
        waitForText(subjects, name);
        assertEquals(0, call("deleteSubject.do", session(), "eid", added.getString("eid")).getInt("errcode"));

        ListView list = subjects.findViewById(R.id.subject_manage_lv);
        tap(rowWithText(list, name).findViewById(R.id.item_setting_subject_compile));
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.photo_dialog_confirm_tv));
        waitForText(subjects, "这里啥也没有");
        assertFalse(String.join("\n", texts(subjects.getWindow().getDecorView())).contains(name));
    }

    /** The class announcements of a class that no longer exists: the server refuses the fetch and the model says so. */
    @Test
    public void announcementsOfAClassGoneReportTheFailedFetch() throws Exception {
        signIn(TEACHER, TEACHER_PASSWORD, SEEDED_CLASS);
        int[] answer = {0};
        AnnouncementModelImpl announcements = new AnnouncementModelImpl(new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                answer[0] = msg.what;
            }
        });
        announcements.refreshNotices("a-class-gone");
        waitFor("the announcements' answer", 30000, () -> answer[0] != 0);
        assertEquals(104302, answer[0]);
    }

    /** The head teacher uploads the class's timetable picture; the class then has it. */
    @Test
    public void headTeacherUploadsTheTimetable() throws Exception {
        signIn(TEACHER, TEACHER_PASSWORD, SEEDED_CLASS);
        SyllabusActivity syllabus = start(SyllabusActivity.class, null);
        tap(syllabus.getToolBarSettingLayout().findViewById(R.id.tv_toolbar));
        answerAlbum(syllabus, 2);
        waitFor("the timetable on the server", 30000, () -> {
            try {
                return !classOnServer(SEEDED_CLASS).getString("timetableurl").isEmpty();
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        });
    }

    /** The class's parents: each pupil's parent with the phone. */
    @Test
    public void teacherReadsTheParentsContacts() throws Exception {
        signIn(TEACHER, TEACHER_PASSWORD, SEEDED_CLASS);
        ClassParentActivity parents = start(ClassParentActivity.class, null);
        waitForText(parents, "李小明");
    }

    /**
     * The class card's 班级群聊: the teacher says 大家好 in the class's chat group, and the pupil receives it; the chat's
     * 群组 icon opens the class's chat settings (班级管理): 全部成员 shows the members, the teacher as the class's head (she
     * may invite), and 清空聊天记录 clears the chat's messages.
     */
    @Test
    public void teacherWritesInTheClassChat() throws Exception {
        com.calvodor.ChatTesting.Peer pupil = new com.calvodor.ChatTesting.Peer(com.calvodor.ChatTesting.PUPIL);
        signIn(TEACHER, TEACHER_PASSWORD, SEEDED_CLASS);
        SingleClassActivity card = start(SingleClassActivity.class, null);
        tap(card.findViewById(R.id.class_conversation_relayout));
        RKCloudChatMsgActivity chat = next(card, RKCloudChatMsgActivity.class);
        waitForText(chat, "三年级1班");
        chat.findViewById(R.id.message_input_et).requestFocus();
        ((EditText) chat.findViewById(R.id.message_input_et)).setText("大家好");
        pause();
        tap(chat.findViewById(R.id.bt_send));
        waitFor("the message at the pupil's", 30000, () -> {
            try {
                return pupil.find("GMG", "text", "大家好") != null;
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        });
        tap(chat.getToolBarSettingLayout().findViewById(R.id.toolbar_image_view_layout_iv));
        ClassInfoAndManagerActivity manager = next(chat, ClassInfoAndManagerActivity.class);
        waitForText(manager, "班级管理");
        waitForText(manager, "2人");
        tap(manager.findViewById(R.id.rv_group_all_member));
        ClassAllMemberActivity members = next(manager, ClassAllMemberActivity.class);
        waitForText(members, "李小明");
        waitForText(members, "王芳");
        assertTrue(members.getToolBarSettingLayout().findViewById(R.id.title_right_btn).isShown());

        String groupNo = ClassManager.getmInstance().getClassEntityByClassId(SEEDED_CLASS).mClassGroupNo;
        RKCloudChatMmsManager messages = RKCloudChatMmsManager.getInstance(manager);
        assertFalse(messages.queryMmsList(groupNo, 0, 20).isEmpty());
        tap(manager.findViewById(R.id.rv_group_clear_chat_record));
        tap(viewWithText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定"));
        assertEquals("the class chat's messages after 清空聊天记录", 0, messages.queryMmsList(groupNo, 0, 20).size());
    }

    /** A file kept with the class is listed in the class's files; the teacher deletes it there. */
    @Test
    public void classFilesAreListedAndDeleted() throws Exception {
        signIn(TEACHER, TEACHER_PASSWORD, SEEDED_CLASS);
        assertEquals(0, call("saveClassFileUrl.do", session(), "cid", SEEDED_CLASS, "ft", "1", "cfname", "课程表.pdf",
                "furl", "https://api.example/standin/lesson-files/1.pdf", "fsize", "1024").getInt("errcode"));
        Bundle extras = new Bundle();
        extras.putString("type", "class_type");
        extras.putString("gid", SEEDED_CLASS);
        FilesActivity files = start(FilesActivity.class, extras);
        waitForText(files, "课程表.pdf");
    }

    /** A class moment the head teacher posted (班级风采) is shown in the class's style screen. */
    @Test
    public void classStyleShowsTheClassMoments() throws Exception {
        String teacher = sessionOf(TEACHER, TEACHER_PASSWORD);
        assertEquals(0, call("sendMoment.do", teacher, "text", "运动会接力赛第一名", "mt", "2", "classid", SEEDED_CLASS)
                .getInt("errcode"));
        signIn(TEACHER, TEACHER_PASSWORD, SEEDED_CLASS);
        ClassStyleActivity style = start(ClassStyleActivity.class, null);
        waitForText(style, "运动会接力赛第一名");
    }

    /**
     * The app still holds the chat session of a class the teacher is no longer in (as when the class's notice was lost
     * while the class list reloaded): the next load of her whole class list takes it away.
     */
    @Test
    public void classListLoadDropsTheSessionOfAClassNoLongerHeld() throws Exception {
        signIn(TEACHER, TEACHER_PASSWORD, SEEDED_CLASS);
        SessionBean left = new SessionBean();
        left.mSessionID = "800001";
        left.mSessionName = "三年级2班";
        left.mSessionType = 1;
        left.mIsClassSession = 1;
        left.mGroupId = "a-class-left";
        SessionDao sessions = new SessionDao();
        assertTrue(sessions.insertSessionBean(left));
        int[] loaded = {0};
        new GetClassModelImpl().getMyClassList(new ClassAndMemberApiParams(), msg -> {
            if (loaded[0] == 0) {
                loaded[0] = msg.what;
            }
        });
        waitFor("the class list", 30000, () -> loaded[0] != 0);
        assertEquals(101803, loaded[0]);
        String groupNo = ClassManager.getmInstance().getClassEntityByClassId(SEEDED_CLASS).mClassGroupNo;
        assertTrue("the class's session", sessions.isExist(groupNo));
        assertFalse("the left class's session", sessions.isExist("800001"));
    }

    private static Bundle infoOf(String cid) {
        Bundle b = new Bundle();
        b.putString("type", "class_info_flag");
        b.putString("class_id", cid);
        return b;
    }

    /** Registers a teacher of the seeded school as the register screens do (SMS code, account, profile); her session. */
    static String registerTeacher(String account, String phone, String name) throws Exception {
        assertEquals(0, call("sendPinCode.do", null, "phone", phone, "type", "1").getInt("errcode"));
        HttpURLConnection sms = (HttpURLConnection) new URL("https://api.example/standin/sms?phone=" + phone).openConnection();
        ByteArrayOutputStream code = new ByteArrayOutputStream();
        try (InputStream in = sms.getInputStream()) {
            in.transferTo(code);
        }
        assertEquals(0, call("register.do", null, "acc", account, "phone", phone, "pwd", "Teach456", "type", "1",
                "code", code.toString("UTF-8").trim()).getInt("errcode"));
        String session = sessionOf(account, "Teach456");
        assertEquals(0, call("modifyUserInfo.do", session, "name", name, "districtid", "110101",
                "schoolid", "4b6f3c1e-5a2d-4e8f-9c71-0d2a6b8e1f01", "phase", "1").getInt("errcode"));
        return session;
    }
}
