/*
 * Declares the view contracts for the mall screens, one nested interface per page.
 * HomePageViewLayout implements the home page contract, receiving cached data, partial refreshes
 * of single sections, paged recommendations and lifecycle calls.
 */
package com.lornenor.education.mall.view;

import com.lornenor.education.mall.entity.MallHomePageBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 商城各页面的视图层接口（按页面分组）：Activity 把 model 的结果交给视图显示
 */
public interface IMallViewLayout {

    interface IHomePageView {

        /** 显示整页数据（本地缓存：用户、广告、公告、分类、推荐商品） */
        void showData(ArrayList<MallHomePageBean> list);

        /** 刷新商品分类 */
        void freshenGoodsCategory(MallHomePageBean bean);

        /** 刷新广告栏 */
        void freshenMallAdvert(MallHomePageBean bean);

        /** 刷新公告 */
        void freshenMallNotice(MallHomePageBean bean);

        /**
         * type 0：替换推荐商品；type 1：在底部追加一页推荐商品，list 为 null 时表示已全部加载
         */
        void freshenRecommendCommodities(int type, List<?> list);

        /** 最新兑换播报，每条为 "商品id:内容" */
        void freshenNotify(List list);

        /** 刷新积分、余额、购物车及订单数 */
        void freshenCount();

        /**
         * In HomePageViewLayout, stops the notify strip and the advert and notice holders that are
         * currently on screen.
         */
        void pause();

        /**
         * Counterpart of pause; HomePageViewLayout restarts the same parts.
         */
        void goOn();

        /**
         * True shows the no-network prompt; HomePageViewLayout makes tapping it request the home
         * data again.
         */
        void showHideNoNetWorkView(boolean isShow);
    }
}
