/*
 * A ListView with a pull-down refresh header and a footer that loads more on a pull-up or a tap.
 * While the finger moves, onTouchEvent grows the header's height when the list is at the top, or
 * the footer's bottom margin when the last row is visible. On release it compares these with fixed
 * thresholds to start a refresh or a load. The caller receives onRefresh and onLoadMore through
 * IXListViewListener and must call stopRefresh or stopLoadMore to clear the busy flags. The list
 * registers itself as its own scroll listener and forwards events to the caller's listener.
 */
package com.mirenor.hqutilslibrary.customwidget.xlistview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

/**
 * 下拉刷新、上拉（或点击底部）加载更多的 ListView
 */
public class XListView extends ListView implements AbsListView.OnScrollListener {
    /**
     * Finger movement is divided by this value, so a 90 px drag changes the header height or
     * footer margin by 50 px.
     */
    private static final float DRAG_RATE = 1.8f;
    /**
     * Footer bottom margin, in raw pixels, that must be exceeded on release for a load to start.
     */
    private static final int PULL_LOAD_MORE_DELTA = 50;

    private final LinearLayout mHeaderView;
    private final TextView mHeaderHint;
    /**
     * This is 60 dp in pixels, so on a density-2 screen it is 120 px; a release at or above this
     * header height starts a refresh.
     */
    private final int mHeaderReadyHeight;
    private final XListViewFooter mFooterView;
    private boolean mIsFooterReady;
    private boolean mEnablePullRefresh = true;
    private boolean mEnablePullLoad = true;
    private boolean mPullRefreshing;
    private boolean mPullLoading;
    /**
     * -1 means no drag is being tracked; any action other than down or move resets it.
     */
    private float mLastY = -1;
    /**
     * Item count reported by onScroll, header and footer included; the last index of this count is
     * compared with the last visible position to detect the end of the list.
     */
    private int mTotalItemCount;
    private IXListViewListener mListViewListener;
    private OnScrollListener mScrollListener;

    public XListView(Context context) {
        this(context, null);
    }

    public XListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The superclass listener is this list, so mTotalItemCount stays current; the overridden
        // setOnScrollListener only stores the caller's listener.
        super.setOnScrollListener(this);
        float density = context.getResources().getDisplayMetrics().density;
        mHeaderReadyHeight = (int) (60 * density);
        mHeaderView = new LinearLayout(context);
        mHeaderView.setGravity(Gravity.CENTER);
        mHeaderHint = new TextView(context);
        mHeaderHint.setText("下拉刷新");
        mHeaderView.addView(mHeaderHint);
        mHeaderHint.setVisibility(View.GONE);
        // The header starts at height 0 with its hint hidden, so it takes no space until it is
        // pulled.
        mHeaderView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, 0));
        addHeaderView(mHeaderView, null, false);
        mFooterView = new XListViewFooter(context);
        mFooterView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                startLoadMore();
            }
        });
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        // 底部在最后加入，保证在其他 footer 之后
        if (!mIsFooterReady) {
            // The flag makes sure the footer is added only once, even if setAdapter is called
            // again.
            mIsFooterReady = true;
            addFooterView(mFooterView, null, false);
        }
        super.setAdapter(adapter);
    }

    public void setPullRefreshEnable(boolean enable) {
        mEnablePullRefresh = enable;
        if (!enable) {
            // Disabling also collapses a partly pulled header; a refresh that is already running
            // keeps its flag until stopRefresh.
            setHeaderHeight(0);
        }
    }

    public void setPullLoadEnable(boolean enable) {
        mEnablePullLoad = enable;
        if (enable) {
            // Enabling clears the loading flag, so a load that was never stopped cannot block the
            // next one.
            mPullLoading = false;
            mFooterView.show();
            mFooterView.setState(0);
        } else {
            mFooterView.hide();
        }
    }

    public boolean getPullLoadEnable() {
        return mEnablePullLoad;
    }

    public void setXListViewListener(IXListViewListener listener) {
        mListViewListener = listener;
    }

    @Override
    public void setOnScrollListener(OnScrollListener listener) {
        mScrollListener = listener;
    }

    /**
     * 显示刷新中并回调 onRefresh
     */
    public void startLoading() {
        // Ignored while disabled or already refreshing, so the listener gets one onRefresh per
        // refresh.
        if (mEnablePullRefresh && !mPullRefreshing) {
            mPullRefreshing = true;
            setHeaderHeight(mHeaderReadyHeight);
            mHeaderHint.setText("正在刷新...");
            if (mListViewListener != null) {
                mListViewListener.onRefresh();
            }
        }
    }

    public void stopRefresh() {
        // The header is collapsed and its hint reset even when no refresh was running.
        if (mPullRefreshing) {
            mPullRefreshing = false;
        }
        setHeaderHeight(0);
        mHeaderHint.setText("下拉刷新");
    }

    public void stopLoadMore() {
        if (mPullLoading) {
            mPullLoading = false;
            mFooterView.setState(0);
        }
    }

    private void startLoadMore() {
        // Guarded like startLoading, so a tap on the footer during a load does nothing.
        if (mEnablePullLoad && !mPullLoading) {
            mPullLoading = true;
            mFooterView.setState(2);
            if (mListViewListener != null) {
                mListViewListener.onLoadMore();
            }
        }
    }

    private int getHeaderHeight() {
        return mHeaderView.getLayoutParams().height;
    }

    private void setHeaderHeight(int height) {
        AbsListView.LayoutParams params = (AbsListView.LayoutParams) mHeaderView.getLayoutParams();
        // Heights that an upward drag would make negative are clamped to 0, and the hint is
        // visible only while the header has height.
        params.height = Math.max(0, height);
        mHeaderHint.setVisibility(params.height > 0 ? View.VISIBLE : View.GONE);
        mHeaderView.setLayoutParams(params);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // The first event seen can be a move whose down went elsewhere, so tracking starts from
        // it.
        if (mLastY == -1) {
            mLastY = ev.getRawY();
        }
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mLastY = ev.getRawY();
                break;
            case MotionEvent.ACTION_MOVE:
                float deltaY = ev.getRawY() - mLastY;
                mLastY = ev.getRawY();
                // A pull-down counts only at position 0 and when the header is already open or the
                // finger moves down, so moving back up shrinks an open header.
                if (mEnablePullRefresh && !mPullRefreshing && getFirstVisiblePosition() == 0
                        && (getHeaderHeight() > 0 || deltaY > 0)) {
                    setHeaderHeight((int) (getHeaderHeight() + deltaY / DRAG_RATE));
                    mHeaderHint.setText(getHeaderHeight() >= mHeaderReadyHeight ? "松开刷新数据" : "下拉刷新");
                    // Keeps the list pinned at its top while the header grows.
                    setSelection(0);
                } else if (mEnablePullLoad && !mPullLoading && getLastVisiblePosition() == mTotalItemCount - 1
                        && (mFooterView.getBottomMargin() > 0 || deltaY < 0)) {
                    // An upward move has a negative deltaY, so subtracting it grows the margin: a
                    // deltaY of -90 adds 50.
                    int margin = (int) (mFooterView.getBottomMargin() - deltaY / DRAG_RATE);
                    mFooterView.setBottomMargin(margin);
                    // The footer gets state 1 once the margin passes 50 px and state 0 below that;
                    // startLoadMore sets state 2.
                    mFooterView.setState(margin > PULL_LOAD_MORE_DELTA ? 1 : 0);
                }
                break;
            default:
                mLastY = -1;
                // On up, cancel or any other action, a header at or above the ready height starts
                // a refresh and keeps its height, while a shorter one collapses.
                if (getFirstVisiblePosition() == 0 && getHeaderHeight() > 0 && !mPullRefreshing) {
                    if (getHeaderHeight() >= mHeaderReadyHeight) {
                        startLoading();
                    } else {
                        setHeaderHeight(0);
                    }
                }
                if (mFooterView.getBottomMargin() > 0) {
                    if (mFooterView.getBottomMargin() > PULL_LOAD_MORE_DELTA) {
                        startLoadMore();
                    }
                    // The footer margin always returns to 0, whether or not a load started.
                    mFooterView.setBottomMargin(0);
                }
                break;
        }
        return super.onTouchEvent(ev);
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        if (mScrollListener != null) {
            mScrollListener.onScrollStateChanged(view, scrollState);
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        mTotalItemCount = totalItemCount;
        if (mScrollListener != null) {
            mScrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
        }
        // A listener that also implements OnXScrollListener additionally gets onXScrolling on
        // every scroll callback.
        if (mScrollListener instanceof OnXScrollListener) {
            ((OnXScrollListener) mScrollListener).onXScrolling(this);
        }
    }

    /**
     * 刷新与加载更多的回调
     */
    public interface IXListViewListener {
        void onRefresh();

        void onLoadMore();
    }

    /**
     * IXListViewListener 的另一名称
     */
    public interface XListViewListener extends IXListViewListener {
    }

    /**
     * 滚动时另外回调 onXScrolling
     */
    public interface OnXScrollListener extends OnScrollListener {
        void onXScrolling(View view);
    }
}
