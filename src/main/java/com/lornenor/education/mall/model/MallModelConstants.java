package com.lornenor.education.mall.model;

import com.lornenor.education.base.model.BaseModelConstants;

/**
 * msg-what
 */
public class MallModelConstants implements BaseModelConstants {

    /**
     * 商城首页相关
     */
    public static final int MSG_WHAT_HOME_PAGE_BASE = 200100;
    /**
     * 全部地址列表相关
     */
    public static final int MSG_WHAT_ADDRESS_MANAGER_BASE = 200200;

    /**
     * 商品详情相关
     */
    public static final int MSG_WHAT_GOODS_INFO_BASE = 200300;

    /**
     * 公告相关
     */
    public static final int MSG_WHAT_MALL_ANNOUNCEMENT_BASE = 200400;
    /**
     * 购物车相关
     */
    public static final int MSG_WHAT_SHOPPING_CART_BASE = 200500;
    /**
     * 获取商品列表相关
     */
    public static final int MSG_WHAT_GET_GOODSLIST_BASE = 200600;
    /**
     * 获取商品订单列表相关
     */
    public static final int MSG_WHAT_GET_MYORDERLIST_BASE = 200700;
    /**
     * 确认订单相关
     */
    public static final int MSG_WHAT_CONFIRM_ORDER_BASE = 200800;
    /**
     * 商城个数相关
     */

    public static final int MSG_WHAT_MALL_COUNT_BASE = 200900;
    /**
     * 余额明细相关
     */

    public static final int MSG_WHAT_MONEY_RECORD = 201000;
    /**
     * 获取关于商城
     */
    public static final int MSG_WHAT_MALL_ABOUT_BASE = 201100;
    /**
     * 获取商城支付
     */

    public static final int MSG_WHAT_MALL_PAY_BASE = 201200;
    /**
     * 获取商城选择支付类型
     */
    public static final int MSG_WHAT_MALL_SELECT_PAY_BASE = 201300;

    /**
     * 获取商城新商品列表
     */

    public static final int MSG_WHAT_MALL_GET_NEW_GOODS_LIST_BASE = 201400;

    /**
     * 兑换记录相关
     */

    public static final int MSG_WHAT_EXCHANGE_HISTORY_BASE = 201500;
    /**
     * 积分兑换相关
     */

    public static final int MSG_WHAT_MALL_INTEGRAL_EXCHANGE_BASE = 201600;

    /**
     * 商城重新下单选择配置列表相关
     */
    public static final int MSG_WHAT_MALL_RENEW_OPTIONS_BASE = 201700;
}
