/*
 * Groups the string action identifiers for mall screens into three nested interfaces: home page
 * navigation and refresh, balance record lists, and the points and exchange rankings. Each value
 * is a lowercase string that starts with "action.", and all values are distinct across the groups,
 * so one receiver could tell any of them apart. The balance group pairs request, loading and
 * freshen actions for both recharge and expenses. The ranking group pairs freshen and request for
 * three lists and adds one jump to user info. The nested interfaces only scope the names; the
 * strings themselves carry the meaning.
 */
package com.lornenor.education.mall.ui;

/**
 * Holds only nested interfaces and no methods, so it serves as a namespace rather than a contract
 * to implement. Interfaces nested in an interface are implicitly public and static, so callers
 * write IMallAction.IHomePageAction.ACTION_HOME_BACK without any instance.
 */
public interface IMallAction {

    /**
     * 商城首页相关
     */
    public interface IHomePageAction {
        /*商城首页分类*/
        public final static String ACTION_HOME_CLASSIFY = "action.home.classify";

        /*商城首页精选*/
        public final static String ACTION_HOME_FIXED_POINT_LOADING = "action.home.fixed.point.loading";

        /*更多限时优惠*/
        public final static String ACTION_HOME_JUMP_NEW_GOODS_LINK = "action.home.jump.new.goods.link";

        /*更多推荐商品*/
        public final static String ACTION_HOME_JUMP_GOODS_LINK = "action.home.jump.goods.link";

        /*分类更多链接*/
        public final static String ACTION_HOME_JUMP_CLASSIFY_LINK = "action.home.jump.classify.link";

        /*进入网址*/
        public final static String ACTION_HOME_JUMP_WEB_LINK = "action.home.jump.web.link";

        /*进入购物车*/
        public final static String ACTION_HOME_JUMP_CART = "action.home.jump.cart";

        /*进入订单列表界面*/
        public final static String ACTION_HOME_JUMP_ORDER = "action.home.jump.order";

        /*进入搜索页*/
        public final static String ACTION_HOME_SEARCH = "action.home.search";

        /*进入收货地址界面*/
        public final static String ACTION_HOME_JUMP_ADDRESS = "action.home.jump.address";

        /*进入积分明细界面*/
        public final static String ACTION_HOME_JUMP_INTEGRAL = "action.home.jump.integral";

        /*进入余额明细界面*/
        public final static String ACTION_HOME_JUMP_BALANCE = "action.home.jump.balance";

        /*进入商品详情*/
        public final static String ACTION_HOME_JUMP_GOODS_INFO = "action.home.jump.goods.info";

        /*进入充值界面*/
        public final static String ACTION_HOME_JUMP_RECHARGE = "action.home.jump.recharge";

        /*进入商城公告*/
        public final static String ACTION_HOME_JUMP_NOTICE = "action.home.jump.notice";

        /*进入关于商城*/
        public final static String ACTION_HOME_JUMP_ABOUT = "action.home.jump.about";

        /*刷新请求*/
        public final static String ACTION_HOME_REQUEST_HOME_DATA = "action.home.request.home.data";

        /*返回*/
        public static final String ACTION_HOME_BACK = "action.home.back";
    }

    /**
     * 余额明细相关
     */
    public interface IMoneyRecordAction {
        /*跳转详情页*/
        public final static String ACTION_MONEY_RECORD_JUMP_INFO = "action.money.record.jump.info";

        /*充值请求*/
        public final static String ACTION_MONEY_RECORD_RECHARGE_REQUEST = "action.money.record.recharge.request";
        /*充值加载*/
        public final static String ACTION_MONEY_RECORD_RECHARGE_LOADING = "action.money.record.recharge.loading";
        /*充值刷新*/
        public final static String ACTION_MONEY_RECORD_RECHARGE_FRESHEN = "action.money.record.recharge.freshen";
        /*支出请求*/
        public final static String ACTION_MONEY_RECORD_EXPENSES_REQUEST = "action.money.record.expenses.request";
        /*支出加载*/
        public final static String ACTION_MONEY_RECORD_EXPENSES_LOADING = "action.money.record.expenses.loading";
        /*支出刷新*/
        public final static String ACTION_MONEY_RECORD_EXPENSES_FRESHEN = "action.money.record.expenses.freshen";
    }


    /**
     * 积分兑换榜相关
     */

    public interface IIntegralExchangeAction {
        /**
         * 兑换榜刷新
         */
        public final static String ACTION_RECORD_EXCHANGE_RANK_FRESHEN = "action.record.exchange.rank.freshen";
        /**
         * 兑换榜请求
         */
        public final static String ACTION_RECORD_EXCHANGE_RANK_REQUEST = "action.record.exchange.rank.request";
        /**
         * 积分榜刷新
         */
        public final static String ACTION_RECORD_INTEGRAL_RANK_FRESHEN = "action.record.integral.rank.freshen";
        /**
         * 积分榜请求
         */
        public final static String ACTION_RECORD_INTEGRAL_RANK_REQUEST = "action.record.integral.rank.request";
        /**
         * 当前兑换刷新
         */
        public final static String ACTION_RECORD_CURRENT_EXCHANGE_FRESHEN = "action.record.current.exchange.freshen";
        /**
         * 当前兑换请求
         */
        public final static String ACTION_RECORD_CURRENT_EXCHANGE_REQUEST = "action.record.current.exchange.request";
        /**
         * 跳转积分人信息
         */
        public final static String ACTION_INTEGRAL_EXCHANGE_RECORD_JUMP_USER_INFO = "action.integral_exchange_record_jump_user_info";
    }

}
