/*
 * Hosts the mall home screen as a presenter. It builds a HomePageViewLayout as its content and
 * creates a HomePageModelImpl on the activity's UI handler. Numbered messages from the model reach
 * processingMsg, which redraws the matching part of the view. onCreate registers a fresh
 * MallGlobalEntity as global entity 0, requests server data when a network is available, and shows
 * the model's local cache either way. User actions arrive in doSomething as action strings and
 * either open another screen or call into the model. onDestroy destroys the model and removes
 * global entity 0.
 */
package com.lornenor.education.mall.ui;

import android.os.Bundle;
import android.os.Message;
import android.view.View;

import com.gyf.immersionbar.ImmersionBar;
import com.lornenor.education.base.BaseManager;
import com.lornenor.education.base.ui.ColorStatusBarActivity;
import com.lornenor.education.excellentlearning.ui.mine.IntegralActivity;
import com.lornenor.education.mall.entity.GoodsBean;
import com.lornenor.education.mall.entity.MallGlobalEntity;
import com.lornenor.education.mall.model.HomePageModelImpl;
import com.lornenor.education.mall.model.IMall;
import com.lornenor.education.mall.ui.about.MallAboutActivity;
import com.lornenor.education.mall.ui.address.AddressManagerActivity;
import com.lornenor.education.mall.ui.balance.MoneyRecordActivity;
import com.lornenor.education.mall.ui.cartannoucement.MallAnnouncementListActivity;
import com.lornenor.education.mall.ui.cartannoucement.ShoppingCartActivity;
import com.lornenor.education.mall.ui.goodsinfo.GoodsInfoActivity;
import com.lornenor.education.mall.ui.integralexchange.IntegralExchangeActivity;
import com.lornenor.education.mall.ui.newgoods.NewGoodsActivity;
import com.lornenor.education.mall.ui.order.MyOrderActivity;
import com.lornenor.education.mall.ui.order.RechargeActivity;
import com.lornenor.education.mall.ui.search.SearchGoodsActivity;
import com.lornenor.education.mall.ui.search.SearchGoodsResultActivity;
import com.lornenor.education.mall.view.IMallViewLayout;
import com.lornenor.education.mall.view.home.HomePageViewLayout;
import com.mirenor.hqutilslibrary.common.NetworkUtil;
import com.mirenor.hqutilslibrary.common.ViewUtil;
import com.mirenor.hqutilslibrary.mvp.presenter.IPresenter;

import java.util.ArrayList;
import java.util.List;

public class HomePageActivity extends ColorStatusBarActivity implements IPresenter {
    private IMall.IHomePage mModel;//model层
    private IMallViewLayout.IHomePageView mViewLayout;//视图对象
    /**
     * Cleared by the first onResume, so only later resumes re-read notices and counts.
     */
    private boolean isFirstCreate = true;//防止onCreate与onResume的数据访问重复请求

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ImmersionBar.with(this).statusBarColor(2131099980).init();
        // Registered before any request is made; ShoppingCartModelImpl stores the cart count only
        // when an entity exists at key 0.
        BaseManager.getInstance().setGlobalEntity(0, new MallGlobalEntity());//实例化全局变量
        mModel = new HomePageModelImpl(getUiHandler());//实例化model对象
        //如果有网络则从服务器端获取数据
        if (NetworkUtil.isNetworkAvaliable(this)) {
            mModel.requestHomePageData();
        }
        // Runs whether or not a request was sent, so the screen has content offline. mViewLayout
        // is assigned only in getLayoutView, which must already have run.
        mViewLayout.showData(mModel.getLocalCacheData());//加载本地缓存数据
    }

    @Override
    public void processingMsg(Message msg) {
        switch (msg.what) {
            case 200101://获取到第一个商品分类数据
            case 200102://获取到第二个商品分类数据
                // Both category messages share this branch, with index 0 for 200101 and 1 for
                // 200102.
                mViewLayout.freshenGoodsCategory(mModel.getHomePageBeanOfClassify(msg.what == 200101 ? 0 : 1));
                break;
            case 200103://商品广告栏数据
                mViewLayout.freshenMallAdvert(mModel.getHomePageBeanOfAdvert());
                break;
            case 200105://商品公告信息
                mViewLayout.freshenMallNotice(mModel.getHomePageBeanOfNotice());
                break;
            case 200107://商品列表数据
                mViewLayout.freshenRecommendCommodities(0, mModel.getHomePageBeanListOfRecommend());//1刷新数据
                break;
            case 200109:
                // msg.obj must hold an ArrayList, otherwise this cast throws ClassCastException.
                mViewLayout.freshenRecommendCommodities(1, (ArrayList<GoodsBean>) msg.obj);//2刷新底部加载更多数据
                break;
            case 200110://到最底部，加载全部完成，使底部不再响应上拉加载更多
                mViewLayout.freshenRecommendCommodities(1, null);
                break;
            case 200111://通知数据
                mViewLayout.freshenNotify((List) msg.obj);//刷新数据
                break;
            case 200113://刷新购物车数量等数据
                mViewLayout.freshenCount();
                break;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // goOn in onResume resumes the view on later visits.
        mViewLayout.pause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The no-network view is updated on every resume, the first one included.
        if (!NetworkUtil.isNetworkAvaliable(this)) {
            mViewLayout.showHideNoNetWorkView(true);
        } else {
            mViewLayout.showHideNoNetWorkView(false);
        }
        // The first resume follows onCreate, which has just loaded data, so it only clears the
        // flag. Later resumes re-read the model's notice, refresh counts, resume the view and ask
        // the server for counts.
        if (!isFirstCreate) {//如果不是第一次进入界面
            mViewLayout.freshenMallNotice(mModel.getHomePageBeanOfNotice());
            mViewLayout.freshenCount();
            mViewLayout.goOn();
            mModel.getCountForHome();
        } else {
            isFirstCreate = false;
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The global entity is dropped here, so the next onCreate registers a new one.
        mModel.destroy();
        BaseManager.getInstance().removeGlobalEntity(0);//删除全局对象
    }

    @Override
    public int getLayoutId() {
        // Returns -1 instead of a layout resource; the content view is built in getLayoutView.
        return -1;
    }

    @Override
    public View getLayoutView() {
        // mViewLayout is assigned only here, so every other method depends on this having run.
        mViewLayout = new HomePageViewLayout(this, getSupportFragmentManager());//实例化视图对象
        return ((HomePageViewLayout) mViewLayout).getRootView();
    }

    /**
     * The payload o is cast differently for each action; a payload of the wrong type throws
     * ClassCastException.
     */
    @Override
    public void doSomething(String action, Object o) {
        switch (action) {
            case "action.home.back"://返回键
                ViewUtil.backToOtherActivity(this);
                break;
            case "action.home.search"://搜索商品关键词
                SearchGoodsActivity.jump2Me(this);
                break;
            case "action.home.jump.notice"://跳转到公告列表
                ViewUtil.jumpToOtherActivity(this, MallAnnouncementListActivity.class);
                break;
            case "action.home.jump.goods.info"://跳转到商品信息页
                GoodsInfoActivity.jumpToGoodsInfoActivity(this, (GoodsBean) o);
                break;
            case "action.home.classify"://按分类跳转到商品搜索结果页
                // o is the category id string, passed with an empty keyword.
                SearchGoodsResultActivity.jump2Me(this, "", SearchGoodsResultActivity.INGOODSLISTTYPE_SORT, (String) o);
                break;
            case "action.home.jump.order"://跳转到我的订单
                ViewUtil.jumpToOtherActivity(this, MyOrderActivity.class);
                break;
            case "action.home.jump.cart":
                ViewUtil.jumpToOtherActivity(this, ShoppingCartActivity.class);
                break;
            case "action.home.jump.integral"://跳转到积分
                ViewUtil.jumpToOtherActivity(this, IntegralActivity.class);
                break;
            case "action.home.jump.balance"://跳转到余额记录界面
                ViewUtil.jumpToOtherActivity(this, MoneyRecordActivity.class);
                break;
            case "action.home.jump.recharge"://跳转到充值界面
                ViewUtil.jumpToOtherActivity(this, RechargeActivity.class);
                break;
            case "action.home.jump.address"://跳转到地址管理页
                AddressManagerActivity.jumpToAddressManagerActivity(this);
                break;
            case "action.home.jump.about"://跳转到平台介绍界面
                MallAboutActivity.jumpToMallAboutActivity(this);
                break;
            case "action.home.jump.web.link"://webView跳转界面
                // The payload must be a string array with at least two elements: index 0 and index
                // 1 are passed to LoadPreviewActivity.
                String [] str=(String[])o;
                LoadPreviewActivity.jump2Me(this, LoadPreviewActivity.URL_PATH_TYPE, str[0], str[1]);
                break;
            case "action.home.jump.goods.link"://积分兑换商品列表
                ViewUtil.jumpToOtherActivity(this, IntegralExchangeActivity.class);
                break;
            case "action.home.jump.classify.link"://按分类跳转到商品搜索页面
                String[] strid=(String[])o;
                // Only index 0 is used, in the same position as the string of the classify action.
                SearchGoodsResultActivity.jump2Me(this, "", SearchGoodsResultActivity.INGOODSLISTTYPE_SORT,  strid[0]);
                break;
            case "action.home.jump.new.goods.link"://新品推荐
                NewGoodsActivity.jump2Me(this);
                break;
            case "action.home.request.home.data"://刷新请求网络数据
                // Offline, nothing happens and the no-network view stays as it was.
                if (NetworkUtil.isNetworkAvaliable(this)) {
                    mViewLayout.showHideNoNetWorkView(false);
                    mModel.requestHomePageData();
                }
                break;
            case "action.home.fixed.point.loading"://定点加载,刷新请求网络数据
                // Unlike the refresh action, this sends no network check first.
                mModel.loadMoreRecommendCommodities();
                break;
        }
    }

    @Override
    public ColorStatusBarActivity getChildActivity() {
        return this;
    }
}
