/*
 * Gives the app access to the mock-exam HTTP endpoints. Each public method gets a MockExamService
 * proxy from a Retrofit bound to the native base URL in BuildConfigs, calls the matching endpoint
 * and passes the resulting Observable through the inherited transformation step. The default
 * Retrofit serves responses typed as BaseEntity. A second, string-oriented build serves the two
 * paper-view calls, which return the body as a String. Callers reach one shared instance through
 * getInstance.
 */
package com.ixnevel.mockexam.core.network;

import com.ixnevel.corelib.core.network.WrapperRetrofitManager;
import com.ixnevel.corelib.entity.BaseEntity;
import com.ixnevel.corelib.entity.UserInfoSettingEntity;
import com.ixnevel.mockexam.core.network.service.MockExamService;
import com.ixnevel.mockexam.entity.v0.MockExamItemPagerEntity;
import com.ixnevel.mockexam.entity.v0.MockExamRecordsEntity;
import com.ixnevel.mockexam.entity.v0.address.ScreeningEntity;
import com.ixnevel.mockexam.entity.v0.answer.AnswerHomeEntity;
import com.ixnevel.mockexam.entity.v0.testpager.PublishEntity;
import com.ixnevel.mockexam.entity.v0.testpager.StartTestPagerEntity;
import com.ixnevel.mockexam.entity.v1.TpRedoEntity;
import com.galnerex.mrouter.core.BuildConfigs;

import io.reactivex.Observable;

import java.util.List;
import java.util.Map;

import retrofit2.Retrofit;

public class MoldTestRSManager extends WrapperRetrofitManager {

    /**
     * Returns the single instance held by ApiWrapperHolder. The JVM initializes that nested class
     * on the first call only, so the instance is created lazily and just once, even with
     * concurrent callers.
     */
    public static MoldTestRSManager getInstance() {
        return ApiWrapperHolder.sInstance;
    }

    /**
     * Default Retrofit for every endpoint whose body is decoded into a BaseEntity. The base URL is
     * read from BuildConfigs each time this is called.
     */
    protected Retrofit getRetrofit() {
        return createRetrofit(BuildConfigs.getInstance().getNativeUrl2());
    }

    /**
     * Uses the same base URL as getRetrofit but is built through createRetrofitForString. Only
     * getPagerViewInfo and getPagerViewInfoV1 go through it, which is why those two return
     * Observable<String>.
     */
    protected Retrofit getRetrofitForString() {
        return createRetrofitForString(BuildConfigs.getInstance().getNativeUrl2());
    }


    public Observable<BaseEntity<UserInfoSettingEntity>> requestUserInfo(Map<String, String> params) {
        return transformation(getMockExamService().requestUserInfo(params));
    }

    /**
     * Runs on every request method call: it asks getRetrofit for a Retrofit and has Retrofit
     * generate a proxy from the MockExamService annotations. Endpoint paths and parameter encoding
     * are therefore defined there, not here.
     */
    private MockExamService getMockExamService() {
        return getRetrofit().create(MockExamService.class);
    }

    /**
     * String counterpart of getMockExamService, used only by the two paper-view calls.
     */
    private MockExamService getMockExamServiceForString() {
        return getRetrofitForString().create(MockExamService.class);
    }


    public Observable<BaseEntity<ScreeningEntity>> getScreeningList(Map<String, String> param) {
        return transformation(getMockExamService().getScreeningList(param));
    }

    public Observable<BaseEntity<MockExamItemPagerEntity>> getFilterList(Map<String, String> param) {
        return transformation(getMockExamService().getFilterList(param));
    }

    public Observable<BaseEntity<List<MockExamRecordsEntity>>> getUnfinishedPaperList(Map<String, String> param) {
        return transformation(getMockExamService().getUnfinishedPaperList(param));
    }

    public Observable<BaseEntity<List<MockExamRecordsEntity>>> getCompletedPaperList(Map<String, String> param) {
        return transformation(getMockExamService().getCompletedPaperList(param));
    }

    public Observable<BaseEntity<MockExamRecordsEntity>> getPaperState(Map<String, String> param) {
        return transformation(getMockExamService().getPaperState(param));
    }

    public Observable<BaseEntity<AnswerHomeEntity>> getSummaryInfo(Map<String, String> param) {
        return transformation(getMockExamService().getSummaryInfo(param));
    }

    public Observable<BaseEntity<AnswerHomeEntity>> getTranscriptInfo(Map<String, String> param) {
        return transformation(getMockExamService().getTranscriptInfo(param));
    }


    /**
     * Old-format paper content, returned as the unparsed response body so the caller decides how
     * to decode it.
     */
    public Observable<String> getPagerViewInfo(Map<String, String> paper) {
        return transformation(getMockExamServiceForString().getPagerViewInfo(paper));
    }

    /**
     * New-format paper content from a separate endpoint. ExamDataApiV1Impl calls this when
     * PagerVersionHelper finds a version above 30001000.
     */
    public Observable<String> getPagerViewInfoV1(Map<String, String> paper) {
        return transformation(getMockExamServiceForString().getPagerViewInfoV1(paper));
    }

    public Observable<BaseEntity<PublishEntity>> formPublishPager(String object, Map<String, String> paper) {
        return transformation(getMockExamService().formPublishPager(object, paper));
    }

    public Observable<BaseEntity<StartTestPagerEntity>> startTestPager(Map<String, String> paper) {
        return transformation(getMockExamService().startTestPager(paper));
    }

    /**
     * Uploads answers. object is sent as the access-token query parameter, each named id as its
     * own form field, and every entry of answer as an extra form field in the same body.
     */
    public Observable<BaseEntity<String>> startTestTask(String object, String task_id, String time, String completed,
                                                        String request_id, String record_id, String connection_id, String result_id,
                                                        Map<String, String> answer) {
        return transformation(getMockExamService().startTestTask(object, task_id, time, completed,
                request_id, record_id, connection_id, result_id,
                answer));
    }

    public Observable<BaseEntity<TpRedoEntity>> getReDoInfo(String object,
                                                            String result_id) {
        return transformation(getMockExamService().getReDoInfo(object, result_id));

    }

    /**
     * Holder class that delays creating the singleton until getInstance first touches it.
     */
    private static class ApiWrapperHolder {
        private static final MoldTestRSManager sInstance = new MoldTestRSManager();
    }
}
