/*
 * Shows a goods item's name, price label and price, regular price, stock and exchange count, plus
 * its HTML description in a WebView and a link to its exchange history. The constructor inflates
 * and configures the views once. setData reads the first GoodsBean from the list data and fills
 * them, and it may be called again to rebind.
 */
package com.lornenor.education.mall.ui.goodsinfo;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.lornenor.education.base.ui.ColorStatusBarActivity;
import com.lornenor.education.excellentlearning.entity.BaseListData;
import com.lornenor.education.excellentlearning.ui.group.BaseCellGroup;
import com.lornenor.education.excellentlearning.utility.CheckUtils;
import com.lornenor.education.mall.entity.GoodsBean;
import com.lornenor.education.mall.utils.MallUtils;
import com.ixnevel.h5.R;

public class CellGroupGoodsProfile extends BaseCellGroup{

    private Context mContext;

    private TextView mNameTv;
    private TextView mExchangePriTextTv;
    private TextView mExchangePriTv;
    private TextView mRegularPriTv;
    private TextView mStockTv;
    private TextView mExchangeCountTv;
    private TextView mHistoryTv;
    private WebView mProfileWv;

    public CellGroupGoodsProfile(Context context, ViewGroup parent) {
        mContext = context;
        initView(context, parent);
    }

    private void initView(Context context, ViewGroup parent) {
        mView = ((LayoutInflater) context.getSystemService(
                Context.LAYOUT_INFLATER_SERVICE)).inflate(2131427881, parent, false);

        mNameTv = (TextView) mView.findViewById(R.id.mall_goods_name_tv);
        mExchangePriTextTv = (TextView) mView.findViewById(R.id.mall_goods_exchange_pri_text_tv);
        mExchangePriTv = (TextView) mView.findViewById(R.id.mall_goods_exchange_pri_tv);
        mRegularPriTv = (TextView) mView.findViewById(R.id.mall_goods_regular_pri_tv);
        mStockTv = (TextView) mView.findViewById(R.id.mall_goods_stock_tv);
        mExchangeCountTv = (TextView) mView.findViewById(R.id.mall_exchange_count_tv);
        mHistoryTv = (TextView) mView.findViewById(R.id.mall_exchange_histories_tv);
        mProfileWv = (WebView) mView.findViewById(R.id.mall_goods_profile_wv);

        // The WebView hides its scrollbars and zoom controls, enables JavaScript, clears its cache
        // and turns off file access from pages.
        mProfileWv.setVerticalScrollbarOverlay(false);
        mProfileWv.setHorizontalScrollBarEnabled(false);
        mProfileWv.setVerticalScrollBarEnabled(false);
        mProfileWv.getSettings().setJavaScriptEnabled(true);
        mProfileWv.getSettings().setSupportZoom(false);
        mProfileWv.getSettings().setBuiltInZoomControls(false);
        mProfileWv.getSettings().setDisplayZoomControls(false);
        mProfileWv.clearCache(true);
        mProfileWv.setWebViewClient(new MyWebViewClient());

        final WebSettings webSettings = mProfileWv.getSettings();
        // A wide viewport combined with overview mode scales the description page to fit the
        // view's width.
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setAllowFileAccess(false);
        webSettings.setAllowFileAccessFromFileURLs(false);
        webSettings.setAllowUniversalAccessFromFileURLs(false);
    }

    @Override
    public void setData(BaseListData data) {
        final GoodsBean goods = (GoodsBean) data.mList.get(0);
        mNameTv.setText(goods.mGoodsName);
        // The price label depends on mPaymentType: 1 and 2 each have their own string, and any
        // other value uses a third.
        if (goods.mPaymentType == 1) {
            mExchangePriTextTv.setText(mContext.getString(2131690768));
        } else if (goods.mPaymentType == 2) {
            mExchangePriTextTv.setText(mContext.getString(2131690767));
        } else {
            mExchangePriTextTv.setText(mContext.getString(2131690766));
        }
        // MallUtils builds the price text from the score, the price and the payment type together.
        mExchangePriTv.setText(MallUtils.getPriceStr(goods.mScore, goods.mPrice, goods.mPaymentType));

        // An empty regular price, or exactly "0.00", shows "暂无". A value such as "0" differs from
        // "0.00", so it is still shown after the prefix string.
        if (CheckUtils.stringIsEmpty(goods.mGoodsRegularPri) || goods.mGoodsRegularPri.equals("0.00")) {
            mRegularPriTv.setText("暂无");
        } else {
            mRegularPriTv.setText(mContext.getString(2131690714) + goods.mGoodsRegularPri);
        }
        mStockTv.setText("库存：" + goods.mGoodsStorage);

        mExchangeCountTv.setText(mContext.getString(2131690760, String.valueOf(goods.mSales)));

        // The description HTML is appended after a head that adds 30px padding on the left, right
        // and top. It is loaded with no base URL and with about:blank as the history URL.
        mProfileWv.loadDataWithBaseURL(null, "<html><head><style type=\"text/css\">"
                + "body{padding-left: 30px;padding-right: 30px;padding-top: 30px;}"
                + "</style></head>" + goods.mGoodsProfile, "text/html", "utf-8", "about:blank");

        // The listener is replaced on every setData, so a click always opens the history for the
        // goods bound last. The context must be a ColorStatusBarActivity for the cast to work.
        mHistoryTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                GoodsExchangeHistoryActivity.jump2Me((ColorStatusBarActivity) mContext, goods.mGoodsId);
            }
        });
    }

    private class MyWebViewClient extends WebViewClient {

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Links clicked in the description are loaded in this same WebView, and returning true
            // stops the system from handling the URL itself.
            view.loadUrl(url);
            return true;
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
        }
    }
}
