/*
 * Builds one tile of a photo grid. Each tile shows a cover thumbnail and a check mark taken from a
 * BaseData item, and passes taps on either view to that item's onClick. The constructor stores the
 * item, inflates the views and wires the listeners, then binds through setData. setData can be
 * called again later to rebind the same views to another item. The listeners read mAddressData at
 * click time, so they always act on the item bound last, and a null item hides the tile.
 */
package com.lornenor.education.excellentlearning.ui.group;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.lornenor.education.excellentlearning.R;
import com.lornenor.education.excellentlearning.entity.BaseData;
import com.lornenor.education.excellentlearning.entity.PhotoData;
import com.mirenor.hqutilslibrary.common.DpSpPxSwitch;
import com.mirenor.hqutilslibrary.common.SystemInfo;
import com.mirenor.hqutilslibrary.common.imageloader.ImageLoader;

public class GroupPhoto extends BaseGroup {
    private SimpleDraweeView mCover;
    private int mWidth;
    private int mHeight;
    private ImageView mCheckBox;

    public GroupPhoto(Context context, ViewGroup viewGroup, BaseData addressData) {
        init(context, viewGroup, addressData);
    }

    private void init(Context context, ViewGroup viewGroup, BaseData addressData) {
        mAddressData = addressData;
        initView(context, viewGroup);
        setData(addressData);
    }

    private void initView(Context context, ViewGroup viewGroup) {
        mView = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.group_photo,
                viewGroup, false);
        mCover = (SimpleDraweeView) mView.findViewById(R.id.pci_cover);
        mCheckBox = (ImageView) mView.findViewById(R.id.pci_check);
        int screenWidth = SystemInfo.getScreenWidth(context);
        int padding = DpSpPxSwitch.dp2px(context, 2);
        // Four columns share the screen width after twelve paddings are taken off, three per
        // column; a 1080 px screen with a 6 px padding gives (1080 - 72) / 4 = 252 px, and the
        // tile is kept square.
        mWidth = (screenWidth - (padding * 12)) / 4;
        mHeight = mWidth;
        // Only left and right padding is set, so tiles touching vertically have no gap between
        // them.
        mView.setPadding(padding, 0, padding, 0);
        mView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != mAddressData) {
                    mAddressData.onClick(v);
                }
            }
        });
        mCheckBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != mAddressData) {
                    mAddressData.onClick(v);
                }
            }
        });
    }

    @Override
    public void setData(BaseData addressData) {
        mAddressData = addressData;
        if (null != mAddressData) {
            // Both clickable views are tagged with the item because the listeners pass the clicked
            // view, not the item, to onClick.
            mView.setTag(mAddressData);
            mCheckBox.setTag(mAddressData);
            mView.setVisibility(View.VISIBLE);
            // Only PhotoData loads an image; any other item leaves the cover showing whatever the
            // previous binding put there.
            if (mAddressData instanceof PhotoData) {
                PhotoData photoData = (PhotoData) mAddressData;
                // The thumbnail is requested at a fixed 240 by 240, whatever tile size was
                // computed above.
                ImageLoader.getInstance().displayImage(mCover, photoData.mThumbUrl, 240, 240);
            }
            // The check image is set from the checked state even while hidden, so it is already
            // correct when edit mode turns on and the item is rebound.
            mCheckBox.setVisibility(mAddressData.ismEdit() ? View.VISIBLE : View.GONE);
            mCheckBox.setImageResource(mAddressData.ismChecked() ? R.drawable.img_checkbox_select : R.drawable.img_checkbox_normal);
        } else {
            mView.setVisibility(View.GONE);
        }
    }
}
