/*
 * Binds a class's teachers to rows and lets the user hand over to another teacher through a
 * confirmation dialog. convert shows name, avatar and teaching subject, and adds a transfer button
 * to every row except the logged-in user's own. The button stores that teacher's id in mCurrentId
 * and shows one shared PhotoDialog. The dialog's button callbacks send a TransferTeacherParams for
 * that id through the model. Row taps pass the ClickControlUtil ripple lock and then open the
 * teacher's user space unless the dialog is showing, so setModel and setClickControl must both be
 * called before rows are used.
 */
package com.lornenor.education.excellentlearning.ui.classes.adapter;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.lornenor.education.base.BaseManager;
import com.lornenor.education.excellentlearning.R;
import com.lornenor.education.excellentlearning.entity.ContactBean;
import com.lornenor.education.excellentlearning.entity.httpparams.TransferTeacherParams;
import com.lornenor.education.excellentlearning.model.classes.TransferTeacherModelImpl;
import com.lornenor.education.excellentlearning.ui.classes.TransferTeacherActivity;
import com.lornenor.education.excellentlearning.ui.contact.UserSpaceActivity;
import com.lornenor.education.excellentlearning.utility.ClickControlUtil;
import com.lornenor.education.excellentlearning.utility.StringUtil;
import com.lornenor.education.excellentlearning.utility.dialog.DialogFactory;
import com.lornenor.education.excellentlearning.utility.dialog.PhotoDialog;
import com.mirenor.hqutilslibrary.baseui.BaseActivity;
import com.mirenor.hqutilslibrary.common.NetworkUtil;
import com.mirenor.hqutilslibrary.common.OtherUtilities;
import com.mirenor.hqutilslibrary.common.ViewUtil;
import com.mirenor.hqutilslibrary.common.adapter.lvdapter.CommonAdapter;
import com.mirenor.hqutilslibrary.common.adapter.lvdapter.viewholder.CustomCommonViewHolder;
import com.mirenor.hqutilslibrary.common.imageloader.ImageLoader;
import com.mirenor.hqutilslibrary.customwidget.RippleView;

public class  TransferTeacherAdapter extends CommonAdapter<ContactBean> implements PhotoDialog.PhotoDialogListener {
    private Context mContext;
    /**
     * Holds the teacher id from the last transfer tap; the dialog callbacks take no arguments and
     * read it from here.
     */
    private String mCurrentId;
    private TransferTeacherModelImpl mModel;
    private PhotoDialog mTransferDialog;
    private ClickControlUtil mClickControlUtil;

    public void setModel(TransferTeacherModelImpl model) {
        mModel = model;

    }

    public TransferTeacherAdapter(Context context, int viewLayout) {
        super(context, viewLayout);
        this.mContext = context;
    }


    @Override
    public void convert(CustomCommonViewHolder helper, final ContactBean contactBean, final int position) {
        helper.getTextView(R.id.item_group_chat_contact_name_tv).setText(contactBean.mName);
        // The header is hidden first because a reused row may have been at position 0; only the
        // first row shows the teacher section label.
        helper.getTextView(R.id.item_teacher_top_layout).setVisibility(View.GONE);
        if (position == 0) {
            helper.getTextView(R.id.item_teacher_top_layout).setVisibility(View.VISIBLE);
            helper.getTextView(R.id.item_teacher_top_layout).setText("老师");
        }
        String interest;
        helper.getTextView(R.id.item_teacher_interest_tv).setVisibility(View.VISIBLE);
        // A headmaster's subject is wrapped in a headmaster label, so mInterest "Math" becomes
        // that label followed by "(Math)". An empty subject uses the not-teaching literal in
        // either branch.
        if (1 == contactBean.mIsHeadMaster) {
            interest = !TextUtils.isEmpty(contactBean.mInterest) ? "班主任(" + contactBean.mInterest + ")" : "班主任(未任教)";
        } else {
            interest = !TextUtils.isEmpty(contactBean.mInterest) ? contactBean.mInterest : "未任教";
        }
        helper.getTextView(R.id.item_teacher_interest_tv).setText(interest);
        ImageLoader.getInstance().displayHeadPhoto(helper.getView(R.id.item_group_chat_contact_face_img), contactBean.mFaceThumbPath);
        // The current user's row hides the transfer button, so users can't pick themselves; ids
        // are compared with StringUtil.equlsUserId.
        if (!StringUtil.equlsUserId(BaseManager.getInstance().getLoginInfo().getUserId(), contactBean.mUserID)) {
            helper.getTextView(R.id.item_transfer_teacher_tv).setVisibility(View.VISIBLE);
            helper.getTextView(R.id.item_transfer_teacher_tv).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    transferToOther(contactBean.mUserID, contactBean.mName);
                }
            });
        } else {
            helper.getTextView(R.id.item_transfer_teacher_tv).setVisibility(View.GONE);
        }
        helper.getView(R.id.item_teacher_root_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // A click only registers this position with the lock; the work happens in the
                // ripple completion handler.
                mClickControlUtil.checkRippleLock(position);
            }
        });
        ((RippleView) helper.getView(R.id.item_teacher_root_layout)).setOnRippleCompleteListener(new RippleView.OnRippleCompleteListener() {
            @Override
            public void onComplete(RippleView rippleView) {
                // Opening proceeds only when the lock reports the completion for this position as
                // active.
                if (mClickControlUtil.isCompleteEventActive(position)) {

                    // Only open the user space while the transfer dialog is not visible
                    if (mTransferDialog == null || (mTransferDialog != null && !mTransferDialog.isShowing())) {
                        jumpToUserSpace(contactBean.mUserID);
                    }
                }
            }
        });
    }

    public void transferToOther(String userId, String name) {
        mCurrentId = userId;
        if (mTransferDialog == null) {
            // The dialog is created once and reused; only the tip naming the teacher changes on
            // each show.
            mTransferDialog = (PhotoDialog) DialogFactory.createDialog(mContext, DialogFactory.PHOTO_DIALOG);
            mTransferDialog.setPhotoDialogListener(this);
            mTransferDialog.setGroupName("你是否退出该班级");
            mTransferDialog.setIconForImg(R.drawable.default_header);
            mTransferDialog.setTextForConfirmTv("退出班级");
            mTransferDialog.setTextForCancel("暂不退出");
        }
        // The tip is formatted with this teacher's name on every show, since the dialog may last
        // have shown another teacher.
        mTransferDialog.setGroupNo(String.format(mContext.getString(R.string.transfer_teacher_tips), name));
        mTransferDialog.showDialog();

    }

    @Override
    public void photoDialogCancel() {
        // When online, both buttons send a transfer request for mCurrentId, differing only in the
        // second parameter: cancel sends 0 and confirm sends 1. mContext must be a
        // TransferTeacherActivity to show the loading dialog. The dialog closes in every case,
        // offline included.
        if (NetworkUtil.isNetworkAvaliable(mContext)) {
            ((TransferTeacherActivity) mContext).showLoadingDialog();
            mModel.transferTeacher(new TransferTeacherParams(mCurrentId, 0));
        } else {
            OtherUtilities.showToastText(mContext, mContext.getString(R.string.common_net_error_text));
        }
        mTransferDialog.closeDialog();
    }

    @Override
    public void photoDialogConfirm() {

        if (NetworkUtil.isNetworkAvaliable(mContext)) {
            ((TransferTeacherActivity) mContext).showLoadingDialog();
            mModel.transferTeacher(new TransferTeacherParams(mCurrentId, 1));
        } else {
            OtherUtilities.showToastText(mContext, mContext.getString(R.string.common_net_error_text));
        }
        mTransferDialog.closeDialog();
    }

    /**
     * Opens the user's space with the id under the "user_id" key; mContext must be a BaseActivity.
     */
    private void jumpToUserSpace(String userId) {
        Bundle bundle = new Bundle();
        bundle.putString("user_id", userId);
        ViewUtil.jumpToOtherActivity((BaseActivity) mContext, UserSpaceActivity.class, bundle);
    }

    /**
     * Must be set before rows are tapped, since both row listeners call it.
     */
    public void setClickControl(ClickControlUtil clickControl) {
        this.mClickControlUtil = clickControl;
    }
}
