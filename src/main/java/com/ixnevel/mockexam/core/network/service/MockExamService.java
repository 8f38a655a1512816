/*
 * Declares the mock-exam REST endpoints as a Retrofit interface; MoldTestRSManager builds proxies
 * from it and wraps every call. GET endpoints take their parameters from a query map or from named
 * query parameters. The two POST endpoints are form-encoded: the access token goes in the query
 * string and the payload in the form body. Every call returns an RxJava Observable; all but the
 * two paper-view calls are decoded into BaseEntity wrappers, and those two return a plain String.
 */
package com.ixnevel.mockexam.core.network.service;

import com.ixnevel.corelib.entity.BaseEntity;
import com.ixnevel.corelib.entity.UserInfoSettingEntity;
import com.ixnevel.mockexam.entity.v0.MockExamItemPagerEntity;
import com.ixnevel.mockexam.entity.v0.MockExamRecordsEntity;
import com.ixnevel.mockexam.entity.v0.address.ScreeningEntity;
import com.ixnevel.mockexam.entity.v0.answer.AnswerHomeEntity;
import com.ixnevel.mockexam.entity.v0.testpager.PublishEntity;
import com.ixnevel.mockexam.entity.v0.testpager.StartTestPagerEntity;
import com.ixnevel.mockexam.entity.v1.TpRedoEntity;

import io.reactivex.Observable;

import java.util.List;
import java.util.Map;

import retrofit2.http.Field;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;
import retrofit2.http.QueryMap;

/**
 * Every path begins with "/", which Retrofit resolves against the host of the base URL, so any
 * path segment in that base URL is replaced rather than extended. Retrofit rejects a null key or
 * value inside a QueryMap or FieldMap with an IllegalArgumentException. A null single Field or
 * Query value is simply left out of the request.
 */
public interface MockExamService {


    /**
     * Fetches user settings. Every query parameter comes from params, and the map's entries become
     * query pairs in the map's iteration order.
     */
    @GET("/student/info/getinfo")
    Observable<BaseEntity<UserInfoSettingEntity>> requestUserInfo(@QueryMap Map<String, String> params);

    /**
     * 获取筛选条件
     */
    @GET("/examination/pager/screening")
    Observable<BaseEntity<ScreeningEntity>> getScreeningList(@QueryMap Map<String, String> param);

    /**
     * 获取筛选结果
     */
    @GET("/examination/pager/filter")
    Observable<BaseEntity<MockExamItemPagerEntity>> getFilterList(@QueryMap Map<String, String> param);

    /**
     * 获取未完成的模考试卷
     */
    @GET("/examination/pager/unfinishedPaper")
    Observable<BaseEntity<List<MockExamRecordsEntity>>> getUnfinishedPaperList(@QueryMap Map<String, String> param);

    /**
     * 获取已完成的模考试卷
     */
    @GET("/examination/pager/completedPaper")
    Observable<BaseEntity<List<MockExamRecordsEntity>>> getCompletedPaperList(@QueryMap Map<String, String> param);

    /**
     * 获取模考试卷状态
     */
    @GET("/student/pager/haveScore")
    Observable<BaseEntity<MockExamRecordsEntity>> getPaperState(@QueryMap Map<String, String> param);

    /**
     * 获取概览信息
     */
    @GET("/examination/pager/summary")
    Observable<BaseEntity<AnswerHomeEntity>> getSummaryInfo(@QueryMap Map<String, String> param);

    /**
     * 获取逐字稿信息
     */
    @GET("/examination/pager/transcript")
    Observable<BaseEntity<AnswerHomeEntity>> getTranscriptInfo(@QueryMap Map<String, String> param);


    /**
     * 获取试卷详情试题内容
     */
    @GET("/examination/pager/view")
    Observable<String> getPagerViewInfo(@QueryMap Map<String, String> paper);

    /**
     * 获取试卷详情试题内容（新版）
     */
    @GET("/exam/newpaper/view")
    Observable<String> getPagerViewInfoV1(@QueryMap Map<String, String> paper);

    /**
     * 成套试卷发布布置作业
     */
    @FormUrlEncoded
    @POST("/examination/task/publish")
    Observable<BaseEntity<PublishEntity>> formPublishPager(@Query("access-token") String object,
                                                           @FieldMap Map<String, String> paper);

    /**
     * 开始 /继续 做成套任务
     */
    @GET("/examination/task/start")
    Observable<BaseEntity<StartTestPagerEntity>> startTestPager(@QueryMap Map<String, String> paper);


    /**
     * 上传成套答案
     */
    @FormUrlEncoded
    @POST("/examination/task")
    Observable<BaseEntity<String>> startTestTask(@Query("access-token") String object,
                                                 @Field("task_id") String task_id,
                                                 @Field("time") String time,
                                                 @Field("completed") String completed,
                                                 @Field("request_id") String request_id,
                                                 @Field("record_id") String record_id,
                                                 @Field("connection_id") String connection_id,
                                                 @Field("result_id") String result_id,
                                                 @FieldMap Map<String, String> answer);


    /**
     * 获取 重新做接口
     */
    @GET("/usertask/unfinished/redo-homework")
    Observable<BaseEntity<TpRedoEntity>> getReDoInfo(@Query("access-token") String object,
                                                     @Query("result_id") String result_id);
}
