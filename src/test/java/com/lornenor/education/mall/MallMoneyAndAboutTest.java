/*
 * Covers the mall's recharge, balance record, exchange boards and about pages. Each test starts
 * from the home page's more menu, which homeMenu opens. After a menu tap, the next screen comes
 * from the intent the home page started, while some later screens are opened directly with start.
 * Toasts are read through ShadowToast's latest toast, so each toast check concerns the tap just
 * before it.
 */
package com.lornenor.education.mall;

import static com.lornenor.education.mall.MallTesting.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.lornenor.education.excellentlearning.R;
import com.lornenor.education.excellentlearning.testsupport.HttpClient45Runner;
import com.lornenor.education.mall.ui.HomePageActivity;
import com.lornenor.education.mall.ui.LoadPreviewActivity;
import com.lornenor.education.mall.ui.about.MallAboutActivity;
import com.lornenor.education.mall.ui.balance.MoneyRecordActivity;
import com.lornenor.education.mall.ui.integralexchange.IntegralExchangeActivity;
import com.lornenor.education.mall.ui.order.RechargeActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowToast;

/**
 * Money and the mall's pages, from the mall's home page "more" menu (its own intent), signed in as the seeded pupil,
 * against the app server's stand-in: recharging up to the payment (the Alipay SDK, served, answers unpaid here; WeChat
 * is not installed); the money record; the exchange boards; about the mall.
 */
@RunWith(HttpClient45Runner.class)
public class MallMoneyAndAboutTest {

    @Before
    public void signInFirst() {
        signIn();
    }

    /**
     * Starts the home page, opens its more menu and taps the given entry in the last dialog shown.
     * tapInDialog throws when no dialog or entry is found. The home screen is returned so the
     * caller can read which screen the entry launched.
     */
    private static HomePageActivity homeMenu(String entry) {
        HomePageActivity home = start(HomePageActivity.class);
        click(home.findViewById(R.id.mall_home_more_tv));
        tapInDialog(entry);
        return home;
    }

    @Test
    public void rechargeToThePayChoice() {
        HomePageActivity home = homeMenu("充值");
        RechargeActivity recharge = startNext(home, RechargeActivity.class);
        // The first payment option (id_wechat_img) is selected by default.
        assertTrue("WeChat is chosen first", recharge.findViewById(R.id.id_wechat_img).isSelected());

        click(recharge.findViewById(R.id.id_recharge_again));
        // With an empty amount the tap only raises a prompt toast.
        assertEquals("请输入充值金额", ShadowToast.getTextOfLatestToast());
        ((EditText) recharge.findViewById(R.id.id_recharge_amount_edit)).setText("20");
        click(recharge.findViewById(R.id.id_recharge_again));
        // With amount 20 and the default option, the toast says that option's app must be
        // installed first.
        assertEquals("请先安装微信", ShadowToast.getTextOfLatestToast());

        click(recharge.findViewById(R.id.id_ll_alipay));
        // Tapping the other option's row moves the selection to it.
        assertTrue(recharge.findViewById(R.id.id_alipay_img).isSelected());
        click(recharge.findViewById(R.id.id_recharge_again));
        // Waits up to 30 s for the failure toast, longer than any other wait in these tests.
        assertTrue("Alipay answers: not paid", waitFor(() -> "充值失败".equals(ShadowToast.getTextOfLatestToast()), 30000));

        // the recharge waits, unpaid, in the money record
        MoneyRecordActivity record = start(MoneyRecordActivity.class);
        // The failed 20.00 recharge is listed as unpaid, and the balance stays at 0.00 since
        // nothing was credited.
        assertTrue(waitFor(() -> shows(record, "20.00") && shows(record, "未支付"), 10000));
        assertTrue(shows(record, "支付宝支付"));
        assertEquals("当前余额：0.00", ((TextView) record.findViewById(R.id.tv_balance_money)).getText().toString());
    }

    @Test
    public void moneyRecordAndExchangeBoards() {
        HomePageActivity home = homeMenu("余额明细");
        MoneyRecordActivity record = startNext(home, MoneyRecordActivity.class);
        // The balance label is compared as one exact string, so this waits until the loaded value
        // replaces whatever was shown first.
        assertTrue(waitFor(() -> "当前余额：0.00".equals(
                ((TextView) record.findViewById(R.id.tv_balance_money)).getText().toString()), 10000));
        click(record.findViewById(R.id.tv_expenses_money));
        // The expenses tab loads its own list; with no spending it shows the empty text.
        assertTrue("no spending yet", waitFor(() -> shows(record, "暂无记录"), 10000));

        // The boards screen is opened directly rather than through the menu.
        IntegralExchangeActivity boards = start(IntegralExchangeActivity.class);
        click(boards.findViewById(R.id.integral_exchange_rank_tv));
        // Each tab loads its own list. The first ranks goods, and a seeded goods must appear
        // there.
        assertTrue("goods by exchanges", waitFor(() -> shows(boards, "成语故事（注音版）"), 10000));
        click(boards.findViewById(R.id.integral_exchange_integral_tv));
        // The second tab ranks pupils by points, and the seeded pupil's name must appear.
        assertTrue("pupils by points", waitFor(() -> shows(boards, "李小明"), 10000));
    }

    @Test
    public void aboutTheMall() {
        HomePageActivity home = homeMenu("关于商城");
        MallAboutActivity about = startNext(home, MallAboutActivity.class);
        assertTrue(waitFor(() -> shows(about, "什么是积分商城"), 10000));
        assertTrue(shows(about, "关于积分商城"));
        assertTrue(shows(about, "兑换说明"));

        // withText finds the entry's label; click asserts it is tappable before tapping it.
        click(withText(about, "什么是积分商城"));
        LoadPreviewActivity page = startNext(about, LoadPreviewActivity.class);
        WebView web = page.findViewById(R.id.mall_announcement_webview);
        // The page is loaded with loadDataWithBaseURL, which Robolectric's WebView shadow records,
        // so this waits until a call is recorded.
        assertTrue(waitFor(() -> Shadows.shadowOf(web).getLastLoadDataWithBaseURL() != null, 10000));
        // Checks the loaded HTML itself rather than any rendering.
        assertTrue(Shadows.shadowOf(web).getLastLoadDataWithBaseURL().data.contains("奖励商城"));
        assertNotNull(withText(page, "什么是积分商城"));
    }
}
