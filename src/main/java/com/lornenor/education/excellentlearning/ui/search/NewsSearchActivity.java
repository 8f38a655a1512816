/*
 * Searches school news for a keyword. search validates the text, resets to page 1 and asks
 * SearchNewsModel, whose answer comes back as a message to processingMsg on the UI handler. A
 * result replaces the list with the model's current list and turns load-more on only when the
 * model reports more pages. onLoadMore asks for the next page of the same keyword, and a failure
 * steps the page counter back.
 */
package com.lornenor.education.excellentlearning.ui.search;

import android.content.Context;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import com.lornenor.education.base.ui.ColorStatusBarActivity;
import com.lornenor.education.excellentlearning.R;
import com.lornenor.education.excellentlearning.entity.NewsBean;
import com.lornenor.education.excellentlearning.entity.httpparams.SearchNewsParams;
import com.lornenor.education.excellentlearning.model.news.SearchNewsModel;
import com.lornenor.education.excellentlearning.ui.news.NewsInfoActivity;
import com.lornenor.education.excellentlearning.ui.news.adapter.NewsAdapter;
import com.lornenor.education.excellentlearning.utility.ViewTools;
import com.mirenor.hqutilslibrary.common.NetworkUtil;
import com.mirenor.hqutilslibrary.common.OtherUtilities;
import com.mirenor.hqutilslibrary.customwidget.xlistview.XListView;

import java.util.List;

/**
 * Searches the school news by a keyword, ten results a page; a result opens the article.
 */
public class NewsSearchActivity extends ColorStatusBarActivity implements XListView.IXListViewListener {
    private EditText mSearchEt;
    private XListView mResultLv;
    private TextView mNoDataTv;
    private NewsAdapter mAdapter;
    private SearchNewsModel mModel;
    /**
     * The keyword of the last accepted search. Load-more keeps using it even if the box is edited
     * afterwards.
     */
    private String mKeyword;
    /**
     * 1-based page number of the latest request.
     */
    private int mPageNum = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mModel = new SearchNewsModel(getUiHandler());
        mSearchEt = (EditText) findViewById(R.id.news_search_et);
        mResultLv = (XListView) findViewById(R.id.news_search_lv);
        mNoDataTv = (TextView) findViewById(R.id.news_search_no_data_tv);
        // Pull-to-refresh stays off for good. Load-more stays off until a result reports more
        // pages.
        mResultLv.setPullRefreshEnable(false);
        mResultLv.setPullLoadEnable(false);
        mResultLv.setXListViewListener(this);
        mAdapter = new NewsAdapter(this, R.layout.news_list_item_layout);
        mResultLv.setAdapter(mAdapter);
        // XListView puts its header at position 0.
        mResultLv.setOnItemClickListener((AdapterView<?> parent, View view, int position, long id) ->
                NewsInfoActivity.jumpToNewsInfoActivity(this, mAdapter.getSourceList().get(position - 1).mNewId));
        findViewById(R.id.news_search_tv).setOnClickListener(this);
        // The keyboard's search key does the same as the search button and consumes the event;
        // other editor actions pass through.
        mSearchEt.setOnEditorActionListener((TextView v, int actionId, KeyEvent event) -> {
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                search();
                return true;
            }
            return false;
        });
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.news_search_tv) {
            search();
        }
    }

    private void search() {
        // The text is trimmed, so a box holding only spaces counts as empty and only shows the
        // prompt toast.
        String keyword = mSearchEt.getText().toString().trim();
        if (TextUtils.isEmpty(keyword)) {
            OtherUtilities.showToastText(this, "请输入搜索内容");
            return;
        }
        if (!NetworkUtil.isNetworkAvaliable(this)) {
            OtherUtilities.showToastText(this, getString(R.string.network_is_not_available));
            return;
        }
        ViewTools.hideKeyboard(this, mSearchEt, (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE));
        mKeyword = keyword;
        mPageNum = 1;
        showLoadingDialog();
        // The first page is requested with true; later pages in onLoadMore use false.
        mModel.searchNewsFromServer(new SearchNewsParams(mPageNum, mKeyword), true);
    }

    @Override
    public void processingMsg(Message msg) {
        // Every message ends both the loading dialog and the load-more footer, whichever of them
        // started the request.
        closeLoadingDialog();
        mResultLv.stopLoadMore();
        switch (msg.what) {
            case 108601:
                List<NewsBean> list = mModel.getNewsListData();
                // The adapter is reset to the model's full list each time, so the list shows
                // exactly what the model holds after each page.
                mAdapter.resetDato(list);
                mResultLv.setPullLoadEnable(mModel.getIsLoadMore());
                mNoDataTv.setVisibility(list.isEmpty() ? View.VISIBLE : View.GONE);
                break;
            case 108602:
                // If page 3 fails, the counter goes back to 2, so the next load-more asks for 3
                // again. A failed first page stays at 1.
                if (mPageNum > 1) {
                    mPageNum--;
                }
                OtherUtilities.showToastText(this, getString(R.string.get_data_fail));
                break;
            default:
                break;
        }
    }

    /**
     * Left empty because pull-to-refresh is never enabled.
     */
    @Override
    public void onRefresh() {
    }

    @Override
    public void onLoadMore() {
        // When offline, the footer is stopped and the page counter is left unchanged.
        if (!NetworkUtil.isNetworkAvaliable(this)) {
            mResultLv.stopLoadMore();
            OtherUtilities.showToastText(this, getString(R.string.network_is_not_available));
            return;
        }
        mPageNum++;
        mModel.searchNewsFromServer(new SearchNewsParams(mPageNum, mKeyword), false);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mModel.destroyModel();
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_news_search;
    }

    @Override
    public String getToolBarTitle() {
        return "搜索新闻";
    }

    @Override
    public boolean isUseUnifiedToolBar() {
        return true;
    }

    @Override
    public ColorStatusBarActivity getChildActivity() {
        return this;
    }
}
