/*
 * Loads teacher home-page data in two halves. getDataForServer fires four independent session
 * requests for news, banners, modules and teacher messages. Each success callback stores its
 * result, either in a DAO or in the in-memory mTeacherMessageList, and then sends the Handler a
 * message with its own code. The local getters then assemble TeacherIndexBean sections that
 * getIndexList orders as banner (type 0), module grid (type 1), messages (type 2) and news (type
 * 3). All error callbacks are empty, so a failed request leaves stored data unchanged and sends no
 * message. The student model reuses the server half.
 */
package com.lornenor.education.excellentlearning.model.index;

import android.os.Handler;

import com.lornenor.education.base.entity.CommonParams;
import com.lornenor.education.base.model.BaseModel;
import com.lornenor.education.excellentlearning.db.dao.IndexBannerDao;
import com.lornenor.education.excellentlearning.db.dao.IndexNewsDao;
import com.lornenor.education.excellentlearning.db.dao.ModuleDao;
import com.lornenor.education.excellentlearning.entity.AppModuleBean;
import com.lornenor.education.excellentlearning.entity.ClassHmMessageBean;
import com.lornenor.education.excellentlearning.entity.IndexBannerBean;
import com.lornenor.education.excellentlearning.entity.NewsBean;
import com.lornenor.education.excellentlearning.entity.TeacherIndexBean;
import com.lornenor.education.excellentlearning.http.HttpType;
import com.mirenor.hqutilslibrary.common.MessageUtils;
import com.mirenor.hqutilslibrary.mvp.model.BaseApiParams;
import com.mirenor.hqutilslibrary.mvp.model.IModelCallback;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TeacherIndexModel extends BaseModel {
    private ModuleDao mModuleDao = new ModuleDao();
    private IndexBannerDao mBannerDao = new IndexBannerDao();
    private IndexNewsDao mNewsDao = new IndexNewsDao();
    /**
     * Held only in memory, not in a DAO. It stays empty until the first successful message fetch,
     * and each success replaces its contents in place.
     */
    private List<ClassHmMessageBean> mTeacherMessageList = new ArrayList<>();

    public TeacherIndexModel() {

    }

    public TeacherIndexModel(Handler mHandler) {
        super(mHandler);
    }

    /**
     * The module part adds several entries, one per grid cell, while every other part adds exactly
     * one bean.
     */
    public ArrayList<TeacherIndexBean> getIndexList() {
        ArrayList<TeacherIndexBean> indexList = new ArrayList<>();
        indexList.add(getBannerForLocal());
        indexList.addAll(getModuleForLocal());
        indexList.add(getTeacherMessageForLocal());
        indexList.add(getNewsForLocal());
        return indexList;
    }

    /**
     * The requests are independent and their callbacks may complete in any order, so a listener
     * must not assume news arrives before modules.
     */
    public void getDataForServer() {
        getNewsListForServer();
        getBannerDataFromServer();
        getModuleDataFromServer();
        getTeacherMessageForServer();
    }

    /**
     * 获取新闻数据
     */
    private void getNewsListForServer() {
        CommonParams commonParams = new CommonParams();
        // Chained setters configure one request: session use, endpoint path and the HttpType that
        // identifies it.
        commonParams.setIsUseSession(true).setUrl("/3.1.6/news/getNewsIndex.do").setApiType(HttpType.GET_INDEX_NEWS_LIST);
        request(commonParams, new IModelCallback() {
            @Override
            public void callbackOk(BaseApiParams apiParams, int role, JSONObject data) throws JSONException {
                JSONObject jsonObject;
                List<NewsBean> newsList = new ArrayList();
                // getJSONArray and the strict getString and getLong calls below throw
                // JSONException on a missing key. That exception escapes callbackOk before any
                // insert or message.
                JSONArray jsonArray = data.getJSONArray("newsdata");
                if (jsonArray.length() > 0) {
                    for (int i = 0; i < jsonArray.length(); i++) {
                        jsonObject = jsonArray.getJSONObject(i);
                        NewsBean bean = new NewsBean();
                        bean.mNewId = jsonObject.getString("newsid");
                        bean.mTitle = jsonObject.getString("title");
                        bean.mThumbPic = jsonObject.getString("photourl");
                        bean.mCreateDate = jsonObject.getLong("createtime");
                        newsList.add(bean);
                    }
                }
                // Called even when the array is empty, so the DAO receives an empty list in that
                // case.
                mNewsDao.insertNewsData(newsList);
                // Each endpoint posts its own code (108701 to 108704), letting the Handler tell
                // which section finished.
                sendMessage(MessageUtils.getMessage(108701));
            }

            @Override
            public void callbackError(BaseApiParams apiParams, int role) {
            }

            @Override
            public void callbackResolveError(BaseApiParams pApiParams, int role) {
            }

            @Override
            public void callbackHttpSystemError(BaseApiParams pApiParams, int role) {
            }
        });
    }

    /**
     * 获取模块数据
     */
    public void getModuleDataFromServer() {
        CommonParams commonParams = new CommonParams();
        commonParams.setIsUseSession(true).setUrl("/3.1.6/module/appModuleList.do").setApiType(HttpType.GET_INDEX_MODULE_LIST);
        request(commonParams, new IModelCallback() {
            @Override
            public void callbackOk(BaseApiParams apiParams, int role, JSONObject data) throws JSONException {
                List<AppModuleBean> moduleList = new ArrayList();
                // Both arrays are read with getJSONArray, so a response lacking either key throws
                // before any module is stored.
                JSONArray jsonArray = data.getJSONArray("data");
                JSONArray indexArray = data.getJSONArray("index");
                if (jsonArray != null && jsonArray.length() > 0) {
                    AppModuleBean moduleBean;
                    JSONObject object;
                    for (int i = 0; i < jsonArray.length(); i++) {
                        object = jsonArray.getJSONObject(i);
                        moduleBean = new AppModuleBean();
                        // optString and optInt give an empty string or 0 for missing fields
                        // instead of throwing, so partial module entries are still stored.
                        moduleBean.mModuleId = object.optString("moduleId");
                        moduleBean.mModuleTag = object.optString("moduleTag");
                        moduleBean.mModuleCode = object.optString("moduleCode");
                        moduleBean.mModuleType = object.optInt("moduleType");
                        moduleBean.mWebUrl = object.optString("moduleLink");
                        moduleBean.mModuleName = object.optString("moduleName");
                        moduleBean.mOrderNum = object.optInt("orderNum");
                        moduleBean.mModuleIconUri = object.optString("iconUrl");
                        moduleBean.mIsUse = object.optInt("isuser");
                        moduleBean.mIsOpen = object.optInt("isopen");
                        moduleList.add(moduleBean);
                    }
                    // Insertion happens only when at least one module was parsed; an empty data
                    // array leaves stored modules as they were.
                    mModuleDao.insertModuleList(moduleList);
                }
                if (indexArray != null && indexArray.length() > 0) {
                    String mModuleCode;
                    for (int j = 0; j < indexArray.length(); j++) {
                        // A module code's position in the index array becomes its index order; for
                        // ["a","b"], module a gets 0 and b gets 1.
                        mModuleCode = indexArray.getString(j);
                        mModuleDao.updateIndexOrderByCode(mModuleCode, j);
                    }
                }
                // Sent after both the insert and the reordering, so a listener sees the final
                // order.
                sendMessage(MessageUtils.getMessage(108702));
            }

            @Override
            public void callbackError(BaseApiParams apiParams, int role) {
            }

            @Override
            public void callbackResolveError(BaseApiParams pApiParams, int role) {
            }

            @Override
            public void callbackHttpSystemError(BaseApiParams pApiParams, int role) {
            }
        });
    }

    /**
     * 获取图片广告
     */
    private void getBannerDataFromServer() {
        CommonParams commonParams = new CommonParams();
        commonParams.setUrl("/3.1.6/banner/list.do").setApiType(HttpType.GET_INDEX_BANNER_URL).setIsUseSession(true);
        request(commonParams, new IModelCallback() {
            @Override
            public void callbackOk(BaseApiParams apiParams, int role, JSONObject data) throws JSONException {
                JSONObject jsonObject;
                List<IndexBannerBean> bannerList = new ArrayList();
                // The strict getString calls below throw if an item lacks bannerPictureUrl or
                // linkUrl, and then nothing is stored.
                JSONArray jsonArray = data.getJSONArray("data");
                if (jsonArray.length() > 0) {
                    for (int i = 0; i < jsonArray.length(); i++) {
                        jsonObject = jsonArray.getJSONObject(i);
                        IndexBannerBean bean = new IndexBannerBean();
                        bean.mBannerPicPath = jsonObject.getString("bannerPictureUrl");
                        bean.mLinkUrl = jsonObject.getString("linkUrl");
                        bannerList.add(bean);
                    }
                }
                // Receives an empty list when the server returns no banners.
                mBannerDao.insertBannerData(bannerList);
                sendMessage(MessageUtils.getMessage(108703));
            }

            @Override
            public void callbackError(BaseApiParams apiParams, int role) {
            }

            @Override
            public void callbackResolveError(BaseApiParams pApiParams, int role) {
            }

            @Override
            public void callbackHttpSystemError(BaseApiParams pApiParams, int role) {
            }
        });
    }

    /**
     * 获取教师端消息列表
     */
    public void getTeacherMessageForServer() {
        CommonParams commonParams = new CommonParams();

        commonParams.setUrl("/3.1.6/workcard/getNewWorkCardList.do").setApiType(HttpType.GET_TEACHER_MESSAGE_URL).setIsUseSession(true);
        request(commonParams, new IModelCallback() {
            // A field of the anonymous callback that is reassigned for each item, so each added
            // entry is a distinct object.
            ClassHmMessageBean teacherMessageBean;


            @Override
            public void callbackOk(BaseApiParams apiParams, int role, JSONObject data) throws JSONException {
                JSONArray jsonArray = data.getJSONArray("data");
                // The list is cleared before parsing. An exception partway through therefore
                // leaves only the items parsed so far.
                mTeacherMessageList.clear();
                JSONObject object;
                if (jsonArray != null && jsonArray.length() > 0) {
                    for (int i = 0; i < jsonArray.length(); i++) {
                        object = jsonArray.getJSONObject(i);
                        teacherMessageBean = new ClassHmMessageBean();
                        teacherMessageBean.mClassId = object.optString("classid");
                        // The per-class count is inserted into the display text; a missing count
                        // becomes 0 through optInt.
                        teacherMessageBean.mContent = "最新的作业已有" + object.optInt("count") + "人打卡，快来查看吧!";
                        mTeacherMessageList.add(teacherMessageBean);
                    }
                }
                // Readers of getTeacherMessageForLocal already hold this same list object, so they
                // see the new contents without a fresh call.
                sendMessage(MessageUtils.getMessage(108704));
            }

            @Override
            public void callbackError(BaseApiParams apiParams, int role) {
            }

            @Override
            public void callbackResolveError(BaseApiParams pApiParams, int role) {
            }

            @Override
            public void callbackHttpSystemError(BaseApiParams pApiParams, int role) {
            }
        });
    }


    /**
     * Tells the server a module was added and, on success, marks it in use locally by code. No
     * Handler message is sent. moduleCode is final so the callback can capture it.
     */
    public void appAdd(String moduleId, final String moduleCode) {
        CommonParams commonParams = new CommonParams();

        // Unlike the home-page requests, this one does not call setIsUseSession and sends the
        // module id as appid.
        commonParams.put("appid", moduleId).setUrl("/3.1.6/appAdd.do").setApiType(HttpType.GET_APP_ADD);
        request(commonParams, new IModelCallback() {

            @Override
            public void callbackOk(BaseApiParams apiParams, int role, JSONObject data) throws JSONException {
                // The local flag changes only after a successful response, so a failed request
                // leaves the module unmarked.
                mModuleDao.updateModuleIsUse(moduleCode);
            }

            @Override
            public void callbackError(BaseApiParams apiParams, int role) {
            }

            @Override
            public void callbackResolveError(BaseApiParams pApiParams, int role) {
            }

            @Override
            public void callbackHttpSystemError(BaseApiParams pApiParams, int role) {
            }
        });
    }

    /**
     * 获取教师端消息列表
     * @return
     */
    public TeacherIndexBean getTeacherMessageForLocal() {
        // Returns the shared mTeacherMessageList by reference, not a copy, so later fetches change
        // what this bean holds.
        TeacherIndexBean indexBean = new TeacherIndexBean();
        indexBean.mHmMessageList = mTeacherMessageList;
        indexBean.mViewType = 2;
        return indexBean;
    }

    /**
     * 获取新闻列表
     * @return
     */
    public TeacherIndexBean getNewsForLocal() {
        // The cast below needs the DAO to return an ArrayList at runtime.
        List<NewsBean> newList = mNewsDao.getNewsList();
        TeacherIndexBean indexBean = new TeacherIndexBean();
        indexBean.mNewsList = (ArrayList<NewsBean>) newList;
        indexBean.mViewType = 3;
        return indexBean;
    }

    /***
     * 获得模块列表(本地)
     *
     * @return
     */
    public ArrayList<TeacherIndexBean> getModuleForLocal() {
        // A fresh ModuleDao is used here instead of mModuleDao, then the list is extended in
        // place.
        List<AppModuleBean> list = new ModuleDao().getIndexModuleList();
        //更多作为一个模块
        AppModuleBean moreModule = new AppModuleBean();
        moreModule.mModuleIconUri = "res:///2131559398";
        moreModule.mModuleName = "更多";
        moreModule.mModuleType = 100001;
        // The "more" entry always goes last, after all modules from the DAO.
        list.add(moreModule);
        ArrayList<TeacherIndexBean> indexList = new ArrayList<TeacherIndexBean>();
        // Each produced bean has mViewType 1 and holds one module or null.
        if (list.size() > 0) {
            //防万一有的数量不一至或多或少
            if (list.size() == 4) {
                // Exactly four entries, the "more" entry included, map one to one onto beans with
                // no padding.
                for (AppModuleBean bean : list) {
                    TeacherIndexBean indexBean = new TeacherIndexBean();
                    indexBean.mModuleBean = bean;
                    indexBean.mViewType = 1;
                    indexList.add(indexBean);
                }
            } else {
                // Any other count always yields exactly eight beans. With 2 modules plus "more" (3
                // entries), beans 0 to 2 hold modules and beans 3 to 7 hold null. Entries past the
                // eighth are not shown.
                int moduleSize = 8;
                for (int i = 0; i < moduleSize; i++) {
                    TeacherIndexBean indexBean = new TeacherIndexBean();
                    indexBean.mViewType = 1;
                    // Positions past the list end get a null mModuleBean, so readers of the grid
                    // must handle empty cells.
                    if (i < list.size()) {
                        indexBean.mModuleBean = list.get(i);
                    } else {
                        indexBean.mModuleBean = null;
                    }
                    indexList.add(indexBean);
                }
            }
        }

        return indexList;
    }

    /**
     * 获取广告页广告
     * @return
     */
    public TeacherIndexBean getBannerForLocal() {
        TeacherIndexBean indexBean = new TeacherIndexBean();
        // Unlike the student model, no placeholder is added, so this list can be empty.
        indexBean.mAdvBannerList = (ArrayList<IndexBannerBean>) mBannerDao.getBannerList();
        indexBean.mViewType = 0;
        return indexBean;
    }

}
