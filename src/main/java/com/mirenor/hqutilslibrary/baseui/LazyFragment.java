/*
 * Support fragment that caches its root view across onCreateView calls and funnels data loading
 * into lazyLoad. lazyLoad runs at the end of every onCreateView, and again whenever the fragment
 * turns visible once a view exists. Subclasses supply the view from getLayoutView or from the
 * layout id in getViewId, and wire it up once in initViews. onDestroy drops the cached view and
 * the handler.
 */
package com.mirenor.hqutilslibrary.baseui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * 让Fragment具有懒加载的特点
 */
public abstract class LazyFragment extends BaseFragmentForV4 {

    /**
     * Mirrors getUserVisibleHint as of the latest setUserVisibleHint call.
     */
    protected boolean isVisible; // 判断当前Fragment是否在前台

    private View mView; // 缓存View
    /**
     * Set in onCreateView. onVisible calls lazyLoad only when this is true, so becoming visible
     * before a view exists loads nothing.
     */
    protected boolean isReady; // 判断mView是否初始化完毕；

    /**
     * 可见时调用{@link #lazyLoad()}，不可见时调用{@link #onInvisible()}。
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // setUserVisibleHint can run before onCreateView; lazyLoad is then deferred until
        // onCreateView has set isReady.
        super.setUserVisibleHint(isVisibleToUser);
        if (getUserVisibleHint()) {
            isVisible = true;
            onVisible();
        } else {
            isVisible = false;
            onInvisible();
        }
    }

    /**
     * 在Fragment变为可见时以及{@link #onCreateView(LayoutInflater, ViewGroup, Bundle)}中调用；
     * <p>
     * 建议继承该类的Fragment在该方法中初始化所有数据，{@link #initViews(View)} 主要在
     * onCreateView中完成View的一系列获取，包括监听等一系列操作。
     */
    public abstract void lazyLoad();

    /**
     * Fragment变为不可见时调用；
     */
    public void onInvisible() {
    }

    /**
     * View的一系列创建在该方法中处理；
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {

        // `基准`mView为空时，说明LazyFragment还没被调用，或者View被回收掉了
        if (mView == null) {
            // 获取View的装载对象
            mView = getLayoutView();
            if (mView == null) {
                // Inflated with a null parent, so the layout_ attributes on the layout's root
                // element are not applied.
                mView = inflater.inflate(getViewId(), null);
                if (mView == null) {
                    throw new IllegalArgumentException("\u65e0\u6548\u7684\u754c\u9762\u5e03\u5c40\uff01\uff01\uff01");
                }
            }
            // 初始化View
            initViews(mView);
        } else {
            // 移除自身的控件，以便以后的回收与使用
            ViewGroup parent = (ViewGroup) mView.getParent();
            // A cached view can still sit in the container from an earlier view creation, and a
            // View can have only one parent, so it is detached before being returned again.
            if (parent != null) {
                parent.removeView(mView);
            }
        }

        // 进行一次刷新
        isReady = true;
        // Runs on every view creation regardless of visibility, so lazyLoad may run several times
        // and must tolerate repeats.
        lazyLoad();

        return mView;
    }

    public View getRootView() {
        return mView;
    }

    private void onVisible() {
        if (isReady) {
            lazyLoad();
        }
    }

    private void cleanAllDataObject() {
        if (mView != null) {
            mView = null;
        }
        destroyMessageForHandler();
    }

    @Override
    public void onDestroy() {
        cleanAllDataObject();
        super.onDestroy();
    }

    /**
     * 设置布局对象，或者通过{@link #getViewId()}获取真实View；
     */
    public View getLayoutView() {
        return null;
    }

    /**
     * 返回一个布局ID，若{@link #getLayoutView()}返回空，则调用该方法；
     */
    public abstract int getViewId();

    /**
     * 启动View，该方法中不要进行数据刷新操作；
     */
    public abstract void initViews(View view);
}
