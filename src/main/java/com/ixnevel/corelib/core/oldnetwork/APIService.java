/*
 * Declares the HTTP endpoints as a Retrofit interface whose calls return RxJava 2 Observables,
 * which send the request only when subscribed. RetrofitClient builds three implementations of this
 * one interface on different base URLs, so the host a method reaches depends on which service
 * getter the caller used. Most methods return the raw body as a String through
 * StringConverterFactory, while a few declare BaseEntity wrappers. Every path starts with a slash,
 * so Retrofit resolves it against the root of the base URL's host and drops any path that the base
 * URL carries.
 */
package com.ixnevel.corelib.core.oldnetwork;

import com.ixnevel.corelib.entity.BaseEntity;
import com.ixnevel.corelib.entity.baseinfo.SystemInfoEntity;
import com.ixnevel.corelib.entity.data.DubbingVideoListData;

import io.reactivex.Observable;

import java.util.List;
import java.util.Map;

import okhttp3.MultipartBody;

import retrofit2.http.Field;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.Query;
import retrofit2.http.QueryMap;

public interface APIService {
    /**
     * Each map entry becomes one query parameter; Retrofit rejects a null key or value with
     * IllegalArgumentException, so callers must not put nulls in the map.
     */
    @GET("/videodub/video/index")
    Observable<String> videoIndexList(@QueryMap Map<String, String> map);

    @GET("/videodub/video/content")
    Observable<String> videoContentInfo(@QueryMap Map<String, String> map);

    /**
     * Same path as videoIndexList; only the declared result type differs, and that type can only
     * be produced if a converter on the Retrofit instance used can build
     * BaseEntity<DubbingVideoListData>.
     */
    @GET("/videodub/video/index")
    Observable<BaseEntity<DubbingVideoListData>> getHome(@QueryMap Map<String, String> map);

    /**
     * Plain GET like the others; any search terms travel as ordinary entries in the map.
     */
    @GET("/videodub/video/get-query")
    Observable<String> videoGetQuery(@QueryMap Map<String, String> map);

    @GET("/videodub/video/related")
    Observable<String> videoRelated(@QueryMap Map<String, String> map);

    /**
     * 获取[今日推荐]
     */
    @GET("/videodub/video/today-recomm")
    Observable<String> todayRecomm(@QueryMap Map<String, String> map);

    /**
     * 6.	根据 videoid 获取练习记录
     */

    @GET("/videodub/dubrecord/index")
    Observable<String> videoDubrecordIndex(@QueryMap Map<String, String> map);

    /**
     * 7.	根据练习 id 获取记录详情
     */
    @GET("/videodub/dubrecord/content")
    Observable<String> videoDubrecordContent(@QueryMap Map<String, String> map);

    /**
     * 根据配音 id 获取配音详情,这里实际是获取配音
     */
    @GET("/videodub/dubbing/content")
    Observable<String> videoDubbingContent(@QueryMap Map<String, String> map);

    /**
     * 获取存储列表
     */
    @GET("/videodub/upload/getcloudstoragelist")
    Observable<String> getCloudStorageList(@QueryMap Map<String, String> map);


    /**
     * 获取存储token
     */
    @GET("/videodub/upload/getcloudstoragetoken")
    Observable<String> getCloudStorageToken(@QueryMap Map<String, String> map);

    /**
     * 11	保存配音接口
     * <p>
     * 返回：{"code":"1","data":"","message":"success"}
     */
    @FormUrlEncoded
    @POST("/videodub/dubbing/save")
    Observable<String> getDubbingSave(@Query("access-token") String accessToken, @FieldMap Map<String, String> map);

    /**
     * 用token换取token地址
     */
    @GET("/business/login/heEdu")
    Observable<String> requestTokenByZjh(@QueryMap Map<String, String> map);

    /**
     * 获取baseinfo
     *
     * @param map
     * @return
     */
    @GET("/business/app/baseInfo")
    Observable<String> requestBaseInfoV1(@QueryMap Map<String, String> map);

    /**
     * Same endpoint as requestBaseInfoV1, declared as a list of SystemInfoEntity instead of a raw
     * string.
     */
    @GET("/business/app/baseInfo")
    Observable<BaseEntity<List<SystemInfoEntity>>> requestBaseInfo(@QueryMap Map<String, String> map);

    /**
     * 学生的年级班级信息
     */
    @GET("/user/teacherClass/detail")
    Observable<String> requestClassOfTeacher(@QueryMap Map<String, String> map);

    @FormUrlEncoded
    @POST("/user/account/login")
    Observable<String> loginAPI2(@Field("username") String userName, @Field("password") String password, @Field("rememberMe") String rememberMe);

    /**
     * All four values, role included, go as form fields in the POST body, not in the query string.
     */
    @FormUrlEncoded
    @POST("/user/account/register")
    Observable<String> registerAPI2(@Field("mobile") String mobile, @Field("password") String password, @Field("verifycode") String code, @Field("role") String role);

    /**
     * 修改手机号
     */
    @GET("/student/info/changephone")
    Observable<String> bangdingMobileAPI2(@QueryMap Map<String, String> map);

    /**
     * Everything this check needs, token included, has to be supplied through the map.
     */
    @GET("/user/info/checkbindmobile")
    Observable<String> compareIsBind_PhoneAPI2(@QueryMap Map<String, String> map);
    /**
     * 设置个人信息:头像、昵称
     */
    @GET("/user/account/login")
    Observable<String> updateUserinfoAPI2(@QueryMap Map<String, String> map);

    /**
     * 设置个人信息:头像、昵称
     */
    @FormUrlEncoded
    @POST("/user/account/login")
    Observable<BaseEntity<String>> updateUserinfoAPI2New(@FieldMap Map<String, String> map);

    /**
     * Four form fields go in the body, and no access-token query parameter is added to this call.
     */
    @FormUrlEncoded
    @POST("/user/info/resetpassword")
    Observable<String> resetFindPasswordAPI2(@Field("mobile") String mobile, @Field("verifycode") String code, @Field("password") String password, @Field("repassword") String repassword);

    /**
     * 用户信息
     */
    @GET("/student/info/getinfo")
    Observable<String> getUserInfo(@QueryMap Map<String, String> map);

    /**
     * 修改姓名
     */
    @GET("/student/info/setname")
    Observable<String> modifyNameAPI2(@QueryMap Map<String, String> map);

    /**
     * 修改班级
     */
    @GET("/student/info/changeclass")
    Observable<String> modifyclassAPI2(@QueryMap Map<String, String> map);

    /**
     * 验证班级id
     */
    @GET("/user/teacherClass/detail")
    Observable<String> checkClassNum(@QueryMap Map<String, String> map);

    /*
     *修改密码
     * */
    @FormUrlEncoded
    @POST("/user/info/updatePass")
    Observable<String> modifypasswordByoldAPI2(@Query("access-token") String accesstoken, @Field("oldpassword") String oldpassword, @Field("password") String newpassword, @Field("repassword") String repassword);

    /**
     * 上传头像
     */
    @Multipart
    @POST("/user/info/avatar")
    Observable<String> updatePhotoAPI2(@Query("access-token") String accesstoken, @Part MultipartBody.Part photo);

    @FormUrlEncoded
    @POST("/user/redeemCode/execute")
    Observable<String> useRedeemCodeAPI2(@Query("access-token") String accesstoken, @Field("code") String code, @Field("use") String use);

    /**
     * Like the other GETs, returns the unparsed response body as a String.
     */
    @GET("/system/version/latest")
    Observable<String> updateAppAPI2(@QueryMap Map<String, String> map);

    //扫描二维码接口
    @GET("/system/appbase/baseinfo")
    Observable<BaseEntity<SystemInfoEntity>> getSystemInfo(@QueryMap Map<String, String> map);
}
