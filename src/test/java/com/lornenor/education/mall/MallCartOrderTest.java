/*
 * Robolectric tests of the mall's cart and order flow; signIn() runs before each test. Data the
 * server must hold first is set up by calling the app's own model classes with a main-looper
 * Handler; its callback sets an AtomicBoolean when the expected message code arrives. That data is
 * a default address, a day's sign-in points, or a cart row removed elsewhere. The screens are then
 * driven from the home page through goods details, cart, order confirmation and payment choice.
 * Results between activities are passed by hand with deliverResult, and most waits assert the
 * boolean of waitFor(condition, timeout).
 */
package com.lornenor.education.mall;

import static com.lornenor.education.mall.MallTesting.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Handler;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.lornenor.education.base.entity.CommonParams;
import com.lornenor.education.excellentlearning.R;
import com.lornenor.education.excellentlearning.http.HttpType;
import com.lornenor.education.excellentlearning.model.mine.UserInfoModelImpl;
import com.lornenor.education.excellentlearning.testsupport.AppTesting;
import com.lornenor.education.excellentlearning.testsupport.HttpClient45Runner;
import com.lornenor.education.mall.entity.AddressData;
import com.lornenor.education.mall.entity.httpparams.CreateUpdateAddressApiParams;
import com.lornenor.education.mall.model.AddressManagerModelImpl;
import com.lornenor.education.mall.model.ShoppingCartModelImpl;
import com.lornenor.education.mall.ui.HomePageActivity;
import com.lornenor.education.mall.ui.cartannoucement.ShoppingCartActivity;
import com.lornenor.education.mall.ui.goodsinfo.GoodsExchangeHistoryActivity;
import com.lornenor.education.mall.ui.goodsinfo.GoodsInfoActivity;
import com.lornenor.education.mall.ui.order.ConfirmOrderActivity;
import com.lornenor.education.mall.ui.order.MyOrderActivity;
import com.lornenor.education.mall.ui.order.SelectPayActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * The shopping cart and ordering, from the mall's home page (its own intent), signed in as the seeded pupil,
 * against the app server's stand-in: adding goods to the cart and changing the amount; settling a goods into an
 * order and reaching the choice of payment; the order waiting in "my orders"; exchanging a goods for points and
 * its exchange record.
 */
@RunWith(HttpClient45Runner.class)
public class MallCartOrderTest {

    /**
     * Runs before each test, so every screen opens signed in.
     */
    @Before
    public void signInFirst() {
        signIn();
    }

    /** A default delivery address, kept by the stand-in through the app's address model. */
    private static void addDefaultAddress() {
        // compareAndSet(false, ...) latches: a message that does not match leaves the flag false
        // and the wait going, and once it is true later messages cannot reset it.
        AtomicBoolean saved = new AtomicBoolean();
        AddressData address = new AddressData();
        address.mName = "李小明";
        address.mPhone = "13800000002";
        address.mProCode = "110000";
        address.mCityCode = "110100";
        address.mDriCode = "110101";
        address.mContent = "学府路1号";
        address.mPostCode = "100010";
        // The address is marked as the default; the order confirmation later shows its name and
        // phone.
        address.mIsDefault = 1;
        new AddressManagerModelImpl(new Handler(Looper.getMainLooper(), msg -> {
            // The wait passes only when a message with what 200207 reaches the handler.
            saved.compareAndSet(false, msg.what == 200207);
            return true;
        })).createEditAddress(new CreateUpdateAddressApiParams(address, true));
        assertTrue(waitFor(saved::get, 10000));
    }

    /** Opens a goods of the home page; answers its page once its details arrived. */
    private static GoodsInfoActivity openGoods(HomePageActivity home, String goodsName) {
        RecyclerView list = home.findViewById(R.id.mall_home_recyclerview);
        // The list must hold at least 4 + 7 = 11 items before the goods name is looked up.
        assertTrue(waitFor(() -> list.getAdapter().getItemCount() >= 4 + 7, 20000));
        View name = withText(list, goodsName);
        // Climbs from the name's text view to the row that is a direct child of the RecyclerView,
        // and clicks that row.
        while (!(name.getParent() instanceof RecyclerView)) {
            name = (View) name.getParent();
        }
        click(name);
        GoodsInfoActivity goods = startNext(home, GoodsInfoActivity.class);
        // Details count as arrived once the stock view exists and no longer shows the zero-stock
        // text.
        assertTrue("the goods' details arrive", waitFor(() -> {
            TextView stock = goods.findViewById(R.id.mall_goods_stock_tv);
            return stock != null && !"库存：0".equals(stock.getText().toString());
        }, 10000));
        return goods;
    }

    /** Opens a goods of the home page and puts it into the cart; answers the cart screen. */
    private static ShoppingCartActivity addToCart(String goodsName) {
        GoodsInfoActivity goods = openGoods(start(HomePageActivity.class), goodsName);
        click(goods.findViewById(R.id.goods_info_add_cart_tv));
        // Waits for the added-to-cart toast before going to the cart, so the cart is opened only
        // after the add has been answered.
        assertTrue(waitFor(() -> "已加入购物车".equals(ShadowToast.getTextOfLatestToast()), 10000));
        click(goods.findViewById(R.id.goods_info_cart_tv));
        ShoppingCartActivity cart = startNext(goods, ShoppingCartActivity.class);
        ListView rows = cart.findViewById(R.id.buy_xlistview);
        assertTrue(waitFor(() -> row(rows, goodsName) != null, 10000));
        return cart;
    }

    /**
     * Reads the amount text of the goods' row; a missing row ends in a NullPointerException.
     */
    private static String amountOf(ShoppingCartActivity cart, String goodsName) {
        View row = row(cart.findViewById(R.id.buy_xlistview), goodsName);
        return ((TextView) row.findViewById(R.id.item_shoppingcart_goodscount_tv)).getText().toString();
    }

    @Test
    public void addToCartAndChangeTheAmount() {
        ShoppingCartActivity cart = addToCart("自动铅笔套装");
        ListView rows = cart.findViewById(R.id.buy_xlistview);

        // Tapping the row opens the amount dialog; the new amount is typed into inputEt and sent
        // with summit_tv.
        click(row(rows, "自动铅笔套装").findViewById(R.id.item_shoppingcart_rl));
        Dialog amount = latestDialog();
        ((EditText) amount.findViewById(R.id.inputEt)).setText("3");
        click(amount.findViewById(R.id.summit_tv));
        assertTrue(waitFor(() -> "3".equals(amountOf(cart, "自动铅笔套装")), 10000));

        click(row(rows, "自动铅笔套装").findViewById(R.id.item_shopping_cart_select_rl));
        // The totals are checked only after the row is selected; for an amount of 3 they must read
        // 300 points and 29.70, with one row selected.
        assertEquals("300积分 + ¥29.70", ((TextView) cart.findViewById(R.id.buy_tv_totals_tip)).getText().toString());
        assertEquals("已选(1)", ((TextView) cart.findViewById(R.id.buy_select_count)).getText().toString());

        // the stand-in kept the amount
        ShoppingCartActivity again = start(ShoppingCartActivity.class);
        assertTrue(waitFor(() -> row(again.findViewById(R.id.buy_xlistview), "自动铅笔套装") != null, 10000));
        assertEquals("3", amountOf(again, "自动铅笔套装"));

        // without a network the amount is not sent: the screen says so and is not left waiting
        ConnectivityManager cm = (ConnectivityManager) again.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network, the amount must not be sent: a network-unavailable toast shows,
        // and the latest dialog must not still be showing as a loading dialog.
        shadowOf(cm).setActiveNetworkInfo(null);
        click(row(again.findViewById(R.id.buy_xlistview), "自动铅笔套装").findViewById(R.id.item_shoppingcart_rl));
        Dialog offline = latestDialog();
        ((EditText) offline.findViewById(R.id.inputEt)).setText("4");
        click(offline.findViewById(R.id.summit_tv));
        assertEquals("网络不可用", ShadowToast.getTextOfLatestToast());
        assertFalse("no loading left showing", ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void settleIntoAnOrderAndReachThePayChoice() {
        // The confirmation reads the default address, so it is created before the goods go into
        // the cart.
        addDefaultAddress();
        ShoppingCartActivity cart = addToCart("英语分级读物");
        ListView rows = cart.findViewById(R.id.buy_xlistview);
        click(row(rows, "英语分级读物").findViewById(R.id.item_shopping_cart_select_rl));
        click(cart.findViewById(R.id.buy_spacing_submit_btn));
        ConfirmOrderActivity confirm = startNext(cart, ConfirmOrderActivity.class);
        assertTrue(waitFor(() -> shows(confirm, "李小明"), 10000));
        assertTrue(shows(confirm, "13800000002"));
        assertTrue(shows(confirm, "英语分级读物"));
        assertEquals("¥35.00", ((TextView) confirm.findViewById(R.id.confirm_order_total_tv)).getText().toString());

        click(confirm.findViewById(R.id.confirm_order_submit_btn));
        // The pay screen starts only after the server has answered the submitted order, so the
        // test waits until the confirmation has started any activity.
        assertTrue(waitFor(() -> shadowNext(confirm), 10000));
        SelectPayActivity pay = startNext(confirm, SelectPayActivity.class);
        assertTrue(waitFor(() -> "¥35.00".equals(
                ((TextView) pay.findViewById(R.id.order_pay_tv_total)).getText().toString()), 10000));
        assertTrue(shows(pay, "微信支付"));
        assertTrue(shows(pay, "支付宝支付"));
        // A zero balance leaves balance pay shown but disabled, the first money option selected,
        // and the points row hidden for a money-only goods.
        assertTrue("no balance: balance pay is off, WeChat chosen", shows(pay, "余额支付（可用余额：0.00元）"));
        assertFalse(pay.findViewById(R.id.order_pay_balance_lay).isEnabled());
        assertTrue(pay.findViewById(R.id.order_pay_wechat_tv).isSelected());
        assertEquals(View.GONE, pay.findViewById(R.id.order_pay_score_lay).getVisibility());

        // leaving the payment: the order waits; the cart gives the goods up and says so
        click(pay.findViewById(R.id.toolbar_back_iv));
        tapInDialog("确定离开");
        assertTrue(pay.isFinishing());
        // Results go back along the chain by hand: pay to confirmation, then confirmation to cart.
        // Each step must finish the screen or make the cart react.
        deliverResult(confirm, pay);
        assertTrue(confirm.isFinishing());
        deliverResult(cart, confirm);
        // The cart must show the order-created dialog and must have dropped the ordered goods'
        // row.
        assertNotNull(withText(latestDialog().getWindow().getDecorView(), "订单已生成，您可以在我的订单中继续支付"));
        assertNull(row(rows, "英语分级读物"));

        MyOrderActivity orders = start(MyOrderActivity.class);
        // The to-pay tab must list the order with its pay button and its total.
        click(orders.findViewById(R.id.my_order_tab_pay));
        assertTrue(waitFor(() -> shows(orders, "英语分级读物") && shows(orders, "去付款"), 10000));
        assertTrue(shows(orders, "¥35.00"));
    }

    @Test
    public void exchangeWithPointsIntoTheExchangeRecords() {
        addDefaultAddress();
        // points: the pupil clocks in (MineFragment's 签到: userClockin.do), 5 points a day
        AtomicBoolean signed = new AtomicBoolean();
        new UserInfoModelImpl(new Handler(Looper.getMainLooper(), msg -> {
            // Either SIGN_OK or SIGN_FAIL ends the wait, so an answer of either kind is enough to
            // go on.
            signed.compareAndSet(false, msg.what == UserInfoModelImpl.SIGN_OK || msg.what == UserInfoModelImpl.SIGN_FAIL);
            return true;
        })).sign(new CommonParams().setApiType(HttpType.USER_SIGN).setUrl("/3.1.6/userClockin.do"));
        assertTrue(waitFor(signed::get, 10000));

        HomePageActivity home = start(HomePageActivity.class);
        GoodsInfoActivity goods = openGoods(home, "卡通贴纸");
        // Buying goes straight to the confirmation without the cart; the points goods must total 5
        // points.
        click(goods.findViewById(R.id.goods_info_buy_tv));
        ConfirmOrderActivity confirm = startNext(goods, ConfirmOrderActivity.class);
        assertTrue(waitFor(() -> shows(confirm, "李小明"), 10000));
        assertEquals("5积分", ((TextView) confirm.findViewById(R.id.confirm_order_total_tv)).getText().toString());
        click(confirm.findViewById(R.id.confirm_order_submit_btn));
        assertTrue(waitFor(() -> shadowNext(confirm), 10000));
        SelectPayActivity pay = startNext(confirm, SelectPayActivity.class);
        assertTrue(waitFor(() -> "5积分".equals(
                ((TextView) pay.findViewById(R.id.order_pay_tv_total)).getText().toString()), 10000));
        // Points pay must be preselected, and order_pay_alipay_lay hidden, for a points-only
        // goods.
        assertTrue("paid with points", pay.findViewById(R.id.order_pay_score_tv).isSelected());
        assertEquals(View.GONE, pay.findViewById(R.id.order_pay_alipay_lay).getVisibility());
        click(pay.findViewById(R.id.order_pay_sure_btn));
        // Paying with points starts no other app, so the pay screen must finish by itself.
        assertTrue(waitFor(pay::isFinishing, 10000));
        deliverResult(confirm, pay);
        assertTrue(confirm.isFinishing());

        // the exchange shows in the goods' exchange records and in the home page's latest exchanges
        click(AppTesting.scrolledTo(goods.findViewById(R.id.mall_exchange_histories_tv)));
        GoodsExchangeHistoryActivity history = startNext(goods, GoodsExchangeHistoryActivity.class);
        // The record must show the buyer's masked name and an amount of 1.
        assertTrue(waitFor(() -> shows(history, "李***明") && shows(history, "兑换了1件"), 10000));
        // the records screen comes back after another one: it asks again and shows each record once
        ActivityController<GoodsExchangeHistoryActivity> records =
                Robolectric.buildActivity(GoodsExchangeHistoryActivity.class, history.getIntent()).setup();
        assertTrue(waitFor(() -> shows(records.get(), "李***明"), 10000));
        records.pause().stop().restart().start().resume();
        // A condition that is never true only lets 2 s of queued work run; the result is ignored.
        waitFor(() -> false, 2000);
        assertNotEquals("没有更多数据了", ShadowToast.getTextOfLatestToast());
        // The decor view is laid out again so the list's rows exist before the texts are counted.
        relayout(records.get().getWindow().getDecorView());
        assertEquals(1, Collections.frequency(texts(records.get().getWindow().getDecorView()), "李***明"));
        HomePageActivity again = start(HomePageActivity.class);
        assertTrue(waitFor(() -> shows(again, "李***明 兑换了卡通贴纸"), 10000));

        MyOrderActivity orders = start(MyOrderActivity.class);
        // The points exchange must appear under the audit tab with the goods name and its status
        // text.
        click(orders.findViewById(R.id.my_order_tab_audit));
        assertTrue(waitFor(() -> shows(orders, "卡通贴纸") && shows(orders, "待审核"), 10000));
    }

    @Test
    public void pointsAndMoneyGoodsTogetherThenOneTakenOff() {
        addDefaultAddress();
        // Two trips to the home page add two goods; the cart screen from the second trip is the
        // one used.
        addToCart("科学实验套装");
        ShoppingCartActivity cart = addToCart("学生笔记本（5本装）");
        ListView rows = cart.findViewById(R.id.buy_xlistview);
        assertTrue(waitFor(() -> row(rows, "科学实验套装") != null, 10000));
        click(row(rows, "科学实验套装").findViewById(R.id.item_shopping_cart_select_rl));
        click(row(rows, "学生笔记本（5本装）").findViewById(R.id.item_shopping_cart_select_rl));
        TextView total = cart.findViewById(R.id.buy_tv_totals_tip);
        // With both rows selected, the totals must read 700 points and 49.00.
        assertEquals("700积分 + ¥49.00", total.getText().toString());
        click(cart.findViewById(R.id.buy_spacing_submit_btn));
        ConfirmOrderActivity confirm = startNext(cart, ConfirmOrderActivity.class);
        assertTrue(waitFor(() -> shows(confirm, "李小明"), 10000));
        assertEquals("700积分 + ¥49.00", ((TextView) confirm.findViewById(R.id.confirm_order_total_tv)).getText().toString());

        // the notebooks leave the cart on another phone; changing their amount here takes them off
        AtomicBoolean gone = new AtomicBoolean();
        // Deleting g1 through the cart model removes the notebooks on the server while this screen
        // still lists them; the wait ends on a message with what 200504.
        new ShoppingCartModelImpl(new Handler(Looper.getMainLooper(), msg -> {
            gone.compareAndSet(false, msg.what == 200504);
            return true;
        })).delCartGoods("g1");
        assertTrue(waitFor(gone::get, 10000));
        click(row(rows, "学生笔记本（5本装）").findViewById(R.id.item_shoppingcart_rl));
        Dialog amount = latestDialog();
        ((EditText) amount.findViewById(R.id.inputEt)).setText("2");
        click(amount.findViewById(R.id.summit_tv));
        // Submitting an amount for the deleted goods must bring up a new showing dialog, different
        // from the amount dialog and with a yes button; answering yes must remove the row.
        assertTrue(waitFor(() -> ShadowDialog.getLatestDialog() != amount && ShadowDialog.getLatestDialog().isShowing()
                && withText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "是") != null, 10000));
        tapInDialog("是");
        assertTrue(waitFor(() -> row(rows, "学生笔记本（5本装）") == null, 10000));
        // Without the notebooks the points drop by 200, from 700 to 500, while the money stays
        // 49.00.
        assertEquals("500积分 + ¥49.00", total.getText().toString());
        assertEquals("已选(1)", ((TextView) cart.findViewById(R.id.buy_select_count)).getText().toString());
    }

    /**
     * True once the confirmation has started any activity; used as a wait condition after
     * submitting the order.
     */
    private static boolean shadowNext(ConfirmOrderActivity confirm) {
        return org.robolectric.Shadows.shadowOf(confirm).peekNextStartedActivity() != null;
    }
}
