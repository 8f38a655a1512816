/*
 * Reports to LoadMoreListener when a downward scroll reaches the last adapter item. A scroll
 * listener checks that auto-load is on, no load is running, and both a listener and an adapter
 * exist, then marks loading and calls onLoadMore. The flag stays set until notifyMoreFinish clears
 * it and redraws, so loads never overlap. The last visible position is read from staggered, grid
 * or linear layout managers.
 */
package com.lornenor.education.mall.view;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.util.AttributeSet;

/**
 * 上拉到底部自动加载更多的 RecyclerView：滚到最后一项时（自动加载开启、且不在加载中）通知 LoadMoreListener，
 * 加载完成后调用 notifyMoreFinish
 */
public class LoadMoreRecyclerView extends RecyclerView {
    private LoadMoreListener mLoadMoreListener;
    private boolean mIsAutoLoadMore = true;
    /**
     * Set before onLoadMore is called and cleared only by notifyMoreFinish; if the caller never
     * calls it, no further loads fire.
     */
    private boolean mIsLoadingMore;

    public interface LoadMoreListener {
        void onLoadMore();
    }

    public LoadMoreRecyclerView(Context context) {
        this(context, null);
    }

    public LoadMoreRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        addOnScrollListener(new OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // dy <= 0 skips upward and horizontal-only scrolls, so reaching the end by
                // scrolling up never triggers a load.
                if (dy <= 0 || !mIsAutoLoadMore || mIsLoadingMore || mLoadMoreListener == null || getAdapter() == null) {
                    return;
                }
                int count = getAdapter().getItemCount();
                // With 20 items the load fires once the last visible position reaches 19; an empty
                // adapter never fires.
                if (count > 0 && getLastVisiblePosition() >= count - 1) {
                    mIsLoadingMore = true;
                    mLoadMoreListener.onLoadMore();
                }
            }
        });
    }

    /**
     * Returns -1 for any other layout manager or when none is set, which can never reach count -
     * 1, so auto-load stays off.
     */
    private int getLastVisiblePosition() {
        LayoutManager manager = getLayoutManager();
        if (manager instanceof StaggeredGridLayoutManager) {
            // Passing null lets the manager allocate one slot per span; the largest entry is the
            // lowest item on screen, for example spans [17, 18] give 18.
            int[] last = ((StaggeredGridLayoutManager) manager).findLastVisibleItemPositions(null);
            int max = -1;
            for (int position : last) {
                max = Math.max(max, position);
            }
            return max;
        } else if (manager instanceof GridLayoutManager) {
            return ((GridLayoutManager) manager).findLastVisibleItemPosition();
        } else if (manager instanceof LinearLayoutManager) {
            return ((LinearLayoutManager) manager).findLastVisibleItemPosition();
        }
        return -1;
    }

    public void setLoadMoreListener(LoadMoreListener listener) {
        mLoadMoreListener = listener;
    }

    /**
     * Turning this off only stops new triggers; a load already marked as running stays marked
     * until notifyMoreFinish.
     */
    public void setAutoLoadMoreEnable(boolean autoLoadMore) {
        mIsAutoLoadMore = autoLoadMore;
    }

    /** 数据整体变化，重绘全部 */
    public void notifyChanged() {
        if (getAdapter() != null) {
            getAdapter().notifyDataSetChanged();
        }
    }

    /** 加载更多结束 */
    public void notifyMoreFinish() {
        mIsLoadingMore = false;
        notifyChanged();
    }
}
