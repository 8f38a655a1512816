/*
 * Groups the class-related local data operations over several DAOs, creating a new DAO for each
 * call through the private getters. Most methods pass a query or update straight through.
 * delAllDataOfClassByClassId cleans up after leaving a class: it removes the class's sessions,
 * chat messages, contacts, reminders and moments. It then prunes homework and notices through
 * delHomeowrkNoticeDropClass and checkClasses, and finally resets the selected class. Other
 * methods merge failed homework lists, build numbered file names, write session rows for incoming
 * chat messages and wipe all class tables. It relies on the AccountManager and SessionManager
 * singletons.
 */
package com.lornenor.education.excellentlearning.manager;

import android.text.TextUtils;

import av.demo.manager.RKCloudAVDemoManager;

import chat.demo.manager.RKCloudChatMmsManager;

import com.lornenor.education.base.utils.UserStateUtil;
import com.lornenor.education.excellentlearning.db.dao.ClassDao;
import com.lornenor.education.excellentlearning.db.dao.ClassNoticeDao;
import com.lornenor.education.excellentlearning.db.dao.ContactDao;
import com.lornenor.education.excellentlearning.db.dao.HomeWorkStateDao;
import com.lornenor.education.excellentlearning.db.dao.InterestDao;
import com.lornenor.education.excellentlearning.db.dao.MessageReminderDao;
import com.lornenor.education.excellentlearning.db.dao.MomentDao;
import com.lornenor.education.excellentlearning.db.dao.MomentNotifyDao;
import com.lornenor.education.excellentlearning.db.dao.SessionDao;
import com.lornenor.education.excellentlearning.db.dao.StudentMessageDao;
import com.lornenor.education.excellentlearning.entity.ClassBean;
import com.lornenor.education.excellentlearning.entity.ClassNoticeData;
import com.lornenor.education.excellentlearning.entity.ContactBean;
import com.lornenor.education.excellentlearning.entity.InterestBean;
import com.lornenor.education.excellentlearning.entity.SessionBean;
import com.lornenor.education.excellentlearning.entity.StudentMessageBean;
import com.lornenor.education.excellentlearning.system.YouXue;
import com.lornenor.education.excellentlearning.utility.GradeClassCode;
import com.lornenor.education.excellentlearning.utility.StringUtil;
import com.calvodor.chat.RKCloudChatBaseMessage;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class ClassManager {
    /**
     * Lazily created on the first getmInstance call.
     */
    private static ClassManager mInstance;

    private ClassManager() {

    }

    public static ClassManager getmInstance() {
        if (mInstance == null) {
            mInstance = new ClassManager();
        }
        return mInstance;
    }

    /**
     * Every getter returns a new DAO, so this class keeps no DAO state between calls.
     */
    private ContactDao getContactDao() {
        return new ContactDao();
    }

    private ClassNoticeDao getClassNoticeDao() {
        return new ClassNoticeDao();
    }

    private ClassDao getClassDao() {
        return new ClassDao();
    }

    private InterestDao getInterestDao() {
        return new InterestDao();
    }

    private SessionDao getSessionDao() {
        return new SessionDao();
    }

    private MessageReminderDao getMessageReminderDao() {
        return new MessageReminderDao();
    }

    private MomentDao getMomentDao() {
        return new MomentDao();
    }

    private MomentNotifyDao getMomentNotifyDao() {
        return new MomentNotifyDao();
    }

    private HomeWorkStateDao getHomeworkStateDao() {
        return new HomeWorkStateDao();
    }

    //根据创建时间删除作业或者通知
    public void deleteHomeworkNoticeByTime(String creatTime) {
        // The time string must parse as a long; Long.valueOf throws NumberFormatException
        // otherwise.
        getClassNoticeDao().deleteClassNoticeByCreateTime(Long.valueOf(creatTime));
    }

    // 获取班级下的成员
    public List<ContactBean> getClassContactList(int type, String classID, boolean isQmt) {
        // The DAO takes the member type as a string, so the int is converted here.
        return getContactDao().getClassContactList(String.valueOf(type), classID, isQmt);
    }

    /**
     * 判断用户在当前选中班级下角色
     *
     * @param userID
     * @return true 班主任 false 非班主任
     */
    public boolean isClassAdviser(String userID) {
        // Uses the class currently selected in preferences.
        return isClassAdviser(userID, UserStateUtil.getSelectedClassIdBySp());
    }

    public boolean isClassAdviser(String userID, String classId) {
        ContactBean contactBean = getContactDao().getHeadMasterInfo(classId);
        // Returns false when the class has no head master record, and true only when
        // StringUtil.equlsUserId matches the two ids.
        return (contactBean != null && StringUtil.equlsUserId(contactBean.mUserID, userID)) ? true : false;

    }

    /**
     * 根据班级id获取班主任信息
     *
     * @param classID
     * @return ContactBean 根据班级id获取班主任信息
     */
    public ContactBean getHeadMasterInfo(String classID) {
        return getContactDao().getHeadMasterInfo(classID);
    }

    /**
     * 获取所有班级
     *
     * @return
     */
    public List<ClassBean> getAllClasses() {
        return getClassDao().getClassList();
    }

    // 获取班级对象
    public ClassBean getClassEntityByClassId(String classID) {
        return getClassDao().getClassInfoByClassID(classID);
    }

    //根据班级id获取班级群组编号
    public String getClassGroupNo(String classNumber) {
        // Returns null when the class is not stored locally; otherwise the class is looked up a
        // second time to read its group number.
        if (getClassEntityByClassId(classNumber) != null) {
            return getClassEntityByClassId(classNumber).mClassGroupNo;
        } else {
            return null;
        }
    }

    //获取班级成员人数
    public int getClassContactCount(String classId) {
        return getContactDao().getClassContactCount(classId);
    }

    //修改班级名字
    public void modifyClassNameByClassId(String classID, String className) {
        getClassDao().updateClassNameByClassNumber(classID, className);
    }

    /**
     * 功能 删除某个班级下的所有的跟本地相关的数据
     *
     * @param classNumberTemp
     */
    public void delAllDataOfClassByClassId(String classNumberTemp) {
        //根据班级id删除Session表中数据
        getSessionDao().deleteSession(getClassGroupNo(classNumberTemp));
        //根据班级id删除rongkecloudchat中数据
        RKCloudChatMmsManager.getInstance(YouXue.context).delMsgsByChatId(getClassGroupNo(classNumberTemp));
        //修改班级表中的是否退出字段
        getClassDao().updateClassQuitByClassId(classNumberTemp);
        //在通讯录表中根据班级ID删除数据
        getContactDao().deleteClassMember(classNumberTemp);
        // All student message data is deleted, not only rows for this class.
        new StudentMessageDao().deleteData();

        // Runs after this class's contacts were deleted above, so the membership check below only
        // sees remaining classes.
        List<String> otherSession = getSessionDao().getClassUserIdNotFriend();
        if (otherSession != null && otherSession.size() > 0) {
            // Entries still linked to the user are removed, and i is decremented to revisit the
            // index that the shift filled. For [a, b] with a a friend, a is removed, i returns to
            // 0 and b is checked next. Unlinked entries have their chat messages deleted and stay
            // in the list.
            for (int i = 0; i < otherSession.size(); i++) {
                if (AccountManager.getInstance().isFriendOrClassMember(otherSession.get(i))) {
                    // remove(Object) drops the first equal element, which is the one at index i.
                    otherSession.remove(otherSession.get(i));
                    i--;
                } else {
                    RKCloudChatMmsManager.getInstance(YouXue.context).delMsgsByChatId(otherSession.get(i));
                }
            }

            //删除既非好友也非班级成员的会话
            getSessionDao().deleteClassMemberSession(otherSession);
        }
        //根据班级id删除我的提醒中的数据
        getMessageReminderDao().deleteMessageReminder(classNumberTemp);

        //作业和通知中删除数据
        delHomeowrkNoticeDropClass(classNumberTemp);

        //根据班级id删除班级动态列表中的数据
        getMomentDao().deleteClassMoment(classNumberTemp);

        //删除动态提醒中的数据
        getMomentNotifyDao().deleteNotifyByClassId(classNumberTemp);

        //挂断连麦
        RKCloudAVDemoManager.getInstance(YouXue.context).hangupForNexus();
        //删除通知中的的内容
        new StudentMessageDao().updateNotice(new StudentMessageBean());

        //重置当前选中的班级
        if (UserStateUtil.getCurrentUserType() == 1) {
            // For user type 1, only deleting the selected class changes the selection: delClassId
            // records the class and the first class of getClassList is selected, or none if the
            // list is empty. Otherwise delClassId is cleared.
            if (classNumberTemp.equals(UserStateUtil.getSelectedClassIdBySp())) {
                YouXue.delClassId = classNumberTemp;
                List<ClassBean> classBeanList = getClassDao().getClassList();
                if (classBeanList != null && classBeanList.size() > 0) {
                    UserStateUtil.setCurrentClassIdInSp(classBeanList.get(0).mClassId);
                } else {
                    UserStateUtil.setCurrentClassIdInSp("");
                }
            } else {
                YouXue.delClassId = "";
            }
        } else {
            // For every other user type the deleted class is recorded and the selection is
            // cleared, whichever class was selected.
            YouXue.delClassId = classNumberTemp;
            UserStateUtil.setCurrentClassIdInSp("");
        }
    }

    /**
     * 数据库相关删除信息
     *
     * @param classId
     * @param userId
     */
    public void delAllDataOfQuitClass(String classId, String userId) {
        //删除在通讯录表中的数据
        getContactDao().deleteClassContact(classId, userId);
        //删除在动态表中的数据
        getMomentDao().delMomentByUserId(classId, userId);

        if (!AccountManager.getInstance().isFriendOrClassMember(classId)) {
            //Session表中的数据
            getSessionDao().deleteSession(classId);
            //ZaldaviaCloudchat表中的数据
            RKCloudChatMmsManager.getInstance(YouXue.context).delMsgsByChatId(classId);
        }
    }

    //根据id获取兴趣对象
    public InterestBean getInterestById(String interestID) {
        return getInterestDao().getInterestByID(interestID);
    }

    //把作业或者通知的信息插入数据库
    public void insertClassNoticeBean(ClassNoticeData data) {
        // The notice is written through a new ClassNoticeDao.
        ClassNoticeDao noticeDao = getClassNoticeDao();
        noticeDao.insertClassNotice(data);
    }

    // 根据时间获取待发送的通知
    public ClassNoticeData getClassNoticeBeanByCreateTime(Long createTime) {
        // Looks up a single notice by its creation time through the DAO's getFailNotice query.
        return getClassNoticeDao().getFailNotice(createTime);
    }

    //更改班级表中的问答状态
    public void updateClassQstatus(String classNumberTemp, int qStatus) {
        getClassDao().updateClassQstatus(classNumberTemp, qStatus);
    }

    public void updateClassDStatus(String classNumberTemp, int dStatus) {
        getClassDao().updateClassDstatus(classNumberTemp, dStatus);
    }

    /**
     * 判断用户是否是班级成员
     *
     * @param userId
     * @return true 班级成员，否则非班级成员
     */
    public boolean isClassMember(String userId) {
        return getContactDao().getClassContactBeanByUserId(userId) != null;
    }

    /**
     * 获取失败的作业
     *
     * @param classType
     */
    public List<ClassNoticeData> getFailHomeworkList(int classType) {
        List<ClassNoticeData> list;
        List<ClassNoticeData> failList = new ArrayList<>();
        // Two DAO queries that differ only in their second argument, 0 and 1, are merged into one
        // list; null or empty results add nothing.
        list = getClassNoticeDao().getClassNoticeList(classType, 0, 0, System.currentTimeMillis(), 6, null);
        if (list != null && list.size() > 0) {
            failList.addAll(list);
        }

        list = getClassNoticeDao().getClassNoticeList(classType, 1, 0, System.currentTimeMillis(), 6, null);
        if (list != null && list.size() > 0)
            failList.addAll(list);

        // Sorts newest first by mCreatTime. For times 5 and 9, compare returns 1, so 9 comes
        // before 5. The raw Comparator needs the casts.
        Collections.sort(failList, new Comparator() {
            @Override
            public int compare(Object o1, Object o2) {
                ClassNoticeData data1 = (ClassNoticeData) o1;
                ClassNoticeData data2 = (ClassNoticeData) o2;
                if (data1.mCreatTime < data2.mCreatTime) {
                    return 1;
                } else if (data1.mCreatTime == data2.mCreatTime) {
                    return 0;
                } else if (data1.mCreatTime > data2.mCreatTime) {
                    return -1;
                }
                return 0;
            }
        });
        return failList;
    }

    //是否有上传失败的作业
    public boolean isHaveFailHomeworkNotice(int classType) {
        // Runs both queries and the sort only to check whether the result is non-empty.
        List<ClassNoticeData> list = getFailHomeworkList(classType);
        if (list != null && list.size() > 0) {
            return true;
        }
        return false;
    }

    // 更新作业的状态
    public void updateHomeworkStatus(int status, long createTime) {
        getClassNoticeDao().updateStatus(status, createTime);
    }

    //更新作业或者通知信息表
    public void updateClassNoticeByCreateTime(ClassNoticeData data, long createTime, boolean isStatus) {
        getClassNoticeDao().updateClassNotice(data, createTime, isStatus);
    }

    //根据创建时间修改本地路径
    public void upDateClassNoticeFileClientPath(long createTime, String oldClientPath, String newClientPath) {
        getClassNoticeDao().updateClientPath(createTime, oldClientPath, newClientPath);
    }

    //根据时间修改服务器路径
    public void updateHomeworkNoticeServerPath(long createTime, String oldServerAttachs, String serverAttachs) {
        getClassNoticeDao().updateServerPath(createTime, oldServerAttachs, serverAttachs);
    }

    //根据班级id删除班级表中数据
    public void delClassByClassId(String classId) {
        getClassDao().deleteClassByClassNumber(classId);
    }

    //获取所有的未删除班级班级id列表
    public List<ClassBean> getActiveClassList() {
        return getClassDao().getActiveClassList();
    }

    /**
     * 判断该通知是否存在删除班级
     *
     * @return 返回空，没有拼接班级名称
     */
    public String checkClasses(ClassNoticeData data) {
        StringBuffer classTemp = new StringBuffer();
        ClassBean classBean;
        String classList = "";
        GradeClassCode gradeClassCode = new GradeClassCode();
        // An empty id or one without a comma takes the single-class path. The result is the grade
        // label plus the class label, or an empty string if the class is not stored.
        if (TextUtils.isEmpty(data.mClassId) || !data.mClassId.contains(",")) {
            classBean = getClassEntityByClassId(data.mClassId);
            if (classBean != null) {
                classList = gradeClassCode.getValueByKey(classBean.mGradeCode) + gradeClassCode.getValueByKey(classBean.mClassCode);
            }
        } else {
            // Each id that still has a class row adds "grade+class/" to the label and is kept in
            // list; ids without a row are dropped.
            String[] classIds = data.mClassId.split(",");
            List<String> list = new ArrayList<>();
            for (String classid : classIds) {
                classBean = getClassEntityByClassId(classid);
                if (classBean != null) {
                    classTemp.append(gradeClassCode.getValueByKey(classBean.mGradeCode));
                    classTemp.append(gradeClassCode.getValueByKey(classBean.mClassCode));
                    classTemp.append("/");
                    list.add(classid);
                }
            }

            // When at least one class remains, data.mClassId is rewritten to the kept ids only.
            // For "c1,c2" with c2 gone, it becomes the comma join of [c1]. When none remain,
            // mClassId is left unchanged and "" is returned.
            if (classTemp.length() > 0) {
                int length = classTemp.length();
                data.mClassId = StringUtil.getStringByComma(list);
                // The substring drops the trailing "/" left by the loop.
                classList = classTemp.substring(0, length - 1).toString();
            }

        }
        return classList;
    }

    private void delHomeowrkNoticeDropClass(String delClassId) {
        // With no active classes every notice is deleted. Otherwise each notice is checked with
        // checkClasses: one with no remaining class is deleted by creation time, and the rest are
        // saved with their pruned class ids and names.
        if (getActiveClassList() == null || getActiveClassList().size() <= 0) {
            getClassNoticeDao().delAllClassNotice();
        } else {
            List<ClassNoticeData> list = getClassNoticeDao().getAllClassHomeworkNoticeList();
            if (list != null && list.size() > 0) {
                for (ClassNoticeData act : list) {
                    act.mClassName = checkClasses(act);
                    if (TextUtils.isEmpty(act.mClassName)) {
                        deleteHomeworkNoticeByTime(act.mCreatTime + "");
                    } else {
                        updateClassNoticeByCreateTime(act, act.mCreatTime, false);
                    }
                }
            }
        }
    }

    //获取所有班级数量
    public int getClassCount() {
        return getContactDao().getClassCount();
    }

    //根据班级code获取班级的classId
    public String getClassID(String classCode) {
        return getClassDao().getClassID(classCode);
    }

    /**
     * 根据相同名的文件返回最后的文件名称
     *
     * @param name
     * @param count
     * @return week10(1)、week10(2)、week10(n)
     */
    public String getFinalNameOfAttr(String name, int count) {
        // Inserts the count before the last dot: "week10.doc" with 2 gives "week10(2).doc",
        // "a.b.c" with 1 gives "a.b(1).c", "week10" gives "week10(2)", and a count of 0 returns
        // the name unchanged.
        if (count != 0) {
            int dot = name.lastIndexOf(".");
            return (dot == -1) ? name + "(" + count + ")" :
                    name.substring(0, dot) + "(" + count + ")" + name.substring(dot);
        } else {
            return name;
        }
    }

    public boolean isPartOfClass(String sessionId) {
        return getClassDao().isClassSession(sessionId);
    }

    public void updateClassQrcode(String classId, String qrCode) {
        getClassDao().updateClassQrcode(classId, qrCode);
    }

    /**
     * Does nothing for a null message. Otherwise it stores a type-1 session named sessionName with
     * the message's time and serial number, and flags it as a class session when SessionManager
     * says so.
     */
    public void updateSessionTable(RKCloudChatBaseMessage msg, String sessionName) {
        SessionBean bean = new SessionBean();
        if (msg != null) {
            bean.mSessionID = msg.getChatId();
            bean.mSessionName = sessionName;
            bean.mLastInfoSyncTime = msg.getCreatedTime();
            bean.mSessionType = 1;
            bean.mLastMsgId = msg.getMsgSerialNum();
            if (SessionManager.getInstance().isClassSession(msg.getChatId())) {
                bean.mIsClassSession = 1;
            } else {
                bean.mIsClassSession = 0;
            }
            SessionManager.getInstance().insertSessionBean(bean);
            // The unread count is raised unless the chat id equals, ignoring case, the id the
            // notification center marks as not needing a notification; a null id there always
            // counts as different.
            if (!msg.getChatId().equalsIgnoreCase(NotificationManagerCenter.getInstance(YouXue.context).getUnNeedSendNotifyChatId())) {
                SessionManager.getInstance().addCount(msg.getChatId());
            }
        }
    }

    /**
     * 退出所有数据清除
     */
    public void deleteAllDataForClass() {
        // Clears notices, classes, contacts, homework states, other-class reminders and type-2
        // moments, and deletes sessions through deleteSessionByIsClassSession.
        getClassNoticeDao().delAllClassNotice();
        getClassDao().deleteClassList();
        getContactDao().deleteContact();
        getHomeworkStateDao().deleteHomeWorkState();
        getMessageReminderDao().deleteOtherClass();
        getMomentDao().deleteAllByType(2, null);
        getSessionDao().deleteSessionByIsClassSession();
    }
}
