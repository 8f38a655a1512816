/*
 * One tab of a balance history list, showing either recharge or expense records as chosen by
 * setType. Pull-to-refresh and load-more send an action string to the hosting activity when it
 * implements IPresenter. The host answers by calling showData, freshenEnd or loadingMoreEnd and
 * showOrHideNoDataLayout. Records and the no-data state are kept in fields, so calls made before
 * initViews take effect once the views exist.
 */
package com.lornenor.education.mall.ui.balance;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.View;

import com.lornenor.education.base.ui.AppBaseLazyFragment;
import com.lornenor.education.excellentlearning.R;
import com.lornenor.education.mall.entity.MoneyRecord;
import com.lornenor.education.mall.view.balance.MoneyRecordViewHolder;
import com.mirenor.hqutilslibrary.customwidget.recyclerview.CommonRvAdapter;
import com.mirenor.hqutilslibrary.customwidget.recyclerview.RecyclerViewFreshenLayout;
import com.mirenor.hqutilslibrary.mvp.presenter.IPresenter;

import java.util.ArrayList;
import java.util.List;

/**
 * 余额明细的一页：充值记录或消费记录。下拉刷新、上拉加载更多都交给宿主 Activity（IPresenter）去请求，
 * 结果经 showData 显示
 */
public class MoneyRecordFragment extends AppBaseLazyFragment {
    public static final int FGT_TYPE_RECHARGE = 0;
    public static final int FGT_TYPE_EXPENSES = 1;

    /**
     * Defaults to 0, so a fragment never given a type acts as the recharge tab.
     */
    private int mType;
    /**
     * The list handed to the adapter; showData edits it and then notifies the adapter.
     */
    private final List<MoneyRecord> mRecords = new ArrayList<>();
    private CommonRvAdapter<MoneyRecord> mAdapter;
    private RecyclerViewFreshenLayout mFreshenLayout;
    private View mNoDataLayout;
    /**
     * Remembers the requested no-data state so showOrHideNoDataLayout can be called before
     * initViews, which applies it.
     */
    private int mNoDataVisibility = View.GONE;

    public void setType(int type) {
        mType = type;
    }

    @Override
    public int getViewId() {
        return R.layout.mall_fragment_money_record;
    }

    @Override
    public void initViews(View view) {
        mFreshenLayout = (RecyclerViewFreshenLayout) view.findViewById(R.id.money_record_freshen_layout);
        mNoDataLayout = view.findViewById(R.id.money_record_nodata_layout);
        mNoDataLayout.setVisibility(mNoDataVisibility);
        RecyclerView recyclerView = mFreshenLayout.getRecyclerView();
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        // Maps view type 0 to the record holder class for the adapter.
        SparseArray<Class> types = new SparseArray<>();
        types.put(0, MoneyRecordViewHolder.class);
        mAdapter = new CommonRvAdapter<>(mRecords, types);
        recyclerView.setAdapter(mAdapter);
        mFreshenLayout.setPullFreshen(true);
        mFreshenLayout.setLoadingMore(true);
        mFreshenLayout.setPullFreshenListener(new RecyclerViewFreshenLayout.PullFreshenListener() {
            @Override
            public void pullFreshen() {
                // The tab type picks the action the host receives; any type other than recharge is
                // sent as the expenses action.
                sendAction(mType == FGT_TYPE_RECHARGE ? "action.money.record.recharge.freshen"
                        : "action.money.record.expenses.freshen");
            }
        });
        mFreshenLayout.setLoadMoreListener(new RecyclerViewFreshenLayout.LoadMoreListener() {
            @Override
            public void loadingMore() {
                sendAction(mType == FGT_TYPE_RECHARGE ? "action.money.record.recharge.loading"
                        : "action.money.record.expenses.loading");
            }
        });
    }

    /**
     * Nothing is requested here; data arrives only through showData.
     */
    @Override
    public void lazyLoad() {
    }

    private void sendAction(String action) {
        // Dropped silently, so pull and load-more do nothing under a host that is not an
        // IPresenter.
        if (getActivity() instanceof IPresenter) {
            ((IPresenter) getActivity()).doSomething(action, null);
        }
    }

    /**
     * type 0：刷新（替换全部记录）；1：加载更多（追加）
     */
    public void showData(List<MoneyRecord> data, int type) {
        // Any type other than 0 appends: for example, 10 kept records plus a page of 10 gives 20,
        // while type 0 with 10 new records leaves exactly 10. data must be non-null.
        if (type == 0) {
            mRecords.clear();
        }
        mRecords.addAll(data);
        // Data may arrive before initViews; the records are still kept and appear once the adapter
        // is built over them.
        if (mAdapter != null) {
            mAdapter.notifyDataSetChanged();
        }
    }

    /** 0 隐藏、1 显示"暂无记录" */
    public void showOrHideNoDataLayout(int show) {
        // Any value other than 1 hides the layout.
        mNoDataVisibility = show == 1 ? View.VISIBLE : View.GONE;
        if (mNoDataLayout != null) {
            mNoDataLayout.setVisibility(mNoDataVisibility);
        }
    }

    /**
     * Reflects the stored records, including any received before the views existed.
     */
    public boolean isEmpty() {
        return mRecords.isEmpty();
    }

    public void freshenEnd() {
        // Ignored before initViews, since the layout does not exist yet; loadingMoreEnd follows
        // the same rule.
        if (mFreshenLayout != null) {
            mFreshenLayout.pullFreshenComplete();
        }
    }

    public void loadingMoreEnd() {
        if (mFreshenLayout != null) {
            mFreshenLayout.loadingMoreComplete();
        }
    }
}
