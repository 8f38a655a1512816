/*
 * A lighter fragment base that inflates its layout once, keeps the root view across view
 * recreation, and detaches it from any old parent before returning it again. It receives event bus
 * messages from onViewCreated until onDetach, and its default handler ignores them.
 */
package com.ixnevel.corelib.core.base;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ixnevel.corelib.core.EventBusManager;

public abstract class CommonFragment
        extends Fragment implements EventBusManager.SubscriberListener {

    private static final String TAG = "CommonFragment";
    private View mRootView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (mRootView == null) {
            mRootView = inflater.inflate(getFragmentLayoutId(), container, false);
            // A clickable root consumes touches, so they do not pass to views behind it, for
            // example when fragments are stacked in one container.
            mRootView.setClickable(true);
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
        EventBusManager.getInstance().register(this);

    }

    @Override
    public void onDetach() {
        super.onDetach();
        EventBusManager.getInstance().unRegister(this);
    }

    /**
     * This layout is inflated only on the first onCreateView.
     */
    protected abstract int getFragmentLayoutId();

    @Override
    public void onEventHandler(EventBusManager.MessageEvent event) {

    }
}
