/*
 * Teacher home tab that fills TeacherIndexViewLayout from TeacherIndexModel. getLayoutView builds
 * the view layout; initViews then creates the model, starts a server fetch when the network is up
 * and shows the model's locally held index data. The model reports back through the fragment
 * handler, and fragmentProcessingMsg maps each code to refreshing news, modules, banner or teacher
 * messages from the model's local copies. The fragment is registered with EventBus from onCreate
 * to onDestroy, so that each posted String event refreshes the news.
 */
package com.lornenor.education.excellentlearning.ui.main.teacher;

import android.os.Bundle;
import android.os.Message;
import android.view.View;

import com.lornenor.education.base.ui.AppBaseLazyFragment;
import com.lornenor.education.excellentlearning.model.index.TeacherIndexModel;
import com.lornenor.education.excellentlearning.ui.view.index.TeacherIndexViewLayout;
import com.mirenor.hqutilslibrary.baseui.BaseActivity;
import com.mirenor.hqutilslibrary.common.NetworkUtil;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class TeacherIndexFragment extends AppBaseLazyFragment {

    private TeacherIndexModel mModel;
    private TeacherIndexViewLayout mIndexViewLayout;

    /**
     * With this flag, the first onResume only refreshes news. Later resumes also resume the view,
     * reload modules from local data and fetch teacher messages from the server.
     */
    private boolean isFirst = true;

    @Override
    public void lazyLoad() {
        if (isVisible && isReady) {
            // The model normally already exists from initViews, so a fetch starts here only when
            // it is missing; the red point is refreshed on every visible, ready call.
            if (mModel == null) {
                mModel = new TeacherIndexModel(getFgtHandler());
                mModel.getDataForServer();
            }
            rushMessageRedPoint();
        } else {
            return;
        }
    }

    @Override
    public void initViews(View pView) {
        mModel = new TeacherIndexModel(getFgtHandler());
        if (NetworkUtil.isNetworkAvaliable(getActivity())) {
            mModel.getDataForServer();
        }
        // Local data is shown at once, even offline; server results arrive later as handler
        // messages.
        mIndexViewLayout.showData(mModel.getIndexList());
        mIndexViewLayout.refreshMsgCount();
    }

    /**
     * Because the event is sticky, the last posted event is delivered again on registration; it is
     * skipped until the views and model exist, and onResume refreshes the news then.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onMessage(String event) {
        if (mIndexViewLayout == null || mModel == null) {
            return;
        }
        mIndexViewLayout.refreshNews(mModel.getNewsForLocal());
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public View getLayoutView() {
        // Sets mIndexViewLayout, which initViews, onPause, onResume and fragmentProcessingMsg all
        // use without a null check.
        mIndexViewLayout = new TeacherIndexViewLayout((BaseActivity) getActivity());
        return mIndexViewLayout.getRootView();
    }

    @Override
    public int getViewId() {
        return -1;
    }

    @Override
    public void onPause() {
        super.onPause();
        mIndexViewLayout.pause();
    }

    @Override
    public void onResume() {
        super.onResume();
        // mModel here comes from initViews; a resume before initViews would throw on it.
        mIndexViewLayout.refreshNews(mModel.getNewsForLocal());
        if (!isFirst) {
            mIndexViewLayout.goOn();
            mIndexViewLayout.refreshModule(mModel.getModuleForLocal());
            mModel.getTeacherMessageForServer();
        } else {
            isFirst = false;
        }
    }

    @Override
    public void fragmentProcessingMsg(Message msg) {
        switch (msg.what) {
            case 108701:
                mIndexViewLayout.refreshNews(mModel.getNewsForLocal());
                break;
            case 108702:
                mIndexViewLayout.refreshModule(mModel.getModuleForLocal());
                break;
            case 108703:
                mIndexViewLayout.refreshBanner(mModel.getBannerForLocal());
                break;
            case 108704:
                mIndexViewLayout.refreshMessage(mModel.getTeacherMessageForLocal());
                break;
            default:
                break;
        }
    }

    @Override
    public void rushMessageRedPoint() {
        if(mIndexViewLayout != null){
            mIndexViewLayout.refreshMsgCount();
        }
    }

    /**
     * Starts a new server fetch. mModel must already exist from initViews or lazyLoad, otherwise
     * this throws a NullPointerException.
     */
    public void refreshData() {
        mModel.getDataForServer();
    }
}
