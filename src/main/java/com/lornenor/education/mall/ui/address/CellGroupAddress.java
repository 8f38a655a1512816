/*
 * Builds one row of the address list from a BaseListData whose first list item is an AddressData.
 * The row lives inside an AddressManagerActivity, whose model does the server work. The default
 * tag, edit and delete buttons read mAddress at the moment of the tap, so they follow whatever
 * setData last bound. Deletion runs only after the user confirms a dialog.
 */
package com.lornenor.education.mall.ui.address;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lornenor.education.excellentlearning.R;
import com.lornenor.education.excellentlearning.entity.BaseListData;
import com.lornenor.education.excellentlearning.ui.group.BaseCellGroup;
import com.lornenor.education.excellentlearning.utility.dialog.DialogFactory;
import com.lornenor.education.excellentlearning.utility.dialog.PhotoDialog;
import com.lornenor.education.mall.entity.AddressData;
import com.lornenor.education.mall.model.IMall;

/**
 * 收货地址列表的一行（AddressManagerActivity）：收货人、电话、地区和详细地址；默认标记或"设为默认"、编辑、删除，
 * 经地址管理页的 model 完成
 */
public class CellGroupAddress extends BaseCellGroup {
    private AddressManagerActivity mActivity;
    private TextView mNameTv, mPhoneTv, mContentTv, mDefaultTv;
    private AddressData mAddress;

    public CellGroupAddress(Context context, ViewGroup parent, BaseListData data) {
        // The context must be an AddressManagerActivity; any other context throws
        // ClassCastException here.
        mActivity = (AddressManagerActivity) context;
        mView = LayoutInflater.from(context).inflate(R.layout.mall_item_address, parent, false);
        mNameTv = (TextView) mView.findViewById(R.id.address_item_name_tv);
        mPhoneTv = (TextView) mView.findViewById(R.id.address_item_phone_tv);
        mContentTv = (TextView) mView.findViewById(R.id.address_item_content_tv);
        mDefaultTv = (TextView) mView.findViewById(R.id.address_item_default_tv);
        mDefaultTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Tapping the tag of the address that is already default (mIsDefault 1) sends
                // nothing.
                if (mAddress.mIsDefault != 1) {
                    getModel().setAddressDefaultFromeServer(mAddress.mId);
                }
            }
        });
        mView.findViewById(R.id.address_item_edit_tv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The edit screen is opened for a result, with the current number of addresses in
                // the model's list, false, and this address.
                AddressCreateUpdateActivity.jumpToCreateUpdateAddrForResult(mActivity,
                        getModel().getListData().size(), false, mAddress);
            }
        });
        mView.findViewById(R.id.address_item_delete_tv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showDeleteDialog();
            }
        });
        setData(data);
    }

    private IMall.IAddressMangaer getModel() {
        return mActivity.getModel();
    }

    private void showDeleteDialog() {
        final PhotoDialog dialog = (PhotoDialog) DialogFactory.createDialog(mActivity, DialogFactory.PHOTO_DIALOG);
        dialog.hideIconView();
        dialog.setGroupNoGone();
        dialog.setGroupName("确定删除该收货地址吗？");
        dialog.setTextForConfirmTv(mActivity.getString(R.string.delete_confirm));
        dialog.setPhotoDialogListener(new PhotoDialog.PhotoDialogListener() {
            @Override
            public void photoDialogCancel() {
                dialog.closeDialog();
            }

            @Override
            public void photoDialogConfirm() {
                // The dialog closes before the delete request is sent; the row itself is not
                // changed here.
                dialog.closeDialog();
                getModel().deleteAddressDataFromeServer(mAddress.mId);
            }
        });
        dialog.showDialog();
    }

    @Override
    public void setData(BaseListData data) {
        // Can be called again to rebind the row. The click handlers read mAddress when tapped, so
        // they act on the newest address.
        mData = data;
        mAddress = (AddressData) data.mList.get(0);
        mNameTv.setText(mAddress.mName);
        mPhoneTv.setText(mAddress.mPhone);
        // The region text looked up from the district code is placed in front of the detailed
        // address.
        mContentTv.setText(getModel().getPostionByCode(mAddress.mDriCode) + mAddress.mContent);
        // Both the selected state and the label follow mIsDefault == 1, so the tag either reads as
        // default or offers to set it.
        mDefaultTv.setSelected(mAddress.mIsDefault == 1);
        mDefaultTv.setText(mAddress.mIsDefault == 1 ? "默认地址" : "设为默认");
    }
}
