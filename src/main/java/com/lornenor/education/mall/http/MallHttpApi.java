/*
 * Collects the relative request paths for the mall service as constants on an interface that
 * extends BasicHttpApi. Code that implements or references it gets these paths together with
 * whatever BasicHttpApi declares. Every path starts with "/3.0.2/" and carries no host, so joining
 * it to a server address is left to the caller. Because the version segment is written into each
 * literal, moving to another version means editing every constant. Most paths go under
 * "/3.0.2/mall/"; the score rank list and the two payment-order paths sit directly under
 * "/3.0.2/".
 */
package com.lornenor.education.mall.http;

import com.lornenor.education.base.http.BasicHttpApi;

/**
 * Fields of an interface are implicitly public, static and final, so the explicit modifiers change
 * nothing. A class that implements this interface can use the names without qualification.
 */
public interface MallHttpApi extends BasicHttpApi {

    /**
     * 获取商城首页轮播广告地址
     */
    public static final String GET_MALL_ADVERT = "/3.0.2/mall/getMallAdvertList.do";
    /**
     * 创建商城订单接口
     * 参数接转
     */
    public static final String CREATE_MALL_ORDER_URL = "/3.0.2/mall/createMallOrder.do";
    /**
     * 获取商城订单列表
     */
    public static final String GET_MYORDERLIST_URL = "/3.0.2/mall/getMyMallOrders.do";
    /**
     * 获取商城-积分交易榜
     */
    public static final String GET_INTEGRAL_RANK_LIST_URL = "/3.0.2/getScoreRanklist.do";
    /**
     * 获取商城-兑换榜
     */
    public static final String GET_EXCHANGE_RANK_LIST_URL = "/3.0.2/mall/getSalesRanklist.do";
    /**
     * 获取商城公告列表
     */
    public static final String GET_MALL_NOTICE_LIST = "/3.0.2/mall/getMallNoticeList.do";
    /**
     * 获取商城橱窗推荐及限时优惠
     */
    public static final String GET_MALL_RECOMMEND_COMMODITIES = "/3.0.2/mall/getTopGoods.do";
    /**
     * 获取商城商品列表地址
     */
    public static final String GET_GOODS_LIST_URL = "/3.0.2/mall/getGoodsList.do";
    /**
     * 获取积分商品列表地址
     */
    public static final String GET_GOODS_CATEGORY = "/3.0.2/mall/getGoodsCategory.do";
    /**
     * 获取商城未读订单
     */
    public static final String GET_MALL_HOME_NOTIFY = "/3.0.2/mall/getLatestOrders.do";
    /**
     * 获取商城地址列表地址
     */
    public static final String GET_ADDRESS_LIST_DATA = "/3.0.2/mall/getMallAddressList.do";
    /**
     * 添加商品到购物商地址
     */
    public static final String ADD_GOODS_INTO_SHOPPING_CART_URL = "/3.0.2/mall/addCartGoods.do";

    /**
     * This path, unlike its neighbours, has no doc comment. It asks the mall prefix for
     * getConsumptionDetails.do, so the constant name and the endpoint name differ; search by the
     * constant, not the endpoint, when tracing its use.
     */
    public static final String GET_MONEY_RECORD = "/3.0.2/mall/getConsumptionDetails.do";

    /**
     * 从购物车中删除商品地址
     */
    public static final String DEL_GOODS_FROM_SHOPPING_CART_URL = "/3.0.2/mall/deleteCartGoods.do";
    /**
     * 修改购物车中商品数量地址
     */
    public static final String UPDATE_GOODS_COUNT_IN_SHOPPING_CART_URL = "/3.0.2/mall/modifyCartGoodsNum.do";
    /**
     * 获取购物车中商品列表地址
     */
    public static final String GET_GOODS_LIST_IN_SHOPPING_CART_URL = "/3.0.2/mall/getCartGoodsList.do";
    /**
     * 获取订单详情
     */
    public static final String GET_ORDERDETAILS_URL = "/3.0.2/mall/getMallOrderInfo.do";

    /**
     * 获取商城商品详情
     */
    public static final String GET_GOODS_INFO_URL = "/3.0.2/mall/getGoodsInfo.do";
    /**
     * 获取商城新商品列表
     */
    public static final String GET_MALL_NEW_GOODS_PATH = "/3.0.2/mall/getNewGoods.do";
    /**
     * 获取商城公告详情地址
     */
    public static final String GET_MALL_ANNOUNCEMENT_DETAILS_URL = "/3.0.2/mall/getMallNoticeInfo.do";

    /**
     * 获取商城公告和关于我们地址
     */
    public static final String GET_MALL_ABOUT_DATA_URL = "/3.0.2/mall/getAboutMall.do";
    /**
     * 获取商城公告和关于我们地址
     */
    public static final String GET_MALL_ABOUT_DATA_TOO_URL = "/3.0.2/mall/getAboutMallToo.do";
    /**
     * 获取商城公告和关于我们info地址
     */
    public static final String GET_MALL_ABOUT_DETAIL_URL = "/3.0.2/mall/getAboutMallDetail.do";
    /**
     * 获取商城订单支付信息
     */
    public static final String GET_MALL_ORDER_PAY_URL = "/3.0.2/mall/getOrderPayInfo.do";
    /**
     * 支付商城订单
     */
    public static final String PAY_MALL_ORDER_URL = "/3.0.2/mall/payForMallOrder.do";
    /**
     * 取消订单
     */
    public static final String CANCEL_ORDER_URL = "/3.0.2/mall/cancelMallOrder.do";
    /**
     * 确认收货
     */
    public static final String CONFIRM_RECEIOT_URL = "/3.0.2/mall/mallOrderConfirm.do";
    /**
     * 删除订单
     */
    public static final String DELETE_ORDER_URL = "/3.0.2/mall/deleteMallOrder.do";
    /**
     * 获取首页统计数
     */
    public static final String GET_MALL_INDEX_COUNT = "/3.0.2/mall/getIndexCount.do";
    /**
     * 获取订单记录
     */
    public static final String GET_ORDER_RECORD_URL = "/3.0.2/mall/getMallOrderRecord.do";
//=============================================================拉支付接口============================================================================================
    /*******************************************************支付宝***********************************************/
    public static final String GET_ALIPAY_ORDER_URL = "/3.0.2/createAlipayOrder.do";

    /*******************************************************微信***********************************************/
    public static final String GET_WECHAT_ORDER_URL = "/3.0.2/createWeChatPayOrder.do";
//=========================================================拉支付接口================================================================================================
    /*******************************************************删除SCM的地址数据***********************************************/
    public static final String DELETE_ADDRESS_DATA = "/3.0.2/mall/deleteMallAddress.do";
    /*******************************************************修改SCM的地址数据***********************************************/
    public static final String UPDATE_ADDRESS_DATA = "/3.0.2/mall/editMallAddress.do";
    /*******************************************************创建SCM的地址数据***********************************************/
    public static final String CREATE_ADDRESS_DATA = "/3.0.2/mall/addMallAddress.do";
    /*******************************************************默认SCM的地址数据***********************************************/
    public static final String SET_ADDRESS_DEFAULT = "/3.0.2/mall/setDefaultMallAddress.do";

    /**
     * This is the last mall path. Like the address delete, edit, add and set-default paths above
     * it, it stays under the "/3.0.2/mall/" prefix and ends in ".do".
     */
    public static final String GET_GOODS_CONVERSION = "/3.0.2/mall/getGoodsConversion.do";
}
