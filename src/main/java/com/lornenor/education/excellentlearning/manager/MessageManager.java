/*
 * Turns the custom push messages delivered by the cloud chat SDK into local state changes. Each
 * message is a JSON string whose integer "msgtype" selects one branch of a large switch in
 * onReceivedUserDefinedMsg; the batch entry point unpacks a JSON array and feeds every element to
 * that same handler. A branch typically writes to the DAOs and singleton managers for classes,
 * groups, friends, moments, white boards and homework, adds local tip messages to chat sessions,
 * posts a system notification and sends a broadcast code so screens refresh. Many branches start a
 * server request whose callback does the rest, so writes made before the request and writes made
 * in the callback land at different times. Private helpers build the shared notice, verification,
 * homework and session rows used across the branches.
 */
package com.lornenor.education.excellentlearning.manager;

import android.text.TextUtils;

import av.demo.manager.RKCloudAVDemoManager;

import chat.demo.manager.RKCloudChatMmsManager;

import com.lornenor.education.base.BaseManager;
import com.lornenor.education.base.utils.UserStateUtil;
import com.lornenor.education.base.utils.broadcast.BroadcastUtil;
import com.lornenor.education.excellentlearning.db.dao.AttendanceMessageDao;
import com.lornenor.education.excellentlearning.db.dao.ClassDao;
import com.lornenor.education.excellentlearning.db.dao.ContactDao;
import com.lornenor.education.excellentlearning.db.dao.ContactVerificationDao;
import com.lornenor.education.excellentlearning.db.dao.FriendDao;
import com.lornenor.education.excellentlearning.db.dao.HomeWorkMessageDao;
import com.lornenor.education.excellentlearning.db.dao.MomentDao;
import com.lornenor.education.excellentlearning.db.dao.MomentNotifyDao;
import com.lornenor.education.excellentlearning.db.dao.NoticeMessageDao;
import com.lornenor.education.excellentlearning.db.dao.SessionDao;
import com.lornenor.education.excellentlearning.db.dao.SessionMemberDao;
import com.lornenor.education.excellentlearning.db.dao.StudentMessageDao;
import com.lornenor.education.excellentlearning.db.dao.UserInfoDao;
import com.lornenor.education.excellentlearning.db.dao.WhiteBoardDao;
import com.lornenor.education.excellentlearning.db.dao.WhiteBoardMemberDao;
import com.lornenor.education.excellentlearning.entity.AttendanceMessageBaseBean;
import com.lornenor.education.excellentlearning.entity.ClassBean;
import com.lornenor.education.excellentlearning.entity.ClassNoticeData;
import com.lornenor.education.excellentlearning.entity.ContactBean;
import com.lornenor.education.excellentlearning.entity.ContactVerificationBean;
import com.lornenor.education.excellentlearning.entity.HomeworkMessageBean;
import com.lornenor.education.excellentlearning.entity.MomentNotifyBean;
import com.lornenor.education.excellentlearning.entity.MonentBaseBean;
import com.lornenor.education.excellentlearning.entity.NoticeMessageBean;
import com.lornenor.education.excellentlearning.entity.SessionBean;
import com.lornenor.education.excellentlearning.entity.StudentMessageBean;
import com.lornenor.education.excellentlearning.entity.UserInfoBean;
import com.lornenor.education.excellentlearning.entity.httpparams.ClassAndMemberApiParams;
import com.lornenor.education.excellentlearning.entity.httpparams.GetClassMemberParams;
import com.lornenor.education.excellentlearning.entity.httpparams.GetGroupMemberForServerParams;
import com.lornenor.education.excellentlearning.entity.httpparams.GetHomeworkInfoParams;
import com.lornenor.education.excellentlearning.entity.httpparams.GetMomentDetailParams;
import com.lornenor.education.excellentlearning.entity.httpparams.GetMyGroupListParams;
import com.lornenor.education.excellentlearning.entity.httpparams.GetNoticeInfoParams;
import com.lornenor.education.excellentlearning.entity.httpparams.HomeworkNoticeListParams;
import com.lornenor.education.excellentlearning.entity.httpparams.QuitClassGroupParams;
import com.lornenor.education.excellentlearning.model.classes.ClassMemberModelImpl;
import com.lornenor.education.excellentlearning.model.classes.GetClassModelImpl;
import com.lornenor.education.excellentlearning.model.classes.HomeworkContentModelImpl;
import com.lornenor.education.excellentlearning.model.classes.HomeworkNoticeListModelImpl;
import com.lornenor.education.excellentlearning.model.classes.OperateClassBoardModel;
import com.lornenor.education.excellentlearning.model.classes.QuitClassGroupModelImpl;
import com.lornenor.education.excellentlearning.model.classes.SyllabusModelImpl;
import com.lornenor.education.excellentlearning.model.conversation.GetGroupMemberForServerImpl;
import com.lornenor.education.excellentlearning.model.conversation.GetMyGroupListModeImpl;
import com.lornenor.education.excellentlearning.model.conversation.UpdateGroupPhotoModelImpl;
import com.lornenor.education.excellentlearning.model.moment.MomentDetailModelImpl;
import com.lornenor.education.excellentlearning.operator.advert.AdvertOperator;
import com.lornenor.education.excellentlearning.system.YouXue;
import com.lornenor.education.excellentlearning.ui.classes.ClassConstant;
import com.lornenor.education.excellentlearning.ui.widget.record.ScreenListener;
import com.lornenor.education.excellentlearning.utility.GradeClassCode;
import com.lornenor.education.excellentlearning.utility.StringUtil;
import com.lornenor.education.excellentlearning.utility.task.GroupPhotoTask;
import com.lornenor.whiteboard.entity.MemberBean;
import com.lornenor.whiteboard.entity.MsgEntity;
import com.lornenor.whiteboard.entity.WhiteBoardBean;
import com.lornenor.whiteboard.system.BoardManager;
import com.mirenor.hqutilslibrary.common.task.TaskUtil;
import com.calvodor.chat.GroupChat;
import com.calvodor.chat.LocalMessage;
import com.calvodor.chat.RKCloudChatBaseMessage;
import com.calvodor.chat.SingleChat;
import com.calvodor.sdkbase.interfaces.RKCloudReceivedUserDefinedMsgCallBack;
import com.ixnevel.corelib.utils.SPUtils;
import com.socks.library.KLog;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Lazily created singleton registered as the SDK's receiver for user-defined messages. The only
 * field is the instance itself, so every handler works from the JSON it is given plus the shared
 * managers, DAOs and the static application context.
 */
public class MessageManager implements RKCloudReceivedUserDefinedMsgCallBack {
    /**
     * Created by the first getInstance call and reused for every later call.
     */
    private static MessageManager INSTANCE;

    public static MessageManager getInstance() {
        if (INSTANCE == null) {
            INSTANCE = new MessageManager();
        }
        return INSTANCE;
    }

    @Override
    public void onReceivedUserDefinedMsg(String sender, String content, long timestamp) {
        KLog.e("info", "content=推送==" + content);
        try {
            JSONObject json = new JSONObject(content);
            // getInt throws when "msgtype" is missing or not numeric, so such a message does
            // nothing beyond the log line. Unknown values fall through to the default and are
            // ignored.
            final int msgType = json.getInt("msgtype");
            switch (msgType) {
                case 1: {//申请加入班级
                    GradeClassCode gradeClassCode = new GradeClassCode();
                    String cid = json.getString("cid");
                    // The class must already be stored locally: its grade and class codes are read
                    // straight from the returned bean to build the display name, so an unknown cid
                    // throws here before any verification row or notification is written.
                    ClassBean classBean = ClassManager.getmInstance().getClassEntityByClassId(cid);
                    String cname = gradeClassCode.getValueByKey(classBean.mGradeCode)
                            + gradeClassCode.getValueByKey(classBean.mClassCode);
                    // Stores the application as a received (isSend 1), pending (status 1)
                    // verification of type 3. "content" is read with optString, so a missing
                    // message text becomes an empty string instead of aborting the branch.
                    insertVerification(cid, cname, json.getString("rname"),
                            json.getString("uid"), json.getLong("time"), 1, 1, 3,
                            json.optString("content"));
                    String notifyName = json.getString("rname") + "申请加入" + cname;
                    NotificationManagerCenter.getInstance(YouXue.context)
                            .notifyRecievedNotice(notifyName, System.currentTimeMillis(), 1,
                                    json.getString("uid"));
                    // 10030001 is the refresh code that most branches send after they change
                    // notices or verifications. The listener keyed on this action string decides
                    // what it redraws.
                    BroadcastUtil.sendBroadcastOfNotice("--action.convarcation.action--", 10030001);
                    break;
                }
                case 2: {//加入班级
                    GradeClassCode gradeClassCode = new GradeClassCode();
                    String uid = json.getString("uid");
                    String cid = json.getString("cid");
                    String rname = json.getString("rname");
                    // The notice row is filled in step by step. Its text is set in only one of the
                    // branches below, so in the branch that sets no text needNotify stays false
                    // and the empty content is never shown.
                    NoticeMessageBean noticeBean = new NoticeMessageBean();
                    noticeBean.mUnread = 0;
                    noticeBean.mClassId = cid;
                    String cname = gradeClassCode.getValueByKey(json.getString("gcid"))
                            + gradeClassCode.getValueByKey(json.getString("ccid"));
                    noticeBean.mType = 0;
                    noticeBean.mCreatTime = json.getLong("time");
                    boolean needNotify;
                    // Chooses between the current user joining a class and someone else joining
                    // one. The ids are compared through StringUtil.equlsUserId, not String.equals.
                    if (StringUtil.equlsUserId(BaseManager.getInstance().getLoginInfo().getUserId(), uid)) {//自己
                        // Only for user type 7 does joining also make cid the selected class in
                        // preferences and re-initialise the student message table, before the
                        // class list is fetched.
                        if (UserStateUtil.getCurrentUserType() == 7) {
                            UserStateUtil.setCurrentClassIdInSp(cid);
                            new StudentMessageDao().initData();
                        }
                        // Records the join as a sent (isSend 0), completed (status 0) class
                        // verification, with "我" as the displayed requester.
                        insertVerification(json.getString("cid"), cname, "我", json.getString("uid"),
                                json.getLong("time"), 0, 0, 3, null);
                        // A class adviser who joins gets neither a notice row nor a system
                        // notification; every other user gets both.
                        if (!ClassManager.getmInstance().isClassAdviser(uid, cid)) {
                            noticeBean.mContent = "你加入了" + cname;
                            ConversationManager.getInstance().insertNoticeMessageBean(noticeBean);
                            needNotify = true;
                        } else {
                            needNotify = false;
                        }
                        // Re-fetches this class and its members from the server. The callback
                        // reacts to two result codes: 101803 adds a join tip to the class group
                        // chat once the class is stored locally, and 101801 starts the refresh
                        // that ends in the broadcast. Any other code does nothing.
                        new GetClassModelImpl().getMyClassList(new ClassAndMemberApiParams(cid, true, true), msg -> {
                            if (101803 == msg.what) {
                                ClassBean classBean = ClassManager.getmInstance().getClassEntityByClassId(cid);
                                if (classBean != null) {
                                    RKCloudChatBaseMessage rkCloudChatBaseMessage = RKCloudChatMmsManager.getInstance(YouXue.context)
                                            .addLocalMessage(classBean.mClassGroupNo, "我", 2131690615);
                                    // Session type -1 is the value passed for group and board
                                    // sessions throughout this class; single chats use 0.
                                    updateSirenSessionTable(rkCloudChatBaseMessage, cname, -1);
                                }
                            } else if (101801 == msg.what) {
                                if (UserStateUtil.getCurrentUserType() == 7) {
                                    // For user type 7, requests the homework list of the selected
                                    // class with the second argument 0, then with 1, and only when
                                    // both report 102601 sends the refresh broadcast carrying cid.
                                    // A failure at either step means no broadcast.
                                    new HomeworkNoticeListModelImpl(null).getHomeworkListFromeServer(new HomeworkNoticeListParams(
                                                    UserStateUtil.getSelectedClassIdBySp(), 0, null, 1, "",
                                                    1, "pr", 0, false, false),
                                            msg1 -> {
                                                if (msg1.what == 102601) {
                                                    new HomeworkNoticeListModelImpl(null).getHomeworkListFromeServer(new HomeworkNoticeListParams(
                                                                    UserStateUtil.getSelectedClassIdBySp(), 1, null, 1, "",
                                                                    1, "pr", 0, false, false),
                                                            msg2 -> {
                                                                if (msg2.what == 102601) {
                                                                    BroadcastUtil.sendBroadcastOfNotice(
                                                                            "--action.convarcation.action--",
                                                                            10030001,
                                                                            new String[]{cid});
                                                                }
                                                            });
                                                }
                                            });
                                } else {
                                    BroadcastUtil.sendBroadcastOfNotice(
                                            "--action.convarcation.action--",
                                            10030001,
                                            new String[]{cid});
                                }
                            }
                        });
                    } else {
                        noticeBean.mContent = json.getString("rname") + "加入了" + cname;
                        ConversationManager.getInstance().insertNoticeMessageBean(noticeBean);
                        final String[] classids = new String[]{cid};
                        // Fetches only the new member (cid plus uid) from the server. On 101704 it
                        // adds a tip naming that member to the class chat and sends two
                        // broadcasts, the second carrying the class id.
                        new ClassMemberModelImpl().getClassMemberFromService(
                                new GetClassMemberParams(cid, uid),
                                msg -> {
                                    if (101704 == msg.what) {
                                        ClassBean classBean = ClassManager.getmInstance().getClassEntityByClassId(cid);
                                        if (classBean != null) {
                                            RKCloudChatBaseMessage rkCloudChatBaseMessage = RKCloudChatMmsManager.getInstance(YouXue.context)
                                                    .addLocalMessage(classBean.mClassGroupNo, rname, 2131690615);
                                            updateSirenSessionTable(rkCloudChatBaseMessage, cname, -1);
                                        }
                                        BroadcastUtil.sendBroadcastOfNotice(
                                                "--action.convarcation.action--",
                                                10030013);
                                        BroadcastUtil.sendBroadcastOfNotice(
                                                "--action.convarcation.action--",
                                                10030027,
                                                classids);
                                    }
                                });
                        needNotify = true;
                    }
                    // The system notification reuses the notice text, with type 2 and the joining
                    // user's id as its key.
                    if (needNotify) {
                        String notifyName = noticeBean.mContent;
                        NotificationManagerCenter.getInstance(YouXue.context).notifyRecievedNotice(notifyName, System.currentTimeMillis(), 2, uid);
                    }
                    break;
                }
                case 3: {//退出班级
                    GradeClassCode gradeClassCode = new GradeClassCode();
                    String cid = json.getString("cid");
                    String uid = json.getString("uid");
                    String uname = json.getString("uname");
                    String cname = gradeClassCode.getValueByKey(json.getString("gcid"))
                            + gradeClassCode.getValueByKey(json.getString("ccid"));
                    NoticeMessageBean noticeBean = new NoticeMessageBean();
                    noticeBean.mType = 0;
                    noticeBean.mUnread = 0;
                    noticeBean.mClassId = cid;
                    noticeBean.mCreatTime = json.getLong("time");
                    // Slot 0 receives a user id in the branch below and slot 1 holds the class id.
                    // The pair travels with the 10030002 broadcast sent after both branches.
                    final String[] ids = new String[2];
                    ids[1] = cid;
                    String notifyName;
                    if (StringUtil.equlsUserId(BaseManager.getInstance().getLoginInfo().getUserId(), uid)) {
                        notifyName = "你退出了" + cname;
                        // The quit request is only started here. The local class data is deleted
                        // on the next line without waiting for the server's answer.
                        new QuitClassGroupModelImpl().quitClassGroup(new QuitClassGroupParams(cid));
                        ClassManager.getmInstance().delAllDataOfClassByClassId(cid);
                        ids[0] = BaseManager.getInstance().getLoginInfo().getUserId();
                        // Mode 1 of the class board update. Only a 108002 result removes the local
                        // board row, its members and sends the board module a "boardId#ownUserId"
                        // delete.member notice. If the class has no local board, nothing else
                        // happens.
                        new OperateClassBoardModel().updateClassBoardInfo(cid, 1, msg -> {
                            if (msg.what == 108002) {
                                WhiteBoardDao whiteBoardDao = new WhiteBoardDao();
                                WhiteBoardBean wb = whiteBoardDao.getBoardBeanForGroupId(cid);
                                if (wb != null) {
                                    whiteBoardDao.deleteById(wb.mBoardId);
                                    new WhiteBoardMemberDao().deleteMemberByBoardId(wb.mBoardId);
                                    BoardManager.getInstance().acceptMsg(new MsgEntity("notify.msg",
                                            wb.mBoardId + "#" + BaseManager.getInstance().getLoginInfo().getUserId(),
                                            "delete.member"));
                                }
                            }
                        });
                    } else {
                        // Another member left: the tip is added only if the class is still stored
                        // locally, but that member's class data is removed and the notification
                        // and 10030027 broadcast are sent either way.
                        ClassBean classBean = ClassManager.getmInstance().getClassEntityByClassId(cid);
                        if (classBean != null) {
                            RKCloudChatBaseMessage rkCloudChatBaseMessage = RKCloudChatMmsManager.getInstance(YouXue.context)
                                    .addLocalMessage(classBean.mClassGroupNo, uname, 2131690619);
                            updateSirenSessionTable(rkCloudChatBaseMessage, cname, -1);
                        }
                        ids[0] = uid;
                        notifyName = uname + "退出了" + cname;
                        ClassManager.getmInstance().delAllDataOfQuitClass(uid, cid);
                        NotificationManagerCenter.getInstance(YouXue.context)
                                .notifyRecievedNotice(notifyName, System.currentTimeMillis(), 3, uid);
                        BroadcastUtil.sendBroadcastOfNotice("--action.convarcation.action--", 10030027,
                                new String[]{cid});
                    }
                    // Runs for both branches. The notice uses the text built above, so when the
                    // current user quit, the notice row is the only record: that branch posts no
                    // system notification.
                    insertNoticeBean(json, notifyName);
                    // Both branches end by calling the AV manager's hang-up method and sending
                    // 10030002 with the user id and class id pair.
                    RKCloudAVDemoManager.getInstance(YouXue.context).hangupForNexus();
                    BroadcastUtil.sendBroadcastOfNotice("--action.convarcation.action--", 10030002, ids);
                    break;
                }
                case 4: {//申请加入群
                    String uid = json.getString("uid");
                    String uname = json.getString("uname");
                    String gname = json.getString("gname");
                    // Group join applications are stored as received, pending verifications of
                    // type 2. Unlike the class case, "content" is read with getString here, so a
                    // message without it aborts the branch before anything is stored.
                    insertVerification(json.getString("gid"), gname, uname,
                            uid, json.getLong("time"), 1, 1, 2,
                            json.getString("content"));
                    String notifyName = uname + "申请加入群" + gname;
                    NotificationManagerCenter.getInstance(YouXue.context)
                            .notifyRecievedNotice(notifyName,
                                    System.currentTimeMillis(), 4, uid);
                    //发一个广播去更新联系人试图
                    BroadcastUtil.sendBroadcastOfNotice("--action.convarcation.action--", 10030001);
                    break;
                }
                case 5: {//有人邀请你加入群
                    String iuname = json.getString("iuname");
                    String gname = json.getString("gname");
                    String iuid = json.getString("iuid");
                    // An invitation is stored as a received, pending type 1 verification. The
                    // inviter's name and id fill the requester fields, and the text is null.
                    insertVerification(
                            json.getString("gid"), gname, iuname,
                            iuid,
                            json.getLong("time"), 1, 1, 1, null);
                    String notifyName = iuname + "邀请你加入群" + gname;
                    NotificationManagerCenter.getInstance(YouXue.context)
                            .notifyRecievedNotice(notifyName,
                                    System.currentTimeMillis(), 5, iuid);
                    BroadcastUtil.sendBroadcastOfNotice("--action.convarcation.action--", 10030001);
                    break;
                }
                case 7: {//移出班级
                    GradeClassCode gradeClassCode = new GradeClassCode();
                    // Slot 1 always holds the class id. Slot 0 holds either the current user's id
                    // or the raw kmembers list, depending on the branch below.
                    final String[] ids = new String[2];
                    String cid = json.getString("cid");
                    String kmembers = json.getString("kmembers");
                    String kmemberNames = json.getString("kmemberNames");
                    NoticeMessageBean noticeBean = new NoticeMessageBean();
                    String cname = gradeClassCode.getValueByKey(json.getString("gcid"))
                            + gradeClassCode.getValueByKey(json.getString("ccid"));
                    noticeBean.mCreatTime = json.getLong("time");
                    noticeBean.mType = 0;
                    noticeBean.mUnread = 0;
                    ids[1] = cid;
                    // kmembers is a comma-separated id list. The current user matches only if one
                    // of the listed ids equals their id.
                    if (containsUserId(kmembers, BaseManager.getInstance().getLoginInfo().getUserId())) {
                        // The current user was removed: local class data is deleted first, then
                        // the group quit request and board cleanup start, and 10030003 is sent
                        // right away without waiting for either request.
                        ids[0] = BaseManager.getInstance().getLoginInfo().getUserId();
                        noticeBean.mContent = "你被移出了" + cname;
                        ClassManager.getmInstance().delAllDataOfClassByClassId(cid);
                        new QuitClassGroupModelImpl().quitClassGroup(new QuitClassGroupParams(cid));
                        // Same board cleanup as in the quit case: only a 108002 result deletes the
                        // local board and its members and notifies the board module.
                        new OperateClassBoardModel().updateClassBoardInfo(cid, 1, msg -> {
                            if (msg.what == 108002) {
                                WhiteBoardDao whiteBoardDao = new WhiteBoardDao();
                                WhiteBoardBean wb = whiteBoardDao.getBoardBeanForGroupId(cid);
                                if (wb != null) {
                                    whiteBoardDao.deleteById(wb.mBoardId);
                                    new WhiteBoardMemberDao().deleteMemberByBoardId(wb.mBoardId);
                                    BoardManager.getInstance().acceptMsg(new MsgEntity("notify.msg",
                                            wb.mBoardId + "#" + BaseManager.getInstance().getLoginInfo().getUserId(),
                                            "delete.member"));
                                }
                            }
                        });
                        BroadcastUtil.sendBroadcastOfNotice("--action.convarcation.action--", 10030003, ids);
                    } else {
                        ClassBean classBean = ClassManager.getmInstance().getClassEntityByClassId(cid);
                        if (classBean != null) {
                            RKCloudChatBaseMessage rkCloudChatBaseMessage = RKCloudChatMmsManager.getInstance(YouXue.context)
                                    .addLocalMessage(classBean.mClassGroupNo, kmemberNames, 2131690619);
                            updateSirenSessionTable(rkCloudChatBaseMessage, cname, -1);
                        }
                        ids[0] = kmembers;
                        // Removes each listed member's data for this class. For example, kmembers
                        // "12,34" calls delAllDataOfQuitClass once with "12" and once with "34".
                        for (String memberId : kmembers.split(",")) {
                            ClassManager.getmInstance().delAllDataOfQuitClass(memberId, cid);
                        }
                        noticeBean.mContent = kmemberNames + "被移出了" + cname;
                        ClassManager.getmInstance().delAllDataOfQuitClass(kmembers, cid);
                        BroadcastUtil.sendBroadcastOfNotice("--action.convarcation.action--", 10030027,
                                new String[]{cid});
                    }
                    // Both branches store the notice and post the notification. Here the
                    // notification key is the class id, not a user id as in the quit case, and the
                    // branch also ends with the AV manager's hang-up call.
                    ConversationManager.getInstance().insertNoticeMessageBean(noticeBean);
                    NotificationManagerCenter.getInstance(YouXue.context)
                            .notifyRecievedNotice(noticeBean.mContent, System.currentTimeMillis(), 7, cid);
                    RKCloudAVDemoManager.getInstance(YouXue.context).hangupForNexus();
                    break;
                }
                case 8: {//加入群
                    String uname = json.getString("uname");
                    String gname = json.getString("gname");
                    String gid = json.getString("gid");
                    String uid = json.getString("uid");
                    String name;
                    // When the joining user is the current user, the join is recorded as a sent,
                    // completed group verification. The notification text names the group owner
                    // from "gowner".
                    if (StringUtil.equlsUserId(BaseManager.getInstance().getLoginInfo().getUserId(), uid)) {
                        insertVerification(
                                gid, gname, "我", uid,
                                json.getLong("time"), 0, 0, 2, null);
                        name = "群主" + json.getString("gowner") + "同意你加入群" + gname;
                        // Refreshes only this group from the server. A 104401 result adds the join
                        // tip to the group session if it is now stored locally. A 104403 result
                        // only broadcasts 10030015, so the tip depends on which code arrives.
                        new GetMyGroupListModeImpl().getMyGroupList(new GetMyGroupListParams(gid, true), msg -> {
                            if (msg.what == 104401) {
                                SessionBean sessionBean = SessionManager.getInstance().getSessionBeanByGid(gid);
                                if (sessionBean != null) {
                                    RKCloudChatBaseMessage rkCloudChatBaseMessage = RKCloudChatMmsManager.getInstance(YouXue.context)
                                            .addLocalMessage(sessionBean.mSessionID, "我", 2131690616);
                                    updateSirenSessionTable(rkCloudChatBaseMessage, gname, -1);
                                }
                            } else if (msg.what == 104403) {
                                BroadcastUtil.sendBroadcastOfNotice("--action.convarcation.action--", 10030015);
                            }
                        });
                    } else {
                        name = uname + "加入了群" + gname;
                        // For another member, fetches just that member. On 103501 it adds tips to
                        // the group chat and, if the group has a white board, to the board's chat.
                        // It then refreshes screens and the board member list.
                        new GetGroupMemberForServerImpl().getGroupMemberForServer(new GetGroupMemberForServerParams(gid, uid), msg -> {
                            if (msg.what == 103501) {
                                SessionBean sessionBean = SessionManager.getInstance().getSessionBeanByGid(gid);
                                if (sessionBean != null) {
                                    RKCloudChatBaseMessage rkCloudChatBaseMessage = RKCloudChatMmsManager.getInstance(YouXue.context)
                                            .addLocalMessage(sessionBean.mSessionID, uname, 2131690616);
                                    updateSirenSessionTable(rkCloudChatBaseMessage, gname, -1);
                                }
                                WhiteBoardBean wb = new WhiteBoardDao().getBoardBeanForGroupId(gid);
                                if (wb != null) {
                                    RKCloudChatBaseMessage rkCloudChatBaseMessage = RKCloudChatMmsManager.getInstance(YouXue.context)
                                            .addLocalMsg(wb.mSessionId, YouXue.context.getString(2131690614, uname), 2);
                                    updateSirenSessionTable(rkCloudChatBaseMessage, wb.mBoardName, -1);
                                }
                                BroadcastUtil.sendBroadcastOfNotice("--action.convarcation.action--", 10030015);
                                BroadcastUtil.sendBroadcastOfNotice("--action.convarcation.action--", 10030027,
                                        new String[]{gid});
                                updateBoardList(gid, uid);
                            }
                        });
                    }
                    // The notification is posted immediately after the request starts, so it can
                    // appear before the callback stores the group or member locally.
                    NotificationManagerCenter.getInstance(YouXue.context)
                            .notifyRecievedNotice(name,
                                    System.currentTimeMillis(), 8,
                                    json.getString("gid"));
                    break;
                }
                case 9: {//移出群
                    String kmembers = json.getString("kmembers");
                    String gid = json.getString("gid");
                    String gname = json.getString("gname");
                    String gowner = json.getString("gowner");
                    String notifyName;
                    if (containsUserId(kmembers, BaseManager.getInstance().getLoginInfo().getUserId())) {
                        notifyName = "你被" + gowner + "移出了群" + gname;
                        // The group's session must be stored locally: its id is read here, before
                        // any deletion, so an unknown gid throws and nothing is cleared. The array
                        // carries the user id and the session id with the 10030004 broadcast.
                        final String[] membername = new String[]{BaseManager.getInstance().getLoginInfo().getUserId(),
                                SessionManager.getInstance().getSessionBeanByGid(gid).mSessionID};
                        // The board is looked up before delAllInfoBySession clears the group's
                        // local data. The delete.member notice then names every removed id, e.g.
                        // "b7#12,34".
                        WhiteBoardBean wb = new WhiteBoardDao().getBoardBeanForGroupId(gid);
                        GroupManager.getInstance().delAllInfoBySession(gid);
                        if (wb != null) {
                            BoardManager.getInstance().acceptMsg(new MsgEntity("notify.msg", wb.mBoardId + "#" + kmembers, "delete.member"));
                        }
                        insertNoticeBean(json, notifyName);
                        BroadcastUtil.sendBroadcastOfNotice("--action.convarcation.action--", 10030004, membername);
                    } else {
                        String kmemberNames = json.getString("kmemberNames");
                        SessionBean sessionBean = SessionManager.getInstance().getSessionBeanByGid(gid);
                        if (sessionBean != null) {
                            RKCloudChatBaseMessage rkCloudChatBaseMessage = RKCloudChatMmsManager.getInstance(YouXue.context)
                                    .addLocalMessage(sessionBean.mSessionID, kmemberNames, 2131690620);
                            updateSirenSessionTable(rkCloudChatBaseMessage, gname, -1);
                        }
                        notifyName = kmemberNames + "被" + gowner + "移出了群" + gname;
                        // For other members, the whole comma-separated kmembers string is passed
                        // to deleteMemberByUserIds in one call, and the displayed names come from
                        // kmemberNames instead of local lookups.
                        GroupManager.getInstance().deleteMemberByUserIds(gid, kmembers);
                        BroadcastUtil.sendBroadcastOfNotice("--action.convarcation.action--", 10030027,
                                new String[]{gid});
                        BroadcastUtil.sendBroadcastOfNotice("--action.convarcation.action--", 10030001);
                    }
                    // Runs after both branches: if a board for the group can still be found, the
                    // removed ids are deleted from its member table and another delete.member
                    // notice is sent.
                    WhiteBoardBean wb = new WhiteBoardDao().getBoardBeanForGroupId(gid);
                    if (wb != null) {
                        new WhiteBoardMemberDao().deleteMemberByMemberIds(kmembers, wb.mBoardId);
                        BoardManager.getInstance().acceptMsg(new MsgEntity("notify.msg", wb.mBoardId + "#" + kmembers, "delete.member"));
                    }
                    NotificationManagerCenter.getInstance(YouXue.context)
                            .notifyRecievedNotice(notifyName,
                                    System.currentTimeMillis(), 9, gid);
                    break;
                }
                case 10: {//群主身份转移通知
                    // Ownership handed to the current user is stored as a received, pending
                    // verification of type 4. The previous owner's name and id ("gowner", "goid")
                    // fill the requester fields.
                    insertVerification(
                            json.getString("gid"), json.getString("gname"),
                            json.getString("gowner"),
                            json.getString("goid"),
                            json.getLong("time"), 1, 1, 4, "");
                    String name1 = json.getString("gowner") + "将群"
                            + json.getString("gname") + "转让给你";
                    NotificationManagerCenter.getInstance(YouXue.context)
                            .notifyRecievedNotice(name1,
                                    System.currentTimeMillis(), 10,
                                    json.getString("gid"));
                    //发一个广播去更新联系人试图
                    BroadcastUtil.sendBroadcastOfNotice("--action.convarcation.action--", 10030001);
                    break;
                }
                case 11: {//成员退出群
                    String gid = json.getString("gid");
                    String uid = json.getString("uid");
                    String uname = json.getString("uname");
                    String gname = json.getString("gname");
                    SessionBean sessionBean = SessionManager.getInstance().getSessionBeanByGid(gid);
                    if (sessionBean != null) {
                        RKCloudChatBaseMessage rkCloudChatBaseMessage = RKCloudChatMmsManager.getInstance(YouXue.context)
                                .addLocalMessage(sessionBean.mSessionID, uname, 2131690620);
                        updateSirenSessionTable(rkCloudChatBaseMessage, gname, -1);
                    }
                    String notifyName = uname + "退出了群" + gname;
                    insertNoticeBean(json, notifyName);
                    // The member is removed before the photo count is taken, so the count reflects
                    // the members who remain.
                    GroupManager.getInstance().delMember(gid, uid);
                    int count = SessionManager.getInstance().getSessionMemberHasPhotoCount(gid);
                    SessionBean currentSession = SessionManager.getInstance().getSessionBeanByGid(gid);
                    if (currentSession != null) {
                        // With fewer than two members that have photos, the group face fields are
                        // cleared and a server update is requested with null. Otherwise the cache
                        // is cleared and a GroupPhotoTask is queued to rebuild the face, but only
                        // when SessionManager still reports uid in the group.
                        if (count < 2) {
                            AccountManager.getInstance().cleanHeadPhotoCache(currentSession.mGroupFaceUrl);
                            new SessionDao().updateGroupFaceUrl(gid, "");
                            new SessionDao().updateGroupFace(gid, "");
                            new UpdateGroupPhotoModelImpl().requestUpdateGroupPhoto(gid, null);
                        } else if (SessionManager.getInstance().isConstainUserId(gid, uid)) {
                            AccountManager.getInstance().cleanHeadPhotoCache(currentSession.mGroupFaceUrl);
                            TaskUtil.getInstance().addTask(new GroupPhotoTask.GroupPhotoTaskBuilder(gid).create());
                        }
                    }
                    WhiteBoardBean whiteBoardBean = new WhiteBoardDao().getBoardBeanForGroupId(gid);
                    if (whiteBoardBean != null) {
                        // Also drops the leaving user from the group's white board and tells the
                        // board module through a "boardId#uid" delete.member notice.
                        new WhiteBoardMemberDao().deleteMemberByMemberIds(uid, whiteBoardBean.mBoardId);
                        BoardManager.getInstance().acceptMsg(new MsgEntity("notify.msg", whiteBoardBean.mBoardId + "#" + uid, "delete.member"));
                    }
                    NotificationManagerCenter.getInstance(YouXue.context)
                            .notifyRecievedNotice(notifyName,
                                    System.currentTimeMillis(), 11, gid);
                    // Two broadcasts follow: 10030027 with the group id, then 10030005 with no
                    // extra data.
                    BroadcastUtil.sendBroadcastOfNotice("--action.convarcation.action--", 10030027,
                            new String[]{gid});
                    BroadcastUtil.sendBroadcastOfNotice("--action.convarcation.action--", 10030005);
                    break;
                }
                case 12: {//群主解散群
                    String name = "群主" + json.getString("gowner") + "解散了群" + json.getString("gname");
                    String gid1 = json.getString("gid");
                    insertNoticeBean(json, name);
                    // The group's session must be stored locally. Its id is read, and the board
                    // looked up, before delAllInfoBySession clears the group, and both values are
                    // used after that call.
                    final String[] membername = new String[]{SessionManager.getInstance().getSessionBeanByGid(gid1).mSessionID};
                    WhiteBoardBean wb = new WhiteBoardDao().getBoardBeanForGroupId(gid1);
                    GroupManager.getInstance().delAllInfoBySession(gid1);
                    if (wb != null) {
                        // A disbanded group's board gets "disband.board" with only the board id,
                        // unlike the "boardId#ids" form used for member changes.
                        BoardManager.getInstance().acceptMsg(new MsgEntity("notify.msg", wb.mBoardId, "disband.board"));
                    }
                    NotificationManagerCenter.getInstance(YouXue.context)
                            .notifyRecievedNotice(name,
                                    System.currentTimeMillis(), 12, gid1);
                    BroadcastUtil.sendBroadcastOfNotice("--action.convarcation.action--", 10030006, membername);
                    break;
                }
                case 13: {//添加好友请求
                    ContactVerificationBean verificationBean = new ContactVerificationBean();
                    verificationBean.mContent = json.getString("content");
                    verificationBean.mFriendName = json.getString("srcname");
                    verificationBean.mFriendUserID = json.getString("src");
                    verificationBean.mCreatTime = json.getLong("time");
                    verificationBean.mFace = json.getString("face");
                    verificationBean.mIsSend = 1;
                    verificationBean.mType = 0;
                    final String[] userIds = {json.getString("src")};
                    String notifyName;
                    // The request is treated as pending when "privacy" ends with "1": "01" gives
                    // status 1 and a request notice, while "10" or "0" adds the friend at once.
                    if (json.getString("privacy").endsWith("1")) {
                        verificationBean.mStatus = 1;
                        notifyName = verificationBean.mFriendName + "请求添加你为好友";
                    } else {
                        notifyName = verificationBean.mFriendName + "成功添加我为好友";
                        verificationBean.mStatus = 0;
                        // For an immediate add, the contact and user-info rows are written and
                        // 10030025 is sent before the local chat message is created.
                        ContactBean contactBean = new ContactBean();
                        contactBean.mUserID = json.getString("src");
                        contactBean.mRemark = "";
                        contactBean.mType = 0;
                        FriendManager.getInstance().insertContact(contactBean);
                        UserInfoBean userInfoBean = new UserInfoBean();
                        userInfoBean.mUserID = json.getString("src");
                        userInfoBean.mFaceUrl = json.getString("face");
                        userInfoBean.mName = json.getString("srcname");
                        userInfoBean.mIsAppUser = 1;
                        AccountManager.getInstance().insertUserInfo(userInfoBean);
                        BroadcastUtil.sendBroadcastOfNotice("--action.convarcation.action--", 10030025, userIds);
                        LocalMessage localMessage = LocalMessage.buildSendMsg(json.getString("src"),
                                "我们已经是好友了现在可以开始聊天了",
                                BaseManager.getInstance().getLoginInfo().getUserId());
                        // The session row for the new single chat is written from the locally
                        // built message before the message itself is added with the SingleChat
                        // class.
                        updateSirenSessionTable(localMessage, json.getString("srcname"), 0);
                        RKCloudChatMmsManager.getInstance(YouXue.context).addLocalMsg(localMessage, SingleChat.class);
                    }
                    // Both outcomes store the verification row, post a notification keyed by the
                    // sender id, and send the general refresh code.
                    ConversationManager.getInstance().insertVerification(verificationBean);
                    NotificationManagerCenter.getInstance(YouXue.context)
                            .notifyRecievedNotice(notifyName, System.currentTimeMillis(), 13,
                                    json.getString("src"));
                    BroadcastUtil.sendBroadcastOfNotice("--action.convarcation.action--", 10030001);
                    break;
                }
                case 14: {//好友添加成功
                    // Marks the earlier friend request from src as completed (status 0) before the
                    // contact, user info and first chat message are written, in the same order as
                    // an immediately accepted request.
                    ConversationManager.getInstance()
                            .updateStatus(json.getString("src"), String.valueOf(0), 0, true);
                    ContactBean contactBean = new ContactBean();
                    contactBean.mUserID = json.getString("src");
                    contactBean.mRemark = "";
                    contactBean.mType = 0;
                    FriendManager.getInstance().insertContact(contactBean);
                    UserInfoBean userInfoBean = new UserInfoBean();
                    userInfoBean.mUserID = json.getString("src");
                    userInfoBean.mFaceUrl = json.getString("face");
                    userInfoBean.mName = json.getString("srcname");
                    userInfoBean.mIsAppUser = 1;
                    AccountManager.getInstance().insertUserInfo(userInfoBean);
                    LocalMessage localMessage = LocalMessage.buildSendMsg(json.getString("src"),
                            "我们已经是好友了现在可以开始聊天了",
                            BaseManager.getInstance().getLoginInfo().getUserId());
                    updateSirenSessionTable(localMessage, json.getString("srcname"), 0);
                    RKCloudChatMmsManager.getInstance(YouXue.context).addLocalMsg(localMessage, SingleChat.class);
                    final String[] userIds = {json.getString("src")};
                    String notifyName = "我已添加" + json.getString("srcname") + "为好友成功";
                    NotificationManagerCenter.getInstance(YouXue.context)
                            .notifyRecievedNotice(notifyName, System.currentTimeMillis(), 14,
                                    json.getString("src"));
                    // Sends 10030007 with the new friend's id. This branch does not send the
                    // general 10030001 refresh.
                    BroadcastUtil.sendBroadcastOfNotice("--action.convarcation.action--", 10030007, userIds);
                    break;
                }
                case 15: {//删除好友
                    String src = json.getString("src");
                    final String[] userIds = {src};
                    // The single board shared with this friend is looked up before the friend's
                    // contact is deleted.
                    WhiteBoardBean singleBoard = new WhiteBoardDao().getSingleBoard(src);
                    FriendManager.getInstance().deleteFriendContact(src);
                    // A pending request (status 1) from this user is moved to status 3. Other
                    // statuses are left unchanged.
                    if (ConversationManager.getInstance().getVerificationStatus(src, String.valueOf(0), null) == 1) {
                        ConversationManager.getInstance().updateStatus(src, String.valueOf(0), 3, true);
                    }
                    if (singleBoard != null) {
                        new WhiteBoardDao().deleteById(singleBoard.mBoardId);
                        BoardManager.getInstance().acceptMsg(new MsgEntity("notify.msg", singleBoard.mBoardId, "delete_single_board"));
                    }
                    BroadcastUtil.sendBroadcastOfNotice("--action.convarcation.action--", 10030008, userIds);
                    break;
                }
                case 17: {//新作业
                    // The whole branch runs only for user type 7. For other users the message is
                    // ignored.
                    if (7 == UserStateUtil.getCurrentUserType()) {
                        GradeClassCode gradeClassCode = new GradeClassCode();
                        String cid = json.getString("cid");
                        NotifyUpdateRecordManager.getInstance().updataRedPoint(cid, 2);
                        String notifyName = gradeClassCode.getValueByKey(json.getString("gcid"))
                                + gradeClassCode.getValueByKey(json.getString("ccid"))
                                + "发布了新作业";
                        ClassNoticeData data = new ClassNoticeData();
                        data.mServerId = json.getString("tid");
                        data.mClassId = cid;
                        // Stores a homework message row (type 0, state 0) before the detail
                        // request starts, so the row exists even if the request fails.
                        getHomeworkInfo(json, 17);
                        // On 106801 the returned ClassNoticeData is marked with mIsDraft 1 and the
                        // class id, and attached to the notification so that it carries the
                        // homework details.
                        new HomeworkContentModelImpl().getHomeworkInfo(new GetHomeworkInfoParams(0, data, true, "0", ""), msg -> {
                            if (msg.what == 106801) {
                                ClassNoticeData noticeData = (ClassNoticeData) msg.obj;
                                noticeData.mIsDraft = 1;
                                noticeData.mClassId = cid;
                                NotificationManagerCenter.getInstance(YouXue.context)
                                        .notifyRecievedNotice(notifyName, System.currentTimeMillis(), 17, cid, noticeData);
                            }
                        });
                    }
                    break;
                }
                case 18: {//新公告
                    // A notice the current user published is ignored. The return leaves the whole
                    // handler, with the same effect as break here.
                    if (StringUtil.equlsUserId(BaseManager.getInstance().getLoginInfo().getUserId(), json.optString("src"))) {
                        return;
                    }
                    String cid = json.getString("cid");
                    // Sets red-point category 3 for the class; homework uses 2 and case 26 uses 5.
                    NotifyUpdateRecordManager.getInstance().updataRedPoint(cid, 3);
                    GradeClassCode gradeClassCode = new GradeClassCode();
                    String notifyName = gradeClassCode.getValueByKey(json.getString("gcid"))
                            + gradeClassCode.getValueByKey(json.getString("ccid"))
                            + "发布了新公告";
                    ClassNoticeData data = new ClassNoticeData();
                    data.mServerId = json.getString("tid");
                    data.mClassId = cid;
                    // The notification is posted only after a 109201 result. For a logged-in user
                    // of type 7, a student message row is added when the sender is known locally.
                    new HomeworkContentModelImpl().getNoticeInfo(new GetNoticeInfoParams(1, data, true, ClassConstant.CLASS_CONTENT_NOTICE), msg -> {
                        if (msg.what == 109201) {
                            ClassNoticeData noticeData = (ClassNoticeData) msg.obj;
                            noticeData.mIsDraft = 1;
                            noticeData.mClassId = cid;
                            noticeData.mStatus = 7;
                            NotificationManagerCenter.getInstance(YouXue.context)
                                    .notifyRecievedNotice(notifyName, System.currentTimeMillis(), 18, cid, noticeData);
                            if (BaseManager.getInstance().getLoginInfo().getUserType() == 7) {
                                UserInfoBean userInfoBean = AccountManager.getInstance()
                                        .getUserInfoBeanByIdForLocal(json.optString("src"));
                                if (userInfoBean != null) {
                                    insertMessage(1, userInfoBean.mName, noticeData.mTitle);
                                }
                            }
                            BroadcastUtil.sendBroadcastOfNotice("--action.convarcation.action--", 10030001);
                        }
                    });
                    break;
                }
                case 19: {//邀请加入群
                    String gid = json.getString("gid");
                    long time = json.getLong("time");
                    String join = json.getString("join");
                    String gname = json.getString("gname");
                    String srcname = json.getString("srcname");
                    // Uses a substring test on "join", so the self branch is taken whenever the
                    // current id text appears anywhere in it.
                    if (join.contains(BaseManager.getInstance().getLoginInfo().getUserId())) {
                        insertVerification(gid, gname, srcname, json.getString("uid"), time, 1, 0, 1, "");
                        String notifyName = srcname + "邀请你加入了群" + gname;
                        NotificationManagerCenter.getInstance(YouXue.context)
                                .notifyRecievedNotice(notifyName, System.currentTimeMillis(), 19, gid);
                        // In the self branch, the join tips to the group and board chats are
                        // written only on a 104403 result. The return then skips the member fetch
                        // below.
                        new GetMyGroupListModeImpl().getMyGroupList(new GetMyGroupListParams(gid, true), msg -> {
                            if (msg.what == 104403) {
                                SessionBean sessionBean = SessionManager.getInstance().getSessionBeanByGid(gid);
                                if (sessionBean != null) {
                                    RKCloudChatBaseMessage rkCloudChatBaseMessage = RKCloudChatMmsManager.getInstance(YouXue.context)
                                            .addLocalMessage(sessionBean.mSessionID, "我", 2131690616);
                                    updateSirenSessionTable(rkCloudChatBaseMessage, gname, -1);
                                }
                                WhiteBoardBean wb = new WhiteBoardDao().getBoardBeanForGroupId(gid);
                                if (wb != null) {
                                    RKCloudChatBaseMessage rkCloudChatBaseMessage = RKCloudChatMmsManager.getInstance(YouXue.context)
                                            .addLocalMsg(wb.mSessionId, YouXue.context.getString(2131690614, "我"), 2);
                                    updateSirenSessionTable(rkCloudChatBaseMessage, wb.mBoardName, -1);
                                }
                                updateBoardList(gid, join);
                                BroadcastUtil.sendBroadcastOfNotice("--action.convarcation.action--", 10030015);
                            }
                        });
                        return;
                    }
                    // When others were invited, "join" is passed as the member id and also used
                    // for the name lookup. Here the board tip is written with a trailing -1 and
                    // its session with type 1, unlike the group tip.
                    new GetGroupMemberForServerImpl().getGroupMemberForServer(new GetGroupMemberForServerParams(gid, join), msg -> {
                        if (msg.what == 103501) {
                            SessionBean sessionBean = SessionManager.getInstance().getSessionBeanByGid(gid);
                            String userName = FriendManager.getInstance().getUserNameByUserId(join);
                            if (sessionBean != null) {
                                RKCloudChatBaseMessage rkCloudChatBaseMessage = RKCloudChatMmsManager.getInstance(YouXue.context)
                                        .addLocalMessage(sessionBean.mSessionID, userName, 2131690616);
                                updateSirenSessionTable(rkCloudChatBaseMessage, gname, -1);
                            }
                            WhiteBoardBean wb = new WhiteBoardDao().getBoardBeanForGroupId(gid);
                            if (wb != null) {
                                RKCloudChatBaseMessage rkCloudChatBaseMessage = RKCloudChatMmsManager.getInstance(YouXue.context)
                                        .addLocalMsg(wb.mSessionId, YouXue.context.getString(2131690614, userName), -1);
                                updateSirenSessionTable(rkCloudChatBaseMessage, wb.mBoardName, 1);
                            }
                            updateBoardList(gid, join);
                            BroadcastUtil.sendBroadcastOfNotice("--action.convarcation.action--", 10030027,
                                    new String[]{gid});
                            BroadcastUtil.sendBroadcastOfNotice("--action.convarcation.action--", 10030015);
                        }
                    });
                    break;
                }
                case 20: {//群主同意加入群
                    String gid = json.getString("gid");
                    String juid = json.getString("juid");
                    String juname = json.getString("juname");
                    String gname = json.getString("gname");
                    // Records the approval as a sent, completed type 1 verification for the
                    // approved user.
                    insertVerification(gid, gname, juname, juid, json.getLong("time"), 0, 0, 1, "");
                    GetGroupMemberForServerImpl model = new GetGroupMemberForServerImpl();
                    GetGroupMemberForServerParams params = new GetGroupMemberForServerParams(gid, juid);
                    model.getGroupMemberForServer(params, msg -> {
                        if (msg.what == 103501) {
                            SessionBean sessionBean = SessionManager.getInstance().getSessionBeanByGid(gid);
                            if (sessionBean != null) {
                                // Only the group owner rebuilds the group face: when it is empty,
                                // or when it has fewer than six "_"-separated parts. Example:
                                // "a_b_c" splits into 3 parts, 3-1=2 is below 5, so it rebuilds;
                                // six parts give 5 and keep the face.
                                if (GroupManager.getInstance().isGroupOwner(gid)) {
                                    if (!TextUtils.isEmpty(sessionBean.mGroupFace)) {
                                        // 群头像拼接的成员数不足时重新生成
                                        if (sessionBean.mGroupFace.split("_").length - 1 < 5) {
                                            AccountManager.getInstance().cleanHeadPhotoCache(sessionBean.mGroupFaceUrl);
                                            TaskUtil.getInstance().addTask(new GroupPhotoTask.GroupPhotoTaskBuilder(gid).create());
                                        }
                                    } else {
                                        AccountManager.getInstance().cleanHeadPhotoCache(sessionBean.mGroupFaceUrl);
                                        TaskUtil.getInstance().addTask(new GroupPhotoTask.GroupPhotoTaskBuilder(gid).create());
                                    }
                                }
                                RKCloudChatBaseMessage rkCloudChatBaseMessage = RKCloudChatMmsManager.getInstance(YouXue.context)
                                        .addLocalMessage(sessionBean.mSessionID, juname, 2131690616);
                                updateSirenSessionTable(rkCloudChatBaseMessage, gname, -1);
                                WhiteBoardBean wb = new WhiteBoardDao().getBoardBeanForGroupId(gid);
                                if (wb != null) {
                                    RKCloudChatBaseMessage boardMessage = RKCloudChatMmsManager.getInstance(YouXue.context)
                                            .addLocalMsg(wb.mSessionId, YouXue.context.getString(2131690614, juname), 2);
                                    updateSirenSessionTable(boardMessage, wb.mBoardName, -1);
                                }
                                // Unlike most branches, this notification is posted only inside
                                // the callback and only when the group session exists locally, so
                                // a failed fetch shows nothing.
                                NotificationManagerCenter.getInstance(YouXue.context)
                                        .notifyRecievedNotice(juname + "加入了群" + gname,
                                                System.currentTimeMillis(), 20, gid);
                                updateBoardList(gid, juid);
                                BroadcastUtil.sendBroadcastOfNotice("--action.convarcation.action--", 10030009);
                                BroadcastUtil.sendBroadcastOfNotice("--action.convarcation.action--", 10030027,
                                        new String[]{gid});
                            }
                        }
                    });
                    break;
                }
                // Types 21, 44, 50 and 65 are accepted and deliberately do nothing.
                case 21:
                    break;
                case 22: {//修改班级昵称
                    String cid = json.getString("cid");
                    String cname = json.getString("cname");
                    ClassBean classBean = ClassManager.getmInstance().getClassEntityByClassId(cid);

                    //判断是否是班主任
                    if (ClassManager.getmInstance().isClassAdviser(json.getString("uid"), cid)) {
                        new OperateClassBoardModel().updateClassBoardInfo(cid, 2, msg -> {
                            if (msg.what == 108003) {
                                WhiteBoardBean wb = new WhiteBoardDao().getBoardBeanForGroupId(cid);
                                if (wb != null) {
                                    new WhiteBoardDao().updateBoardInfo(wb.mBoardId, "white_board_name", cname);
                                    BoardManager.getInstance().acceptMsg(new MsgEntity("notify.msg", wb.mBoardId, "modify.group.board.info"));
                                }
                            }
                        });
                    }

                    // The tip and the local rename both need the class to be stored locally. The
                    // tip is marked with the "local_tipmsg" extension before it is added to the
                    // group chat.
                    if (classBean != null) {
                        LocalMessage localMessage = LocalMessage.buildReceivedMsg(classBean.mClassGroupNo, json.getString("rname") + "修改了班级昵称为" + cname, BaseManager.getInstance().getLoginInfo().getUserId());
                        localMessage.setExtension("local_tipmsg");
                        RKCloudChatMmsManager.getInstance(YouXue.context).addLocalMsg(localMessage, GroupChat.class);
                        ClassManager.getmInstance().modifyClassNameByClassId(cid, cname);
                    }
                    break;
                }
                case 23: {//好友有新动态
                    String src = json.getString("src");
                    int userDyn = FriendManager.getInstance().getUserDyn(src);
                    ContactBean friendBean = FriendManager.getInstance().getFriendBean(src);
                    // && binds tighter than ||, so the update is skipped when the friend is known
                    // and has mIsToSeeHim 1, or when userDyn is 1 whether or not the friend is
                    // known.
                    if (friendBean != null && friendBean.mIsToSeeHim == 1 || userDyn == 1) {
                        return;
                    }
                    NotifyUpdateRecordManager.getInstance().setNewOfEssay(true);
                    BroadcastUtil.sendBroadcastOfNotice("--action.convarcation.action--", 10030012);
                    break;
                }
                case 24: {//修改群昵称
                    String gid = json.getString("gid");
                    String gname = json.getString("gname");
                    SessionBean sessionBean = SessionManager.getInstance().getSessionBeanByGid(gid);
                    if (sessionBean != null) {
                        LocalMessage localMessage = LocalMessage.buildReceivedMsg(sessionBean.mSessionID,
                                "群主修改了群昵称为" + gname,
                                BaseManager.getInstance().getLoginInfo().getUserId());
                        // The session row gets the new group name before the tip is added. The
                        // group and the board are renamed even when no session is stored locally.
                        updateSirenSessionTable(localMessage, gname, -1);
                        localMessage.setExtension("local_tipmsg");
                        RKCloudChatMmsManager.getInstance(YouXue.context).addLocalMsg(localMessage, GroupChat.class);
                    }
                    GroupManager.getInstance().updateSessionName(gid, gname);
                    WhiteBoardDao whiteBoardDao = new WhiteBoardDao();
                    WhiteBoardBean wb = whiteBoardDao.getBoardBeanForGroupId(gid);
                    if (wb != null) {
                        whiteBoardDao.updateBoardInfo(wb.mBoardId, "white_board_name", gname);
                        BoardManager.getInstance().acceptMsg(new MsgEntity("notify.msg", wb.mBoardId, "modify.group.board.info"));
                    }
                    BroadcastUtil.sendBroadcastOfNotice("--action.convarcation.action--", 10030001);
                    break;
                }
                case 25: {//群转让
                    String gid = json.getString("gid");
                    String tuid = json.getString("tuid");
                    String goid = json.getString("goid");
                    String gname = json.getString("gname");
                    String gowner = json.getString("gowner");
                    String tuname = json.getString("tuname");
                    final String[] gids = {gid};
                    SessionBean sessionBean = SessionManager.getInstance().getSessionBeanByGid(gid);
                    if (sessionBean != null) {
                        LocalMessage localMessage = LocalMessage.buildReceivedMsg(sessionBean.mSessionID,
                                gowner + "将" + gname + "群转让给了" + tuname,
                                BaseManager.getInstance().getLoginInfo().getUserId());
                        updateSirenSessionTable(localMessage, gname, -1);
                        localMessage.setExtension("local_tipmsg");
                        RKCloudChatMmsManager.getInstance(YouXue.context).addLocalMsg(localMessage, GroupChat.class);
                    }
                    // Owner data is updated in the session before the verification (sent,
                    // completed, type 4) and the notice are written.
                    SessionManager.getInstance().updateGroupOwner(tuid, tuname, gid);
                    insertVerification(gid, gname, tuname, tuid, json.getLong("time"), 0, 0, 4, "");
                    insertNoticeBean(json, gowner + "将群" + gname + "转让给了" + tuname);
                    BroadcastUtil.sendBroadcastOfNotice("--action.convarcation.action--", 10030016, gids);
                    WhiteBoardDao whiteBoardDao = new WhiteBoardDao();
                    WhiteBoardBean wb = whiteBoardDao.getBoardBeanForGroupId(gid);
                    if (wb != null) {
                        WhiteBoardMemberDao whiteBoardMemberDao = new WhiteBoardMemberDao();
                        // On the board, the creator becomes tuid, tuid is added with auth 1 only
                        // if their user info is stored locally, and the old owner goid is then
                        // removed from the board members.
                        whiteBoardDao.updateBoardInfo(wb.mBoardId, "white_board_creator_id", tuid);
                        MemberBean memberBean = new MemberBean();
                        UserInfoBean userInfoBean = new UserInfoDao().getLocalUserInfoByUserId(tuid);
                        if (userInfoBean != null) {
                            memberBean.mUserID = tuid;
                            memberBean.mFaceServicePath = userInfoBean.mFaceUrl;
                            memberBean.mAuth = 1;
                            memberBean.mNickName = userInfoBean.mName;
                            whiteBoardMemberDao.insertMember(memberBean, wb.mBoardId);
                        }
                        whiteBoardMemberDao.deleteMemberByMemberIds(goid, wb.mBoardId);
                        BoardManager.getInstance().acceptMsg(new MsgEntity("notify.msg", wb.mBoardId, "modify.group.board.info"));
                    }
                    break;
                }
                case 26: {
                    // Here "content" is a nested JSON object, not text; the class id is read from
                    // inside it.
                    String cid = json.getJSONObject("content").getString("cid");
                    NotifyUpdateRecordManager.getInstance().updataRedPoint(cid, 5);
                    BroadcastUtil.sendBroadcastOfNotice("--action.convarcation.action--", 10030012);
                    break;
                }
                case 29: {//动态有新评论
                    // The three numbers are promptType, notifyType and state for checkMoment. Type
                    // 30 uses 2,2,2, type 33 uses 1,1,1 and type 35 uses 1,2,2.
                    checkMoment(json, 2, 1, 1);
                    break;
                }
                case 30: {
                    checkMoment(json, 2, 2, 2);
                    break;
                }
                case 31:
                // Both deletion types take their ids from the nested "content" object and only
                // update the prompt type of the matching moment notices.
                case 32: {//动态或评论删除
                    JSONObject jsonObject = json.getJSONObject("content");
                    String momentId = jsonObject.getString("mtid");
                    String commentId = jsonObject.getString("ctid");
                    FindManager.getInstance().updateNotifyPromptType(momentId, commentId);
                    break;
                }
                case 33: {
                    checkMoment(json, 1, 1, 1);
                    break;
                }
                case 34: {
                    JSONObject jsonObject = json.getJSONObject("content");
                    String momentId = jsonObject.getString("mtid");
                    // Only fetches the moment detail with state 1 and the third argument true.
                    // Storing and broadcasting are left to the model.
                    new MomentDetailModelImpl().getMomentDetail(new GetMomentDetailParams(momentId, 1, true));
                    break;
                }
                case 35: {
                    checkMoment(json, 1, 2, 2);
                    break;
                }
                case 36: {
                    JSONObject jsonObject = json.getJSONObject("content");
                    String mtid = jsonObject.getString("mtid");
                    new MomentDetailModelImpl().getMomentDetail(new GetMomentDetailParams(mtid, 2, false));
                    break;
                }
                case 37: {//群邀请权限变更
                    String gid = json.getString("gid");
                    // The group name comes from the local session, not from the message.
                    String gname = SessionManager.getInstance().getSessionName(gid);
                    // A notice is stored only when invitations are turned on (invite 1). The new
                    // value is saved and broadcast in both cases.
                    if (json.getInt("invite") == 1) {
                        insertNoticeBean(json, "群主" + json.getString("gowner") + "开启了" + gname
                                + "的邀请权限,赶快邀请好友加入群吧。");
                    }
                    SessionManager.getInstance().updateSessionInvit(gid, json.getInt("invite"));
                    BroadcastUtil.sendBroadcastOfNotice("--action.convarcation.action--", 10030017, new String[]{gid});
                    WhiteBoardBean wb = new WhiteBoardDao().getBoardBeanForGroupId(gid);
                    // The board module is told of the change even when the group has no board,
                    // with an empty board id in that case.
                    BoardManager.getInstance().acceptMsg(new MsgEntity("notify.msg", wb != null ? wb.mBoardId : "", "group_invite_change"));
                    break;
                }
                case 38: {
                    // A null text makes insertNoticeBean use the message's own "content" field.
                    insertNoticeBean(json, null);
                    String cid = json.getString("cid");
                    GradeClassCode gradeClassCode = new GradeClassCode();
                    ClassAndMemberApiParams params = new ClassAndMemberApiParams(cid, true);
                    // On 101803 a class session row is created from the stored class, with its
                    // name built from grade and class codes. On 101801 only the 10030018 broadcast
                    // is sent.
                    new GetClassModelImpl().getMyClassList(params, msg -> {
                        if (101803 == msg.what) {
                            ClassBean classBean = ClassManager.getmInstance().getClassEntityByClassId(cid);
                            if (classBean != null) {
                                SessionBean sessionBean = new SessionBean();
                                sessionBean.mSessionID = classBean.mClassGroupNo;
                                sessionBean.mSessionName = gradeClassCode.getValueByKey(classBean.mGradeCode)
                                        + gradeClassCode.getValueByKey(classBean.mClassCode);
                                sessionBean.mIsClassSession = 1;
                                sessionBean.mIsDelSession = 1;
                                sessionBean.mSessionType = 1;
                                SessionManager.getInstance().insertSessionBean(sessionBean);
                            }
                        } else if (101801 == msg.what) {
                            BroadcastUtil.sendBroadcastOfNotice("--action.convarcation.action--", 10030018);
                        }
                    });
                    NotificationManagerCenter.getInstance(YouXue.context)
                            .notifyRecievedNotice(json.getString("content"),
                                    System.currentTimeMillis(), 38, cid);
                    break;
                }
                case 40: {
                    insertNoticeBean(json, null);
                    String cid = json.getString("cid");
                    ClassManager.getmInstance().updateClassDStatus(cid, 0);
                    final String[] classids = {cid};
                    // Records the affected class id in the static YouXue.delClassId before the
                    // member fetch. Types 41 and 53 set the same field.
                    YouXue.delClassId = cid;
                    new ClassMemberModelImpl().getClassMemberFromService(new GetClassMemberParams(json.getString("cid")), msg -> {
                        if (msg.what == 101704) {
                            BroadcastUtil.sendBroadcastOfNotice("--action.convarcation.action--", 10030024, classids);
                            // The board refresh runs only after the member fetch reports 101704,
                            // after 10030024 has been sent.
                            updateBoardInfo(cid);
                        }
                    });
                    break;
                }
                case 41:
                case 53: {
                    insertNoticeBean(json, null);
                    String cid = json.getString("cid");
                    YouXue.delClassId = cid;
                    final String[] classids = {cid};
                    ClassAndMemberApiParams params = new ClassAndMemberApiParams(cid, true);
                    new GetClassModelImpl().getMyClassList(params, msg -> {
                        // Types 41 and 53 react only to a 101801 result, with the same broadcast
                        // and board refresh as type 40.
                        if (101801 == msg.what) {
                            BroadcastUtil.sendBroadcastOfNotice("--action.convarcation.action--", 10030024, classids);
                            updateBoardInfo(cid);
                        }
                    });
                    break;
                }
                case 42:
                case 54: {
                    GradeClassCode gradeClassCode = new GradeClassCode();
                    String cid = json.getString("cid");
                    // The class must be stored locally, as its codes form the prefix of the notice
                    // text, e.g. the class name followed by the server's "content".
                    ClassBean classBean = ClassManager.getmInstance().getClassEntityByClassId(cid);
                    String classname = gradeClassCode.getValueByKey(classBean.mGradeCode)
                            + gradeClassCode.getValueByKey(classBean.mClassCode);

                    insertNoticeBean(json, classname + json.getString("content"));

                    new ClassMemberModelImpl().getClassMemberFromService(new GetClassMemberParams(cid), msg -> {
                        if (msg.what == 101704) {
                            BroadcastUtil.sendBroadcastOfNotice("--action.convarcation.action--", 10030001);
                            updateBoardInfo(cid);
                            BroadcastUtil.sendBroadcastOfNotice("--action.convarcation.action--", 10030027,
                                    new String[]{cid});
                        }
                    });
                    break;
                }
                case 43: {//解散班级
                    String cid = json.getString("cid");
                    final String[] classids = {cid};
                    String notifyName;
                    // The branch depends on whether the current user is the class adviser. The
                    // adviser's notice uses the server "content" and waits for a 108001 board
                    // result before dissolving the local board; others dissolve it at once.
                    if (ClassManager.getmInstance().isClassAdviser(BaseManager.getInstance().getLoginInfo().getUserId(), cid)) {
                        notifyName = json.getString("content");
                        new OperateClassBoardModel().updateClassBoardInfo(cid, 0, msg -> {
                            if (msg.what == 108001) {
                                disbandBoard(cid);
                            }
                        });
                    } else {
                        GradeClassCode gradeClassCode = new GradeClassCode();
                        // For non-advisers the class must still be stored locally: its name is
                        // read here, before delAllDataOfClassByClassId deletes it.
                        ClassBean classBean = ClassManager.getmInstance().getClassEntityByClassId(cid);
                        String classname = gradeClassCode.getValueByKey(classBean.mGradeCode)
                                + gradeClassCode.getValueByKey(classBean.mClassCode);
                        notifyName = classname + "被班主任解散了";
                        disbandBoard(cid);
                    }
                    // Notice, data deletion, call hang-up and notification follow for both
                    // branches. The notification is posted with type 38, the same type as the
                    // class-created message.
                    insertNoticeBean(json, notifyName);
                    ClassManager.getmInstance().delAllDataOfClassByClassId(json.getString("cid"));
                    RKCloudAVDemoManager.getInstance(YouXue.context).hangupForNexus();
                    NotificationManagerCenter.getInstance(YouXue.context)
                            .notifyRecievedNotice(notifyName, System.currentTimeMillis(), 38, json.getString("cid"));
                    BroadcastUtil.sendBroadcastOfNotice("--action.convarcation.action--", 10030019, classids);
                    break;
                }
                case 44:
                case 50:
                    break;
                case 45:
                    insertNoticeBean(json, null);
                    // The confirm flag is set right away, but the 10030022 broadcast is deferred
                    // by screenListener until the screen turns on or the user unlocks.
                    UserStateUtil.setIsShowConfirm(1);
                    screenListener("action.type", 10030022, null);
                    break;
                case 46:
                    insertNoticeBean(json, null);
                    // Only the class row is deleted here, unlike the quit branches that clear all
                    // class data.
                    ClassManager.getmInstance().delClassByClassId(json.getString("cid"));
                    BroadcastUtil.sendBroadcastOfNotice("--action.convarcation.action--", 10030001);
                    break;
                case 47: {
                    insertNoticeBean(json, null);
                    final String[] classids = {json.getString("cid")};
                    // Types 47 and 48 reset a class status field to 0: the Q status for 47 and the
                    // D status for 48, each with its own broadcast code.
                    ClassManager.getmInstance().updateClassQstatus(json.getString("cid"), 0);
                    BroadcastUtil.sendBroadcastOfNotice("--action.convarcation.action--", 10030021, classids);
                    break;
                }
                case 48: {
                    insertNoticeBean(json, null);
                    final String[] classids = {json.getString("cid")};
                    ClassManager.getmInstance().updateClassDStatus(json.getString("cid"), 0);
                    BroadcastUtil.sendBroadcastOfNotice("--action.convarcation.action--", 10030026, classids);
                    break;
                }
                case 49:
                    insertNoticeBean(json, null);
                    BroadcastUtil.sendBroadcastOfNotice("--action.convarcation.action--", 10030001);
                    break;
                case 51:
                    // Local tables are cleared before the notice is inserted, so this message's
                    // notice is written after the notice table has been emptied.
                    clearUserInfo();
                    insertNoticeBean(json, null);
                    // User state 2 and confirm flag 2 are stored before the deferred 10030023
                    // broadcast is scheduled.
                    UserStateUtil.setCurrentUserState(2);
                    UserStateUtil.setIsShowConfirm(2);
                    screenListener("action.type", 10030023, null);
                    break;
                case 52: {
                    String cid = json.getString("cid");
                    insertNoticeBean(json, null);
                    // Same self-removal steps as the quit case: the quit request is started, class
                    // data is deleted without waiting, and only a 108002 board result cleans the
                    // local board.
                    new QuitClassGroupModelImpl().quitClassGroup(new QuitClassGroupParams(cid));
                    ClassManager.getmInstance().delAllDataOfClassByClassId(cid);
                    final String[] classids = {json.getString("cid")};
                    new OperateClassBoardModel().updateClassBoardInfo(cid, 1, msg -> {
                        if (msg.what == 108002) {
                            WhiteBoardDao whiteBoardDao = new WhiteBoardDao();
                            WhiteBoardBean wb = whiteBoardDao.getBoardBeanForGroupId(cid);
                            if (wb != null) {
                                whiteBoardDao.deleteById(wb.mBoardId);
                                new WhiteBoardMemberDao().deleteMemberByBoardId(wb.mBoardId);
                                BoardManager.getInstance().acceptMsg(new MsgEntity("notify.msg",
                                        wb.mBoardId + "#" + BaseManager.getInstance().getLoginInfo().getUserId(),
                                        "delete.member"));
                            }
                        }
                    });
                    BroadcastUtil.sendBroadcastOfNotice("--action.convarcation.action--", 10030020, classids);
                    break;
                }
                case 55: {
                    String uid = json.getString("uid");
                    // When the affected user is the current user, only the class D status is set
                    // to 1 and the handler returns without a notice or notification.
                    if (StringUtil.equlsUserId(BaseManager.getInstance().getLoginInfo().getUserId(), uid)) {
                        ClassManager.getmInstance().updateClassDStatus(json.getString("cid"), 1);
                        return;
                    }
                    insertNoticeBean(json, null);
                    NotificationManagerCenter.getInstance(YouXue.context)
                            .notifyRecievedNotice(json.getString("content"), System.currentTimeMillis(), 55, uid);
                    BroadcastUtil.sendBroadcastOfNotice("--action.convarcation.action--", 10030001);
                    break;
                }
                case 56: {
                    String uid = json.getString("uid");
                    int state = json.getInt("state");
                    // The same "state" value is written to both the moment-show and dynamic flags
                    // of the user.
                    FriendManager.getInstance().updateMomentShow(uid, state);
                    FriendManager.getInstance().updateUserDyn(uid, state);
                    break;
                }
                case 57:
                    FriendManager.getInstance().updateUserIsApp(json.getString("src"), 1);
                    break;
                case 59: {//更新课程表
                    GradeClassCode gradeClassCode = new GradeClassCode();
                    String cid = json.getString("cid");
                    // The timetable URL is handed to the syllabus model before the class is read.
                    // The class must be stored locally for the notice text.
                    new SyllabusModelImpl().updateSyllabusToLocal(cid, json.getString("timetableurl"));
                    ClassBean classBean = ClassManager.getmInstance().getClassEntityByClassId(cid);
                    String gcid = classBean.mGradeCode;
                    String ccid = classBean.mClassCode;
                    String cname = gradeClassCode.getValueByKey(gcid) + gradeClassCode.getValueByKey(ccid);
                    NoticeMessageBean noticeBean = new NoticeMessageBean();
                    noticeBean.mType = 0;
                    noticeBean.mUnread = 0;
                    // The creation time is the local clock in seconds, not the message's "time"
                    // field. The notification uses type 100, like system messages.
                    noticeBean.mCreatTime = System.currentTimeMillis() / 1000;
                    noticeBean.mContent = "班主任已更新了" + cname + "的课程表";
                    ConversationManager.getInstance().insertNoticeMessageBean(noticeBean);
                    NotificationManagerCenter.getInstance(YouXue.context)
                            .notifyRecievedNotice(noticeBean.mContent, System.currentTimeMillis(), 100, cid);
                    BroadcastUtil.sendBroadcastOfNotice("--action.convarcation.action--", 10030001);
                    break;
                }
                case 60://广告
                    AdvertOperator operator = new AdvertOperator();
                    operator.getDataFromService(null, json.optString("adid"));
                    break;
                case 61://催作业
                    if (7 == UserStateUtil.getCurrentUserType()) {
                        // Uses the class currently selected in preferences, not a class id from
                        // the message, for both the red point and the notification key.
                        NotifyUpdateRecordManager.getInstance().updataRedPoint(UserStateUtil.getSelectedClassIdBySp(), 2);
                        String name = json.getString("tname") + "老师催您完成" + json.getString("subname") + "作业";
                        // Records the homework id through UserStateUtil.addRushHoemworkId. The
                        // refresh broadcast below is sent for every user type.
                        UserStateUtil.addRushHoemworkId(json.getString("tid"));
                        NotificationManagerCenter.getInstance(YouXue.context)
                                .notifyRecievedNotice(name, System.currentTimeMillis(), 61,
                                        UserStateUtil.getSelectedClassIdBySp());
                    }
                    BroadcastUtil.sendBroadcastOfNotice("--action.convarcation.action--", 10030001);
                    break;
                case 62: {//相册新评论
                    // Comments the current user made are ignored. Here "src" is required, unlike
                    // the optString read in case 18.
                    if (StringUtil.equlsUserId(BaseManager.getInstance().getLoginInfo().getUserId(), json.getString("src"))) {
                        return;
                    }
                    JSONObject jsonObject = json.getJSONObject("content");
                    MomentNotifyBean bean = new MomentNotifyBean();
                    bean.mPublishTime = json.getLong("time");
                    bean.mCreatTime = System.currentTimeMillis();
                    bean.mMomentID = jsonObject.getString("pid");
                    // Album comments use promptType 2 and notifyType 4. A missing "paname"
                    // defaults to "未知" and a missing "puid" to an empty class id.
                    bean.mPromptType = 2;
                    bean.mNotifyType = 4;
                    bean.mCommentID = jsonObject.getString("ctid");
                    bean.mComentContent = jsonObject.getString("text");
                    bean.mMomentPic = jsonObject.getString("thumburl");
                    bean.mCreatUserID = json.getString("src");
                    bean.mMomentContent = jsonObject.optString("paname", "未知");
                    bean.mClassId = jsonObject.optString("puid", "");
                    new MomentNotifyDao().insertNotify(bean);
                    // Album changes go to a separate action string, carrying the message type
                    // itself (62 or 64) as the code.
                    BroadcastUtil.sendBroadcastOfNotice("--action.album.action--", msgType);
                    break;
                }
                case 63: {
                    String pid = json.getJSONObject("content").getString("pid");
                    String ctid = json.getJSONObject("content").getString("ctid");
                    FindManager.getInstance().updateNotifyPromptType(pid, ctid);
                    break;
                }
                case 64: {//相册新点赞
                    if (StringUtil.equlsUserId(BaseManager.getInstance().getLoginInfo().getUserId(), json.getString("src"))) {
                        return;
                    }
                    JSONObject jsonObject = json.getJSONObject("content");
                    String pid = jsonObject.getString("pid");
                    String src = json.getString("src");
                    // A like is stored only once per photo and user: an existing notice with
                    // prompt type 1 for (pid, src) ends the handler.
                    if (FindManager.getInstance().momentNotifyBeanIsExists(pid, src, 1)) {
                        return;
                    }
                    MomentNotifyBean bean = new MomentNotifyBean();
                    bean.mPublishTime = json.getLong("time");
                    bean.mCreatTime = System.currentTimeMillis();
                    bean.mMomentID = pid;
                    bean.mPromptType = 1;
                    bean.mNotifyType = 4;
                    bean.mMomentPic = jsonObject.getString("thumburl");
                    bean.mCreatUserID = src;
                    bean.mMomentContent = jsonObject.optString("paname", "未知");
                    bean.mClassId = jsonObject.optString("puid", "");
                    new MomentNotifyDao().insertNotify(bean);
                    BroadcastUtil.sendBroadcastOfNotice("--action.album.action--", msgType);
                    break;
                }
                case 65:
                    break;
                case 66: {
                    JSONObject jsonObject = json.getJSONObject("content");
                    FriendManager.getInstance().updateCardPermission(jsonObject.getString("uid"), jsonObject.getInt("sp"));
                    break;
                }
                case 100: {//系统推送普通小消息
                    NoticeMessageBean noticeMessageBean2 = new NoticeMessageBean();
                    noticeMessageBean2.mType = 0;
                    noticeMessageBean2.mUnread = 0;
                    noticeMessageBean2.mTitle = json.getString("title");
                    noticeMessageBean2.mContent = json.getString("content");
                    noticeMessageBean2.mCreatTime = System.currentTimeMillis() / 1000;
                    ConversationManager.getInstance().insertNoticeMessageBean(noticeMessageBean2);

                    BroadcastUtil.sendBroadcastOfNotice("--action.convarcation.action--", 10030001);
                    NotificationManagerCenter.getInstance(YouXue.context)
                            .notifyRecievedNotice("系统消息:" + noticeMessageBean2.mTitle,
                                    System.currentTimeMillis(), 100,
                                    "system");
                    break;
                }
                case 101: {//连接消息
                    NoticeMessageBean bean = new NoticeMessageBean();
                    bean.mType = 0;
                    bean.mUnread = 0;
                    bean.mTitle = json.getString("title");
                    bean.mCreatTime = System.currentTimeMillis() / 1000;
                    // The link is stored as the notice content, and the notification uses type 100
                    // and key "system", like a plain system message.
                    bean.mContent = json.getString("link");
                    ConversationManager.getInstance().insertNoticeMessageBean(bean);
                    BroadcastUtil.sendBroadcastOfNotice("--action.convarcation.action--", 10030001);
                    NotificationManagerCenter.getInstance(YouXue.context)
                            .notifyRecievedNotice("系统消息:" + bean.mTitle,
                                    System.currentTimeMillis(), 100,
                                    "system");
                    break;
                }
                case 201:
                    modifyBoardInfo(json);
                    break;
                case 202: {//移出画板
                    String boardId = json.getString("did");
                    String uids = json.getString("uids");
                    String boardName = json.getString("boardname");
                    final String[] boardIds = {boardId};
                    // uids is a comma-separated id list; the current user matches only if one of
                    // the listed ids equals their id.
                    if (containsUserId(uids, BaseManager.getInstance().getLoginInfo().getUserId())) {
                        new WhiteBoardMemberDao().deleteMemberByBoardId(boardId);
                        new WhiteBoardDao().deleteById(boardId);
                        new SessionDao().deleteGroupByGroupId(boardId);
                        insertNoticeBean(json, "你被移出了" + boardName + "画板");
                        BroadcastUtil.sendBroadcastOfNotice("--action.convarcation.action--", 10030001);
                        BroadcastUtil.sendBroadcastOfNotice("--action.convarcation.action--", 10030028, boardIds);
                        NotificationManagerCenter.getInstance(YouXue.context)
                                .notifyRecievedNotice("你被管理员移出画板" + boardName, System.currentTimeMillis(), 202, boardId);
                    } else {
                        // Names are read before deleteMemberByMemberIds removes the rows. For
                        // nicknames "A" and "B" the loop builds "A,B," and the trim leaves "A,B".
                        // With no stored names, no tip or notification is made.
                        List<MemberBean> memberBeanList = new WhiteBoardMemberDao().getMemberNameByIds(uids, boardId);
                        if (memberBeanList != null && memberBeanList.size() > 0) {
                            String groupMemberName = "";
                            for (MemberBean memberBean : memberBeanList) {
                                groupMemberName += memberBean.mNickName + ",";
                            }
                            if (!TextUtils.isEmpty(groupMemberName)) {
                                groupMemberName = groupMemberName.substring(0, groupMemberName.lastIndexOf(","));
                            }
                            String notifyName = groupMemberName + "退出了出画板" + boardName;
                            WhiteBoardBean wb = new WhiteBoardDao().getBoardBeanForId(boardId);
                            if (wb != null) {
                                RKCloudChatBaseMessage rkCloudChatBaseMessage = RKCloudChatMmsManager.getInstance(YouXue.context)
                                        .addLocalMsg(wb.mSessionId, YouXue.context.getString(2131690618, groupMemberName), 2);
                                updateSirenSessionTable(rkCloudChatBaseMessage, boardName, -1);
                            }
                            NotificationManagerCenter.getInstance(YouXue.context)
                                    .notifyRecievedNotice(notifyName, System.currentTimeMillis(), 202, boardId);
                        }
                        new WhiteBoardMemberDao().deleteMemberByMemberIds(uids, boardId);
                        BroadcastUtil.sendBroadcastOfNotice("--action.convarcation.action--", 10030027, boardIds);
                    }
                    // The board module receives "boardId#uids" in both branches, after the local
                    // rows are updated.
                    BoardManager.getInstance().acceptMsg(new MsgEntity("notify.msg", boardId + "#" + uids, "delete.member"));
                    break;
                }
                case 203: {//解散画板
                    insertNoticeBean(json, json.getString("boardname") + "画板被解散了");
                    String boardId = json.getString("did");
                    final String[] boardIds = {boardId};
                    new WhiteBoardMemberDao().deleteMemberByBoardId(boardId);
                    WhiteBoardDao whiteBoardDao = new WhiteBoardDao();
                    // The board must be stored locally: its session id is dereferenced after the
                    // member rows were already deleted, so an unknown board id leaves those
                    // deletions in place and skips the rest.
                    WhiteBoardBean wb = whiteBoardDao.getBoardBeanForId(boardId);
                    new SessionDao().deleteSession(wb.mSessionId);
                    whiteBoardDao.deleteById(boardId);
                    BroadcastUtil.sendBroadcastOfNotice("--action.convarcation.action--", 10030028, boardIds);
                    BroadcastUtil.sendBroadcastOfNotice("--action.convarcation.action--", 10030001);
                    BoardManager.getInstance().acceptMsg(new MsgEntity("notify.msg", boardId, "disband.board"));
                    break;
                }
                case 204: {//画板成员权限变更
                    String boardId = json.getString("did");
                    String uid = json.getString("uid");
                    int auth = json.getInt("auth");
                    MemberBean memberBean = new WhiteBoardMemberDao().getMemberByUserId(uid, boardId);
                    // An existing member gets the new auth value. An unknown member is added only
                    // when their user info is stored locally.
                    if (memberBean != null) {
                        new WhiteBoardMemberDao().updateAuth(uid, boardId, auth);
                    } else {
                        UserInfoBean userInfoBean = new UserInfoDao().getLocalUserInfoByUserId(uid);
                        if (userInfoBean != null) {
                            memberBean = new MemberBean();
                            memberBean.mUserID = uid;
                            memberBean.mFaceServicePath = userInfoBean.mFaceUrl;
                            memberBean.mNickName = userInfoBean.mName;
                            memberBean.mAuth = auth;
                            new WhiteBoardMemberDao().insertMember(memberBean, boardId);
                        }
                    }
                    // Auth 2 sets the member's read flag to 1 and auth 0 sets it to 0. Any other
                    // auth value leaves the flag unchanged.
                    if (auth == 2) {
                        new WhiteBoardMemberDao().updateIsRead(boardId, uid, 1);
                    } else if (auth == 0) {
                        new WhiteBoardMemberDao().updateIsRead(boardId, uid, 0);
                    }
                    WhiteBoardBean wb = new WhiteBoardDao().getBoardBeanForId(boardId);
                    // The tip is added only when the current user created the board. auth 2
                    // selects one string resource and any other value the other, with "成员" as the
                    // name when no member bean exists.
                    if (wb != null && !TextUtils.isEmpty(wb.mCreatorId)
                            && wb.mCreatorId.equals(BaseManager.getInstance().getLoginInfo().getUserId())) {
                        LocalMessage localMessage = RKCloudChatMmsManager.getInstance(YouXue.context)
                                .addLocalMsg(wb.mSessionId, YouXue.context.getString(auth == 2 ? 2131690814 : 2131690813,
                                        memberBean != null ? memberBean.mNickName : "成员"), 2);
                        updateSirenSessionTable(localMessage, wb.mBoardName, -1);
                        BoardManager.getInstance().acceptMsg(new MsgEntity("single.msg", localMessage));
                    }
                    BoardManager.getInstance().acceptMsg(new MsgEntity("notify.msg", boardId + "#" + uid, "change.auth"));
                    BroadcastUtil.sendBroadcastOfNotice("--action.convarcation.action--", 10030001);
                    break;
                }
                case 301: {//考勤完成
                    AttendanceMessageBaseBean attendanceMessageBaseBean = new AttendanceMessageBaseBean();
                    attendanceMessageBaseBean.mMessageTime = json.optLong("time");
                    attendanceMessageBaseBean.mUid = json.optString("uid");
                    attendanceMessageBaseBean.mMessageContent = json.optString("attendtype");
                    // The attendance result is stored and announced only when "uid" is the current
                    // user. All fields are read with opt methods, so missing keys give 0 or empty
                    // strings.
                    if (StringUtil.equlsUserId(attendanceMessageBaseBean.mUid, BaseManager.getInstance().getLoginInfo().getUserId())) {
                        new AttendanceMessageDao().insert(attendanceMessageBaseBean);
                        NotificationManagerCenter.getInstance(YouXue.context)
                                .notifyRecievedNotice("你的打卡消息：" + attendanceMessageBaseBean.mMessageContent,
                                        System.currentTimeMillis(), 301,
                                        BaseManager.getInstance().getLoginInfo().getUserId());
                        BroadcastUtil.sendBroadcastOfNotice("--action.convarcation.action--", 10030029);
                    }
                    break;
                }
                case 302:
                    if (7 == UserStateUtil.getCurrentUserType()) {
                        String classId = UserStateUtil.getSelectedClassIdBySp();
                        NotifyUpdateRecordManager.getInstance().updataRedPoint(classId, 2);
                        ClassNoticeData data = new ClassNoticeData();
                        data.mServerId = json.getString("tid");
                        data.mClassId = classId;
                        // A review of the student's homework stores a row with state 2 and comment
                        // 1 before the detail fetch. The notification reuses type 17, like new
                        // homework.
                        getHomeworkInfo(json, 302);
                        new HomeworkContentModelImpl().getHomeworkInfo(new GetHomeworkInfoParams(0, data, true, "0", ""), msg -> {
                            if (msg.what == 106801) {
                                ClassNoticeData noticeData = (ClassNoticeData) msg.obj;
                                noticeData.mIsDraft = 1;
                                noticeData.mClassId = classId;
                                NotificationManagerCenter.getInstance(YouXue.context)
                                        .notifyRecievedNotice("老师已点评你的作业，快来查看吧",
                                                System.currentTimeMillis(), 17, classId, noticeData);
                            }
                        });
                    }
                    break;
                case 303:
                    if (7 == UserStateUtil.getCurrentUserType()) {
                        String classId = UserStateUtil.getSelectedClassIdBySp();
                        NotifyUpdateRecordManager.getInstance().updataRedPoint(classId, 2);
                        ClassNoticeData data = new ClassNoticeData();
                        data.mServerId = json.getString("tid");
                        data.mClassId = classId;
                        // A like stores state 2 and likes 1 through getHomeworkInfo, then follows
                        // the same fetch and notification as the review case.
                        getHomeworkInfo(json, 303);
                        new HomeworkContentModelImpl().getHomeworkInfo(new GetHomeworkInfoParams(0, data, true, "0", ""), msg -> {
                            if (msg.what == 106801) {
                                ClassNoticeData noticeData = (ClassNoticeData) msg.obj;
                                noticeData.mIsDraft = 1;
                                noticeData.mClassId = classId;
                                NotificationManagerCenter.getInstance(YouXue.context)
                                        .notifyRecievedNotice("有人赞了你的作业，快来查看吧",
                                                System.currentTimeMillis(), 17, classId, noticeData);
                            }
                        });
                    }
                    break;
                case 304:
                    // Any type other than 302, 303 or 17 sends getHomeworkInfo to its fallback,
                    // which resets likes to 0 for the "tid" row.
                    getHomeworkInfo(json, 304);
                    break;
                case 403:
                    if (7 == UserStateUtil.getCurrentUserType()) {
                        // For user types 7 and 1 a card-task comment is stored with state 0 and
                        // comment 1, and notified under type 401 with the card task id as key.
                        getCardTaskInfo(json, 403, 0);
                        NotificationManagerCenter.getInstance(YouXue.context)
                                .notifyRecievedNotice("老师已点评你的打卡任务，快来查看吧",
                                        System.currentTimeMillis(), 401,
                                        json.getString("cardtaskid"));
                    } else if (1 == UserStateUtil.getCurrentUserType()) {
                        getCardTaskInfo(json, 403, 0);
                        NotificationManagerCenter.getInstance(YouXue.context)
                                .notifyRecievedNotice("学生已评论您的打卡任务，快来查看吧",
                                        System.currentTimeMillis(), 401,
                                        json.getString("cardtaskid"));
                    }
                    break;
                case 404:
                    if (7 == UserStateUtil.getCurrentUserType()) {
                        // Card-task likes are stored with state 2 and likes 1 for user types 7 and
                        // 1, with the same notification text for both.
                        getCardTaskInfo(json, 404, 2);
                        NotificationManagerCenter.getInstance(YouXue.context)
                                .notifyRecievedNotice("有人赞了你的打卡任务，快来查看吧",
                                        System.currentTimeMillis(), 401,
                                        json.getString("cardtaskid"));
                    } else if (1 == UserStateUtil.getCurrentUserType()) {
                        getCardTaskInfo(json, 404, 2);
                        NotificationManagerCenter.getInstance(YouXue.context)
                                .notifyRecievedNotice("有人赞了你的打卡任务，快来查看吧",
                                        System.currentTimeMillis(), 401,
                                        json.getString("cardtaskid"));
                    }
                    break;
                case 405:
                    if (7 == UserStateUtil.getCurrentUserType()) {
                        // Type 405 reaches the fallback of getCardTaskInfo, which only resets
                        // likes to 0 for the card task row.
                        getCardTaskInfo(json, 405, 2);
                    }
                    break;
                case 80://英语口语作业
                    if (7 == UserStateUtil.getCurrentUserType()) {
                        String cid = json.optString("cid");
                        String src = json.optString("src");
                        // Stores a student message of type 2 with the raw "src" value as the user
                        // name. The notification uses the same value.
                        insertMessage(2, src, json.optString("taskname"));
                        String name = src + "发布了新的英语口语作业";
                        NotificationManagerCenter.getInstance(YouXue.context)
                                .notifyRecievedNotice(name, System.currentTimeMillis(), 80, cid);
                        BroadcastUtil.sendBroadcastOfNotice("--action.convarcation.action--", 10030001);
                    }
                    break;
                case 401:
                    if (7 == UserStateUtil.getCurrentUserType()) {
                        getCardTaskInfo(json, 401, 0);
                        NotificationManagerCenter.getInstance(YouXue.context)
                                .notifyRecievedNotice("您有一条打卡任务",
                                        System.currentTimeMillis(), 401,
                                        json.getString("cardtaskid"));
                    }
                    break;
                default:
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Maps card-task push types onto insertHomeworkMessage with row type 1: 403 gives comment 1
     * and likes 0, 404 gives comment 0 and likes 1, 401 gives both 0. The likes parameter is
     * passed in the state position, so case 404's argument 2 becomes state 2. Any other type, such
     * as 405, only resets likes to 0 for the card task id. Every path ends with the 10030030
     * broadcast.
     */
    private void getCardTaskInfo(JSONObject json, int pushType, int likes) {
        String cardTaskId = json.optString("cardtaskid");
        String author = json.optString("author");
        String content = json.optString("content");
        String title = json.optString("title");
        String universal = json.optString("universal");
        if (pushType == 403) {
            insertHomeworkMessage(1, author, cardTaskId, title, content, likes, 1, 0, universal);
        } else if (pushType == 404) {
            insertHomeworkMessage(1, author, cardTaskId, title, content, likes, 0, 1, universal);
        } else if (pushType == 401) {
            insertHomeworkMessage(1, author, cardTaskId, title, content, likes, 0, 0, universal);
        } else {
            new HomeWorkMessageDao().updateMessageLikesById(cardTaskId, 0);
        }
        BroadcastUtil.sendBroadcastOfNotice("--action.convarcation.action--", 10030030);
    }

    /**
     * Maps homework push types onto insertHomeworkMessage with row type 0, keyed by "tid": 302
     * gives state 2 and comment 1, 303 gives state 2 and likes 1, 17 gives all zeros. Any other
     * type, such as 304, only resets likes to 0. All fields use optString, so missing keys become
     * empty strings, and every path ends with 10030030.
     */
    private void getHomeworkInfo(JSONObject json, int pushType) {
        String homeworkId = json.optString("tid");
        String subName = json.optString("subname");
        String content = json.optString("content");
        String author = json.optString("author");
        String universal = json.optString("universal");
        if (pushType == 302) {
            insertHomeworkMessage(0, author, homeworkId, subName, content, 2, 1, 0, universal);
        } else if (pushType == 303) {
            insertHomeworkMessage(0, author, homeworkId, subName, content, 2, 0, 1, universal);
        } else if (pushType == 17) {
            insertHomeworkMessage(0, author, homeworkId, subName, content, 0, 0, 0, universal);
        } else {
            new HomeWorkMessageDao().updateMessageLikesById(homeworkId, 0);
        }
        BroadcastUtil.sendBroadcastOfNotice("--action.convarcation.action--", 10030030);
    }

    /**
     * Inserts a homework message row stamped with the current time. For user type 1 the same
     * fields are also mirrored into preferences under fixed keys, and a sticky EventBus event is
     * posted. A sticky event is kept by EventBus, so a subscriber that registers later still
     * receives the latest one.
     */
    private void insertHomeworkMessage(int type, String userName, String homeWorkId,
                                       String subName, String content, int state, int comment,
                                       int likes,String universal) {
        HomeworkMessageBean homeworkMessageBean = new HomeworkMessageBean();
        homeworkMessageBean.setHomeWorkId(homeWorkId);
        homeworkMessageBean.setHomeWorkContent(content);
        homeworkMessageBean.setHomeWorkState(state);
        homeworkMessageBean.setHomeWorkLikes(likes);
        homeworkMessageBean.setHomeWorkComment(comment);
        homeworkMessageBean.setLastTime(System.currentTimeMillis());
        homeworkMessageBean.setHomeWorkCreator(userName);
        homeworkMessageBean.setHomeWorkSubName(subName);
        homeworkMessageBean.setType(type);
        homeworkMessageBean.setUniversal(universal);
        new HomeWorkMessageDao().insertMessage(homeworkMessageBean);
        if (1 == UserStateUtil.getCurrentUserType()) {
            SPUtils.getInstance(YouXue.context).putString("homeworkId",homeWorkId);
            SPUtils.getInstance(YouXue.context).putString("content",content);
            SPUtils.getInstance(YouXue.context).putInt("state",state);
            SPUtils.getInstance(YouXue.context).putInt("like",likes);
            SPUtils.getInstance(YouXue.context).putInt("comment",comment);
            SPUtils.getInstance(YouXue.context).putString("userName",userName);
            SPUtils.getInstance(YouXue.context).putString("subName",subName);
            SPUtils.getInstance(YouXue.context).putString("universal",universal);
            SPUtils.getInstance(YouXue.context).putInt("type",type);
            // The preference timestamp is taken by a second clock call, so it can differ by a few
            // milliseconds from the stored row's time.
            SPUtils.getInstance(YouXue.context).putLong("lastTime",System.currentTimeMillis());
            EventBus.getDefault().postSticky("该更新界面了");
        }
    }

    /**
     * Chains two requests: a mode 2 class board update, then on 108003 opening the board for the
     * class with type 4. Only when that returns 60050 and the class has a local board is a
     * "boardId#ownUserId" change.auth notice sent.
     */
    private void updateBoardInfo(String classId) {
        new OperateClassBoardModel().updateClassBoardInfo(classId, 2, msg -> {
            if (msg.what == 108003) {
                BoardManager.getInstance().getBoardApi().openBoard(classId, 4, msg1 -> {
                    if (msg1.what == 60050) {
                        WhiteBoardBean wb = new WhiteBoardDao().getBoardBeanForGroupId(classId);
                        if (wb != null) {
                            BoardManager.getInstance().acceptMsg(new MsgEntity("notify.msg", wb.mBoardId + "#" + BaseManager.getInstance().getLoginInfo().getUserId(), "change.auth"));
                        }
                    }
                });
            }
        });
    }

    /**
     * Deletes the group's local board row and its members and tells the board module that it was
     * disbanded. Does nothing when the group has no local board.
     */
    private void disbandBoard(String gid) {
        WhiteBoardDao whiteBoardDao = new WhiteBoardDao();
        WhiteBoardBean wb = whiteBoardDao.getBoardBeanForGroupId(gid);
        if (wb != null) {
            whiteBoardDao.deleteById(wb.mBoardId);
            WhiteBoardMemberDao whiteBoardMemberDao = new WhiteBoardMemberDao();
            whiteBoardMemberDao.deleteMemberByBoardId(wb.mBoardId);
            BoardManager.getInstance().acceptMsg(new MsgEntity("notify.msg", wb.mBoardId, "disband.board"));
        }
    }

    @Override
    public void onReceivedUserDefinedMsgs(String content) {
        if (TextUtils.isEmpty(content)) {
            return;
        }
        try {
            JSONArray array = new JSONArray(content);
            for (int i = 0; i < array.length(); i++) {
                JSONObject jsonObject = new JSONObject(array.get(i)
                        .toString());
                onReceivedUserDefinedMsg(
                        jsonObject.getString("sender"),
                        jsonObject.getString("content"),
                        jsonObject.getLong("time"));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds a moment notice unless it should be skipped. promptType 2 skips posts by the current
     * user, and promptType 1 skips when a notice with prompt type 1 already exists for the moment
     * and sender. If the moment is cached locally, its details are copied at once; otherwise it is
     * fetched and copied on 101601. The state value is passed to the fetch and chooses the
     * broadcast code. A missing "content" object or "time" throws to the caller.
     */
    private void checkMoment(JSONObject json, int promptType, int notifyType, int state) throws Exception {
        JSONObject jsonObject = json.getJSONObject("content");
        String momentId = jsonObject.optString("mtid");
        String creatId = json.optString("src");
        String commentId = jsonObject.optString("ctid");
        //推送有新评论时，自己的评论不在状态栏显示
        if ((promptType == 2 && StringUtil.equlsUserId(BaseManager.getInstance().getLoginInfo().getUserId(), json.optString("src")))
                || (promptType == 1 && FindManager.getInstance().momentNotifyBeanIsExists(momentId, creatId, 1))) {
            return;
        }

        // Declared final because the fetch callback captures it and fills it in later.
        final MomentNotifyBean bean = new MomentNotifyBean();
        bean.mPublishTime = json.getLong("time");
        bean.mCreatUserID = creatId;
        bean.mCreatTime = System.currentTimeMillis();
        bean.mMomentID = momentId;
        bean.mPromptType = promptType;
        bean.mNotifyType = notifyType;
        bean.mCommentID = commentId;
        bean.mComentContent = jsonObject.optString("text");
        bean.mClassId = jsonObject.optString("cid");
        MonentBaseBean monentBaseBean = new MomentDao().getMonentBeanByMid(bean.mMomentID);
        if (monentBaseBean != null) {
            copeMoment(bean, monentBaseBean, state);
        } else {
            new MomentDetailModelImpl().getMomentDetail(new GetMomentDetailParams(bean.mMomentID, state, false), msg -> {
                if (msg.what == 101601) {
                    copeMoment(bean, (MonentBaseBean) msg.obj, state);
                }
            });
        }
    }

    /**
     * Fills in one preview: the thumbnail of the first attachment, else the first attachment of
     * the forwarded moment, else the moment's text. A moment with a picture therefore stores no
     * text. Then stores the notice and broadcasts 10010006 for state 1, or 10010011 for any other
     * state.
     */
    private void copeMoment(MomentNotifyBean bean, MonentBaseBean monentBaseBean, int state) {
        if (monentBaseBean.mMomentAttachList != null && monentBaseBean.mMomentAttachList.size() > 0) {
            bean.mMomentPic = monentBaseBean.mMomentAttachList.get(0).mServerFileThumbUrl;
        } else if (monentBaseBean.mForwardMoment != null && monentBaseBean.mForwardMoment.mMomentAttachList != null && monentBaseBean.mForwardMoment.mMomentAttachList.size() > 0) {
            bean.mMomentPic = monentBaseBean.mForwardMoment.mMomentAttachList.get(0).mServerFileThumbUrl;
        } else {
            bean.mMomentContent = monentBaseBean.mMomentContent;
        }
        FindManager.getInstance().insertNotify(bean);
        BroadcastUtil.sendBroadcastOfRequestResult(
                "--action.moment.action--",
                state == 1 ? 10010006 : 10010011,
                bean);
    }

    /**
     * Stores an unread-zero notice stamped with the message's required "time". Null or empty
     * content falls back to the required "content" field, so callers pass null to show the
     * server's text unchanged.
     */
    private void insertNoticeBean(JSONObject json, String content) throws Exception {
        NoticeMessageBean noticeBean = new NoticeMessageBean();
        noticeBean.mType = 0;
        noticeBean.mUnread = 0;
        noticeBean.mCreatTime = json.getLong("time");
        if (TextUtils.isEmpty(content)) {
            noticeBean.mContent = json.getString("content");
        } else {
            noticeBean.mContent = content;
        }
        ConversationManager.getInstance().insertNoticeMessageBean(noticeBean);
    }

    /**
     * Ignores a null message; otherwise writes a session row from the message's chat id, creation
     * time and serial number, with the name and type given by the caller. The class-session flag
     * is recomputed from SessionManager each time. The unread counter is incremented unless the
     * chat id matches, ignoring case, the one that NotificationManagerCenter reports as not
     * needing a notification.
     */
    private void updateSirenSessionTable(RKCloudChatBaseMessage msgInfo, String sessionName, int sessionType) {
        if (msgInfo != null) {
            SessionBean sessionBean = new SessionBean();
            sessionBean.mSessionID = msgInfo.getChatId();
            sessionBean.mLastInfoSyncTime = msgInfo.getCreatedTime();
            sessionBean.mSessionName = sessionName;
            sessionBean.mSessionType = sessionType;
            sessionBean.mLastMsgId = msgInfo.getMsgSerialNum();
            if (SessionManager.getInstance().isClassSession(msgInfo.getChatId())) {
                sessionBean.mIsClassSession = 1;
            } else {
                sessionBean.mIsClassSession = 0;
            }
            SessionManager.getInstance().insertSessionBean(sessionBean);
            if (!msgInfo.getChatId().equalsIgnoreCase(NotificationManagerCenter.getInstance(YouXue.context).getUnNeedSendNotifyChatId())) {
                SessionManager.getInstance().addCount(msgInfo.getChatId());
            }
        }
    }

    /**
     * Defers one broadcast until the device is in use: it fires on the first screen-on if the
     * screen was never reported off, or else on the next user-present event. It fires at most once
     * per call, and a null flag selects the variant without extra ids.
     */
    private void screenListener(final String action, final int type, final String[] flag) {
        ScreenListener listener = new ScreenListener(YouXue.context);
        listener.begin(new ScreenListener.ScreenStateListener() {
            // Cleared after the first send, so later screen events send nothing.
            private boolean mDoSend = true;
            // Starts true and is set false by the first screen-off, so after that only
            // onUserPresent can send.
            private boolean mIsScreenOn = true;

            @Override
            public void onScreenOn() {
                if (mDoSend && mIsScreenOn) {
                    if (flag == null) {
                        BroadcastUtil.sendBroadcastOfNotice(action, type);
                    } else {
                        BroadcastUtil.sendBroadcastOfNotice(action, type, flag);
                    }
                    mDoSend = false;
                }
            }

            @Override
            public void onScreenOff() {
                mIsScreenOn = false;
            }

            @Override
            public void onUserPresent() {
                if (mDoSend) {
                    if (flag == null) {
                        BroadcastUtil.sendBroadcastOfNotice(action, type);
                    } else {
                        BroadcastUtil.sendBroadcastOfNotice(action, type, flag);
                    }
                    mDoSend = false;
                }
            }
        });
    }

    /**
     * All fields are read with opt methods, so missing keys become empty strings or zero.
     * Everything after opening the board with type 3 happens only on a 60050 result. Depending on
     * whether the current id appears in "uids" and on the board type, the callback writes tips, a
     * verification or a name list. It then posts the notification, two broadcasts and an
     * add.member notice "boardId#uids".
     */
    private void modifyBoardInfo(JSONObject json) {
        final String boardId = json.optString("did");
        final int boardType = json.optInt("boardtype");
        final String uids = json.optString("uids");
        final String boardName = json.optString("boardname");
        final String inviterId = json.optString("inviterid");
        final String inviter = json.optString("inviter");
        final long time = json.optLong("time");
        BoardManager.getInstance().getBoardApi().openBoard(boardId, 3, msg -> {
            if (msg.what == 60050) {
                String notifyName = "";
                WhiteBoardBean bean = new WhiteBoardDao().getBoardBeanForId(boardId);

                // A substring test on "uids" decides whether the current user is among the added
                // members.
                if (uids.contains(BaseManager.getInstance().getLoginInfo().getUserId())) {
                    if (boardType == 2) {
                        // For board type 2 the session id is replaced by the inviter's id, so the
                        // tip goes into the single chat with the inviter (session type 0).
                        // notifyName stays empty on this path.
                        bean.mSessionId = inviterId;
                        RKCloudChatBaseMessage rkCloudChatBaseMessage = RKCloudChatMmsManager.getInstance(YouXue.context)
                                .addLocalMsg(bean.mSessionId, YouXue.context.getString(2131690614, "我"), 2);
                        updateSirenSessionTable(rkCloudChatBaseMessage, inviter, 0);
                    } else if (boardType == 4 || boardType == 1) {
                        if (StringUtil.equlsUserId(BaseManager.getInstance().getLoginInfo().getUserId(), inviterId)) {
                            notifyName = "我加入了" + boardName + "画板";
                        } else {
                            notifyName = inviter + "邀请我加入" + boardName + "画板";
                            sendMmsByType(boardType, boardName, bean, "我");
                        }
                    } else {
                        // Board types other than 1, 2 and 4 also store a received, pending
                        // verification of type 5 for the invitation.
                        insertVerification(boardId,
                                boardName,
                                inviter,
                                inviterId,
                                time, 1, 0, 5, "");
                        // A tip is added only when someone else invited the current user.
                        // Self-joins only change the notification text.
                        if (StringUtil.equlsUserId(BaseManager.getInstance().getLoginInfo().getUserId(), inviterId)) {
                            notifyName = "我加入了" + boardName + "画板";
                        } else {
                            notifyName = inviter + "邀请我加入" + boardName + "画板";
                            sendMmsByType(boardType, boardName, bean, "我");
                        }
                    }
                } else {
                    // For other users' joins, the names come from the board's stored member rows.
                    // When none are found, notifyName stays "" and the notification below is still
                    // posted with empty text.
                    List<MemberBean> memberBeanList = new WhiteBoardMemberDao().getMemberNameByIds(uids, boardId);
                    if (memberBeanList != null && memberBeanList.size() > 0) {
                        String groupMemberName = "";
                        for (MemberBean memberBean : memberBeanList) {
                            groupMemberName += memberBean.mNickName + ",";
                        }
                        if (!TextUtils.isEmpty(groupMemberName)) {
                            groupMemberName = groupMemberName.substring(0, groupMemberName.lastIndexOf(","));
                        }
                        notifyName = groupMemberName + "加入了" + boardName + "画板";
                        sendMmsByType(boardType, boardName, bean, groupMemberName);
                    }
                }
                NotificationManagerCenter.getInstance(YouXue.context)
                        .notifyRecievedNotice(notifyName,
                                System.currentTimeMillis(), 201,
                                boardId);

                BroadcastUtil.sendBroadcastOfNotice("--action.convarcation.action--", 10030027, new String[]{boardId});
                BroadcastUtil.sendBroadcastOfNotice("--action.convarcation.action--", 10030001);
                BoardManager.getInstance().acceptMsg(new MsgEntity("notify.msg", boardId + "#" + uids, "add.member"));
            }
        });

    }

    /**
     * Every boardType leads to the same result: a tip formatted with tag is added to the board's
     * session with a trailing 2, and the session row is updated with the board name and type -1.
     */
    private void sendMmsByType(int boardType, String boardName, WhiteBoardBean bean, String tag) {
        RKCloudChatBaseMessage rkCloudChatBaseMessage;
        if (boardType == 3) {
            rkCloudChatBaseMessage = RKCloudChatMmsManager.getInstance(YouXue.context)
                    .addLocalMsg(bean.mSessionId, YouXue.context.getString(2131690614, tag), 2);
            updateSirenSessionTable(rkCloudChatBaseMessage, boardName, -1);
        } else {
            rkCloudChatBaseMessage = RKCloudChatMmsManager.getInstance(YouXue.context)
                    .addLocalMsg(bean.mSessionId, YouXue.context.getString(2131690614, tag), 2);
            updateSirenSessionTable(rkCloudChatBaseMessage, boardName, -1);
        }
    }

    /**
     * Reloads the board list from the server. On 60010 it opens the group's board with its own
     * type and, on 60050, sends "boardId#userIds" as add.member. When the group has no local
     * board, it only asks the board module to refresh with an empty id.
     */
    private void updateBoardList(final String gid, final String userIds) {
        BoardManager.getInstance().getBoardApi().getBoardListForServer(msg -> {
            if (msg.what == 60010) {
                final WhiteBoardBean wb = new WhiteBoardDao().getBoardBeanForGroupId(gid);
                if (wb != null) {
                    BoardManager.getInstance().getBoardApi().openBoard(gid, wb.mBoardType, message -> {
                        if (message.what == 60050) {
                            BoardManager.getInstance().acceptMsg(new MsgEntity("notify.msg", wb.mBoardId + "#" + userIds, "add.member"));
                        }
                    });
                } else {
                    BoardManager.getInstance().acceptMsg(new MsgEntity("notify.msg", "", "board.freshen"));
                }
            }
        });
    }

    /**
     * Deletes the local user, session, class, contact, member, friend, verification, notice and
     * moment tables. Moment notices are deleted only for type 3, so other types remain.
     */
    private void clearUserInfo() {
        UserInfoDao userInfoDao = new UserInfoDao();
        SessionDao sessionDao = new SessionDao();
        ClassDao classDao = new ClassDao();
        ContactDao contactDao = new ContactDao();
        SessionMemberDao sessionMemberDao = new SessionMemberDao();
        FriendDao friendDao = new FriendDao();
        ContactVerificationDao contactVerificationDao = new ContactVerificationDao();
        NoticeMessageDao noticeMessageDao = new NoticeMessageDao();
        MomentNotifyDao momentNotifyDao = new MomentNotifyDao();
        MomentDao momentDao = new MomentDao();
        userInfoDao.deleteAll();
        sessionDao.deleteSession();
        classDao.deleteClassList();
        contactDao.deleteContact();
        sessionMemberDao.deleteAll();
        friendDao.deleteAllFriend();
        contactVerificationDao.deleteContactVerification();
        noticeMessageDao.deleteNoticeMessageTable();
        momentNotifyDao.deleteDataFromType(3);
        momentDao.deleteAllData();
    }

    /**
     * Splits on commas, trims each part and compares it with StringUtil.equlsUserId, so "12, 34"
     * matches "34" while "345" does not match "34". An empty list yields one empty part, which is
     * compared in the same way.
     */
    private boolean containsUserId(String ids, String userId) {
        for (String id : ids.split(",")) {
            if (StringUtil.equlsUserId(userId, id.trim())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Each call stores a new student message row with count 1. It does not look up or add to an
     * existing row.
     */
    private void insertMessage(int type, String userName, String titleName) {
        StudentMessageBean studentMessageBean = new StudentMessageBean();
        studentMessageBean.mUserName = userName;
        studentMessageBean.mTitleName = titleName;
        studentMessageBean.mType = type;
        studentMessageBean.mCount = 1;
        new StudentMessageDao().insertData(studentMessageBean);
    }

    /**
     * Stores a verification row with unread 0 through ConversationManager. The callers above use
     * these (isSend, status, type) triples: class application (1,1,3), own class join (0,0,3),
     * group application (1,1,2), invitation (1,1,1), own group join (0,0,2), ownership received
     * (1,1,4), invited into a group (1,0,1), owner approval (0,0,1), group transfer (0,0,4) and
     * board invitation (1,0,5).
     */
    private void insertVerification(String mGroupNo, String mGroupName, String mFriendName,
                                    String mFriendUserID, long mCreatTime, int mIsSend,
                                    int mStatus, int mType, String mContent) {
        ContactVerificationBean contactVerificationBean = new ContactVerificationBean();
        contactVerificationBean.mGroupNo = mGroupNo;
        contactVerificationBean.mGroupName = mGroupName;
        contactVerificationBean.mFriendName = mFriendName;
        contactVerificationBean.mFriendUserID = mFriendUserID;
        contactVerificationBean.mIsSend = mIsSend;
        contactVerificationBean.mStatus = mStatus;
        contactVerificationBean.mType = mType;
        contactVerificationBean.mCreatTime = mCreatTime;
        contactVerificationBean.mUnRead = 0;
        contactVerificationBean.mContent = mContent;
        ConversationManager.getInstance().insertVerification(contactVerificationBean);
    }
}
