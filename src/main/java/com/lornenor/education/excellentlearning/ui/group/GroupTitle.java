/*
 * Builds the header row of a grouped list, with a name and a selection icon bound from a TitleData
 * item. It follows the same pattern as the photo tile: the constructor inflates the views, wires
 * the listener, then binds through setData, and setData can rebind the row later. setData expects
 * a TitleData and casts without checking, so any other non-null BaseData throws
 * ClassCastException, while a null item hides the row.
 */
package com.lornenor.education.excellentlearning.ui.group;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.lornenor.education.excellentlearning.R;
import com.lornenor.education.excellentlearning.entity.BaseData;
import com.lornenor.education.excellentlearning.entity.TitleData;

public class GroupTitle extends BaseGroup {
    TextView name;
    ImageView select_tv;

    public GroupTitle(Context context, ViewGroup viewGroup, BaseData addressData) {
        init(context, viewGroup, addressData);
    }

    private void init(Context context, ViewGroup viewGroup, BaseData addressData) {
        mAddressData = addressData;
        initView(context, viewGroup);
        setData(addressData);

    }

    private void initView(Context context, ViewGroup viewGroup) {
        mView = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.group_title_item,
                viewGroup, false);
        name = (TextView) mView.findViewById(R.id.title_name);
        select_tv= (ImageView) mView.findViewById(R.id.select_tv);

        // Only the icon is clickable here; the row itself gets no listener, and the handler reads
        // mAddressData at click time.
        select_tv.setOnClickListener(new View.OnClickListener() {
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
            TitleData mTitleData = (TitleData) mAddressData;
            select_tv.setTag(mAddressData);
            name.setText(mTitleData.getName());
            mView.setVisibility(View.VISIBLE);
            select_tv.setVisibility(mAddressData.ismEdit() ? View.VISIBLE : View.GONE);
            // The icon image changes only in edit mode; outside it, the icon keeps its old image
            // but is hidden. An unchecked header uses a different drawable from the photo tile's
            // unchecked box.
            if(mAddressData.ismEdit()){
                select_tv.setImageResource(mAddressData.ismChecked() ? R.drawable.img_checkbox_select : R.drawable.sel_publish_edit_normal);

            }

        } else {
            mView.setVisibility(View.GONE);
        }
    }

}
