/*
 * Drives a selectable contact list for a share screen. Position 0 with an empty user id serves as
 * a select-all row. convert binds name, remark, avatar and an alphabetical header per row, and
 * installs a tap handler. In selection mode the handler adds or removes user ids in mUserIdList,
 * marks each id "1" or "0" in params_data and redraws, so every checkbox follows that list. For
 * types 1, 2, 3 and 6 a single contact can be picked only if it is an app user. updateSectionMap
 * must be rerun after data changes for getPositionForSection to work, and setNotSorted turns off
 * headers and avatars.
 */
package com.lornenor.education.excellentlearning.ui.contact.adapter;

import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.SectionIndexer;

import com.lornenor.education.excellentlearning.R;
import com.lornenor.education.excellentlearning.entity.ContactBean;
import com.lornenor.education.excellentlearning.ui.contact.ShareListActivity;
import com.lornenor.education.excellentlearning.utility.ClickControlUtil;
import com.lornenor.education.excellentlearning.utility.ViewTools;
import com.mirenor.hqutilslibrary.common.OtherUtilities;
import com.mirenor.hqutilslibrary.common.adapter.lvdapter.CommonAdapter;
import com.mirenor.hqutilslibrary.common.adapter.lvdapter.viewholder.CustomCommonViewHolder;
import com.mirenor.hqutilslibrary.common.imageloader.ImageLoader;
import com.mirenor.hqutilslibrary.customwidget.BGASwipeItemLayout;
import com.mirenor.hqutilslibrary.customwidget.RippleView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ShareListUserAdapter extends CommonAdapter<ContactBean> implements SectionIndexer {
    private Context mContext;
    /**
     * Maps a first-letter section to the index of the first contact with that letter; it is built
     * only by updateSectionMap.
     */
    private Map<String, Integer> mSectionMap;
    /**
     * Selected user ids in tap order; every checkbox's state is drawn from this list.
     */
    private List<String> mUserIdList;
    /**
     * True while in selection mode: checkboxes are shown, swipe and ripple are disabled, and taps
     * toggle selection.
     */
    private boolean mIsShow;
    /**
     * When true, convert hides the avatar and section header of each row instead of grouping rows
     * by letter.
     */
    private boolean notSorted = false;

    /**
     * Holds the last action per user id, "1" after selecting and "0" after deselecting.
     */
    private HashMap<String, String> params_data = new HashMap<String, String>();
    private List<BGASwipeItemLayout> mOpenLayout = new ArrayList<BGASwipeItemLayout>();
    private ClickControlUtil clickControlUtil;
    /**
     * Decides whether single selection checks mIsAppUser; values 1, 2, 3 and 6 turn the check on.
     */
    private int type;

    public ShareListUserAdapter(Context context, int layoutId) {
        super(context, layoutId);
        mContext = context;
        mSectionMap = new HashMap<>();
        mUserIdList = new ArrayList<>();
    }

    public void addData(List<ContactBean> userBeanList) {
        super.addData(userBeanList);
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setIsShow(boolean isShow) {
        this.mIsShow = isShow;
    }


    @Override
    public void convert(final CustomCommonViewHolder holder, final ContactBean userBean, final int position) {
        BGASwipeItemLayout swipeLayout = (BGASwipeItemLayout) holder.getView(R.id.swipe_layout);
        // Recomputed on every bind so recycled rows never keep a stale check.
        if (mUserIdList.contains(userBean.mUserID)) {
            ((CheckBox) holder.getView(R.id.item_checkbox)).setChecked(true);
        } else {
            ((CheckBox) holder.getView(R.id.item_checkbox)).setChecked(false);
        }
        if (TextUtils.isEmpty(userBean.mUserID)) {
            holder.getTextView(R.id.item_title).setText("全选");
            // For example, 4 source items (the select-all row plus 3 contacts) need 3 selected ids
            // for the select-all box to be checked.
            if (mUserIdList.size() == getSourceList().size() - 1) {
                ((CheckBox) holder.getView(R.id.item_checkbox)).setChecked(true);
            } else {
                ((CheckBox) holder.getView(R.id.item_checkbox)).setChecked(false);
            }
        } else {
            holder.getTextView(R.id.item_title).setText((userBean.highLightName != null) ? userBean.highLightName : userBean.mName);
        }
        holder.getView(R.id.item_checkbox).setVisibility(mIsShow ? View.VISIBLE : View.GONE);
        swipeLayout.setSwipeAble(!mIsShow);
        ((RippleView) holder.getView(R.id.ripple_view)).setForbidden(mIsShow);
        // The remark row is shown only for a non-empty remark. Html.fromHtml renders any markup
        // inside it, such as highlighting.
        if (!TextUtils.isEmpty(userBean.mRemark)) {
            holder.getView(R.id.item_id_linear_layout).setVisibility(View.VISIBLE);
            holder.getTextView(R.id.item_id_text_view).setVisibility(View.VISIBLE);
            holder.getTextView(R.id.item_id_text_view).setText(TextUtils.isEmpty(userBean.mRemark) ? "" : Html.fromHtml(userBean.mRemark));
        } else {
            holder.getView(R.id.item_id_linear_layout).setVisibility(View.GONE);
        }

        String section = getFirstChar(userBean);
        String preSection = null;
        // Row 0 has no predecessor, so preSection stays null and its header is always shown in
        // sorted mode.
        if (position != 0) {
            ContactBean preuserBean = getSourceList().get(position - 1);
            preSection = getFirstChar(preuserBean);
        }
        if (notSorted == false) {
            ImageLoader.getInstance().displayHeadPhoto(holder.getView(R.id.item_headportrait_image_view), userBean.mFaceThumbPath);
            // A header appears only where the letter changes. If rows 3 and 4 both give "Z", row 4
            // hides its header. A row whose predecessor gave "" always shows one.
            if (!TextUtils.isEmpty(preSection) && section.equalsIgnoreCase(preSection)) {
                holder.getTextView(R.id.item_head_section_text_view).setVisibility(View.GONE);
            } else {
                holder.getTextView(R.id.item_head_section_text_view).setVisibility(View.VISIBLE);
                holder.getTextView(R.id.item_head_section_text_view).setText(section);
            }
        } else {
            holder.getView(R.id.item_headportrait_image_view).setVisibility(View.GONE);
            holder.getTextView(R.id.item_head_section_text_view).setVisibility(View.GONE);
        }
        // The handler keeps this binding's position and holder. The context must be a
        // ShareListActivity, or the cast throws ClassCastException.
        holder.getView(R.id.ripple_view).setOnClickListener((v) -> {
            if (mIsShow) {
                ((ShareListActivity) mContext).resetEditText();
                if (((CheckBox) holder.getView(R.id.item_checkbox)).isChecked()) {
                    ((CheckBox) holder.getView(R.id.item_checkbox)).setChecked(false);
                    // The select-all row is recognised only at position 0 with an empty user id.
                    if (position == 0 && TextUtils.isEmpty(userBean.mUserID)) {//全选
                        //取消全选
                        List<ContactBean> userBeen = new ArrayList<>();
                        userBeen.addAll(getSourceList());
                        userBeen.remove(0);
                        for (ContactBean userBean1 : userBeen) {
                            mUserIdList.add(userBean1.mUserID);
                            params_data.put(userBean1.mUserID, "0");
                        }
                        // selectAll(false) clears mUserIdList, so the list ends empty and only
                        // params_data keeps the "0" marks for every contact.
                        selectAll(false);
                    } else {
                        // List.remove(Object) drops only the first matching id.
                        mUserIdList.remove(userBean.mUserID);
                        params_data.put(userBean.mUserID, "0");
                        notifyDataSetChanged();
                    }
                } else {
                    if (position == 0 && TextUtils.isEmpty(userBean.mUserID)) {//全选
                        ((CheckBox) holder.getView(R.id.item_checkbox)).setChecked(true);
                        //全选
                        List<ContactBean> involvedUserList = new ArrayList<>();
                        involvedUserList.addAll(getSourceList());
                        // Index 0 is the select-all row and carries no id.
                        involvedUserList.remove(0);
                        for (ContactBean bean : involvedUserList) {
                            mUserIdList.add(bean.mUserID);
                            params_data.put(bean.mUserID, "1");
                        }
                        // selectAll(true) rebuilds the list from scratch, leaving each contact's
                        // id in once. This path does not check mIsAppUser.
                        selectAll(true);
                    } else {
                        // For these types a contact whose mIsAppUser is not 1 is refused: a toast
                        // is shown, the checkbox is reset, and neither mUserIdList nor params_data
                        // changes.
                        if (type == 1 || type == 3 || type == 2 || type == 6) {
                            if (1 == userBean.mIsAppUser) {
                                mUserIdList.add(userBean.mUserID);
                                ((CheckBox) holder.getView(R.id.item_checkbox)).setChecked(true);
                                params_data.put(userBean.mUserID, "1");
                                notifyDataSetChanged();
                            } else {
                                OtherUtilities.showToastText(mContext, "该用户未开通移动端");
                                ((CheckBox) holder.getView(R.id.item_checkbox)).setChecked(false);
                            }
                        } else {
                            // Other types accept any contact without the app-user check.
                            mUserIdList.add(userBean.mUserID);
                            ((CheckBox) holder.getView(R.id.item_checkbox)).setChecked(true);
                            params_data.put(userBean.mUserID, "1");
                            notifyDataSetChanged();
                        }
                    }
                }
            } else {
                // Outside selection mode, the tap goes to clickControlUtil. That field is never
                // assigned here, so the tap is ignored while it is unset.
                if (clickControlUtil != null) {
                    clickControlUtil.checkRippleLock(position);
                }
            }
        });
    }

    @Override
    public Object[] getSections() {
        return null;
    }


    @Override
    public int getPositionForSection(int sectionIndex) {
        String mSection = null;
        try {
            mSection = String.valueOf((char) sectionIndex);
        } catch (Exception e) {
            e.printStackTrace();
        }
        int position = -1;
        if (!TextUtils.isEmpty(mSection) && mSectionMap.containsKey(mSection)) {
            position = mSectionMap.get(mSection);
        }

        if (position < 0 || position >= getCount()) {
            return -1;
        }
        return position;
    }


    @Override
    public int getSectionForPosition(int position) {
        return 0;
    }

    public void updateSectionMap() {
        mSectionMap.clear();
        if (null == getSourceList() || getSourceList().size() == 0) {
            return;
        }
        int size = getSourceList().size();
        // Only the first index per letter is kept, so for rows 2 and 3 both giving "L" the map
        // holds L to 2.
        for (int index = 0; index < size; index++) {
            String mSection = getFirstChar(getSourceList().get(index));
            if (!mSectionMap.containsKey(mSection)) {
                mSectionMap.put(mSection, index);
            }
        }
    }


    /**
     * 获取首字母，非字母返回#
     */
    private String getFirstChar(ContactBean contactBean) {
        // Uses the pinyin of the contact name and keeps its first character, upper-cased, only if
        // it is an ASCII letter. "wang" gives "W", a leading digit gives "#", and an empty pinyin
        // gives "".
        String mName = contactBean.mName;
        String mSection = ViewTools.getPinYin(mName);
        if (!TextUtils.isEmpty(mSection)) {
            char section = mSection.charAt(0);
            if ((section >= 'A' && section <= 'Z') || (section >= 'a' && section <= 'z')) {
                mSection = mSection.substring(0, 1).toUpperCase();
            } else {
                mSection = "#";
            }
        } else {
            mSection = "";
        }
        return mSection;
    }

    /**
     * Joins the selected ids with commas and no trailing comma: ["a","b"] gives "a,b", and no
     * selection gives "".
     */
    public String getChooseUserId() {
        StringBuffer stringBuffer = new StringBuffer();
        int size = mUserIdList.size();
        for (int i = 0; i < size; i++) {
            stringBuffer.append(mUserIdList.get(i));
            if (i != size - 1) {
                stringBuffer.append(",");
            }
        }
        return stringBuffer.toString();

    }

    /**
     * Returns the live list, so changes made by the caller alter what convert draws.
     */
    public List<String> getUserIdList() {
        return mUserIdList;
    }

    /**
     * Read only inside convert, so the change shows on rows bound after this call.
     */
    public void setNotSorted(boolean noSort) {
        this.notSorted = noSort;
    }

    /**
     * Clears the selection and, when isSelect is true, refills it with every source contact's id
     * except index 0, then redraws. remove(0) needs a non-empty source list, which holds because
     * this runs only from a tap on row 0.
     */
    private void selectAll(boolean isSelect) {
        mUserIdList.clear();
        if (isSelect) {
            //全选
            List<ContactBean> userBeen = new ArrayList<>();
            userBeen.addAll(getSourceList());
            userBeen.remove(0);
            for (ContactBean userBean1 : userBeen) {
                mUserIdList.add(userBean1.mUserID);
            }
        }
        notifyDataSetChanged();
    }
}
