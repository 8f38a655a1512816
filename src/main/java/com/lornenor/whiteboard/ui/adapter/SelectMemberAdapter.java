/*
 * Binds selectable members in a list grouped by the uppercase first letter of each nickname's
 * pinyin, with a letter header shown only on the first row of each group. Selection state lives in
 * mSelectList as user ids, toggled by row clicks and read back by getSelectIds as a
 * comma-separated string. Letter jumps go through getPositionForSection, which reads mSectionMap,
 * so updateSectionMap must be called whenever the source list changes or jumps point to stale
 * rows.
 */
package com.lornenor.whiteboard.ui.adapter;

import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.SectionIndexer;

import com.facebook.drawee.view.SimpleDraweeView;
import com.lornenor.whiteboard.entity.MemberBean;
import com.lornenor.whiteboard.ui.SelectMemberActivity;
import com.mirenor.hqutilslibrary.common.OtherUtilities;
import com.mirenor.hqutilslibrary.common.StringUtils;
import com.mirenor.hqutilslibrary.common.adapter.lvdapter.CommonAdapter;
import com.mirenor.hqutilslibrary.common.adapter.lvdapter.viewholder.CustomCommonViewHolder;
import com.mirenor.hqutilslibrary.common.imageloader.ImageLoader;
import com.rm.freedrawsample.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SelectMemberAdapter extends CommonAdapter<MemberBean> implements SectionIndexer {
    /**
     * Holds user ids in the order they were selected, and getSelectIds keeps that order.
     */
    private List<String> mSelectList;
    /**
     * Maps each group letter or "#" to the index of its first row in the source list.
     */
    private Map<String, Integer> mSectionMap;
    private Context mCt;

    public SelectMemberAdapter(Context context, int itemLayoutId) {
        super(context, itemLayoutId);
        mCt = context;
        mSectionMap = new HashMap<>();
        mSelectList = new ArrayList<>();
    }

    @Override
    public void addData(List<MemberBean> dataList) {
        super.addData(dataList);
    }

    @Override
    public void convert(final CustomCommonViewHolder holder, final MemberBean contactBean, int position) {

        if (!TextUtils.isEmpty(contactBean.mFaceThumbPath)) {
            ImageLoader.getInstance().displayHeadPhoto(holder.getView(R.id.aty_select_member_item_headimage_sdv), contactBean.mFaceThumbPath);
        } else {
            ((SimpleDraweeView) holder.getView(R.id.aty_select_member_item_headimage_sdv)).setImageResource(R.mipmap.wb_common_sdv_face);
        }
        // Members without a user id show mName. Others show the highlighted name when one is set,
        // else the nickname.
        if (TextUtils.isEmpty(contactBean.mUserID)) {
            holder.getTextView(R.id.aty_select_member_item_user_name_tv).setText(contactBean.mName);
        } else {
            holder.getTextView(R.id.aty_select_member_item_user_name_tv).setText(contactBean.highLightName != null ? contactBean.highLightName : contactBean.mNickName);
        }
        if (!TextUtils.isEmpty(contactBean.mRemark)) {
            holder.getView(R.id.aty_select_member_item_remark_layout).setVisibility(View.VISIBLE);
            holder.getTextView(R.id.aty_select_member_item_user_remark_tv).setVisibility(View.VISIBLE);
            // The remark is parsed as HTML, so markup in it is rendered rather than shown
            // literally.
            holder.getTextView(R.id.aty_select_member_item_user_remark_tv).setText(TextUtils.isEmpty(contactBean.mRemark) ? "" : Html.fromHtml(contactBean.mRemark));
        } else {
            holder.getView(R.id.aty_select_member_item_remark_layout).setVisibility(View.GONE);
        }

        //拼音处理
        String firstLetter = getFirstChar(contactBean);
        String firstLetterFront = null;
        // The header shows unless the previous row has a non-empty letter equal to this one. For
        // rows with letters A, A, B the headers are A, hidden, B.
        if (position != 0) {
            firstLetterFront = getFirstChar(getSourceList().get(position - 1));
        }
        if (!TextUtils.isEmpty(firstLetterFront) && firstLetter.equalsIgnoreCase(firstLetterFront)) {
            holder.getTextView(R.id.aty_select_member_item_catalog).setVisibility(View.GONE);
        } else {
            holder.getTextView(R.id.aty_select_member_item_catalog).setVisibility(View.VISIBLE);
            holder.getTextView(R.id.aty_select_member_item_catalog).setText(firstLetter);
        }

        ((CheckBox) holder.getView(R.id.aty_select_member_item_choose_iv)).setChecked(mSelectList.contains(contactBean.mUserID));
        holder.getView(R.id.aty_select_member_item_choose_rv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((SelectMemberActivity) mCt).setEmptyEt();
                // The cast above requires a SelectMemberActivity context, and setEmptyEt runs on
                // every click before the toggle.
                if (mSelectList.contains(contactBean.mUserID)) {
                    mSelectList.remove(contactBean.mUserID);
                } else {
                    // Deselecting is always allowed, but a member is only added when mIsAppUser is
                    // 1. Any other value shows a toast and leaves the box unchecked.
                    if (contactBean.mIsAppUser == 1) {
                        mSelectList.add(contactBean.mUserID);
                    } else {
                        OtherUtilities.showToastText(mCt, "该用户未开通移动端");
                    }
                }
                ((CheckBox) holder.getView(R.id.aty_select_member_item_choose_iv)).setChecked(mSelectList.contains(contactBean.mUserID));
            }
        });

    }

    @Override
    public int getSectionForPosition(int position) {
        return 0;
    }

    @Override
    public int getPositionForSection(int section) {
        // The section number is treated as a character code, so 65 looks up "A". A letter with no
        // entry, or an index not below getCount(), gives -1.
        int pos = -1;
        String test = null;
        try {
            test = String.valueOf(((char) section));
        } catch (Exception e) {

        }
        if (!TextUtils.isEmpty(test) && mSectionMap.containsKey(test)) {
            pos = mSectionMap.get(test);
        }
        return pos >= 0 && pos < getCount() ? pos : -1;
    }

    @Override
    public Object[] getSections() {
        return null;
    }

    public void updateSectionMap() {
        mSectionMap.clear();
        if (getSourceList() == null || getSourceList().size() == 0) {
            return;
        }

        int count = getSourceList().size();
        // Only the first index of each letter is stored, so letters A, A, B, # give A->0, B->2,
        // #->3. This matches the headers only when the source list is already grouped by letter.
        for (int ii = 0; ii < count; ii++) {
            String key = getFirstChar(getSourceList().get(ii));
            if (!mSectionMap.containsKey(key)) {
                mSectionMap.put(key, ii);
            }
        }
    }

    private String getFirstChar(MemberBean contactBean) {
        String firstString = "";
        // An empty pinyin yields an empty letter. A pinyin starting with anything but an ASCII
        // letter yields "#".
        if (!TextUtils.isEmpty(StringUtils.getPinYin(contactBean.mNickName))) {
            String pinyin = StringUtils.getPinYin(contactBean.mNickName);
            char c = pinyin.charAt(0);
            boolean isZiMu = (c >= 'A' && c <= 'Z') || (c >= 'a' && c <= 'z');
            firstString = isZiMu ? pinyin.substring(0, 1).toUpperCase() : "#";
        }

        return firstString;
    }

    public String getSelectIds() {
        StringBuffer selectUserIds = new StringBuffer();
        // Returns an empty string when nothing is selected. Otherwise ids are joined with commas,
        // so u1, u2, u3 gives "u1,u2,u3".
        if (mSelectList == null || mSelectList.size() <= 0) {
            return selectUserIds.toString();
        }

        selectUserIds.append(mSelectList.get(0));
        if (mSelectList.size() > 1) {
            for (int i = 1, size = mSelectList.size(); i < size; i++) {
                selectUserIds.append(",");
                selectUserIds.append(mSelectList.get(i));
            }
        }
        return selectUserIds.toString();

    }

}
