/*
 * Shows one user's profile and, depending on the relationship and the launch flag, the actions to
 * recommend them, edit their remark, mute them or delete them as a friend. onCreate reads the user
 * id and flag, picks the visible rows in initViews, wires listeners, and starts a
 * PersonInfoModelImpl request that reports back through the UI handler. processingMsg receives
 * every model result by message code, closes the loading dialog, and refreshes the view or shows a
 * toast. setData fills the rows from AccountManager's local store. The remark, mute and delete
 * actions all go through the same mPersonInfoModel, which onDestroy releases.
 */
package com.lornenor.education.excellentlearning.ui.contact;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.lornenor.education.base.ui.ColorStatusBarActivity;
import com.lornenor.education.excellentlearning.R;
import com.lornenor.education.excellentlearning.entity.ContactBean;
import com.lornenor.education.excellentlearning.entity.UserInfoBean;
import com.lornenor.education.excellentlearning.entity.httpparams.DeleteFriendParams;
import com.lornenor.education.excellentlearning.entity.httpparams.GetUserInfoParams;
import com.lornenor.education.excellentlearning.entity.httpparams.UpdatePersonInfoParams;
import com.lornenor.education.excellentlearning.manager.AccountManager;
import com.lornenor.education.excellentlearning.manager.ClassManager;
import com.lornenor.education.excellentlearning.manager.FriendManager;
import com.lornenor.education.excellentlearning.model.conversation.IConversation;
import com.lornenor.education.excellentlearning.model.conversation.PersonInfoModelImpl;
import com.lornenor.education.excellentlearning.utility.GradeClassCode;
import com.lornenor.education.excellentlearning.utility.ViewTools;
import com.lornenor.education.excellentlearning.utility.dialog.DialogFactory;
import com.lornenor.education.excellentlearning.utility.dialog.InputDialog;
import com.lornenor.education.excellentlearning.utility.dialog.ParentDialog;
import com.lornenor.education.excellentlearning.utility.dialog.PhotoDialog;
import com.mirenor.hqutilslibrary.common.DpSpPxSwitch;
import com.mirenor.hqutilslibrary.common.NetworkUtil;
import com.mirenor.hqutilslibrary.common.OtherUtilities;
import com.mirenor.hqutilslibrary.common.ViewUtil;
import com.mirenor.hqutilslibrary.common.imageloader.ImageLoader;
import com.mirenor.hqutilslibrary.customwidget.RippleView;
import com.mirenor.hqutilslibrary.customwidget.iosswitch.ShSwitchView;

/**
 * 好友详情
 */
public class FriendsDetailsActivity extends ColorStatusBarActivity implements RippleView.OnRippleCompleteListener {

    private InputMethodManager mInputMetHodManager;
    private TextView mDele;
    private RippleView mRecommend, mRemarks;
    private LinearLayout mAccount, mSchool, mGrade, mCard, mSex;
    private SimpleDraweeView mHeadSdv;
    private String mUserId;
    private String mMarkName;
    /**
     * Remark input dialog, created on first use in showCreateDialog; onUserLeaveHint and
     * modifyRemark cast it to InputDialog, which holds because it is built with INPUT_DIALOG.
     */
    private ParentDialog mFirstDialog;
    /**
     * Delete confirmation dialog, built once and reused; only its group name text is reset on each
     * show.
     */
    private PhotoDialog mDeleteDialog;
    private Context mContext;
    /**
     * Set in both onCreate branches, so the remark, mute and delete actions can call it even when
     * the first request was skipped.
     */
    private IConversation.IPersonInfo mPersonInfoModel;
    private TextView mTextGradetex, mTextNametex, mTextSextex, mTextIdentityktex, mTextSchooltex, mTextRemarktex, mTextAccount;
    private ShSwitchView mNohear;
    private GradeClassCode mGradeClassCode;
    /**
     * Last remark read from the contact record in setData.
     */
    private String remark;
    private View mViewNohearline, mViewRecommendline, mViewRemarksline, mViewSexline, mViewIdentityline, mViewGradeline, mViewSchoolline, mViewAccoutline;
    /**
     * Reused buffer for getLocationOnScreen; index 1 holds the screen y used by setHeight.
     */
    private int[] location = new int[2];
    private int y;
    /**
     * Spacer view whose height setHeight sets.
     */
    private TextView mTextView;
    private RelativeLayout mNohearly;

    /**
     * Launch flag from the intent: 0 shows the profile rows, any other value hides them in
     * initViews.
     */
    private int mIsdyn;

    /**
     * Finishes at once when no user id was passed, before any view is bound or listener added.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        Bundle bundle = getIntent().getExtras();
        mUserId = bundle.getString("userid");
        mIsdyn = bundle.getInt("mIsdyn");
        if (TextUtils.isEmpty(mUserId)) {
            this.finish();
            return;
        }
        mGradeClassCode = new GradeClassCode();
        initViews();
        addListeners();

        // With no network no request is made, but mPersonInfoModel is still created for the later
        // actions that use it.
        if (NetworkUtil.isNetworkAvaliable(this)) {
            requestUserInfo();
        } else {
            mPersonInfoModel = new PersonInfoModelImpl(getUiHandler());
            OtherUtilities.showToastText(this, getString(2131689700));
        }
    }

    /**
     * Toolbar title comes from a string resource.
     */
    @Override
    public String getToolBarTitle() {
        return getResources().getString(2131691019);
    }

    /**
     * Hides the keyboard for the remark input when the user leaves the app; this only runs if the
     * remark dialog was ever created.
     */
    @Override
    protected void onUserLeaveHint() {
        if (mFirstDialog != null) {
            ViewTools.hideKeyboard(mContext, ((InputDialog) mFirstDialog).getInputView(), mInputMetHodManager);
        }
        super.onUserLeaveHint();
    }

    /**
     * Every message closes the loading dialog first, including codes that fall to default, so no
     * result leaves it spinning.
     */
    @Override
    public void processingMsg(Message msg) {
        closeLoadingDialog();
        switch (msg.what) {
            case 105701:
                setData();
                break;
            case 105702:
                OtherUtilities.showToastText(this, getString(2131690048));
                break;
            // mMarkName was saved by modifyRemark before the request, so the label shows the text
            // just submitted; it is cleared afterwards.
            case 105703:
                mTextRemarktex.setText(mMarkName);
                mMarkName = "";
                OtherUtilities.showToastText(this, getString(2131690819));
                break;
            // The pending remark is dropped and the label keeps its previous text.
            case 105704:
                mMarkName = "";
                OtherUtilities.showToastText(this, getString(2131690048));
                break;
            case 105711:
                OtherUtilities.showToastText(this, getString(2131690048));
                break;
            // Shows the model's text from msg.obj, then leaves this screen via
            // ViewUtil.backToOtherActivity.
            case 105707:
                OtherUtilities.showToastText(this, (String) msg.obj);
                ViewUtil.backToOtherActivity(FriendsDetailsActivity.this);
                break;
            case 105708:
                OtherUtilities.showToastText(this, (String) msg.obj);
                break;
            default:
                break;
        }
    }

    /**
     * Handles the two ripple rows once their animation completes; the delete row uses a plain
     * click listener instead.
     */
    @Override
    public void onComplete(RippleView view) {
        if (R.id.person_show_recommend_rv == view.getId()) {
            // Recommending needs loaded user info whose mUserSp is not 1, 3, 5 or 7; e.g. mUserSp
            // 2 opens InviteFriendActivity with this id, mUserSp 3 or no data yet (mUserInfoBean
            // still null) shows a toast.
            if (mUserInfoBean != null && mUserInfoBean.mUserSp != 1 && mUserInfoBean.mUserSp != 3
                    && mUserInfoBean.mUserSp != 5 && mUserInfoBean.mUserSp != 7) {
                Bundle bundle = new Bundle();
                bundle.putInt("type", InviteFriendActivity.TYPE_SHARE_SINGLE_CARD);
                bundle.putString("id", mUserId);
                ViewUtil.jumpToOtherActivity(this, InviteFriendActivity.class, bundle);
            } else {
                OtherUtilities.showToastText(this, getString(2131690829));
            }
        } else if (R.id.person_show_remarks_rv == view.getId()) {
            showCreateDialog();
        }
    }

    /**
     * Releases the model, which may be null only if onCreate finished early for a missing id.
     */
    @Override
    protected void onDestroy() {
        if (mPersonInfoModel != null) {
            mPersonInfoModel.destroy();
        }
        super.onDestroy();
    }

    /**
     * Starts this screen with the extras onCreate reads: "userid" and "mIsdyn".
     */
    public static void jumpToFriendsDetailsAc(Activity activity, String userId, int mIsdyn) {
        Bundle bundle = new Bundle();
        bundle.putString("userid", userId);
        bundle.putInt("mIsdyn", mIsdyn);
        ViewUtil.jumpToOtherActivity(activity, FriendsDetailsActivity.class, bundle);
    }

    /**
     * Shows the loading dialog that processingMsg closes when the result message arrives.
     */
    private void requestUserInfo() {
        showLoadingDialog();
        mPersonInfoModel = new PersonInfoModelImpl(getUiHandler());
        mPersonInfoModel.getPersonInfo(new GetUserInfoParams(mUserId));
    }

    private void initViews() {
        mInputMetHodManager = (InputMethodManager) mContext.getSystemService(INPUT_METHOD_SERVICE);
        mTextNametex = (TextView) findViewById(R.id.username_textview);
        mTextSextex = (TextView) findViewById(R.id.user_sex_textview);
        mTextIdentityktex = (TextView) findViewById(R.id.user_identity_textview);
        mTextRemarktex = (TextView) findViewById(R.id.user_remark_textview);
        mTextSchooltex = (TextView) findViewById(R.id.user_school_textview);
        mTextGradetex = (TextView) findViewById(R.id.user_grade_textview);
        mTextAccount = (TextView) findViewById(R.id.account_textview);
        mHeadSdv = (SimpleDraweeView) findViewById(R.id.user_headview);
        mRemarks = (RippleView) findViewById(R.id.person_show_remarks_rv);
        mDele = (TextView) findViewById(R.id.person_show_deletefriend_rv);
        mRecommend = (RippleView) findViewById(R.id.person_show_recommend_rv);
        mNohear = (ShSwitchView) findViewById(R.id.nohear_switch);
        mAccount = (LinearLayout) findViewById(R.id.account_linearlayout);
        mSchool = (LinearLayout) findViewById(R.id.user_school_linearlayout);
        mGrade = (LinearLayout) findViewById(R.id.user_grade_linearlayout);
        mCard = (LinearLayout) findViewById(R.id.user_invite_card_linearlayout);
        mSex = (LinearLayout) findViewById(R.id.user_sex_linearlayout);
        mNohearly = (RelativeLayout) findViewById(R.id.nohear_relativelayout);
        mViewNohearline = findViewById(R.id.id_view_nohearline);
        mViewRecommendline = findViewById(R.id.id_view_recommendline);
        mViewRemarksline = findViewById(R.id.id_view_remarksline);
        mViewSexline = findViewById(R.id.id_view_sexline);
        mViewIdentityline = findViewById(R.id.id_view_identityline);
        mViewGradeline = findViewById(R.id.id_view_gradeline);
        mViewSchoolline = findViewById(R.id.id_view_schoolline);
        mViewAccoutline = findViewById(R.id.id_view_accountline);
        // A user counts as a friend only when FriendManager returns a record whose mType is 0.
        boolean mIsFriend = FriendManager.getInstance().isFriend(mUserId) != null && FriendManager.getInstance().isFriend(mUserId).mType == 0 ? true : false;
        // For a user who is neither a friend nor a class member no visibility is changed, so the
        // layout's defaults apply.
        if (mIsFriend || ClassManager.getmInstance().isClassMember(mUserId)) {
            // With mIsdyn 0 a friend gets the action rows and a class member who is not a friend
            // has those rows and their divider lines hidden; with any other mIsdyn the profile
            // rows and dividers are hidden instead.
            if (0 == mIsdyn) {
                if (mIsFriend) {
                    mDele.setVisibility(View.VISIBLE);
                    mRemarks.setVisibility(View.VISIBLE);
                    mRecommend.setVisibility(View.VISIBLE);
                    mNohearly.setVisibility(View.VISIBLE);
                    // Waits until the delete row has been laid out with a height, then removes
                    // itself and sizes the spacer once.
                    mDele.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
                        @Override
                        public boolean onPreDraw() {
                            if (mDele.getHeight() > 0) {
                                mDele.getViewTreeObserver().removeOnPreDrawListener(this);
                                setHeight();
                            }
                            // Returning false cancels the current draw pass on every call,
                            // including the one where the listener removes itself.
                            return false;
                        }
                    });
                } else {
                    mDele.setVisibility(View.GONE);
                    mRemarks.setVisibility(View.GONE);
                    mRecommend.setVisibility(View.GONE);
                    mNohearly.setVisibility(View.GONE);
                    mViewNohearline.setVisibility(View.GONE);
                    mViewRecommendline.setVisibility(View.GONE);
                    mViewRemarksline.setVisibility(View.GONE);
                    mViewAccoutline.setVisibility(View.GONE);
                }
            } else {
                mAccount.setVisibility(View.GONE);
                mSchool.setVisibility(View.GONE);
                mGrade.setVisibility(View.GONE);
                mCard.setVisibility(View.GONE);
                mSex.setVisibility(View.GONE);
                mViewSexline.setVisibility(View.GONE);
                mViewIdentityline.setVisibility(View.GONE);
                mViewGradeline.setVisibility(View.GONE);
                mViewSchoolline.setVisibility(View.GONE);
                mViewAccoutline.setVisibility(View.GONE);
            }
        }

        // Bound for every case, though only the friend path with mIsdyn 0 resizes it.
        mTextView = (TextView) findViewById(R.id.id_text_kong);

    }

    /**
     * Makes the spacer fill the screen below the delete row minus a 20dp margin.
     */
    private void setHeight() {
        WindowManager wm = this.getWindowManager();
        mDele.getLocationOnScreen(location);
        y = location[1];
        // Example: screen height 1920px, delete row at y 1500, 20dp at density 3 is 60px, so the
        // spacer height is 1920 - 1500 - 60 = 360.
        int height = wm.getDefaultDisplay().getHeight() - y - DpSpPxSwitch.dp2px(FriendsDetailsActivity.this, 20);
        ViewGroup.LayoutParams layoutParams = mTextView.getLayoutParams();
        layoutParams.height = height;
        mTextView.setLayoutParams(layoutParams);
    }

    /**
     * Must run after initViews, since it uses the views bound there.
     */
    private void addListeners() {
        mRecommend.setOnRippleCompleteListener(this);
        mRemarks.setOnRippleCompleteListener(this);
        mDele.setOnClickListener(this);
        // Replaces the listener set on the line before, so a click on the delete row opens the
        // confirmation dialog.
        mDele.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDeleteDialog();
            }
        });
        mNohear.setOnSwitchStateChangeListener(new ShSwitchView.OnSwitchStateChangeListener() {
            @Override
            public void onSwitchStateChange(boolean isOn) {
                // mIsInitSwitch is set only by setData before switching on from stored data; the
                // listener then skips one call, so loading the setting sends no request.
                if (!mIsInitSwitch) {
                    if (isOn) {
                        // Without network the switch is reverted with setOn(..., true) and a toast
                        // is shown; setOn does not call this listener, so the revert ends here.
                        if (!NetworkUtil.isNetworkAvaliable(mContext)) {
                            mNohear.setOn(false, true);
                            OtherUtilities.showToastText(mContext, getResources().getString(2131689701));
                        } else {
                            mPersonInfoModel.notLookInfo(new UpdatePersonInfoParams(mUserId, null, 1));
                        }
                    } else {
                        if (!NetworkUtil.isNetworkAvaliable(mContext)) {
                            mNohear.setOn(true, true);
                            OtherUtilities.showToastText(mContext, getResources().getString(2131689701));
                        } else {
                            mPersonInfoModel.notLookInfo(new UpdatePersonInfoParams(mUserId, null, 0));
                        }
                    }
                } else {
                    // Clears the flag so later user toggles are sent to the model.
                    mIsInitSwitch = false;
                }
            }
        });
    }

    private UserInfoBean mUserInfoBean;
    private boolean mIsInitSwitch;

    /**
     * Runs on result code 105701 and reads the user from AccountManager's local store, not from
     * the message; if no record exists no view changes.
     */
    private void setData() {
        mUserInfoBean = AccountManager.getInstance().getUserInfoBeanByIdForLocal(mUserId);
        if (mUserInfoBean != null) {
            // mIsProfile 0 sets the switch off; any other value sets it on and marks the next
            // listener call to be skipped.
            if (mUserInfoBean.mIsProfile == 0) {
                mNohear.setOn(false);
            } else {
                mIsInitSwitch = true;
                mNohear.setOn(true);
            }
            if (!TextUtils.isEmpty(mUserInfoBean.mName)) {
                mTextNametex.setText(mUserInfoBean.mName);
            }

            if (mUserInfoBean.mSex == 0) {
                mTextSextex.setText(getString(2131691016));
            } else {
                mTextSextex.setText(getString(2131691020));
            }

            // Only types 1 and 7 set an identity label; any other type leaves the text as the
            // layout had it.
            if (mUserInfoBean.mType == 1) {
                mTextIdentityktex.setText(getString(2131691018));
            } else if (mUserInfoBean.mType == 7) {
                mTextIdentityktex.setText(getString(2131691017));
            }

            if (!TextUtils.isEmpty(mUserInfoBean.mSchoolName)) {
                mTextSchooltex.setText(mUserInfoBean.mSchoolName);
            }

            if (!TextUtils.isEmpty(mUserInfoBean.mAccount)) {
                mTextAccount.setText(mUserInfoBean.mAccount);
            }

            // The phase key is turned into a label through GradeClassCode; an empty key shows the
            // literal "未选择".
            if (!TextUtils.isEmpty(mUserInfoBean.mPhase)) {
                mTextGradetex.setText(mGradeClassCode.getValueByKey(mUserInfoBean.mPhase));
            } else {
                mTextGradetex.setText("未选择");
            }

            // The remark comes from the friend contact record, so a class member with no contact
            // record keeps the label's previous text.
            ContactBean bean = FriendManager.getInstance().getContactBeanByUserId(mUserId);

            if (bean != null) {
                remark = bean.mRemark;
                // The remark is rendered as HTML; an empty or null remark clears the label.
                mTextRemarktex.setText(TextUtils.isEmpty(remark) ? "" : Html.fromHtml(remark));
            }
            ImageLoader.getInstance().displayHeadPhoto(mHeadSdv, mUserInfoBean.mFaceThumbPath);
        }
    }


    /**
     * Builds the input dialog only once, with a 10 character limit, and reuses it with its
     * listener on later opens.
     */
    private void showCreateDialog() {
        if (mFirstDialog == null) {
            mFirstDialog = DialogFactory.createDialog(this, DialogFactory.INPUT_DIALOG);
            ((InputDialog) mFirstDialog).setEditTextHint(getString(2131690832));
            ((InputDialog) mFirstDialog).setEditMaxlength(10);
            ((InputDialog) mFirstDialog).setImageViewVisable(View.GONE);
            ((InputDialog) mFirstDialog).setInputDialogListener(new InputDialog.InputDialogListener() {
                @Override
                public void inputDialogCancel() {
                    mFirstDialog.closeDialog();
                }

                @Override
                public void inputDialogSubmit(String content) {
                    modifyRemark(content);
                }
            });
        }
        mFirstDialog.showDialog();
    }

    //修改好友备注
    private void modifyRemark(String markName) {
        // An empty entry shows a hint toast and keeps the dialog open.
        if (TextUtils.isEmpty(markName)) {
            OtherUtilities.showToastText(this, getString(2131690832));
            return;
        }
        // Without a network the dialog stays open so the user can retry.
        if (!NetworkUtil.isNetworkAvaliable(mContext)) {
            OtherUtilities.showToastText(this, getResources().getString(2131689700));
            return;
        }
        // Also needs the locally stored user record, whose mIsProfile value is sent with the
        // remark.
        UserInfoBean localBean = AccountManager.getInstance().getUserInfoBeanByIdForLocal(mUserId);
        if (localBean == null) {
            OtherUtilities.showToastText(this, getString(2131690048));
            return;
        }
        // The dialog closes and the keyboard is hidden only after all checks pass.
        mFirstDialog.closeDialog();
        ViewTools.hideKeyboard(mContext, ((InputDialog) mFirstDialog).getInputView(), mInputMetHodManager);
        showLoadingDialog();
        // Saved for processingMsg, which shows it on code 105703 or drops it on 105704.
        mMarkName = markName;
        // The local record was checked above; the current mute setting is resent so the remark
        // update keeps it.
        mPersonInfoModel.modifyRemark(new UpdatePersonInfoParams(
                mUserId, markName, localBean.mIsProfile));
    }

    /**
     * The confirm handler checks the network before closing the dialog, so without a network the
     * dialog stays open after the toast.
     */
    private void showDeleteDialog() {
        if (mDeleteDialog == null) {
            mDeleteDialog = (PhotoDialog) DialogFactory.createDialog(this, DialogFactory.PHOTO_DIALOG);
            mDeleteDialog.hideIconView();
            mDeleteDialog.setGroupNoGone();
            mDeleteDialog.setTextForConfirmTv(getString(2131690948));
            mDeleteDialog.setPhotoDialogListener(new PhotoDialog.PhotoDialogListener() {
                @Override
                public void photoDialogCancel() {
                    mDeleteDialog.closeDialog();
                }

                @Override
                public void photoDialogConfirm() {
                    // The request goes through the shared model; its result comes back as a
                    // message handled in processingMsg.
                    if (!NetworkUtil.isNetworkAvaliable(mContext)) {
                        OtherUtilities.showToastText(FriendsDetailsActivity.this, getResources().getString(2131689700));
                        return;
                    }
                    mDeleteDialog.closeDialog();
                    showLoadingDialog(false);
                    mPersonInfoModel.deleteFriend(new DeleteFriendParams(mUserId));
                }
            });
        }
        // Set on every show, after the one-time setup above.
        mDeleteDialog.setGroupName(getString(2131690828));
        mDeleteDialog.showDialog();
    }

    @Override
    public ColorStatusBarActivity getChildActivity() {
        return this;
    }

    /**
     * Layout comes from a resource id.
     */
    @Override
    public int getLayoutId() {
        return 2131427898;
    }

    @Override
    public boolean isUseUnifiedToolBar() {
        return true;
    }
}
