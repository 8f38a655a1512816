/*
 * Publishes moments to the server and keeps their local records in step, and passes the other
 * moment, comment, notification and friend-visibility queries straight to DAOs. Publishing has two
 * stages: uploadAttachmentForSyn is called for each attachment and writes the returned server URL
 * into the bean's attachment list and the attachment table. Then sendMoment reads those
 * mServerFileUrl values and posts the moment. Its callback turns the reply into a local status (3
 * on success, 2 on failure) through updateMoment, broadcasts the outcome and may signal a Handler.
 * Parameter names and values are encrypted through BaseApiParams, and replies are decrypted before
 * JSON parsing.
 */
package com.lornenor.education.excellentlearning.manager;

import android.os.Handler;
import android.text.TextUtils;

import com.lornenor.education.base.utils.UserStateUtil;
import com.lornenor.education.base.utils.ViewUtils;
import com.lornenor.education.base.utils.broadcast.BroadcastUtil;
import com.lornenor.education.excellentlearning.db.dao.FriendDao;
import com.lornenor.education.excellentlearning.db.dao.MomentAttachDao;
import com.lornenor.education.excellentlearning.db.dao.MomentCommentDao;
import com.lornenor.education.excellentlearning.db.dao.MomentDao;
import com.lornenor.education.excellentlearning.db.dao.MomentNotifyDao;
import com.lornenor.education.excellentlearning.entity.ContactBean;
import com.lornenor.education.excellentlearning.entity.MomentComment;
import com.lornenor.education.excellentlearning.entity.MomentNotifyBean;
import com.lornenor.education.excellentlearning.entity.MonentBaseBean;
import com.lornenor.education.excellentlearning.http.HttpType;
import com.lornenor.education.excellentlearning.operator.find.AppOperator;
import com.mirenor.hqutilslibrary.common.http.HttpCallback;
import com.mirenor.hqutilslibrary.common.http.HttpResult;
import com.mirenor.hqutilslibrary.common.http.OkHttpUtil;
import com.mirenor.hqutilslibrary.common.http.RequestBuilder;
import com.mirenor.hqutilslibrary.mvp.model.BaseApiParams;

import java.io.File;
import java.util.List;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 发现board数据
 */
public class FindManager {

    /**
     * Single shared instance, created on the first getInstance call and returned by every later
     * one.
     */
    private static FindManager mInstance;
    private AppOperator mAppOperator;

    private FindManager() {
        mAppOperator = new AppOperator();
    }

    public static FindManager getInstance() {
        if (null == mInstance) {
            mInstance = new FindManager();
        }
        return mInstance;
    }

    /**
     * Each DAO getter builds a fresh DAO on every call, so no DAO object is held by the manager or
     * shared between calls.
     */
    private MomentNotifyDao getMomentNotifyDao() {
        return new MomentNotifyDao();
    }

    private FriendDao getFriendDao() {
        return new FriendDao();
    }

    private MomentDao getMomentDao() {
        return new MomentDao();
    }

    private MomentAttachDao getMomentAttachDao() {
        return new MomentAttachDao();
    }

    private MomentCommentDao getCommentDao() {
        return new MomentCommentDao();
    }

    public MonentBaseBean query(String momentId) {
        return getMomentDao().query(momentId);
    }


    /**
     * Uploads one attachment and waits for the reply. It returns true only when the result code is
     * 100001, the body is non-empty and errcode is 0. n indexes monentBaseBean.mMomentAttachList,
     * so it must lie within that list; on success that entry's three server fields are filled and
     * persisted, which sendMoment later relies on.
     */
    public boolean uploadAttachmentForSyn(MonentBaseBean monentBaseBean, int n, String imageType, File file) {
        // Maps the caller's type tag to the mime value sent; for example "type_arm" becomes "amr",
        // and any unknown tag is sent as an empty string.
        String type;
        if ("type_image".equals(imageType)) {
            type = "image";
        } else if ("type_arm".equals(imageType)) {
            type = "amr";
        } else if ("type_attr".equals(imageType)) {
            type = "attr";
        } else {
            type = "";
        }
        // Session and mime have both key and value encrypted, while the file part goes under a
        // plain "file" key.
        RequestBuilder requestBuilder = RequestBuilder.create()
                .params(BaseApiParams.encrypt("ss"), BaseApiParams.encrypt(UserStateUtil.getCurrentUserSession()))
                .params("file", file)

                .params(BaseApiParams.encrypt("mime"), BaseApiParams.encrypt(type))
                .setIsRepeat(true)
                .setIsGzip(true)
                .setUrl("https://mapi.school-app.example/hq/3.1.6/uploadAttachment.do")
                .setType(HttpType.UPLOAD_ATTACH_MOMENT);

        // executeForSyn hands back the result directly rather than through a callback, which is
        // why success can be the return value.
        HttpResult result = OkHttpUtil.getInstance().executeForSyn(requestBuilder);
        if (result.getResultCode() == 100001) {
            try {
                // An empty body falls through to return false without touching the bean.
                if (!TextUtils.isEmpty(result.getResult())) {
                    String result2 = BaseApiParams.desEncrypt(result.getResult());
                    JSONObject obj = new JSONObject(result2);
                    int errcode = obj.optInt("errcode");

                    if (0 == errcode) {
                        // furl 格式为 "原图路径|缩略图路径"
                        String furl = obj.optString("furl");
                        // Split on a literal pipe: for "a.jpg|a_t.jpg" index 0 is "a.jpg" and
                        // index 1 is "a_t.jpg". With no pipe in furl, index 1 throws, the catch
                        // below logs it and false is returned, though mServerFileUrl and
                        // mServerPath are already set by then.
                        String[] pathArr = furl.split("\\|");
                        monentBaseBean.mMomentAttachList.get(n).mServerFileUrl = furl;
                        monentBaseBean.mMomentAttachList.get(n).mServerPath = pathArr[0];
                        monentBaseBean.mMomentAttachList.get(n).mServerFileThumbUrl = pathArr[1];
                        // The argument order follows the DAO signature: full URL, then thumbnail
                        // (index 1), then main path (index 0). The stored row therefore holds the
                        // same three values as the bean.
                        updateAttachServerPaths(monentBaseBean.mMomentAttachList.get(n).mId, furl, pathArr[1], pathArr[0]);
                        return true;
                    } else {
                        // Errcode 6003 also triggers ViewUtils.sendErrorMsg; every non-zero
                        // errcode, this one included, ends in false.
                        if (6003 == errcode) {
                            ViewUtils.sendErrorMsg();
                        }
                    }
                }


            } catch (Exception e) {
                // Any decryption or parse failure is only logged, and the caller sees false.
                e.printStackTrace();
            }
        }
        return false;
    }

    /**
     * The result is handled in the HttpCallback attached to the request, not returned. That
     * callback updates the local row by momentBaseBean.mId, broadcasts on
     * "--action.moment.action--" and, when handler is non-null, sends it an empty message. The
     * attachments' mServerFileUrl values must already be set, normally by uploadAttachmentForSyn.
     */
    public void sendMoment(final MonentBaseBean momentBaseBean, final Handler handler) {

        // mType 1, 2 and 3 are sent as their own digits and any other value as "-1"; for mType 5
        // the "mt" value is "-1". Empty or null class id, forward id and privacy list are sent as
        // empty strings rather than left out.
        RequestBuilder requestBuilder = RequestBuilder.create()
                .params(BaseApiParams.encrypt("ss"), BaseApiParams.encrypt(UserStateUtil.getCurrentUserSession()))
                .params(BaseApiParams.encrypt("text"), BaseApiParams.encrypt(momentBaseBean.mMomentContent))
                .params(BaseApiParams.encrypt("mt"), BaseApiParams.encrypt(momentBaseBean.mType == 1 ? String.valueOf(1) : momentBaseBean.mType == 2 ? String.valueOf(2) : momentBaseBean.mType == 3 ? String.valueOf(3) : String.valueOf(-1)))

                .params(BaseApiParams.encrypt("classid"), BaseApiParams.encrypt(TextUtils.isEmpty(momentBaseBean.mClassId) ? "" : momentBaseBean.mClassId))
                .params(BaseApiParams.encrypt("forward"), BaseApiParams.encrypt(TextUtils.isEmpty(momentBaseBean.mForwarId) ? "" : String.valueOf(momentBaseBean.mForwarId)))
                .params(BaseApiParams.encrypt("privlist"), BaseApiParams.encrypt(TextUtils.isEmpty(momentBaseBean.mFriendPrivacy) ? "" : momentBaseBean.mFriendPrivacy))

                .setUrl("https://mapi.school-app.example/hq/3.1.6/sendMoment.do")
                .setType(HttpType.SEND_MOMENT)
                .setHttpCallback(new HttpCallback() {
                    @Override
                    public void onFinish(HttpResult httpResult) {
                        int resultCode = httpResult.getResultCode();

                        // Result codes 10002 and 10004 mark the moment failed and send 50002. Any
                        // result code other than these and 100001 is ignored, leaving the stored
                        // status unchanged.
                        if ((resultCode == 10002 || resultCode == 10004)) {
                            sendFail(momentBaseBean);
                            if (handler != null) {
                                handler.sendEmptyMessage(50002);
                            }
                        } else if (resultCode == 100001) {
                            try {
                                // Any exception from decryption or parsing lands in the catch
                                // below, which marks the send failed.
                                String result2 = BaseApiParams.desEncrypt(httpResult.getResult());
                                JSONObject obj = new JSONObject(result2);
                                int errcode = obj.optInt("errcode");
                                if (0 == errcode) {
                                    JSONObject mtid = obj.optJSONObject("mtid");
                                    // Stays null for any mType other than 1 and 2, so such moments
                                    // are stored with a null server id even on success.
                                    String momentId = null;
                                    if (1 == momentBaseBean.mType) {
                                        momentId = mtid.optString("d");
                                    } else if (2 == momentBaseBean.mType) {
                                        // Type 2 takes only the first entry of array "c": its
                                        // "mtid" becomes the id, and its "cid" overwrites the
                                        // moment's local class id.
                                        JSONArray jsonArray = mtid.optJSONArray("c");
                                        momentId = jsonArray.optJSONObject(0).optString("mtid");
                                        String classId = jsonArray.optJSONObject(0).optString("cid");
                                        updateClassId(momentBaseBean.mId, classId);
                                    }

                                    momentBaseBean.mMomentId = momentId;
                                    //成功，更新moment数据。
                                    momentBaseBean.mStatus = 3;//成功的moment status就是3，
                                    // Stores the server id and status together, keyed by the local
                                    // row id mId.
                                    updateMoment(momentBaseBean.mId, momentId, momentBaseBean.mStatus, momentBaseBean.mType);
                                    // Type 1 and all other types use different broadcast codes:
                                    // 10010002 versus 10010008 on success, and 10010003 versus
                                    // 10010009 on failure.
                                    if (1 == momentBaseBean.mType) {
                                        BroadcastUtil.sendBroadcastOfRequestResult("--action.moment.action--", 10010002, momentBaseBean);
                                    } else {
                                        BroadcastUtil.sendBroadcastOfRequestResult("--action.moment.action--", 10010008, momentBaseBean);
                                    }
                                    if (handler != null) {
                                        handler.sendEmptyMessage(2504);
                                    }
                                } else {
                                    // For errcode 6003 only ViewUtils.sendErrorMsg runs; the
                                    // status stays as it was and no broadcast or handler message
                                    // is sent.
                                    if (6003 == errcode) {
                                        ViewUtils.sendErrorMsg();
                                    } else {
                                        // Same steps as sendFail, plus message 2505 to the
                                        // handler.
                                        momentBaseBean.mStatus = 2;
                                        updateMoment(momentBaseBean.mId, momentBaseBean.mMomentId, momentBaseBean.mStatus, momentBaseBean.mType);
                                        if (1 == momentBaseBean.mType) {
                                            BroadcastUtil.sendBroadcastOfRequestResult("--action.moment.action--", 10010003, momentBaseBean);
                                        } else {
                                            BroadcastUtil.sendBroadcastOfRequestResult("--action.moment.action--", 10010009, momentBaseBean);
                                        }
                                        if (handler != null) {
                                            handler.sendEmptyMessage(2505);
                                        }
                                    }
                                }
                            } catch (Exception e) {
                                // An exception marks the moment failed but, unlike the result-code
                                // failure paths, sends no handler message.
                                sendFail(momentBaseBean);
                                e.printStackTrace();
                            }
                        }
                    }
                });

        // Attachments are joined in list order with commas and the trailing comma is cut; for URLs
        // "a|a_t" and "b|b_t" the value is "a|a_t,b|b_t". Backslashes are removed before
        // encryption and newlines from the encrypted text.
        if (momentBaseBean.mMomentAttachList != null && momentBaseBean.mMomentAttachList.size() > 0) {
            StringBuffer sb = new StringBuffer();
            for (int i = 0, size = momentBaseBean.mMomentAttachList.size(); i < size; i++) {
                sb.append(momentBaseBean.mMomentAttachList.get(i).mServerFileUrl).append(",");
            }
            sb.deleteCharAt(sb.length() - 1);
            String imageStr = BaseApiParams.encrypt(sb.toString().replace("\\", ""));
            imageStr = imageStr.replace("\n", "");
            requestBuilder.params(BaseApiParams.encrypt("image"), imageStr);
        }

        if (!TextUtils.isEmpty(momentBaseBean.mCommentMomentIds)) {
            requestBuilder.params(BaseApiParams.encrypt("rmtids"), BaseApiParams.encrypt(momentBaseBean.mCommentMomentIds));
        }

        // Every parameter, including those added after the callback was set, is in the builder by
        // the time it is sent here.
        OkHttpUtil.getInstance().execute(requestBuilder);
    }

    /**
     * Shared failure path: sets status 2, stores it with the current mMomentId and broadcasts
     * 10010003 for type 1 or 10010009 otherwise. It sends no handler message, so the callers that
     * need one send it themselves.
     */
    private void sendFail(MonentBaseBean momentBaseBean) {
        momentBaseBean.mStatus = 2;
        updateMoment(momentBaseBean.mId, momentBaseBean.mMomentId, momentBaseBean.mStatus, momentBaseBean.mType);
        if (1 == momentBaseBean.mType) {
            BroadcastUtil.sendBroadcastOfRequestResult("--action.moment.action--", 10010003, momentBaseBean);
        } else {
            BroadcastUtil.sendBroadcastOfRequestResult("--action.moment.action--", 10010009, momentBaseBean);
        }
    }

    public List<MonentBaseBean> querySucessMomentList(int type, String classId, int page) {
        MomentDao dao = getMomentDao();
        return dao.querySucessMomentList(type, classId, page);
    }

    public void insertNotify(MomentNotifyBean bean) {
        getMomentNotifyDao().insertNotify(bean);
    }

    public MomentNotifyBean getMomentNotifyBean(int id) {
        return getMomentNotifyDao().getMomentNotifyBeanById(id);
    }

    public List<MomentNotifyBean> getAllMomentNotifyList(int type, String classId) {
        return getMomentNotifyDao().getAllMomentNotifyList(type, classId);
    }

    public List<MomentNotifyBean> getUnReadMomentNotifyList(int type) {
        // Passes to getNoreadMomentNotifyListForEassay, so no class filter is applied, unlike
        // getUnReadMomentNotifyListForClass.
        return getMomentNotifyDao().getNoreadMomentNotifyListForEassay(type);
    }

    public List<MomentNotifyBean> getUnReadMomentNotifyListForClass(int type, String classId) {
        return getMomentNotifyDao().getUnReadMomentNotifyListForClass(type, classId);
    }

    public void updateNotifyReadStatus(int momentId, String classId) {
        getMomentNotifyDao().updateNotifyReadStatus(momentId, classId);
    }

    public void insertMoment(MonentBaseBean bean) {
        MomentDao dao = getMomentDao();
        dao.insertMoment(bean);
    }

    /**
     * Called from the sendMoment callback for type 2 moments with the class id the server
     * returned.
     */
    public void updateClassId(int momentId, String classId) {
        getMomentDao().updateClassId(momentId,classId);
    }


    /**
     * serverFileThumbUrl comes before serverPath here, and uploadAttachmentForSyn passes them in
     * that order.
     */
    public void updateAttachServerPaths(int attachId, String serverFileUrl, String serverFileThumbUrl, String serverPath) {
        MomentAttachDao momentAttachDao = getMomentAttachDao();
        momentAttachDao.updateAttachServerPaths(attachId, serverFileUrl, serverFileThumbUrl, serverPath);
    }

    public void updateAttachLocalPath(int attachId, String localPath) {
        MomentAttachDao momentAttachDao = getMomentAttachDao();
        momentAttachDao.updateAttachLocalPath(attachId, localPath);
    }

    public void updateAttachSourceLocalPath(int attachId, String localPath) {
        MomentAttachDao momentAttachDao = getMomentAttachDao();
        momentAttachDao.updateAttachSourceLocalPath(attachId, localPath);
    }

    //获取有可见权限好友列表。
    public List<ContactBean> getToLetHimSeeList() {
        return getFriendDao().getToLetHimSeeList();
    }

    public List<MonentBaseBean> getFialMomentList(int type, String classId) {
        return getMomentDao().getFailMomentList(type, classId);
    }

    public boolean isHaveFailedMonent(int type, String classId) {
        return getMomentDao().isHaveFailedMonent(type, classId);
    }


    public void deleteMomentById(int id) {
        getMomentDao().deleteMoment(id);
    }

    public void deleteMomentByMomentId(String momentId) {
        getMomentDao().deleteMomentByMomentId(momentId);
    }

    public void updateMomentPublishTime(int momentId) {
        getMomentDao().updateMomentPublishTime(momentId);
    }

    public boolean momentNotifyBeanIsExists(String momentId, String userId, int promtType) {
        return getMomentNotifyDao().MomentNotifyBeanIsExists(momentId, userId, promtType);
    }

    public List<MomentComment> queryComments(String momentId) {
        return getCommentDao().query(momentId);
    }

    public void deleteComments(Set<Integer> messageIds) {
        getCommentDao().deleteComments(messageIds);
    }

    /**
     * Clears notifications of types 1 and 2, each through its own DAO instance; rows of any other
     * type are kept.
     */
    public void deleteMomentNotifyAllData() {
        getMomentNotifyDao().deleteDataFromType(1);
        getMomentNotifyDao().deleteDataFromType(2);
    }

    //修改类型，可能是只针对单个promt类型的修改，也可能是对整个type的修改。
    public void updateNotifyPromptType(String momentId, String promtType) {
        // TextUtils.isEmpty treats null and "" alike, so both pick the one-argument DAO update.
        if (TextUtils.isEmpty(promtType)) {
            getMomentNotifyDao().updateProType(momentId);
        } else {
            getMomentNotifyDao().updateProType(momentId, promtType);
        }
    }

    public int getUnreadNotifyForClass(String classId) {
        return getMomentNotifyDao().getUnreadNotifyCountForClass(classId);
    }

    public int getUnreadNotifyForEassay() {
        return getMomentNotifyDao().getUnreadNotifyCountForEassay();
    }

    /**
     * Both the success and failure paths of sendMoment write through here, so statuses 3 and 2
     * reach the table by this method.
     */
    public void updateMoment(int id, String momentId, int status, int type) {
        getMomentDao().updateMoment(id, momentId, status, type);
    }

    public void declineComment(String momentId, int type) {
        getMomentDao().declineComment(momentId, type);
    }

    public String getLastNotifyUserId(String classId) {
        return getMomentNotifyDao().getLastUserId(classId);
    }

    public int getReadNotifyTotal() {
        return getMomentNotifyDao().getReadNotifyCount();
    }

    /**
     * Asks the DAO for a count based on the bean's mPublishTime; any count above zero gives true
     * and zero gives false.
     */
    public boolean isHaveNewMoment(MonentBaseBean monentBaseBean) {
        MomentDao dao = getMomentDao();
        int newMomentCount = dao.getNewMomentCount(monentBaseBean.mPublishTime);
        return newMomentCount > 0;
    }


    public void saveMomentForServer(MonentBaseBean bean) {
        getMomentDao().saveMomentFromServer(bean);
    }

    public void updateMomentStatus() {
        getMomentDao().updateMomentStatus();
    }

}
