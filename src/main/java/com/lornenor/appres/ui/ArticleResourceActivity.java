/*
 * Shows one resource picked by roid and phase. jump2Me passes the ids as extras, and onCreate
 * turns them into mResource and calls requestData. ResInfoModelImpl answers through the UI handler
 * into processingMsg, which feeds ArticleResViewLayout or one of its empty layouts. The QR and
 * share toolbar buttons are shown only once a loaded resource has content. mResource is shared by
 * the request, the message handling and both button handlers, and doSomething can swap it for a
 * recommended resource and reload.
 */
package com.lornenor.appres.ui;

import android.app.Activity;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.lornenor.appres.R;
import com.lornenor.appres.base.ResBaseActivity;
import com.lornenor.appres.entity.ResourcesBean;
import com.lornenor.appres.model.AppRes.ResInfoModelImpl;
import com.lornenor.appres.system.SystemConfig;
import com.lornenor.appres.ui.view.ArticleResViewLayout;
import com.lornenor.appres.ui.view.IView;
import com.mirenor.hqutilslibrary.common.DpSpPxSwitch;
import com.mirenor.hqutilslibrary.common.NetworkUtil;
import com.mirenor.hqutilslibrary.common.ViewUtil;
import com.mirenor.hqutilslibrary.mvp.presenter.IPresenter;

import java.util.List;

public class ArticleResourceActivity extends ResBaseActivity implements IPresenter {
    private static final String KEY_GET_ROID = "get_roid";
    private static final String KEY_GET_PHASE = "get_phase";
    private static final String KEY_GET_APP_SRC = "app_src";

    private IView.IArticleResource mRootView;
    private LinearLayout mRightLayout;
    private ResInfoModelImpl mModel;

    private ResourcesBean mResource;
    private String mAppSrc;

    /**
     * Packs roid, phase and appSrc into the extras that onCreate reads back under the same keys.
     */
    public static void jump2Me(Activity activity, String roid, String phase, String appSrc) {
        Bundle bundle = new Bundle();
        bundle.putString(KEY_GET_ROID, roid);
        bundle.putString(KEY_GET_PHASE, phase);
        bundle.putString(KEY_GET_APP_SRC, appSrc);
        ViewUtil.jumpToOtherActivity(activity, ArticleResourceActivity.class, bundle);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The extras are read before super.onCreate, so mResource and mAppSrc already hold them
        // while the base class runs; the model is created afterwards, and requestData needs it.
        mResource = new ResourcesBean();
        mResource.mRoid = getIntent().getStringExtra(KEY_GET_ROID);
        mResource.mPhase = getIntent().getStringExtra(KEY_GET_PHASE);
        mAppSrc = getIntent().getStringExtra(KEY_GET_APP_SRC);
        super.onCreate(savedInstanceState);
        mModel = new ResInfoModelImpl(getUiHandler());
        requestData();
    }

    /**
     * Shows the loading dialog, then either asks the model for the article, with the answer
     * arriving later in processingMsg, or falls back to empty view 2 when roid or phase is missing
     * and to empty view 1 when there is no network.
     */
    private void requestData() {
        showLoadingDialog();
        if (NetworkUtil.isNetworkAvaliable(this)) {
            if (!TextUtils.isEmpty(mResource.mRoid) && !TextUtils.isEmpty(mResource.mPhase)) {
                mModel.getArticleResInfo(mResource.mRoid, mResource.mPhase);
            } else {
                delayedShowEmptyView(2);
            }
        } else {
            delayedShowEmptyView(1);
        }
    }

    /**
     * Runs 500 ms later on the UI handler: it closes the loading dialog, shows the given empty
     * layout and hides the toolbar buttons. mRightLayout must have been set by
     * setToolBarSettingLayout by then.
     */
    private void delayedShowEmptyView(final int layoutType) {
        getUiHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                closeLoadingDialog();
                mRootView.showEmptyView(layoutType);
                refreshButton(false);
            }
        }, 500);
    }

    @Override
    public View getLayoutView() {
        mRootView = new ArticleResViewLayout(this);
        return ((ArticleResViewLayout) mRootView).getRootView();
    }

    @Override
    public int getLayoutId() {
        return -1;
    }

    @Override
    public String getToolBarTitle() {
        return "资源详情";
    }

    @Override
    public boolean isUseCustomToolBar() {
        return true;
    }

    @Override
    public ResBaseActivity getChildActivity() {
        return this;
    }

    @Override
    public void setToolBarSettingLayout(LinearLayout rightLayout) {
        mRightLayout = rightLayout;
        // Both icons share these params, as wide as the icon and as tall as the toolbar; the QR
        // icon gets 10 dp padding on both sides, the share icon only on its left.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
        ImageView qcode = new ImageView(this);
        qcode.setImageResource(R.mipmap.yx_common_qrcode_icon);
        qcode.setPadding(DpSpPxSwitch.dp2px(this, 10), 0, DpSpPxSwitch.dp2px(this, 10), 0);
        ImageView exits = new ImageView(this);
        exits.setImageResource(R.mipmap.yx_common_share_icon);
        exits.setPadding(DpSpPxSwitch.dp2px(this, 10), 0, 0, 0);
        mRightLayout.addView(qcode, params);
        mRightLayout.addView(exits, params);
        qcode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //二维码
                ResQrCodeActivity.jump2Me(ArticleResourceActivity.this, mResource, mAppSrc);
            }
        });
        // Sharing does nothing when no callback is registered in SystemConfig; both handlers read
        // mResource at click time, so they act on the latest loaded resource.
        exits.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //分享
                if (SystemConfig.resCallback != null) {
                    SystemConfig.resCallback.resShare(ArticleResourceActivity.this, mResource, mAppSrc);
                }
            }
        });
    }

    private void refreshButton(boolean index) {
        mRightLayout.setVisibility(index ? View.VISIBLE : View.GONE);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mModel.destroyModel();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only KEYCODE_UNKNOWN while the web view can go back leaves this screen through
        // backToOtherActivity and consumes the event; every other key goes to the base class.
        if (keyCode == KeyEvent.KEYCODE_UNKNOWN && mRootView.isWebViewCanBack()) {
            ViewUtil.backToOtherActivity(ArticleResourceActivity.this);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void processingMsg(Message msg) {
        // The loading dialog is closed for every message, including codes not handled below.
        closeLoadingDialog();
        switch (msg.what) {
            case 201:
                List<ResourcesBean> list = (List<ResourcesBean>) msg.obj;
                // The first bean replaces mResource, so both buttons act on the loaded data; they
                // show only if that bean is non-null with non-empty content, and the whole list
                // still reaches the view.
                mResource = list.get(0);
                if (null != mResource && !TextUtils.isEmpty(mResource.mResContent)) {
                    refreshButton(true);
                } else {
                    refreshButton(false);
                }
                mRootView.setData(list);
                break;
            case 202:
                refreshButton(false);
                mRootView.showEmptyView(3);
                break;
            case 205:
                refreshButton(false);
                mRootView.showEmptyView(2);
                break;
        }
    }

    @Override
    public void doSomething(String action, Object params) {
        switch (action) {
            case "action.video.click.refresh":
                requestData();
                break;
            case "action.video.click.recommend.video":
                // The recommended bean's roid and phase drive the next request; the refresh action
                // reloads the current ones.
                mResource = (ResourcesBean) params;
                requestData();
                break;
        }
    }
}
