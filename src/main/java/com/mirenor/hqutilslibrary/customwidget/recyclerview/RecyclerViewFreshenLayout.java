/*
 * Wraps a single RecyclerView in a RelativeLayout and adds pull-down refresh, pull-up load-more
 * and a percentage-based prefetch callback. A header is parked above the top edge by a negative
 * margin, and a footer below the bottom edge by a translation. The layout's own scroll offset then
 * goes negative to reveal the header or positive to reveal the footer. The RecyclerView's scroll
 * listener keeps the visible positions and the at-top and at-bottom flags current, and the touch
 * paths read them to move mStatus from NORMAL to a READY state and, on release, to a RUN state
 * that calls the client listener. The client then calls pullFreshenComplete or
 * loadingMoreComplete, which scroll back to zero, reset mStatus and unfreeze the list.
 */
package com.mirenor.hqutilslibrary.customwidget.recyclerview;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.RelativeLayout;

import com.socks.library.KLog;

/**
 * mStatus holds one of the int constants below. READY means a drag is moving the header or footer;
 * RUN means the client listener has been called and the layout waits for the matching complete
 * method.
 */
public class RecyclerViewFreshenLayout extends RelativeLayout {

    // 正常状态
    private final int NORMAL = 0;
    // 下拉刷新准备 状态
    private final int FRESHEN_READY = 1;
    // 下拉刷新 状态
    private final int FRESHEN_RUN = 2;
    // 上拉加载更多准备 状态
    private final int LOAD_MORE_READY = 3;
    // 上拉加载更多 状态
    private final int LOAD_MORE_RUN = 4;

    // 刷新和加载更多的状态
    private int mStatus = NORMAL;

    // 刷新头布局高度
    private int mHeaderHeight;
    // 加载更多尾布局高度
    private int mFooterHeight;
    //刷新头部布局
    private FreshenHeader mHeader;
    //加载更多尾部布局
    private LoadMoreFooter mFooter;

    //用于查找并操作子View
    private RecyclerView mRecyclerView;

    // recyclerview 相关
    private RecyclerView.LayoutManager mLayoutManager; // LayoutManager
    /**
     * Sized to the span count on the first staggered-grid scroll, then reused for the three
     * position queries, each of which overwrites its contents.
     */
    private int[] mPositions; // 用于存储交错布局的位置（横向、纵向）
    /**
     * Holds only the dy of the latest onScrolled call, not a running total; the RecyclerView touch
     * listener compares successive readings of it to tell that the list has stopped at an end.
     */
    private int mRecyclerViewScrollY; // RecyclerView滑动的距离
    /**
     * -1 means no sample yet in the current drag; it is reset on ACTION_UP and ACTION_CANCEL.
     */
    private int mRecyclerViewPreScrollY = -1; // RecyclerView 之前滑动的距离
    /**
     * Raw screen y of the previous move event in the RecyclerView touch path, used to turn raw
     * positions into per-event deltas for processForMove.
     */
    private int mRecyclerViewStartY; // RecyclerView 滑动 的y坐标
    private int mFirstVisibleItemPosition; // 第一条可见的item的下标
    private int lastVisibleItemPosition; // 最后一条可见的item的下标
    private int lastCompletelyVisibleItemPosition; // 最后一条完全可见的item的下标

    // 手指按下的坐标
    private int mStartY = -1; // y坐标位置,触屏时使用
    /**
     * Only the positions at ACTION_DOWN are kept here; the intercept check compares each move
     * against them to decide whether the gesture is mostly vertical.
     */
    private int mStartX = -1; // x坐标位置,触屏时使用

    /**
     * Set from the first completely visible position; onInterceptTouchEvent starts a pull-down
     * refresh only while this is true.
     */
    private boolean mIsAtTop = true;  //当前是否到顶了
    /**
     * Cleared by any scroll and set again when an idle list ends at its last item;
     * onInterceptTouchEvent starts a pull-up only while this is true.
     */
    private boolean mIsAtBottom = false; //当前是否到底了

    /**
     * Set when the list scrolls while the footer is loading; the next idle-at-bottom check
     * consumes it and skips one automatic load.
     */
    private boolean mIsCancelLoadingMore = false; //是否取消加载更多

    private boolean mIsUsePullFreshen = false; //是否使用下拉刷新
    private boolean mIsUseLoadingMore = false; //是否使用加载更多

    /**
     * Decreased by 1.5 per nonzero move step and applied to the header or footer; reset to 0 on
     * release or cancel.
     */
    private float rotation; //刷新头部和加载更多尾部 像airbnb软件一样的旋转
    /**
     * -1 until the first onScrolled call; afterwards the last visible position seen, so the
     * percentage check runs only when that position changes.
     */
    private int mPreLastVisibleItemPosition = -1; //RecyclerView 之前滑动最后一个item 的position

    /**
     * Gate for the percentage callback: cleared when loading() fires and set again only by
     * fixedPointLoadingComplete, so the callback fires at most once per load.
     */
    private boolean mFixedLoading = true; // 该次加载事件是否结束
    /**
     * Fraction of the item count, clamped to 0..1 by setFixedPointLoadingListener; 0 turns the
     * percentage callback off.
     */
    private float mPoint; // 百分比

    /**
     * Set by setSelection and consumed by the next onScrolled, but only when the LayoutManager is
     * a LinearLayoutManager.
     */
    private boolean isMoveToTop = false; // 是否移动显示在第一条
    /**
     * -1 when no selection is pending.
     */
    private int mSelectionPos = -1; // 点击条目第几条；

    private PullFreshenListener mPullFreshenListener; // 下拉刷新监听
    private LoadMoreListener mLoadMoreListener; // 加载更多监听
    private FixedPointLoadingListener mFixedPointLoadingListener; // 百分比加载监听

    public RecyclerViewFreshenLayout(Context context) {
        super(context);
    }

    public RecyclerViewFreshenLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RecyclerViewFreshenLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * 获取RecyclerView。不然外界操作起来很不方便。
     *
     * @return RecyclerView
     */
    public RecyclerView getRecyclerView() {
        return mRecyclerView;
    }

    /**
     * 发送位置消息，数据加载完之后调用
     */
    public void setSelection(int pos) {
       // Needs onFinishInflate to have run, since mRecyclerView is set there. scrollToPosition
       // only brings the item into view; the flags below let the next onScrolled call
       // moveToPosition to align the item's top with the list's top.
       mRecyclerView.scrollToPosition(pos);
        mSelectionPos = pos;
        isMoveToTop = true;
    }


    /**
     * RecyclerView 监听事件
     */
    public interface OnTouchFoRecyclerView {
        /**
         * Receives every touch event that reaches the RecyclerView before this layout handles it;
         * its return value is ignored, so it cannot consume events.
         */
        boolean onTouch(View v, MotionEvent event);
    }

    /**
     * 下拉刷新
     */
    public interface PullFreshenListener {
        /**
         * Called when a released pull reaches the header height; the client must call
         * pullFreshenComplete when done.
         */
        void pullFreshen();
    }

    /**
     * 上拉加载更多监听
     */
    public interface LoadMoreListener {
        /**
         * Called when a pull-up is released past the footer height or when an idle list settles at
         * its last item; the client must then call loadingMoreComplete.
         */
        void loadingMore();
    }

    /**
     * 百分比监听
     */
    public interface FixedPointLoadingListener {
        /**
         * Called when the last visible position passes the configured fraction of the item count;
         * fixedPointLoadingComplete must be called before it can fire again.
         */
        void loading();
    }

    private OnTouchFoRecyclerView mOnTouchFoRecyclerViewListener;

    public void setOnTouchFoRecyclerView(OnTouchFoRecyclerView onTouchFoRecyclerViewListener) {
        this.mOnTouchFoRecyclerViewListener = onTouchFoRecyclerViewListener;
    }


    /**
     * 设置是否使用下拉刷新
     *
     * @param mIsUsePullFreshen 是否使用下拉刷新（默认不开启）
     */
    public void setPullFreshen(boolean mIsUsePullFreshen) {
        // The RecyclerView touch listener drives pulls only when both this and setLoadingMore are
        // true, while the intercept path checks each flag on its own.
        this.mIsUsePullFreshen = mIsUsePullFreshen;
    }

    /**
     * 设置是否使用加载更多
     *
     * @param mIsUseLoadingMore 是否使用加载更多（默认不开启）
     */
    public void setLoadingMore(boolean mIsUseLoadingMore) {
        this.mIsUseLoadingMore = mIsUseLoadingMore;
    }

    /**
     * 下拉刷新完成后，需要调用此方法
     */
    public void pullFreshenComplete() {
        // 回到原位
        scrollTo(0, 0);
        // 重置刷新状态
        mHeader.stopAnimation();
        // Back to NORMAL so the next drag can start a new pull; this also rolls back a READY pull
        // released short of the header height.
        mStatus = NORMAL;
        // Undoes the freeze set when the pull became ready or ran, so the list can scroll again.
        mRecyclerView.setLayoutFrozen(false);
    }

    /**
     * 上拉加载更多完成后，需要调用此方法
     */
    public void loadingMoreComplete() {
        // 回到原位
        scrollTo(0, 0);
        // 重置加载更多状态
        mFooter.endLoadingMore();
        // Same reset as for refresh; also used to roll back a pull-up released short of the footer
        // height.
        mStatus = NORMAL;
        mRecyclerView.setLayoutFrozen(false);
        // 重新显示数据后，刷新UI后执行，可以进行二次判定是否滑动到底部
        postDelayed(() -> {
            // Runs about 100 ms later so the list has laid out the new items. If the last fully
            // visible position still reaches the last index, mIsAtBottom becomes true and an
            // upward drag can start another pull-up. Example: 20 items and last fully visible 19
            // gives 19 >= 19.
            if (lastCompletelyVisibleItemPosition >= mRecyclerView.getLayoutManager().getItemCount() - 1) {
                mIsAtBottom = true;
            } else {
                mIsAtBottom = false;
            }
        }, 100);
    }

    /**
     * 加载数据完成触发的事件 也是根据setPoint 设置的百分比加载数据根据百分比执行的完成事件
     */
    public void fixedPointLoadingComplete() {
        // Re-arms the percentage callback; until this is called, onScrolled will not call
        // loading() again.
        mFixedLoading = true;
    }

    /**
     * 添加默认的头部和尾部。
     */
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // 获取子view
        // 子view允许为空，只需要添加了RecyclerView就行；
        // 子view虽然不允许为多个，但是RecyclerView只要设置项目满屏，也是和一个view一样
        // 所以需要对childView进行判断，判断是不是RecyclerView，如果是就赋其引用；
        final int childCount = getChildCount();
        // With no child in XML, a full-size RecyclerView is created, so the layout also works with
        // an empty XML body.
        if (childCount == 0) {
            mRecyclerView = new RecyclerView(getContext());
            LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
            mRecyclerView.setLayoutParams(params);
            addView(mRecyclerView);
        } else if (childCount > 1 || childCount == 1 && !(getChildAt(0) instanceof RecyclerView)) {
            // Any other child, or more than one child, is rejected at inflation.
            throw new IllegalArgumentException("子view只能有一个且是RecyclerView!");
        } else {
            mRecyclerView = (RecyclerView) getChildAt(0);
        }

        // footer
        mFooter = new LoadMoreFooter(getContext());
        // The footer is aligned to the bottom edge and then, once measured, pushed down by its own
        // height so it sits just outside the visible area until scrollY goes positive.
        LayoutParams footerParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        footerParams.addRule(ALIGN_PARENT_BOTTOM);
        addView(mFooter.getRootView(), footerParams);
        mFooter.getRootView().getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                // Height is 0 before the first measure, so the listener waits for a pass where it
                // is known; returning true lets each draw go ahead.
                if (mFooter.getRootView().getHeight() > 0) {
                    // 初始化时先隐藏尾布局
                    mFooterHeight = mFooter.getRootView().getHeight();
                    mFooter.getRootView().setTranslationY(mFooterHeight);
                    // 再取消监听，以免多次进行改变
                    mFooter.getRootView().getViewTreeObserver().removeOnPreDrawListener(this);
                }
                return true;
            }
        });

        // header
        mHeader = new FreshenHeader(getContext());
        // The header is aligned to the top and given a negative top margin equal to its height,
        // placing it above the top edge; scrollTo(0, -mHeaderHeight) then shows it in full.
        LayoutParams headerParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        headerParams.addRule(ALIGN_PARENT_TOP);
        addView(mHeader.getRootView(), headerParams);
        mHeader.getRootView().getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {

            @Override
            public boolean onPreDraw() {
                if (mHeader.getRootView().getHeight() > 0) {
                    // 初始化时先隐藏头布局
                    mHeaderHeight = mHeader.getRootView().getHeight();
                    MarginLayoutParams params = (MarginLayoutParams) mHeader.getRootView().getLayoutParams();
                    params.topMargin = -mHeaderHeight;
                    mHeader.getRootView().setLayoutParams(params);
                    // 再取消监听，以免多次进行改变
                    mHeader.getRootView().getViewTreeObserver().removeOnPreDrawListener(this);
                }
                return true;
            }
        });

        // Keeps the position fields and edge flags current; the touch code reads these fields
        // instead of querying the LayoutManager, so they are as fresh as the last scroll callback.
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // RecyclerView 不滑动，滑动到了底部，就是到底了
                KLog.e("YJZ", "onScrollStateChanged======>");
                // Acts only once scrolling stops and the list has laid out children.
                if (recyclerView.getLayoutManager().getChildCount() > 0 && newState == RecyclerView.SCROLL_STATE_IDLE) {
                    if (mFirstVisibleItemPosition == 0) {
                        mIsAtTop = true;
                    }
                    // 说明是加载更多操作
                    else if (mStatus != LOAD_MORE_READY && mIsUseLoadingMore) {
                        // 已经到了RecyclerView最后一条数据，并且RecyclerView距离底部还有设置的距离，就可进行加载更多了；
                        if (lastVisibleItemPosition >= recyclerView.getLayoutManager().getItemCount() - 1) {
                            int[] location = new int[2];
                            getLocationOnScreen(location);
                            // Screen y of this layout's bottom edge, which is also the list's
                            // bottom edge since the list fills the layout.
                            int recyclerViewBottomLocation = location[1] + getHeight();//获取 RecyclerView在当前屏幕中的底部距离
                            View childAt = recyclerView.getLayoutManager().getChildAt(recyclerView.getLayoutManager().getChildCount() - 1);
                            int[] location1 = new int[2];
                            childAt.getLocationOnScreen(location1);
                            // The threshold is five sixths of the last child's height, with
                            // integer division first: a 130 px child gives (130/6)*5 = 21*5 = 105.
                            int childViewBottomLocation = (childAt.getHeight() / 6) * 5;//获取 RecyclerView最后一条数据对于底部的距离，并设置距离设置为控件的六分之五高度
                            // RecyclerView 距离置底，执行加载更多操作
                            if ((recyclerViewBottomLocation - location1[1] > childViewBottomLocation)) {
                                // Reached when the gap from the last child's top to the layout
                                // bottom exceeds the threshold, that is when more than five sixths
                                // of the child is on screen. Example: layout bottom at 1800 and
                                // child top at 1690 give a gap of 110 > 105.
                                if (!mIsCancelLoadingMore) { // 说明不是取消加载更多
                                    mIsAtBottom = true;
                                    // 加载更多
                                    if (mLoadMoreListener != null && !mFooter.isLoadingMore()) {
                                        // 先设置RecyclerView.setSelection操作
                                        recyclerView.scrollToPosition(lastVisibleItemPosition);
                                        // Shows the footer by scrolling this layout by its height.
                                        // mStatus is left unchanged here, so this automatic load
                                        // is tracked through the footer's loading state, which
                                        // also blocks a second start.
                                        scrollTo(0, mFooterHeight);
                                        mFooter.startLoadingMore();
                                        mLoadMoreListener.loadingMore();
                                    }
                                } else {
                                    // A cancelled load skips this one trigger and clears the flag
                                    // so the next idle stop can load.
                                    mIsCancelLoadingMore = false;
                                }
                            }
                        }

                    }
                }

            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                KLog.e("YJZ", "onScrolled======>");
                // Stored for the touch listener's stall test in ACTION_MOVE.
                mRecyclerViewScrollY = dy;
                mLayoutManager = recyclerView.getLayoutManager();
                // LayoutManager 相关
                if (mLayoutManager instanceof LinearLayoutManager) {
                    // 垂直 和 水平  (analyze): 返回显示完整的第一个条目的下标
                    mFirstVisibleItemPosition = ((LinearLayoutManager) mLayoutManager).findFirstCompletelyVisibleItemPosition();
                    // 垂直 和 水平  (analyze): 返回显示的最后一个条目的下标
                    lastVisibleItemPosition = ((LinearLayoutManager) mLayoutManager).findLastVisibleItemPosition();
                    // 垂直 和 水平  (analyze): 返回显示完整的最后一个条目的下标
                    lastCompletelyVisibleItemPosition = ((LinearLayoutManager) mLayoutManager).findLastCompletelyVisibleItemPosition();
                } else if (mLayoutManager instanceof GridLayoutManager) {
                    // 垂直 和 水平  (analyze): 返回显示完整的第一个条目的下标
                    mFirstVisibleItemPosition = ((GridLayoutManager) mLayoutManager).findFirstCompletelyVisibleItemPosition();
                    // 垂直 和 水平  (analyze): 返回显示的最后一个条目的下标
                    lastVisibleItemPosition = ((GridLayoutManager) mLayoutManager).findLastVisibleItemPosition();
                    // 垂直 和 水平  (analyze): 返回显示完整的最后一个条目的下标
                    lastCompletelyVisibleItemPosition = ((GridLayoutManager) mLayoutManager).findLastCompletelyVisibleItemPosition();
                } else if (mLayoutManager instanceof StaggeredGridLayoutManager) {
                    StaggeredGridLayoutManager staggeredGridLayoutManager = (StaggeredGridLayoutManager) mLayoutManager;
                    // Allocated once, from the span count seen on the first staggered scroll.
                    if (mPositions == null) {
                        mPositions = new int[staggeredGridLayoutManager.getSpanCount()];
                    }
                    /**
                     *瀑布布局 (analyze):因为瀑布布局有多行或多列，所以需要将每行（列）的第一个显示的取出来存入数组（指有完整显示的）
                     *  我这里用的findMin方法和findMax两个方法
                     */
                    staggeredGridLayoutManager.findFirstCompletelyVisibleItemPositions(mPositions);
                    // Each span reports its own position; the smallest first-complete and the
                    // largest last positions across spans stand for the whole list.
                    mFirstVisibleItemPosition = findMin(mPositions);
                    staggeredGridLayoutManager.findLastVisibleItemPositions(mPositions);
                    lastVisibleItemPosition = findMax(mPositions);
                    staggeredGridLayoutManager.findLastCompletelyVisibleItemPositions(mPositions);
                    lastCompletelyVisibleItemPosition = findMax(mPositions);
                } else {
                    // Any other LayoutManager fails on the first scroll callback.
                    throw new RuntimeException(
                            "Unsupported LayoutManager used. Valid ones are LinearLayoutManager, GridLayoutManager and StaggeredGridLayoutManager");
                }

                // 计算加载条目的百分比
                if (mPreLastVisibleItemPosition == -1) {
                    // The first call only records a baseline.
                    mPreLastVisibleItemPosition = lastVisibleItemPosition;
                } else if (mPreLastVisibleItemPosition != lastVisibleItemPosition) {

                    // Positive when the list moved forward toward later items.
                    int differ = lastVisibleItemPosition - mPreLastVisibleItemPosition;

                    // 表明在上滚动
                    if (differ > 0 && mPoint > 0) {
                        // 即将显示的百分比
                        int ready = (int) (mLayoutManager.getItemCount() * mPoint);
                        // 显示item条目与即将显示的百分比差值
                        int better = lastVisibleItemPosition - ready;
                        // 当前加载后的item条目还没加载完成，那么执行监听，调用此方法两次的话，差值大于0
                        if (better > 0 && better < 3 && mFixedLoading && mFixedPointLoadingListener != null) {
                            // Example: 100 items and mPoint 0.8 give ready 80. A last visible
                            // position of 81 or 82 gives better 1 or 2 and fires, while 80 or 83
                            // does not. Clearing mFixedLoading stops repeats until
                            // fixedPointLoadingComplete.
                            mFixedLoading = false;
                            mFixedPointLoadingListener.loading();
                        }
                    }

                    // 刷新之前数据
                    mPreLastVisibleItemPosition = lastVisibleItemPosition;
                }

                // 判断是否到顶
                if (mFirstVisibleItemPosition == 0 && dy == 0) {
                    // At top only when the first fully visible item is index 0 and this callback
                    // reported no vertical movement.
                    mIsAtTop = true;
                } else {
                    mIsAtTop = false;
                }
                // 滑动后重置到底状态
                if (mIsAtBottom){
                    // Any scroll clears the bottom flag until an idle check or loadingMoreComplete
                    // sets it again.
                    mIsAtBottom=false;
                }
                //取消底部加载更多
                if (mFooter.isLoadingMore()) {
                    // Scrolling while the footer is loading hides it at once and marks the load as
                    // cancelled, so the next idle stop at the end does not start a new one.
                    mIsCancelLoadingMore = true;
                    loadingMoreComplete();
                }


                // 滑动到指定位置
                if (isMoveToTop && mLayoutManager instanceof LinearLayoutManager) {
                    // Cleared before the call so the alignment runs once per setSelection;
                    // moveToPosition does nothing if the target is not fully visible.
                    isMoveToTop = false;
                    // mSelectionPos是记录的要置顶项在RecyclerView中的位置
                    moveToPosition(mSelectionPos);
                    mSelectionPos = -1;
                }
            }
        });

        // Returning false below lets the RecyclerView still scroll and fling; this listener only
        // watches the drag.
        mRecyclerView.setOnTouchListener((view, motionEvent) -> {
            if (mOnTouchFoRecyclerViewListener != null) {
                mOnTouchFoRecyclerViewListener.onTouch(view, motionEvent);
            }
            if (!(mRecyclerView == null || mRecyclerView.getChildCount() == 0)) {
                // Both features must be on for this path to do more than forward the event.
                if (!mIsUsePullFreshen || !mIsUseLoadingMore) {
                    return false;
                }
                switch (motionEvent.getAction()) {
                    case MotionEvent.ACTION_CANCEL:
                        // A cancel drops the stall sample and rolls back a READY pull through
                        // cancelPull.
                        mRecyclerViewPreScrollY = -1;
                        cancelPull();
                        break;
                    case MotionEvent.ACTION_UP:
                        mRecyclerViewPreScrollY = -1;
                        rotation = 0;
                        // A release here mirrors onTouchEvent: a ready pull either starts running
                        // or is rolled back.
                        if (mStatus == FRESHEN_READY) {
                            processFreshenForUp();
                        } else if (mStatus == LOAD_MORE_READY) {
                            processLoadMoreForUp();
                        }
                        break;
                    case MotionEvent.ACTION_MOVE:
                        // While dragging at either end, once the list stops moving, onScrolled is
                        // no longer called, so the stored dy stays the same and the next move
                        // sample matches the one saved before it.
                        if (mRecyclerView.getScrollState() == RecyclerView.SCROLL_STATE_DRAGGING &&
                                (mFirstVisibleItemPosition == 0 || lastCompletelyVisibleItemPosition == mRecyclerView.getLayoutManager().getItemCount() - 1)) {
                            if (mRecyclerViewPreScrollY == -1) {
                                mRecyclerViewPreScrollY = mRecyclerViewScrollY;
                            } else {
                                // 对比之前滑动的距离 == 0 滑动到了顶部或者底部
                                if (mRecyclerViewScrollY - mRecyclerViewPreScrollY == 0) {
                                    // 可以满足下拉刷新的条件
                                    if (mFirstVisibleItemPosition == 0) {
                                        mStatus = FRESHEN_READY;
                                    } else {// 可以进行加载更多的操作
                                        mStatus = LOAD_MORE_READY;
                                    }
                                    // Freezing keeps the list still while the layout itself moves
                                    // to show the header or footer; the raw y recorded next is the
                                    // origin for the deltas.
                                    mRecyclerView.setLayoutFrozen(true);
                                    // 获取当前y坐标
                                    mRecyclerViewStartY = (int) motionEvent.getRawY();
                                }
                            }
                        } else {
                            // Outside the end-drag case, raw y deltas go to processForMove, which
                            // moves the layout only in a READY state. Example: raw y 500 then 530
                            // gives dy 30 and scrollBy(0, -30).
                            int moveY = (int) motionEvent.getRawY();
                            int dy = moveY - mRecyclerViewStartY;
                            mRecyclerViewStartY = moveY;
                            processForMove(dy);
                        }
                        break;
                }
            }
            return false;
        });
    }

    private void moveToPosition(int index) {
        /**
         * 目标位置已完整显示在屏幕上时，将其滚动到顶部。
         */
        if (index > mFirstVisibleItemPosition && index <= lastCompletelyVisibleItemPosition) {
            // The view's top, relative to the RecyclerView, is the distance to scroll: an item
            // with top 300 px gives scrollBy(0, 300), bringing it to the top edge. The first fully
            // visible item itself is excluded by the strict comparison above.
            View childAt = mRecyclerView.getLayoutManager().findViewByPosition(index);
            int top = childAt.getTop();
            mRecyclerView.scrollBy(0, top);
        }
    }

    /**
     * 当为一个容器View的时候，返回该容器中所有条目View中最小的position
     *
     * @param positions 交错存放的数组
     * @return position
     */
    private int findMin(int[] positions) {
        // Expects a non-empty array; the first element seeds the search.
        int min = positions[0];
        for (int value : positions) {
            if (value < min) {
                min = value;
            }
        }
        return min;
    }

    /**
     * 当为一个容器View的时候，返回该容器中所有条目View中最大的position
     *
     * @param positions 交错存放的数组
     * @return position
     */
    private int findMax(int[] positions) {
        // Expects a non-empty array; the first element seeds the search.
        int max = positions[0];
        for (int value : positions) {
            if (value > max) {
                max = value;
            }
        }
        return max;
    }

    /**
     * 拦截父类事件的分发，在ACTION_MOVE的时候，如果不是下拉刷新 或者 上拉加载更多操作，那么就不拦截，将事件继续向下分发；
     *
     * @param ev 事件
     * @return 会传递事件
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        int action = ev.getAction();
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                // During a run, each new gesture is taken at ACTION_DOWN, so children get no
                // touches until the client calls a complete method.
                if (mStatus == FRESHEN_RUN || mStatus == LOAD_MORE_RUN) {
                    return true;//当前正在刷新，拦截点击事件，不让子控件响应点击事件
                }
                // Local coordinates; mStartY is not updated by later intercept moves, so each move
                // is compared with the down point.
                mStartY = (int) ev.getY();// 获取按下时y坐标
                mStartX = (int) ev.getX();// 获取按下时x坐标
                break;
            case MotionEvent.ACTION_MOVE:
                int endY = (int) ev.getY();// 滑动结束时的y坐标
                int endX = (int) ev.getX();// 滑动结束时的x坐标

                // Measured from the ACTION_DOWN point, not the previous move. Example: down at
                // (100,400) and a move to (105,430) give dy 30 > dx 5, so it counts as a downward
                // drag.
                int moveYDiff = endY - mStartY;// 滑动结束与开始y坐标的差
                int moveXDiff = endX - mStartX;// 滑动结束与开始x坐标的差

                // 1.滑动方向是否是竖直属性
                if (Math.abs(moveYDiff) > Math.abs(moveXDiff)) {
                    // 2.是否下滑
                    if (moveYDiff > 0) {
                        // 3.RV需要先有数据，判断手指是否滑动到顶
                        if (mRecyclerView != null && mRecyclerView.getChildCount() > 0) {
                            // Returning true takes the gesture from the RecyclerView; the
                            // following moves arrive in onTouchEvent.
                            if (mIsUsePullFreshen && mIsAtTop && mStatus == NORMAL && mPullFreshenListener != null) {
                                // 准备下拉刷新
                                mStatus = FRESHEN_READY;
                                return true;
                            }
                        }
                    }
                    // 4.是否上滑
                    else if (moveYDiff < 0) {
                        // Mirrors the refresh case for an upward drag at the bottom; returning
                        // true routes later moves to onTouchEvent.
                        if (mIsUseLoadingMore && mIsAtBottom && mStatus == NORMAL && mLoadMoreListener != null) {
                            // 准备加载更多
                            mStatus = LOAD_MORE_READY;
                            return true;
                        }
                    }
                }
                break;
        }
        return super.onInterceptTouchEvent(ev);
    }

    /** A cancelled drag ends a pull that was ready without refreshing or loading. */
    private void cancelPull() {
        rotation = 0;
        // A RUN state is left alone here; it ends only through the complete methods.
        if (mStatus == FRESHEN_READY) {
            pullFreshenComplete();
        } else if (mStatus == LOAD_MORE_READY) {
            loadingMoreComplete();
        }
    }

    /**
     * 在允许了上拉加载更多和下拉刷新的时候，进入此方法
     *
     * @param event 事件
     * @return 是否消费事件
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_CANCEL:
                cancelPull();
                break;
            case MotionEvent.ACTION_UP:
                // A release decides the pull: a ready state either becomes RUN or is rolled back.
                rotation = 0;
                if (mStatus == FRESHEN_READY) {
                    // 抬起手指处理下拉刷新操作
                    processFreshenForUp();
                } else if (mStatus == LOAD_MORE_READY) {
                    // 抬起手指处理加载更多操作
                    processLoadMoreForUp();
                }
                break;
            case MotionEvent.ACTION_MOVE:
                // 移动时
                int moveY = (int) event.getY();
                // The first move after interception still measures from the ACTION_DOWN y left in
                // mStartY, so that step covers the whole distance dragged since the finger went
                // down; later moves use the previous move's y.
                int dy = moveY - mStartY;
                mStartY = moveY;
                processForMove(dy);
                // Consumes every move while this layout owns the gesture.
                return true;
        }
        return super.onTouchEvent(event);
    }

    /**
     * 设置监听刷新和加载更多
     *
     * @param pullFreshenListener 下拉刷新监听
     */
    public void setPullFreshenListener(PullFreshenListener pullFreshenListener) {
        this.mPullFreshenListener = pullFreshenListener;
    }

    public void setLoadMoreListener(LoadMoreListener loadMoreListener) {
        this.mLoadMoreListener = loadMoreListener;
    }

    /**
     * @param point                     达到加载数据的百分比
     * @param fixedPointLoadingListener 加载数据的监听
     */
    public void setFixedPointLoadingListener(float point, FixedPointLoadingListener fixedPointLoadingListener) {
        // Clamps the fraction: 1.5 becomes 1, -0.2 becomes 0, and 0.8 is kept.
        if (point > 1) {
            mPoint = 1;
        } else if (point < 0) {
            mPoint = 0;
        } else {
            mPoint = point;
        }
        this.mFixedPointLoadingListener = fixedPointLoadingListener;
    }

    /**
     * 处理下拉刷新监听后抬起的处理
     */
    private void processFreshenForUp() {
        // Refresh starts only if the pull reached at least the header height. With a 150 px
        // header, a scrollY of -160 or -150 passes, while -149 rolls back.
        if (mPullFreshenListener != null && getScrollY() <= -mHeaderHeight) {
            mRecyclerView.setLayoutFrozen(true);
            mStatus = FRESHEN_RUN;
            // 显示刷新头
            scrollTo(0, -mHeaderHeight);
            mHeader.startAnimation();
            mPullFreshenListener.pullFreshen();
        } else {
            pullFreshenComplete();
        }
    }

    /**
     * 处理加载更多抬起的时候操作
     */
    private void processLoadMoreForUp() {
        if (mLoadMoreListener != null) {
            // Load-more starts only when scrollY goes beyond the footer height; equal is not
            // enough. With a 120 px footer, 121 passes and 120 rolls back.
            if (getScrollY() > mFooterHeight) {
                mRecyclerView.setLayoutFrozen(true);
                mStatus = LOAD_MORE_RUN;
                scrollTo(0, mFooterHeight);
                mFooter.startLoadingMore();
                mLoadMoreListener.loadingMore();
            } else {
                loadingMoreComplete();
            }
        }
    }

    /**
     * 处理触摸移动时的一系列方法
     *
     * @param dy 移动的距离
     */
    private void processForMove(int dy) {
        // Zero deltas change nothing, not even the rotation.
        if (dy != 0) {
            if (mStatus == FRESHEN_READY) {
                // scrollBy(0, -dy) turns a downward finger move into a more negative scrollY,
                // pulling the header into view. As soon as scrollY is seen above 0, it snaps back
                // to 0.
                if (getScrollY() <= 0) {
                    scrollBy(0, -dy);
                } else { // 已经是置顶状态了，所以无须再移动
                    scrollTo(0, 0);
                }
                // Example: 20 nonzero steps give a rotation of -30, set on the header.
                rotation -= 1.5;
                mHeader.setRotation(rotation);
            } else if (mStatus == LOAD_MORE_READY) {
                // Mirror of the refresh case: an upward move makes scrollY more positive to reveal
                // the footer, and a negative scrollY snaps back to 0.
                if (getScrollY() >= 0) {
                    scrollBy(0, -dy);
                } else {
                    scrollTo(0, 0);
                }
                rotation -= 1.5;
                mFooter.setRotation(rotation);
            }
        }
    }
}
