/*
 * Binds session members to rows with a first-letter header, taken from the pinyin of each user
 * name and shown only where the letter changes. An optional selection mode shows checkboxes, and
 * the chosen user ids are kept in mUserIdList so they can be joined by getChooseUserId. Tapping a
 * row through its ripple opens the member's UserSpaceActivity. updateSectionMap records the first
 * position of each letter so getPositionForSection can jump to it.
 */
package com.lornenor.education.excellentlearning.ui.conversation.adapter;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.SectionIndexer;

import com.lornenor.education.base.BaseManager;
import com.lornenor.education.excellentlearning.R;
import com.lornenor.education.excellentlearning.entity.SessionMemberBean;
import com.lornenor.education.excellentlearning.ui.contact.UserSpaceActivity;
import com.lornenor.education.excellentlearning.utility.StringUtil;
import com.lornenor.education.excellentlearning.utility.ViewTools;
import com.mirenor.hqutilslibrary.common.OtherUtilities;
import com.mirenor.hqutilslibrary.common.ViewUtil;
import com.mirenor.hqutilslibrary.common.adapter.lvdapter.CommonAdapter;
import com.mirenor.hqutilslibrary.common.adapter.lvdapter.viewholder.CustomCommonViewHolder;
import com.mirenor.hqutilslibrary.common.imageloader.ImageLoader;
import com.mirenor.hqutilslibrary.customwidget.BGASwipeItemLayout;
import com.mirenor.hqutilslibrary.customwidget.RippleView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 当有checkbox显示时，id在集合中时，checkbox是选中状态。
 */
public class GroupAdapter extends CommonAdapter<SessionMemberBean> implements SectionIndexer{

    private boolean mIsShow;
    private Context mContext;
    /**
     * Maps a first letter ("A" to "Z", "#" or "") to the first position with that letter. Only
     * updateSectionMap fills it, so it reflects the source list as of the last call.
     */
    private Map<String, Integer> mSectionMap;
    /**
     * Selected user ids in the order they were chosen. convert reads it to check each box, and
     * getChooseUserId joins it.
     */
    private List<String> mUserIdList;

    public GroupAdapter(Context context, int layoutId) {
        super(context, layoutId);
        mContext = context;
        mSectionMap = new HashMap<>();
        mUserIdList = new ArrayList<>();
    }

    @Override
    public void addData(List<SessionMemberBean> data) {
        super.addData(data);
    }

    /**
     * 是否显示选择框
     * @param isShow
     */
    public void setIsShow(boolean isShow){
        mIsShow = isShow;
    }

    @Override
    public void convert(final CustomCommonViewHolder holder, final SessionMemberBean contactBean, int position) {

        ((BGASwipeItemLayout) holder.getItemView(R.id.item_group_swipe)).setSwipeAble(false);
        // In selection mode the checkbox is shown and the ripple view is set to forbidden.
        holder.getView(R.id.item_group_chenkbox).setVisibility(mIsShow?View.VISIBLE:View.GONE);
        ((RippleView) holder.getView(R.id.item_group_ripple)).setForbidden(mIsShow);
        // Checked state is rebuilt from mUserIdList on every bind, not taken from the recycled
        // view, so selections persist when rows are reused.
        if(mUserIdList.contains(contactBean.mUserID)){
            ((CheckBox) holder.getView(R.id.item_group_chenkbox)).setChecked(true);
        }else{
            ((CheckBox) holder.getView(R.id.item_group_chenkbox)).setChecked(false);
        }
        // Uses highLightName when it is non-null, otherwise the plain user name.
        holder.getTextView(R.id.card_item_username).setText(contactBean.highLightName!=null?contactBean.highLightName:contactBean.mUserName);
        ImageLoader.getInstance().displayHeadPhoto(holder.getView(R.id.card_item_img), contactBean.mServerFaceThumbPath);
        String currentFirstChar = getFirstChar(contactBean);
        String preFirstChar = null;
        // Example: for pinyin "Li", "Liu", "Wang", the header "L" shows at 0, is hidden at 1 and
        // "W" shows at 2. Position 0, or a previous item with an empty letter, always shows the
        // header.
        if (position != 0){
            preFirstChar = getFirstChar(getSourceList().get(position-1));
        }
        if (!TextUtils.isEmpty(preFirstChar) && currentFirstChar.equalsIgnoreCase(preFirstChar)) {
            holder.getTextView(R.id.card_dialog_icon).setVisibility(View.GONE);
        }else{
            holder.getTextView(R.id.card_dialog_icon).setVisibility(View.VISIBLE);
            holder.getTextView(R.id.card_dialog_icon).setText(currentFirstChar);
        }
        holder.getView(R.id.item_group_ripple).setOnClickListener(new View.OnClickListener() {
            //做成群list的点击
            @Override
            public void onClick(View v) {
                // Outside selection mode a tap does nothing here; only the ripple completion below
                // acts.
                if(mIsShow){
                    //list中有，就删除
                    if(((CheckBox) holder.getView(R.id.item_group_chenkbox)).isChecked()){
                        mUserIdList.remove(contactBean.mUserID);
                        ((CheckBox) holder.getView(R.id.item_group_chenkbox)).setChecked(false);
                    }else{
                        // Selecting the logged-in user's own id is refused with a toast, and the
                        // checkbox stays unchecked.
                        if(StringUtil.equlsUserId(BaseManager.getInstance().getLoginInfo().getUserId(),contactBean.mUserID)){//过滤自己
                            OtherUtilities.showToastText(mContext,mContext.getString(R.string.be_you_cannot_select_yourself));
                            return;
                        }
                        mUserIdList.add(contactBean.mUserID);
                        ((CheckBox) holder.getView(R.id.item_group_chenkbox)).setChecked(true);
                    }

                }

            }
        });
        ((RippleView) holder.getView(R.id.item_group_ripple)).setOnRippleCompleteListener(new RippleView.OnRippleCompleteListener() {
            @Override
            public void onComplete(final RippleView rippleView) {
                Bundle bundle = new Bundle();
                bundle.putString("user_id", contactBean.mUserID);
                // Casts mContext to Activity, so the adapter must be built with an Activity
                // context.
                ViewUtil.jumpToOtherActivity((Activity)mContext, UserSpaceActivity.class, bundle);

            }
        });
    }

    @Override
    public int getPositionForSection(int sectionChar) {
        String character = null;
        try {
            character = String.valueOf((char) sectionChar);
        }catch (Exception e){
        }

        int position = -1;
        if (!TextUtils.isEmpty(character) && mSectionMap.containsKey(character)){
            position = mSectionMap.get(character);
        }

        if (position < 0 || position >= getCount()){
            return -1;
        }
        return position;
    }

    @Override
    public int getSectionForPosition(int i) {
        return 0;
    }

    @Override
    public Object[] getSections() {
        return null;
    }

    /**
     * Scans the source list in order and keeps only the first index for each letter. Example:
     * "An", "Bo", "Bai" gives A to 0 and B to 1. A null or empty list leaves the map empty.
     */
    public void updateSectionMap(){
        mSectionMap.clear();
        if (getSourceList() == null || getSourceList().size() == 0){
            return;
        }
        int size = getSourceList().size();
        for (int i = 0; i < size; i++){
            String firstChar = getFirstChar(getSourceList().get(i));
            if (!mSectionMap.containsKey(firstChar)){
                mSectionMap.put(firstChar, i);
            }
        }
    }
    /**
     * Returns the upper-cased first pinyin letter. Any other first character gives "#", and an
     * empty pinyin gives "".
     */
    private String getFirstChar(SessionMemberBean contactBean){
        String pinYin =ViewTools.getPinYin(contactBean.mUserName);
        if (!TextUtils.isEmpty(pinYin)) {
            char head = pinYin.charAt(0);
            if ((head >= 'A' && head <= 'Z') || (head >= 'a' && head <= 'z')) {
                return pinYin.substring(0, 1).toUpperCase();
            } else {
                return "#";
            }
        } else {
            return "";
        }
    }

    /**
     * 获取选择的user_id  多个之间用","分开
     * @return
     */
    public String getChooseUserId(){
        // Joins the ids with commas and no trailing comma. For example, [a, b, c] gives "a,b,c",
        // and an empty selection gives "".
        StringBuffer sb = new StringBuffer();
        int count = mUserIdList.size();
        for (int i = 0;i < count; i++){
            if(i == count -1){
                sb.append(mUserIdList.get(i));
            }else{
                sb.append(mUserIdList.get(i) + ",");
            }
        }
        return sb.toString();
    }

    /**
     * 清空数组
     */
    public void clearList(){
        // Rows reflect the cleared selection when convert next binds them.
        mUserIdList.clear();
    }
}
