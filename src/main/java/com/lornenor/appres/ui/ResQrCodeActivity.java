/*
 * Shows a QR code page for one resource, passed as a Parcelable together with an app source
 * string. initData maps the source and the bean's fields to a type code (4, 5 or 6) and a short
 * intro line. initViews binds the views and creates the model, and setData fills the views and
 * calls setQrcode. Because no path is known at first, setQrcode asks GetQRCodeModelImpl for one.
 * The reply comes back to processingMsg as message 301, which calls setQrcode again with the path
 * so the image loads. The three steps in onCreate must stay in order, because setData reads the
 * state that initData and initViews set.
 */
package com.lornenor.appres.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.lornenor.appres.R;
import com.lornenor.appres.base.ResBaseActivity;
import com.lornenor.appres.entity.ResourcesBean;
import com.lornenor.appres.entity.httpparams.GetQRCodeParams;
import com.lornenor.appres.model.AppRes.GetQRCodeModelImpl;
import com.lornenor.appres.ui.utility.CommonUtil;
import com.lornenor.appres.utils.ResUtils;
import com.mirenor.hqutilslibrary.common.OtherUtilities;
import com.mirenor.hqutilslibrary.common.ViewUtil;
import com.mirenor.hqutilslibrary.customwidget.loading.RotateLoading;

/**
 * 二维码
 */
public class ResQrCodeActivity extends ResBaseActivity {
    private static final String KEY_RESOURCE_BEAN = "resource_bean";
    private static final String KEY_APP_SRC = "app_src";
    /**
     * Type codes chosen in initData, sent in GetQRCodeParams, and used by setData to pick the
     * header icon.
     */
    private static final int SCANN_JUMP_TYPE_ASSETS = 4;
    private static final int SCANN_JUMP_TYPE_VIDEO = 5;
    private static final int SCANN_JUMP_TYPE_ARTICLE = 6;
    private GetQRCodeModelImpl mModel;
    private String mId;
    private String mName;
    /**
     * Stays -1 when no bean arrives, so setData's switch matches no case and the header icon is
     * left unset.
     */
    private int mType = -1;
    private String mIntor;
    private String mSuffix;
    private String mAppSrc;

    private SimpleDraweeView mHeadImgIv;
    private TextView mNameTv;
    private TextView mOtherIntorTv;
    private TextView mScanTv;
    private SimpleDraweeView mQrcodeImgSdv;
    private RotateLoading mProgressbar;

    private String mTitle;
    private String mRemindText;
    /**
     * Read by setData as the starting path; while it is empty, setQrcode requests a code from the
     * service.
     */
    private String mQrCodePath;

    @Override
    public int getLayoutId() {
        return R.layout.res_aty_res_video_qrcode_layout;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initData();
        initViews();
        setData();
    }

    public static void jump2Me(Activity activity, ResourcesBean bean, String appSrc) {
        Bundle bundle = new Bundle();
        bundle.putParcelable(KEY_RESOURCE_BEAN, bean);
        bundle.putString(KEY_APP_SRC, appSrc);
        ViewUtil.jumpToOtherActivity(activity, ResQrCodeActivity.class, bundle);
    }


    private void initData() {
        Intent intent = getIntent();
        ResourcesBean bean = intent.getParcelableExtra(KEY_RESOURCE_BEAN);
        mAppSrc = intent.getStringExtra(KEY_APP_SRC);
        // With no bean, mId and mName stay null and mType stays -1, and no intro is built.
        if (null == bean) {
            return;
        }
        mId = bean.mResId;
        mName = bean.mResTitle;
        switch (mAppSrc) {
            case "jyts":
                // For this source, a data type of 2 means the article layout; any other value gets
                // the asset layout with size and suffix.
                if (bean.mResDataType == 2) {
                    mType = SCANN_JUMP_TYPE_ARTICLE;
                } else {
                    mType = SCANN_JUMP_TYPE_ASSETS;
                    mIntor = bean.mResSize;
                    mSuffix = bean.mSuffix;
                }
                break;
            case "spzy":
                mType = SCANN_JUMP_TYPE_VIDEO;
                // An empty grade or one equal to "无年级" gives an empty intro. Grade "G7" with
                // subject "Math" gives "G7 | Math".
                String grade = TextUtils.isEmpty(bean.mGrade) || "无年级".equals(bean.mGrade) ? "" : bean.mGrade;
                mIntor = grade
                        + (TextUtils.isEmpty(bean.mGrade) || bean.mGrade.equals("无年级") ? "" : " | " + bean.mSubject);
                break;
            case "zhsz":
                mType = SCANN_JUMP_TYPE_VIDEO;
                // The duration text always comes first, and each later part adds " | " only when
                // it is non-empty. Duration text D with only grade "G7" set gives "D | G7".
                mIntor = ResUtils.switchDuration2Str(bean.mDuration)
                        + (TextUtils.isEmpty(bean.mLookCount) ? "" : " | " + getString(R.string.res_video_res_count_str, bean.mLookCount))
                        + (TextUtils.isEmpty(bean.mGrade) ? "" : " | " + bean.mGrade)
                        + (TextUtils.isEmpty(bean.mSubject) ? "" : " | " + bean.mSubject)
                        + (TextUtils.isEmpty(bean.mVersion) ? "" : " | " + bean.mVersion);
                break;
            // Both sources take the article layout, which sets no intro or suffix.
            case "bkhb":
            case "zgkbd":
                mType = SCANN_JUMP_TYPE_ARTICLE;
                break;
            // Any other source value gets the asset layout, with the file size as its intro.
            default:
                mType = SCANN_JUMP_TYPE_ASSETS;
                mIntor = bean.mResSize;
                mSuffix = bean.mSuffix;
                break;
        }
    }

    private void initViews() {
        // The model gets the UI handler, so its replies reach processingMsg.
        mModel = new GetQRCodeModelImpl(getUiHandler());
        mHeadImgIv = (SimpleDraweeView) findViewById(R.id.res_aty_res_video_qrcode_head_sdv);
        mNameTv = (TextView) findViewById(R.id.res_aty_res_video_qrcode_name_tv);
        mOtherIntorTv = (TextView) findViewById(R.id.res_aty_res_video_qrcode_other_tv);
        mScanTv = (TextView) findViewById(R.id.res_aty_res_video_qrcode_scan_tv);
        mQrcodeImgSdv = (SimpleDraweeView) findViewById(R.id.res_aty_res_video_qrcode_sdv);
        mProgressbar = (RotateLoading) findViewById(R.id.res_aty_res_video_qrcode_progressbar);
    }


    private void setData() {
        switch (mType) {
            case SCANN_JUMP_TYPE_ASSETS:
                mOtherIntorTv.setText(mIntor);
                // The header icon is picked from the file suffix.
                mHeadImgIv.setImageResource(CommonUtil.getFileIconBySuffix(mSuffix));
                break;
            case SCANN_JUMP_TYPE_VIDEO:
                mOtherIntorTv.setText(mIntor);
                mHeadImgIv.setImageResource(R.mipmap.res_video_share_icon);
                break;
            case SCANN_JUMP_TYPE_ARTICLE:
                // This source gets its own article icon; the break inside the if skips the default
                // article icon below.
                if (mAppSrc.equals("bkhb")) {
                    mHeadImgIv.setImageResource(R.mipmap.res_resource_proforma);
                    break;
                }
                mHeadImgIv.setImageResource(R.mipmap.res_resource_article);
                break;

        }
        mTitle = getString(R.string.res_mine_qrcode_resource_title);
        mRemindText = getString(R.string.res_mine_qrcode_resource_remind_txt);
        setToolBarTitleText(mTitle);
        mNameTv.setText(mName);
        setQrcode(mQrCodePath);
        mScanTv.setText(mRemindText);
    }

    /**
     * The spinner starts on both paths. An empty path asks the service for a code, with the app
     * source added only when one is present. Otherwise the model builds a drawee controller for
     * the file, reusing the view's current controller.
     */
    private void setQrcode(String filePath) {
        mProgressbar.start();
        if (TextUtils.isEmpty(filePath)) {
            if (!TextUtils.isEmpty(mAppSrc)) {
                mModel.getQrCodeFromService(new GetQRCodeParams(mId, mType, mAppSrc), this);
            } else {
                mModel.getQrCodeFromService(new GetQRCodeParams(mId, mType), this);
            }
        } else {
            mQrcodeImgSdv.setController(mModel.getController(filePath, mQrcodeImgSdv.getController()));
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The model is destroyed and the spinner stopped once the activity is gone.
        mModel.destroyModel();
        mProgressbar.stop();
    }

    @Override
    public void processingMsg(Message msg) {
        switch (msg.what) {
            case 301: // QR code path received
                // A non-empty path re-enters setQrcode on its image branch. An empty one stops the
                // spinner and shows the failure toast.
                if (!TextUtils.isEmpty((CharSequence) msg.obj)) {
                    setQrcode((String) msg.obj);
                } else {
                    mProgressbar.stop();
                    OtherUtilities.showToastText(this, getString(R.string.res_mine_qrcode_get_qrcode_fail));
                }
                break;
            case 302:
                mProgressbar.stop();
                // 302 always stops the spinner but shows a toast only when a text came with it.
                if (null != msg.obj)
                    OtherUtilities.showToastText(this, (String) msg.obj);
                break;
            case 303:
                // 303 stops the spinner only when a text came with it; with a null obj the spinner
                // keeps turning.
                if (null != msg.obj) {
                    mProgressbar.stop();
                    OtherUtilities.showToastText(this, (String) msg.obj);
                }
                break;
            case 304:
                mProgressbar.stop();
                break;
        }
    }

    @Override
    public ResBaseActivity getChildActivity() {
        return this;
    }

    @Override
    public boolean isUseCustomToolBar() {
        return true;
    }
}
