/*
 * Shows the details of one resource, identified by the roid and phase extras that jump2Me packs.
 * onCreate asks ResInfoModelImpl for the data, and the model answers through the UI handler as
 * messages that processingMsg turns into view updates. The view is built in code by
 * ProFormaInfoViewLayou in getLayoutView. The toolbar's right area holds a QR code button and a
 * share button, shown only while data is present. mResourcesBean is the shared state: it is seeded
 * from the extras, filled or replaced by messages, and handed on by both buttons.
 */
package com.lornenor.appres.ui;

import android.app.Activity;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.lornenor.appres.R;
import com.lornenor.appres.base.ResBaseActivity;
import com.lornenor.appres.entity.ResourcesBean;
import com.lornenor.appres.model.AppRes.ResInfoModelImpl;
import com.lornenor.appres.system.SystemConfig;
import com.lornenor.appres.ui.view.IView;
import com.lornenor.appres.ui.view.ProFormaInfoViewLayou;
import com.lornenor.appres.utils.ResUtils;
import com.mirenor.hqutilslibrary.common.DpSpPxSwitch;
import com.mirenor.hqutilslibrary.common.FileUtil;
import com.mirenor.hqutilslibrary.common.NetworkUtil;
import com.mirenor.hqutilslibrary.common.OtherUtilities;
import com.mirenor.hqutilslibrary.common.ViewUtil;
import com.mirenor.hqutilslibrary.mvp.presenter.IPresenter;

import java.util.ArrayList;

public class ProFormaInfoActivity extends ResBaseActivity implements IPresenter {

    private static final String KEY_GET_ROID = "get_roid";//roid
    private static final String KEY_GET_PHASE = "get_phase";//等级
    /**
     * Passed unchanged to ResQrCodeActivity and to the share callback.
     */
    private static final String KEY_GET_APP_SRC = "app_src";//所属APP
    /**
     * Set in setToolBarSettingLayout; refreshButton shows or hides it, so it must be assigned
     * before any refreshButton call.
     */
    private LinearLayout mRightLayout;
    private ResInfoModelImpl mResInfoModelImpl;
    /**
     * Assigned in getLayoutView, and every later view update goes through it.
     */
    private IView.IProFormaInfo mRootView;
    /**
     * Seeded with roid and phase, given a title and resId by message 201, and replaced outright by
     * message 206.
     */
    private ResourcesBean mResourcesBean;
    private String mAppSrc;

    @Override
    public ResBaseActivity getChildActivity() {
        return this;
    }

    @Override
    public String getToolBarTitle() {
        return "汇编详情";
    }

    @Override
    public boolean isUseCustomToolBar() {
        return true;
    }

    @Override
    public int getLayoutId() {
        // Returns -1 rather than a layout resource id; the content comes from getLayoutView
        // instead.
        return -1;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mResourcesBean = new ResourcesBean();
        mResourcesBean.mRoid = getIntent().getStringExtra(KEY_GET_ROID);
        mResourcesBean.mPhase = getIntent().getStringExtra(KEY_GET_PHASE);
        mAppSrc = getIntent().getStringExtra(KEY_GET_APP_SRC);
        mResInfoModelImpl = new ResInfoModelImpl(getUiHandler());
        // With no roid there is nothing to request, so the empty view gets the same argument 2
        // that failure messages use, and the toolbar buttons are hidden.
        if (TextUtils.isEmpty(mResourcesBean.mRoid)) {
            mRootView.showEmptyView(2);
            refreshButton(false);
        } else {
            setHttpData();
        }

    }

    /**
     * Offline, the empty view gets argument 1, unlike the 2 used for a missing roid or a failure
     * reply. Online, the loading dialog stays up until processingMsg closes it on the next
     * message.
     */
    private void setHttpData() {
        if (NetworkUtil.isNetworkAvaliable(this)) {
            showLoadingDialog();
            mResInfoModelImpl.getProFormaInfo(mResourcesBean.mRoid, mResourcesBean.mPhase);
        } else {
            mRootView.showEmptyView(1);
            refreshButton(false);
        }
    }

    public static void jump2Me(Activity activity, String roid, String phase, String appSrc) {
        Bundle bundle = new Bundle();
        bundle.putString(KEY_GET_ROID, roid);
        bundle.putString(KEY_GET_PHASE, phase);
        bundle.putString(KEY_GET_APP_SRC, appSrc);
        ViewUtil.jumpToOtherActivity(activity, ProFormaInfoActivity.class, bundle);
    }

    @Override
    public View getLayoutView() {
        // The cast is sound because the object was just created as a ProFormaInfoViewLayou.
        mRootView = new ProFormaInfoViewLayou(this);
        return ((ProFormaInfoViewLayou) mRootView).getRootView();
    }

    @Override
    public void setToolBarSettingLayout(LinearLayout customSettingLayout) {
        this.mRightLayout = customSettingLayout;
        // Both icons share one LayoutParams: as wide as their content and as tall as the toolbar
        // area.
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.FILL_PARENT);
        ImageView qrcode = new ImageView(this);
        qrcode.setImageResource(R.mipmap.yx_common_qrcode_icon);
        qrcode.setPadding(DpSpPxSwitch.dp2px(this, 10), 0, DpSpPxSwitch.dp2px(this, 10), 0);
        ImageView share = new ImageView(this);
        share.setImageResource(R.mipmap.yx_common_share_icon);
        // The QR icon pads 10dp on both sides and share only on its left, so the two icons sit
        // 20dp apart.
        share.setPadding(DpSpPxSwitch.dp2px(this, 10), 0, 0, 0);
        mRightLayout.addView(qrcode, lp);
        mRightLayout.addView(share, lp);

        qrcode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sends the current bean, which after message 206 is the one the model supplied.
                ResQrCodeActivity.jump2Me(ProFormaInfoActivity.this, mResourcesBean, mAppSrc);
            }
        });
        share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sharing works only when SystemConfig.resCallback has been set; otherwise the tap
                // does nothing.
                if (SystemConfig.resCallback != null) {
                    SystemConfig.resCallback.resShare(ProFormaInfoActivity.this, mResourcesBean, mAppSrc);
                }
            }
        });

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mResInfoModelImpl.destroyModel();
    }

    @Override
    public void processingMsg(Message msg) {
        super.processingMsg(msg);
        // Every message closes the loading dialog, even 203, which only refreshes the adapter.
        closeLoadingDialog();
        switch (msg.what) {
            case 201: // info loaded
                // For 201, msg.obj is a Bundle; title and resId go into the bean so that the QR
                // code and share actions carry them.
                mResourcesBean.mResTitle = ((Bundle) msg.obj).getString("title");
                mResourcesBean.mResId = ((Bundle) msg.obj).getString("resId");
                ArrayList list = ((Bundle) msg.obj).getParcelableArrayList("resourceList");
                mRootView.setData(list, mResourcesBean.mResTitle);
                refreshButton(true);
                break;
            case 202:
                mRootView.showEmptyView(2);
                refreshButton(false);
                break;
            case 203:
                mRootView.refreshAdapter();
                break;
            case 204: // download failed
                OtherUtilities.showToastText(this, getString(R.string.res_aty_res_details_download_fail));
                break;
            case 205:
                mRootView.showEmptyView(2);
                refreshButton(false);
                break;
            case 206:
                // The view is updated from the bean in msg.obj, which then replaces
                // mResourcesBean, so later QR and share taps use it.
                mRootView.setNoSwitchData((ResourcesBean) msg.obj);
                mResourcesBean = (ResourcesBean) msg.obj;
                refreshButton(true);
                break;
        }
    }

    @Override
    public void doSomething(String action, Object data) {
        switch (action) {
            // The action must match this literal exactly, spelling included, or the refresh
            // request is ignored.
            case "action.profornma.click.refresh":
                setHttpData();
                break;
        }
    }

    private void refreshButton(boolean refresh) {
        // One flag hides or shows the whole right toolbar area, so both buttons always appear
        // together.
        mRightLayout.setVisibility(refresh ? View.VISIBLE : View.GONE);
    }

    /**
     * Checks run in order and stop at the first one that fails. A file already at the download
     * path gives the "文件已下载" toast even while offline. Next, no network gives a toast, then an
     * empty mServerUrl gives a toast. Only then does the model download, and its reply closes the
     * dialog in processingMsg, where 204 shows the failure toast.
     */
    public void downloadFile(ResourcesBean bean) {
        if (FileUtil.isHaveOfFile(ResUtils.getDownLoadFullPath(bean))) {
            OtherUtilities.showToastText(this, "文件已下载");
            return;
        }
        if (!NetworkUtil.isNetworkAvaliable(this)) {
            OtherUtilities.showToastText(this, getString(R.string.network_off));
            return;
        }
        if (TextUtils.isEmpty(bean.mServerUrl)) {
            OtherUtilities.showToastText(this, getString(R.string.res_aty_res_list_not_download));
            return;
        }
        showLoadingDialog();
        mResInfoModelImpl.downloadFile(bean.mServerUrl, ResUtils.getDownLoadFullPath(bean));
    }

}
