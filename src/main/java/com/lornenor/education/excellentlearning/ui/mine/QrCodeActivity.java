/*
 * Shows a QR code card for a user or another entity, with the kind chosen by the int extra "type".
 * onCreate reads the type, initViews creates a GetQRCodeModelImpl on the UI handler, and setData
 * hands the intent extras to that model. The model's replies arrive in processingMsg, which fills
 * the head image, title, name and intro, records the QR path and calls setQrcode. setQrcode starts
 * the spinner, asks the server for a code once, and displays any path it already holds.
 * jumpToQrCodeAcForUser builds the extras from a UserInfoBean with type 3.
 */
package com.lornenor.education.excellentlearning.ui.mine;

import android.app.Activity;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.ui.R;
import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.view.SimpleDraweeView;
import com.lornenor.education.base.ui.ColorStatusBarActivity;
import com.lornenor.education.excellentlearning.entity.UserInfoBean;
import com.lornenor.education.excellentlearning.entity.httpparams.GetQRCodeParams;
import com.lornenor.education.excellentlearning.model.qrcode.GetQRCodeModelImpl;
import com.lornenor.education.excellentlearning.utility.CheckUtils;
import com.lornenor.education.excellentlearning.utility.StringUtil;
import com.mirenor.hqutilslibrary.common.NetworkUtil;
import com.mirenor.hqutilslibrary.common.OtherUtilities;
import com.mirenor.hqutilslibrary.common.ViewUtil;
import com.mirenor.hqutilslibrary.common.imageloader.ImageLoader;
import com.mirenor.hqutilslibrary.customwidget.loading.RotateLoading;

public class QrCodeActivity extends ColorStatusBarActivity {

    private SimpleDraweeView mHeadImgSdv, mQrcodeImgSdv;
    private TextView mNameTv, mOtherIntorTv, mScanTv;
    /**
     * Stays -1 until onCreate reads the extra; it is passed to the model and to
     * StringUtil.matchingSrc.
     */
    private int mType = -1;
    private RotateLoading mProgressbar;
    private GetQRCodeModelImpl mModel;
    /**
     * mQrcodePath comes either from the model's intent data or from a server reply.
     */
    private String mSrc, mQrcodePath;
    /**
     * Ensures the server request is made at most once even when setQrcode runs again after each
     * reply.
     */
    private boolean mIsFirst = true;

    private TextView mTitleText;
    private ImageView mBackIv;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Read before super.onCreate; getExtras() must not be null here, and both jump helpers
        // always supply a Bundle.
        mType = getIntent().getExtras().getInt("type", -1);
        super.onCreate(savedInstanceState);

        initViews();
        setData();
    }

    @Override
    public int getLayoutId() {
        return 2131427851;
    }

    private void initViews() {
        // Created first, because the setup calls below and every message branch use it.
        mModel = new GetQRCodeModelImpl(getUiHandler());
        mHeadImgSdv = this.findViewById(R.id.qrcode_headimg_sdv);
        mNameTv = this.findViewById(R.id.qrcode_name_tv);
        mOtherIntorTv = this.findViewById(R.id.qrcode_other_intor_tv);
        mScanTv = this.findViewById(R.id.qrcode_scan_tv);
        mQrcodeImgSdv = this.findViewById(R.id.qrcode_img_sdv);
        mProgressbar = this.findViewById(R.id.rotate_loading);
        mTitleText = (TextView) this.findViewById(R.id.title_text_tv);
        mBackIv = this.findViewById(R.id.back_iv);
        mBackIv.setOnClickListener(view -> ViewUtil.backToOtherActivity(QrCodeActivity.this));
        setHeadDefaultImageAndScanText();
    }

    /**
     * Starts the spinner on every call; only the failure branches, an empty reply and one
     * dedicated message code stop it.
     */
    private void setQrcode() {
        mProgressbar.start();
        mSrc = StringUtil.matchingSrc(mType);
        // mIsFirst is cleared only when a request is actually sent, so an offline first call
        // leaves a later call free to request.
        if (mIsFirst && NetworkUtil.isNetworkAvaliable(this)) {
            mIsFirst = false;
            mModel.getQrCodeFromService(new GetQRCodeParams(mModel.getId(), mType, mSrc));
        }
        // A known path is shown at once, reusing the view's current controller, while any server
        // request is still pending.
        if (!TextUtils.isEmpty(mQrcodePath)) {
            mQrcodeImgSdv.setController(mModel.getController(mQrcodePath, mQrcodeImgSdv.getController()));
        }
    }
    private void setData() {
        Bundle extras = getIntent().getExtras();
        mModel.getIntentData(extras, mType);
    }

    private void setHeadDefaultImageAndScanText() {
        mModel.setHeadDefaultImageAndScanText(mType);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mModel.destroyModel();
        mProgressbar.stop();
    }

    public static void jumpToQrCodeActivity(Activity activity, Bundle extras) {
        ViewUtil.jumpToOtherActivity(activity, QrCodeActivity.class, extras);
    }

    public static void jumpToQrCodeAcForUser(Activity activity, UserInfoBean bean) {
        Bundle extras = new Bundle();
        extras.putString("headurl", bean.mFaceThumbPath);
        extras.putString("headname", bean.mFaceName);
        extras.putString("name", bean.mName);
        extras.putString("intor", bean.mSchoolName);
        // Type 3 also selects the third default head image in processingMsg when no head path
        // exists.
        extras.putInt("type", 3);
        extras.putString("id", bean.mUserID);
        String qrcodePath = bean.mQrcodePath;
        if (!TextUtils.isEmpty(qrcodePath)) {
            // Only element [1] of the split path is passed on; a bean with no QR path yields an
            // empty string.
            extras.putString("qrcode", StringUtil.splitPathForImgPath(qrcodePath)[1]);
        } else {
            extras.putString("qrcode", "");
        }
        jumpToQrCodeActivity(activity, extras);
    }

    @Override
    public void processingMsg(Message msg) {
        switch (msg.what) {
            case 103001:
                // A non-empty path is stored and setQrcode runs again to show it; the server
                // request is not repeated once sent.
                if (!TextUtils.isEmpty((CharSequence) msg.obj)) {
                    mQrcodePath = (String) msg.obj;
                    setQrcode();
                } else {
                    mProgressbar.stop();
                    OtherUtilities.showToastText(this, getString(2131690209));
                }
                break;
            case 103002:
                mProgressbar.stop();
                if (null != msg.obj) {
                    OtherUtilities.showToastText(this, (String) msg.obj);
                }
                break;
            case 103003:
                // With no head path, the default image is chosen by model type; a type outside 1
                // to 3 passes an empty string to the loader.
                if (!CheckUtils.stringIsEmpty(mModel.getHeadPath())) {
                    ImageLoader.getInstance().displayHeadPhoto(mHeadImgSdv, mModel.getHeadPath());
                } else {
                    String defaultHead = "";
                    switch (mModel.getType()) {
                        case 1:
                            defaultHead = "res://com.lornenor.education.excellentlearning/2131559082";
                            break;
                        case 2:
                            defaultHead = "res://com.lornenor.education.excellentlearning/2131559084";
                            break;
                        case 3:
                            defaultHead = "res://com.lornenor.education.excellentlearning/2131559271";
                            break;
                    }
                    ImageLoader.getInstance().displayHeadPhoto(mHeadImgSdv, defaultHead);
                }
                mTitleText.setText(mModel.getTitle());
                mNameTv.setText(mModel.getName());
                mOtherIntorTv.setText(mModel.getIntor());
                // Overwrites any earlier path with the model's value, then setQrcode shows it and,
                // on the first online call, also requests a fresh code.
                mQrcodePath = mModel.getQrCodePath();
                setQrcode();
                break;
            case 103004:
                if (null != msg.obj) {
                    mProgressbar.stop();
                    OtherUtilities.showToastText(this, (String) msg.obj);
                }
                break;
            case 103005:
                // Sets the model's default head drawable as the placeholder on the existing
                // hierarchy and reapplies it to the view.
                GenericDraweeHierarchy genericDraweeHierarchy = mHeadImgSdv.getHierarchy();
                genericDraweeHierarchy.setPlaceholderImage(getResources().getDrawable(mModel.getDefaultHeadImageId()));
                mHeadImgSdv.setHierarchy(genericDraweeHierarchy);
                mScanTv.setText(mModel.getRemindText());
                break;
            case 103006:
                mProgressbar.stop();
                break;
            default:
                break;
        }
    }

    @Override
    public ColorStatusBarActivity getChildActivity() {
        return null;
    }
}
