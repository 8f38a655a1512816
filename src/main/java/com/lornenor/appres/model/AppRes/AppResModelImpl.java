/*
 * Fetches catalog trees and paged resource lists for many resource sections over HTTP. Catalog
 * nodes and their default selections go into a local database through AppDao, and each outcome is
 * reported through sendMessage with a pair of message codes: success n, failure n+1. A catalog
 * call wipes the stored catalog, parses one to three phase sections and, in most cases, reads the
 * defaults back into a Bundle. A list call refills one in-memory list and posts only the server's
 * count, so callers read the list through its getter after that message. Each endpoint keeps its
 * latest request id, so its cancel method and destroyModel can stop it.
 */
package com.lornenor.appres.model.AppRes;

import android.os.Bundle;
import android.os.Handler;
import android.os.Parcelable;
import android.text.TextUtils;

import com.lornenor.appres.db.dao.AppDao;
import com.lornenor.appres.db.dao.ResourceChapterDao;
import com.lornenor.appres.entity.AppResBean;
import com.lornenor.appres.entity.ResChapterBean;
import com.lornenor.appres.entity.ResourcesBean;
import com.lornenor.appres.http.ComParams;
import com.lornenor.appres.http.ResHttpApi;
import com.lornenor.appres.http.ResHttpType;
import com.lornenor.appres.model.ResBaseModel;
import com.lornenor.appres.system.SystemConfig;
import com.mirenor.hqutilslibrary.common.MessageUtils;
import com.mirenor.hqutilslibrary.mvp.model.BaseApiParams;
import com.mirenor.hqutilslibrary.mvp.model.IModelCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AppResModelImpl extends ResBaseModel {
    /**
     * One result list per list endpoint. Each is cleared and refilled in place by that endpoint's
     * callbackOk, and its getter hands out this same instance. mVideoInfoList is shared by
     * getVideoResList and getVideoChapter, so whichever callback finished last decides its
     * contents.
     */
    private List<ResourcesBean> mLessonsList, mTopicList, mExamList,
            mMiddleImitateList, mOlympiadList, mBoutiqueList, mCompleteLessonList, mAudioInfoList,mQualityList,mVideoInfoList,mExamBibleList, mResearchPromotionList,mFiveYearExamList,mProFormaList,mCoursewareList,mBasedRollList,mPoetryList,mCompositionList;
    /**
     * Filled by getWarehouseData and handed out by getAppResList.
     */
    private List<ResourcesBean> mAppResList;
    /**
     * Ids returned by request() for each endpoint. Each is overwritten by the next call to the
     * same endpoint, so the matching cancel method can only pass the most recent id, and any
     * earlier request of that endpoint is no longer reachable from here.
     */
    private String mBoutiqueId, mBoutiqueListId, mGetWarehouseCatalogId, mGetWarehouseListDateId,mGetPrepareLessonsId,mGetLessonInfoId,mTopicId,mTopicListId,mExamId,mExamListId,mMiddleImitateId,mMiddleImitateListId,mOlympiadId,mOlympiadListId,mCompleteLessonId,mCompleteLessonListId,mAudioInfoId,mAudioInfoListId,mQualityId,mQualityListId,mVideoResId,mVideoResListId,mVideoChapterId,mExamBibleListId,mExamBibleId;
    /**
     * Second group of request ids, including those of getAppState and appDelete. Those two build
     * their parameters from a single appid instead of a caller-supplied map.
     */
    private String mResearchPromotionId, mResearchPromotionListId,mAppStateId,mAppDeleteId,mCoursewareId,mCoursewareListId,mBasedRollId,mBasedRollListId,mFiveYearExamId,mFiveYearExamListId,mProFormaId,mProFormaListId,mPoetryExamId,mPoetryExamListId,mCompositionId,mCompositionListId;
    /**
     * Default catalog entries kept across calls, not returned. setExamDate writes both, and
     * getComposition's callback writes only mFirstBean. The catalog callbacks that use
     * setExamDate, plus getComposition, copy them into the outgoing Bundle.
     */
    private AppResBean mFirstBean,mSecondBean;
    /**
     * Hands the Handler to ResBaseModel, then allocates every list so the getters return empty
     * lists rather than null before any response arrives.
     */
    public AppResModelImpl(Handler handler) {
        super(handler);
        initList();
    }

    /**
     * Same list setup, but the superclass is built without a Handler.
     */
    public AppResModelImpl() {
        initList();
    }

    /**
     * Called only from the two constructors, so each list object is created once and afterwards
     * only cleared and refilled by its callback.
     */
    private void initList() {
        mAppResList = new ArrayList<ResourcesBean>();
        mLessonsList = new ArrayList<ResourcesBean>();
        mTopicList = new ArrayList<ResourcesBean>();
        mExamList = new ArrayList<ResourcesBean>();
        mMiddleImitateList = new ArrayList<ResourcesBean>();
        mOlympiadList = new ArrayList<ResourcesBean>();
        mBoutiqueList = new ArrayList<ResourcesBean>();
        mCompleteLessonList = new ArrayList<ResourcesBean>();
        mAudioInfoList = new ArrayList<ResourcesBean>();
        mQualityList = new ArrayList<ResourcesBean>();
        mVideoInfoList = new ArrayList<ResourcesBean>();
        mExamBibleList = new ArrayList<ResourcesBean>();
        mResearchPromotionList=new ArrayList<ResourcesBean>();
        mFiveYearExamList=new ArrayList<ResourcesBean>();
        mProFormaList=new ArrayList<ResourcesBean>();
        mCoursewareList=new ArrayList<>();
        mBasedRollList=new ArrayList<>();
        mPoetryList=new ArrayList<>();
        mCompositionList=new ArrayList<>();
    }

    /**
     * Builds a new AppDao on every call. Every DAO-backed method below works on a fresh instance,
     * and this class caches no DAO state.
     */
    private AppDao getAppDao() {
        return new AppDao();
    }

    /**
     * Pure pass-through to AppDao. This method and the next three query helpers add no logic;
     * filtering by mode, condition and category happens inside the DAO.
     */
    public List<AppResBean> getCondition(String mode) {
        return getAppDao().getCondition(mode);
    }

    public List<AppResBean> getcategory(String mode, String condition) {
        return getAppDao().getcategory(mode, condition);
    }

    public List<AppResBean> getgrade(String mode, String condition, String categroy) {
        return getAppDao().getgrade(mode, condition, categroy);
    }

    public List<AppResBean> getPeriod(String mode) {
        return getAppDao().getPeriod(mode);
    }

    /**
     * 插入数据
     *
     * @param list
     * @param mode
     */
    public boolean insertClassList(List<AppResBean> list, String mode) {
        // Returns AppDao's boolean result. setTopicDate, setLessonsDate, setBoutiqueDate and
        // setResearchPromotion write default entries only when this returns true.
        return getAppDao().insertClassList(list, mode);
    }

    //更新默认
    public void updateDef(List<AppResBean> list) {
        // An empty list never reaches AppDao. The section parsers pass an empty list when a
        // section has no def array, or when def is present but has zero entries.
        if (list.size() > 0) {
            getAppDao().updateDef(list);
        }
    }

    //根据种类取默认
    public Map<String, AppResBean> getDef() {
        // Read by getBoutique's callback after setBoutiqueDate has stored that catalog's defaults.
        // Keys such as "1001" pick single entries from the returned map, and a missing key yields
        // null.
        return getAppDao().getDef();
    }

    //研究提升默认第一个viewpager
    public Map<String, AppResBean> getResearchPromotionDef() {
        // First of the two maps read by getResearchPromotionCatalog's callback. The mAppresType of
        // its "1001" entry decides which map supplies each of the two second defaults.
        return getAppDao().getResearchPromotionDef();
    }

    //研究提升默认第二个viewpager
    public Map<String, AppResBean> getResearchPromotionSecondDef() {
        // Supplies the alternative "1002" entry for the research promotion catalog. The callback
        // swaps it into "seconddefault" when the first default's type is "2".
        return getAppDao().getResearchPromotionSecondDef();
    }

    //考点考题默认第二个viewpager
    public Map<String, AppResBean> getExamSecondDef(AppResBean mAppResBean) {
        return getAppDao().getExamSecondDef(mAppResBean);
    }

    //全国试卷分层第一个viewpager
    public Map<String, AppResBean> getQualityDef() {
        // Read only by getQuality's callback, after setLessonsDate has stored both sections. It
        // supplies "firstdefault" and "seconddefault".
        return getAppDao().getQualityDef();
    }

    //全国试卷默认第二个viewpager
    public Map<String, AppResBean> getQualitySecondDef() {
        // Source of "middleSeconddefault" in getQuality's callback. That key is filled from this
        // map regardless of the first default's type.
        return getAppDao().getQualitySecondDef();
    }

    //考点考题默认第一个viewpager
    public Map<String, AppResBean> getExamDef() {
        // Read by the getTopic and getExam callbacks after their section parsers have run. Each
        // reads the same three keys.
        return getAppDao().getExamDef();
    }

    //备课上课默认第一个viewpager
    public Map<String, AppResBean> getLessonsDef() {
        // Main default source for the lesson-style catalogs. Every call goes back to AppDao, so
        // the callbacks that call it several times run the query several times.
        return getAppDao().getLessonsDef();
    }

    //备课第二个Viewpager
    public Map<String, AppResBean> getLessonsSecondDef(String mode) {
        // The callbacks pass "2" when the first default's type is "1", and "1" when it is "2".
        // This fetches the "1002" entry of the other section.
        return getAppDao().getLessonsSecondDef(mode);
    }

    //清空数据
    public void deleteAppRes() {
        // Each catalog callback calls this before parsing, so rows from an earlier catalog are
        // removed before the new sections are inserted.
        getAppDao().deleteAppRes();
    }

    //备课上课的目录
    public void getWarehouseCatalog() {
        // Sends an empty parameter map, so the endpoint and api type are the only inputs. The
        // returned id is kept for cancelWarehouseCatalog.
        Map<String, Object> params = new HashMap<>();
        mGetWarehouseCatalogId = this.request(new ComParams().putParamsMap(params).setUrl(ResHttpApi.GET_PAPER_CATALOG_URL).setApiType(ResHttpType.GET_PAPER_CATALOG_URL), new IModelCallback() {

            // Three failure paths all post 102. callbackError passes code in both argument
            // positions, while the resolve and system error paths pass it once.
            @Override
            public void callbackError(BaseApiParams baseApiParams, int code) {
                sendMessage(MessageUtils.getMessage(102, code, code));
            }

            @Override
            public void callbackResolveError(BaseApiParams baseApiParams, int code) {
                sendMessage(MessageUtils.getMessage(102, code));
            }

            @Override
            public void callbackHttpSystemError(BaseApiParams baseApiParams, int code) {
                sendMessage(MessageUtils.getMessage(102, code));
            }

            @Override
            public void callbackOk(BaseApiParams baseApiParams, int code, JSONObject jsonObject) throws JSONException {
                // The stored catalog is wiped first. If a JSONException is thrown further down,
                // the database is left empty or holding only the sections already inserted.
                deleteAppRes();
                // data must be an array of at least two section objects. Index 0 is parsed with
                // the flag true and index 1 with false, and a shorter array makes getJSONObject
                // throw before anything is inserted.
                JSONArray jsonArray = jsonObject.getJSONArray("data");
                JSONObject elementateObject = jsonArray.getJSONObject(0);
                JSONObject junObject = jsonArray.getJSONObject(1);
                // Both sections are stored before any default is read back, because the
                // getLessonsDef queries below only see rows these two calls wrote.
                setLessonsDate(elementateObject, true);
                setLessonsDate(junObject, false);
                Bundle bundle = new Bundle();
                // Defaults come back from the database, not from the JSON. A key missing from the
                // map gives null, and Bundle accepts a null Parcelable, so the receiver must
                // expect null values.
                bundle.putParcelable("firstdefault", getLessonsDef().get("1001"));
                bundle.putParcelable("threedefault", getLessonsDef().get("1003"));
                bundle.putParcelable("fourthdefault", getLessonsDef().get("1004"));
                bundle.putParcelable("fifthdefault", getLessonsDef().get("1005"));
                // The "1001" default's type picks the sources of the second defaults. For type
                // "1", "seconddefault" comes from getLessonsDef and "middleSeconddefault" from
                // getLessonsSecondDef("2"); type "2" swaps those sources. With a null "1001", or
                // any other type, both keys are left out of the Bundle.
                if (getLessonsDef().get("1001") != null) {
                    // Each getLessonsDef() call is a separate DAO query, so this branch reads the
                    // same map up to four times.
                    if (getLessonsDef().get("1001").mAppresType.equals("1")) {
                        bundle.putParcelable("seconddefault", getLessonsDef().get("1002"));
                        bundle.putParcelable("middleSeconddefault", getLessonsSecondDef("2").get("1002"));
                    } else if (getLessonsDef().get("1001").mAppresType.equals("2")) {
                        bundle.putParcelable("seconddefault", getLessonsSecondDef("1").get("1002"));
                        bundle.putParcelable("middleSeconddefault", getLessonsDef().get("1002"));
                    }
                }

                // Success code 101 carries the Bundle. The three failure paths above use 102.
                sendMessage(MessageUtils.getMessage(101, code, bundle));
            }
        });
    }

    /**
     * Passes whatever id the last getWarehouseCatalog stored. Before the first call this field is
     * still null, and that null is what reaches cancelRequest.
     */
    public void cancelWarehouseCatalog() {
        cancelRequest(mGetWarehouseCatalogId);
    }

    public void getWarehouseData(Map<String, Object> params) {
        // The caller's map goes to ComParams unchanged. Paging and filter keys are the caller's
        // responsibility.
        mGetWarehouseListDateId = this.request(new ComParams().putParamsMap(params).setUrl(ResHttpApi.GET_PAPER_LIST_URL).setApiType(ResHttpType.GET_PAPER_LIST_URL), new IModelCallback() {
            @Override
            public void callbackError(BaseApiParams baseApiParams, int code) {
                // Failure code 104 pairs with success 103. As with the catalog call, only
                // callbackError repeats code.
                sendMessage(MessageUtils.getMessage(104, code, code));
            }

            @Override
            public void callbackResolveError(BaseApiParams baseApiParams, int code) {
                sendMessage(MessageUtils.getMessage(104, code));
            }

            @Override
            public void callbackHttpSystemError(BaseApiParams baseApiParams, int code) {
                sendMessage(MessageUtils.getMessage(104, code));
            }

            @Override
            public void callbackOk(BaseApiParams baseApiParams, int code, JSONObject jsonObject) throws JSONException {
                // The list is cleared only on success, so after a failed request mAppResList still
                // holds the previous page.
                mAppResList.clear();
                JSONArray lessonListArray = jsonObject.getJSONArray("data");
                // count is a top-level field and optInt returns 0 when it is absent. The message
                // carries this count, not the number of parsed items; for example, 10 items with
                // count 57 posts 57.
                int count = jsonObject.optInt("count");
                int lessonLength = lessonListArray.length();
                for (int i = 0; i < lessonLength; i++) {
                    ResourcesBean mResourcesBean = new ResourcesBean();
                    // Each element is turned back into a JSONObject from its string form. Missing
                    // fields become empty strings through optString, and an element that is not
                    // object-shaped makes the constructor throw.
                    JSONObject lessonListObject = new JSONObject(lessonListArray.getString(i));
                    mResourcesBean.mResId = lessonListObject.optString("roid");//资源id
                    mResourcesBean.mResSize = lessonListObject.optString("size");//大小
                    mResourcesBean.mResStars = lessonListObject.optString("stars");//星级
                    mResourcesBean.mResTime = lessonListObject.optString("createtime");//时间
                    mResourcesBean.mResTitle = lessonListObject.optString("title");//题目
                    mResourcesBean.mSuffix = lessonListObject.optString("extname");//后缀名
                    mResourcesBean.mPhase = lessonListObject.optString("phase");
                    mAppResList.add(mResourcesBean);
                }
                // Only the count is posted. The parsed rows are read through getAppResList once
                // this message arrives.
                sendMessage(MessageUtils.getMessage(103, code, count));
            }
        });
    }

    public void cancelWarehouseData() {
        cancelRequest(mGetWarehouseListDateId);
    }

    /**
     * Returns the live list, not a copy. Its contents change on the next successful
     * getWarehouseData.
     */
    public List<ResourcesBean> getAppResList() {
        return mAppResList;
    }
    /************************备课目录start******************************/
    /**
     * 备课目录
     */

    public void getPrepareLessons() {

        Map<String, Object> params = new HashMap<>();
        // Same flow as getWarehouseCatalog against the lesson catalog endpoint: clear, parse two
        // sections, read defaults back, and post 105, or 106 on failure.
        mGetPrepareLessonsId = this.request(new ComParams().putParamsMap(params).setUrl(ResHttpApi.GET_LESSOND_CATALOG_URL).setApiType(ResHttpType.GET_LESSOND_CATALOG_URL), new IModelCallback() {

            @Override
            public void callbackError(BaseApiParams baseApiParams, int code) {
                // Failure code for this catalog is 106. callbackError repeats code as its third
                // argument.
                sendMessage(MessageUtils.getMessage(106, code, code));
            }

            @Override
            public void callbackResolveError(BaseApiParams baseApiParams, int code) {
                sendMessage(MessageUtils.getMessage(106, code));
            }

            @Override
            public void callbackHttpSystemError(BaseApiParams baseApiParams, int code) {
                sendMessage(MessageUtils.getMessage(106, code));
            }

            @Override
            public void callbackOk(BaseApiParams baseApiParams, int code, JSONObject jsonObject) throws JSONException {
                // Everything from here to the message matches getWarehouseCatalog's callback,
                // including the Bundle keys and the phase-based choice of second defaults.
                deleteAppRes();
                JSONArray jsonArray = jsonObject.getJSONArray("data");
                JSONObject elementateObject = jsonArray.getJSONObject(0);
                JSONObject junObject = jsonArray.getJSONObject(1);
                setLessonsDate(elementateObject, true);
                setLessonsDate(junObject, false);
                Bundle bundle = new Bundle();
                // A "1001" entry absent from the database leaves "firstdefault" null, and then the
                // type check below is skipped.
                bundle.putParcelable("firstdefault", getLessonsDef().get("1001"));
                bundle.putParcelable("threedefault", getLessonsDef().get("1003"));
                bundle.putParcelable("fourthdefault", getLessonsDef().get("1004"));
                bundle.putParcelable("fifthdefault", getLessonsDef().get("1005"));
                if (getLessonsDef().get("1001") != null) {
                    if (getLessonsDef().get("1001").mAppresType.equals("1")) {
                        bundle.putParcelable("seconddefault", getLessonsDef().get("1002"));
                        bundle.putParcelable("middleSeconddefault", getLessonsSecondDef("2").get("1002"));
                    } else if (getLessonsDef().get("1001").mAppresType.equals("2")) {
                        bundle.putParcelable("seconddefault", getLessonsSecondDef("1").get("1002"));
                        bundle.putParcelable("middleSeconddefault", getLessonsDef().get("1002"));
                    }
                }
                // Success is 105. The Bundle may lack "seconddefault" and "middleSeconddefault"
                // when the first default's type is neither "1" nor "2".
                sendMessage(MessageUtils.getMessage(105, code, bundle));


            }
        });

    }


    /**
     * 停止请求备课目录
     */
    public void cancelPrepareLessons() {
        // Stops only the latest getPrepareLessons request, since each call overwrites
        // mGetPrepareLessonsId.
        cancelRequest(mGetPrepareLessonsId);
    }

    /************************备课目录end******************************/
    /***********************备课列表start*********************/
    /**
     * 备课列表
     */

    public void getLessonInfo(Map<String, Object> params) {
        // List counterpart of getPrepareLessons. It refills mLessonsList and posts 107 with the
        // server count, or 108 on failure.
        mGetLessonInfoId = this.request(new ComParams().putParamsMap(params).setUrl(ResHttpApi.GET_LESSOND_LIST_URL).setApiType(ResHttpType.GET_LESSOND_LIST_URL), new IModelCallback() {
            @Override
            public void callbackError(BaseApiParams baseApiParams, int code) {
                sendMessage(MessageUtils.getMessage(108, code, code));
            }

            @Override
            public void callbackResolveError(BaseApiParams baseApiParams, int code) {
                sendMessage(MessageUtils.getMessage(108, code));
            }

            @Override
            public void callbackHttpSystemError(BaseApiParams baseApiParams, int code) {
                sendMessage(MessageUtils.getMessage(108, code));
            }

            @Override
            public void callbackOk(BaseApiParams baseApiParams, int code, JSONObject jsonObject) throws JSONException {
                // Cleared only after a successful response. A failed request keeps the previous
                // page visible through getLessonsList.
                mLessonsList.clear();
                JSONArray lessonListArray = jsonObject.getJSONArray("data");
                // optInt falls back to 0 when count is missing, and that 0 is what the message
                // reports.
                int count = jsonObject.optInt("count");
                int lessonLength = lessonListArray.length();
                for (int i = 0; i < lessonLength; i++) {
                    ResourcesBean mResourcesBean = new ResourcesBean();
                    JSONObject lessonListObject = new JSONObject(lessonListArray.getString(i));
                    mResourcesBean.mResId = lessonListObject.optString("roid");//资源id
                    mResourcesBean.mResSize = lessonListObject.optString("size");//大小
                    mResourcesBean.mResStars = lessonListObject.optString("stars");//星级
                    mResourcesBean.mResTime = lessonListObject.optString("createtime");//时间
                    mResourcesBean.mResTitle = lessonListObject.optString("title");//题目
                    mResourcesBean.mSuffix = lessonListObject.optString("extname");//后缀名
                    mResourcesBean.mPhase = lessonListObject.optString("phase");
                    mLessonsList.add(mResourcesBean);
                }
                // The count is posted without the list, which stays in mLessonsList for
                // getLessonsList.
                sendMessage(MessageUtils.getMessage(107, code, count));
            }
        });
    }




    /**
     * 取消备课列表的方法
     */
    public void cancelLessonInfo() {
        cancelRequest(mGetLessonInfoId);
    }

    /**
     * Same live instance that the next successful getLessonInfo clears and refills.
     */
    public List<ResourcesBean> getLessonsList() {
        return mLessonsList;
    }

    /**********************备课列表end**********************/

    /*************************提分宝target***********************/
    /**
     * 提分宝一级目录
     */

    public void getTopic() {

        Map<String, Object> params = new HashMap<>();
        // Two-section catalog parsed through setTopicDate. The defaults are then read through
        // getExamDef rather than getLessonsDef.
        mTopicId = this.request(new ComParams().putParamsMap(params).setUrl(ResHttpApi.GET_TOPIC_CATALOG_URL).setApiType(ResHttpType.GET_TOPIC_CATALOG_URL), new IModelCallback() {

            @Override
            public void callbackError(BaseApiParams baseApiParams, int code) {
                sendMessage(MessageUtils.getMessage(110, code, code));
            }

            @Override
            public void callbackResolveError(BaseApiParams baseApiParams, int code) {
                sendMessage(MessageUtils.getMessage(110, code));
            }

            @Override
            public void callbackHttpSystemError(BaseApiParams baseApiParams, int code) {
                sendMessage(MessageUtils.getMessage(110, code));
            }

            @Override
            public void callbackOk(BaseApiParams baseApiParams, int code, JSONObject jsonObject) throws JSONException {
                // The stored catalog is cleared first, so the defaults read below come only from
                // the two sections just parsed.
                deleteAppRes();
                JSONArray jsonArray = jsonObject.getJSONArray("data");
                JSONObject elementateObject = jsonArray.getJSONObject(0);
                JSONObject junObject = jsonArray.getJSONObject(1);
                setTopicDate(elementateObject, true);
                setTopicDate(junObject, false);
                Bundle bundle = new Bundle();
                // Only three default keys are sent, taken straight from the map with no type-based
                // choice. A missing key yields null.
                bundle.putParcelable("firstdefault", getExamDef().get("1001"));
                bundle.putParcelable("seconddefault", getExamDef().get("1002"));
                bundle.putParcelable("threedefault", getExamDef().get("1003"));
                // Success 109 carries the three-key Bundle. Failures post 110.
                sendMessage(MessageUtils.getMessage(109, code, bundle));
            }
        });

    }

    /**
     * 停止请求提分宝一级目录
     */
    public void cancelTopic() {
        cancelRequest(mTopicId);
    }
    /**
     * 提分宝列表
     */

    public void getTopicList(Map<String, Object> params) {
        // Posts 111 with the count on success and 112 on failure. The items go into mTopicList.
        mTopicListId = this.request(new ComParams().putParamsMap(params).setUrl(ResHttpApi.GET_TOPIC_LIST_URL).setApiType(ResHttpType.GET_TOPIC_LIST_URL), new IModelCallback() {
            @Override
            public void callbackError(BaseApiParams baseApiParams, int code) {
                sendMessage(MessageUtils.getMessage(112, code, code));
            }

            @Override
            public void callbackResolveError(BaseApiParams baseApiParams, int code) {
                sendMessage(MessageUtils.getMessage(112, code));
            }

            @Override
            public void callbackHttpSystemError(BaseApiParams baseApiParams, int code) {
                sendMessage(MessageUtils.getMessage(112, code));
            }

            @Override
            public void callbackOk(BaseApiParams baseApiParams, int code, JSONObject jsonObject) throws JSONException {
                // Cleared only on success. A failed request keeps the previous page.
                mTopicList.clear();
                JSONArray lessonListArray = jsonObject.getJSONArray("data");
                int count = jsonObject.optInt("count");
                int lessonLength = lessonListArray.length();
                for (int i = 0; i < lessonLength; i++) {
                    ResourcesBean mResourcesBean = new ResourcesBean();
                    JSONObject lessonListObject = new JSONObject(lessonListArray.getString(i));
                    mResourcesBean.mResId = lessonListObject.optString("roid");//资源id
                    mResourcesBean.mResSize = lessonListObject.optString("size");//大小
                    mResourcesBean.mResStars = lessonListObject.optString("stars");//星级
                    mResourcesBean.mResTime = lessonListObject.optString("createtime");//时间
                    mResourcesBean.mResTitle = lessonListObject.optString("title");//题目
                    mResourcesBean.mSuffix = lessonListObject.optString("extname");//后缀名
                    mResourcesBean.mPhase = lessonListObject.optString("phase");
                    mTopicList.add(mResourcesBean);
                }
                // As in the other list callbacks, the message carries the server's count, not
                // mTopicList.size().
                sendMessage(MessageUtils.getMessage(111, code, count));
            }
        });
    }

    /**
     * 停止提分宝列表请求
     */
    public void cancelGetTopicList() {
        cancelRequest(mTopicListId);
    }

    /**
     * Live list refilled by getTopicList.
     */
    public List<ResourcesBean> getTopicListDate() {
        return mTopicList;
    }

    /*************************提分宝end***********************/

    /*************************考情调研target***********************/
    /**
     * 考情调研一级目录
     */

    public void getExam() {

        Map<String, Object> params = new HashMap<>();
        // Here data is a single object, not an array of sections, so only one phase is parsed,
        // through setBoutiqueDate.
        mExamId = this.request(new ComParams().putParamsMap(params).setUrl(ResHttpApi.GET_EXAM_CATALOG_URL).setApiType(ResHttpType.GET_EXAM_CATALOG_URL), new IModelCallback() {

            @Override
            public void callbackError(BaseApiParams baseApiParams, int code) {
                sendMessage(MessageUtils.getMessage(114, code, code));
            }

            @Override
            public void callbackResolveError(BaseApiParams baseApiParams, int code) {
                sendMessage(MessageUtils.getMessage(114, code));
            }

            @Override
            public void callbackHttpSystemError(BaseApiParams baseApiParams, int code) {
                sendMessage(MessageUtils.getMessage(114, code));
            }

            @Override
            public void callbackOk(BaseApiParams baseApiParams, int code, JSONObject jsonObject) throws JSONException {
                // The stored catalog is wiped before the single section is parsed.
                deleteAppRes();
                JSONObject dataObject = jsonObject.getJSONObject("data");
                // When the section has no def, setBoutiqueDate returns before inserting any node,
                // so the catalog cleared just above stays empty.
                setBoutiqueDate(dataObject);
                Bundle bundle = new Bundle();
                // Defaults are read through getExamDef after the insert. Each of the three keys
                // yields null when absent.
                bundle.putParcelable("firstdefault", getExamDef().get("1001"));
                bundle.putParcelable("seconddefault", getExamDef().get("1002"));
                bundle.putParcelable("threedefault", getExamDef().get("1003"));
                sendMessage(MessageUtils.getMessage(113, code, bundle));
            }
        });

    }


    /**
     * 停止请求考情调研一级目录
     */
    public void cancelExam() {
        cancelRequest(mExamId);
    }
    /**
     * 考情调研列表
     */

    public void getExamList(Map<String, Object> params) {
        // Posts 115 with the count on success and 116 on failure. The items go into mExamList.
        mExamListId = this.request(new ComParams().putParamsMap(params).setUrl(ResHttpApi.GET_EXAM_LIST_URL).setApiType(ResHttpType.GET_EXAM_LIST_URL), new IModelCallback() {
            @Override
            public void callbackError(BaseApiParams baseApiParams, int code) {
                sendMessage(MessageUtils.getMessage(116, code, code));
            }

            @Override
            public void callbackResolveError(BaseApiParams baseApiParams, int code) {
                sendMessage(MessageUtils.getMessage(116, code));
            }

            @Override
            public void callbackHttpSystemError(BaseApiParams baseApiParams, int code) {
                sendMessage(MessageUtils.getMessage(116, code));
            }

            @Override
            public void callbackOk(BaseApiParams baseApiParams, int code, JSONObject jsonObject) throws JSONException {
                // Cleared only on success, so a failure leaves the previous items in place.
                mExamList.clear();
                JSONArray lessonListArray = jsonObject.getJSONArray("data");
                int count = jsonObject.optInt("count");
                int lessonLength = lessonListArray.length();
                for (int i = 0; i < lessonLength; i++) {
                    ResourcesBean mResourcesBean = new ResourcesBean();
                    JSONObject lessonListObject = new JSONObject(lessonListArray.getString(i));
                    mResourcesBean.mResId = lessonListObject.optString("roid");//资源id
                    mResourcesBean.mResSize = lessonListObject.optString("size");//大小
                    mResourcesBean.mResStars = lessonListObject.optString("stars");//星级
                    mResourcesBean.mResTime = lessonListObject.optString("createtime");//时间
                    mResourcesBean.mResTitle = lessonListObject.optString("title");//题目
                    mResourcesBean.mSuffix = lessonListObject.optString("extname");//后缀名
                    mResourcesBean.mPhase = lessonListObject.optString("phase");
                    mExamList.add(mResourcesBean);
                }
                // The count comes from the response's top level, defaulting to 0.
                sendMessage(MessageUtils.getMessage(115, code, count));


            }
        });
    }

    /**
     * 停止考情调研列表请求
     */
    public void cancelExamListList() {
        cancelRequest(mExamListId);
    }

    /**
     * Live list refilled by getExamList.
     */
    public List<ResourcesBean> getExamListListDate() {
        return mExamList;
    }

    /*************************考情调研end***********************/

    /*************************中考仿真target***********************/
    /**
     * 中考仿真一级目录
     */

    public void getMiddleImitate() {

        Map<String, Object> params = new HashMap<>();
        // One-section catalog parsed by setExamDate. Its only default comes from mFirstBean, not
        // from a database read.
        mMiddleImitateId = this.request(new ComParams().putParamsMap(params).setUrl(ResHttpApi.GET_MIDDLE_IMITATE_CATALOG_URL).setApiType(ResHttpType.GET_MIDDLE_IMITATE_CATALOG_URL), new IModelCallback() {

            @Override
            public void callbackError(BaseApiParams baseApiParams, int code) {
                sendMessage(MessageUtils.getMessage(120, code, code));
            }

            @Override
            public void callbackResolveError(BaseApiParams baseApiParams, int code) {
                sendMessage(MessageUtils.getMessage(120, code));
            }

            @Override
            public void callbackHttpSystemError(BaseApiParams baseApiParams, int code) {
                sendMessage(MessageUtils.getMessage(120, code));
            }

            @Override
            public void callbackOk(BaseApiParams baseApiParams, int code, JSONObject jsonObject) throws JSONException {
                // Clears the stored catalog before setExamDate inserts this phase's rows.
                deleteAppRes();
                JSONObject dataObject = jsonObject.getJSONObject("data");
                // setExamDate writes mFirstBean and mSecondBean as side effects. Only mFirstBean
                // is sent below.
                setExamDate(dataObject);
                Bundle bundle = new Bundle();
                // The Bundle holds a single key. Success is 119 and failures are 120.
                bundle.putParcelable("firstdefault", mFirstBean);
                sendMessage(MessageUtils.getMessage(119, code, bundle));
            }
        });

    }


    /**
     * 停止请求中考仿真一级目录
     */
    public void cancelMiddleImitate() {
        cancelRequest(mMiddleImitateId);
    }
    /**
     * 中考仿真列表
     */

    public void getMiddleImitateList(Map<String, Object> params) {
        // Posts 121 with the count on success and 122 on failure. The items go into
        // mMiddleImitateList.
        mMiddleImitateListId = this.request(new ComParams().putParamsMap(params).setUrl(ResHttpApi.GET_MIDDLE_IMITATE_LIST_URL).setApiType(ResHttpType.GET_MIDDLE_IMITATE_LIST_URL), new IModelCallback() {
            @Override
            public void callbackError(BaseApiParams baseApiParams, int code) {
                sendMessage(MessageUtils.getMessage(122, code, code));
            }

            @Override
            public void callbackResolveError(BaseApiParams baseApiParams, int code) {
                sendMessage(MessageUtils.getMessage(122, code));
            }

            @Override
            public void callbackHttpSystemError(BaseApiParams baseApiParams, int code) {
                sendMessage(MessageUtils.getMessage(122, code));
            }

            @Override
            public void callbackOk(BaseApiParams baseApiParams, int code, JSONObject jsonObject) throws JSONException {
                // Cleared only on success. A failure keeps the previous page.
                mMiddleImitateList.clear();
                JSONArray lessonListArray = jsonObject.getJSONArray("data");
                int count = jsonObject.optInt("count");
                int lessonLength = lessonListArray.length();
                for (int i = 0; i < lessonLength; i++) {
                    ResourcesBean mResourcesBean = new ResourcesBean();
                    JSONObject lessonListObject = new JSONObject(lessonListArray.getString(i));
                    mResourcesBean.mResId = lessonListObject.optString("roid");//资源id
                    mResourcesBean.mResSize = lessonListObject.optString("size");//大小
                    mResourcesBean.mResStars = lessonListObject.optString("stars");//星级
                    mResourcesBean.mResTime = lessonListObject.optString("createtime");//时间
                    mResourcesBean.mResTitle = lessonListObject.optString("title");//题目
                    mResourcesBean.mSuffix = lessonListObject.optString("extname");//后缀名
                    mResourcesBean.mPhase = lessonListObject.optString("phase");
                    mMiddleImitateList.add(mResourcesBean);
                }
                // The message carries the server count, 0 when absent, rather than the list size.
                sendMessage(MessageUtils.getMessage(121, code, count));
            }
        });
    }

    /**
     * 停止中考仿真列表请求
     */
    public void cancelMiddleImitateList() {
        cancelRequest(mMiddleImitateListId);
    }

    /**
     * Live list refilled by getMiddleImitateList.
     */
    public List<ResourcesBean> getMiddleImitateListDate() {
        return mMiddleImitateList;
    }

    /*************************中考仿真 end***********************/

    /*************************奥赛精编target***********************/
    /**
     * 奥赛精编一级目录
     */

    public void getOlympiad() {

        Map<String, Object> params = new HashMap<>();
        // Same one-section flow as getMiddleImitate against the olympiad endpoint: success 123
        // carries mFirstBean, and failures post 124.
        mOlympiadId = this.request(new ComParams().putParamsMap(params).setUrl(ResHttpApi.GET_OLYMPIAD_MATH_CATALOG_URL).setApiType(ResHttpType.GET_OLYMPIAD_MATH_CATALOG_URL), new IModelCallback() {

            @Override
            public void callbackError(BaseApiParams baseApiParams, int code) {
                sendMessage(MessageUtils.getMessage(124, code, code));
            }

            @Override
            public void callbackResolveError(BaseApiParams baseApiParams, int code) {
                sendMessage(MessageUtils.getMessage(124, code));
            }

            @Override
            public void callbackHttpSystemError(BaseApiParams baseApiParams, int code) {
                sendMessage(MessageUtils.getMessage(124, code));
            }

            @Override
            public void callbackOk(BaseApiParams baseApiParams, int code, JSONObject jsonObject) throws JSONException {
                deleteAppRes();
                JSONObject dataObject = jsonObject.getJSONObject("data");
                // setExamDate stores the nodes and sets mFirstBean, which the Bundle then carries.
                setExamDate(dataObject);
                Bundle bundle = new Bundle();
                // mFirstBean is shared with the other setExamDate-based catalogs. Its value
                // reflects whichever of them parsed last.
                bundle.putParcelable("firstdefault", mFirstBean);
                sendMessage(MessageUtils.getMessage(123, code, bundle));
            }
        });

    }


    /**
     * 停止请求奥赛精编一级目录
     */
    public void cancelOlympiad() {
        cancelRequest(mOlympiadId);
    }
    /**
     * 奥赛精编列表
     */

    public void getOlympiadList(Map<String, Object> params) {
        // Posts 125 with the count on success and 126 on failure. The items go into mOlympiadList.
        mOlympiadListId = this.request(new ComParams().putParamsMap(params).setUrl(ResHttpApi.GET_OLYMPIAD_MATH_LIST_URL).setApiType(ResHttpType.GET_OLYMPIAD_MATH_LIST_URL), new IModelCallback() {
            @Override
            public void callbackError(BaseApiParams baseApiParams, int code) {
                sendMessage(MessageUtils.getMessage(126, code, code));
            }

            @Override
            public void callbackResolveError(BaseApiParams baseApiParams, int code) {
                sendMessage(MessageUtils.getMessage(126, code));
            }

            @Override
            public void callbackHttpSystemError(BaseApiParams baseApiParams, int code) {
                sendMessage(MessageUtils.getMessage(126, code));
            }

            @Override
            public void callbackOk(BaseApiParams baseApiParams, int code, JSONObject jsonObject) throws JSONException {
                // Cleared only on success. A failed request keeps the previous items.
                mOlympiadList.clear();
                JSONArray lessonListArray = jsonObject.getJSONArray("data");
                int count = jsonObject.optInt("count");
                int lessonLength = lessonListArray.length();
                for (int i = 0; i < lessonLength; i++) {
                    ResourcesBean mResourcesBean = new ResourcesBean();
                    JSONObject lessonListObject = new JSONObject(lessonListArray.getString(i));
                    mResourcesBean.mResId = lessonListObject.optString("roid");//资源id
                    mResourcesBean.mResSize = lessonListObject.optString("size");//大小
                    mResourcesBean.mResStars = lessonListObject.optString("stars");//星级
                    mResourcesBean.mResTime = lessonListObject.optString("createtime");//时间
                    mResourcesBean.mResTitle = lessonListObject.optString("title");//题目
                    mResourcesBean.mSuffix = lessonListObject.optString("extname");//后缀名
                    mResourcesBean.mPhase = lessonListObject.optString("phase");
                    mOlympiadList.add(mResourcesBean);
                }
                // Count only. The items are read through getOlympiadListListDate.
                sendMessage(MessageUtils.getMessage(125, code, count));
            }
        });
    }

    /**
     * 停止奥赛精编列表请求
     */
    public void cancelOlympiadList() {
        cancelRequest(mOlympiadListId);
    }

    /**
     * Live list refilled by getOlympiadList.
     */
    public List<ResourcesBean> getOlympiadListListDate() {
        return mOlympiadList;
    }

    /*************************奥赛精编end***********************/

    /*************************精品自测target***********************/
    /**
     * 精品自测一级目录
     */

    public void getBoutique() {
        Map<String, Object> params = new HashMap<>();
        // One-section catalog stored through setBoutiqueDate, with defaults read back through
        // getDef.
        mBoutiqueId = this.request(new ComParams().putParamsMap(params).setUrl(ResHttpApi.GET_BOUTIQUE_TEST_CATALOG_URL).setApiType(ResHttpType.GET_BOUTIQUE_TEST_CATALOG_URL), new IModelCallback() {
            @Override
            public void callbackError(BaseApiParams baseApiParams, int code) {
                sendMessage(MessageUtils.getMessage(128, code, code));
            }

            @Override
            public void callbackResolveError(BaseApiParams baseApiParams, int code) {
                sendMessage(MessageUtils.getMessage(128, code));
            }

            @Override
            public void callbackHttpSystemError(BaseApiParams baseApiParams, int code) {
                sendMessage(MessageUtils.getMessage(128, code));
            }

            @Override
            public void callbackOk(BaseApiParams baseApiParams, int code, JSONObject jsonObject) throws JSONException {
                // Clears the stored catalog before the single section is inserted.
                deleteAppRes();
                JSONObject dataObject = jsonObject.getJSONObject("data");
                // Nodes and defaults are inserted only when the section has a def array. Otherwise
                // nothing is stored.
                setBoutiqueDate(dataObject);
                Bundle bundle = new Bundle();
                // The three defaults come back from getDef. A missing entry is sent as null.
                bundle.putParcelable("firstdefault", getDef().get("1001"));
                bundle.putParcelable("seconddefault", getDef().get("1002"));
                bundle.putParcelable("threedefault", getDef().get("1003"));
                sendMessage(MessageUtils.getMessage(127, code, bundle));
            }
        });

    }

    /**
     * 停止请求精品自测一级目录
     */
    public void cancelBoutique() {
        cancelRequest(mBoutiqueId);
    }
    /**
     * 精品自测列表
     */

    public void getBoutiqueList(Map<String, Object> params) {
        // Posts 129 with the count on success and 130 on failure. The items go into mBoutiqueList.
        mBoutiqueListId = this.request(new ComParams().putParamsMap(params).setUrl(ResHttpApi.GET_BOUTIQUE_TEST_LIST_URL).setApiType(ResHttpType.GET_BOUTIQUE_TEST_LIST_URL), new IModelCallback() {
            @Override
            public void callbackError(BaseApiParams baseApiParams, int code) {
                sendMessage(MessageUtils.getMessage(130, code, code));
            }

            @Override
            public void callbackResolveError(BaseApiParams baseApiParams, int code) {
                sendMessage(MessageUtils.getMessage(130, code));
            }

            @Override
            public void callbackHttpSystemError(BaseApiParams baseApiParams, int code) {
                sendMessage(MessageUtils.getMessage(130, code));
            }

            @Override
            public void callbackOk(BaseApiParams baseApiParams, int code, JSONObject jsonObject) throws JSONException {
                // Cleared only on success. A failed request keeps the previous page.
                mBoutiqueList.clear();
                JSONArray lessonListArray = jsonObject.getJSONArray("data");
                int count = jsonObject.optInt("count");
                int lessonLength = lessonListArray.length();
                for (int i = 0; i < lessonLength; i++) {
                    ResourcesBean mResourcesBean = new ResourcesBean();
                    JSONObject lessonListObject = new JSONObject(lessonListArray.getString(i));
                    mResourcesBean.mResId = lessonListObject.optString("roid");//资源id
                    mResourcesBean.mResSize = lessonListObject.optString("size");//大小
                    mResourcesBean.mResStars = lessonListObject.optString("stars");//星级
                    mResourcesBean.mResTime = lessonListObject.optString("createtime");//时间
                    mResourcesBean.mResTitle = lessonListObject.optString("title");//题目
                    mResourcesBean.mSuffix = lessonListObject.optString("extname");//后缀名
                    mResourcesBean.mPhase = lessonListObject.optString("phase");
                    mBoutiqueList.add(mResourcesBean);
                }
                // Server count, defaulting to 0, is the only payload.
                sendMessage(MessageUtils.getMessage(129, code, count));
            }
        });
    }

    /**
     * 停止精品自测列表请求
     */
    public void cancelBoutiqueList() {
        cancelRequest(mBoutiqueListId);
    }

    /**
     * Live list refilled by getBoutiqueList.
     */
    public List<ResourcesBean> getBoutiqueListDate() {
        return mBoutiqueList;
    }

    /*************************精品自测end***********************/

    /*************************精编课range***********************/
    /**
     * 精编课一级目录
     */

    public void getCompleteLesson() {
        Map<String, Object> params = new HashMap<>();
        // Parses the two sections like getWarehouseCatalog. It then sends all five getLessonsDef
        // entries directly, with no type-based swap and no "middleSeconddefault" key.
        mCompleteLessonId = this.request(new ComParams().putParamsMap(params).setUrl(ResHttpApi.GET_COMPLETE_LESSON_CATALOG_URL).setApiType(ResHttpType.GET_COMPLETE_LESSON_CATALOG_URL), new IModelCallback() {
            @Override
            public void callbackError(BaseApiParams baseApiParams, int code) {
                sendMessage(MessageUtils.getMessage(132, code, code));
            }

            @Override
            public void callbackResolveError(BaseApiParams baseApiParams, int code) {
                sendMessage(MessageUtils.getMessage(132, code));
            }

            @Override
            public void callbackHttpSystemError(BaseApiParams baseApiParams, int code) {
                sendMessage(MessageUtils.getMessage(132, code));
            }

            @Override
            public void callbackOk(BaseApiParams baseApiParams, int code, JSONObject jsonObject) throws JSONException {
                deleteAppRes();
                JSONArray jsonArray = jsonObject.getJSONArray("data");
                JSONObject elementateObject = jsonArray.getJSONObject(0);
                JSONObject junObject = jsonArray.getJSONObject(1);
                // Index 0 is parsed with the flag true and index 1 with false. A data array
                // shorter than two throws before parsing.
                setLessonsDate(elementateObject, true);
                setLessonsDate(junObject, false);
                Bundle bundle = new Bundle();
                // Five fixed keys, each read from a fresh getLessonsDef query. Absent entries are
                // sent as null.
                bundle.putParcelable("firstdefault", getLessonsDef().get("1001"));
                bundle.putParcelable("seconddefault", getLessonsDef().get("1002"));
                bundle.putParcelable("threedefault", getLessonsDef().get("1003"));
                bundle.putParcelable("fourthdefault", getLessonsDef().get("1004"));
                bundle.putParcelable("fifthdefault", getLessonsDef().get("1005"));
                sendMessage(MessageUtils.getMessage(131, code, bundle));
            }
        });

    }

    /**
     * 停止请求精编课一级目录
     */
    public void cancelCompleteLesson() {
        cancelRequest(mCompleteLessonId);
    }
    /**
     * 精编课列表
     */

    public void getCompleteLessonList(Map<String, Object> params) {
        // Posts 133 with the count on success and 134 on failure. The items go into
        // mCompleteLessonList.
        mCompleteLessonListId = this.request(new ComParams().putParamsMap(params).setUrl(ResHttpApi.GET_COMPLETE_LESSON_LIST_URL).setApiType(ResHttpType.GET_COMPLETE_LESSON_LIST_URL), new IModelCallback() {
            @Override
            public void callbackError(BaseApiParams baseApiParams, int code) {
                sendMessage(MessageUtils.getMessage(134, code, code));
            }

            @Override
            public void callbackResolveError(BaseApiParams baseApiParams, int code) {
                sendMessage(MessageUtils.getMessage(134, code));
            }

            @Override
            public void callbackHttpSystemError(BaseApiParams baseApiParams, int code) {
                sendMessage(MessageUtils.getMessage(134, code));
            }

            @Override
            public void callbackOk(BaseApiParams baseApiParams, int code, JSONObject jsonObject) throws JSONException {
                // Cleared only on success. A failed request keeps the previous page.
                mCompleteLessonList.clear();
                JSONArray lessonListArray = jsonObject.getJSONArray("data");
                int count = jsonObject.optInt("count");
                int lessonLength = lessonListArray.length();
                for (int i = 0; i < lessonLength; i++) {
                    ResourcesBean mResourcesBean = new ResourcesBean();
                    JSONObject lessonListObject = new JSONObject(lessonListArray.getString(i));
                    mResourcesBean.mResId = lessonListObject.optString("roid");//资源id
                    mResourcesBean.mResSize = lessonListObject.optString("size");//大小
                    mResourcesBean.mResStars = lessonListObject.optString("stars");//星级
                    mResourcesBean.mResTime = lessonListObject.optString("createtime");//时间
                    mResourcesBean.mResTitle = lessonListObject.optString("title");//题目
                    mResourcesBean.mSuffix = lessonListObject.optString("extname");//后缀名
                    mResourcesBean.mPhase = lessonListObject.optString("phase");
                    mCompleteLessonList.add(mResourcesBean);
                }
                // Server count only. The items are read through getCompleteLessonListDate.
                sendMessage(MessageUtils.getMessage(133, code, count));
            }
        });
    }

    /**
     * 停止精编课列表请求
     */
    public void cancelCompleteLessonList() {
        cancelRequest(mCompleteLessonListId);
    }

    /**
     * Live list refilled by getCompleteLessonList.
     */
    public List<ResourcesBean> getCompleteLessonListDate() {
        return mCompleteLessonList;
    }

    /*************************精编课range***********************/

    /*************************名师微课range***********************/
    /**
     * 名师微课一级目录
     */

    public void getAudioInfo() {
        Map<String, Object> params = new HashMap<>();
        // Same catalog flow and Bundle keys as getWarehouseCatalog, including the type-based
        // choice of second defaults. Success is 135 and failure 136.
        mAudioInfoId = this.request(new ComParams().putParamsMap(params).setUrl(ResHttpApi.GET_AUDIO_INFO_CATALOG_URL).setApiType(ResHttpType.GET_AUDIO_INFO_CATALOG_URL), new IModelCallback() {
            @Override
            public void callbackError(BaseApiParams baseApiParams, int code) {
                sendMessage(MessageUtils.getMessage(136, code, code));
            }

            @Override
            public void callbackResolveError(BaseApiParams baseApiParams, int code) {
                sendMessage(MessageUtils.getMessage(136, code));
            }

            @Override
            public void callbackHttpSystemError(BaseApiParams baseApiParams, int code) {
                sendMessage(MessageUtils.getMessage(136, code));
            }

            @Override
            public void callbackOk(BaseApiParams baseApiParams, int code, JSONObject jsonObject) throws JSONException {
                deleteAppRes();
                JSONArray jsonArray = jsonObject.getJSONArray("data");
                JSONObject elementateObject = jsonArray.getJSONObject(0);
                JSONObject junObject = jsonArray.getJSONObject(1);
                setLessonsDate(elementateObject, true);
                setLessonsDate(junObject, false);
                Bundle bundle = new Bundle();
                bundle.putParcelable("firstdefault", getLessonsDef().get("1001"));
                bundle.putParcelable("threedefault", getLessonsDef().get("1003"));
                bundle.putParcelable("fourthdefault", getLessonsDef().get("1004"));
                bundle.putParcelable("fifthdefault", getLessonsDef().get("1005"));
                // A null "1001" default skips the branch, and the Bundle then lacks both
                // second-default keys.
                if (getLessonsDef().get("1001") != null) {
                    if (getLessonsDef().get("1001").mAppresType.equals("1")) {
                        bundle.putParcelable("seconddefault", getLessonsDef().get("1002"));
                        bundle.putParcelable("middleSeconddefault", getLessonsSecondDef("2").get("1002"));
                    } else if (getLessonsDef().get("1001").mAppresType.equals("2")) {
                        bundle.putParcelable("seconddefault", getLessonsSecondDef("1").get("1002"));
                        bundle.putParcelable("middleSeconddefault", getLessonsDef().get("1002"));
                    }
                }

                // Posted only after both sections are stored and all defaults are read.
                sendMessage(MessageUtils.getMessage(135, code, bundle));
            }
        });

    }

    /**
     * 停止请求名师微课一级目录
     */
    public void cancelAudioInfo() {
        cancelRequest(mAudioInfoId);
    }
    /**
     * 名师微课列表
     */

    public void getAudioInfoList(Map<String, Object> params) {
        // Posts 137 with the count on success and 138 on failure. The items go into
        // mAudioInfoList.
        mAudioInfoListId = this.request(new ComParams().putParamsMap(params).setUrl(ResHttpApi.GET_AUDIO_INFO_LIST_URL).setApiType(ResHttpType.GET_AUDIO_INFO_LIST_URL), new IModelCallback() {
            @Override
            public void callbackError(BaseApiParams baseApiParams, int code) {
                sendMessage(MessageUtils.getMessage(138, code, code));
            }

            @Override
            public void callbackResolveError(BaseApiParams baseApiParams, int code) {
                sendMessage(MessageUtils.getMessage(138, code));
            }

            @Override
            public void callbackHttpSystemError(BaseApiParams baseApiParams, int code) {
                sendMessage(MessageUtils.getMessage(138, code));
            }

            @Override
            public void callbackOk(BaseApiParams baseApiParams, int code, JSONObject jsonObject) throws JSONException {
                // Cleared only on success. A failed request keeps the previous items.
                mAudioInfoList.clear();
                JSONArray lessonListArray = jsonObject.getJSONArray("data");
                int count = jsonObject.optInt("count");
                int lessonLength = lessonListArray.length();
                for (int i = 0; i < lessonLength; i++) {
                    ResourcesBean mResourcesBean = new ResourcesBean();
                    JSONObject lessonListObject = new JSONObject(lessonListArray.getString(i));
                    mResourcesBean.mResId = lessonListObject.optString("roid");//资源id
                    mResourcesBean.mResSize = lessonListObject.optString("size");//大小
                    mResourcesBean.mResStars = lessonListObject.optString("stars");//星级
                    mResourcesBean.mResTime = lessonListObject.optString("createtime");//时间
                    mResourcesBean.mResTitle = lessonListObject.optString("title");//题目
                    mResourcesBean.mSuffix = lessonListObject.optString("extname");//后缀名
                    mResourcesBean.mPhase = lessonListObject.optString("phase");
                    mAudioInfoList.add(mResourcesBean);
                }
                // Server count, 0 when absent, is the whole payload.
                sendMessage(MessageUtils.getMessage(137, code, count));
            }
        });
    }

    /**
     * 停止名师微课列表请求
     */
    public void cancelAudioInfoList() {
        cancelRequest(mAudioInfoListId);
    }

    /**
     * Live list refilled by getAudioInfoList.
     */
    public List<ResourcesBean> getAudioInfoListDate() {
        return mAudioInfoList;
    }

    /*************************名师微课range***********************/

    /*************************全国试卷range***********************/
    /**
     * 全国试卷一级目录
     */

    public void getQuality() {
        Map<String, Object> params = new HashMap<>();
        // Two-section catalog stored with setLessonsDate but read back through the quality queries
        // instead of the lesson ones.
        mQualityId = this.request(new ComParams().putParamsMap(params).setUrl(ResHttpApi.GET_QUALITY_CATALOG_URL).setApiType(ResHttpType.GET_QUALITY_CATALOG_URL), new IModelCallback() {
            @Override
            public void callbackError(BaseApiParams baseApiParams, int code) {
                sendMessage(MessageUtils.getMessage(140, code, code));
            }

            @Override
            public void callbackResolveError(BaseApiParams baseApiParams, int code) {
                sendMessage(MessageUtils.getMessage(140, code));
            }

            @Override
            public void callbackHttpSystemError(BaseApiParams baseApiParams, int code) {
                sendMessage(MessageUtils.getMessage(140, code));
            }

            @Override
            public void callbackOk(BaseApiParams baseApiParams, int code, JSONObject jsonObject) throws JSONException {
                deleteAppRes();
                JSONArray jsonArray = jsonObject.getJSONArray("data");
                JSONObject elementateObject = jsonArray.getJSONObject(0);
                JSONObject junObject = jsonArray.getJSONObject(1);
                // Index 0 is stored with the flag true and index 1 with false. Both must exist in
                // data.
                setLessonsDate(elementateObject, true);
                setLessonsDate(junObject, false);
                Bundle bundle = new Bundle();
                // Both first defaults come from getQualityDef. Unlike the lesson catalogs, nothing
                // here depends on the "1001" entry's type.
                bundle.putParcelable("firstdefault", getQualityDef().get("1001"));
                bundle.putParcelable("seconddefault", getQualityDef().get("1002"));
                // "middleSeconddefault" always comes from getQualitySecondDef and is null when
                // that map lacks "1002".
                bundle.putParcelable("middleSeconddefault", getQualitySecondDef().get("1002"));
                sendMessage(MessageUtils.getMessage(139, code, bundle));
            }
        });

    }

    /**
     * 停止请求全国试卷一级目录
     */
    public void cancelQuality() {
        cancelRequest(mQualityId);
    }
    /**
     * 全国试卷列表
     */

    public void getQualityList(Map<String, Object> params) {
        // Posts 141 with the count on success and 142 on failure. The items go into mQualityList.
        mQualityListId = this.request(new ComParams().putParamsMap(params).setUrl(ResHttpApi.GET_QUALITY_LIST_URL).setApiType(ResHttpType.GET_QUALITY_LIST_URL), new IModelCallback() {
            @Override
            public void callbackError(BaseApiParams baseApiParams, int code) {
                sendMessage(MessageUtils.getMessage(142, code, code));
            }

            @Override
            public void callbackResolveError(BaseApiParams baseApiParams, int code) {
                sendMessage(MessageUtils.getMessage(142, code));
            }

            @Override
            public void callbackHttpSystemError(BaseApiParams baseApiParams, int code) {
                sendMessage(MessageUtils.getMessage(142, code));
            }

            @Override
            public void callbackOk(BaseApiParams baseApiParams, int code, JSONObject jsonObject) throws JSONException {
                mQualityList.clear();
                JSONArray lessonListArray = jsonObject.getJSONArray("data");
                int count = jsonObject.optInt("count");
                int lessonLength = lessonListArray.length();
                for (int i = 0; i < lessonLength; i++) {
                    ResourcesBean mResourcesBean = new ResourcesBean();
                    JSONObject lessonListObject = new JSONObject(lessonListArray.getString(i));
                    // Unlike most list callbacks, the id goes into mRoid from the "id" key, and
                    // mResId is not set.
                    mResourcesBean.mRoid = lessonListObject.optString("id");//资源id
                    mResourcesBean.mResSize = lessonListObject.optString("size");//大小
                    mResourcesBean.mResStars = lessonListObject.optString("stars");//星级
                    mResourcesBean.mResTime = lessonListObject.optString("createtime");//时间
                    // The title is read from "name" here, where most list endpoints use "title".
                    mResourcesBean.mResTitle = lessonListObject.optString("name");//题目
                    mResourcesBean.mSuffix = lessonListObject.optString("extname");//后缀名
                    mResourcesBean.mPhase = lessonListObject.optString("phase");
                    mQualityList.add(mResourcesBean);
                }
                sendMessage(MessageUtils.getMessage(141, code, count));
            }
        });
    }

    /**
     * 停止全国试卷列表请求
     */
    public void cancelQualityList() {
        cancelRequest(mQualityListId);
    }

    /**
     * Live list refilled by getQualityList.
     */
    public List<ResourcesBean> getQualityListDate() {
        return mQualityList;
    }

    /*************************全国试卷range***********************/


    /*************************课件视频range***********************/
    /**
     * 课件视频一级目录
     */

    public void getVideoRes() {
        Map<String, Object> params = new HashMap<>();
        // One-section catalog stored through setVideoDate. No defaults are read or sent.
        mVideoResId = this.request(new ComParams().putParamsMap(params).setUrl(ResHttpApi.GET_VIDEO_INFO_CATALOG_URL).setApiType(ResHttpType.GET_VIDEO_INFO_CATALOG_URL), new IModelCallback() {
            @Override
            public void callbackError(BaseApiParams baseApiParams, int code) {
                sendMessage(MessageUtils.getMessage(144, code, code));
            }

            @Override
            public void callbackResolveError(BaseApiParams baseApiParams, int code) {
                sendMessage(MessageUtils.getMessage(144, code));
            }

            @Override
            public void callbackHttpSystemError(BaseApiParams baseApiParams, int code) {
                sendMessage(MessageUtils.getMessage(144, code));
            }

            @Override
            public void callbackOk(BaseApiParams baseApiParams, int code, JSONObject jsonObject) throws JSONException {
                deleteAppRes();
                JSONObject dataObject = jsonObject.getJSONObject("data");
                // setVideoDate inserts the data and lab nodes only. It reads no def array.
                setVideoDate(dataObject);
                // Success 143 carries no payload, and failures post 144. Callers must query the
                // stored catalog themselves.
                sendMessage(MessageUtils.getMessage(143, code));
            }
        });

    }

    /**
     * 停止请求课件视频一级目录
     */
    public void cancelVideoRes() {
        cancelRequest(mVideoResId);
    }
    /**
     * 课件视频列表
     */

    public void getVideoResList(Map<String, Object> params) {
        // Posts 145 with the count on success and 146 on failure. The items go into
        // mVideoInfoList.
        mVideoResListId = this.request(new ComParams().putParamsMap(params).setUrl(ResHttpApi.GET_VIDEO_INFO_LIST_URL).setApiType(ResHttpType.GET_VIDEO_INFO_LIST_URL), new IModelCallback() {
            @Override
            public void callbackError(BaseApiParams baseApiParams, int code) {
                sendMessage(MessageUtils.getMessage(146, code, code));
            }

            @Override
            public void callbackResolveError(BaseApiParams baseApiParams, int code) {
                sendMessage(MessageUtils.getMessage(146, code));
            }

            @Override
            public void callbackHttpSystemError(BaseApiParams baseApiParams, int code) {
                sendMessage(MessageUtils.getMessage(146, code));
            }

            @Override
            public void callbackOk(BaseApiParams baseApiParams, int code, JSONObject jsonObject) throws JSONException {
                // mVideoInfoList is also refilled by getVideoChapter. getVideoResListDate returns
                // whichever of the two callbacks ran last.
                mVideoInfoList.clear();
                JSONArray lessonListArray = jsonObject.getJSONArray("data");
                int count = jsonObject.optInt("count");
                int lessonLength = lessonListArray.length();
                for (int i = 0; i < lessonLength; i++) {
                    ResourcesBean mResourcesBean = new ResourcesBean();
                    JSONObject lessonListObject = new JSONObject(lessonListArray.getString(i));
                    // The id is kept in mRoid from "id" and the title from "title", as
                    // getQualityList does for the id.
                    mResourcesBean.mRoid = lessonListObject.optString("id");//资源id
                    mResourcesBean.mResSize = lessonListObject.optString("size");//大小
                    mResourcesBean.mResStars = lessonListObject.optString("stars");//星级
                    mResourcesBean.mResTime = lessonListObject.optString("createtime");//时间
                    mResourcesBean.mResTitle = lessonListObject.optString("title");//题目
                    mResourcesBean.mSuffix = lessonListObject.optString("extname");//后缀名
                    mResourcesBean.mPhase = lessonListObject.optString("phase");
                    mVideoInfoList.add(mResourcesBean);
                }
                sendMessage(MessageUtils.getMessage(145, code, count));
            }
        });
    }

    /**
     * 停止课件视频列表请求
     */
    public void cancelVideoResList() {
        cancelRequest(mVideoResListId);
    }

    /**
     * Live list shared by getVideoResList and getVideoChapter.
     */
    public List<ResourcesBean> getVideoResListDate() {
        return mVideoInfoList;
    }
    /**
     * 课件视频章节
     */

    public void getVideoChapter(Map<String, Object> params) {
        // Fetches chapters and resources together. Chapters are written to the database and
        // resources go to mVideoInfoList, and the message posts 147, or 148 on failure.
        mVideoChapterId = this.request(new ComParams().putParamsMap(params).setUrl(ResHttpApi.GET_VIDEO_INFO_CHAPTER_URL).setApiType(ResHttpType.GET_VIDEO_INFO_CHAPTER_URL), new IModelCallback() {
            @Override
            public void callbackError(BaseApiParams baseApiParams, int code) {
                sendMessage(MessageUtils.getMessage(148, code, code));
            }

            @Override
            public void callbackResolveError(BaseApiParams baseApiParams, int code) {
                sendMessage(MessageUtils.getMessage(148, code));
            }

            @Override
            public void callbackHttpSystemError(BaseApiParams baseApiParams, int code) {
                sendMessage(MessageUtils.getMessage(148, code));
            }

            @Override
            public void callbackOk(BaseApiParams baseApiParams, int code, JSONObject jsonObject) throws JSONException {
                // The list is cleared before the required arrays are read. A malformed response
                // therefore leaves it empty rather than holding the previous page.
                mVideoInfoList.clear();
                JSONObject dataObject = jsonObject.getJSONObject("data");
                // data must contain both a res array and a chapterinfo array. getJSONArray throws
                // if either is missing.
                JSONArray data = dataObject.getJSONArray("res");
                JSONArray jsonArray = dataObject.getJSONArray("chapterinfo");
                ArrayList<ResChapterBean> chapterBeen = new ArrayList<ResChapterBean>();
                int chapterinfolength = jsonArray.length();
                for (int i = 0; i < chapterinfolength; i++) {
                    JSONObject chapterobject = jsonArray.getJSONObject(i);
                    ResChapterBean chapterBean = new ResChapterBean();
                    // getString, unlike optString, throws when pid, name or chid is absent. One
                    // incomplete chapter aborts the callback before any chapter is stored.
                    chapterBean.mPid = chapterobject.getString("pid");
                    chapterBean.mName = chapterobject.getString("name");
                    chapterBean.mChId = chapterobject.getString("chid");
                    chapterBeen.add(chapterBean);
                }
                // All chapters go to a fresh ResourceChapterDao in one call before any resource is
                // parsed. This callback adds rows and does not delete earlier ones.
                ResourceChapterDao chapterDao = new ResourceChapterDao();
                chapterDao.insertChapterList(chapterBeen);


                int lessonLength = data.length();
                for (int i = 0; i < lessonLength; i++) {
                    ResourcesBean mResourcesBean = new ResourcesBean();
                    // res items are read directly as objects, not re-parsed from strings. Only id,
                    // createtime and title are kept.
                    JSONObject lessonListObject = data.getJSONObject(i);
                    mResourcesBean.mRoid = lessonListObject.optString("id");//资源id
                    mResourcesBean.mResTime = lessonListObject.optString("createtime");//时间
                    mResourcesBean.mResTitle = lessonListObject.optString("title");//题目
                    mVideoInfoList.add(mResourcesBean);
                }
                // getInt makes count mandatory here: a missing count throws instead of falling
                // back to 0 as in the other list callbacks. The list is already filled by this
                // point.
                int count = jsonObject.getInt("count");
                sendMessage(MessageUtils.getMessage(147, code, count));
            }
        });
    }

    /**
     * 停止课件视频章节请求
     */
    public void cancelVideoChapter() {
        cancelRequest(mVideoChapterId);
    }
    /**
     * Queries the DAO with the fixed argument "0". The result comes from the database and is not a
     * list held by this class.
     */
    public List<ResChapterBean> getChapterList(){
        ResourceChapterDao chapterDao = new ResourceChapterDao();
        return chapterDao.getChapterList("0");
    }
    /**
     * Delegates to ResourceChapterDao.deleteRes on a fresh DAO. getVideoChapter's inserts do not
     * call it.
     */
    public void deleteRes(){
        ResourceChapterDao chapterDao = new ResourceChapterDao();
        chapterDao.deleteRes();
    }

    /*************************课件视频range***********************/

    /*************************考点真题range***********************/
    public void getExamBibleCatalog(){
        Map<String, Object> params = new HashMap<>();
        // One-section catalog stored by setExamDate. Both mFirstBean and mSecondBean are sent,
        // with success 149 and failure 150.
        mExamBibleId = this.request(new ComParams().putParamsMap(params).setUrl(ResHttpApi.GET_EXAMBIBLE_CATALOG_URL).setApiType(ResHttpType.GET_EXAMBIBLE_CATALOG_URL), new IModelCallback() {

            @Override
            public void callbackError(BaseApiParams baseApiParams, int code) {
                sendMessage(MessageUtils.getMessage(150, code, code));
            }

            @Override
            public void callbackResolveError(BaseApiParams baseApiParams, int code) {
                sendMessage(MessageUtils.getMessage(150, code));
            }

            @Override
            public void callbackHttpSystemError(BaseApiParams baseApiParams, int code) {
                sendMessage(MessageUtils.getMessage(150, code));
            }

            @Override
            public void callbackOk(BaseApiParams baseApiParams, int code, JSONObject jsonObject) throws JSONException {
                deleteAppRes();
                JSONObject dataObject = jsonObject.getJSONObject("data");
                // Inserts the nodes and fills mFirstBean from def index 0 and, when def has more
                // than one entry, mSecondBean from index 1.
                setExamDate(dataObject);
                Bundle bundle = new Bundle();
                // Both defaults come from the fields set by setExamDate, not from a database
                // query.
                bundle.putParcelable("firstdefault", mFirstBean);
                bundle.putParcelable("seconddefault", mSecondBean);
                sendMessage(MessageUtils.getMessage(149, code, bundle));
            }
        });
    }

    /**
     * 停止考点真题目录
     */
    public void cancelExamBibleCatalog() {
        cancelRequest(mExamBibleId);
    }
    /**
     * 考点真题数据
     */

    public void getExamBibleData(Map<String, Object> params) {
        // Posts 151 with the count on success and 152 on failure. The items go into
        // mExamBibleList.
        mExamBibleListId = this.request(new ComParams().putParamsMap(params).setUrl(ResHttpApi.GET_EXAMBIBLE_LIST_URL).setApiType(ResHttpType.GET_EXAMBIBLE_LIST_URL), new IModelCallback() {
            @Override
            public void callbackError(BaseApiParams baseApiParams, int code) {
                sendMessage(MessageUtils.getMessage(152, code, code));
            }

            @Override
            public void callbackResolveError(BaseApiParams baseApiParams, int code) {
                sendMessage(MessageUtils.getMessage(152, code));
            }

            @Override
            public void callbackHttpSystemError(BaseApiParams baseApiParams, int code) {
                sendMessage(MessageUtils.getMessage(152, code));
            }

            @Override
            public void callbackOk(BaseApiParams baseApiParams, int code, JSONObject jsonObject) throws JSONException {
                mExamBibleList.clear();
                JSONArray lessonListArray = jsonObject.getJSONArray("data");
                int count = jsonObject.optInt("count");
                int lessonLength = lessonListArray.length();
                for (int i = 0; i < lessonLength; i++) {
                    ResourcesBean mResourcesBean = new ResourcesBean();
                    JSONObject lessonListObject = new JSONObject(lessonListArray.getString(i));
                    // Only id, createtime, title and phase are kept for these items. Size, stars
                    // and extension are not read.
                    mResourcesBean.mResId = lessonListObject.optString("roid");//资源id
                    mResourcesBean.mResTime = lessonListObject.optString("createtime");//时间
                    mResourcesBean.mResTitle = lessonListObject.optString("title");//题目
                    mResourcesBean.mPhase = lessonListObject.optString("phase");
                    mExamBibleList.add(mResourcesBean);
                }
                sendMessage(MessageUtils.getMessage(151, code, count));
            }
        });
    }

    /**
     * 停止考点真题列表请求
     */
    public void cancelExamBibleData() {
        cancelRequest(mExamBibleListId);
    }

    /**
     * Live list refilled by getExamBibleData.
     */
    public List<ResourcesBean> getExamBibleList() {
        return mExamBibleList;
    }

    /********************************研究提升*****************************************/
    public void getResearchPromotionCatalog(){
        Map<String, Object> params = new HashMap<>();
        // Two-section catalog stored through setResearchPromotion. Its defaults are read from two
        // maps chosen by the first default's type, with success 153 and failure 154.
        mResearchPromotionId = this.request(new ComParams().putParamsMap(params).setUrl(ResHttpApi.GET_RESEARCH_UP_CATALOG_URL).setApiType(ResHttpType.GET_RESEARCH_UP_CATALOG_URL), new IModelCallback() {

            @Override
            public void callbackError(BaseApiParams baseApiParams, int code) {
                sendMessage(MessageUtils.getMessage(154, code, code));
            }

            @Override
            public void callbackResolveError(BaseApiParams baseApiParams, int code) {
                sendMessage(MessageUtils.getMessage(154, code));
            }

            @Override
            public void callbackHttpSystemError(BaseApiParams baseApiParams, int code) {
                sendMessage(MessageUtils.getMessage(154, code));
            }

            @Override
            public void callbackOk(BaseApiParams baseApiParams, int code, JSONObject jsonObject) throws JSONException {
                deleteAppRes();
                JSONArray jsonArray = jsonObject.getJSONArray("data");
                JSONObject elementateObject = jsonArray.getJSONObject(0);
                JSONObject junObject = jsonArray.getJSONObject(1);
                // Both sections go through setResearchPromotion, so the defaults land where the
                // two research promotion queries read them.
                setResearchPromotion(elementateObject, true);
                setResearchPromotion(junObject, false);
                Bundle bundle = new Bundle();
                // These three puts are provisional. With type "1" the second keys are rewritten to
                // the same values, and with type "2" they are swapped. Any other type, or a null
                // "1001", keeps the provisional values.
                bundle.putParcelable("firstdefault", getResearchPromotionDef().get("1001"));
                bundle.putParcelable("seconddefault", getResearchPromotionDef().get("1002"));
                bundle.putParcelable("middleSeconddefault", getResearchPromotionSecondDef().get("1002"));
                // Unlike the lesson catalogs, a missing "1001" still leaves both second-default
                // keys in the Bundle from the provisional puts above.
                if (getResearchPromotionDef().get("1001") != null) {
                    if (getResearchPromotionDef().get("1001").mAppresType.equals("1")) {
                        bundle.putParcelable("seconddefault", getResearchPromotionDef().get("1002"));
                        bundle.putParcelable("middleSeconddefault", getResearchPromotionSecondDef().get("1002"));
                    } else if (getResearchPromotionDef().get("1001").mAppresType.equals("2")) {
                        // Type "2" example: "seconddefault" becomes the second map's "1002" and
                        // "middleSeconddefault" the first map's "1002", the reverse of the
                        // provisional assignment.
                        bundle.putParcelable("seconddefault", getResearchPromotionSecondDef().get("1002"));
                        bundle.putParcelable("middleSeconddefault", getResearchPromotionDef().get("1002"));
                    }
                }
                sendMessage(MessageUtils.getMessage(153, code, bundle));
            }
        });
    }

    /**
     * 停止研究提升目录
     */
    public void cancelResearchPromotionCatalog() {
        cancelRequest(mResearchPromotionId);
    }
    /**
     * 研究提升数据
     */

    public void getResearchPromotionData(Map<String, Object> params) {
        // Posts 155 with the count on success and 156 on failure. The items go into
        // mResearchPromotionList.
        mResearchPromotionListId = this.request(new ComParams().putParamsMap(params).setUrl(ResHttpApi.GET_RESEARCH_UP_LIST_URL).setApiType(ResHttpType.GET_RESEARCH_UP_LIST_URL), new IModelCallback() {
            @Override
            public void callbackError(BaseApiParams baseApiParams, int code) {
                sendMessage(MessageUtils.getMessage(156, code, code));
            }

            @Override
            public void callbackResolveError(BaseApiParams baseApiParams, int code) {
                sendMessage(MessageUtils.getMessage(156, code));
            }

            @Override
            public void callbackHttpSystemError(BaseApiParams baseApiParams, int code) {
                sendMessage(MessageUtils.getMessage(156, code));
            }

            @Override
            public void callbackOk(BaseApiParams baseApiParams, int code, JSONObject jsonObject) throws JSONException {
                mResearchPromotionList.clear();
                JSONArray lessonListArray = jsonObject.getJSONArray("data");
                int count = jsonObject.optInt("count");
                int lessonLength = lessonListArray.length();
                for (int i = 0; i < lessonLength; i++) {
                    ResourcesBean mResourcesBean = new ResourcesBean();
                    JSONObject lessonListObject = new JSONObject(lessonListArray.getString(i));
                    mResourcesBean.mResId = lessonListObject.optString("roid");//资源id
                    mResourcesBean.mResSize = lessonListObject.optString("size");//大小
                    mResourcesBean.mResStars = lessonListObject.optString("stars");//星级
                    mResourcesBean.mResTime = lessonListObject.optString("createtime");//时间
                    mResourcesBean.mResTitle = lessonListObject.optString("title");//题目
                    mResourcesBean.mSuffix = lessonListObject.optString("extname");//后缀名
                    mResourcesBean.mPhase = lessonListObject.optString("phase");
                    // Only this list callback records type, as an int through optInt, which yields
                    // 0 when absent.
                    mResourcesBean.mResDataType = lessonListObject.optInt("type");
                    mResearchPromotionList.add(mResourcesBean);
                }
                sendMessage(MessageUtils.getMessage(155, code, count));
            }
        });
    }

    /**
     * 停止研究提升列表请求
     */
    public void cancelResearchPromotionData() {
        cancelRequest(mResearchPromotionListId);
    }

    /**
     * Live list refilled by getResearchPromotionData.
     */
    public List<ResourcesBean> getResearchPromotionList() {
        return mResearchPromotionList;
    }
    /**************************************研究提升end*****************************************************/

    /********************************近五年中考试卷*****************************************/
    public void getFiveYearExam() {
        Map<String, Object> params = new HashMap<>();
        // One-section catalog handled like getExamBibleCatalog: setExamDate fills both default
        // fields, with success 157 and failure 158.
        mFiveYearExamId = this.request(new ComParams().putParamsMap(params).setUrl(ResHttpApi.GET_FIVEYEAR_EXAM_CATALOG_URL).setApiType(ResHttpType.GET_FIVEYEAR_EXAM_CATALOG_URL), new IModelCallback() {

            @Override
            public void callbackError(BaseApiParams baseApiParams, int code) {
                sendMessage(MessageUtils.getMessage(158, code, code));
            }

            @Override
            public void callbackResolveError(BaseApiParams baseApiParams, int code) {
                sendMessage(MessageUtils.getMessage(158, code));
            }

            @Override
            public void callbackHttpSystemError(BaseApiParams baseApiParams, int code) {
                sendMessage(MessageUtils.getMessage(158, code));
            }

            @Override
            public void callbackOk(BaseApiParams baseApiParams, int code, JSONObject jsonObject) throws JSONException {
                deleteAppRes();
                JSONObject dataObject = jsonObject.getJSONObject("data");
                // Stores the section and sets mFirstBean from def index 0. mSecondBean is set only
                // when def holds a second entry.
                setExamDate(dataObject);
                Bundle bundle = new Bundle();
                // The Bundle carries both default fields as they stand after setExamDate.
                bundle.putParcelable("firstdefault", mFirstBean);
                bundle.putParcelable("seconddefault", mSecondBean);
                sendMessage(MessageUtils.getMessage(157, code, bundle));
            }
        });

    }
    /**
     * 停止近五年试题请求
     */
    public void cancelFiveYearExam() {
        cancelRequest(mFiveYearExamId);
    }
    /**
     * 近五年试题列表
     */

    public void getFiveYearExamList(Map<String, Object> params) {
        // Posts 159 with the count on success and 160 on failure. The items go into
        // mFiveYearExamList.
        mFiveYearExamListId = this.request(new ComParams().putParamsMap(params).setUrl(ResHttpApi.GET_FIVEYEAR_EXAM_LIST_URL).setApiType(ResHttpType.GET_FIVEYEAR_EXAM_LIST_URL), new IModelCallback() {
            @Override
            public void callbackError(BaseApiParams baseApiParams, int code) {
                sendMessage(MessageUtils.getMessage(160, code, code));
            }

            @Override
            public void callbackResolveError(BaseApiParams baseApiParams, int code) {
                sendMessage(MessageUtils.getMessage(160, code));
            }

            @Override
            public void callbackHttpSystemError(BaseApiParams baseApiParams, int code) {
                sendMessage(MessageUtils.getMessage(160, code));
            }

            @Override
            public void callbackOk(BaseApiParams baseApiParams, int code, JSONObject jsonObject) throws JSONException {
                // Cleared only on success. A failed request keeps the previous page.
                mFiveYearExamList.clear();
                JSONArray lessonListArray = jsonObject.getJSONArray("data");
                int count = jsonObject.optInt("count");
                int lessonLength = lessonListArray.length();
                for (int i = 0; i < lessonLength; i++) {
                    ResourcesBean mResourcesBean = new ResourcesBean();
                    JSONObject lessonListObject = new JSONObject(lessonListArray.getString(i));
                    mResourcesBean.mResId = lessonListObject.optString("roid");//资源id
                    mResourcesBean.mResSize = lessonListObject.optString("size");//大小
                    mResourcesBean.mResStars = lessonListObject.optString("stars");//星级
                    mResourcesBean.mResTime = lessonListObject.optString("createtime");//时间
                    mResourcesBean.mResTitle = lessonListObject.optString("title");//题目
                    mResourcesBean.mSuffix = lessonListObject.optString("extname");//后缀名
                    mResourcesBean.mPhase = lessonListObject.optString("phase");
                    mFiveYearExamList.add(mResourcesBean);
                }
                sendMessage(MessageUtils.getMessage(159, code, count));
            }
        });
    }

    /**
     * 停止近五年列表请求
     */
    public void cancelFiveYearExamListList() {
        cancelRequest(mFiveYearExamListId);
    }

    /**
     * Live list refilled by getFiveYearExamList.
     */
    public List<ResourcesBean> getFiveYearExamList() {
        return mFiveYearExamList;
    }
    /********************************近五年中考试卷end*****************************************/
    /********************************无字考情*****************************************/
    public void getProForma() {
        Map<String, Object> params = new HashMap<>();
        // Same setExamDate-based catalog flow with success 161 and failure 162. Both default
        // fields are sent.
        mProFormaId = this.request(new ComParams().putParamsMap(params).setUrl(ResHttpApi.GET_PROFORMA_CATALOG_URL).setApiType(ResHttpType.GET_PROFORMA_CATALOG_URL), new IModelCallback() {

            @Override
            public void callbackError(BaseApiParams baseApiParams, int code) {
                sendMessage(MessageUtils.getMessage(162, code, code));
            }

            @Override
            public void callbackResolveError(BaseApiParams baseApiParams, int code) {
                sendMessage(MessageUtils.getMessage(162, code));
            }

            @Override
            public void callbackHttpSystemError(BaseApiParams baseApiParams, int code) {
                sendMessage(MessageUtils.getMessage(162, code));
            }

            @Override
            public void callbackOk(BaseApiParams baseApiParams, int code, JSONObject jsonObject) throws JSONException {
                deleteAppRes();
                JSONObject dataObject = jsonObject.getJSONObject("data");
                // Stores the section and fills the default fields from its def array.
                setExamDate(dataObject);
                Bundle bundle = new Bundle();
                bundle.putParcelable("firstdefault", mFirstBean);
                bundle.putParcelable("seconddefault", mSecondBean);
                sendMessage(MessageUtils.getMessage(161, code, bundle));
            }
        });

    }
    /**
     * 停止无字考情请求
     */
    public void cancelProForma() {
        cancelRequest(mProFormaId);
    }
    /**
     * 无字考情列表
     */

    public void getProFormaList(Map<String, Object> params) {
        // Posts 163 with the count on success and 164 on failure. The items go into mProFormaList.
        mProFormaListId = this.request(new ComParams().putParamsMap(params).setUrl(ResHttpApi.GET_PROFORMA_LIST_URL).setApiType(ResHttpType.GET_PROFORMA_LIST_URL), new IModelCallback() {
            @Override
            public void callbackError(BaseApiParams baseApiParams, int code) {
                sendMessage(MessageUtils.getMessage(164, code, code));
            }

            @Override
            public void callbackResolveError(BaseApiParams baseApiParams, int code) {
                sendMessage(MessageUtils.getMessage(164, code));
            }

            @Override
            public void callbackHttpSystemError(BaseApiParams baseApiParams, int code) {
                sendMessage(MessageUtils.getMessage(164, code));
            }

            @Override
            public void callbackOk(BaseApiParams baseApiParams, int code, JSONObject jsonObject) throws JSONException {
                mProFormaList.clear();
                JSONArray lessonListArray = jsonObject.getJSONArray("data");
                int count = jsonObject.optInt("count");
                int lessonLength = lessonListArray.length();
                for (int i = 0; i < lessonLength; i++) {
                    ResourcesBean mResourcesBean = new ResourcesBean();
                    JSONObject lessonListObject = new JSONObject(lessonListArray.getString(i));
                    // Only id, createtime, title and phase are read for these items.
                    mResourcesBean.mResId = lessonListObject.optString("roid");//资源id
                    mResourcesBean.mResTime = lessonListObject.optString("createtime");//时间
                    mResourcesBean.mResTitle = lessonListObject.optString("title");//题目
                    mResourcesBean.mPhase = lessonListObject.optString("phase");
                    mProFormaList.add(mResourcesBean);
                }
                sendMessage(MessageUtils.getMessage(163, code, count));
            }
        });
    }

    /**
     * 停止无字考情列表请求
     */
    public void cancelProFormaListList() {
        cancelRequest(mProFormaListId);
    }

    /**
     * Live list refilled by getProFormaList.
     */
    public List<ResourcesBean> getProFormaList() {
        return mProFormaList;
    }
    /********************************无字考情end*****************************************/

    public void getAppState(String appid) {
        // Sends just the appid. All three failure callbacks post 166 with code passed once,
        // callbackError included.
        mAppStateId = this.request(new ComParams().put("appid", appid).setUrl(ResHttpApi.GET_APP_STATE_URL).setApiType(ResHttpType.GET_APP_STATE_URL), new IModelCallback() {

            @Override
            public void callbackError(BaseApiParams baseApiParams, int code) {
                // Unlike the map-based requests, callbackError here does not repeat code as a
                // third argument.
                sendMessage(MessageUtils.getMessage(166, code));
            }

            @Override
            public void callbackResolveError(BaseApiParams baseApiParams, int code) {
                sendMessage(MessageUtils.getMessage(166, code));
            }

            @Override
            public void callbackHttpSystemError(BaseApiParams baseApiParams, int code) {
                sendMessage(MessageUtils.getMessage(166, code));
            }

            @Override
            public void callbackOk(BaseApiParams baseApiParams, int code, JSONObject jsonObject) throws JSONException {
                // state is required, and getString throws when it is absent. When it equals "2"
                // the message carries mainTainNotice instead; for example, state "1" posts the
                // string "1" itself.
                String state = jsonObject.getString("state");
                if (state.equals("2")) {
                    // mainTainNotice is required in this branch. If it is missing, getString
                    // throws and this callback posts no 165.
                    String Notice = jsonObject.getString("mainTainNotice");
                    sendMessage(MessageUtils.getMessage(165, code, Notice));
                } else {
                    sendMessage(MessageUtils.getMessage(165, code, state));
                }
            }
        });
    }

    /**
     * 停止
     */
    public void cancelgetAppState() {
        cancelRequest(mAppStateId);
    }

    /**
     * appid is final because the anonymous callback reads it after the response arrives.
     */
    public void appDelete(final String appid) {
        mAppDeleteId = this.request(new ComParams().put("appid", appid).setUrl(ResHttpApi.GET_APP_DELETE_URL).setApiType(ResHttpType.GET_APP_DELETE), new IModelCallback() {

            @Override
            public void callbackError(BaseApiParams baseApiParams, int code) {
                sendMessage(MessageUtils.getMessage(168, code));
            }

            @Override
            public void callbackResolveError(BaseApiParams baseApiParams, int code) {
                sendMessage(MessageUtils.getMessage(168, code));
            }

            @Override
            public void callbackHttpSystemError(BaseApiParams baseApiParams, int code) {
                sendMessage(MessageUtils.getMessage(168, code));
            }

            @Override
            public void callbackOk(BaseApiParams baseApiParams, int code, JSONObject jsonObject) throws JSONException {
                // The global callback is optional. When it is null, 167 is still posted but
                // deleteAppById is not invoked.
                if (SystemConfig.resCallback != null) {
                    SystemConfig.resCallback.deleteAppById(appid);
                }
                sendMessage(MessageUtils.getMessage(167, code));
            }
        });
    }

    /**
     * 停止
     */
    public void cancelAppDeleteId() {
        cancelRequest(mAppDeleteId);
    }
    /**********************************************课件start****************************************/
    public void getCourseware() {
        Map<String, Object> params = new HashMap<>();
        // Two-section catalog handled like getCompleteLesson: five fixed default keys with no
        // type-based swap, success 169 and failure 170.
        mCoursewareId = this.request(new ComParams().putParamsMap(params).setUrl(ResHttpApi.GET_COURSEWARE_CATALOG_URL).setApiType(ResHttpType.GET_COURSEWARE_CATALOG_URL), new IModelCallback() {

            @Override
            public void callbackError(BaseApiParams baseApiParams, int code) {
                sendMessage(MessageUtils.getMessage(170, code, code));
            }

            @Override
            public void callbackResolveError(BaseApiParams baseApiParams, int code) {
                sendMessage(MessageUtils.getMessage(170, code));
            }

            @Override
            public void callbackHttpSystemError(BaseApiParams baseApiParams, int code) {
                sendMessage(MessageUtils.getMessage(170, code));
            }

            @Override
            public void callbackOk(BaseApiParams baseApiParams, int code, JSONObject jsonObject) throws JSONException {
                deleteAppRes();
                JSONArray jsonArray = jsonObject.getJSONArray("data");
                JSONObject elementateObject = jsonArray.getJSONObject(0);
                JSONObject junObject = jsonArray.getJSONObject(1);
                setLessonsDate(elementateObject, true);
                setLessonsDate(junObject, false);
                Bundle bundle = new Bundle();
                bundle.putParcelable("firstdefault", getLessonsDef().get("1001"));
                // "seconddefault" is read straight from getLessonsDef here, regardless of the
                // first default's type.
                bundle.putParcelable("seconddefault", getLessonsDef().get("1002"));
                bundle.putParcelable("threedefault", getLessonsDef().get("1003"));
                bundle.putParcelable("fourthdefault", getLessonsDef().get("1004"));
                bundle.putParcelable("fifthdefault", getLessonsDef().get("1005"));
                sendMessage(MessageUtils.getMessage(169, code, bundle));
            }
        });

    }

    /**
     * 停止课件
     */
    public void cancelCourseware() {
        cancelRequest(mCoursewareId);
    }

    /**
     * 课件列表
     */

    public void getCoursewareList(Map<String, Object> params) {
        // Posts 171 with the count on success and 172 on failure. The items go into
        // mCoursewareList.
        mCoursewareListId = this.request(new ComParams().putParamsMap(params).setUrl(ResHttpApi.GET_COURSEWARE_LIST_URL).setApiType(ResHttpType.GET_COURSEWARE_LIST_URL), new IModelCallback() {
            @Override
            public void callbackError(BaseApiParams baseApiParams, int code) {
                sendMessage(MessageUtils.getMessage(172, code, code));
            }

            @Override
            public void callbackResolveError(BaseApiParams baseApiParams, int code) {
                sendMessage(MessageUtils.getMessage(172, code));
            }

            @Override
            public void callbackHttpSystemError(BaseApiParams baseApiParams, int code) {
                sendMessage(MessageUtils.getMessage(172, code));
            }

            @Override
            public void callbackOk(BaseApiParams baseApiParams, int code, JSONObject jsonObject) throws JSONException {
                mCoursewareList.clear();
                JSONArray lessonListArray = jsonObject.getJSONArray("data");
                int count = jsonObject.optInt("count");
                int lessonLength = lessonListArray.length();
                for (int i = 0; i < lessonLength; i++) {
                    ResourcesBean mResourcesBean = new ResourcesBean();
                    JSONObject lessonListObject = new JSONObject(lessonListArray.getString(i));
                    mResourcesBean.mResId = lessonListObject.optString("roid");//资源id
                    mResourcesBean.mResSize = lessonListObject.optString("size");//大小
                    mResourcesBean.mResStars = lessonListObject.optString("stars");//星级
                    mResourcesBean.mResTime = lessonListObject.optString("createtime");//时间
                    mResourcesBean.mResTitle = lessonListObject.optString("title");//题目
                    mResourcesBean.mSuffix = lessonListObject.optString("extname");//后缀名
                    mResourcesBean.mPhase = lessonListObject.optString("phase");
                    mCoursewareList.add(mResourcesBean);
                }
                sendMessage(MessageUtils.getMessage(171, code, count));
            }
        });
    }

    /**
     * 停止课件列表请求
     */
    public void cancelCoursewareList() {
        cancelRequest(mCoursewareListId);
    }

    /**
     * Live list refilled by getCoursewareList.
     */
    public List<ResourcesBean> getCoursewareListDate() {
        return mCoursewareList;
    }
    /**********************************************课件end****************************************/
    /******************************************小初常规卷start***************************************************/
    public void getBasedRoll() {
        Map<String, Object> params = new HashMap<>();
        // Same two-section, five-key flow as getCourseware, with success 173 and failure 174.
        mBasedRollId = this.request(new ComParams().putParamsMap(params).setUrl(ResHttpApi.GET_BASEDROLL_CATALOG_URL).setApiType(ResHttpType.GET_BASEDROLL_CATALOG_URL), new IModelCallback() {

            @Override
            public void callbackError(BaseApiParams baseApiParams, int code) {
                sendMessage(MessageUtils.getMessage(174, code, code));
            }

            @Override
            public void callbackResolveError(BaseApiParams baseApiParams, int code) {
                sendMessage(MessageUtils.getMessage(174, code));
            }

            @Override
            public void callbackHttpSystemError(BaseApiParams baseApiParams, int code) {
                sendMessage(MessageUtils.getMessage(174, code));
            }

            @Override
            public void callbackOk(BaseApiParams baseApiParams, int code, JSONObject jsonObject) throws JSONException {
                deleteAppRes();
                JSONArray jsonArray = jsonObject.getJSONArray("data");
                JSONObject elementateObject = jsonArray.getJSONObject(0);
                JSONObject junObject = jsonArray.getJSONObject(1);
                setLessonsDate(elementateObject, true);
                setLessonsDate(junObject, false);
                Bundle bundle = new Bundle();
                // All five defaults come from fresh getLessonsDef queries. Absent keys are sent as
                // null.
                bundle.putParcelable("firstdefault", getLessonsDef().get("1001"));
                bundle.putParcelable("seconddefault", getLessonsDef().get("1002"));
                bundle.putParcelable("threedefault", getLessonsDef().get("1003"));
                bundle.putParcelable("fourthdefault", getLessonsDef().get("1004"));
                bundle.putParcelable("fifthdefault", getLessonsDef().get("1005"));
                sendMessage(MessageUtils.getMessage(173, code, bundle));
            }
        });

    }

    /**
     * 停止请求小初常规卷一级目录
     */
    public void cancelBasedRoll() {
        cancelRequest(mBasedRollId);
    }
    /**小初常规卷列表
     *
     */

    public void getBasedRollList(Map<String, Object> params) {
        // Posts 175 with the count on success and 176 on failure. The items go into
        // mBasedRollList.
        mBasedRollListId = this.request(new ComParams().putParamsMap(params).setUrl(ResHttpApi.GET_BASEDROLL_LIST_URL).setApiType(ResHttpType.GET_BASEDROLL_LIST_URL), new IModelCallback() {
            @Override
            public void callbackError(BaseApiParams baseApiParams, int code) {
                sendMessage(MessageUtils.getMessage(176, code, code));
            }

            @Override
            public void callbackResolveError(BaseApiParams baseApiParams, int code) {
                sendMessage(MessageUtils.getMessage(176, code));
            }

            @Override
            public void callbackHttpSystemError(BaseApiParams baseApiParams, int code) {
                sendMessage(MessageUtils.getMessage(176, code));
            }

            @Override
            public void callbackOk(BaseApiParams baseApiParams, int code, JSONObject jsonObject) throws JSONException {
                mBasedRollList.clear();
                JSONArray lessonListArray = jsonObject.getJSONArray("data");
                int count = jsonObject.optInt("count");
                int lessonLength = lessonListArray.length();
                for (int i = 0; i < lessonLength; i++) {
                    ResourcesBean mResourcesBean = new ResourcesBean();
                    JSONObject lessonListObject = new JSONObject(lessonListArray.getString(i));
                    mResourcesBean.mResId = lessonListObject.optString("roid");//资源id
                    mResourcesBean.mResSize = lessonListObject.optString("size");//大小
                    mResourcesBean.mResStars = lessonListObject.optString("stars");//星级
                    mResourcesBean.mResTime = lessonListObject.optString("createtime");//时间
                    mResourcesBean.mResTitle = lessonListObject.optString("title");//题目
                    mResourcesBean.mSuffix = lessonListObject.optString("extname");//后缀名
                    mResourcesBean.mPhase = lessonListObject.optString("phase");
                    mBasedRollList.add(mResourcesBean);
                }
                sendMessage(MessageUtils.getMessage(175, code, count));
            }
        });
    }
    /**
     * 停止小初常规卷列表请求
     */
    public void cancelBasedRollList() {
        cancelRequest(mBasedRollListId);
    }

    /**
     * Live list refilled by getBasedRollList.
     */
    public List<ResourcesBean> getBasedRollListDate() {
        return mBasedRollList;
    }
    /*******************************************小初常规卷end***********************************************/
    /************************************诗词大会start*****************************************************/
    public void getPoetryExam(){
        Map<String, Object> params = new HashMap<>();
        // One-section catalog stored through setVideoDate, like getVideoRes, so no defaults are
        // written or sent.
        mPoetryExamId = this.request(new ComParams().putParamsMap(params).setUrl(ResHttpApi.GET_POETRY_CATALOG__URL).setApiType(ResHttpType.GET_POETRY_CATALOG__URL), new IModelCallback() {

            @Override
            public void callbackError(BaseApiParams baseApiParams, int code) {
                sendMessage(MessageUtils.getMessage(178, code, code));
            }

            @Override
            public void callbackResolveError(BaseApiParams baseApiParams, int code) {
                sendMessage(MessageUtils.getMessage(178, code));
            }

            @Override
            public void callbackHttpSystemError(BaseApiParams baseApiParams, int code) {
                sendMessage(MessageUtils.getMessage(178, code));
            }

            @Override
            public void callbackOk(BaseApiParams baseApiParams, int code, JSONObject jsonObject) throws JSONException {
                deleteAppRes();
                JSONObject dataObject = jsonObject.getJSONObject("data");
                // Inserts data and lab nodes under the object's phase. Any def array in the
                // response is not read.
                setVideoDate(dataObject);
                // Success 177 carries no payload, and failures post 178.
                sendMessage(MessageUtils.getMessage(177, code));
            }
        });

    }

    /**
     * 停止请求诗词大会一级目录
     */
    public void cancelPoetryExam() {
        cancelRequest(mPoetryExamId);
    }

    /**
     * 诗词大会列表
     */

    public void getPoetryExamList(Map<String, Object> params) {
        // Posts 179 with the count on success and 180 on failure. The items go into mPoetryList.
        mPoetryExamListId = this.request(new ComParams().putParamsMap(params).setUrl(ResHttpApi.GET_POETRY_LIST__URL).setApiType(ResHttpType.GET_POETRY_LIST__URL), new IModelCallback() {
            @Override
            public void callbackError(BaseApiParams baseApiParams, int code) {
                sendMessage(MessageUtils.getMessage(180, code, code));
            }

            @Override
            public void callbackResolveError(BaseApiParams baseApiParams, int code) {
                sendMessage(MessageUtils.getMessage(180, code));
            }

            @Override
            public void callbackHttpSystemError(BaseApiParams baseApiParams, int code) {
                sendMessage(MessageUtils.getMessage(180, code));
            }

            @Override
            public void callbackOk(BaseApiParams baseApiParams, int code, JSONObject jsonObject) throws JSONException {
                mPoetryList.clear();
                JSONArray lessonListArray = jsonObject.getJSONArray("data");
                int count = jsonObject.optInt("count");
                int lessonLength = lessonListArray.length();
                for (int i = 0; i < lessonLength; i++) {
                    ResourcesBean mResourcesBean = new ResourcesBean();
                    JSONObject lessonListObject = new JSONObject(lessonListArray.getString(i));
                    mResourcesBean.mResId = lessonListObject.optString("roid");//资源id
                    mResourcesBean.mResSize = lessonListObject.optString("size");//大小
                    mResourcesBean.mResStars = lessonListObject.optString("stars");//星级
                    mResourcesBean.mResTime = lessonListObject.optString("createtime");//时间
                    mResourcesBean.mResTitle = lessonListObject.optString("title");//题目
                    mResourcesBean.mSuffix = lessonListObject.optString("extname");//后缀名
                    mResourcesBean.mPhase = lessonListObject.optString("phase");
                    mPoetryList.add(mResourcesBean);
                }
                sendMessage(MessageUtils.getMessage(179, code, count));
            }
        });
    }

    /**
     * 停止诗词大会列表请求
     */
    public void cancelPoetryListList() {
        cancelRequest(mPoetryExamListId);
    }

    /**
     * Live list refilled by getPoetryExamList.
     */
    public List<ResourcesBean> getPoetryExamList() {
        return mPoetryList;
    }
    /**************************************诗词大会end*****************************************************/
    /*********************************************作文训秒start************************************************/
    public void getComposition() {
        Map<String, Object> params = new HashMap<>();
        // Three-section catalog. The first default comes from the JSON of the section matching the
        // current phase, not from the database, with success 181 and failure 182.
        mCompositionId = this.request(new ComParams().putParamsMap(params).setUrl(ResHttpApi.GET_COMPOSITION_CATALOG__URL).setApiType(ResHttpType.GET_COMPOSITION_CATALOG__URL), new IModelCallback() {

            @Override
            public void callbackError(BaseApiParams baseApiParams, int code) {
                sendMessage(MessageUtils.getMessage(182, code, code));
            }

            @Override
            public void callbackResolveError(BaseApiParams baseApiParams, int code) {
                sendMessage(MessageUtils.getMessage(182, code));
            }

            @Override
            public void callbackHttpSystemError(BaseApiParams baseApiParams, int code) {
                sendMessage(MessageUtils.getMessage(182, code));
            }

            @Override
            public void callbackOk(BaseApiParams baseApiParams, int code, JSONObject jsonObject) throws JSONException {
                deleteAppRes();
                JSONArray jsonArray = jsonObject.getJSONArray("data");
                JSONObject elementateObject = jsonArray.getJSONObject(0);
                JSONObject junObject = jsonArray.getJSONObject(1);
                // This catalog needs a third section, so data must hold at least three objects or
                // getJSONObject throws.
                JSONObject theObject = jsonArray.getJSONObject(2);
                setLessonsDate(elementateObject, true);
                setLessonsDate(junObject, false);
                // The third section is stored with the same false flag as the second, and all
                // three are inserted before the default is chosen.
                setLessonsDate(theObject, false);
                Bundle bundle = new Bundle();
                JSONArray mJsonArray = null;
                String appresType;
                // The phase reported by the global callback picks the section: "1" takes index 0,
                // "2" index 1, and "3" or any other value index 2. For example, phase "2" reads
                // the second section's def array and its phase.
                if (SystemConfig.resCallback.getPhase().equals("1")) {
                    if (!elementateObject.isNull("def")) {
                        mJsonArray = elementateObject.getJSONArray("def");
                    }
                    // The bean's type is the chosen section's own phase field, read with
                    // optString, so it is an empty string when absent.
                    appresType = elementateObject.optString("phase");
                } else if (SystemConfig.resCallback.getPhase().equals("2")) {
                    if (!junObject.isNull("def")) {
                        mJsonArray = junObject.getJSONArray("def");
                    }
                    appresType = junObject.optString("phase");
                } else if (SystemConfig.resCallback.getPhase().equals("3")) {
                    if (!theObject.isNull("def")) {
                        mJsonArray = theObject.getJSONArray("def");
                    }
                    appresType = theObject.optString("phase");
                } else {
                    if (!theObject.isNull("def")) {
                        mJsonArray = theObject.getJSONArray("def");
                    }
                    appresType = theObject.optString("phase");
                }
                // If the chosen section has no "def" array, or an empty one, the first default is
                // sent as null.
                mFirstBean = null;
                if (mJsonArray != null && mJsonArray.length() > 0) {
                    // Built straight from the chosen def entry, and without stid, whereas
                    // setExamDate's first bean carries stid.
                    mFirstBean = new AppResBean();
                    mFirstBean.mAppName = mJsonArray.getJSONObject(0).optString("name");
                    mFirstBean.mAppPid = mJsonArray.getJSONObject(0).optString("pid");
                    mFirstBean.mAppId = mJsonArray.getJSONObject(0).optString("id");
                    mFirstBean.mAppTid = mJsonArray.getJSONObject(0).optString("tid");
                    mFirstBean.mAppresType = appresType;
                }
                // The Bundle's only key. Every other composition default stays in the database.
                bundle.putParcelable("firstdefault", mFirstBean);
                sendMessage(MessageUtils.getMessage(181, code, bundle));
            }
        });

    }

    /**
     * 停止作文训秒一级目录
     */
    public void cancelComposition() {
        cancelRequest(mCompositionId);
    }
    /**作文训秒列表
     *
     */

    public void getCompositionList(Map<String, Object> params) {
        // Posts 183 with the count on success and 184 on failure. The items go into
        // mCompositionList.
        mCompositionListId = this.request(new ComParams().putParamsMap(params).setUrl(ResHttpApi.GET_COMPOSITION_LIST__URL).setApiType(ResHttpType.GET_COMPOSITION_LIST__URL), new IModelCallback() {
            @Override
            public void callbackError(BaseApiParams baseApiParams, int code) {
                sendMessage(MessageUtils.getMessage(184, code, code));
            }

            @Override
            public void callbackResolveError(BaseApiParams baseApiParams, int code) {
                sendMessage(MessageUtils.getMessage(184, code));
            }

            @Override
            public void callbackHttpSystemError(BaseApiParams baseApiParams, int code) {
                sendMessage(MessageUtils.getMessage(184, code));
            }

            @Override
            public void callbackOk(BaseApiParams baseApiParams, int code, JSONObject jsonObject) throws JSONException {
                mCompositionList.clear();
                JSONArray lessonListArray = jsonObject.getJSONArray("data");
                int count = jsonObject.optInt("count");
                int lessonLength = lessonListArray.length();
                for (int i = 0; i < lessonLength; i++) {
                    ResourcesBean mResourcesBean = new ResourcesBean();
                    JSONObject lessonListObject = new JSONObject(lessonListArray.getString(i));
                    mResourcesBean.mResId = lessonListObject.optString("roid");//资源id
                    mResourcesBean.mResSize = lessonListObject.optString("size");//大小
                    mResourcesBean.mResStars = lessonListObject.optString("stars");//星级
                    mResourcesBean.mResTime = lessonListObject.optString("createtime");//时间
                    mResourcesBean.mResTitle = lessonListObject.optString("title");//题目
                    mResourcesBean.mSuffix = lessonListObject.optString("extname");//后缀名
                    mResourcesBean.mPhase = lessonListObject.optString("phase");
                    mCompositionList.add(mResourcesBean);
                }
                // Count only. The items are read through getCompositionListListDate.
                sendMessage(MessageUtils.getMessage(183, code, count));
            }
        });
    }
    /**
     *
     * 停止作文训秒列表请求
     */
    public void cancelCompositionList() {
        cancelRequest(mCompositionListId);
    }

    /**
     * Live list refilled by getCompositionList.
     */
    public List<ResourcesBean> getCompositionListListDate() {
        return mCompositionList;
    }
    /*******************************************作文训秒end***********************************************/

    @Override
    public void destroyModel() {
        // Runs the superclass teardown first, then cancels the latest id of every endpoint. Ids
        // never assigned are passed to cancelRequest as null.
        super.destroyModel();
        // Each cancel method reaches only the most recent request of its endpoint, because each
        // call overwrites the stored id.
        cancelWarehouseCatalog();
        cancelWarehouseData();
        cancelPrepareLessons();
        cancelLessonInfo();
        cancelTopic();
        cancelGetTopicList();
        cancelExam();
        cancelExamListList();
        cancelMiddleImitate();
        cancelMiddleImitateList();
        cancelOlympiad();
        cancelOlympiadList();
        cancelBoutique();
        cancelBoutiqueList();
        cancelCompleteLesson();
        cancelCompleteLessonList();
        cancelAudioInfo();
        cancelAudioInfoList();
        cancelQuality();
        cancelQualityList();
        cancelVideoRes();
        cancelVideoResList();
        cancelVideoChapter();
        cancelExamBibleCatalog();
        cancelExamBibleData();
        cancelResearchPromotionCatalog();
        cancelResearchPromotionData();
        cancelFiveYearExam();
        cancelFiveYearExamListList();
        cancelProForma();
        cancelProFormaListList();
        cancelgetAppState();
        cancelAppDeleteId();
        cancelCourseware();
        cancelCoursewareList();
        cancelBasedRoll();
        cancelBasedRollList();
        cancelPoetryExam();
        cancelPoetryListList();
        cancelComposition();
        cancelCompositionList();
    }

    //课件视频数据
    private void setVideoDate(JSONObject data) throws JSONException {
        // data and lab are required arrays, and getJSONArray throws if either is missing.
        JSONArray dataArray = data.getJSONArray("data");
        // The phase becomes the type of every stored row. optString gives an empty string when
        // phase is absent.
        String phaseId = data.optString("phase");
        JSONArray labArray = data.getJSONArray("lab");
        int dataArrayLength = dataArray.length();
        int labArrayLength = labArray.length();
        List<AppResBean> mDataList = new ArrayList<AppResBean>();
        List<AppResBean> mLabList = new ArrayList<AppResBean>();
        // setJson appends to and returns the list it is given, so mDataList stays the same object.
        // For example, 4 data and 2 lab entries give one 6-row insert, data first.
        mDataList = setJson(dataArray, dataArrayLength, mDataList, phaseId);
        mDataList.addAll(setJson(labArray, labArrayLength, mLabList, phaseId));
        // Only nodes are written, and the insert result does not gate anything, because this
        // parser stores no defaults.
        insertClassList(mDataList, phaseId);
    }

    //目录数据及第一、二个默认项
    private void setExamDate(JSONObject data) throws JSONException {
        // Requires def. When def is null the method returns before touching mFirstBean,
        // mSecondBean or the database.
        JSONArray dataArray = data.getJSONArray("data");
        JSONArray defArray = null;
        if (!data.isNull("def")) {
            defArray = data.getJSONArray("def");
        } else {
            return;
        }
        // def index 0 is read unconditionally, so an empty def array makes getJSONObject throw
        // here.
        mFirstBean = new AppResBean();
        mFirstBean.mAppName = defArray.getJSONObject(0).optString("name");
        mFirstBean.mAppPid = defArray.getJSONObject(0).optString("pid");
        mFirstBean.mAppId = defArray.getJSONObject(0).optString("id");
        mFirstBean.mAppStid = defArray.getJSONObject(0).optString("stid");
        // The phase is applied to mFirstBean and to every stored row. mSecondBean receives only
        // name and the four ids.
        String appresType = data.optString("phase");
        mFirstBean.mAppresType = appresType;
        mFirstBean.mAppTid = defArray.getJSONObject(0).optString("tid");
        // A second default exists only when def holds at least two entries.
        if (defArray.length() > 1) {
            mSecondBean = new AppResBean();
            mSecondBean.mAppName = defArray.getJSONObject(1).optString("name");
            mSecondBean.mAppPid = defArray.getJSONObject(1).optString("pid");
            mSecondBean.mAppId = defArray.getJSONObject(1).optString("id");
            mSecondBean.mAppTid = defArray.getJSONObject(1).optString("tid");
            mSecondBean.mAppStid = defArray.getJSONObject(1).optString("stid");
        }
        // lab is required after def. If it is missing, getJSONArray throws with the default fields
        // already set.
        JSONArray labArray = data.getJSONArray("lab");
        int dataArrayLength = dataArray.length();
        int labArrayLength = labArray.length();
        List<AppResBean> mDataList = new ArrayList<AppResBean>();
        List<AppResBean> mLabList = new ArrayList<AppResBean>();
        // Nodes are inserted with the same phase type. The defaults live only in the two fields,
        // and updateDef is not called.
        mDataList = setJson(dataArray, dataArrayLength, mDataList, appresType);
        mDataList.addAll(setJson(labArray, labArrayLength, mLabList, appresType));
        insertClassList(mDataList, appresType);
    }

    //提分宝
    private void setTopicDate(JSONObject data, boolean b) throws JSONException {

        // Parses one section in the same steps as setLessonsDate: flatten data, then lab, insert,
        // and store the def entries only when the insert reports success.
        JSONArray dataArray = data.getJSONArray("data");
        JSONArray defArray = null;
        if (!data.isNull("def")) {
            defArray = data.getJSONArray("def");
        }

        // The section's phase tags every node and default of this section, and is an empty string
        // when absent.
        String appresType = data.optString("phase");

        JSONArray labArray = data.getJSONArray("lab");
        int dataArrayLength = dataArray.length();
        int labArrayLength = labArray.length();
        // A missing def gives length 0. The loop below then runs zero times and updateDef receives
        // an empty list, which it skips.
        int defArrayLength = defArray == null ? 0 : defArray.length();
        List<AppResBean> mDataList = new ArrayList<AppResBean>();
        List<AppResBean> mLabList = new ArrayList<AppResBean>();
        List<AppResBean> mDefList = new ArrayList<AppResBean>();
        mDataList = setJson(dataArray, dataArrayLength, mDataList, appresType);
        mDataList.addAll(setJson(labArray, labArrayLength, mLabList, appresType));
        // Defaults are written only after a successful node insert. A false result leaves this
        // section without defaults.
        if (insertClassList(mDataList, appresType)) {
            for (int i = 0; i < defArrayLength; i++) {
                JSONObject dataObject = new JSONObject(defArray.getString(i));
                AppResBean defBean = new AppResBean();
                defBean.mAppresType = appresType;
                defBean.mAppName = dataObject.optString("name");
                defBean.mAppPid = dataObject.optString("pid");
                defBean.mAppId = dataObject.optString("id");
                defBean.mAppTid = dataObject.optString("tid");
                // An absent or empty stid is stored as null rather than as an empty string,
                // matching setJson's treatment of sid and stid.
                if (TextUtils.isEmpty(dataObject.optString("stid"))) {
                    defBean.mAppStid = null;
                } else {
                    defBean.mAppStid = dataObject.optString("stid");
                }
                mDefList.add(defBean);
            }
            updateDef(mDefList);
        }

    }

    //备课等目录数据
    private void setLessonsDate(JSONObject data, boolean b) throws JSONException {
        // Shared by most two-section catalogs. Each call stores one phase section's nodes and then
        // its defaults, so calling it twice stores both phases side by side.
        JSONArray dataArray = data.getJSONArray("data");
        JSONArray defArray = null;
        if (!data.isNull("def")) {
            defArray = data.getJSONArray("def");
        }

        // The section's own phase, not any caller argument, types every stored row and default.
        String appresType = data.optString("phase");

        JSONArray labArray = data.getJSONArray("lab");
        int dataArrayLength = dataArray.length();
        int labArrayLength = labArray.length();
        int defArrayLength = defArray == null ? 0 : defArray.length();
        List<AppResBean> mDataList = new ArrayList<AppResBean>();
        List<AppResBean> mLabList = new ArrayList<AppResBean>();
        List<AppResBean> mDefList = new ArrayList<AppResBean>();
        mDataList = setJson(dataArray, dataArrayLength, mDataList, appresType);
        mDataList.addAll(setJson(labArray, labArrayLength, mLabList, appresType));
        // A false insert result skips this section's defaults. The caller still goes on to parse
        // the next section.
        if (insertClassList(mDataList, appresType)) {
            for (int i = 0; i < defArrayLength; i++) {
                // def entries are re-parsed from their string form. Only name, pid, id, tid and
                // stid are kept, with no sid.
                JSONObject dataObject = new JSONObject(defArray.getString(i));
                AppResBean defBean = new AppResBean();
                defBean.mAppresType = appresType;
                defBean.mAppName = dataObject.optString("name");
                defBean.mAppPid = dataObject.optString("pid");
                defBean.mAppId = dataObject.optString("id");
                defBean.mAppTid = dataObject.optString("tid");
                if (TextUtils.isEmpty(dataObject.optString("stid"))) {
                    defBean.mAppStid = null;
                } else {
                    defBean.mAppStid = dataObject.optString("stid");
                }
                mDefList.add(defBean);
            }
            updateDef(mDefList);
        }
    }

    //格式化
    private List<AppResBean> setJson(JSONArray dataArray, int dataArrayLength, List<AppResBean> mDataList, String appresType) throws JSONException {
        // Reads exactly dataArrayLength entries. Every caller passes the array's own length(), so
        // the whole array is covered and an empty array adds nothing.
        for (int i = 0; i < dataArrayLength; i++) {
            // getString returns an object element's JSON text, which is parsed back into a
            // JSONObject. A non-object element makes this constructor throw.
            JSONObject dataObject = new JSONObject(dataArray.getString(i));
            AppResBean mAppResBean = new AppResBean();
            mAppResBean.mAppresType = appresType;
            mAppResBean.mAppName = dataObject.optString("name");
            mAppResBean.mAppPid = dataObject.optString("pid");
            mAppResBean.mAppId = dataObject.optString("id");
            mAppResBean.mAppTid = dataObject.optString("tid");
            // optString yields an empty string for a missing key, so TextUtils.isEmpty maps both a
            // missing and an empty sid to null. A value such as "0" is kept as it is.
            if (TextUtils.isEmpty(dataObject.optString("sid"))) {
                mAppResBean.mAppSid = null;
            } else {
                mAppResBean.mAppSid = dataObject.optString("sid");
            }
            if (TextUtils.isEmpty(dataObject.optString("stid"))) {
                mAppResBean.mAppStid = null;
            } else {
                mAppResBean.mAppStid = dataObject.optString("stid");
            }
            mDataList.add(mAppResBean);
        }
        // Returns the list it was given, now holding the appended beans, so callers may use either
        // reference.
        return mDataList;
    }

    /**
     * Single-section parser that requires def. When def is null it returns before storing any
     * node, whereas setLessonsDate still inserts the nodes in that case.
     */
    private void setBoutiqueDate(JSONObject data) throws JSONException {
        JSONArray dataArray = data.getJSONArray("data");
        JSONArray defArray = null;
        if (!data.isNull("def")) {
            defArray = data.getJSONArray("def");
        } else {
            return;
        }
        // The phase types every stored row and default, as in the two-section parsers.
        String appresType = data.optString("phase");

        JSONArray labArray = data.getJSONArray("lab");
        int dataArrayLength = dataArray.length();
        int labArrayLength = labArray.length();
        // def is non-null here because of the early return, so no null check is needed for its
        // length.
        int defArrayLength = defArray.length();
        List<AppResBean> mDataList = new ArrayList<AppResBean>();
        List<AppResBean> mLabList = new ArrayList<AppResBean>();
        List<AppResBean> mDefList = new ArrayList<AppResBean>();
        mDataList = setJson(dataArray, dataArrayLength, mDataList, appresType);
        mDataList.addAll(setJson(labArray, labArrayLength, mLabList, appresType));
        // Defaults are written only when the node insert succeeds. An empty def array produces an
        // empty list that updateDef skips.
        if (insertClassList(mDataList, appresType)) {
            for (int i = 0; i < defArrayLength; i++) {
                JSONObject dataObject = new JSONObject(defArray.getString(i));
                AppResBean defBean = new AppResBean();
                defBean.mAppresType = appresType;
                defBean.mAppName = dataObject.optString("name");
                defBean.mAppPid = dataObject.optString("pid");
                defBean.mAppId = dataObject.optString("id");
                defBean.mAppTid = dataObject.optString("tid");
                if (TextUtils.isEmpty(dataObject.optString("stid"))) {
                    defBean.mAppStid = null;
                } else {
                    defBean.mAppStid = dataObject.optString("stid");
                }
                mDefList.add(defBean);
            }
            updateDef(mDefList);
        }
    }

    //研究提升
    private void setResearchPromotion(JSONObject data, boolean b) throws JSONException {
        // Same steps as setLessonsDate, but kept as a separate method, so edits to setLessonsDate
        // do not apply to the research promotion catalog.
        JSONArray dataArray = data.getJSONArray("data");
        JSONArray defArray = null;
        if (!data.isNull("def")) {
            defArray = data.getJSONArray("def");
        }

        String appresType = data.optString("phase");

        JSONArray labArray = data.getJSONArray("lab");
        int dataArrayLength = dataArray.length();
        int labArrayLength = labArray.length();
        int defArrayLength = defArray == null ? 0 : defArray.length();
        List<AppResBean> mDataList = new ArrayList<AppResBean>();
        List<AppResBean> mLabList = new ArrayList<AppResBean>();
        List<AppResBean> mDefList = new ArrayList<AppResBean>();
        mDataList = setJson(dataArray, dataArrayLength, mDataList, appresType);
        mDataList.addAll(setJson(labArray, labArrayLength, mLabList, appresType));
        // Defaults are stored only after a successful insert, so the research promotion queries
        // find them only for sections whose nodes were written.
        if (insertClassList(mDataList, appresType)) {
            for (int i = 0; i < defArrayLength; i++) {
                JSONObject dataObject = new JSONObject(defArray.getString(i));
                AppResBean defBean = new AppResBean();
                defBean.mAppresType = appresType;
                defBean.mAppName = dataObject.optString("name");
                defBean.mAppPid = dataObject.optString("pid");
                defBean.mAppId = dataObject.optString("id");
                defBean.mAppTid = dataObject.optString("tid");
                if (TextUtils.isEmpty(dataObject.optString("stid"))) {
                    defBean.mAppStid = null;
                } else {
                    defBean.mAppStid = dataObject.optString("stid");
                }
                mDefList.add(defBean);
            }
            // An empty default list, from a missing or empty def, is skipped inside updateDef.
            updateDef(mDefList);
        }

    }
}
