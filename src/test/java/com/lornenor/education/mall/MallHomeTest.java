/*
 * Drives the mall's home, goods and search screens under Robolectric with the MallTesting helpers.
 * Each test signs in, starts HomePageActivity and waits for its goods list to fill. It then
 * follows each tap into the screen it launched, by starting the intent that screen requested last.
 * Checks match the shown text exactly, so any change to a price or label format breaks them.
 */
package com.lornenor.education.mall;

import static com.lornenor.education.mall.MallTesting.*;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;

import com.lornenor.education.excellentlearning.R;
import com.lornenor.education.excellentlearning.testsupport.AppTesting;
import com.lornenor.education.excellentlearning.testsupport.HttpClient45Runner;
import com.lornenor.education.mall.ui.HomePageActivity;
import com.lornenor.education.mall.ui.goodsinfo.GoodsExchangeHistoryActivity;
import com.lornenor.education.mall.ui.goodsinfo.GoodsInfoActivity;
import com.lornenor.education.mall.ui.search.SearchGoodsActivity;
import com.lornenor.education.mall.ui.search.SearchGoodsResultActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;

import java.util.List;

/**
 * The mall as the main screens open it (HomePageActivity, its own intent), signed in as the seeded pupil, against
 * the app server's stand-in: the home page with the goods, a goods page and its exchange records, searching.
 */
@RunWith(HttpClient45Runner.class)
public class MallHomeTest {

    @Before
    public void signInFirst() {
        // signIn throws an AssertionError on any other login answer, so a failed sign-in stops the
        // test before a screen opens.
        signIn();
    }

    private static RecyclerView homeList(HomePageActivity home) {
        return home.findViewById(R.id.mall_home_recyclerview);
    }

    @Test
    public void homePageShowsGoodsAndOpensOne() {
        HomePageActivity home = start(HomePageActivity.class);
        assertTrue("the recommended goods arrive", waitFor(() -> {
            RecyclerView.Adapter<?> a = homeList(home).getAdapter();
            // The text is read only once the list has at least 4 + 6 = 10 rows. The adapter can
            // still be null before that, so it is checked for null first.
            return a != null && a.getItemCount() >= 4 + 6;
        }, 20000));
        // recyclerTexts scrolls to each position and lays the list out again, so rows below the
        // fold are read too. Passing texts.toString() as the message prints the whole list on
        // failure.
        List<String> texts = recyclerTexts(homeList(home));
        assertTrue(texts.toString(), texts.contains("学生笔记本（5本装）"));
        assertTrue(texts.contains("200积分"));
        assertTrue(texts.contains("100积分 + ¥9.90"));
        assertTrue(texts.contains("¥35.00"));
        assertTrue("the categories", texts.contains("文具") && texts.contains("虚拟商品"));

        // withText returns the label itself; rowOf climbs to the list's cell, and that cell is
        // what gets tapped.
        click(rowOf(withText(homeList(home), "自动铅笔套装")));
        // startNext fails unless the home screen's latest started intent targets
        // GoodsInfoActivity.
        GoodsInfoActivity goods = startNext(home, GoodsInfoActivity.class);
        assertTrue("the goods' details arrive", waitFor(() -> shows(goods, "库存：50"), 10000));
        assertTrue(shows(goods, "自动铅笔套装"));
        assertTrue(shows(goods, "已兑换30件"));

        click(AppTesting.scrolledTo(goods.findViewById(R.id.mall_exchange_histories_tv)));
        GoodsExchangeHistoryActivity history = startNext(goods, GoodsExchangeHistoryActivity.class);
        assertTrue(waitFor(() -> shows(history, "还没有人兑换该商品(⊙ω⊙)"), 10000));
    }

    /** The goods cell (the home list's row) holding the view. */
    private static View rowOf(View v) {
        // Walks up the parents until one is a RecyclerView, so v must sit inside a list. Otherwise
        // the climb leaves the view tree and the cast or the call on the parent fails.
        View row = v;
        while (!(row.getParent() instanceof RecyclerView)) {
            row = (View) row.getParent();
        }
        return row;
    }

    @Test
    public void searchGoodsByKeyAndByCategory() {
        HomePageActivity home = start(HomePageActivity.class);
        // Opens search only after the home list has loaded; this wait's result is not asserted.
        waitFor(() -> homeList(home).getAdapter().getItemCount() >= 4 + 6, 20000);
        click(home.findViewById(R.id.mall_home_search_tv));
        SearchGoodsActivity search = startNext(home, SearchGoodsActivity.class);
        // The history starts empty, so the search history begins empty for this run.
        assertTrue(shows(search, "暂无历史搜索(⊙ω⊙)"));
        ((EditText) search.findViewById(R.id.yx_search_goods_key_edit)).setText("铅笔");
        click(search.findViewById(R.id.yx_search_goods_btn));
        // Tapping search finishes this screen; the result screen is then built from the intent it
        // left behind.
        assertTrue("the search screen closes", search.isFinishing());

        SearchGoodsResultActivity result = startNext(search, SearchGoodsResultActivity.class);
        RecyclerView list = result.findViewById(R.id.mall_goods_list_recylerview);
        // The key matches exactly one goods.
        assertTrue(waitFor(() -> list.getAdapter().getItemCount() == 1, 10000));
        assertTrue(recyclerTexts(list).contains("自动铅笔套装"));

        // the key is kept in the search history
        SearchGoodsActivity again = start(SearchGoodsActivity.class);
        // A new instance of the search screen lists the earlier key, so the history outlives the
        // screen that stored it.
        assertNotNull(withText(again, "铅笔"));
        assertFalse(shows(again, "暂无历史搜索(⊙ω⊙)"));

        // a key matching nothing
        ((EditText) again.findViewById(R.id.yx_search_goods_key_edit)).setText("钢琴");
        click(again.findViewById(R.id.yx_search_goods_btn));
        SearchGoodsResultActivity none = startNext(again, SearchGoodsResultActivity.class);
        assertTrue(waitFor(() -> shows(none, "这里啥也没有(⊙ω⊙)"), 10000));

        // a category of the home page: its goods, on the category's page
        click(rowOfCategory(withText(homeList(home), "图书")));
        SearchGoodsResultActivity books = startNext(home, SearchGoodsResultActivity.class);
        assertTrue(waitFor(() -> shows(books, "英语分级读物") && shows(books, "成语故事（注音版）"), 10000));
        // A goods of another category must not appear on the category page.
        assertFalse(shows(books, "自动铅笔套装"));
    }

    /** A category of the home page's strip: the strip item holding the name. */
    private static View rowOfCategory(View name) {
        // Goes up exactly one level, unlike rowOf: the name's direct parent is taken as the strip
        // item.
        return (View) name.getParent();
    }
}
