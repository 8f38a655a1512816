package com.ixnevel.corelib.core.network.service.mockexam;

import com.ixnevel.corelib.core.network.service.mockexam.entity.MockExamItemPagerEntity;
import com.ixnevel.corelib.core.network.service.mockexam.entity.MockExamRecordsEntity;
import com.ixnevel.corelib.core.network.service.mockexam.entity.address.ScreeningEntity;
import com.ixnevel.corelib.core.network.service.mockexam.entity.answer.AnswerHomeEntity;
import com.ixnevel.corelib.core.network.service.mockexam.entity.mockfilter.MockFilterEntity;
import com.ixnevel.corelib.core.network.service.mockexam.entity.testpager.PublishEntity;
import com.ixnevel.corelib.core.network.service.mockexam.entity.testpager.StartTestPagerEntity;
import com.ixnevel.corelib.entity.BaseEntity;
import com.ixnevel.corelib.entity.UserInfoSettingEntity;
import com.ixnevel.corelib.entity.baseinfo.SystemInfoEntity;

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
 * @Description: 模考数据源
 */

public interface MockExamService {
    /**
     * 配置接口
     *
     * @param params
     * @return
     */
    @GET("/business/app/baseInfo")
    Observable<BaseEntity<List<SystemInfoEntity>>> requestBaseInfo(@QueryMap Map<String, String> params);

    /**
     * 用户基本信息
     *
     * @param body
     * @return
     */
    @GET("/student/info/getinfo")
    Observable<BaseEntity<UserInfoSettingEntity>> requestUserInfo(@QueryMap Map<String, String> body);

    /**
     * 获取筛选的试卷列表
     *
     * @param params
     * @return
     */
    @GET("/examination/pager/screening")
    Observable<BaseEntity<ScreeningEntity>> getScreeningList(@QueryMap Map<String, String> params);

    /**
     * 考试条件选择
     * 模考中心 页面
     *
     * @param params
     * @return
     */
    @GET("/examination/pager/condition?")
    Observable<BaseEntity<MockFilterEntity>> getMockExamCondition(@QueryMap Map<String, String> params);

    /**
     * 获取模考中心列表
     *
     * @param params
     * @return
     */
    @GET("/examination/pager/filter")
    Observable<BaseEntity<MockExamItemPagerEntity>> getFilterList(@QueryMap Map<String, String> params);

    /**
     * 模考中心-试卷和报告
     * @param params
     * @return
     */
    @GET("/examination/pager/completedPaper")
    Observable<BaseEntity<List<MockExamRecordsEntity>>> getCompletedPaperList(@QueryMap Map<String, String> params);

    /**
     * 模考中心-继续考试
     * @param params
     * @return
     */
    @GET("/examination/pager/unfinishedPaper")
    Observable<BaseEntity<List<MockExamRecordsEntity>>> getUnfinishedPaperList(@QueryMap Map<String, String> params);


    /**
     * 发布试卷(需要登入)
     *
     * @param accessToken
     * @param params
     * @return Observable<BaseEntity < PublishEntity>>
     */
    @FormUrlEncoded
    @POST("/examination/task/publish")
    Observable<BaseEntity<PublishEntity>> formPublishPager(@Query("access-token") String accessToken, @FieldMap Map<String, String> params);

    /**
     * 开始测试(需要登入)
     *
     * @param params
     * @return Observable<BaseEntity < StartTestPagerEntity>>
     */
    @GET("/examination/task/start")
    Observable<BaseEntity<StartTestPagerEntity>> startTestPager(@QueryMap Map<String, String> params);

    /**
     * 提交测试(需要登入)
     *
     * @param accessToken
     * @param task_id
     * @param time
     * @param completed
     * @param request_id
     * @param record_id
     * @param connection_id
     * @param params
     * @return
     */
    @FormUrlEncoded
    @POST("/examination/task")
    Observable<BaseEntity<String>> startTestTask(@Query("access-token") String accessToken,
                                                 @Field("task_id") String task_id,
                                                 @Field("time") String time,
                                                 @Field("completed") String completed,
                                                 @Field("request_id") String request_id,
                                                 @Field("record_id") String record_id,
                                                 @Field("connection_id") String connection_id,
                                                 @FieldMap Map<String, String> params);

    /**
     * 试卷报告信息
     *
     * @param params
     * @return
     */
    @GET("/examination/pager/summary")
    Observable<BaseEntity<AnswerHomeEntity>> getSummaryInfo(@QueryMap Map<String, String> params);

    /**
     * 试卷 转录 信息
     *
     * @param params
     * @return
     */
    @GET("/examination/pager/transcript")
    Observable<BaseEntity<AnswerHomeEntity>> getTranscriptInfo(@QueryMap Map<String, String> params);

    /**
     * 获取试卷查看信息.
     *
     * @param params   参数
     * @return Observable
     */
    @GET("/exam/newpaper/view")
    Observable<String> getPagerViewInfoV1(@QueryMap Map<String, String> params);

    /**
     * 根据提交id查询答案。
     *
     * @param params
     * @return
     */
    @GET("/examination/pager/view")
    Observable<String> getPagerViewInfo(@QueryMap Map<String, String> params);

    /**
     * 获取考试试卷状态
     */
    @GET("/student/pager/haveScore")
    Observable<BaseEntity<MockExamRecordsEntity>> getPaperState(@QueryMap Map<String, String> params);
}
