/*
 * Backs a selectable contact list in which position 0 holds a null entry, drawn as a "select all"
 * row, and every other row is a ContactBean with a checkbox. Selection lives in an id list, a name
 * list and the mIsSelected flag for the select-all box. setmSelectedIdList seeds them from
 * outside, the row click listener toggles them, and convert redraws each checkbox from the id
 * list. getSelectedIdString and getSelectedNameString hand the selection back as comma-joined
 * strings.
 */
package com.lornenor.education.excellentlearning.ui.find.adapter;

import android.text.TextUtils;
import android.view.View;

import com.lornenor.education.excellentlearning.R;
import com.lornenor.education.excellentlearning.entity.ContactBean;
import com.lornenor.education.excellentlearning.utility.StringUtil;
import com.mirenor.hqutilslibrary.common.adapter.rvAdapter.CommonRecyclerViewAdapter;
import com.mirenor.hqutilslibrary.common.adapter.rvAdapter.CommonRecyclerViewHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * 黑名单adapter
 */

public class BlackNameAdapter extends CommonRecyclerViewAdapter<ContactBean> {

    private ArrayList<String> mSelectedNameList = new ArrayList<String>();
    /**
     * Membership in this list alone decides a row's checkbox; the name list only feeds
     * getSelectedNameString.
     */
    private ArrayList<String> mSelectedIdList = new ArrayList<String>();
    private boolean mIsSelected;

    public BlackNameAdapter(List<ContactBean> sourcesList) {
        super(sourcesList);
    }

    /**
     * Each id is matched to the first entry with that mUserID to find its name; an id with no
     * match stays in the id list but adds no name, e.g. ids [a, x] with x unknown give ids [a, x]
     * and one name.
     */
    public void setmSelectedIdList(List<String> idList) {
        mSelectedIdList.clear();
        mSelectedIdList.addAll(idList);
        mSelectedNameList.clear();
        for (String id : idList) {
            for (ContactBean entry : getSouceList()) {
                if (entry != null && TextUtils.equals(id, entry.mUserID)) {
                    mSelectedNameList.add(entry.mName);
                    break;
                }
            }
        }
        // The source list includes the null select-all entry, so for example 5 entries and 4 ids
        // means every contact is selected; this only ever sets the flag to true, never back to
        // false.
        if (idList.size() == getSouceList().size() - 1) {
            mIsSelected = true;
        }
        notifyDataSetChanged();
    }


    @Override
    public void convert(CommonRecyclerViewHolder holder, final ContactBean bean) {

        // The select-all row is recognised by being at position 0 with a null bean.
        if (holder.getPos() == 0 && bean == null) {
            holder.getTextView(R.id.bg_name_tv).setText("全选");
            holder.getTextView(R.id.bg_name_des_tv).setVisibility(View.GONE);
            if (mIsSelected) {
                holder.getImageView(R.id.bg_name_iv).setImageResource(R.drawable.cbox_checked_green);
            } else {
                holder.getImageView(R.id.bg_name_iv).setImageResource(R.drawable.cbox_unchecked_green);
            }
        } else {
            holder.getTextView(R.id.bg_name_tv).setText(bean.mName);
            if (!TextUtils.isEmpty(bean.mRemark)) {
                holder.getTextView(R.id.bg_name_des_tv).setVisibility(View.VISIBLE);
                holder.getTextView(R.id.bg_name_des_tv).setText(bean.mRemark);
            } else {
                holder.getTextView(R.id.bg_name_des_tv).setVisibility(View.GONE);
            }

            //判断是否存在
            if (mSelectedIdList.contains(getSouceList().get(holder.getPos()).mUserID)) {
                // Names of rows drawn as checked are added if absent, so rows checked by id also
                // end up in the name list.
                if (!mSelectedNameList.contains(bean.mName)) {
                    mSelectedNameList.add(bean.mName);
                }
                holder.getImageView(R.id.bg_name_iv).setImageResource(R.drawable.cbox_checked_green);
            } else {
                holder.getImageView(R.id.bg_name_iv).setImageResource(R.drawable.cbox_unchecked_green);
            }
        }

    }

    @Override
    public int getItemLayoutId() {
        return R.layout.black_name_item_layout;
    }

    @Override
    public void addListenerForItemView(final CommonRecyclerViewHolder holder, View item) {
        holder.getView(R.id.bg_root_view).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // setAllSelected receives the flag before it flips: false selects every non-null
                // entry, true clears everything, and then the flag is inverted.
                if (holder.getPos() == 0) {
                    setAllSelected(mIsSelected);
                    mIsSelected = !mIsSelected;
                } else {
                    setmIsSelected(holder.getPos());
                }
            }
        });
    }

    private void setmIsSelected(int position) {
        if (mSelectedIdList.contains(getSouceList().get(position).mUserID)) {
            mSelectedNameList.remove(getSouceList().get(position).mName);
            mSelectedIdList.remove(getSouceList().get(position).mUserID);
        } else {
            mSelectedNameList.add(getSouceList().get(position).mName);
            mSelectedIdList.add(getSouceList().get(position).mUserID);
        }

        // The minus one discounts the select-all row. For example, with 4 contacts plus the
        // header, checking the fourth makes the size 4, which equals 5 - 1, so mIsSelected turns
        // true. Whenever the header state flips, the whole list is redrawn so its checkbox
        // updates; otherwise only the clicked row is.
        if (mSelectedIdList.size() == getItemCount() - 1) {
            if (!mIsSelected) {
                mIsSelected = true;
                notifyDataSetChanged();
                return;
            }
        } else {
            if (mIsSelected) {
                mIsSelected = false;
                notifyDataSetChanged();
                return;
            }
        }

        notifyItemChanged(position);
    }

    private void setAllSelected(boolean isSelected) {
        // With an empty source list, the selection is left untouched and nothing is redrawn.
        if (getSouceList().size() > 0) {

            mSelectedNameList.clear();
            mSelectedIdList.clear();

            if (!isSelected) {
                for (ContactBean entry : getSouceList()) {
                    if (entry != null) {
                        mSelectedNameList.add(entry.mName);
                        mSelectedIdList.add(entry.mUserID);
                    }
                }
            }

            notifyDataSetChanged();
        }
    }

    /**
     * Names are joined in the order they were added, not in list order.
     */
    public String getSelectedNameString() {
        return StringUtil.getStringByComma(mSelectedNameList);
    }

    public String getSelectedIdString() {
        return StringUtil.getStringByComma(mSelectedIdList);
    }

}
