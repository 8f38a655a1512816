/*
 * Builds one album list row and binds a data item to it. The constructor stores the data, inflates
 * the row layout and looks up the cover, name and checkbox views, then calls setData, which fills
 * those views or hides the row when the data is null. A click on the row and a click on the
 * checkbox both go to the same data item's onClick handler. Calling setData again rebinds the same
 * views to another item.
 */
package com.lornenor.education.excellentlearning.ui.group;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.lornenor.education.excellentlearning.R;
import com.lornenor.education.excellentlearning.entity.BaseAlbumData;
import com.lornenor.education.excellentlearning.entity.BaseData;
import com.mirenor.hqutilslibrary.common.imageloader.ImageLoader;

/**
 * 相册列表组合元素
 */
public class GroupAlbumList extends BaseGroup {

    private SimpleDraweeView mCover;
    private TextView mName;
    private ImageView mCheckBox;

    public GroupAlbumList(Context context, ViewGroup parent, BaseData addressData) {
        init(context, parent, addressData);
    }

    private void init(Context context, ViewGroup parent , BaseData data) {
        this.mAddressData = data;
        initView(context, parent);
        setData(data);
    }

    private void initView(Context context, ViewGroup parent) {
        LayoutInflater mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Passing parent with attachToRoot false applies the parent's layout params but does not
        // attach the view, so the caller must add mView itself.
        mView = mInflater.inflate(R.layout.item_group_video_album_layout, parent, false);

        mCover = (SimpleDraweeView) mView.findViewById(R.id.img_album_list_cover);
        mName = (TextView) mView.findViewById(R.id.tv_album_list_name);
        mCheckBox = (ImageView) mView.findViewById(R.id.img_common_checkbox);

        // The listener reads mAddressData when the click happens, not when it is created, so
        // clicks follow any item bound later by setData; a null item ignores clicks.
        mView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mAddressData != null) {
                    mAddressData.onClick(v);
                }
            }
        });

        mCheckBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mAddressData != null) {
                    mAddressData.onClick(v);
                }
            }
        });
    }

    @Override
    public void setData(BaseData addressData ) {
        this.mAddressData = addressData;
        if ( mAddressData != null ) {
            // Both views are tagged with the item so a shared onClick handler can get it back
            // through v.getTag().
            mView.setTag(mAddressData);
            mCheckBox.setTag(mAddressData);
            mView.setVisibility(View.VISIBLE);

            mName.setText(mAddressData.getName());
            mCheckBox.setImageResource(mAddressData.ismChecked() ? R.drawable.common_select_pressed : R.drawable.common_select_normal);
            // Non-null data must be a BaseAlbumData, or this cast throws ClassCastException.
            ImageLoader.getInstance().displayImage(mCover, ((BaseAlbumData)mAddressData).getThumbUrl());
        } else {
            mView.setVisibility(View.GONE);
        }
    }


}
