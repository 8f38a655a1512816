/*
 * Builds the student home page as a list of StudentIndexBean sections, each tagged with an
 * mViewType: 0 banners, 1 news, 2 student messages and 3 homework messages, all read from local
 * DAOs. Server refresh is delegated to a TeacherIndexModel built on the same Handler. Its request
 * callbacks write news, banners and modules to the database and post Handler messages, and the
 * caller can then re-read the local sections. Each DAO is created fresh for every call, so no
 * database state is held here. The update methods change single homework-message fields through
 * HomeWorkMessageDao.
 */
package com.lornenor.education.excellentlearning.model.index;

import android.os.Handler;

import com.lornenor.education.base.model.BaseModel;
import com.lornenor.education.excellentlearning.db.dao.HomeWorkMessageDao;
import com.lornenor.education.excellentlearning.db.dao.IndexBannerDao;
import com.lornenor.education.excellentlearning.db.dao.IndexNewsDao;
import com.lornenor.education.excellentlearning.db.dao.ModuleDao;
import com.lornenor.education.excellentlearning.db.dao.StudentMessageDao;
import com.lornenor.education.excellentlearning.entity.AppModuleBean;
import com.lornenor.education.excellentlearning.entity.IndexBannerBean;
import com.lornenor.education.excellentlearning.entity.NewsBean;
import com.lornenor.education.excellentlearning.entity.StudentIndexBean;

import java.util.ArrayList;

/**
 * 学生端首页Model
 */
public class StudentIndexModel extends BaseModel implements IIndexModel.IStudentModel {
    /**
     * Set only by the Handler constructor, so getDataFromServer needs an instance built that way.
     */
    private TeacherIndexModel mTeacherModel;

    public StudentIndexModel(Handler mHandler) {
        super(mHandler);
        //复用老师端已有的逻辑
        mTeacherModel = new TeacherIndexModel(mHandler);
    }

    /**
     * Leaves both the Handler and mTeacherModel unset; only the local read and update methods rely
     * on no further state.
     */
    public StudentIndexModel() {

    }

    /***
     * 获得广告位
     */
    private StudentIndexBean getAdvertFromLocal() {
        StudentIndexBean studentIndexBean = new StudentIndexBean();
        studentIndexBean.mViewType = 0;
        ArrayList<IndexBannerBean> indexBannerBeanList = new ArrayList<>();
        // Copies the DAO result into a new list, so the placeholder added below never touches the
        // list the DAO returned.
        indexBannerBeanList.addAll(new IndexBannerDao().getBannerList());

        // With no stored banners, one default IndexBannerBean is added. An empty database
        // therefore still yields a banner section of size 1.
        if (indexBannerBeanList.size() == 0) {
            IndexBannerBean bean = new IndexBannerBean();
            indexBannerBeanList.add(bean);
        }

        studentIndexBean.mAdvBannerList = indexBannerBeanList;
        return studentIndexBean;
    }


    /***
     * 获得新闻列表
     */
    private StudentIndexBean getNewsFromLocal() {
        StudentIndexBean studentIndexBean = new StudentIndexBean();
        studentIndexBean.mViewType = 1;
        studentIndexBean.mNewsList = (ArrayList<NewsBean>) new IndexNewsDao().getNewsList();
        return studentIndexBean;
    }

    /***
     * 获得学生的消息列表
     */
    @Override
    public StudentIndexBean getMessageFromLocal() {
        StudentIndexBean studentIndexBean = new StudentIndexBean();
        studentIndexBean.mViewType = 2;
        // The raw cast relies on the DAO returning an ArrayList at runtime; the element type is
        // not checked here.
        studentIndexBean.mMessageDataList = (ArrayList) new StudentMessageDao().getMessageBeanByType();
        return studentIndexBean;
    }

    /***
     * 获得家庭作业的消息
     */
    @Override
    public StudentIndexBean getHmMessageForLocal() {
        StudentIndexBean studentIndexBean = new StudentIndexBean();
        studentIndexBean.mViewType = 3;
        studentIndexBean.mHomeworkMessageList = (ArrayList) (new HomeWorkMessageDao()).getMessageList();
        return studentIndexBean;
    }

    @Override
    public AppModuleBean getAppModuleBeanByCode(String moduleCode) {
        return new ModuleDao().getModuleByCode(moduleCode);
    }

    @Override
    public ArrayList<StudentIndexBean> getDataFromLocal() {
        // Fixed order banner, news, messages, homework, so list index 0 to 3 equals each section's
        // mViewType.
        ArrayList<StudentIndexBean> indexList = new ArrayList<>();
        indexList.add(getAdvertFromLocal());
        indexList.add(getNewsFromLocal());
        indexList.add(getMessageFromLocal());
        indexList.add(getHmMessageForLocal());
        return indexList;
    }

    /**
     * Only starts the teacher model's four requests and returns at once; results arrive later as
     * Handler messages, not as a return value.
     */
    @Override
    public void getDataFromServer() {
        //更新的逻辑复用之前的
        mTeacherModel.getDataForServer();
    }

    @Override
    public void resetRedPoint(int position) {
        // The position is passed unchanged to StudentMessageDao.resetCount, which decides which
        // count it clears.
        StudentMessageDao messageDao = new StudentMessageDao();
        messageDao.resetCount(position);
    }

    /***
     * 删除一条家庭作业的消息
     * @param messageId
     */
    @Override
    public void deleteHomeworkMessage(String messageId) {
        HomeWorkMessageDao dao = new HomeWorkMessageDao();
        dao.deleteMessageById(messageId);
    }

    /***
     * 修改学生端“我的家庭作业”的完成度
     * @param messageId
     * @param state
     */
    public void updateHomeworkMessageState(String messageId, int state) {
        // The state value is stored as given; its range is decided by HomeWorkMessageDao.
        HomeWorkMessageDao dao = new HomeWorkMessageDao();
        dao.updateMessageStateById(messageId, state);
    }

    /***
     * 修改学生端“我的家庭作业”的点赞数
     * @param messageId
     */
    public void updateHomeworkMessageLike(String messageId, int likes) {
        HomeWorkMessageDao dao = new HomeWorkMessageDao();
        dao.updateMessageLikesById(messageId, likes);
    }

    /***
     * 修改学生端“我的家庭作业”的评论数
     * @param messageId
     */
    public void updateHomeworkMessageComment(String messageId, int comment) {
        HomeWorkMessageDao dao = new HomeWorkMessageDao();
        dao.updateMessageCommentById(messageId, comment);
    }
}
