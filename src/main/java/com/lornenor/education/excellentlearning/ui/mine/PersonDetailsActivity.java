/*
 * Shows the signed-in user's profile and lets them edit some fields: head photo, mobile, parent
 * mobile, parent name, account, sex, school phase and entry year. onCreate wires the view model's
 * messages to processMessage, shows any locally stored UserInfoBean at once, and always asks the
 * server for fresh data. Each edit is checked locally, shows the loading dialog and calls one
 * method on mModifyPersonInfoModel. The reply comes back as a Message that processMessage turns
 * into a toast and, when it carries a UserInfoBean, a full setData refresh. Several shared fields
 * (mUpdateType, mModifyPhoneType, mYearConfig, mSchoolPhase) are set in one place and read later
 * by dialog or picker callbacks, so they must be assigned before the dialog or picker opens.
 */
package com.lornenor.education.excellentlearning.ui.mine;

import android.arch.lifecycle.ViewModelProviders;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.lornenor.education.base.BaseManager;
import com.lornenor.education.base.system.ChangeManager;
import com.lornenor.education.base.ui.ColorStatusBarActivity;
import com.lornenor.education.base.utils.UserStateUtil;
import com.lornenor.education.excellentlearning.R;
import com.lornenor.education.excellentlearning.entity.UserInfoBean;
import com.lornenor.education.excellentlearning.entity.httpparams.GetUserInfoParams;
import com.lornenor.education.excellentlearning.entity.httpparams.UpLoadUserImageParams;
import com.lornenor.education.excellentlearning.entity.httpparams.VerificationCodeApiParams;
import com.lornenor.education.excellentlearning.model.common.ProvincialCityDataModelImpl;
import com.lornenor.education.excellentlearning.model.mine.IMine;
import com.lornenor.education.excellentlearning.model.mine.ModifyPersonInfoModelImpl;
import com.lornenor.education.excellentlearning.ui.classes.SubjectManageActivity;
import com.lornenor.education.excellentlearning.ui.classes.SubjectSelectActivity;
import com.lornenor.education.excellentlearning.ui.widget.SingleWheelViewPopupWindow;
import com.lornenor.education.excellentlearning.ui.widget.getallimage.GetAllImageActivity;
import com.lornenor.education.excellentlearning.utility.ExceptionPrintUtils;
import com.lornenor.education.excellentlearning.utility.RegularCheckTools;
import com.lornenor.education.excellentlearning.utility.ViewTools;
import com.lornenor.education.excellentlearning.utility.dialog.DialogFactory;
import com.lornenor.education.excellentlearning.utility.dialog.InputDialog;
import com.lornenor.education.excellentlearning.utility.dialog.MobileInputDialog;
import com.lornenor.education.excellentlearning.utility.dialog.ParentDialog;
import com.mirenor.hqutilslibrary.common.FileUtil;
import com.mirenor.hqutilslibrary.common.NetworkUtil;
import com.mirenor.hqutilslibrary.common.OtherUtilities;
import com.mirenor.hqutilslibrary.common.ViewUtil;
import com.mirenor.hqutilslibrary.common.imageloader.ImageLoader;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class PersonDetailsActivity extends ColorStatusBarActivity {

    private ScrollView mRootView;
    private RelativeLayout mRipCardLayout;
    private RelativeLayout mRipInYearLayout;
    private RelativeLayout mRipParentNameLayout;
    private RelativeLayout mRipParentPhoneLayout;
    private RelativeLayout mRipTeachLayout;
    private TextView mTextNameTv;
    private TextView mTextSexTv;
    private TextView mTextAccount;
    private TextView mTextCardTv;
    private TextView mTextEmailTv;
    private TextView mTextMobileTv;
    private TextView mTextAddressTv;
    private TextView mTextSchoolTv;
    private TextView mTextGradeTv;
    private TextView mTextStudentGradeTv;
    private TextView mTextBirthdayTv;
    private TextView mTextNationTv;
    private TextView mTextLandLineTv;
    private TextView mTextQqTv;
    private TextView mTextCodeTv;
    private TextView mTextLocationTv;
    private TextView mTextSummaryTv;
    private TextView mTextInYearTv;
    private TextView mTextParentsNameTv;
    private TextView mTextParentsPhoneTv;
    private View mCardEmailView;
    private View mParentNamePoneView;
    private View mInYearParentNameView;
    private int mUserType;
    private View mBirthdayView;
    private View mStudentGradeView;
    private View mTeachGradeView;
    private RelativeLayout mRipTeachGradeLayout;
    private RelativeLayout mRipMobileLayout;
    private RelativeLayout mRipHeadLayout;
    private SimpleDraweeView mHeadSdv;
    /**
     * Request code passed to the image picker; onActivityResult only uploads when the result comes
     * back with this code.
     */
    private final static int CREATE_MOMENT_ATY_SELECT_PIC_LOCAL = 10;
    private RelativeLayout mRipSexLayout;
    private IMine.IModifyPersonInfo mModifyPersonInfoModel;
    private RelativeLayout mRipStudentGradeLayout;
    private ImageView mInYearIv;
    private String mSchoolPhase;
    private String mImagineUrl;
    private RelativeLayout mRipAccountLayout;
    private ImageView mAccountIv;
    /**
     * Selects what the shared input dialog edits: 1 for the parent name, 5 for the account.
     * dialogUpdateProcess reads it at submit time.
     */
    private int mUpdateType;
    /**
     * Selects which number the mobile dialog changes: 4 for the user's own mobile (verification
     * code type 1), 3 for the parent mobile (verification code type 3).
     */
    private int mModifyPhoneType;
    /**
     * How many years before the current one the entry-year picker offers. setData derives it from
     * the school phase, and getYearDatas lists mYearConfig + 1 years, so the default 11 gives 12
     * entries.
     */
    private int mYearConfig = 11;
    private SingleWheelViewPopupWindow mWheelView;
    private ParentDialog mFirstDialog;
    private ParentDialog mMobileInputDialog;
    /**
     * The mModifyPhoneType the mobile dialog was last opened with. showMobileDialog uses it to
     * notice a switch between own and parent mobile.
     */
    private int mOldModifyPhoneType;
    /**
     * Value of UserInfoBean.mSex that setData shows as the male string; any other value shows the
     * female string.
     */
    private final static int ISMAN = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before setData, because setData writes to the views found here and the
        // visibility rules depend on mUserType being read here.
        initViews();
        mModifyPersonInfoModel = ViewModelProviders.of(this).get(ModifyPersonInfoModelImpl.class);
        ((ModifyPersonInfoModelImpl) mModifyPersonInfoModel).registerObserve(this, msg -> processMessage(msg));
        // Cached profile: if one exists it is shown at once without a loading dialog; otherwise
        // the loading dialog stays up until processMessage closes it.
        UserInfoBean userBean = mModifyPersonInfoModel.getUserBeanFromLocal();
        if (userBean == null) {
            showLoadingDialog();
        } else {
            setData(userBean);
        }
        // The server request runs even when local data was shown, so the screen is refreshed again
        // when the reply arrives.
        mModifyPersonInfoModel.getUserInfo(new GetUserInfoParams(BaseManager.getInstance().getLoginInfo().getUserId()));
        ChangeManager.getInstance().setChange("login.user.info.changed");
    }

    @Override
    public void onClick(View view) {
        // Rows that open a dialog first set mModifyPhoneType or mUpdateType, because the dialog
        // callbacks read those fields rather than taking the type as an argument.
        switch (view.getId()) {
            case R.id.teach_grade_select:
                modifyPhase();
                break;
            case R.id.head_portrait_select_rl:
                GetAllImageActivity.jumpToMeBySelectHead(this, CREATE_MOMENT_ATY_SELECT_PIC_LOCAL);
                break;
            case R.id.rip_parent_phone:
                mModifyPhoneType = 3;
                showMobileDialog();
                break;
            case R.id.rip_phone:
                mModifyPhoneType = 4;
                showMobileDialog();
                break;
            case R.id.rip_parent_name:
                mUpdateType = 1;
                showModifyParentNameDialog();
                break;
            case R.id.rip_parent_level:
                modifySex();
                break;
            case R.id.rip_in_year:
                getYear();
                break;
            case R.id.rip_account:
                mUpdateType = 5;
                showModifyParentNameDialog();
                break;
            case R.id.rip_teach:
                Bundle bundle = new Bundle();
                bundle.putInt(SubjectSelectActivity.TYPE, SubjectSelectActivity.SUBJECT_TYPE_PERSON);
                ViewUtil.jumpToOtherActivity(this, SubjectManageActivity.class, bundle);
                break;
            default:
                break;
        }
    }

    @Override
    public String getToolBarTitle() {
        return getResources().getString(R.string.person_detail_tv);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The picker signals success with its own SELECT_IMG_RESULT_CODE, so this compares against
        // that code and not RESULT_OK, and a null Intent is ignored.
        if (resultCode == GetAllImageActivity.SELECT_IMG_RESULT_CODE) {
            if (requestCode == CREATE_MOMENT_ATY_SELECT_PIC_LOCAL && data != null) {
                upLoadHeadPhoto(data);
            }
        }
    }

    private void initViews() {
        mRootView = findViewById(R.id.mRootView);
        //卡编号
        mRipCardLayout = findViewById(R.id.rip_card);
        //入学年
        mRipInYearLayout = findViewById(R.id.rip_in_year);
        //父母名
        mRipParentNameLayout = findViewById(R.id.rip_parent_name);
        //父母电话
        mRipParentPhoneLayout = findViewById(R.id.rip_parent_phone);
        //教授科目
        mRipTeachLayout = findViewById(R.id.rip_teach);

        mTextNameTv = findViewById(R.id.text_name_tv);
        mTextSexTv = findViewById(R.id.text_sex_tv);
        mTextAccount = findViewById(R.id.text_account_tv);
        mTextCardTv = findViewById(R.id.text_card_tv);
        mTextEmailTv = findViewById(R.id.text_email_tv);
        mTextMobileTv = findViewById(R.id.test_mobile_tv);
        mTextAddressTv = findViewById(R.id.text_address_tv);
        mTextSchoolTv = findViewById(R.id.text_school_tv);
        mTextGradeTv = findViewById(R.id.text_grade_tv);
        mTextStudentGradeTv = findViewById(R.id.text_student_grade_name_tv);
        mTextBirthdayTv = findViewById(R.id.text_birthday_tv);
        mTextNationTv = findViewById(R.id.text_nation_tv);
        mTextLandLineTv = findViewById(R.id.text_land_tv);
        mTextQqTv = findViewById(R.id.text_qq_tv);
        mTextCodeTv = findViewById(R.id.text_code_tv);
        mTextLocationTv = findViewById(R.id.text_location_tv);
        mTextSummaryTv = findViewById(R.id.text_summary_tv);
        mTextInYearTv = findViewById(R.id.text_in_year_tv);
        mTextParentsNameTv = findViewById(R.id.text_parent_name_tv);
        mTextParentsPhoneTv = findViewById(R.id.text_parent_mobile_tv);

        mCardEmailView = findViewById(R.id.card_email_view);
        mParentNamePoneView = findViewById(R.id.parent_name_phone_view);
        mInYearParentNameView = findViewById(R.id.in_year_parent_name_view);

        mHeadSdv = findViewById(R.id.head_portrait_iv);
        mUserType = UserStateUtil.getCurrentUserType();
        mBirthdayView = findViewById(R.id.birthday_view);
        mStudentGradeView = findViewById(R.id.student_grade_view);
        mTeachGradeView = findViewById(R.id.teach_grade_view);
        mRipHeadLayout = findViewById(R.id.head_portrait_select_rl);
        mRipMobileLayout = findViewById(R.id.rip_phone);
        mRipStudentGradeLayout = findViewById(R.id.rip_grade);
        mRipTeachGradeLayout = findViewById(R.id.teach_grade_select);
        mRipSexLayout = findViewById(R.id.rip_parent_level);
        mRipAccountLayout = findViewById(R.id.rip_account);
        mAccountIv = findViewById(R.id.account_iv);
        mInYearIv = findViewById(R.id.in_year_iv);
        mWheelView = new SingleWheelViewPopupWindow(this);

        mRipHeadLayout.setOnClickListener(this);
        mRipMobileLayout.setOnClickListener(this);
        mRipTeachLayout.setOnClickListener(this);
        mRipTeachGradeLayout.setOnClickListener(this);
        mRipSexLayout.setOnClickListener(this);
        mRipParentNameLayout.setOnClickListener(this);
        mRipParentPhoneLayout.setOnClickListener(this);
        mRipAccountLayout.setOnClickListener(this);
        mRipInYearLayout.setOnClickListener(this);

        // user type 1: teacher, 7: student
        if (1 == mUserType) {
            mRipTeachGradeLayout.setVisibility(View.VISIBLE);
            mTeachGradeView.setVisibility(View.VISIBLE);
            mRipCardLayout.setVisibility(View.VISIBLE);
            mCardEmailView.setVisibility(View.VISIBLE);
            mRipTeachLayout.setVisibility(View.VISIBLE);
            mRipInYearLayout.setVisibility(View.GONE);
            mRipParentNameLayout.setVisibility(View.GONE);
            mRipParentPhoneLayout.setVisibility(View.GONE);
            mParentNamePoneView.setVisibility(View.GONE);
            mInYearParentNameView.setVisibility(View.GONE);
            mBirthdayView.setVisibility(View.GONE);
            mRipStudentGradeLayout.setVisibility(View.GONE);
            mStudentGradeView.setVisibility(View.GONE);
        } else if (7 == mUserType) {
            mTeachGradeView.setVisibility(View.GONE);
            mRipTeachGradeLayout.setVisibility(View.GONE);
            mRipCardLayout.setVisibility(View.GONE);
            mRipTeachLayout.setVisibility(View.GONE);
            mRipInYearLayout.setVisibility(View.VISIBLE);
            mRipParentNameLayout.setVisibility(View.VISIBLE);
            mRipParentPhoneLayout.setVisibility(View.VISIBLE);
            mCardEmailView.setVisibility(View.GONE);
            mParentNamePoneView.setVisibility(View.VISIBLE);
            mInYearParentNameView.setVisibility(View.VISIBLE);
            mBirthdayView.setVisibility(View.VISIBLE);
            mRipStudentGradeLayout.setVisibility(View.VISIBLE);
            mStudentGradeView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Handles every model reply. The loading dialog is closed first in all cases, including
     * unknown codes, which fall to the default server-error toast. Codes whose handler calls
     * setData expect msg.obj to be a UserInfoBean; failure codes either show a fixed string or
     * show msg.obj as the message text.
     */
    private void processMessage(Message msg) {
        closeLoadingDialog();
        switch (msg.what) {
            // 获取用户信息
            case 105622:
                setData((UserInfoBean) msg.obj);
                break;
            case 105609:
                setData((UserInfoBean) msg.obj);
                OtherUtilities.showToastText(this, getString(R.string.modify_card_success));
                break;
            case 105610:
                OtherUtilities.showToastText(this, getString(R.string.modify_card_fail));
                break;
            case 105615:
                OtherUtilities.showToastText(this, getString(R.string.modify_location_fail));
                break;
            case 105614:
                setData((UserInfoBean) msg.obj);
                OtherUtilities.showToastText(this, getString(R.string.modify_location_success));
                break;
            case 105624:
                setData((UserInfoBean) msg.obj);
                // Account row is locked after a successful change; setData has also done this
                // because the returned bean now has a non-empty account.
                mRipAccountLayout.setEnabled(false);
                OtherUtilities.showToastText(this, getString(R.string.modify_account_success));
                break;
            case 105626:
                setData((UserInfoBean) msg.obj);
                mRipInYearLayout.setEnabled(false);
                OtherUtilities.showToastText(this, getString(R.string.modify_in_year_success));
                break;
            case 105625:
                // Failure with arg1 6105 gets its own toast text; any other arg1 gets the generic
                // account-failure text.
                if (6105 == msg.arg1) {
                    OtherUtilities.showToastText(this, getString(R.string.modify_account_fail_tips));
                } else {
                    OtherUtilities.showToastText(this, getString(R.string.modify_account_fail));
                }
                break;
            case 105627:
                OtherUtilities.showToastText(this, getString(R.string.modify_in_year_fail));
                break;
            case 105618:
                ((MobileInputDialog) mMobileInputDialog).clearCode();
                setData((UserInfoBean) msg.obj);
                OtherUtilities.showToastText(this, getString(R.string.modify_mobile_success));
                break;
            case 105619:
                OtherUtilities.showToastText(this, (String) msg.obj);
                break;
            case 105620:
                ((MobileInputDialog) mMobileInputDialog).clearCode();
                setData((UserInfoBean) msg.obj);
                OtherUtilities.showToastText(this, getString(R.string.modify_parents_mobile_success));
                break;
            case 105621:
                OtherUtilities.showToastText(this, (String) msg.obj);
                break;
            case 105616:
                setData((UserInfoBean) msg.obj);
                OtherUtilities.showToastText(this, getString(R.string.sex_update_success));
                break;
            case 105617:
                OtherUtilities.showToastText(this, getString(R.string.sex_update_fail));
                break;
            case 105612:
                setData((UserInfoBean) msg.obj);
                OtherUtilities.showToastText(this, getString(R.string.student_grade_update_success));
                break;
            case 105613:
                OtherUtilities.showToastText(this, getString(R.string.student_grade_update_fail));
                break;
            case 105605:
                ((MobileInputDialog) mMobileInputDialog).updateView();
                ((MobileInputDialog) mMobileInputDialog).startTimer();
                OtherUtilities.showToastText(this, (String) msg.obj);
                break;
            case 105606:
                OtherUtilities.showToastText(this, (String) msg.obj);
                break;
            default:
                OtherUtilities.showToastText(this, getString(R.string.server_error));
                break;
        }
    }

    /**
     * Fills every view from the bean; a null bean changes nothing. Most text fields are only
     * written when non-empty, so an empty value leaves the earlier text in place. Account and
     * entry year also toggle whether their rows can be clicked.
     */
    private void setData(UserInfoBean userInfoBean) {
        if (userInfoBean != null) {
            // Kept for modifyPhase, which builds its option list from this value.
            mSchoolPhase = userInfoBean.mScPhase;
            if (!TextUtils.isEmpty(userInfoBean.mName)) {
                mTextNameTv.setText(userInfoBean.mName);
            }
            if (userInfoBean.mSex == ISMAN) {
                mTextSexTv.setText(getResources().getString(R.string.sex_man));
            } else {
                mTextSexTv.setText(getResources().getString(R.string.sex_woman));
            }
            // An account can be set only once: a non-empty value disables the row and hides its
            // arrow, an empty one enables both.
            if (!TextUtils.isEmpty(userInfoBean.mAccount)) {
                mTextAccount.setText(userInfoBean.mAccount);
                mRipAccountLayout.setEnabled(false);
                mAccountIv.setVisibility(View.GONE);
            } else {
                //允许点击
                mRipAccountLayout.setEnabled(true);
                mAccountIv.setVisibility(View.VISIBLE);
            }

            if (!TextUtils.isEmpty(userInfoBean.mCard)) {
                // Card number is masked to its first and last characters with 16 asterisks
                // between, whatever its real length.
                mTextCardTv.setText(userInfoBean.mCard.substring(0, 1) + "****************" + userInfoBean.mCard.substring(userInfoBean.mCard.length() - 1));
            }
            if (!TextUtils.isEmpty(userInfoBean.mEmail)) {
                mTextEmailTv.setText(userInfoBean.mEmail.substring(0, 3) + "*******" + userInfoBean.mEmail.substring(userInfoBean.mEmail.lastIndexOf(".") + 1));
            }
            if (!TextUtils.isEmpty(userInfoBean.mMobile)) {
                // Mobile keeps its first three characters and everything from index 7 on; an
                // 11-digit "12345678901" becomes "123****8901".
                mTextMobileTv.setText(userInfoBean.mMobile.substring(0, 3) + "****" + userInfoBean.mMobile.substring(7));
            }
            if (!TextUtils.isEmpty(userInfoBean.mSchoolName)) {
                mTextSchoolTv.setText(userInfoBean.mSchoolName);
            }
            if (!TextUtils.isEmpty(userInfoBean.mParentsName)) {
                mTextParentsNameTv.setText(userInfoBean.mParentsName);
            }
            if (!TextUtils.isEmpty(userInfoBean.mParentsMobile)) {
                mTextParentsPhoneTv.setText(userInfoBean.mParentsMobile);
            }

            // District id is turned into a full place name by the shared province/city data; an
            // empty result leaves the address text unchanged.
            String address = ProvincialCityDataModelImpl.getInstance().getFullName(userInfoBean.mDistrictid);
            if (!TextUtils.isEmpty(address)) {
                mTextAddressTv.setText(address);
            }

            // An entry year of 0 means it is unset: the text is cleared and the row stays
            // clickable. Any other value is shown and the row is locked.
            if (userInfoBean.mInyear == 0) {
                mTextInYearTv.setText("");
                mInYearIv.setVisibility(View.VISIBLE);
                mRipInYearLayout.setEnabled(true);
            } else {
                mTextInYearTv.setText(String.valueOf(userInfoBean.mInyear));
                mInYearIv.setVisibility(View.GONE);
                mRipInYearLayout.setEnabled(false);
            }

            if (!TextUtils.isEmpty(userInfoBean.mPhase)) {
                // The phase key is mapped to its display text. Only when that lookup succeeds does
                // the key set the picker range: keys 1 and 5 give 5 earlier years, keys 2 to 4
                // give 2, and other keys keep the previous mYearConfig. For example, key "3" makes
                // getYearDatas list Y-2, Y-1 and Y, where Y is the current year.
                String gradeTvText = mModifyPersonInfoModel.getValueByKey(userInfoBean.mPhase);
                if (!TextUtils.isEmpty(gradeTvText)) {
                    mTextGradeTv.setText(gradeTvText);
                    mTextStudentGradeTv.setText(gradeTvText);
                    int grade = Integer.valueOf(userInfoBean.mPhase);
                    switch (grade) {
                        case 1:
                        case 5:
                            mYearConfig = 5;
                            break;
                        case 2:
                        case 3:
                        case 4:
                            mYearConfig = 2;
                            break;
                        default:
                            break;
                    }
                } else {
                    // No display text for the key: the range falls back to 11 years and both grade
                    // views show the "not selected" text.
                    mYearConfig = 11;
                    mTextGradeTv.setText("未选择");
                    mTextStudentGradeTv.setText("未选择");
                }
            } else {
                mYearConfig = 11;
                mTextGradeTv.setText("未选择");
                mTextStudentGradeTv.setText("未选择");
            }
            if (!TextUtils.isEmpty(userInfoBean.mBirthday)) {
                mTextBirthdayTv.setText(userInfoBean.mBirthday);
            }
            if (!TextUtils.isEmpty(userInfoBean.mVolk)) {
                mTextNationTv.setText(userInfoBean.mVolk);
            }
            if (!TextUtils.isEmpty(userInfoBean.mLandline)) {
                mTextLandLineTv.setText(userInfoBean.mLandline);
            }
            if (!TextUtils.isEmpty(userInfoBean.mQq)) {
                mTextQqTv.setText(userInfoBean.mQq);
            }
            if (!TextUtils.isEmpty(userInfoBean.mCode)) {
                // A code of "0" is shown as blank instead of the digit.
                if (userInfoBean.mCode.equals("0")) {
                    mTextCodeTv.setText("");
                } else {
                    mTextCodeTv.setText(userInfoBean.mCode);
                }
            }
            if (!TextUtils.isEmpty(userInfoBean.mLocation)) {
                mTextLocationTv.setText(userInfoBean.mLocation);
            }
            if (!TextUtils.isEmpty(userInfoBean.mSummary)) {
                mTextSummaryTv.setText(userInfoBean.mSummary);
            }

            // Head photo comes from the thumbnail path; the image loader handles the display.
            ImageLoader.getInstance().displayHeadPhoto(mHeadSdv, userInfoBean.mFaceThumbPath);

        }
    }

    /**
     * The dialog and its listener are built once and then reused. The listener reads
     * mModifyPhoneType each time it fires, so a reused dialog follows the row that opened it last.
     */
    private void showMobileDialog() {
        if (mMobileInputDialog == null) {
            mOldModifyPhoneType = mModifyPhoneType;
            mMobileInputDialog = DialogFactory.createDialog(this, DialogFactory.MOBILE_INPUT_DIALOG);
            mMobileInputDialog.getDialog().setCanceledOnTouchOutside(false);
            ((MobileInputDialog) mMobileInputDialog).setMobileInputDialogListener(new MobileInputDialog.MobileInputDialogListener() {
                @Override
                public void inputDialogCancel() {
                    mMobileInputDialog.closeDialog();
                }

                @Override
                public void inputDialogSubmit(String mobile, String code) {
                    // Submit checks run in order (mobile empty, mobile format, code empty, code
                    // format, network). The first failure shows a toast and leaves the dialog open
                    // for correction.
                    if (TextUtils.isEmpty(mobile)) {
                        OtherUtilities.showToastText(PersonDetailsActivity.this, getString(R.string.mobile_hint));
                        return;
                    }
                    if (!RegularCheckTools.isMobile(mobile)) {
                        OtherUtilities.showToastText(PersonDetailsActivity.this, getString(R.string.mobile_format_error));
                        return;
                    }
                    if (TextUtils.isEmpty(code)) {
                        OtherUtilities.showToastText(PersonDetailsActivity.this, getString(R.string.code_is_null));
                        return;
                    }
                    if (!RegularCheckTools.isPincode(code)) {
                        OtherUtilities.showToastText(PersonDetailsActivity.this, getString(R.string.need_six_code));
                        return;
                    }
                    if (!NetworkUtil.isNetworkAvaliable(PersonDetailsActivity.this)) {
                        OtherUtilities.showToastText(PersonDetailsActivity.this, getResources().getString(R.string.no_net_work));
                        return;
                    }

                    // Dialog is closed only once all checks pass; the outcome is reported later
                    // through processMessage.
                    mMobileInputDialog.closeDialog();
                    showLoadingDialog();
                    if (mModifyPhoneType == 4) {
                        mModifyPersonInfoModel.modifyPhone(mobile, code, 4);
                    } else if (mModifyPhoneType == 3) {
                        mModifyPersonInfoModel.modifyPhone(mobile, code, 3);
                    }
                }

                @Override
                public void inputDialogGetCode(String mobile) {
                    if (!NetworkUtil.isNetworkAvaliable(PersonDetailsActivity.this)) {
                        OtherUtilities.showToastText(PersonDetailsActivity.this, getResources().getString(R.string.no_net_work));
                        return;
                    }
                    if (TextUtils.isEmpty(mobile)) {
                        OtherUtilities.showToastText(PersonDetailsActivity.this, getString(R.string.mobile_hint));
                        return;
                    }
                    if (!RegularCheckTools.isMobile(mobile)) {
                        OtherUtilities.showToastText(PersonDetailsActivity.this, getString(R.string.mobile_format_error));
                        return;
                    }
                    // The typed number is compared with the text currently shown in the row for
                    // the selected type; an equal value is refused before any code is requested.
                    String oldModifyMobile = "";
                    if (mModifyPhoneType == 4) {
                        oldModifyMobile = mTextMobileTv.getText().toString().trim();
                    } else if (mModifyPhoneType == 3) {
                        oldModifyMobile = mTextParentsPhoneTv.getText().toString().trim();
                    }
                    if (mobile.equals(oldModifyMobile)) {
                        OtherUtilities.showToastText(PersonDetailsActivity.this, getString(R.string.mobile_change_tips));
                        return;
                    }
                    showLoadingDialog();
                    if (mModifyPhoneType == 4) {
                        mModifyPersonInfoModel.getVerificationCode(new VerificationCodeApiParams(mobile, 1));
                    } else if (mModifyPhoneType == 3) {
                        mModifyPersonInfoModel.getVerificationCode(new VerificationCodeApiParams(mobile, 3));
                    }
                }
            });
        } else {
            // Switching between own and parent mobile clears the dialog's code field, so a code
            // requested for one purpose is not submitted for the other.
            if (mOldModifyPhoneType != mModifyPhoneType) {
                ((MobileInputDialog) mMobileInputDialog).clearCode();
                mOldModifyPhoneType = mModifyPhoneType;
            }
        }
        mMobileInputDialog.showDialog();
    }

    private void upLoadHeadPhoto(Intent data) {
        // Only the first selected path is used; a missing or empty list does nothing.
        ArrayList<String> stringArrayListExtra = data.getStringArrayListExtra("select_img_result");
        if (stringArrayListExtra != null && stringArrayListExtra.size() > 0) {
            mImagineUrl = stringArrayListExtra.get(0);
            File file;
            // For picks that are not camera captures, the image is first saved into the head-photo
            // cache under a name built from the current time and the source file's extension, and
            // the upload then uses that copy.
            if (!data.getBooleanExtra("type_camera", false)) {
                String name = System.currentTimeMillis() + File.separator + FileUtil.getExtensionName(new File(mImagineUrl).getName());
                file = ViewTools.saveUploadImage(ViewTools.getHeadPhotoCachePath() + name, mImagineUrl);
                mImagineUrl = file.getAbsolutePath();
            }

            // From here the file is whatever mImagineUrl now points to: the cache copy, or the
            // camera result's own path. A missing file is silently skipped.
            file = new File(mImagineUrl);
            try {
                if (file.exists()) {
                    long fileSize = FileUtil.getFileSize(file);
                    // Sizes of 0 bytes or 1 GiB (1073741824 bytes) and above are refused and the
                    // file is deleted; anything else is uploaded with type 1.
                    if (fileSize == 0 || fileSize >= (long) 1024 * 1024 * 1024) {
                        OtherUtilities.showToastText(this, getString(R.string.unsupport_file));
                        FileUtil.del(file);
                    } else {
                        mModifyPersonInfoModel.modifyPhoto(new UpLoadUserImageParams(file.getAbsolutePath(), 1));
                    }
                }
            } catch (Exception e) {
                // On any error the same file is deleted, and a failure to delete is only logged.
                ExceptionPrintUtils.printException(e);
                try {
                    FileUtil.del(file);
                } catch (IOException e1) {
                    ExceptionPrintUtils.printException(e1);
                }
            }
        }
    }

    /**
     * Shows a wheel picker of phases built from mSchoolPhase. Choosing the value already shown
     * does nothing. Choosing a new one updates the text before the request, then sends the phase
     * key found for that display value.
     */
    public void modifyPhase() {
        final List<String> list = mModifyPersonInfoModel.getSchoolPhaseList(mSchoolPhase);
        mWheelView.restPopupWindow();
        // Unlike the other pickers, this one is anchored on a freshly inflated layout rather than
        // mRootView.
        mWheelView.showAtBOTTOM(LayoutInflater.from(this).inflate(R.layout.common_vertical_dialog_layout, null));
        mWheelView.setNotLoop();
        mWheelView.setDataForSingleWheelViewWindow(list);
        mWheelView.setSumbitListenering(new SingleWheelViewPopupWindow.SumbitListenering() {
            @Override
            public void getIndexAndContent(int index, String content) {
                if (!content.equals(mTextGradeTv.getText().toString().trim())) {
                    mTextGradeTv.setText(content);
                    showLoadingDialog();
                    mModifyPersonInfoModel.modifyPhase(mModifyPersonInfoModel.getPhaseKeyByValue(content));
                }
            }

            @Override
            public void cacle() {
            }
        });
    }

    /**
     * Picker options come from the sex_array resource. The chosen index is sent as the gender
     * value, so the array order must match the server's values and ISMAN's 0.
     */
    public void modifySex() {
        final List<String> list = Arrays.asList(getResources().getStringArray(R.array.sex_array));
        mWheelView.restPopupWindow();
        mWheelView.showAtBOTTOM(mRootView);
        mWheelView.setNotLoop();
        mWheelView.setDataForSingleWheelViewWindow(list);
        mWheelView.setSumbitListenering(new SingleWheelViewPopupWindow.SumbitListenering() {
            @Override
            public void getIndexAndContent(int index, String content) {
                if (!content.equals(mTextSexTv.getText().toString().trim())) {
                    mTextSexTv.setText(content);
                    showLoadingDialog();
                    mModifyPersonInfoModel.modifyGender(String.valueOf(index));
                }
            }

            @Override
            public void cacle() {
            }
        });
    }

    private void showModifyParentNameDialog() {
        if (mFirstDialog == null) {
            mFirstDialog = DialogFactory.createDialog(this, DialogFactory.INPUT_DIALOG);
            // Hint and maximum length (15 for the parent name, 16 for the account) are applied
            // only when the dialog is first created, based on mUpdateType at that moment.
            switch (mUpdateType) {
                case 1:
                    ((InputDialog) mFirstDialog).setEditTextHint(getString(R.string.parent_name_hint));
                    ((InputDialog) mFirstDialog).setEditMaxlength(15);
                    break;
                case 5:
                    ((InputDialog) mFirstDialog).setEditTextHint(getString(R.string.input_mail_account));
                    ((InputDialog) mFirstDialog).setEditMaxlength(16);
                    break;
                default:
                    break;
            }
            ((InputDialog) mFirstDialog).setImageViewVisable(View.GONE);
            ((InputDialog) mFirstDialog).setInputDialogListener(new InputDialog.InputDialogListener() {
                @Override
                public void inputDialogCancel() {
                    mFirstDialog.closeDialog();
                }

                @Override
                public void inputDialogSubmit(String content) {
                    // The same dialog serves both edits; dialogUpdateProcess picks the handler
                    // from mUpdateType when the user submits.
                    dialogUpdateProcess(content);
                }
            });
        }
        mFirstDialog.showDialog();
    }

    private void dialogUpdateProcess(String content) {
        switch (mUpdateType) {
            case 1:
                modifyParentName(content);
                break;
            case 5:
                modifyAccount(content);
                break;
            default:
                break;
        }
    }

    /**
     * Receives the year text chosen in getYear. It refuses empty text and years outside 2000 to
     * 3000, then sends the text unchanged.
     */
    private void modifyInYear(String inYear) {
        if (TextUtils.isEmpty(inYear)) {
            OtherUtilities.showToastText(this, getString(R.string.in_year_is_null));
            return;
        }
        int input = Integer.valueOf(inYear);
        if (input < 2000 || input > 3000) {
            OtherUtilities.showToastText(this, getString(R.string.modify_in_year_fail));
            return;
        }
        showLoadingDialog();
        mModifyPersonInfoModel.modifyInYear(inYear);
    }

    private void modifyAccount(String account) {
        // The network check runs before the account format check. On either failure the input
        // dialog stays open so the user can retry.
        if (!NetworkUtil.isNetworkAvaliable(this)) {
            OtherUtilities.showToastText(this, getString(R.string.no_net_work));
            return;
        }
        if (!RegularCheckTools.checkAccount(account)) {
            OtherUtilities.showToastText(this, getString(R.string.account_hint));
            return;
        }
        mFirstDialog.closeDialog();
        showLoadingDialog();
        mModifyPersonInfoModel.modifyAccount(account);
    }

    private void modifyParentName(String parentName) {
        //编辑的真是姓名
        if (!RegularCheckTools.checkRealName(parentName)) {
            OtherUtilities.showToastText(this, getString(R.string.real_name_format_error));
            return;
        }
        if (!NetworkUtil.isNetworkAvaliable(this)) {
            OtherUtilities.showToastText(this, getResources().getString(R.string.no_net_work));
            return;
        }
        mFirstDialog.closeDialog();
        showLoadingDialog();
        mModifyPersonInfoModel.modifyParentName(parentName);
    }

    /**
     * Entry-year picker: whatever year is chosen goes to modifyInYear. There is no same-value
     * check here because setData locks the row once a year is set.
     */
    private void getYear() {
        final List<String> list = getYearDatas();
        mWheelView.restPopupWindow();
        mWheelView.showAtBOTTOM(mRootView);
        mWheelView.setNotLoop();
        mWheelView.setDataForSingleWheelViewWindow(list);

        mWheelView.setSumbitListenering(new SingleWheelViewPopupWindow.SumbitListenering() {

            @Override
            public void getIndexAndContent(int index, String content) {
                modifyInYear(content);
            }

            @Override
            public void cacle() {
            }
        });
    }

    /**
     * Builds the list from oldest to newest: with the current year Y and mYearConfig n, the
     * entries are Y-n down to Y, so n + 1 values in total. The year is read from the device clock.
     */
    private List<String> getYearDatas() {
        List<String> datas = new ArrayList<String>(mYearConfig);
        SimpleDateFormat format = new SimpleDateFormat("yyyy");
        int currentYear = Integer.valueOf(format.format(System.currentTimeMillis()));
        for (int i = mYearConfig; i > -1; i--) {
            datas.add(String.valueOf(currentYear - i));
        }
        return datas;
    }

    @Override
    public boolean isUseUnifiedToolBar() {
        return true;
    }

    @Override
    public ColorStatusBarActivity getChildActivity() {
        return this;
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_person_details_layout;
    }
}
