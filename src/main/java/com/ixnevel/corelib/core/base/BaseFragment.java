/*
 * A fragment base that inflates its layout once and keeps the root view across view recreation. On
 * first request it looks up a toolbar, a list and a pull-to-refresh widget by fixed ids inside
 * that root, and caches each one in a field. The lookups use findViewById on the cached root, so
 * they must run after onCreateView. setupViews runs from onViewCreated after the fragment joins
 * the event bus, which it leaves in onDetach. Refreshes reach subclasses through onRefresh with a
 * state code that is also stored in mRefreshState, and load-more requests set that code to 3.
 */
package com.ixnevel.corelib.core.base;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import com.example.ui.widget.DividerItemDecoration;
import com.example.ui.widget.dialog.LoadingProgressDialog;
import com.ixnevel.corelib.R;
import com.ixnevel.corelib.core.EventBusManager;
import com.galnerex.library.adapter.base.BaseQuickAdapter;

public abstract class BaseFragment extends Fragment
        implements EventBusManager.SubscriberListener, BaseQuickAdapter.RequestLoadMoreListener {
    private static final String TAG = "BaseFragment";
    /**
     * Host activity, set in onAttach and cleared in onDetach, so it is null outside that window.
     */
    protected Activity mActivity;

    public static final int[] SWIPE_REFRESH_COLOR = new int[]{R.color.colorPrimary};
    protected Toolbar mToolbar;
    protected RecyclerView mRecyclerView;
    protected LinearLayoutManager mLinearLayoutManager;
    protected SwipeRefreshLayout mSwipeRefreshLayout;
    // 1:自动刷新 2:下拉刷新 3:加载更多
    protected int mRefreshState = 1;
    protected LoadingProgressDialog loadingProgressDialog;
    /**
     * Inflated once and reused when the view is recreated, so the cached toolbar, list and refresh
     * widget stay bound to the same views.
     */
    protected View mRootView;

    /**
     * Passes false for the back icon, so no navigation icon is set through this method.
     */
    protected Toolbar getToolbar(String title, int menuResId) {
        return getToolbar(title, menuResId, false);
    }

    private Toolbar getToolbar(String title, int menuResId, boolean showBackIcon) {
        // Only the first call configures the toolbar; later calls return the cached one and ignore
        // the title and menu arguments.
        if (null == mToolbar) {
            mToolbar = (Toolbar) findViewById(R.id.toolbar);
            if (mToolbar != null) {
                mToolbar.setTitle(title);
                if (showBackIcon) {
                    mToolbar.setNavigationIcon(R.drawable.ic_svg_navigation_back);
                }

                // A menu id of 0 or below means no menu, and clicks on menu items are routed to
                // onMenuItemClick.
                if (menuResId > 0) {
                    mToolbar.inflateMenu(menuResId);
                    mToolbar.setOnMenuItemClickListener(this::onMenuItemClick);
                }
            }
        }
        return mToolbar;
    }

    /**
     * Returns false, which reports every menu click as not handled; because the method is final,
     * subclasses cannot override it.
     */
    final boolean onMenuItemClick(MenuItem item) {
        return false;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The cast requires the host context to be an Activity, and any other context throws
        // ClassCastException.
        mActivity = (Activity) context;
    }

    /**
     * @param orientation 0:水平 1:垂直 VERTICAL LinearLayoutManager.HORIZONTAL
     * @param addDivider  是否创建分割线
     */
    protected RecyclerView getLinearLayoutRecyclerView(int orientation, boolean addDivider) {
        // The first successful call fixes the layout manager, and later calls return the cached
        // list even with different arguments. If recycler_view is absent, null is returned and
        // nothing is cached, so the next call searches again.
        if (mRecyclerView == null) {
            mRecyclerView = (RecyclerView) findViewById(R.id.recycler_view);
            if (mRecyclerView != null) {
                mLinearLayoutManager = new LinearLayoutManager(getActivity());
                mLinearLayoutManager.setOrientation(orientation);
                mRecyclerView.setLayoutManager(mLinearLayoutManager);
                //是否添加分隔线
                if (addDivider) {
                    mRecyclerView.addItemDecoration(
                        new DividerItemDecoration(getActivity(), 1)
                    );
                }
            }
        }
        return mRecyclerView;
    }

    /**
     * Caches the same way as the linear variant but uses a two-column grid, and leaves
     * mLinearLayoutManager unset. Both methods share mRecyclerView, so whichever runs first
     * decides the layout manager.
     */
    protected RecyclerView getGridLayoutRecyclerView(int orientation, boolean addDivider) {
        if (mRecyclerView == null) {
            mRecyclerView = (RecyclerView) findViewById(R.id.recycler_view);
            if (mRecyclerView != null) {
                GridLayoutManager layoutManager = new GridLayoutManager(getActivity(), 2);
                layoutManager.setOrientation(orientation);
                mRecyclerView.setLayoutManager(layoutManager);
                //是否添加分隔线
                if (addDivider) {
                    mRecyclerView.addItemDecoration(
                            new DividerItemDecoration(getActivity(), 1)
                    );
                }
            }
        }
        return mRecyclerView;
    }

    /**
     * 添加刷新控件
     *
     * @param autoRefresh   是否执行刷新操作(一般在这里做数据加载)
     * @param animatorEffectivation 是否使能刷新动画
     */
    protected SwipeRefreshLayout getSwipeRefreshLayout(
            final boolean autoRefresh,
            final boolean animatorEffectivation
    ) {
        // Later calls return the cached widget and ignore both flags. The layout must contain
        // swipe_refresh_layout, because the found view is used directly.
        if (mSwipeRefreshLayout == null) {
            mSwipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_refresh_layout);
            mSwipeRefreshLayout.setColorSchemeResources(SWIPE_REFRESH_COLOR);
            //刷新
            if (autoRefresh) {
                // Posting defers the automatic refresh to a later pass of the main-thread message
                // queue, after the current setup code has returned.
                mSwipeRefreshLayout.post(() -> {
                    if (animatorEffectivation) {
                        openSwipeRefreshLayoutRefresh();
                    }
                    onRefresh(1);
                    // The state is stored only after onRefresh returns, so during that callback
                    // mRefreshState still holds the previous value, while the argument is already
                    // 1.
                    mRefreshState = 1;
                });
            }
            //添加监听listener
            mSwipeRefreshLayout.setOnRefreshListener(() -> {
                onRefresh(2);
                mRefreshState = 2;
            });
        }
        return mSwipeRefreshLayout;
    }

    /**
     * Hook for loading data, where refreshState is 1 for an automatic refresh and 2 for a pull;
     * the default does nothing.
     */
    protected void onRefresh(int refreshState) {
        //子类复写
    }

    /**
     * 刷新布局 展示刷新的等待特效
     */
    public SwipeRefreshLayout openSwipeRefreshLayoutRefresh() {
        return setSwipeRefreshLayoutRefreshState(true);
    }

    /**
     * 关闭刷新
     */
    public SwipeRefreshLayout closeSwipeRefreshLayoutRefresh() {
        return setSwipeRefreshLayoutRefreshState(false);
    }

    /**
     * 刷新布局开启关闭刷新
     */
    public SwipeRefreshLayout setSwipeRefreshLayoutRefreshState(boolean refreshState) {
        // Does nothing and returns null until getSwipeRefreshLayout has created the widget.
        if (mSwipeRefreshLayout != null) {
            mSwipeRefreshLayout.setRefreshing(refreshState);
        }
        return mSwipeRefreshLayout;
    }

    /**
     * Depends on mRootView, so a call before onCreateView throws NullPointerException.
     */
    protected View findViewById(int id) {
        return mRootView.findViewById(id);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A reused root may still be attached to the previous container, and a view that already
        // has a parent cannot be added again, so it is removed from that parent first.
        if (mRootView == null) {
            mRootView = inflater.inflate(getFragmentLayoutId(), container, false);
        } else {
            ViewGroup parent = (ViewGroup) mRootView.getParent();
            if (parent != null) {
                parent.removeView(mRootView);
            }
        }
        return mRootView;
    }

    protected View getRootView() {
        return mRootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // From here until onDetach, events are delivered to onEventHandler.
        EventBusManager.getInstance().register(this);
        //设置View
        setupViews();
    }

    @Override
    public void onLoadMoreRequested() {
        // Only records state 3; an overriding subclass that fetches the next page keeps this state
        // only if it calls super.
        mRefreshState = 3;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        EventBusManager.getInstance().unRegister(this);

        mActivity = null;
    }

    /**
     * Runs on every onViewCreated after the root exists, so the lookup helpers work inside it.
     */
    protected abstract void setupViews();

    protected abstract int getFragmentLayoutId();

    /**
     * The default handler ignores all events.
     */
    @Override
    public void onEventHandler(EventBusManager.MessageEvent event) {

    }
}
