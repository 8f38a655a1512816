/*
 * Makes blocking server calls for class homework notices: it uploads a single attachment and
 * publishes a notice. Every parameter name and value except the uploaded file goes through
 * BaseApiParams.encrypt, and replies are decrypted with desEncrypt before they are parsed as JSON.
 * sendHomeworkNotice builds its imagesInfo and filesInfo payloads with the static helpers, and all
 * of them end in createFileJSONObject. After the server answers, it writes the outcome back
 * through ClassNoticeDao. Both calls use OkHttpUtil.executeForSyn, so they hold the calling thread
 * until the reply arrives.
 */
package com.lornenor.education.excellentlearning.utility.task;

import android.text.TextUtils;
import android.util.Log;

import com.lornenor.education.base.utils.UserStateUtil;
import com.lornenor.education.excellentlearning.db.dao.ClassNoticeDao;
import com.lornenor.education.excellentlearning.entity.ClassNoticeData;
import com.lornenor.education.excellentlearning.http.HttpType;
import com.lornenor.education.excellentlearning.utility.StringUtil;
import com.mirenor.hqutilslibrary.common.http.HttpResult;
import com.mirenor.hqutilslibrary.common.http.OkHttpUtil;
import com.mirenor.hqutilslibrary.common.http.RequestBuilder;
import com.mirenor.hqutilslibrary.mvp.model.BaseApiParams;

import java.io.File;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TaskRequest {

    private static TaskRequest mInstance;

    private TaskRequest() {
    }

    /**
     * Lazily created singleton with no state of its own; the instance only groups the request
     * methods.
     */
    public static TaskRequest getInstance() {
        if (mInstance == null)
            mInstance = new TaskRequest();

        return mInstance;
    }

    /**
     * A new DAO is built on each call, so no DAO state is kept between requests.
     */
    private ClassNoticeDao getClassNoticeDao() {
        return new ClassNoticeDao();
    }

    /**
     * 上传作业班级通知附件，只可上传一个附件
     */
    public String uploadHomeowrkNoticeFile(String mime, File file, String cids, int fLength) {
        // Returns the server URL of the uploaded file, or an empty string on any failure: a result
        // code other than 100001, an empty body, a non-zero errcode or JSON that cannot be parsed.
        String furl = "";
        RequestBuilder requestBuilder = RequestBuilder.create()
                .params(BaseApiParams.encrypt("ss"),BaseApiParams.encrypt(UserStateUtil.getCurrentUserSession()))
                .params("file", file)
                .params(BaseApiParams.encrypt("cids"),BaseApiParams.encrypt(cids));
        // The caller's tag selects the mime sent: type_arm goes out as amr together with fLength
        // as text, type_image as image, and any other tag as attr. mime must not be null, because
        // equals is called on it.
        if (mime.equals("type_arm")){
            requestBuilder.params(BaseApiParams.encrypt("mime"),BaseApiParams.encrypt("amr"))
                    .params(BaseApiParams.encrypt("fLength"),BaseApiParams.encrypt("" + fLength));
        }else if (mime.equals("type_image")){
            requestBuilder.params(BaseApiParams.encrypt("mime"),BaseApiParams.encrypt("image"));
        }else {
            requestBuilder.params(BaseApiParams.encrypt("mime"),BaseApiParams.encrypt("attr"));
        }
        requestBuilder.setIsRepeat(true)
                .setUrl("https://api.school-app.example/hq/3.1.6/uploadClassTaskFile.do")
                .setType(HttpType.UPLOAD_HOMEWORK_NOTICE_FILES);
        HttpResult httpResult = OkHttpUtil.getInstance().executeForSyn(requestBuilder);
        try {
            if (httpResult.getResultCode() == 100001) {
                if (!TextUtils.isEmpty(httpResult.getResult())) {
                    String result_json = BaseApiParams.desEncrypt(httpResult.getResult());
                    JSONObject jsonObject = new JSONObject(result_json);
                    // optInt gives 0 when errcode is absent, so a reply without errcode counts as
                    // success; optString then gives an empty string if furl is missing, which is
                    // the same as the failure value.
                    if (jsonObject.optInt("errcode") == 0) {
                        furl = jsonObject.optString("furl");
                        return furl;
                    } else {
                        return "";
                    }
                } else {
                    return "";
                }
            }else{
                return "";
            }
        } catch (JSONException e) {
            e.printStackTrace();
            return "";
        }

    }

    /**
     * 发布作业通知
     *
     * @return 是否发布成功
     */
    public boolean sendHomeworkNotice(ClassNoticeData classNoticeData) {
        // The type is saved before the request because the draft handling after a successful reply
        // chooses the new type from the value the notice had when it was sent.
        int msgOldType = classNoticeData.mType;

        RequestBuilder requestBuilder = RequestBuilder.create()
                .params(BaseApiParams.encrypt("ss"), BaseApiParams.encrypt(UserStateUtil.getCurrentUserSession()))
                .params(BaseApiParams.encrypt("isdraft"), BaseApiParams.encrypt(classNoticeData.mIsDraft+""))
                .params(BaseApiParams.encrypt("title"), BaseApiParams.encrypt(classNoticeData.mTitle));
        if (!TextUtils.isEmpty(classNoticeData.mClassId)) {
            String cid = BaseApiParams.encrypt(classNoticeData.mClassId);
            // Encrypted text can contain line breaks, and they are removed before it is sent; the
            // imagesInfo and filesInfo values get the same treatment.
            if (cid.contains("\n")) {
                cid = cid.replace("\n", "");
            }
            requestBuilder.params(BaseApiParams.encrypt("cid"), cid);
        }
        if (!TextUtils.isEmpty(classNoticeData.mServerId)) {
            requestBuilder.params(BaseApiParams.encrypt("tid"), BaseApiParams.encrypt(classNoticeData.mServerId));
        }
        // Type 0 is sent as ty 1 along with the extra fields taskway, isstudentpublic and eid;
        // every other type is sent as ty 2 without them.
        if(classNoticeData.mType==0){
            requestBuilder.params(BaseApiParams.encrypt("ty"), BaseApiParams.encrypt("1"));
            requestBuilder.params(BaseApiParams.encrypt("taskway"), BaseApiParams.encrypt(classNoticeData.mTaskWay));
            requestBuilder.params(BaseApiParams.encrypt("isstudentpublic"), BaseApiParams.encrypt(classNoticeData.mStudentPublic+""));
            requestBuilder.params(BaseApiParams.encrypt("eid"), BaseApiParams.encrypt(classNoticeData.mInterestId));
        }else{
            requestBuilder.params(BaseApiParams.encrypt("ty"), BaseApiParams.encrypt("2"));
        }
        if (!TextUtils.isEmpty(classNoticeData.mContent)) {
            requestBuilder.params(BaseApiParams.encrypt("content"), BaseApiParams.encrypt(classNoticeData.mContent));
        }

        //发送类型json
        JSONObject jsonObject = null;
        JSONArray jsonFileArray = null;
        String encodeString = null;
        try {
            if (!TextUtils.isEmpty(classNoticeData.mPicServerPath)) {
                jsonObject = new JSONObject();
                JSONArray imgsInfArray = createImageJSONArray(classNoticeData.mPicServerPath);
                jsonObject.put("imagesInfo", imgsInfArray);
                // Backslashes are removed from the serialized JSON before encryption. org.json
                // writes a slash as backslash-slash, so a path like a/b goes out with plain
                // slashes, but any other backslash escape in the values is removed too.
                encodeString = BaseApiParams.encrypt(jsonObject.toString().replace("\\", ""));
                if (encodeString.contains("\n")) {
                    encodeString = encodeString.replace("\n", "");
                }
                requestBuilder.params(BaseApiParams.encrypt("imagesInfo"), encodeString);
                try {
                    // These lines only log the encrypted key and value and their round trip
                    // through desEncrypt; any exception they raise is caught, so it cannot stop
                    // the request.
                    Log.e("-------------->加密key", BaseApiParams.encrypt("imagesInfo"));
                    Log.e("-------------->解密key", BaseApiParams.desEncrypt(BaseApiParams.encrypt("imagesInfo")));
                    Log.e("-------------->加密value", BaseApiParams.encrypt(encodeString));
                    Log.e("-------------->解密value", BaseApiParams.desEncrypt(BaseApiParams.encrypt(encodeString)));
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
            // Attachments and audio share one filesInfo array: attachments come first, then one
            // audio entry that carries its length. For example, two files plus audio give three
            // entries in that order.
            if (!TextUtils.isEmpty(classNoticeData.mFileServerPath) ||
                    !TextUtils.isEmpty(classNoticeData.mAudioServerPath)) {
                jsonObject = null;
                jsonFileArray = new JSONArray();
                if (!TextUtils.isEmpty(classNoticeData.mFileServerPath)) {
                    jsonFileArray = createFileJSONArray(classNoticeData.mFileServerPath, classNoticeData.mAttrName);
                }
                if (!TextUtils.isEmpty(classNoticeData.mAudioServerPath)){
                    JSONObject audioJson = createFileJSONObject("type_arm",
                            classNoticeData.mAudioServerPath, null,classNoticeData.mAudioLength+"");
                    jsonFileArray.put(audioJson);
                }
                jsonObject = new JSONObject();
                jsonObject.put("filesInfo",jsonFileArray);
                encodeString = BaseApiParams.encrypt(jsonObject.toString().replace("\\", ""));
                if (encodeString.contains("\n")) {
                    encodeString = encodeString.replace("\n", "");
                }
                requestBuilder.params(BaseApiParams.encrypt("filesInfo"), encodeString);
            }
        } catch (JSONException e) {
            // A JSON failure drops the rest of the payload being built, but the notice is still
            // sent with the parameters added so far.
            e.printStackTrace();
        }
        requestBuilder.setIsRepeat(true)
                .setUrl("https://api.school-app.example/hq/3.1.6/createTask.do")
                .setType(HttpType.CREATE_HOMEWORK_NOTICE);
        HttpResult httpResult = OkHttpUtil.getInstance().executeForSyn(requestBuilder);
        try {
            // Returns true only when the reply has result code 100001, a non-empty body and
            // errcode 0. Every other path returns false, including an exception such as the one a
            // missing taskInfo array causes.
            if (httpResult.getResultCode() == 100001) {
                if (!TextUtils.isEmpty(httpResult.getResult())) {
                    String result_json = BaseApiParams.desEncrypt(httpResult.getResult());
                    jsonObject = new JSONObject(result_json);
                    if (jsonObject.optInt("errcode") == 0) {
                        JSONObject taskInfoJson = jsonObject.optJSONArray("taskInfo").optJSONObject(0);
                        // The stored row is found by its creation time, so the old time is kept
                        // before pubtime overwrites mCreatTime, and updateClassNotice uses it to
                        // locate the row.
                        long mOldCreateTime = classNoticeData.mCreatTime;
                        classNoticeData.mCreator = taskInfoJson.optString("creator");
                        classNoticeData.mServerId = taskInfoJson.optString("tid");
                        classNoticeData.mCreatTime = taskInfoJson.optLong("pubtime");
                        // A draft's new type depends on its type before sending: old type 1
                        // becomes 3 and any other becomes 2. A notice that is not a draft keeps
                        // its type, and every successful send gets status 7.
                        if(classNoticeData.mIsDraft==1){
                            if(msgOldType==1){
                                classNoticeData.mType = 3;
                            }else{
                                classNoticeData.mType = 2;
                            }
                        }
                        classNoticeData.mStatus = 7;
                        getClassNoticeDao().updateClassNotice(classNoticeData, mOldCreateTime, true);
                        return true;
                    } else {
                        //操作失败  更新数据库状态
                        if (6245 == jsonObject.optInt("errcode")) {
                            // Only errcode 6245 changes local state: the notice gets status 9 both
                            // in memory and in the database. Other error codes leave the row as it
                            // is and return false.
                            classNoticeData.mStatus = 9;
                            getClassNoticeDao().updateStatus(9, classNoticeData.mCreatTime);
                        }
                    }
                    return false;
                } else {
                    return false;
                }
            } else {
                return false;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * 创建多张图片json内容
     *
     * @param mPicServerPath 以逗号分隔的图片路径
     * @return 图片信息数组
     */
    public static JSONArray createImageJSONArray(String mPicServerPath) {
        // Each comma-separated entry is split by StringUtil.splitPathForImgPath. Elements 1 and 3
        // of the result become the image and thumbnail addresses, so each entry must give at least
        // four parts. Order ids count from 1 in list order: for "p,q", p gets 1 and q gets 2, and
        // a single path gets 1.
        JSONArray jsonArray = new JSONArray();
        if (mPicServerPath.contains(",")) {
            String[] picPathArray = mPicServerPath.split(",");
            int arrayOrder = 0;
            for (String picPath : picPathArray) {
                String[] paths = StringUtil.splitPathForImgPath(picPath);
                jsonArray.put(createFileJSONObject("type_image",
                        paths[1], paths[3], (++arrayOrder) + ""));
            }
        } else {
            String[] paths = StringUtil.splitPathForImgPath(mPicServerPath);
            jsonArray.put(createFileJSONObject("type_image", paths[1], paths[3], 1 + ""));
        }
        return jsonArray;
    }

    /**
     * 创建附件文件json内容
     *
     * @param mFileServerPath 以逗号分隔的文件路径
     * @param mFileName       以逗号分隔的文件名
     * @return 文件信息数组
     */
    public static JSONArray createFileJSONArray(String mFileServerPath, String mFileName) {
        // Paths and names are paired by position, so mFileName needs at least as many
        // comma-separated names as there are paths; with fewer names,
        // ArrayIndexOutOfBoundsException is thrown. A single path takes the whole name string.
        JSONArray jsonFileArray = new JSONArray();
        if (mFileServerPath.contains(",")) {
            String[] serverPaths = mFileServerPath.split(",");
            String[] fileName = mFileName.split(",");
            int fileOrder = 0;
            for (String path : serverPaths) {
                File file = new File(path);
                jsonFileArray.put(createFileJSONObject("type_attr", path, null, fileName[fileOrder]));
                fileOrder++;
            }
        } else {
            File file = new File(mFileServerPath);
            jsonFileArray.put(createFileJSONObject("type_attr", mFileServerPath, null, mFileName));
        }
        return jsonFileArray;
    }

    /**
     * @param type           类型
     * @param imageAddr      图片地址
     * @param thumbImageAddr 缩略图地址
     * @param orderId        排序
     * @return JSONObject
     */
    public static JSONObject createFileJSONObject(String type, String imageAddr, String thumbImageAddr, String orderId) {
        // The fourth argument changes meaning with the type: it is the order id for type_image,
        // the audio length stored as vfl for type_arm (ftype 1), and the file name stored as fname
        // for any other type (ftype 2). A failed put is only printed, so a partly filled object
        // can be returned.
        JSONObject jsonObject = new JSONObject();
        try {
            if (type.equals("type_image")) {
                jsonObject.put("iaddr", imageAddr);
                jsonObject.put("taddr", thumbImageAddr);
                jsonObject.put("orderId", orderId);
            } else if (type.equals("type_arm")) {
                jsonObject.put("ftype", "1");
                jsonObject.put("faddr", imageAddr);
                jsonObject.put("vfl",String.valueOf(orderId));
            } else {
                jsonObject.put("ftype", "2");
                jsonObject.put("faddr", imageAddr);
                jsonObject.put("fname", orderId);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return jsonObject;
    }
}
