/*
 * An activity base that, in onCreate, registers with the event bus and an activity registry, sets
 * the layout and then runs four subclass hooks in a fixed order: variables, views, data and
 * listeners. Its toolbar, list and refresh helpers find views by id on the first call and cache
 * them, and they throw when the list or refresh view is missing. Automatic refreshes, pull
 * refreshes and retries from an error view all reach subclasses through onRefresh. onDestroy
 * undoes both registrations.
 */
package com.ixnevel.corelib.core.base;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;

import com.example.ui.widget.DividerItemDecoration;
import com.ixnevel.corelib.R;
import com.ixnevel.corelib.callback.ExceptionViewCallBack;
import com.ixnevel.corelib.core.ActivityManager;
import com.ixnevel.corelib.core.EventBusManager;
import com.galnerex.library.adapter.base.BaseQuickAdapter;

public abstract class BaseV2Activity extends AppCompatActivity
    implements
        ExceptionViewCallBack,
        EventBusManager.SubscriberListener,
        BaseQuickAdapter.RequestLoadMoreListener {

    private static final String TAG = "BaseV2Activity";

    public static final int[] SWIPE_REFRESH_COLOR = new int[] {R.color.colorPrimary};
    protected Toolbar mToolbar;
    protected RecyclerView mRecyclerView;
    protected SwipeRefreshLayout mSwipeRefreshLayout;
    protected LinearLayoutManager mLinearLayoutManager;
    // 1:自动刷新 2:下拉刷新
    protected int mRefreshState = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Both this registration and the activity-registry entry are removed in onDestroy.
        EventBusManager.getInstance().register(this);
        ActivityManager.getInstance().addActivity(this);

        // The abstract no-argument overload returns a layout id; 0 or below skips setContentView,
        // so the subclass must then set its content before the view helpers run.
        int contentViewId = setContentView();
        if (contentViewId > 0) {
            setContentView(contentViewId);
        }
        //初始化变量
        initVariables();
        // 初始化视图
        initViews();
        // 加载数据
        initDatas();
        // 初始化事件监听
        initViewListener();
    }

    /**
     * Only the first call configures the toolbar and later calls ignore the arguments; with
     * showBackIcon, tapping the navigation icon finishes the activity.
     */
    protected Toolbar getToolbar(String title, int resMenu, boolean showBackIcon) {
        if (null == mToolbar) {
            mToolbar = (Toolbar) findViewById(R.id.toolbar);
            if (mToolbar != null) {

                mToolbar.setTitle(title);
                if (showBackIcon) {
                    mToolbar.setNavigationIcon(R.drawable.ic_svg_navigation_back);
                    mToolbar.setNavigationOnClickListener(v -> finish());
                }
                //for menu resource
                if (resMenu > 0) {
                    mToolbar.inflateMenu(resMenu);
                    mToolbar.setOnMenuItemClickListener(this::onMenuItemClick);
                }
            }
        }
        return mToolbar;
    }

    /**
     * Returns false, so menu clicks are reported as unhandled; because the method is final,
     * subclasses cannot override it.
     */
    final boolean onMenuItemClick(MenuItem item) {
        return false;
    }

    /**
     * The view id is passed in, and a missing view throws instead of returning null; only the
     * first call applies the orientation and the divider.
     */
    protected RecyclerView getLinearLayoutRecyclerView(int recyclerViewRes, int orientation, boolean addDivider) {
        if (mRecyclerView == null) {
            mRecyclerView = (RecyclerView) findViewById(recyclerViewRes);
            if (mRecyclerView == null) {
                throw new RuntimeException(TAG + ": RecyclerView is null");
            }
            mLinearLayoutManager = new LinearLayoutManager(this);
            mLinearLayoutManager.setOrientation(orientation);
            mRecyclerView.setLayoutManager(mLinearLayoutManager);
            if (addDivider) {
                mRecyclerView.addItemDecoration(
                        new DividerItemDecoration(this, 1)
                );
            }
        }
        return mRecyclerView;
    }

    /**
     * 添加刷新控件
     *
     * @param autoRefresh 是否执行刷新操作(一般在这里做数据加载)
     * @param animatorOpen 是否使能刷新动画
     */
    protected SwipeRefreshLayout getSwipeRefreshLayout(
            int swipeRefreshLayoutRes,
            final boolean autoRefresh,
            final boolean animatorOpen
    ) {
        // Throws if the id is absent; otherwise it sets the colours, the optional automatic
        // refresh and the pull listener, once.
        if (mSwipeRefreshLayout == null) {
            mSwipeRefreshLayout = (SwipeRefreshLayout) findViewById(swipeRefreshLayoutRes);
            if (mSwipeRefreshLayout == null) {
                throw new RuntimeException(TAG + ": SwipeRefreshLayout is null");
            }
            mSwipeRefreshLayout.setColorSchemeResources(SWIPE_REFRESH_COLOR);
            //刷新
            if (autoRefresh) {
                // Runs from the message queue after onCreate and its hooks return, and
                // mRefreshState is set only after onRefresh returns.
                mSwipeRefreshLayout.post(() -> {
                    if (animatorOpen) {
                        openSwipeRefreshLayoutRefresh();
                    }
                    onRefresh(1);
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
     * Code 1 comes from an automatic refresh or an error-view retry, and code 2 from a pull.
     */
    protected void onRefresh(int refreshState) {
        //子类复写
    }

    /**
     * 刷新布局 展示刷新的等待特效
     */
    protected SwipeRefreshLayout openSwipeRefreshLayoutRefresh() {
        return setSwipeRefreshLayoutRefreshState(true);
    }

    /**
     * 关闭刷新
     */
    protected SwipeRefreshLayout closeSwipeRefreshLayoutRefresh() {
        return setSwipeRefreshLayoutRefreshState(false);
    }

    /**
     * 刷新布局开启关闭刷新
     */
    protected SwipeRefreshLayout setSwipeRefreshLayoutRefreshState(boolean refreshState) {
        // Returns null with no effect until getSwipeRefreshLayout has been called.
        if (mSwipeRefreshLayout != null) {
            mSwipeRefreshLayout.setRefreshing(refreshState);
        }
        return mSwipeRefreshLayout;
    }

    /**
     * 跳转界面
     */
    protected void startIntent(Class<?> toClazz) {
        startIntent(toClazz, false);
    }

    /**
     * 跳转界面
     *
     * @param finish  是否结束当前
     */
    protected void startIntent(Class<?> toClazz, boolean finish) {
        // Uses an explicit intent with no extras; with finish set, this activity closes after the
        // new one has been started.
        Intent intent = new Intent(this, toClazz);
        startActivity(intent);
        if (finish) {
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBusManager.getInstance().unRegister(this);
        ActivityManager.getInstance().removeActivity(this);
    }

    @Override
    public void onEventHandler(EventBusManager.MessageEvent event) {
    }

    @Override
    public void onLoadMoreRequested() {

    }

    @Override
    public void exceptionViewCallBack(View exceptionView, int exceptionType) {
        // Type 1 shows the spinner and calls onRefresh(1) without changing mRefreshState, type 2
        // closes the screen, and any other value is ignored.
        if (exceptionType == 1) {
            //重新加载
            setSwipeRefreshLayoutRefreshState(true);
            onRefresh(1);
        } else if (exceptionType == 2) {
            finish();
        }
    }

    protected abstract int setContentView();

    /**
     * These four hooks run once per onCreate, in the declared order, right after the layout is
     * set.
     */
    protected abstract void initVariables();

    protected abstract void initViews();

    protected abstract void initDatas();

    protected abstract void initViewListener();
}
