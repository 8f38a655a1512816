/*
 * Lets the user pick a three-level area from a wheel popup, then, on the toolbar's "next" text,
 * asks the model which registration method that area uses. Depending on the reply, it opens the
 * native RegisterActivity or the web registration page, either directly or after a prompt dialog.
 * The popup's submit callback writes mCityCode and mAddrCode. processingMsg stores the reply in
 * mIsJump, mWebUrl and isview, and tags it with mChoseCityCode. A later "next" press with an
 * unchanged selection reuses that stored reply instead of sending a new request.
 */
package com.lornenor.education.excellentlearning.ui.login;

import android.app.Activity;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.gyf.immersionbar.ImmersionBar;
import com.lornenor.education.base.ui.ColorStatusBarActivity;
import com.lornenor.education.excellentlearning.entity.httpparams.GetRegisterTypeParams;
import com.lornenor.education.excellentlearning.model.loginregister.ILoginRegister;
import com.lornenor.education.excellentlearning.model.loginregister.RegisterChooseCityModelImpl;
import com.lornenor.education.excellentlearning.ui.widget.ThreeWheelViewPopupWindow;
import com.lornenor.education.excellentlearning.utility.ClickControlUtil;
import com.lornenor.education.excellentlearning.utility.dialog.DialogFactory;
import com.lornenor.education.excellentlearning.utility.dialog.PhotoDialog;
import com.mirenor.hqutilslibrary.common.OtherUtilities;
import com.mirenor.hqutilslibrary.common.SystemInfo;
import com.mirenor.hqutilslibrary.common.ViewUtil;
import com.ixnevel.h5.R;

import java.util.List;

public class RegisterChoiseCityActivity extends ColorStatusBarActivity {

    private TextView mChoiceCityTv;
    private RelativeLayout mRootLayout;
    private ThreeWheelViewPopupWindow mThreeWheelView;
    /**
     * Comma-joined codes of the three wheel levels; empty means nothing is chosen or the choice
     * was cancelled.
     */
    private String mCityCode = "";

    private PhotoDialog mDialog;

    private ILoginRegister.IRegisterChooseCity mRegisterChooseCityModel;
    private ClickControlUtil mClickControl;
    private String mAddrCode;
    /**
     * Copy of mCityCode taken when a 101101 reply arrives, marking which selection the stored
     * mIsJump, mWebUrl and isview belong to.
     */
    private String mChoseCityCode;
    private String mWebUrl;
    /**
     * Taken from the reply's arg2; 1 opens the web page at once, any other value shows the prompt
     * dialog first.
     */
    private int isview;

    /**
     * True only after a reply whose arg1 was 0, meaning the area uses native registration.
     */
    private boolean mIsJump = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ImmersionBar.with(this)
                .statusBarDarkFont(true)
                .fitsSystemWindows(true)
                .statusBarColor(R.color.white)
                .init();
        initViewsAndListeners();
        // The model gets the activity's UI handler, and processingMsg handles the 101101 and
        // 101102 messages it sends back.
        mRegisterChooseCityModel = new RegisterChooseCityModelImpl(getUiHandler());
    }

    private void initViewsAndListeners() {
        mClickControl = new ClickControlUtil();
        mRootLayout = (RelativeLayout) findViewById(R.id.rl_root);
        mChoiceCityTv = (TextView) findViewById(R.id.choicecity_tv);
        mChoiceCityTv.setOnClickListener(this);
        mThreeWheelView = new ThreeWheelViewPopupWindow(this);
        mThreeWheelView.setSubmitListener(new ThreeWheelViewPopupWindow.SubmitListener() {
            @Override
            public void submitAction(String areaName) {
                List<String> codeList = mThreeWheelView.getCodeList();
                // Example: codes "11", "1101" and "110101" give "11,1101,110101", and mAddrCode
                // becomes "110101". If the third code is empty, the string ends with ",", and the
                // next button rejects it.
                mCityCode = codeList.get(0) + "," + codeList.get(1)
                        + "," + codeList.get(2);
                mAddrCode = codeList.get(2);

                mChoiceCityTv.setText(areaName);
            }

            @Override
            public void cancel() {
                // Clearing the code and the text makes the next button show the empty-location
                // hint rather than send a request.
                mCityCode = "";
                mChoiceCityTv.setText("");
                mThreeWheelView.restData();
            }
        });


    }

    @Override
    public String getToolBarTitle() {
        return getString(R.string.register_choice_city_title);
    }

    @Override
    public void goBackAction() {
        // The click lock ignores rapid repeat taps; the popup is destroyed before the activity
        // leaves.
        if (!mClickControl.checkClickLock()) {
            if(mThreeWheelView!=null){
                mThreeWheelView.destroy();
            }
            super.goBackAction();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The hardware back key skips the click lock, destroys the popup and leaves through
        // ViewUtil.backToOtherActivity; returning true consumes the key so the default back
        // handling does not also run.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if(mThreeWheelView!=null){
                mThreeWheelView.destroy();
            }
            //这里重写返回键
            ViewUtil.backToOtherActivity(this);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onClick(View view) {
        if (!mClickControl.checkClickLock()) {
            switch (view.getId()) {
                case R.id.choicecity_tv://地区选择
                    mThreeWheelView.showAtBOTTOM(mRootLayout);
                    // The wheels are repositioned from the current text, so the popup reopens on
                    // the previous choice.
                    mThreeWheelView.resetPositionByStr(mChoiceCityTv.getText().toString().trim());
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public void disMissLoadingDialog() {
        // Dismissing the loading dialog cancels the pending registration-type request.
        mRegisterChooseCityModel.cancelGetRegisterType();
    }

    @Override
    public void processingMsg(Message msg) {
        // The loading dialog is closed before branching, so it closes on both success and network
        // failure.
        closeLoadingDialog();
        switch (msg.what) {
            case 101101:
                // Recording the selection that produced this reply lets "next" skip the request
                // while the selection is unchanged.
                mChoseCityCode = mCityCode;
                // arg1 of 0 means native registration, keyed by the address code; otherwise obj
                // carries the web registration URL and arg2 picks how it is opened.
                if(msg.arg1==0){
                    mIsJump= true;
                    RegisterActivity.jump2Me(this,mAddrCode);
                }else{
                    mIsJump = false;
                    mWebUrl = (String) msg.obj;
                    isview = msg.arg2;
                    if(isview==1){
                        Bundle bundle = new Bundle();
                        bundle.putString("webrul",mWebUrl);
                        ViewUtil.jumpToOtherActivity(this, PlantFormWebRegisterActivity.class,bundle);
                    }else{
                        showDialog();
                    }
                }
                break;
            case 101102:
                // On failure mChoseCityCode is left as it was, so pressing "next" again sends a
                // new request for a changed selection.
                OtherUtilities.showToastText(this, getString(R.string.network_error));
                break;
            default:
                break;
        }
    }

    @Override
    public void setToolBarSettingLayout(LinearLayout linearLayout) {
        linearLayout.setVisibility(View.VISIBLE);
        // Inflates the single-text toolbar layout into the settings area and turns its text into
        // the "next" action.
        View layout = ((LayoutInflater) getSystemService(Activity.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.toolbar_only_textview, null);
        LinearLayout.LayoutParams textViewLayoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        linearLayout.addView(layout, textViewLayoutParams);

        TextView tvRight = (TextView) linearLayout.findViewById(R.id.more_tv);
        tvRight.setVisibility(View.VISIBLE);
        tvRight.setText("下一步");
        ViewUtil.setTextSizeForViewBySizeId(tvRight, this, R.dimen.toolbar_title_textsize);
        tvRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Stored-reply path: both codes are non-empty and equal, so the earlier answer is
                // replayed without a network call.
                if(!TextUtils.isEmpty(mCityCode) && !TextUtils.isEmpty(mChoseCityCode) && mCityCode.equals(mChoseCityCode)){
                    if(mIsJump){
                        RegisterActivity.jump2Me(RegisterChoiseCityActivity.this,mAddrCode);
                    }else{
                        if(isview==1){
                            Bundle bundle = new Bundle();
                            bundle.putString("webrul",mWebUrl);
                            ViewUtil.jumpToOtherActivity(RegisterChoiseCityActivity.this, PlantFormWebRegisterActivity.class,bundle);
                        }else{
                            showDialog();
                        }
                    }
                }else{
                    if (!TextUtils.isEmpty(mChoiceCityTv.getText().toString().trim())) {
                        // A trailing comma means the last wheel level has no code, so the user is
                        // asked to complete the choice.
                        if(mCityCode.endsWith(",")){
                            OtherUtilities.showToastText(RegisterChoiseCityActivity.this,getString(R.string.please_complete_item));
                        }else{
                            //请求网络，获取所选地区的注册方式
                            showLoadingDialog();
                            // The request carries the comma-joined area code and the app's version
                            // name.
                            mRegisterChooseCityModel.getRegistType(new GetRegisterTypeParams(mCityCode,SystemInfo.getVersionName(RegisterChoiseCityActivity.this)));
                        }
                    }else if (TextUtils.isEmpty(mChoiceCityTv.getText().toString().trim())) {
                        // This condition is always true when reached, because it is the exact
                        // opposite of the check above.
                        OtherUtilities.showToastText(RegisterChoiseCityActivity.this, getString(R.string.location_empty_hint));
                    }
                }
            }
        });
    }

    private void showDialog(){
        // Showing the dialog clears mIsJump, so replaying the stored reply takes the web or dialog
        // path again.
        mIsJump = false;
        // The dialog and its listener are built once; the listener reads mWebUrl when it fires, so
        // later URLs are used.
        if (mDialog == null) {
            mDialog = (PhotoDialog) DialogFactory.createDialog(this, DialogFactory.PHOTO_DIALOG);
            mDialog.setTextForConfirmTv(getString(R.string.login_string_confirm));
            mDialog.setGroupName(getString(R.string.register_string_warm_prompt));
            mDialog.hideIconView();
            mDialog.getPopWindowWidth();
            mDialog.setPhotoDialogListener(new PhotoDialog.PhotoDialogListener() {
                @Override
                public void photoDialogCancel() {
                    mDialog.closeDialog();
                }

                @Override
                public void photoDialogConfirm() {
                    mDialog.closeDialog();
                    // The web page starts 200 ms after the dialog closes rather than in the same
                    // step.
                    getUiHandler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            Bundle bundle = new Bundle();
                            bundle.putString("webrul",mWebUrl);
                            ViewUtil.jumpToOtherActivity(RegisterChoiseCityActivity.this, PlantFormWebRegisterActivity.class,bundle);
                        }
                    },200);
                }
            });
        }
        // The current URL is set on the dialog each time it is shown, since the dialog itself is
        // reused.
        mDialog.setGroupNo(mWebUrl);
        mDialog.showDialog();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The model is destroyed after the base class teardown, releasing it together with the
        // activity.
        mRegisterChooseCityModel.destroyModel();
    }

    @Override
    public ColorStatusBarActivity getChildActivity() {
        return this;
    }

    @Override
    public boolean isUseUnifiedToolBar() {
        return true;
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_choice_city;
    }
}
