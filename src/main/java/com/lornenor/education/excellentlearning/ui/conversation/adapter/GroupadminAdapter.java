/*
 * Lists group members, each with a visible action text. Tapping it opens a confirmation dialog to
 * transfer group admin to that member. On confirm, the request goes to GroupChangeAdminActivity's
 * mMakeGroupMemberModelImpl with the group id from setGid and the tapped member's id. The adapter
 * itself is the dialog's listener.
 */
package com.lornenor.education.excellentlearning.ui.conversation.adapter;

import android.view.View;

import com.lornenor.education.excellentlearning.R;
import com.lornenor.education.excellentlearning.entity.SessionMemberBean;
import com.lornenor.education.excellentlearning.ui.conversation.GroupChangeAdminActivity;
import com.lornenor.education.excellentlearning.utility.dialog.DialogFactory;
import com.lornenor.education.excellentlearning.utility.dialog.PhotoDialog;
import com.mirenor.hqutilslibrary.common.NetworkUtil;
import com.mirenor.hqutilslibrary.common.OtherUtilities;
import com.mirenor.hqutilslibrary.common.adapter.lvdapter.CommonAdapter;
import com.mirenor.hqutilslibrary.common.adapter.lvdapter.viewholder.CustomCommonViewHolder;
import com.mirenor.hqutilslibrary.common.imageloader.ImageLoader;
import com.mirenor.hqutilslibrary.customwidget.BGASwipeItemLayout;

public class GroupadminAdapter extends CommonAdapter<SessionMemberBean> implements PhotoDialog.PhotoDialogListener {

    private GroupChangeAdminActivity mContext;
    /**
     * Group id sent with the transfer request; it is set only through setGid.
     */
    private String mGid;
    /**
     * Id of the member tapped last; transferToOther stores it and photoDialogConfirm sends it.
     */
    private String mCurrentId;

    public GroupadminAdapter(GroupChangeAdminActivity context, int layoutId) {
        super(context, layoutId);
        mContext = context;
    }

    public void setGid(String gid) {
        mGid = gid;
    }

    @Override
    public void convert(final CustomCommonViewHolder holder, final SessionMemberBean contactBean, int position) {
        ((BGASwipeItemLayout) holder.getItemView(R.id.id_bg_item)).setSwipeAble(false);
        holder.getTextView(R.id.id_tv_item_group_list_name).setText(contactBean.mUserName);
        holder.getTextView(R.id.id_tv_item_group_list_hint).setVisibility(View.GONE);
        ImageLoader.getInstance().displayHeadPhoto(holder.getView(R.id.id_iv_item_group_list_img), contactBean.mServerFaceThumbPath);
        holder.getTextView(R.id.id_tv_item_group_list_delete).setVisibility(View.VISIBLE);
        holder.getTextView(R.id.id_tv_item_group_list_delete).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                transferToOther(contactBean.mUserID, contactBean.mUserName);
            }
        });


    }

    public void transferToOther(String userId, String userName) {
        mCurrentId = userId;
        // The dialog is built once per adapter with the adapter as its listener, then reused.
        if (mTransferDialog == null) {
            mTransferDialog = (PhotoDialog) DialogFactory.createDialog(mContext, DialogFactory.PHOTO_DIALOG);
            mTransferDialog.setPhotoDialogListener(this);
            mTransferDialog.setGroupNo(mContext.getString(R.string.be_no_way_back));
            mTransferDialog.setIconForImg(R.drawable.iocn_dialog_group_manage);
            mTransferDialog.setTextForConfirmTv(mContext.getString(R.string.be_bind_phone_ok));
        }
        // The title is rebuilt on each tap so it names the member chosen this time.
        mTransferDialog.setGroupName(String.format(mContext.getString(R.string.be_sure_transfer_manager), userName));
        mTransferDialog.showDialog();
    }

    private PhotoDialog mTransferDialog;

    @Override
    public void photoDialogCancel() {
        mTransferDialog.closeDialog();
    }

    @Override
    public void photoDialogConfirm() {
        // The request is sent only when the network is available; otherwise a no-network toast is
        // shown.
        if (NetworkUtil.isNetworkAvaliable(mContext)) {
            mContext.mMakeGroupMemberModelImpl.requestMakeGroupMember(mGid, mCurrentId);
        } else {
            OtherUtilities.showToastText(mContext, mContext.getString(R.string.base_no_net));
        }
        // The dialog closes whether or not the request was sent.
        mTransferDialog.closeDialog();
    }
}
