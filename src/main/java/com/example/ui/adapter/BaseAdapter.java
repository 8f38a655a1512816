/*
 * Extends BaseQuickAdapter so that one call after each request settles how the list changes, based
 * on the refresh state. On success, load-more appends the page, or ends paging when the page is
 * empty. A refresh replaces the data, shows the empty view when nothing came back, and scrolls to
 * the top. On failure, load-more marks the footer as failed, and a refresh that leaves no data
 * shows the network-error view. Both state views wrap the current empty view through
 * BaseNetWorkView.
 */
package com.example.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;

import com.example.ui.widget.adapterview.BaseEmptyView;
import com.example.ui.widget.adapterview.BaseNetworkErrorView;
import com.example.ui.widget.networkview.BaseNetWorkView;
import com.galnerex.library.adapter.base.BaseQuickAdapter;
import com.galnerex.library.adapter.base.BaseViewHolder;

import java.util.List;

/**
 * 按刷新方式更新列表的适配器。refreshState：1 自动刷新，2 下拉刷新，3 加载更多。
 * 刷新得到空数据时显示空数据视图，刷新失败时显示网络错误视图；子类可重写 setEmptyDataView /
 * setErrorDataView 换成自己的视图。
 */
public abstract class BaseAdapter<T> extends BaseQuickAdapter<T, BaseViewHolder> {

    public static final int STATE_AUTO_REFRESH = 1;
    public static final int STATE_PULL_REFRESH = 2;
    public static final int STATE_LOAD_MORE = 3;

    /**
     * Kept to build the empty and error views, and for subclasses to use.
     */
    protected Context mBaseContext;

    public BaseAdapter(Context context, int layoutResId, List<T> data) {
        super(context, layoutResId, data);
        mBaseContext = context;
    }

    /**
     * 请求成功后更新列表：刷新时替换数据，加载更多时追加；加载更多拿到空数据表示没有更多了。
     */
    public void refreshUIAccordingToTheCorrectState(int refreshState, List<T> data, RecyclerView recyclerView) {
        if (refreshState == STATE_LOAD_MORE) {
            if (data == null || data.isEmpty()) {
                // An empty or null page during load-more means there are no more pages; nothing is
                // appended.
                loadMoreEnd();
            } else {
                addData(data);
                loadMoreComplete();
            }
            return;
        }
        if (data == null || data.isEmpty()) {
            // A refresh that returns null or empty data switches to the empty-data view.
            // setNewData still runs afterwards, so the old rows are replaced even then.
            setEmptyDataView();
        }
        setNewData(data);
        // The list returns to the first row only when the adapter reports at least one item.
        if (recyclerView != null && getItemCount() > 0) {
            recyclerView.scrollToPosition(0);
        }
    }

    /**
     * 请求失败后更新列表：加载更多失败时底部可点击重试，刷新失败且没有数据时显示网络错误视图。
     */
    public void refreshUIAccordingToTheErrorState(int refreshState) {
        if (refreshState == STATE_LOAD_MORE) {
            loadMoreFail();
            return;
        }
        // The error view appears only when no data is left. A failed refresh over rows already
        // shown keeps those rows on screen.
        if (getData().isEmpty()) {
            setErrorDataView();
        }
    }

    /**
     * 空数据时显示的视图
     */
    public void setEmptyDataView() {
        // Each call builds a new view around the adapter's current empty view.
        setEmptyView(new BaseEmptyView(mBaseContext, getEmptyView()));
    }

    /**
     * 网络错误时显示的视图
     */
    public void setErrorDataView() {
        setEmptyView(new BaseNetworkErrorView(mBaseContext, getEmptyView()));
    }

    /**
     * Unwraps a BaseNetWorkView to its View and passes that to the base setEmptyView.
     */
    public void setEmptyView(BaseNetWorkView netWorkView) {
        setEmptyView(netWorkView.getView());
    }
}
