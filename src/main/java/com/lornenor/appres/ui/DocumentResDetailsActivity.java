/*
 * Shows the details of one document resource and lets the user download it, print it, preview it
 * online or open it locally. onCreate reads the resource id, period and source from the launching
 * intent and, when the network is up, asks ResInfoModelImpl for the resource; replies come back
 * through the UI handler into processingMsg, which either fills the screen from the returned
 * ResourcesBean or shows the empty layout. Download, print and local preview all use the same
 * download call to the same local path, and mType records which one started it so the result can
 * be routed to the right follow-up.
 */
package com.lornenor.appres.ui;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.content.FileProvider;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lornenor.appres.R;
import com.lornenor.appres.base.ResBaseActivity;
import com.lornenor.appres.entity.ResourcesBean;
import com.lornenor.appres.model.AppRes.ResInfoModelImpl;
import com.lornenor.appres.system.SystemConfig;
import com.lornenor.appres.ui.utility.CommonUtil;
import com.lornenor.appres.utils.ResUtils;
import com.mirenor.hqutilslibrary.common.DpSpPxSwitch;
import com.mirenor.hqutilslibrary.common.FileUtil;
import com.mirenor.hqutilslibrary.common.NetworkUtil;
import com.mirenor.hqutilslibrary.common.OtherUtilities;
import com.mirenor.hqutilslibrary.common.SystemShareUtils;
import com.mirenor.hqutilslibrary.common.ViewUtil;

import java.io.File;

public class DocumentResDetailsActivity extends ResBaseActivity {

    /**
     * Values stored in mType so resDownloadedSuccess and resDownloadedFail know which action
     * requested the current download.
     */
    private final int RESOURCE_DOWNLOAD = 0;//资源下载
    private final int RESOURCE_PRINT = 1;//打印资源
    private final int RESOURCE_LOCAL_PREVIEW = 2;//本地预览资源
    /**
     * Intent extra keys; jump2Me writes them and initData reads them back, so both sides must use
     * these same strings.
     */
    private static final String KEY_RES_RES_ID = "res_res_id";
    private static final String KEY_RES_PERIOD = "res_period";
    private static final String KEY_RES_SRC = "res_src";
    /**
     * Arguments for showNoDataLayout: 0 selects the empty-content image and text, 1 the
     * network-off image with a tap-to-retry listener.
     */
    public static final int TYPE_NO_DATA_ATY = 0;
    public static final int TYPE_NO_NET_ATY = 1;
    /**
     * Action behind the latest download request; each new request overwrites it, so when a result
     * arrives only the most recently started action is remembered.
     */
    private int mType = 0;

    private ImageView mShareIv;
    private LinearLayout mMainLayout;
    private LinearLayout mNoDateLayout;
    private TextView mResNameTv;
    private ImageView mResStarIv;
    private TextView mResTimeTv;
    private TextView mResSizeTv;
    private TextView mOnlineBtn;
    private TextView mLocalBtn;
    private TextView mDownLoadTv;
    private TextView mIntroduceTv;
    private TextView mNoDataTv;
    private ImageView mNoDataIv;
    private LinearLayout mPrintLayout;
    private LinearLayout mDownloadLayout;
    /**
     * Fetches the resource info and downloads files, reporting back through the UI handler;
     * created in onCreate and released in onDestroy.
     */
    private ResInfoModelImpl mResInfoModelImpl;

    private String mResId;
    private String mResPeriod;
    /**
     * Source tag from the intent, only handed on to the QR-code screen and the share callback.
     */
    private String mResSrc;

    private ImageView mQRCodeIv;
    /**
     * Null until message 201 delivers the loaded bean; setData, the click handlers and both
     * toolbar actions read it.
     */
    private ResourcesBean mResourcesBean;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Extras and views must be ready before the request is sent, because the reply handler and
        // showNoDataLayout use both.
        initData();
        initViews();
        mResInfoModelImpl = new ResInfoModelImpl(getUiHandler());
        // Without a network no request is sent; the network-off layout is shown instead, and
        // tapping its icon retries the same request.
        if (NetworkUtil.isNetworkAvaliable(this)) {
            showLoadingDialog();
            mResInfoModelImpl.getResInfo(mResId, mResPeriod);
        } else {
            showNoDataLayout(1);
            OtherUtilities.showToastText(this, getString(R.string.network_off));
        }
    }

    private void initData() {
        mResId = getIntent().getStringExtra(KEY_RES_RES_ID);
        // Unlike the id, these two are read through getExtras(), so the launching intent must
        // carry an extras bundle.
        mResPeriod = getIntent().getExtras().getString(KEY_RES_PERIOD);
        mResSrc = getIntent().getExtras().getString(KEY_RES_SRC);
    }

    private void initViews() {
        mMainLayout = (LinearLayout) findViewById(R.id.res_aty_duc_res_details_main_layout);
        mResNameTv = (TextView) findViewById(R.id.res_aty_duc_res_details_name_tv);
        mResStarIv = (ImageView) findViewById(R.id.res_aty_duc_res_details_sky_iv);
        mResTimeTv = (TextView) findViewById(R.id.res_aty_duc_res_details_create_time_tv);
        mResSizeTv = (TextView) findViewById(R.id.res_aty_duc_res_details_size_tv);
        mOnlineBtn = (TextView) findViewById(R.id.res_duc_res_details_online_preview);
        mLocalBtn = (TextView) findViewById(R.id.res_duc_res_details_local_preview);
        mDownLoadTv = (TextView) findViewById(R.id.res_aty_duc_res_details_download_tv);
        mIntroduceTv = (TextView) findViewById(R.id.res_duc_res_details_introduce_tv);
        mNoDateLayout = (LinearLayout) findViewById(R.id.res_aty_duc_res_details_no_data_layout);
        mNoDataIv = (ImageView) mNoDateLayout.findViewById(R.id.application_common_no_data_icon_iv);
        mNoDataTv = (TextView) mNoDateLayout.findViewById(R.id.application_common_no_data_text_tv);
        mPrintLayout = (LinearLayout) findViewById(R.id.res_aty_duc_res_details_print_layout);
        mDownloadLayout = (LinearLayout) findViewById(R.id.res_aty_duc_res_details_download_layout);
        // The activity itself is the listener; onClick dispatches on the view id.
        mLocalBtn.setOnClickListener(this);
        mOnlineBtn.setOnClickListener(this);
        mDownloadLayout.setOnClickListener(this);
        mPrintLayout.setOnClickListener(this);
    }

    /**
     * Fills the detail views from mResourcesBean and does nothing while it is null.
     */
    private void setData() {
        if (mResourcesBean != null) {
            // The suffix is appended only when present, e.g. title "notes" with suffix "pdf" shows
            // "notes.pdf", while an empty suffix shows just "notes".
            if (!TextUtils.isEmpty(mResourcesBean.mSuffix)) {
                mResNameTv.setText(mResourcesBean.mResTitle + "." + mResourcesBean.mSuffix);
            } else {
                mResNameTv.setText(mResourcesBean.mResTitle);
            }
            // An empty introduction shows a fixed placeholder text; otherwise the introduction is
            // rendered as HTML.
            if (TextUtils.isEmpty(mResourcesBean.mIntroduce)) {
                mIntroduceTv.setText("暂无介绍");
            } else {
                mIntroduceTv.setText(Html.fromHtml(mResourcesBean.mIntroduce));
            }
            CommonUtil.setAppCore(mResourcesBean, mResStarIv);
            // mResTime must be a numeric string, since it is parsed to a long before being
            // formatted.
            mResTimeTv.setText(CommonUtil.getResourceDateStr(Long.parseLong(mResourcesBean.mResTime)));
            mResSizeTv.setText(mResourcesBean.mResSize);
            String downLoadPath = ResUtils.getDownLoadFullPath(mResourcesBean);
            // The label depends only on whether a file already exists at this resource's local
            // download path.
            mDownLoadTv.setText(getString(FileUtil.isHaveOfFile(downLoadPath) ? R.string.res_aty_res_details_downloaded_txt : R.string.res_aty_res_details_download_txt));
            // Online preview depends on mResUrl, while local preview and download use mServerUrl;
            // each button is disabled and greyed out when its URL is empty.
            if (TextUtils.isEmpty(mResourcesBean.mResUrl)) {
                mOnlineBtn.setEnabled(false);
                mOnlineBtn.setTextColor(getResources().getColor(R.color.res_main_color_e3e3e3));
            } else {
                mOnlineBtn.setEnabled(true);
                mOnlineBtn.setTextColor(getResources().getColor(R.color.res_main_color_333333));
            }
            if (TextUtils.isEmpty(mResourcesBean.mServerUrl)) {
                mLocalBtn.setEnabled(false);
                mLocalBtn.setTextColor(getResources().getColor(R.color.res_main_color_e3e3e3));
            } else {
                mLocalBtn.setEnabled(true);
                mLocalBtn.setTextColor(getResources().getColor(R.color.res_main_color_ffffff));
                ResUtils.setBottomViewBackgounrd(mLocalBtn);
            }
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.res_aty_duc_res_details_download_layout) {
            downloadFile();
        } else if (v.getId() == R.id.res_aty_duc_res_details_print_layout) {
            printFile();
        } else if (v.getId() == R.id.res_duc_res_details_online_preview) {
            // Ignored until the resource has loaded.
            if (mResourcesBean != null) {
                PreviewActivity.jump2Me(this, mResourcesBean.mResTitle, mResourcesBean.mResUrl);
            }
        } else if (v.getId() == R.id.res_duc_res_details_local_preview) {
            previewFile();
        }
    }

    /**
     * Checks run in order: an existing local file stops with a message, then the network is
     * required, then a server URL, and only then does the download start.
     */
    private void downloadFile() {
        if (FileUtil.isHaveOfFile(ResUtils.getDownLoadFullPath(mResourcesBean))) {
            OtherUtilities.showToastText(this, "文件已下载");
        } else if (!NetworkUtil.isNetworkAvaliable(this)) {
            OtherUtilities.showToastText(this, getString(R.string.network_off));
        } else {
            if (TextUtils.isEmpty(mResourcesBean.mServerUrl)) {
                OtherUtilities.showToastText(this, getString(R.string.res_aty_res_details_not_download));
            } else {
                showLoadingDialog();
                // Set before the request so that the 203 or 204 reply is handled as a plain
                // download.
                mType = RESOURCE_DOWNLOAD;
                mResInfoModelImpl.downloadFile(mResourcesBean.mServerUrl, ResUtils.getDownLoadFullPath(mResourcesBean));
            }
        }
    }

    /**
     * Same checks as downloadFile, but an already downloaded file goes straight to the print
     * chooser, and a finished download reaches it through mType.
     */
    private void printFile() {
        if (FileUtil.isHaveOfFile(ResUtils.getDownLoadFullPath(mResourcesBean))) {
            selectPrintApp();
        } else if (!NetworkUtil.isNetworkAvaliable(this)) {
            OtherUtilities.showToastText(this, getString(R.string.network_off));
        } else {
            if (TextUtils.isEmpty(mResourcesBean.mServerUrl)) {
                OtherUtilities.showToastText(this, getString(R.string.res_aty_res_details_not_print));
            } else {
                showLoadingDialog();
                mType = RESOURCE_PRINT;
                mResInfoModelImpl.downloadFile(mResourcesBean.mServerUrl, ResUtils.getDownLoadFullPath(mResourcesBean));
            }
        }
    }

    /**
     * Opens the local copy if it exists; otherwise it downloads the file first and opens it when
     * the success reply arrives.
     */
    private void previewFile() {
        if (FileUtil.isHaveOfFile(ResUtils.getDownLoadFullPath(mResourcesBean))) {
            try {
                SystemShareUtils.openFile(this, new File(ResUtils.getDownLoadFullPath(mResourcesBean)));
            } catch (ActivityNotFoundException e) {
                e.printStackTrace();
                Toast.makeText(this, "您还没有安装打开该文件的应用！", Toast.LENGTH_SHORT).show();
            }
        } else if (!NetworkUtil.isNetworkAvaliable(this)) {
            OtherUtilities.showToastText(this, getString(R.string.network_off));
        } else {
            showLoadingDialog();
            mType = RESOURCE_LOCAL_PREVIEW;
            mResInfoModelImpl.downloadFile(mResourcesBean.mServerUrl, ResUtils.getDownLoadFullPath(mResourcesBean));
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.res_aty_document_res_details_layout;
    }

    @Override
    public void setToolBarSettingLayout(LinearLayout settingLayout) {
        settingLayout.setVisibility(View.VISIBLE);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
        mQRCodeIv = new ImageView(this);
        mQRCodeIv.setImageResource(R.mipmap.yx_common_qrcode_icon);
        mQRCodeIv.setPadding(DpSpPxSwitch.dp2px(this, 10), 0, DpSpPxSwitch.dp2px(this, 10), 0);
        mShareIv = new ImageView(this);
        mShareIv.setImageResource(R.mipmap.yx_common_share_icon);
        mShareIv.setPadding(DpSpPxSwitch.dp2px(this, 10), 0, 0, 0);
        settingLayout.addView(mQRCodeIv, layoutParams);
        settingLayout.addView(mShareIv, layoutParams);
        mQRCodeIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // mResourcesBean is passed as it is, so a tap before the info has loaded hands
                // over null.
                ResQrCodeActivity.jump2Me(DocumentResDetailsActivity.this, mResourcesBean, mResSrc);
            }
        });
        mShareIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sharing is left to a global callback in SystemConfig; if none is registered, the
                // tap does nothing.
                if (null != SystemConfig.resCallback) {
                    SystemConfig.resCallback.resShare(DocumentResDetailsActivity.this, mResourcesBean, mResSrc);
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (null != mResInfoModelImpl) {
            mResInfoModelImpl.destroyModel();
        }
    }

    @Override
    public void processingMsg(Message message) {
        // Runs for every reply, so any path that opened the loading dialog has it closed here,
        // whatever the outcome.
        closeLoadingDialog();
        switch (message.what) {
            // 201 carries the ResourcesBean in obj; a null bean is shown as no content.
            case 201:
                mResourcesBean = (ResourcesBean) message.obj;
                if (null != mResourcesBean) {
                    mMainLayout.setVisibility(View.VISIBLE);
                    mNoDateLayout.setVisibility(View.GONE);
                    setData();
                } else {
                    showNoDataLayout(0);
                }
                break;
            // 202 shows the network-retry layout so the user can tap to request again.
            case 202:
                showNoDataLayout(1);
                break;
            case 203:
                // The download label is switched to its downloaded text before the action-specific
                // follow-up runs.
                mDownLoadTv.setText(getString(R.string.res_aty_res_details_downloaded_txt));
                resDownloadedSuccess();
                break;
            // 204 routes through mType so each action reports its own failure message.
            case 204:
                resDownloadedFail();
                break;
            default:
                break;
        }
    }

    private void resDownloadedSuccess() {
        switch (mType) {
            case RESOURCE_DOWNLOAD:
                closeLoadingDialog();
                OtherUtilities.showToastText(this, "文件下载成功");
                break;
            case RESOURCE_PRINT:
                // For printing, the fresh download goes straight to the chooser.
                selectPrintApp();
                break;
            case RESOURCE_LOCAL_PREVIEW:
                closeLoadingDialog();
                localPreview();
                break;
            default:
                break;
        }
    }

    private void resDownloadedFail() {
        switch (mType) {
            case RESOURCE_DOWNLOAD:
                closeLoadingDialog();
                OtherUtilities.showToastText(this, getString(R.string.res_aty_res_details_download_fail));
                break;
            case RESOURCE_PRINT:
                OtherUtilities.showToastText(this, getString(R.string.res_aty_res_details_not_print));
                break;
            case RESOURCE_LOCAL_PREVIEW:
                closeLoadingDialog();
                OtherUtilities.showToastText(this, getString(R.string.res_aty_res_details_local_preview_fail));
                break;
            default:
                break;
        }
    }

    /**
     * Shares the downloaded file through ACTION_SEND in a chooser, exposing it as a content URI
     * from a FileProvider whose authority is the package name plus ".fileprovider"; getUriForFile
     * throws if no provider is declared for that authority. The read-permission flag lets the
     * chosen app open the URI.
     */
    private void selectPrintApp() {
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_SEND);
        // A wildcard type so any app that accepts shared streams is offered.
        intent.setType("*/*");
        intent.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(this, getPackageName() + ".fileprovider",
                new File(ResUtils.getDownLoadFullPath(mResourcesBean))));
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.res_aty_res_details_print));
        intent.putExtra(Intent.EXTRA_TEXT, getString(R.string.res_aty_res_details_start_print));
        startActivity(Intent.createChooser(intent, getString(R.string.res_aty_res_details_select_print_app)));
    }

    /**
     * Used after a successful preview download; if no file is found at the expected path, a
     * not-available message is shown instead of opening anything.
     */
    private void localPreview() {
        String downLoadFullPath = ResUtils.getDownLoadFullPath(mResourcesBean);
        if (FileUtil.isHaveOfFile(downLoadFullPath)) {
            try {
                SystemShareUtils.openFile(this, new File(downLoadFullPath));
            } catch (ActivityNotFoundException e) {
                e.printStackTrace();
                Toast.makeText(this, "您还没有安装打开该文件的应用！", Toast.LENGTH_SHORT).show();
            }
        } else {
            OtherUtilities.showToastText(this, getString(R.string.res_prepare_resource_no_have));
        }
    }

    /**
     * Starts this screen with the three values stored under the keys that initData reads back.
     */
    public static void jump2Me(Activity activity, String resId, String period, String src) {
        Bundle bundle = new Bundle();
        bundle.putString(KEY_RES_RES_ID, resId);
        bundle.putString(KEY_RES_PERIOD, period);
        bundle.putString(KEY_RES_SRC, src);
        ViewUtil.jumpToOtherActivity(activity, DocumentResDetailsActivity.class, bundle);
    }

    /**
     * Hides the detail layout and shows the empty view in one of two styles; any other type shows
     * the empty view with whatever image and text it already has.
     */
    private void showNoDataLayout(int type) {
        mMainLayout.setVisibility(View.GONE);
        mNoDateLayout.setVisibility(View.VISIBLE);
        switch (type) {
            case TYPE_NO_DATA_ATY:
                mNoDataIv.setImageResource(R.mipmap.res_no_data_icon_no_content);
                mNoDataTv.setText(getString(R.string.res_aty_res_details_no_data_text));
                break;
            case TYPE_NO_NET_ATY:
                mNoDataIv.setImageResource(R.mipmap.res_no_data_refresh_icon);
                mNoDataTv.setText(getString(R.string.no_network_click_refresh_info));
                // The retry repeats the initial request from onCreate; the listener is only
                // attached in the network style, and a later no-content call does not remove it.
                mNoDataIv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (NetworkUtil.isNetworkAvaliable(DocumentResDetailsActivity.this)) {
                            showLoadingDialog();
                            mResInfoModelImpl.getResInfo(mResId, mResPeriod);
                        } else {
                            OtherUtilities.showToastText(DocumentResDetailsActivity.this, getString(R.string.network_off));
                        }
                    }
                });
                break;
            default:
                break;
        }
    }

    @Override
    public ResBaseActivity getChildActivity() {
        return this;
    }

    @Override
    public String getToolBarTitle() {
        return "资源详情";
    }

    @Override
    public boolean isUseCustomToolBar() {
        return true;
    }
}
