/*
 * Shows the homework H5 page on top of H5Fragment. The static factories store the page URL, the
 * status-bar flag, the inner-toolbar flag and the back-button flag in the argument Bundle, and
 * onCreateView and updateLoadUrl read them back. setupViews and refreshView pick the URL and then
 * call isInitModule, which waits for user info to be cached before it hides the no-network view,
 * recomputes the URL and calls initData. A successful MODIFY_CLASS request writes the new class
 * and school into UserInfoConfigs and posts event 20000100, and onEventHandler here answers that
 * event by calling initHomeUI.
 */
package com.ixnevel.mhomework.ui;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.example.ui.utils.statusbar.StatusBarWrapperView;
import com.example.ui.widget.toolbar.SToolBar;
import com.ixnevel.corelib.core.AppConfigHelper;
import com.ixnevel.corelib.core.EventBusManager;
import com.ixnevel.corelib.core.analytics.AnalyticsEventAgent;
import com.ixnevel.corelib.core.oldnetwork.RequestTypeEnum;
import com.ixnevel.corelib.entity.data.UserInfoData;
import com.ixnevel.h5.ui.H5Fragment;
import com.ixnevel.h5.utils.H5PathUtils;
import com.ixnevel.mhomework.R;
import com.galnerex.mrouter.core.BuildConfigs;
import com.galnerex.mrouter.core.UserInfoConfigs;

/**
 * 作业首页
 */

public class HomeWorkFragment extends H5Fragment {

    private static final String TAG = "HomeWorkFragment";

    public HomeWorkFragment() {
    }

    public static HomeWorkFragment newInstance() {
        // No LOADURL is stored, so updateLoadUrl falls back to the configured H5 path with the
        // back flag set to 0.
        return newInstance(false);
    }

    /**
     * @param isDisplay 是否显示左边返回按钮
     */
    public static HomeWorkFragment newInstance(boolean isDisplay) {
        HomeWorkFragment fragment = new HomeWorkFragment();
        Bundle args = new Bundle();
        // Only this key is set, so onCreateView reads hide_status as false (Bundle.getBoolean
        // defaults to false) and wraps the view with the status-bar view.
        args.putBoolean("isDisplayHomeAsUpEnabled", isDisplay);
        fragment.setArguments(args);
        return fragment;
    }


    /**
     * @param hideStatus      隐藏了 顶部的黑色
     * @param useInnerToolBar 是否使用自带的topbar
     * @param htmlUrl         h5 url地址
     */
    public static HomeWorkFragment newInstance(String htmlUrl, boolean hideStatus, boolean useInnerToolBar) {
        // The back button is turned on for this overload.
        return newInstance(htmlUrl, true, hideStatus, useInnerToolBar);
    }

    /**
     * @param htmlUrl             h5 url地址
     * @param isDisplayHomeAsUpEn 是否显示返回
     * @param hideStatus          隐藏了 顶部的黑色
     * @param useInnerToolBar     是否使用自带的topbar
     */
    public static HomeWorkFragment newInstance(String htmlUrl, boolean isDisplayHomeAsUpEn, boolean hideStatus, boolean useInnerToolBar) {
        HomeWorkFragment fragment = new HomeWorkFragment();
        Bundle args = new Bundle();
        args.putString("LOADURL", htmlUrl);
        args.putBoolean("hide_status", hideStatus);
        args.putBoolean("use_inner_toolbar", useInnerToolBar);
        args.putBoolean("isDisplayHomeAsUpEnabled", isDisplayHomeAsUpEn);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * @param htmlUrl 只加载html
     */
    public static HomeWorkFragment newInstance(String htmlUrl) {
        // Shows back, skips the status-bar wrapper and does not use the inner toolbar.
        return newInstance(htmlUrl, true, true, false);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        if (view!=null) {
            // Sets the homework title on the toolbar found under id_h5_tool_bar_no_net in the view
            // the superclass inflated.
            SToolBar sToolBar = (SToolBar) view.findViewById(R.id.id_h5_tool_bar_no_net);
            sToolBar.setCenterTxt(R.string.txt_tool_bar_title_home_work);
        }
        boolean hide_status = false;
        Bundle arguments = getArguments();
        if (arguments != null) {
            hide_status = arguments.getBoolean("hide_status");
        }
        // When hide_status is false, which also covers missing arguments, the returned root is the
        // StatusBarWrapperView wrapper and not the superclass view itself.
        if (!hide_status) {
            view = StatusBarWrapperView.getWrapperView(getContext(), view);
        }
        return view;
    }


    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Records the homework screen label each time the fragment attaches.
        AnalyticsEventAgent.getInstance().ScreenLabelHomeWork();
    }


    @Override
    protected void setupViews() {
        super.setupViews();
        // updateLoadUrl runs before isInitModule, so mLoadurl is already set even when the
        // user-info callback takes the no-network branch.
        sToolBar.setCenterTxt(R.string.txt_tool_bar_title_home_work);
        updateLoadUrl();
        isInitModule();
    }

    @Override
    protected void refreshView() {
        super.refreshView();
        isInitModule();
    }

    /**
     * Returns at once without an activity; otherwise it asks AppConfigHelper to make sure user
     * info exists and reacts to the result code in the callback.
     */
    private void isInitModule() {
        if (mActivity == null) return;
        AppConfigHelper.instance().makeSureUserInfoExist(new AppConfigHelper.OnCompleteBaseInfo() {
            @Override
            public void onComplete(int isSuccess) {
                // Only -1 (caching failed) and 0 (caching succeeded) are handled; any other code
                // leaves the views as they are.
                switch (isSuccess) {
                    case -1://缓存用户失败
                        //If module
                        if (BuildConfigs.getInstance().isIsModule()) {
                            // In a module build a failed cache hides the progress view and shows
                            // the no-network UI without loading.
                            mProgressView.setVisibility(View.GONE);
                            operationUINoNet();
                            break;
                        }
                        // not a module: fall through and load as on success
                    case 0://缓存用户成功
                        // Hides the no-network view and shows progress, then refreshes mLoadurl
                        // from the arguments before initData.
                        mNoNetworkView.setVisibility(View.GONE);
                        mProgressView.setVisibility(View.VISIBLE);
                        updateLoadUrl();
                        initData();
                        break;
                }
            }
        });
    }


    @Override
    public void onSuccessful(RequestTypeEnum requestTypeEnum, Object t) {
        super.onSuccessful(requestTypeEnum, t);

        switch (requestTypeEnum) {
            case MODIFY_CLASS:
                if (t instanceof UserInfoData) {//修改班级/学校成功
                    UserInfoData modifyClassEntity = (UserInfoData) t;
                    UserInfoConfigs instance = UserInfoConfigs.getInstance();
                    // The class and school are stored before the event is posted, so handlers that
                    // read UserInfoConfigs for event 20000100 find the new values.
                    instance.setClassId(modifyClassEntity.getClass_id());
                    instance.setClassName(modifyClassEntity.getClass_name());
                    instance.setSchoolId(modifyClassEntity.getSchool_id());
                    instance.setSchoolName(modifyClassEntity.getSchool_name());

                    // 20000100 is the code that onEventHandler matches to rebuild the home UI.
                    EventBusManager.getInstance().post(new EventBusManager.MessageEvent(20000100));
                }
                break;
        }
    }




    @Override
    public void onEventHandler(EventBusManager.MessageEvent event) {
        super.onEventHandler(event);
        switch (event.eventType) {
            case 20000100://修改班级/学校成功
                initHomeUI();
                break;
        }
    }

    /**
     * Picks the URL in order: a non-empty LOADURL is used as is; otherwise, if BuildConfigs has an
     * H5 url, h5Unfinished(1) is used when the back flag is set and h5Unfinished(0) when it is
     * not; if both are empty, mLoadurl keeps its earlier value.
     */
    private void updateLoadUrl() {

        // Resets paramUrl first so a value from an earlier call cannot survive when there are no
        // arguments.
        paramUrl = "";
        boolean isDisplayHomeAsUpEn = false;
        Bundle arguments = getArguments();
        if (arguments != null) {
            isDisplayHomeAsUpEn = arguments.getBoolean("isDisplayHomeAsUpEnabled");
            // The "" default turns a missing key into an empty string rather than null.
            paramUrl = arguments.getString("LOADURL", "");
        }
        if (!TextUtils.isEmpty(paramUrl)) {
            mLoadurl = paramUrl;
        } else if (!TextUtils.isEmpty(BuildConfigs.getInstance().getH5Url())) {
            mLoadurl = H5PathUtils.h5Unfinished(isDisplayHomeAsUpEn ? 1 : 0);
        }
    }
}
