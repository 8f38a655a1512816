/*
 * Shows three ranking tabs in one list: latest exchanges, items ranked by exchange count, and
 * users ranked by points. Rows are drawn according to the selected tab. selectTab clears the list,
 * asks IntegralExchangeModelImpl for that tab's data and schedules a check three seconds later,
 * while processingMsg fills the list from the model's result messages. mTab is shared by the row
 * renderer, the result handler and the delayed check, so results for a tab that is no longer
 * selected are dropped. Rows that carry an item open its detail screen.
 */
package com.lornenor.education.mall.ui.integralexchange;

import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.gyf.immersionbar.ImmersionBar;
import com.lornenor.education.base.ui.ColorStatusBarActivity;
import com.lornenor.education.excellentlearning.R;
import com.lornenor.education.excellentlearning.utility.SwitchTimeDate;
import com.lornenor.education.mall.entity.IntegralExchangeBean;
import com.lornenor.education.mall.model.IMall;
import com.lornenor.education.mall.model.IntegralExchangeModelImpl;
import com.lornenor.education.mall.ui.goodsinfo.GoodsInfoActivity;
import com.lornenor.education.mall.utils.MallUtils;
import com.mirenor.hqutilslibrary.common.NetworkUtil;
import com.mirenor.hqutilslibrary.common.OtherUtilities;
import com.mirenor.hqutilslibrary.common.adapter.lvdapter.CommonAdapter;
import com.mirenor.hqutilslibrary.common.adapter.lvdapter.viewholder.CustomCommonViewHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * 积分兑换榜：最新兑换、兑换榜（商品按兑换量）、积分榜（用户按积分）三页；商品行点击进入商品详情
 */
public class IntegralExchangeActivity extends ColorStatusBarActivity {
    /**
     * These values double as indexes into mTabs, in the order the views are put into the array.
     */
    private static final int TAB_CURRENT = 0;
    private static final int TAB_EXCHANGE_RANK = 1;
    private static final int TAB_INTEGRAL_RANK = 2;
    private IMall.IIntegralExchange mModel;
    private CommonAdapter<IntegralExchangeBean> mAdapter;
    private TextView[] mTabs;
    private TextView mEmptyTv;
    /**
     * The currently selected tab. convert reads it to pick the row content, and processingMsg
     * reads it to discard late results.
     */
    private int mTab;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ImmersionBar.with(this).statusBarColor(R.color.white).statusBarDarkFont(true).init();
        mModel = new IntegralExchangeModelImpl(getUiHandler());
        mEmptyTv = (TextView) findViewById(R.id.integral_exchange_empty_tv);
        mTabs = new TextView[]{(TextView) findViewById(R.id.integral_exchange_current_tv),
                (TextView) findViewById(R.id.integral_exchange_rank_tv),
                (TextView) findViewById(R.id.integral_exchange_integral_tv)};
        for (int i = 0; i < mTabs.length; i++) {
            // A final copy of the index is captured so each listener selects its own tab rather
            // than a shared loop value.
            final int tab = i;
            mTabs[i].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    selectTab(tab);
                }
            });
        }
        mAdapter = new CommonAdapter<IntegralExchangeBean>(this, R.layout.mall_item_integral_exchange) {
            @Override
            public void convert(CustomCommonViewHolder holder, IntegralExchangeBean bean, int position) {
                TextView rank = holder.getTextView(R.id.integral_exchange_item_rank_tv);
                TextView title = holder.getTextView(R.id.integral_exchange_item_title_tv);
                TextView note = holder.getTextView(R.id.integral_exchange_item_note_tv);
                // Rank numbers are one-based, so position 0 shows "1"; the latest-exchange tab
                // shows no rank.
                rank.setText(mTab == TAB_CURRENT ? "" : String.valueOf(position + 1));
                // A row with a user is drawn as a points entry, name and score, whatever the tab.
                // Otherwise the latest tab shows the exchange text and time, and the ranking tab
                // shows the item's name and sales text.
                if (bean.mUser != null) {
                    title.setText(bean.mUser.mName);
                    note.setText(bean.mUser.mScore + "积分");
                } else if (mTab == TAB_CURRENT) {
                    title.setText(bean.mContent);
                    note.setText(SwitchTimeDate.dateToStrLong(bean.mCreateTime));
                } else {
                    title.setText(bean.mGoods.mGoodsName);
                    note.setText(MallUtils.getSalesString(bean.mGoods.mSales));
                }
            }
        };
        ListView listView = (ListView) findViewById(R.id.integral_exchange_lv);
        listView.setAdapter(mAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                IntegralExchangeBean bean = mAdapter.getSourceList().get(position);
                // Only rows that carry an item navigate; user rows ignore the tap.
                if (bean.mGoods != null) {
                    GoodsInfoActivity.jumpToGoodsInfoActivityById(IntegralExchangeActivity.this, bean.mGoods.mGoodsId);
                }
            }
        });
        selectTab(TAB_CURRENT);
    }

    private void selectTab(int tab) {
        mTab = tab;
        for (int i = 0; i < mTabs.length; i++) {
            mTabs[i].setSelected(i == tab);
        }
        // The old tab's rows are cleared at once so they never show under the new tab while
        // loading, and any stale empty notice is hidden.
        mAdapter.resetDato(new ArrayList<IntegralExchangeBean>());
        mEmptyTv.setVisibility(View.GONE);
        // Without network the list stays empty, and neither a request nor the delayed check is
        // scheduled.
        if (!NetworkUtil.isNetworkAvaliable(this)) {
            OtherUtilities.showToastText(this, getString(R.string.net_work_error));
            return;
        }
        showLoadingDialog();
        if (tab == TAB_CURRENT) {
            mModel.currentExchangeRefresh();
        } else if (tab == TAB_EXCHANGE_RANK) {
            mModel.exchangeRankRefresh();
        } else {
            mModel.integralRankRefresh();
        }
        // 列表为空时 model 不回消息：稍后仍为空就显示"这里啥也没有"
        getUiHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // After 3000 ms the dialog is closed whether or not data arrived, and the notice
                // appears only if nothing has filled the list by then.
                closeLoadingDialog();
                mEmptyTv.setVisibility(mAdapter.getCount() == 0 ? View.VISIBLE : View.GONE);
            }
        }, 3000);
    }

    @Override
    @SuppressWarnings("unchecked")
    public void processingMsg(Message msg) {
        closeLoadingDialog();
        switch (msg.what) {
            case 201601:
            case 201603:
            case 201605:
                // Maps each success code to its tab: 201601 to latest, 201603 to the exchange
                // ranking, and the remaining code to the points ranking.
                int tab = msg.what == 201601 ? TAB_CURRENT : msg.what == 201603 ? TAB_EXCHANGE_RANK : TAB_INTEGRAL_RANK;
                // Example: switching from latest to the exchange ranking before 201601 arrives
                // leaves mTab at 1, so the late latest-exchange list is ignored.
                if (tab == mTab) {
                    mAdapter.resetDato((List<IntegralExchangeBean>) msg.obj);
                    mEmptyTv.setVisibility(View.GONE);
                }
                break;
            case 201602:
            case 201604:
            // Each failure code only shows a toast. The list keeps whatever it held, which after
            // selectTab is empty.
            case 201606:
                OtherUtilities.showToastText(this, getString(R.string.describe_load_data_failed));
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mModel.destroyModel();
    }

    @Override
    public int getLayoutId() {
        return R.layout.mall_activity_integral_exchange;
    }

    @Override
    public boolean isUseUnifiedToolBar() {
        return true;
    }

    @Override
    public String getToolBarTitle() {
        return "积分兑换榜";
    }

    @Override
    public ColorStatusBarActivity getChildActivity() {
        return this;
    }
}
