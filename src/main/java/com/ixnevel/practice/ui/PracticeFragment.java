/*
 * Shows the English practice H5 page in a fragment, wrapped in a status-bar wrapper view. Both the
 * first setup and every refresh go through loadPractice, which waits until user info is cached,
 * then builds the page URL from the back-button argument and hands it to the base class's
 * initData.
 */
package com.ixnevel.practice.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.example.ui.utils.statusbar.StatusBarWrapperView;
import com.galnerex.mrouter.core.BuildConfigs;
import com.ixnevel.corelib.core.AppConfigHelper;
import com.ixnevel.h5.R;
import com.ixnevel.h5.ui.H5Fragment;
import com.ixnevel.h5.utils.H5PathUtils;
import com.ixnevel.practice.utils.PreaseUtils;

/**
 * 英语练习首页（H5 练习页面）
 */
public class PracticeFragment extends H5Fragment {

    /**
     * @param isDisplay 是否显示左边返回按钮
     */
    public static PracticeFragment newInstance(boolean isDisplay) {
        PracticeFragment fragment = new PracticeFragment();
        Bundle args = new Bundle();
        // The flag is read back in loadPractice to choose the URL's back-button parameter; a
        // fragment built without this factory has no arguments and so shows no back button.
        args.putBoolean(BUNDLE_DISPLAY_HOME, isDisplay);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        return StatusBarWrapperView.getWrapperView(getContext(), view);
    }

    @Override
    protected void setupViews() {
        super.setupViews();
        sToolBar.setCenterTxt(R.string.txt_tool_bar_title_practice);
        loadPractice();
    }

    @Override
    protected void refreshView() {
        super.refreshView();
        loadPractice();
    }

    /**
     * 用户信息缓存后，按缓存的 baseInfo 更新地址，再打开练习页面
     */
    private void loadPractice() {
        if (mActivity == null) return;
        AppConfigHelper.instance().makeSureUserInfoExist(code -> {
            // A failed user-info load blocks the page only in module builds; otherwise the URL is
            // still built and loaded.
            if (code != 0 && BuildConfigs.getInstance().isIsModule()) {
                mProgressView.setVisibility(View.GONE);
                operationUINoNet();
                return;
            }
            PreaseUtils.updateBuildConfigs(mActivity);
            Bundle arguments = getArguments();
            boolean showBack = arguments != null && arguments.getBoolean(BUNDLE_DISPLAY_HOME);
            // true maps to 1 and false to 0 in the practice URL.
            mLoadurl = H5PathUtils.h5Practice(showBack ? 1 : 0);
            mNoNetworkView.setVisibility(View.GONE);
            initData();
        });
    }
}
