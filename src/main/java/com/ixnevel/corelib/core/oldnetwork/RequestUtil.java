/*
 * Sends requests for login, profile, class, dubbing-video and cloud-storage endpoints and turns
 * their JSON replies into entity objects for one listener. Each public request method fills a
 * parameter map or an argument list and calls a service from RetrofitClient. The call runs on the
 * RxJava IO scheduler, and its reply is delivered on the Android main thread to a ResultObserver
 * tagged with a RequestTypeEnum. ResultObserver checks the reply's status, switches on that tag to
 * build the matching result and passes it to the shared mOnHttpCallBack field, so callers get an
 * instance from newInstance() and must assign that field before any reply arrives. The getArray,
 * getString, getInt and getLong helpers turn missing or mistyped fields into empty or zero values
 * instead of exceptions.
 */
package com.ixnevel.corelib.core.oldnetwork;

import android.text.TextUtils;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.example.ui.entity.UserInfoEntity;
import com.google.gson.Gson;
import com.ixnevel.corelib.core.network.interceptor.ErrorHandingInterceptor;
import com.ixnevel.corelib.entity.StudySectionEntity;
import com.ixnevel.corelib.entity.StudySectionItemEntity;
import com.ixnevel.corelib.entity.TopicListEntity;
import com.ixnevel.corelib.entity.UserInfoSettingEntity;
import com.ixnevel.corelib.entity.data.ClassInfoData;
import com.ixnevel.corelib.entity.data.DubbingVideoData;
import com.ixnevel.corelib.entity.data.DubbingVideoListData;
import com.ixnevel.corelib.entity.data.UpdateAppData;
import com.ixnevel.corelib.entity.data.UserInfoData;
import com.ixnevel.corelib.entity.dub.AssumedRoleUserEntity;
import com.ixnevel.corelib.entity.dub.CloudStorageEntity;
import com.ixnevel.corelib.entity.dub.CloudStorageTokenEntity;
import com.ixnevel.corelib.entity.dub.CredentialsEntity;
import com.ixnevel.corelib.entity.dub.DubbingSubtitleListEntity;
import com.ixnevel.corelib.entity.dub.VideoDubbingEntity;
import com.ixnevel.corelib.entity.dub.VideoDubbingInfoEntity;
import com.ixnevel.corelib.entity.dub.VideoDubrecordEntity;
import com.ixnevel.corelib.entity.dub.VideoEntity;
import com.ixnevel.corelib.entity.dub.VideoInfoEntity;
import com.ixnevel.corelib.entity.dub.VideoLetterEntity;
import com.ixnevel.corelib.utils.LogUtils;
import com.galnerex.mrouter.callback.TokenInvalidCallback;
import com.galnerex.mrouter.core.BuildConfigs;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 旧版 网络请求的工具类
 */

public class RequestUtil {
    /**
     * Log tag used only by the Log.w call in the USER_INFO branch of ResultObserver.onNext.
     */
    private static final String TAG = "RequestUtil";
    /**
     * Read only in the COMPARE_VERIFICATION_CODE branch of the second parsing block, where the
     * value "getpass" or "reg" chooses what onSuccessful receives.
     */
    private String mCompareVerificationCodeType;
    /**
     * Prefix of the message passed to onFailed when the transport fails or parsing throws. The
     * text reads "network error, please check the network"; debug builds append the exception's
     * text.
     */
    private String INVABLE_ERROR = "网络异常,请检查网络";

    /**
     * Each call creates a separate instance, so every screen that uses one gets its own
     * mOnHttpCallBack and cannot overwrite another screen's listener.
     */
    public static RequestUtil newInstance() {
        return new RequestUtil();
    }

    /**
     * Private so that instances come only from newInstance().
     */
    private RequestUtil() {
    }

    /**
     * Listener shared by every request started from this instance. It is declared with the raw
     * type, so results arrive as plain objects that the receiver casts according to the
     * RequestTypeEnum passed with them. Replies are delivered on the main thread, so this field is
     * read there.
     */
    public OnHttpCallBack mOnHttpCallBack;

    /**
     * The concrete type of resultObject depends on the request type: ClassInfoData for
     * CLASS_OF_TEACHER, a List<DubbingVideoData> for TODAY_RECOMM, UserInfoEntity for LOGIN, or
     * the string "ic_success" for plain acknowledgements. onFailed receives the server's msg text
     * or the INVABLE_ERROR text.
     */
    public interface OnHttpCallBack<T> {
        void onSuccessful(RequestTypeEnum requestTypeEnum, T resultObject);

        void onFailed(String errorString);
    }


    /**
     * 授权Token登录。
     */
    public void requestTokenByZjh(String username, String accesToken) {

        // The map keys are the form-field names the service sends; here "token" and "username".
        Map<String, String> params = new HashMap<>();

        params.put("token", accesToken);
        params.put("username", username);
        // Every request method follows the same chain: the network call is subscribed on the IO
        // scheduler, and the reply is observed on the Android main thread. The listener can
        // therefore update views directly, and ASK_TOKEN_ZJH tells the parser which branch to run.
        RetrofitClient.getInstance().getAPIService2().requestTokenByZjh(params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ResultObserver(RequestTypeEnum.ASK_TOKEN_ZJH));
    }


    /**
     * 获取基础信息
     */
    public void sendRequestBaseInfo(String size, String appId, String appVersion) {
        // Fields that are always sent are filled first; "mobile_sys" is fixed to "android".
        Map<String, String> params = new HashMap<>();
        params.put("app_id", appId);
        params.put("mobile_sys", "android");
        // size is optional. A null or empty value leaves the key out of the request entirely,
        // rather than sending an empty field.
        if (!TextUtils.isEmpty(size)) {
            params.put("size", size);
        }
        params.put("app_version", appVersion);
        // Uses getFirstService instead of getAPIService2, unlike every other request here. On
        // success the BASE_INFO branch ignores the data and passes an empty string.
        RetrofitClient.getInstance().getFirstService().requestBaseInfoV1(params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ResultObserver(RequestTypeEnum.BASE_INFO));
    }


    /**
     * 请求教师教学班班级信息
     */
    public void requestClassOfTeacher(Map<String, String> params) {
        // The caller builds the whole parameter map. The CLASS_OF_TEACHER branch reads the
        // teacher, class, grade, school and class-state fields from data into a ClassInfoData.
        RetrofitClient.getInstance().getAPIService2().requestClassOfTeacher(params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ResultObserver(RequestTypeEnum.CLASS_OF_TEACHER));
    }

    /**
     * 请求用户信息
     */
    public void sendRequestUseInfo() {
        Map<String, String> params = new HashMap<>();
        // The access token comes from BuildConfigs rather than from an argument. The reply is
        // parsed with Gson into UserInfoSettingEntity.
        params.put("access-token", BuildConfigs.getInstance().getAccessToken());
        RetrofitClient.getInstance().getAPIService2().getUserInfo(params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ResultObserver(RequestTypeEnum.USER_INFO));

    }

    /**
     * 请求注册、登录
     */
    public void sendLoginRequest(String phoneNumber, String code) {
        // Fixed value passed as the third argument of loginAPI2.
        String istable = "0";

        // The reply is handled by the branch shared with GET_USER_INFO. That branch needs
        // data.user_info and data.role_info, and it accepts only role "1".
        RetrofitClient.getInstance().getAPIService2()
                .loginAPI2(phoneNumber, code, istable)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ResultObserver(RequestTypeEnum.LOGIN));
    }


    /**
     * 注册
     */
    public void sendRegisterRequest(String string, String password, String verificationCode) {
        // Fixed value passed as the last argument of registerAPI2.
        String type = "1";
        // On status 1000 the REGISTER branch reports "ic_success" without reading data.
        RetrofitClient.getInstance().getAPIService2()
                .registerAPI2(string, password, verificationCode, type)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ResultObserver(RequestTypeEnum.REGISTER));
    }

    /**
     * 找回密码的时候判断 手机号码是否绑定了
     */
    public void sendIsBind_PhoneRequest(String phoneNumber) {
        // Used before password recovery; success yields "ic_success".
        Map<String, String> params = new HashMap<>();
        params.put("mobile", phoneNumber);
        RetrofitClient.getInstance().getAPIService2().compareIsBind_PhoneAPI2(params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ResultObserver(RequestTypeEnum.COMPARE_BIND_PHONE));
    }

    /**
     * 找回密码
     */
    public void sendRetPasswordRequest(String token, String uid, String phoneNumber,
                                       String newPassword, String newPassword1,
                                       String verificationCode, String userId) {
        // The service call receives the phone number, both new-password entries and the
        // verification code; success yields "ic_success".
        RetrofitClient.getInstance().getAPIService2()
                .resetFindPasswordAPI2(
                        phoneNumber, newPassword, newPassword1, verificationCode)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ResultObserver(RequestTypeEnum.RESET_FIND_PASSWORD));
    }

    /**
     * 发送班级id
     */
    public void sendModifyClassRequest(String accessToken, String inputteacher) {
        // Sends the class id under "class_id" together with the access token.
        Map<String, String> params = new HashMap<>();
        params.put("access-token", accessToken);
        params.put("class_id", inputteacher);

        // The MODIFY_CLASS reply shares its branch with MODIFY_NAME and BANGDING_MOBILE, and data
        // is mapped by fastjson into UserInfoData.
        RetrofitClient.getInstance().getAPIService2().modifyclassAPI2(params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ResultObserver(RequestTypeEnum.MODIFY_CLASS));
    }


    /**
     * 发送验证班级问题请求
     */
    public void sendCheckClassNumRequest(String accessToken, String inputteacher) {
        // Same parameters as sendModifyClassRequest, but the request goes to a different service
        // method and result branch.
        Map<String, String> params = new HashMap<>();
        params.put("access-token", accessToken);
        params.put("class_id", inputteacher);

        // CHECK_CLASS_ID maps data into ClassInfoData with fastjson. If data is absent, no
        // callback fires.
        RetrofitClient.getInstance().getAPIService2().checkClassNum(params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ResultObserver(RequestTypeEnum.CHECK_CLASS_ID));
    }

    /**
     * 获取个人信息
     */
    public void sendUpdateUserInfoRequest(String accessToken) {
        // Only the access token is sent.
        Map<String, String> params = new HashMap<>();
        params.put("access-token", accessToken);

        // GET_USER_INFO is parsed exactly like LOGIN, so this reply also yields a UserInfoEntity
        // carrying the access_token from data.
        RetrofitClient.getInstance().getAPIService2().updateUserinfoAPI2(params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ResultObserver(RequestTypeEnum.GET_USER_INFO));
    }

    /**
     * 修改密码
     */
    public void sendModifyPasswordByOldPassRequest(String accesstoken, String oldPass,
                                                   String newPass1, String newPass2) {
        // The old password and both new-password entries are passed as separate arguments; success
        // yields "ic_success".
        RetrofitClient.getInstance().getAPIService2()
                .modifypasswordByoldAPI2(accesstoken, oldPass, newPass1, newPass2)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ResultObserver(RequestTypeEnum.FMODIFY_PASSWORD_BY_OLD));
    }


    /**
     * 设置姓名
     */

    public void sendMdifyNameRequest(String accessToken, final String type, final String name) {
        // Sends the access token, the new name under "truename" and a type field.
        Map<String, String> params = new HashMap<>();
        params.put("access-token", accessToken);
        params.put("truename", name);
        // The type field always carries "baseInfo"; the reply becomes UserInfoData.
        params.put("type", "baseInfo");
        RetrofitClient.getInstance().getAPIService2().modifyNameAPI2(params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ResultObserver(RequestTypeEnum.MODIFY_NAME));
    }


    /**
     * 比较输入的验证码是否正确
     */
    public void sendCompareVerificationCodeToBangDingMobileRequest(String accessToken, String mobile,
                                                                   String verificationCode) {
        // Sends the access token, the mobile number and the code under "verifycode".
        Map<String, String> params = new HashMap<>();
        params.put("access-token", accessToken);
        params.put("mobile", mobile);
        params.put("verifycode", verificationCode);

        // The BANGDING_MOBILE reply is parsed into UserInfoData, like the name and class changes.
        RetrofitClient.getInstance().getAPIService2().bangdingMobileAPI2(params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ResultObserver(RequestTypeEnum.BANGDING_MOBILE));

    }

    /**
     * 发送请求查看是否需要更新APP
     */
    public void sendUpdateAppVersion(String appVersion) {
        // The argument is sent under the "app_id" key, and the platform under "mobil_sys".
        Map<String, String> params = new HashMap<>();
        params.put("app_id", appVersion);
        params.put("mobil_sys", "android");
        // UPDATEAPP maps data into UpdateAppData with fastjson. A reply without data produces no
        // callback.
        RetrofitClient.getInstance().getAPIService2().updateAppAPI2(params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ResultObserver(RequestTypeEnum.UPDATEAPP));

    }

    /**
     * 激活码
     */
    public void sendUseRedeemCode(String accessToken, String redeemCode) {
        Map<String, String> params = new HashMap<>();
        params.put("access-token", accessToken);
        params.put("use", "1");
        params.put("code", redeemCode);

        // The token, the code and the flag "1" are passed as separate arguments to the service
        // method; success yields "ic_success".
        RetrofitClient.getInstance().getAPIService2()
                .useRedeemCodeAPI2(accessToken, redeemCode, "1")
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ResultObserver(RequestTypeEnum.USEREDEEMCODE));
    }


    /**
     * 发送修改的头像图片
     */
    public void sendUpdateHeaderPHoto(File file, String accessToken) {
        // The whole file becomes the request body, with the media type multipart/form-data.
        RequestBody requestFile = RequestBody.create(MediaType.parse("multipart/form-data"), file);
        // The file is attached as the form field "User[avatar]" under its own file name.
        MultipartBody.Part body = MultipartBody.Part.createFormData("User[avatar]",
                file.getName(), requestFile);

        // On success the UPDATE_PHOTO branch passes the string in data.result, and only when that
        // string is non-empty.
        RetrofitClient.getInstance().getAPIService2().updatePhotoAPI2(accessToken, body)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ResultObserver(RequestTypeEnum.UPDATE_PHOTO));
    }

    /**
     * 获取今日推荐数据
     */
    public void sendTodayRecomm(String accessToken) {
        // Only the access token is sent.
        Map<String, String> params = new HashMap<>();
        params.put("access-token", accessToken);

        // TODAY_RECOMM expects data to be a JSON array of video objects and delivers a
        // List<DubbingVideoData>.
        RetrofitClient.getInstance().getAPIService2().todayRecomm(params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ResultObserver(RequestTypeEnum.TODAY_RECOMM));
    }

    /**
     * 获取作业视频列表
     */
    public void sendVideoIndexList(String accessToken, String period, String periodType, String pageNum) {
        // Sends the filter values and page number as given; period and type are ids of the kind
        // produced by the VIDEO_GET_QUERY branch.
        Map<String, String> params = new HashMap<>();
        params.put("access-token", accessToken);
        params.put("period", period);
        params.put("type", periodType);
        params.put("page", pageNum);
        // The page size is fixed at twenty items.
        params.put("num", "20");

        // VIDEO_INDEX_LIST delivers a DubbingVideoListData with the video list and the next_page
        // and no_data markers.
        RetrofitClient.getInstance().getAPIService2().videoIndexList(params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ResultObserver(RequestTypeEnum.VIDEO_INDEX_LIST));
    }

    /**
     * 筛选条件获取
     */
    public void sendVideoGetQuery(String accessToken) {
        // Only the access token is sent.
        Map<String, String> params = new HashMap<>();
        params.put("access-token", accessToken);

        // The reply supplies the period and type filter lists, and the parser puts an "all" entry
        // at the head of each.
        RetrofitClient.getInstance().getAPIService2().videoGetQuery(params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ResultObserver(RequestTypeEnum.VIDEO_GET_QUERY));
    }

    /**
     * 获取作业视频详情
     */
    public void sendVideoContentInfo(String accessToken, String videoKey) {
        // The video is identified by video_key.
        Map<String, String> params = new HashMap<>();
        params.put("access-token", accessToken);
        params.put("video_key", videoKey);

        // VIDEO_CONTENT_INFO builds a VideoInfoEntity including its topic_list.
        RetrofitClient.getInstance().getAPIService2().videoContentInfo(params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ResultObserver(RequestTypeEnum.VIDEO_CONTENT_INFO));
    }

    /**
     * 获取配音记录列表
     */
    public void sendVideoDubrecordIndex(String accessToken, String pageNum) {
        // Paged like the video list, with num fixed at twenty.
        Map<String, String> params = new HashMap<>();
        params.put("access-token", accessToken);
        params.put("page", pageNum);
        params.put("num", "20");

        // VIDEO_UDUBRECORD_LIST reads data.dubbing_list into a List<VideoDubrecordEntity>.
        RetrofitClient.getInstance().getAPIService2().videoDubrecordIndex(params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ResultObserver(RequestTypeEnum.VIDEO_UDUBRECORD_LIST));
    }

    /**
     * 获取配音详情相关推荐
     */
    public void sendVideoRelated(String accessToken, String videoKey) {
        // Related videos are looked up by video_key.
        Map<String, String> params = new HashMap<>();
        params.put("access-token", accessToken);
        params.put("video_key", videoKey);

        // VIDEO_RELATED expects data to be an array and delivers a List<VideoEntity>.
        RetrofitClient.getInstance().getAPIService2().videoRelated(params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ResultObserver(RequestTypeEnum.VIDEO_RELATED));
    }

    /**
     * 获取配音内容
     */
    public void sendVideoDubbingContent(String accessToken, String videoKey) {
        // Requests the material needed to dub one video, identified by video_key.
        Map<String, String> params = new HashMap<>();
        params.put("access-token", accessToken);
        params.put("video_key", videoKey);

        // VIDEO_DUBBING_CONTENT builds a VideoDubbingEntity whose subtitle list carries begin and
        // end times as longs.
        RetrofitClient.getInstance().getAPIService2().videoDubbingContent(params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ResultObserver(RequestTypeEnum.VIDEO_DUBBING_CONTENT));

    }


    /**
     * 获取配音记录详情

     */
    public void sendvideoDubrecordContent(String accessToken, String id) {
        // A dubbing record is identified by id, not by video key.
        Map<String, String> params = new HashMap<>();
        params.put("access-token", accessToken);
        params.put("id", id);

        // VIDEO_DUBRECORD_CONTENT builds a VideoDubbingInfoEntity with its per-line subtitle
        // scores.
        RetrofitClient.getInstance().getAPIService2().videoDubrecordContent(params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ResultObserver(RequestTypeEnum.VIDEO_DUBRECORD_CONTENT));
    }

    /**
     * 获取可用云存储列表
     */
    public void getCloudStorageList(String accessToken) {
        // Only the access token is sent.
        Map<String, String> params = new HashMap<>();
        params.put("access-token", accessToken);

        // CLOUD_STORAGE_LIST expects data to be an array of storage descriptions.
        RetrofitClient.getInstance().getAPIService2().getCloudStorageList(params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ResultObserver(RequestTypeEnum.CLOUD_STORAGE_LIST));
    }


    /**
     * 获取上传口令
     */
    public void getCloudStorageToken(String accessToken, String type) {
        // cloud_type selects which storage the upload credentials are for, for example a cloudType
        // taken from the list request.
        Map<String, String> params = new HashMap<>();
        params.put("access-token", accessToken);
        params.put("cloud_type", type);

        // CLOUD_STORAGE_TOKEN builds a CloudStorageTokenEntity holding the assumed role and
        // temporary credentials.
        RetrofitClient.getInstance().getAPIService2().getCloudStorageToken(params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ResultObserver(RequestTypeEnum.CLOUD_STORAGE_TOKEN));
    }

    /**
     * 配音保存
     */
    public void sendDubbingSave(String accessToken, Map<String, String> params) {
        // The token goes as a separate argument and the caller's map supplies the saved fields;
        // success yields "ic_success".
        RetrofitClient.getInstance().getAPIService2().getDubbingSave(accessToken, params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ResultObserver(RequestTypeEnum.DUBBING_SAVE));
    }


    /**
     * One observer is created per request, and its only state is the request type that selects the
     * parsing branch. The service returns the body as a raw String, so all JSON parsing happens
     * here on the main thread. onSubscribe keeps no Disposable, so a request cannot be cancelled
     * through this class.
     */
    private class ResultObserver implements Observer<String> {

        /**
         * Set once in the constructor; it chooses the branch in both parsing blocks of onNext.
         */
        private RequestTypeEnum requestTypeEnum;

        public ResultObserver(RequestTypeEnum requestTypeEnum) {
            this.requestTypeEnum = requestTypeEnum;
        }

        /**
         * The Disposable is not stored.
         */
        @Override
        public void onSubscribe(Disposable d) {
        }

        /**
         * Parsing happens in two independent try blocks. The first handles status-coded replies.
         * The second handles replies that carry a boolean "result", and it runs after the first
         * one unless the first returned early.
         */
        @Override
        public void onNext(String s) {
            try {
                // A body that is not a JSON object throws here and ends in the catch below, which
                // reports INVABLE_ERROR.
                JSONObject resultJsonapi2 = new JSONObject(s);
                // the raw body may carry tokens and storage credentials, so only the type is logged
                LogUtils.debug("resultJsonapi2: " + requestTypeEnum);

                // optInt yields 0 when status is missing or not numeric, so such a body matches
                // neither the 1000 branch nor the 401 branch.
                int status = resultJsonapi2.optInt("status");
                String msgStr = resultJsonapi2.optString("msg");
                // Only code 1000 leads to type-specific parsing; every branch below assumes it.
                if (status == 1000) {
                    switch (requestTypeEnum) {

                        //01基础信息
                        case BASE_INFO:
                            // No data is read for this request type; the empty string only signals
                            // success.
                            mOnHttpCallBack.onSuccessful(requestTypeEnum, "");
                            break;

                        //02班级信息
                        case CLASS_OF_TEACHER:
                            // optJSONObject returns null when data is absent or not an object. In
                            // that case nothing is delivered and neither callback fires.
                            JSONObject dataTeacherObj = resultJsonapi2.optJSONObject("data");
                            if (dataTeacherObj != null) {
                                String teacher_name = dataTeacherObj.optString("teacher_name");
                                int class_id = dataTeacherObj.optInt("class_id");
                                String class_name = dataTeacherObj.optString("class_name");
                                // The server field is "grade" but it is stored through setGrade as
                                // an int, so a missing or non-numeric value becomes 0.
                                int grade_id = dataTeacherObj.optInt("grade");
                                String grade_name = dataTeacherObj.optString("grade_name");
                                String school_name = dataTeacherObj.optString("school_name");
                                String class_state = dataTeacherObj.optString("class_state");
                                String class_state_name = dataTeacherObj.optString("class_state_name");
                                ClassInfoData resultObject = new ClassInfoData();
                                resultObject.setTeacher_name(teacher_name);
                                resultObject.setClass_id(class_id);
                                resultObject.setClass_name(class_name);
                                resultObject.setGrade(grade_id);
                                resultObject.setGrade_name(grade_name);
                                resultObject.setSchool_name(school_name);
                                resultObject.setClass_state(class_state);
                                resultObject.setClass_state_name(class_state_name);
                                mOnHttpCallBack.onSuccessful(requestTypeEnum, resultObject);

                            }
                            break;


                        //10授权Token登录
                        case ASK_TOKEN_ZJH:
                            // The token is read from data.loginToken; a missing key gives an empty
                            // string, not a failure.
                            JSONObject dateObj = resultJsonapi2.optJSONObject("data");
                            if (dateObj != null) {
                                String loginToken = dateObj.optString("loginToken");
                                mOnHttpCallBack.onSuccessful(RequestTypeEnum.ASK_TOKEN_ZJH, loginToken);
                                // Returning here skips the second parsing block. That block would
                                // do nothing for this type anyway, because it only acts on the
                                // verification-code and feedback types.
                                return;
                            } else {
                                // Reached when status is 1000 but data is absent or not an object.
                                mOnHttpCallBack.onFailed("get Token error");
                            }
                            break;

                        //12版本更新
                        case UPDATEAPP:
                            JSONObject dataObject3 = resultJsonapi2.optJSONObject("data");
                            if (null != dataObject3) {
                                // fastjson maps the data object by field name into UpdateAppData.
                                UpdateAppData upapp = JSON.parseObject(dataObject3.toString(), UpdateAppData.class);

                                mOnHttpCallBack.onSuccessful(requestTypeEnum, upapp);
                            }
                            break;

                        //13获取用户个人信息
                        case USER_INFO:
                            Log.w(TAG, "update user info  ======== : " + s);
                            JSONObject dataObject = resultJsonapi2.optJSONObject("data");
                            if (dataObject != null) {
                                // Gson fills UserInfoSettingEntity from the data object's JSON
                                // text.
                                UserInfoSettingEntity userInfoEntity = new Gson().fromJson(dataObject.toString(), UserInfoSettingEntity.class);
                                mOnHttpCallBack.onSuccessful(requestTypeEnum, userInfoEntity);
                            }
                            break;

                        //01 登录
                        case LOGIN:
                        // LOGIN and GET_USER_INFO share this block, so both replies must have data
                        // with nested user_info and role_info objects.
                        case GET_USER_INFO: {
                            JSONObject obj = resultJsonapi2.optJSONObject("data");
                            JSONObject obj1 = obj.optJSONObject("user_info");
                            JSONObject obj2 = obj.optJSONObject("role_info");
                            String role = obj1.optString("role");
                            // Role "1" marks a student account and is the only role that yields a
                            // UserInfoEntity. Role "2" ends in the teacher-account failure below,
                            // and any other role value produces no callback at all.
                            if (obj1 != null && obj2 != null && role != null && role.equals("1")) {//学生端

                                // The access token sits directly under data, not inside user_info.
                                String access_token = obj.optString("access_token");

                                // Ids, school and class come from role_info; mobile, avatar, names
                                // and VIP fields come from user_info.
                                String user_id = obj2.optString("user_id");
                                String id = obj2.optString("id");
                                String school_id = obj2.optString("school_id");
                                String class_id = obj2.optString("class_id");
                                String grade_id = obj2.optString("grade_id");

                                String school_name = obj2.optString("school_name");
                                String class_name = obj2.optString("class_name");

                                String mobile = obj1.optString("mobile");
                                String avatar = obj1.optString("avatar");
                                String truename = obj1.optString("truename");
                                String username = obj1.optString("username");
                                String vip_use_code = obj1.optString("vip_use_code");
                                String vip_endtime = obj1.optString("vip_endtime");

                                // Read through the helper, so a missing app_avater key gives ""
                                // instead of throwing.
                                String app_avater = getString(obj1, "app_avater");

                                // A missing or non-numeric is_vip gives 0 through getInt.
                                int is_vip = getInt(obj1, "is_vip");

                                UserInfoEntity infoEntity = new UserInfoEntity();
                                infoEntity.setUser_Token(access_token);
                                infoEntity.setUser_id(user_id);
                                infoEntity.setId(id);
                                infoEntity.setSchool_id(school_id);
                                infoEntity.setClass_id(class_id);
                                infoEntity.setGrade_id(grade_id);
                                infoEntity.setSchool_id_text(school_name);
                                infoEntity.setClass_id_text(class_name);
                                infoEntity.setMobile(mobile);
                                // The avatar value is treated as a path and prefixed with a fixed
                                // host, so an empty avatar becomes just the host prefix.
                                infoEntity.setAvatar("http://avatars.example" + avatar);
                                infoEntity.setTruename(truename);
                                infoEntity.setUsername(username);
                                infoEntity.setVip_use_code(vip_use_code);
                                infoEntity.setVip_endtime(vip_endtime);
                                // isVip and appAvater are assigned as fields directly, while the
                                // other values go through setters.
                                infoEntity.isVip = is_vip;
                                infoEntity.appAvater = app_avater;
                                mOnHttpCallBack.onSuccessful(requestTypeEnum, infoEntity);
                            } else {
                                if (role != null && role.equals("2")) {
                                    // The message reads "this account is a teacher account and
                                    // cannot be used".
                                    mOnHttpCallBack.onFailed("该账号是老师账号,不能使用");
                                }
                            }
                        }
                        break;

                        //02 注册
                        case REGISTER:
                            // Success carries the marker string "ic_success" instead of parsed
                            // data.
                            mOnHttpCallBack.onSuccessful(requestTypeEnum, "ic_success");
                            break;

                        //13头像更换
                        case UPDATE_PHOTO:
                            JSONObject jsonDatas = resultJsonapi2.optJSONObject("data");
                            if (jsonDatas != null) {
                                String dataResult = jsonDatas.optString("result");
                                // An empty or absent result is not delivered, so the caller gets
                                // no callback for it.
                                if (dataResult != null && !TextUtils.isEmpty(dataResult)) {
                                    mOnHttpCallBack.onSuccessful(RequestTypeEnum.UPDATE_PHOTO, dataResult);
                                }
                            }
                            break;

                        //姓名修改 班级修改 绑定手机
                        case MODIFY_NAME:
                        case MODIFY_CLASS:
                        case BANGDING_MOBILE:
                            // All three updates answer with user data, and fastjson maps it into
                            // UserInfoData.
                            JSONObject dataObject1 = resultJsonapi2.optJSONObject("data");
                            if (null != dataObject1) {
                                UserInfoData outData = JSON.parseObject(dataObject1.toString(), UserInfoData.class);

                                mOnHttpCallBack.onSuccessful(requestTypeEnum, outData);
                            }
                            break;

                        //判断班级编号是否存在
                        case CHECK_CLASS_ID:
                            // When the class number is unknown and data is absent, nothing is
                            // delivered.
                            JSONObject dataObject2 = resultJsonapi2.optJSONObject("data");
                            if (null != dataObject2) {
                                ClassInfoData classInfoData = JSON.parseObject(dataObject2.toString(), ClassInfoData.class);

                                mOnHttpCallBack.onSuccessful(requestTypeEnum, classInfoData);
                            }
                            break;

                        //修改密码
                        case FMODIFY_PASSWORD_BY_OLD:
                            // Success is signalled with "ic_success"; data is not read.
                            mOnHttpCallBack.onSuccessful(requestTypeEnum, "ic_success");
                            break;

                        //兑换码
                        case USEREDEEMCODE:
                            // Success is signalled with "ic_success"; data is not read.
                            mOnHttpCallBack.onSuccessful(requestTypeEnum, "ic_success");
                            break;

                        //找回密码判断绑定的手机号码是否可用
                        case COMPARE_BIND_PHONE:
                            // Success is signalled with "ic_success"; data is not read.
                            mOnHttpCallBack.onSuccessful(requestTypeEnum, "ic_success");
                            break;

                        case RESET_FIND_PASSWORD:
                            // Success is signalled with "ic_success"; data is not read.
                            mOnHttpCallBack.onSuccessful(requestTypeEnum, "ic_success");
                            break;

                        //获取今天推荐数据
                        case TODAY_RECOMM:
                            List<DubbingVideoData> mRecomList = new ArrayList<>();
                            // getArray gives an empty array when data is missing or not an array,
                            // so the caller still receives an empty list rather than a failure.
                            JSONArray array = getArray(resultJsonapi2, "data");
                            for (int i = 0; i < array.length(); i++) {
                                DubbingVideoData video = new DubbingVideoData();
                                // The per-item catch drops only the bad element. For example, if
                                // data holds three entries and the second is not an object, a list
                                // of two videos is delivered.
                                try {
                                    JSONObject obj = array.getJSONObject(i);
                                    video.videoKey = getString(obj, "video_key");
                                    video.title = getString(obj, "title");
                                    video.duration = getString(obj, "duration");
                                    video.imgpath = getString(obj, "imgpath");
                                    video.doneMark = getInt(obj, "done_mark");
                                    video.free = getInt(obj, "free");
                                    mRecomList.add(video);
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                            mOnHttpCallBack.onSuccessful(requestTypeEnum, mRecomList);
                            break;

                        //作业视频列表
                        case VIDEO_INDEX_LIST:
                            // Logs the milliseconds elapsed since DubbingVideoListData.start,
                            // measured when the reply reaches the main thread.
                            Log.e("TAG", "sendVideoIndexList end: "+(System.currentTimeMillis()-
                                    DubbingVideoListData.start));
                            DubbingVideoListData dubbingData = new DubbingVideoListData();
                            List<DubbingVideoData> indexList = new ArrayList<>();
                            // If data is absent, obj is null. getArray and getString catch the
                            // resulting exception, so the caller receives an entity with empty
                            // markers and an empty list.
                            JSONObject obj = resultJsonapi2.optJSONObject("data");
                            JSONArray arrayVideo = getArray(obj, "video_list");
                            dubbingData.nextPage = getString(obj, "next_page");
                            dubbingData.noData = getString(obj, "no_data");
                            // A malformed element is skipped by the inner catch, and the remaining
                            // videos keep their order.
                            for (int i = 0; i < arrayVideo.length(); i++) {
                                DubbingVideoData video = new DubbingVideoData();
                                try {
                                    JSONObject objVideo = arrayVideo.getJSONObject(i);
                                    video.videoKey = getString(objVideo, "video_key");
                                    video.title = getString(objVideo, "title");
                                    video.duration = getString(objVideo, "duration");
                                    video.imgpath = getString(objVideo, "imgpath");
                                    video.doneMark = getInt(objVideo, "done_mark");
                                    video.free = getInt(objVideo, "free");
                                    indexList.add(video);
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                            dubbingData.videoList = indexList;
                            mOnHttpCallBack.onSuccessful(requestTypeEnum, dubbingData);
                            break;

                        //作业视频筛选条件
                        case VIDEO_GET_QUERY:
                            StudySectionEntity entitySections = new StudySectionEntity();
                            JSONObject objQuery = resultJsonapi2.optJSONObject("data");
                            List<StudySectionItemEntity> sectionList = new ArrayList<>();
                            // Each filter list starts with a preselected "all" entry (the text
                            // reads "all") with id "0". For example, two periods from the server
                            // give three entries, and index 0 stays selected.
                            StudySectionItemEntity sectionItem = new StudySectionItemEntity();
                            sectionItem.id = "0";
                            sectionItem.name = "全部";
                            sectionItem.isSelect = true;
                            sectionList.add(sectionItem);
                            // getJSONArray throws when periods is missing. There is no per-item
                            // catch here, so the outer catch reports INVABLE_ERROR.
                            JSONArray arrayPeriods = objQuery.getJSONArray("periods");
                            for (int i = 0; i < arrayPeriods.length(); i++) {
                                StudySectionItemEntity sectionItemVo = new StudySectionItemEntity();
                                JSONObject object = arrayPeriods.getJSONObject(i);
                                sectionItemVo.id = getString(object, "id");
                                sectionItemVo.name = getString(object, "name");
                                sectionList.add(sectionItemVo);
                            }
                            entitySections.periods = sectionList;

                            List<StudySectionItemEntity> typeList = new ArrayList<>();
                            // Same leading "all" entry with id "0" for the type filter, built as a
                            // separate object from the one in the period list.
                            StudySectionItemEntity typeItem = new StudySectionItemEntity();
                            typeItem.id = "0";
                            typeItem.name = "全部";
                            typeItem.isSelect = true;
                            typeList.add(typeItem);
                            // A missing types array fails the whole reply in the same way as
                            // periods.
                            JSONArray arrayTypes = objQuery.getJSONArray("types");
                            for (int i = 0; i < arrayTypes.length(); i++) {
                                StudySectionItemEntity sectionItemVo = new StudySectionItemEntity();
                                JSONObject object = arrayTypes.getJSONObject(i);
                                sectionItemVo.id = getString(object, "id");
                                sectionItemVo.name = getString(object, "name");
                                typeList.add(sectionItemVo);
                            }
                            entitySections.types = typeList;

                            mOnHttpCallBack.onSuccessful(requestTypeEnum, entitySections);
                            break;

                        //获取作业详情
                        case VIDEO_CONTENT_INFO:
                            // Unlike the list branches, an absent data object is not tolerated:
                            // data.getJSONArray below then throws, and the reply ends in onFailed.
                            JSONObject data = resultJsonapi2.optJSONObject("data");
                            VideoInfoEntity videoInfoEntity = new VideoInfoEntity();
                            videoInfoEntity.videoKey = getString(data, "video_key");
                            videoInfoEntity.title = getString(data, "title");
                            videoInfoEntity.videoDesc = getString(data, "video_desc");
                            List<TopicListEntity> topicLists = new ArrayList<>();
                            // topic_list is required; each element contributes its topic1 and
                            // topic2 strings.
                            JSONArray jsonArray = data.getJSONArray("topic_list");
                            for (int i = 0; i < jsonArray.length(); i++) {
                                TopicListEntity topicListEntity = new TopicListEntity();
                                JSONObject object = jsonArray.getJSONObject(i);
                                topicListEntity.topic1 = getString(object, "topic1");
                                topicListEntity.topic2 = getString(object, "topic2");
                                topicLists.add(topicListEntity);
                            }
                            videoInfoEntity.topicList = topicLists;
                            videoInfoEntity.speed = getString(data, "speed");
                            videoInfoEntity.duration = getString(data, "duration");
                            videoInfoEntity.orgPath = getString(data, "org_path");
                            videoInfoEntity.imgpath = getString(data, "imgpath");
                            mOnHttpCallBack.onSuccessful(requestTypeEnum, videoInfoEntity);
                            break;

                        //获取配音列表
                        case VIDEO_UDUBRECORD_LIST:
                            List<VideoDubrecordEntity> videoDubrecordEntities = new ArrayList<>();
                            // Chained opt calls: if data is absent the chain yields null, and the
                            // loop then throws into the outer catch.
                            JSONArray dubbingJSONArray = resultJsonapi2.optJSONObject("data").optJSONArray("dubbing_list");
                            for (int i = 0; i < dubbingJSONArray.length(); i++) {
                                VideoDubrecordEntity dubrecordEntity = new VideoDubrecordEntity();
                                // Each record is parsed in its own try, so one malformed entry is
                                // dropped while the rest are delivered.
                                try {
                                    JSONObject objDub = dubbingJSONArray.getJSONObject(i);
                                    dubrecordEntity.id = getString(objDub, "id");
                                    dubrecordEntity.title = getString(objDub, "title");
                                    dubrecordEntity.average = getString(objDub, "average");
                                    dubrecordEntity.created = getString(objDub, "created");
                                    dubrecordEntity.free = getInt(objDub, "free");
                                    videoDubrecordEntities.add(dubrecordEntity);
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                            mOnHttpCallBack.onSuccessful(requestTypeEnum, videoDubrecordEntities);
                            break;

                        //获取相关推荐
                        case VIDEO_RELATED:
                            List<VideoEntity> videoEntities = new ArrayList<>();
                            // optJSONArray returns null when data is not an array, and the loop
                            // then throws into the outer catch.
                            JSONArray array1 = resultJsonapi2.optJSONArray("data");
                            for (int i = 0; i < array1.length(); i++) {
                                VideoEntity videoVo = new VideoEntity();
                                try {
                                    JSONObject object = array1.getJSONObject(i);
                                    videoVo.videoKey = getString(object, "video_key");
                                    // done_mark is read as an int, so a missing value gives 0.
                                    videoVo.doneMark = getInt(object, "done_mark");
                                    videoVo.title = getString(object, "title");
                                    videoVo.duration = getString(object, "duration");
                                    videoVo.imgpath = getString(object, "imgpath");
                                    videoEntities.add(videoVo);
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                            mOnHttpCallBack.onSuccessful(requestTypeEnum, videoEntities);
                            break;

                        //配音详情
                        case VIDEO_DUBRECORD_CONTENT:
                            VideoDubbingInfoEntity infoBean = new VideoDubbingInfoEntity();
                            // All scalar fields go through getString, so missing ones become "".
                            // The dubbing_subtitle_list array, however, is required.
                            JSONObject dataObj = resultJsonapi2.optJSONObject("data");
                            infoBean.id = getString(dataObj, "id");
                            infoBean.userId = getString(dataObj, "user_id");
                            infoBean.average = getString(dataObj, "average");
                            infoBean.dubPath = getString(dataObj, "dub_path");
                            infoBean.videoKey = getString(dataObj, "video_key");
                            infoBean.title = getString(dataObj, "title");
                            infoBean.duration = getString(dataObj, "duration");
                            infoBean.imgpath = getString(dataObj, "imgpath");
                            infoBean.orgPath = getString(dataObj, "org_path");
                            infoBean.vocalremovePath = getString(dataObj, "vocalremove_path");
                            infoBean.audioPath = getString(dataObj, "audio_path");
                            List<DubbingSubtitleListEntity> subtitleList = new ArrayList<>();
                            // No per-item catch here: one malformed subtitle entry fails the whole
                            // reply.
                            JSONArray dubbingJSONArrays = dataObj.getJSONArray("dubbing_subtitle_list");
                            for (int j = 0; j < dubbingJSONArrays.length(); j++) {
                                DubbingSubtitleListEntity subtitle = new DubbingSubtitleListEntity();
                                JSONObject subtitleJson = dubbingJSONArrays.getJSONObject(j);
                                subtitle.id = getString(subtitleJson, "id");
                                subtitle.average = getString(subtitleJson, "average");
                                subtitle.testResult = getString(subtitleJson, "test_result");
                                subtitle.engText = getString(subtitleJson, "eng_text");
                                subtitle.chText = getString(subtitleJson, "ch_text");
                                subtitle.beginTime = getString(subtitleJson, "begin_time");
                                subtitle.endTime = getString(subtitleJson, "end_time");
                                // Scores and times stay strings in this entity, unlike the long
                                // times in the dubbing-content branch.
                                subtitle.score = getString(subtitleJson, "score");
                                subtitleList.add(subtitle);
                            }
                            infoBean.dubbingSubtitleList = subtitleList;
                            mOnHttpCallBack.onSuccessful(requestTypeEnum, infoBean);
                            break;

                        //获取配音中内容
                        case VIDEO_DUBBING_CONTENT:
                            VideoDubbingEntity dubEntity = new VideoDubbingEntity();
                            // Scalar fields tolerate absence, but video_subtitle_list must exist
                            // or the reply fails.
                            JSONObject jsonObject = resultJsonapi2.optJSONObject("data");
                            dubEntity.videoKey = getString(jsonObject, "video_key");
                            dubEntity.title = getString(jsonObject, "title");
                            dubEntity.duration = getString(jsonObject, "duration");
                            dubEntity.orgPath = getString(jsonObject, "org_path");
                            dubEntity.vocalremovePath = getString(jsonObject, "vocalremove_path");
                            dubEntity.audioPath = getString(jsonObject, "audio_path");
                            dubEntity.imgpath = getString(jsonObject, "imgpath");
                            List<VideoLetterEntity> subtitleDubList = new ArrayList<>();
                            JSONArray videoJSONArrays = jsonObject.getJSONArray("video_subtitle_list");
                            for (int k = 0; k < videoJSONArrays.length(); k++) {
                                VideoLetterEntity videoLetter = new VideoLetterEntity();
                                JSONObject jsonObj = videoJSONArrays.getJSONObject(k);
                                videoLetter.vsubtitleId = getString(jsonObj, "vsubtitle_id");
                                videoLetter.engText = getString(jsonObj, "eng_text");
                                videoLetter.checkText = getString(jsonObj, "check_text");
                                videoLetter.chText = getString(jsonObj, "ch_text");
                                // Times go through getLong: a numeric begin_time of 1500 or the
                                // string "1500" both give 1500L, and a missing or non-numeric
                                // value gives 0.
                                videoLetter.beginTime = getLong(jsonObj, "begin_time");
                                videoLetter.testResult = getString(jsonObj, "test_result");
                                videoLetter.endTime = getLong(jsonObj, "end_time");
                                subtitleDubList.add(videoLetter);
                            }

                            dubEntity.videoSubtitleList = subtitleDubList;
                            mOnHttpCallBack.onSuccessful(requestTypeEnum, dubEntity);
                            break;

                        //获取可用云存储列表
                        case CLOUD_STORAGE_LIST:
                            List<CloudStorageEntity> cloudlist = new ArrayList<>();
                            // data must be an array; there is no per-item catch, so one non-object
                            // element fails the whole reply.
                            JSONArray aryCloud = resultJsonapi2.optJSONArray("data");
                            for (int i = 0; i < aryCloud.length(); i++) {
                                CloudStorageEntity cloudStorageEntity = new CloudStorageEntity();
                                JSONObject object = aryCloud.getJSONObject(i);
                                // Weight and retry count are ints that default to 0 when missing;
                                // the other fields are strings.
                                cloudStorageEntity.cloudWeight = getInt(object, "cloud_weight");
                                cloudStorageEntity.cloudEndpoint = getString(object, "cloud_endpoint");
                                cloudStorageEntity.cloudStorageBucket = getString(object, "cloud_storage_bucket");
                                cloudStorageEntity.cloudMaxRetry = getInt(object, "cloud_max_retry");
                                cloudStorageEntity.cloudStorageFilekeyRule = getString(object, "cloud_storage_filekey_rule");
                                cloudStorageEntity.cloudType = getString(object, "cloud_type");
                                cloudlist.add(cloudStorageEntity);
                            }
                            mOnHttpCallBack.onSuccessful(requestTypeEnum, cloudlist);
                            break;

                        //获取上传口令
                        case CLOUD_STORAGE_TOKEN:
                            CloudStorageTokenEntity cloudStorageTokenEntity = new CloudStorageTokenEntity();
                            // The keys in this reply are capitalised (RequestId, AssumedRoleUser,
                            // Credentials), unlike the snake_case keys elsewhere.
                            JSONObject tokenData = resultJsonapi2.optJSONObject("data");
                            cloudStorageTokenEntity.requestId = getString(tokenData, "RequestId");
                            AssumedRoleUserEntity assumedRoleUserEntity = new AssumedRoleUserEntity();
                            // A missing AssumedRoleUser or Credentials object gives null. The
                            // helpers turn each read from it into "", so the entity is still
                            // delivered.
                            JSONObject assumedRoleUserJson = tokenData.optJSONObject("AssumedRoleUser");
                            assumedRoleUserEntity.assumedRoleId = getString(assumedRoleUserJson, "AssumedRoleId");
                            assumedRoleUserEntity.arn = getString(assumedRoleUserJson, "Arn");
                            cloudStorageTokenEntity.assumedRoleUser = assumedRoleUserEntity;
                            CredentialsEntity credentialsEntity = new CredentialsEntity();
                            JSONObject credentialsJson = tokenData.optJSONObject("Credentials");
                            credentialsEntity.accessKeyId = getString(credentialsJson, "AccessKeyId");
                            credentialsEntity.accessKeySecret = getString(credentialsJson, "AccessKeySecret");
                            credentialsEntity.expiration = getString(credentialsJson, "Expiration");
                            credentialsEntity.securityToken = getString(credentialsJson, "SecurityToken");
                            cloudStorageTokenEntity.credentials = credentialsEntity;
                            mOnHttpCallBack.onSuccessful(requestTypeEnum, cloudStorageTokenEntity);
                            break;

                        //配音保存
                        case DUBBING_SAVE:
                            // Success is signalled with "ic_success"; data is not read.
                            mOnHttpCallBack.onSuccessful(requestTypeEnum, "ic_success");
                            break;

                        // Types without a case here, including those handled by the second block,
                        // deliver nothing from this switch.
                        default:
                            break;
                    }


                } else if (status == 401) {
                    // On 401 a registered TokenInvalidCallback takes over, and the request's own
                    // listener is not told. Without one, the server's msg reaches onFailed.
                    TokenInvalidCallback callback = BuildConfigs.getInstance().getTokeInvalidCallback();
                    if (callback != null) {
                        callback.tokenInvalid();
                    } else {
                        mOnHttpCallBack.onFailed(msgStr);
                    }
                } else if (!resultJsonapi2.has("result")) {
                    mOnHttpCallBack.onFailed(msgStr);
                }
            } catch (Exception e) {
                if (mOnHttpCallBack != null) {
                    mOnHttpCallBack.onFailed(INVABLE_ERROR + (BuildConfigs.getInstance().isAppDebug() ? e:""));
                }
                e.printStackTrace();
            }
            // Runs after the first block for every request type. It acts only on the three types
            // below, which report success through a boolean result instead of a status code.
            try {

                //01验证码验证
                if (requestTypeEnum.equals(RequestTypeEnum.GET_VERIFICATION_CODE)  //获取验证码
                        || requestTypeEnum.equals(RequestTypeEnum.COMPARE_VERIFICATION_CODE)  //比较验证码
                        || requestTypeEnum.equals(RequestTypeEnum.FEEDBACK)) { //意见反馈

                    // The body is parsed again, independently of the first block's parse.
                    JSONObject resultJson = new JSONObject(s);
                    // optBoolean gives false when result is missing, so such a body goes to
                    // onFailed with its msg.
                    Boolean result = resultJson.optBoolean("result");
                    String msg = resultJson.optString("msg");
                    if (result) {
                        switch (requestTypeEnum) {
                            case GET_VERIFICATION_CODE:
                                mOnHttpCallBack.onSuccessful(requestTypeEnum, "ic_success");
                                break;
                            case COMPARE_VERIFICATION_CODE:
                                // With "getpass" the token and user id are joined. For example,
                                // token "abc" and id "42" become "abc###42", which the receiver
                                // splits on "###".
                                if (mCompareVerificationCodeType.equals("getpass")) {
                                    // getJSONObject and getString throw when data, userInfo or id
                                    // is missing; the catch below then reports INVABLE_ERROR.
                                    String uid = resultJson.getJSONObject("data")
                                            .getJSONObject("userInfo").getString("id");
                                    String token = resultJson.getJSONObject("data")
                                            .getString("token");
                                    mOnHttpCallBack.onSuccessful(requestTypeEnum, token + "###" + uid);
                                } else if (mCompareVerificationCodeType.equals("reg")) {
                                    mOnHttpCallBack.onSuccessful(requestTypeEnum, "ic_success");
                                }
                                break;
                            case FEEDBACK:
                                mOnHttpCallBack.onSuccessful(requestTypeEnum, "ic_success");
                                break;
                            default:
                                break;
                        }

                    } else {
                        mOnHttpCallBack.onFailed(msg);
                    }
                }
            } catch (JSONException e) {
                // Only JSONException is caught in this block, and the message is built the same
                // way as in the first catch.
                if (mOnHttpCallBack != null) {
                    mOnHttpCallBack.onFailed(INVABLE_ERROR + (BuildConfigs.getInstance().isAppDebug() ? e:""));
                }
                e.printStackTrace();
            }
        }

        /**
         * Transport errors come here instead of onNext. When checkXSTokenInvalidException returns
         * true, no failure is reported; any other error reaches onFailed with INVABLE_ERROR.
         */
        @Override
        public void onError(Throwable e) {
            if (!ErrorHandingInterceptor.checkXSTokenInvalidException(e)) {
                mOnHttpCallBack.onFailed(INVABLE_ERROR + (BuildConfigs.getInstance().isAppDebug() ? e:""));
            }

        }

        /**
         * Nothing happens on completion, because onNext already delivered the result.
         */
        @Override
        public void onComplete() {
        }
    }

    /**
     * Any exception, including one from a null object, is logged and becomes an empty array, so
     * callers can loop over the result without a null check.
     */
    private JSONArray getArray(JSONObject object, String key) {
        try {
            return object.getJSONArray(key);
        } catch (Exception e) {
            LogUtils.error(e.getLocalizedMessage());
            return new JSONArray();
        }
    }

    /**
     * org.json getString converts non-string values to text, so a number 7 gives "7". A missing
     * key, JSON null or null object gives "".
     */
    private String getString(JSONObject object, String key) {
        try {
            return object.getString(key);
        } catch (Exception e) {
            LogUtils.error(e.getLocalizedMessage());
            return "";
        }
    }


    /**
     * org.json coerces numeric strings, so "12" gives 12. A missing key, non-numeric text or a
     * null object gives 0.
     */
    private int getInt(JSONObject object, String key) {
        try {
            return object.getInt(key);
        } catch (Exception e) {
            LogUtils.error(e.getLocalizedMessage());
            return 0;
        }
    }

    /**
     * Same coercion as getInt but widened to long, used for subtitle times; a failure gives 0.
     */
    private long getLong(JSONObject object, String key) {
        try {
            return object.getLong(key);
        } catch (Exception e) {
            LogUtils.error(e.getLocalizedMessage());
            return 0;
        }
    }

}
