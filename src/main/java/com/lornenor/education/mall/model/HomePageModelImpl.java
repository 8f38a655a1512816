/*
 * Builds the mall home page. requestHomePageData fires separate server requests for counts,
 * categories, the first page of recommended goods, adverts and announcements, and schedules a
 * delayed request for recent exchanges. Most successes store their data through a DAO and send a
 * message code, so the caller can then read the cached data back with the getHomePageBean methods.
 * Later recommendation pages and exchange notices are sent inside the message instead.
 * getLocalCacheData assembles the screen from the DAOs in view-type order 0 to 4. destroy tears
 * down this model, its two helper models and the DAOs.
 */
package com.lornenor.education.mall.model;

import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;

import com.lornenor.education.base.BaseManager;
import com.lornenor.education.base.entity.CommonParams;
import com.lornenor.education.base.entity.YxApiParams;
import com.lornenor.education.base.model.BaseModel;
import com.lornenor.education.excellentlearning.entity.UserInfoBean;
import com.lornenor.education.excellentlearning.http.HttpType;
import com.lornenor.education.excellentlearning.model.mine.ILocalUserInfo;
import com.lornenor.education.excellentlearning.model.mine.UserInfoModelImpl;
import com.lornenor.education.mall.dao.CategoryDao;
import com.lornenor.education.mall.dao.GoodsDao;
import com.lornenor.education.mall.dao.MallAdvertDao;
import com.lornenor.education.mall.dao.MallAnnouncementDao;
import com.lornenor.education.mall.entity.GoodsBean;
import com.lornenor.education.mall.entity.GoodsCategoryBean;
import com.lornenor.education.mall.entity.MallAdvertBean;
import com.lornenor.education.mall.entity.MallGlobalEntity;
import com.lornenor.education.mall.entity.MallHomePageBean;
import com.mirenor.hqutilslibrary.common.MessageUtils;
import com.mirenor.hqutilslibrary.mvp.model.IBackMessage;
import com.mirenor.hqutilslibrary.mvp.model.IModelCallback;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HomePageModelImpl extends BaseModel implements IMall.IHomePage {

    public static boolean SHOW_LOTTERY_DIALOG = true;

    /**
     * Page of recommended goods last requested. requestHomePageData resets it to 1 and
     * loadMoreRecommendCommodities advances it.
     */
    private int mPageNum = 1;

    /**
     * These DAOs are set to null by destroy, and the response callbacks test them before writing.
     */
    private GoodsDao mGoodsDao = new GoodsDao();
    private MallAdvertDao mMallAdvertDao = new MallAdvertDao();
    private MallAnnouncementDao mMallNoticeDao = new MallAnnouncementDao();
    private CategoryDao mCategoryDao = new CategoryDao();

    private ILocalUserInfo mUserInfoModel = new UserInfoModelImpl();

    public HomePageModelImpl(Handler handler) {
        super(handler);
    }

    /**
     * All requests are issued at once without waiting on each other, so their messages can arrive
     * in any order. The recommended list restarts at page 1 here.
     */
    @Override
    public void requestHomePageData() {
        getCountForHome();
        getCommodityClassifyList();
        mPageNum = 1;
        getRecommendCommodities(1);
        getMallAdvertList();
        getMallAnnouncement();
        // Exchange notices are requested 2500 ms later through the handler's queue, and not at all
        // when there is no handler.
        if (getHandler() != null) {
            getHandler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    getNotifyList();
                }
            }, 2500);
        }

    }

    @Override
    public void loadMoreRecommendCommodities() {
        // After requestHomePageData sets mPageNum to 1, the first call asks for page 2 and the
        // next for page 3. A page that fails still advances the counter.
        mPageNum++;
        getRecommendCommodities(mPageNum);
    }

    /**
     * Pushes the cached user's balance and points into the global entity at once, then asks the
     * count model (created once and reused) for counts, passing 15 as given.
     */
    @Override
    public void getCountForHome() {
        UserInfoBean userInfoBean = mUserInfoModel.queryUserInfo(BaseManager.getInstance().getLoginInfo().getUserId());
        setBalanceAndIntegral(userInfoBean);
        if (mMallCountModel == null) {
            mMallCountModel = new MallCountModelImpl();
        }
        mMallCountModel.getMallCount(15, new IBackMessage() {
            @Override
            public void returnMsg(Message msg) {
                // Only message 200901 is forwarded, renumbered to 200113 before it reaches this
                // model's handler; other messages are dropped.
                if (msg.what == 200901) {
                    msg.what = 200113;
                    sendMessage(msg);
                }
            }
        });
    }

    /**
     * Created lazily on the first getCountForHome call and destroyed in destroy.
     */
    private MallCountModelImpl mMallCountModel;

    /**
     * Wraps each goods entry from mGoodsDao.getGoodsList(0) as a view-type-4 bean. A null or empty
     * list gives an empty result, never null.
     */
    @Override
    public ArrayList<MallHomePageBean> getHomePageBeanListOfRecommend() {
        ArrayList<MallHomePageBean> mHomePageList = new ArrayList<>();
        List<GoodsBean> goodsList = mGoodsDao.getGoodsList(0);
        if (goodsList != null && goodsList.size() > 0) {
            for (GoodsBean goods : goodsList) {
                MallHomePageBean homePageBean = new MallHomePageBean();
                homePageBean.mGoods = goods;
                homePageBean.mViewType = 4;
                mHomePageList.add(homePageBean);
            }
        }
        return mHomePageList;
    }

    public List<GoodsBean> getHomePageGoodsBeanListOfRecommend() {
        return mGoodsDao.getGoodsList(0);
    }

    /**
     * Reads announcements only from the DAO and tags them as view type 2.
     */
    @Override
    public MallHomePageBean getHomePageBeanOfNotice() {
        MallHomePageBean homePageBean = new MallHomePageBean();
        homePageBean.mNoticeList = mMallNoticeDao.getAnnList();
        homePageBean.mViewType = 2;
        return homePageBean;
    }

    @Override
    public MallHomePageBean getHomePageBeanOfAdvert() {
        MallHomePageBean homePageBean = new MallHomePageBean();
        homePageBean.mAdvertList = (ArrayList<MallAdvertBean>) mMallAdvertDao.getAdvList();
        homePageBean.mViewType = 1;
        return homePageBean;
    }

    /**
     * Type 0 reads cached categories and drops any without an icon, and type 1 yields an empty
     * list. Other values leave mCategoryList unassigned. Every case uses view type 3.
     */
    @Override
    public MallHomePageBean getHomePageBeanOfClassify(int mType) {
        MallHomePageBean homePageBean = new MallHomePageBean();
        homePageBean.mViewType = 3;
        if (mType == 0) {
            homePageBean.mCategoryList = (ArrayList<GoodsCategoryBean>) mCategoryDao.getCategoryList();
            if (homePageBean.mCategoryList != null) {
                for (int i = 0; i < homePageBean.mCategoryList.size(); i++) {
                    // Decrementing i after remove re-checks the same index, which now holds the
                    // next item. Example: with [A with icon, B empty, C empty], B is removed at
                    // i=1 and i drops to 0. The loop then raises i to 1, where C now sits, and
                    // removes it too.
                    if (TextUtils.isEmpty(homePageBean.mCategoryList.get(i).mIcon)) {
                        homePageBean.mCategoryList.remove(i);
                        i--;
                    }
                }
            }
        } else if (1 == mType) {
            homePageBean.mCategoryList = new ArrayList<>();
        }
        return homePageBean;
    }

    @Override
    public void destroy() {
        // The models are destroyed before the DAOs are nulled. The response callbacks test the
        // DAOs for null, so a reply that lands afterwards does not write to them.
        destroyModel();
        if (mMallCountModel != null) {
            mMallCountModel.destroyModel();
        }
        if (mAnnouncementModel != null) {
            mAnnouncementModel.destroyModel();
        }
        mGoodsDao = null;
        mMallAdvertDao = null;
        mMallNoticeDao = null;
        mCategoryDao = null;
        mUserInfoModel = null;
    }

    /**
     * The order fixes the layout: user header (0), adverts (1), notices (2), categories with icons
     * (3), then one entry per recommended goods item (4). Only local data is read, so the result
     * can be shown before any request answers.
     */
    @Override
    public ArrayList<MallHomePageBean> getLocalCacheData() {
        ArrayList<MallHomePageBean> mHomePageList = new ArrayList<>();
        MallHomePageBean homePageBean = new MallHomePageBean();
        homePageBean.mViewType = 0;
        homePageBean.mUser = mUserInfoModel.queryUserInfo(BaseManager.getInstance().getLoginInfo().getUserId());
        setBalanceAndIntegral(homePageBean.mUser);
        mHomePageList.add(homePageBean);

        mHomePageList.add(getHomePageBeanOfAdvert());
        mHomePageList.add(getHomePageBeanOfNotice());
        mHomePageList.add(getHomePageBeanOfClassify(0));
        mHomePageList.addAll(getHomePageBeanListOfRecommend());
        return mHomePageList;
    }


    /**
     * 获取用户广播(最新兑换)
     */
    private void getNotifyList() {
        // Passes "30" as excnum to the recent-exchanges request.
        YxApiParams yxApiParams = new CommonParams().setApiType(HttpType.GET_MALL_HOME_NOTIFY).setUrl("/3.1.6/mall/getLatestOrders.do");
        yxApiParams.getParamsMap().put("excnum", "30");
        request(yxApiParams, new IModelCallback<CommonParams>() {
            // All three failure callbacks do nothing, so no notice message is sent on failure.
            @Override
            public void callbackError(CommonParams paramsBase, int statusCode) {

            }

            @Override
            public void callbackResolveError(CommonParams paramsBase, int statusCode) {

            }

            @Override
            public void callbackHttpSystemError(CommonParams paramsBase, int errorCode) {

            }

            @Override
            public void callbackOk(CommonParams paramsBase, int statusCode, JSONObject response) throws JSONException {
                JSONArray array = response.getJSONArray("excdata");
                if (array != null) {
                    List<String> goodsNotifyContentList = new ArrayList<>();
                    StringBuilder builder ;
                    for (int i = 0, Llen = array.length(); i < Llen; i++) {
                        JSONObject object = array.getJSONObject(i);
                        String username = object.getString("uname");
                        // Names are masked to the first character, "***" and the last character.
                        // Example: gid "12", uname "abcd" and gname "Pen" give "12:a***d 兑换了Pen";
                        // an empty name gives "12:***** 兑换了Pen"; a one-character name "a" gives
                        // "a***a".
                        if (!TextUtils.isEmpty(username)) {
                            String goodsid = object.getString("gid");
                            builder = new StringBuilder();
                            builder.append(goodsid).append(":");
                            builder.append(username.charAt(0)).append("***");
                            builder.append(username.charAt(username.length() - 1));
                            builder.append(" 兑换了").append(Html.fromHtml(object.getString("gname")).toString());
                            goodsNotifyContentList.add(builder.toString());
                        } else {
                            builder = new StringBuilder();
                            builder.append(object.getString("gid")).append(":");
                            builder.append("*****");
                            builder.append(" 兑换了").append(Html.fromHtml(object.getString("gname")).toString());
                            goodsNotifyContentList.add(builder.toString());
                        }
                    }
                    // Message 200111 carries the strings only when at least one entry was built.
                    if (goodsNotifyContentList.size() > 0) {
                        sendMessage(MessageUtils.getMessage(200111, goodsNotifyContentList));
                    }
                }
            }
        });
    }

    /**
     * 获取广告列表
     */
    private void getMallAdvertList() {
        // Failures are silent. On success the adverts are cached and message 200103 tells the
        // caller to re-read them through getHomePageBeanOfAdvert.
        request(new CommonParams()
                        .setApiType(HttpType.GET_MALL_ADVERT)
                        .setUrl("/3.1.6/mall/getMallAdvertList.do"),
                new IModelCallback<CommonParams>() {
                    @Override
                    public void callbackError(CommonParams paramsBase, int statusCode) {

                    }

                    @Override
                    public void callbackResolveError(CommonParams paramsBase, int statusCode) {

                    }

                    @Override
                    public void callbackHttpSystemError(CommonParams paramsBase, int errorCode) {

                    }

                    @Override
                    public void callbackOk(CommonParams paramsBase, int statusCode, JSONObject response) throws JSONException {
                        JSONArray noticeArray = response.getJSONArray("advertlist");
                        if (noticeArray != null) {
                            ArrayList<MallAdvertBean> noticeList = new ArrayList<>();
                            MallAdvertBean advertBean = null;
                            // Every item after the first starts from clone() of the previous bean
                            // instead of a new instance, and each field read below is overwritten
                            // for every item.
                            for (int i = 0, llen = noticeArray.length(); i < llen; i++) {
                                if (advertBean == null) {
                                    advertBean = new MallAdvertBean();
                                } else {
                                    advertBean = advertBean.clone();
                                }
                                JSONObject itemObject = noticeArray.getJSONObject(i);
                                advertBean.mId = itemObject.getString("id");
                                advertBean.mTitle = itemObject.getString("title");
                                advertBean.mCode = itemObject.getString("code");
                                advertBean.mPic = itemObject.getString("pic");
                                advertBean.mUrl = itemObject.getString("url");
                                advertBean.mType = itemObject.getInt("linktype");
                                noticeList.add(advertBean);
                            }
                            // After destroy the insert is skipped, but message 200103 is still
                            // sent.
                            if (mMallAdvertDao != null) {
                                mMallAdvertDao.insertAdvList(noticeList);
                            }
                            sendMessage(MessageUtils.getMessage(200103));
                        }
                    }
                });
    }

    /**
     * Created on the first getMallAnnouncement call with this model's handler, and destroyed in
     * destroy.
     */
    private MallAnnouncementModelImpl mAnnouncementModel;

    /**
     * 获取公告列表
     */
    private void getMallAnnouncement() {
        if (mAnnouncementModel == null) {
            mAnnouncementModel = new MallAnnouncementModelImpl(getHandler());
        }
        YxApiParams yxApiParams = new CommonParams().setApiType(HttpType.GET_MALL_NOTICE_LIST).setUrl("/3.1.6/mall/getMallNoticeList.do");
        yxApiParams.getParamsMap().put("pagesize", "10");
        yxApiParams.getParamsMap().put("pagenum", "1");
        // Fetching and storing are delegated to the announcement model with page size 10, page 1.
        // Only its 200402 result becomes message 200105 here; other codes produce no message.
        mAnnouncementModel.getAncmentListFromServer(yxApiParams, new IBackMessage() {
            @Override
            public void returnMsg(Message msg) {
                if (msg.what == 200402) {
                    sendMessage(MessageUtils.getMessage(200105));
                } else {
                    int netStatusCode = msg.what;

                }
            }
        });
    }

    /**
     * 获取商品种类
     */
    private void getCommodityClassifyList() {
        request(new CommonParams()
                        .setApiType(HttpType.GET_GOODS_CATEGORY)
                        .setUrl("/3.1.6/mall/getGoodsCategory.do"),
                new IModelCallback<CommonParams>() {
                    // Every failure kind, whether an error status, a parse failure or a system
                    // error, is reported as message 200102.
                    @Override
                    public void callbackError(CommonParams paramsBase, int statusCode) {
                        sendMessage(MessageUtils.getMessage(200102));
                    }

                    @Override
                    public void callbackResolveError(CommonParams paramsBase, int statusCode) {
                        sendMessage(MessageUtils.getMessage(200102));
                    }

                    @Override
                    public void callbackHttpSystemError(CommonParams paramsBase, int errorCode) {
                        sendMessage(MessageUtils.getMessage(200102));
                    }

                    @Override
                    public void callbackOk(CommonParams paramsBase, int statusCode, JSONObject response) throws JSONException {
                        JSONArray classifyArray = response.getJSONArray("goodscategory");
                        if (classifyArray != null) {
                            ArrayList<GoodsCategoryBean> classifyList = new ArrayList<>();
                            GoodsCategoryBean categoryTempBean = null;
                            for (int i = 0, llen = classifyArray.length(); i < llen; i++) {
                                if (categoryTempBean == null) {
                                    categoryTempBean = new GoodsCategoryBean();
                                } else {
                                    categoryTempBean = categoryTempBean.clone();
                                }
                                JSONObject itemObject = classifyArray.getJSONObject(i);
                                categoryTempBean.mId = itemObject.getString("id");
                                categoryTempBean.mIcon = itemObject.getString("icon");
                                categoryTempBean.mSort = itemObject.getString("sort");
                                categoryTempBean.mName = itemObject.getString("name");
                                classifyList.add(categoryTempBean);
                            }
                            // Categories are cached before message 200101, so
                            // getHomePageBeanOfClassify(0) reads the new list.
                            if (mCategoryDao != null) {
                                mCategoryDao.insertCategoryList(classifyList);
                            }
                            sendMessage(MessageUtils.getMessage(200101));
                        }
                    }
                });
    }

    /**
     * Page 1 replaces the cache and sends 200107, and its failures are silent. Other pages are not
     * cached: they send 200109 with view-type-4 beans, or 200110 on any failure.
     */
    public void getRecommendCommodities(final int pageNum) {
        request(new CommonParams()
                        .put("pagesize", "15")
                        .put("pagenum", String.valueOf(pageNum))
                        .setApiType(HttpType.GET_MALL_RECOMMEND_COMMODITIES)
                        .setUrl("/3.1.6/mall/getTopGoods.do"),
                new IModelCallback<CommonParams>() {
                    @Override
                    public void callbackError(CommonParams paramsBase, int statusCode) {
                        if (pageNum != 1) {
                            sendMessage(MessageUtils.getMessage(200110));
                        }
                    }

                    @Override
                    public void callbackResolveError(CommonParams paramsBase, int statusCode) {
                        if (pageNum != 1) {
                            sendMessage(MessageUtils.getMessage(200110));
                        }
                    }

                    @Override
                    public void callbackHttpSystemError(CommonParams paramsBase, int errorCode) {
                        if (pageNum != 1) {
                            sendMessage(MessageUtils.getMessage(200110));
                        }
                    }

                    @Override
                    public void callbackOk(CommonParams paramsBase, int statusCode, JSONObject response) throws JSONException {
                        JSONArray listArray = response.getJSONArray("topgoods");
                        ArrayList<GoodsBean> goodsList = new ArrayList<>();
                        if (listArray != null && listArray.length() > 0) {
                            GoodsBean goods = null;
                            for (int i = 0, llen = listArray.length(); i < llen; i++) {
                                if (goods == null) {
                                    goods = new GoodsBean();
                                } else {
                                    goods = goods.clone();
                                }
                                JSONObject object = listArray.getJSONObject(i);
                                goods.mGoodsId = object.getString("id");
                                goods.mPrice = object.getString("price");
                                // Numeric fields arrive as strings and pass through
                                // Integer.parseInt, so a non-numeric value throws
                                // NumberFormatException out of callbackOk.
                                goods.mGoodsSort = Integer.parseInt(object.getString("sort"));
                                goods.mSales = Integer.parseInt(object.getString("sales"));
                                goods.mThumbImagePath = object.getString("thumbimage");
                                goods.mPaymentType = Integer.parseInt(object.getString("paytype"));
                                goods.mGoodsName = Html.fromHtml(object.getString("name")).toString();
                                goods.mScore = Integer.parseInt(object.getString("score"));
                                goods.mGoodsType = Integer.parseInt(object.getString("type"));
                                goods.mDataType = 0;
                                goods.mGoodsRegularPri = object.getString("marketprice");
                                goods.mLabel = Integer.parseInt(object.getString("features"));
                                goodsList.add(goods);
                            }

                            // Page 1 returns here after caching. An empty page 1 skips both this
                            // block and the one below, so no message is sent for it.
                            if (pageNum == 1) {
                                if (mGoodsDao != null) {
                                    mGoodsDao.insertGoodsList(goodsList);
                                }
                                sendMessage(MessageUtils.getMessage(200107));
                                return;
                            }

                        }
                        // Later pages always answer with 200109, so an empty page sends an empty
                        // list rather than nothing.
                        if (pageNum != 1) {
                            List<MallHomePageBean> homePageList = new ArrayList<>();
                            if (goodsList.size() > 0) {
                                for (GoodsBean goods : goodsList) {
                                    MallHomePageBean homePageBean = new MallHomePageBean();
                                    homePageBean.mGoods = goods;
                                    homePageBean.mViewType = 4;
                                    homePageList.add(homePageBean);
                                }
                            }
                            sendMessage(MessageUtils.getMessage(200109, homePageList));

                        }
                    }
                });
    }

    /**
     * 设置用户余额以及积分
     */
    private void setBalanceAndIntegral(UserInfoBean userInfoBean) {
        // Copies the user's mBanlance and mScore into global entity 0 as mBalance and mIntegral.
        // Nothing changes when the user or the entity is null.
        if (userInfoBean != null) {
            MallGlobalEntity globalEntity = (MallGlobalEntity) BaseManager.getInstance().getGlobalEntity(0);
            if (globalEntity != null) {
                globalEntity.mBalance = userInfoBean.mBanlance;

                globalEntity.mIntegral = userInfoBean.mScore;
            }
        }
    }
}
