/*
 * A ListView with a hidden-by-default album detail header as its first row and a load-more footer.
 * It registers itself as its own scroll listener and forwards events to any outer listener set
 * through setOnScrollListener. Load-more fires when the footer is clicked or when scrolling stops
 * on the last row, and only while pull-load is enabled and no load is pending.
 */
package com.lornenor.education.excellentlearning.ui.widget.xlistview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.lornenor.education.excellentlearning.entity.AlbumHeaderListData;
import com.mirenor.hqutilslibrary.customwidget.xlistview.XListView;
import com.mirenor.hqutilslibrary.customwidget.xlistview.XListViewFooter;

/**
 * 相册列表：顶部可带相册详情头（XListViewDetailsHeader，列表的第一行），底部“加载更多”
 * （点底部或滚到底时回调 IXListViewListener.onLoadMore）
 */
public class XHeaderListView extends ListView implements AbsListView.OnScrollListener {
    private final XListViewDetailsHeader mDetailsHeader;
    private final XListViewFooter mFooterView;
    private boolean mFooterAdded;
    private boolean mEnablePullLoad;
    private boolean mPullLoading;
    private IXListViewListener mListener;
    private OnScrollListener mScrollListener;

    public interface IXListViewListener {
        void onLoadMore();
    }

    public XHeaderListView(Context context) {
        this(context, null);
    }

    public XHeaderListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The override below only stores the outer listener, so super must be called directly to
        // register this class.
        super.setOnScrollListener(this);
        mDetailsHeader = new XListViewDetailsHeader(context);
        mDetailsHeader.hideHeader();
        // Added in the constructor, so it always comes before the adapter and sits at position 0.
        // It cannot be selected.
        addHeaderView(mDetailsHeader, null, false);
        mFooterView = new XListViewFooter(context);
        mFooterView.setOnClickListener(v -> startLoadMore());
        mFooterView.hide();
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        // The footer is added once, on the first setAdapter. Later adapters reuse it.
        if (!mFooterAdded) {
            mFooterAdded = true;
            addFooterView(mFooterView, null, false);
        }
        super.setAdapter(adapter);
    }

    public void setXListViewListener(IXListViewListener listener) {
        mListener = listener;
    }

    public void setPullLoadEnable(boolean enable) {
        mEnablePullLoad = enable;
        // This is the only place the pending-load flag is cleared. Callers end a load by calling
        // it again.
        mPullLoading = false;
        if (enable) {
            mFooterView.show();
            mFooterView.setState(0);
        } else {
            mFooterView.hide();
        }
    }

    public boolean getPullLoadEnable() {
        return mEnablePullLoad;
    }

    /** 顶部显示这份相册的详情头（null：不显示） */
    public void setHeaderData(AlbumHeaderListData data) {
        mDetailsHeader.setHeaderData(data);
    }

    public void removeHeader() {
        mDetailsHeader.hideHeader();
    }

    /** 详情头的高度（没有时为0） */
    public int getHeaderHeight() {
        // Returns 0 while the header is hidden, even if it was laid out earlier.
        return mDetailsHeader.getVisibility() == View.VISIBLE ? mDetailsHeader.getHeight() : 0;
    }

    private void startLoadMore() {
        // The flag blocks repeated callbacks from several scroll stops or clicks during one load.
        if (mEnablePullLoad && !mPullLoading) {
            mPullLoading = true;
            mFooterView.setState(2);
            if (mListener != null) {
                mListener.onLoadMore();
            }
        }
    }

    @Override
    public void setOnScrollListener(OnScrollListener listener) {
        mScrollListener = listener;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        if (mScrollListener != null) {
            mScrollListener.onScrollStateChanged(view, scrollState);
        }
        // getCount includes the header and footer, so this holds when the last visible row is the
        // footer.
        if (scrollState == SCROLL_STATE_IDLE && getLastVisiblePosition() == getCount() - 1) {
            startLoadMore();
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        if (mScrollListener != null) {
            mScrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
        }
        // Outer listeners that implement OnXScrollListener also get onXScrolling on every scroll.
        if (mScrollListener instanceof XListView.OnXScrollListener) {
            ((XListView.OnXScrollListener) mScrollListener).onXScrolling(this);
        }
    }
}
