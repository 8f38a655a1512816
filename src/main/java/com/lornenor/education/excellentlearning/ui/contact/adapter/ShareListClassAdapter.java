/*
 * Drives a selectable list of classes for a share screen. The item at position 0 with an empty
 * group number acts as a select-all row. convert binds each row and installs a tap handler. In
 * selection mode (setIsShow(true)) a tap adds or removes class group numbers in mUserIdList,
 * records "1" or "0" per number in params_data, and redraws so every checkbox is recomputed from
 * that list. getChooseUserId and getUserIdList read the selection out. updateSectionMap must be
 * rerun after the data changes so getPositionForSection can jump to the first row of a letter.
 */
package com.lornenor.education.excellentlearning.ui.contact.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.SectionIndexer;

import com.lornenor.education.excellentlearning.R;
import com.lornenor.education.excellentlearning.entity.ClassBean;
import com.lornenor.education.excellentlearning.ui.contact.ShareListActivity;
import com.lornenor.education.excellentlearning.utility.ClickControlUtil;
import com.lornenor.education.excellentlearning.utility.GradeClassCode;
import com.lornenor.education.excellentlearning.utility.ViewTools;
import com.mirenor.hqutilslibrary.common.adapter.lvdapter.CommonAdapter;
import com.mirenor.hqutilslibrary.common.adapter.lvdapter.viewholder.CustomCommonViewHolder;
import com.mirenor.hqutilslibrary.common.imageloader.ImageLoader;
import com.mirenor.hqutilslibrary.customwidget.BGASwipeItemLayout;
import com.mirenor.hqutilslibrary.customwidget.RippleView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ShareListClassAdapter extends CommonAdapter<ClassBean> implements SectionIndexer {
    private Context mContext;
    /**
     * Maps an upper-case first letter, or "#", to the index of the first row whose class name
     * yields it; it is filled only by updateSectionMap.
     */
    private Map<String, Integer> mSectionMap;
    /**
     * Selected class group numbers in tap order. Checkboxes are drawn from this list, not from the
     * state of the checkbox views.
     */
    private List<String> mUserIdList;
    /**
     * True while in selection mode: checkboxes are shown, swipe and ripple are disabled, and taps
     * toggle selection.
     */
    private boolean mIsShow;
    private boolean notSorted = false;

    /**
     * Holds the last action per class group number, "1" after selecting and "0" after deselecting.
     */
    private HashMap<String, String> params_data = new HashMap<String, String>();
    private List<BGASwipeItemLayout> mOpenLayout = new ArrayList<BGASwipeItemLayout>();
    private ClickControlUtil clickControlUtil;
    private int type;

    public ShareListClassAdapter(Context context, int layoutId) {
        super(context, layoutId);
        mContext = context;
        mSectionMap = new HashMap<>();
        mUserIdList = new ArrayList<>();
    }

    public void addData(List<ClassBean> userBeanList) {
        super.addData(userBeanList);
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setIsShow(boolean isShow) {
        this.mIsShow = isShow;
    }


    @Override
    public void convert(final CustomCommonViewHolder holder, final ClassBean classBean, final int position) {
        BGASwipeItemLayout swipeLayout = (BGASwipeItemLayout) holder.getView(R.id.swipe_layout);
        // Checkbox state is rebuilt from mUserIdList on every bind, so a recycled row never keeps
        // another row's check.
        if (mUserIdList.contains(classBean.mClassGroupNo)) {
            ((CheckBox) holder.getView(R.id.item_checkbox)).setChecked(true);
        } else {
            ((CheckBox) holder.getView(R.id.item_checkbox)).setChecked(false);
        }
        if (TextUtils.isEmpty(classBean.mClassGroupNo)) {
            holder.getTextView(R.id.item_title).setText("全选");
            // The select-all row is checked only when every other row is selected. For example, 5
            // source items (the select-all row plus 4 classes) need 4 selected numbers.
            if (mUserIdList.size() == getSourceList().size() - 1) {
                ((CheckBox) holder.getView(R.id.item_checkbox)).setChecked(true);
            } else {
                ((CheckBox) holder.getView(R.id.item_checkbox)).setChecked(false);
            }
        } else {
            holder.getTextView(R.id.item_title).setText((classBean.highLightName != null) ? classBean.highLightName : getClassName(classBean));
        }

        holder.getView(R.id.item_checkbox).setVisibility(mIsShow ? View.VISIBLE : View.GONE);
        swipeLayout.setSwipeAble(!mIsShow);
        ((RippleView) holder.getView(R.id.ripple_view)).setForbidden(mIsShow);
        String url = TextUtils.isEmpty(classBean.mClassFaceUrl) ? "res://com.lornenor.education.excellentlearning/" + R.drawable.class_default_icon : classBean.mClassFaceUrl;
        ImageLoader.getInstance().displayImage(holder.getView(R.id.item_headportrait_image_view), url);
        // The handler keeps this binding's position and holder. It casts the context to
        // ShareListActivity, so any other context throws ClassCastException, and asks it to reset
        // its edit text before changing the selection.
        holder.getView(R.id.ripple_view).setOnClickListener((v) -> {
            if (mIsShow) {
                ((ShareListActivity) mContext).resetEditText();
                if (((CheckBox) holder.getView(R.id.item_checkbox)).isChecked()) {
                    ((CheckBox) holder.getView(R.id.item_checkbox)).setChecked(false);
                    // The select-all row is recognised only at position 0 with an empty group
                    // number; an empty-number row anywhere else is toggled like an ordinary row.
                    if (position == 0 && TextUtils.isEmpty(classBean.mClassGroupNo)) {//全选
                        //取消全选
                        List<ClassBean> userBeen = new ArrayList<>();
                        userBeen.addAll(getSourceList());
                        userBeen.remove(0);
                        for (ClassBean userBean : userBeen) {
                            mUserIdList.add(userBean.mClassGroupNo);
                            params_data.put(userBean.mClassGroupNo, "0");
                        }
                        // selectAll(false) clears mUserIdList, so the list ends empty after this
                        // branch and only params_data keeps the "0" marks.
                        selectAll(false);
                    } else {
                        // List.remove(Object) drops only the first matching entry.
                        mUserIdList.remove(classBean.mClassGroupNo);
                        params_data.put(classBean.mClassGroupNo, "0");
                        notifyDataSetChanged();
                    }
                } else {
                    if (position == 0 && TextUtils.isEmpty(classBean.mClassGroupNo)) {//全选
                        ((CheckBox) holder.getView(R.id.item_checkbox)).setChecked(true);
                        //全选
                        List<ClassBean> involvedUserList = new ArrayList<>();
                        involvedUserList.addAll(getSourceList());
                        // Index 0 is the select-all row itself, so its empty number is left out.
                        involvedUserList.remove(0);
                        for (ClassBean bean : involvedUserList) {
                            mUserIdList.add(bean.mClassGroupNo);
                            params_data.put(bean.mClassGroupNo, "1");
                        }
                        // selectAll(true) rebuilds the list from scratch, so the numbers added
                        // just above are not left in twice.
                        selectAll(true);
                    } else {
                        // The checkbox is set at once for feedback, and notifyDataSetChanged then
                        // redraws every row from mUserIdList.
                        mUserIdList.add(classBean.mClassGroupNo);
                        ((CheckBox) holder.getView(R.id.item_checkbox)).setChecked(true);
                        params_data.put(classBean.mClassGroupNo, "1");
                        notifyDataSetChanged();
                    }
                }
            } else {
                // Outside selection mode, a tap is handed to clickControlUtil. That field is never
                // assigned here, so the tap is ignored while it is unset.
                if (clickControlUtil != null) {
                    clickControlUtil.checkRippleLock(position);
                }
            }

        });
    }

    /**
     * Builds the display name by looking up the grade code and the class code in GradeClassCode
     * and joining the two values with no separator. It supplies titles when there is no highlight
     * and the text for section letters.
     */
    private String getClassName(ClassBean bean) {
        GradeClassCode gradeClassCode = new GradeClassCode();
        String gradeName = gradeClassCode.getValueByKey(bean.mGradeCode);
        String className = gradeClassCode.getValueByKey(bean.mClassCode);
        return gradeName + className;
    }

    @Override
    public Object[] getSections() {
        return null;
    }


    /**
     * Turns the index into a character and looks it up in mSectionMap; for example, 66 becomes "B"
     * and gives the first row starting with B. Returns -1 when the letter has no row, or when the
     * stored index is no longer below getCount() because the data shrank since the last
     * updateSectionMap.
     */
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
        // Rows are scanned in order and only the first index per letter is kept. If rows 1 and 2
        // both yield "E", the map holds E to 1.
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
    private String getFirstChar(ClassBean bean) {
        // Takes the pinyin of the class name and keeps its first character, upper-cased, only if
        // it is an ASCII letter. "abc" gives "A", "3a" gives "#", and an empty pinyin gives "".
        String mName = getClassName(bean);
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
     * Joins the selected numbers with commas and no trailing comma: ["a","b","c"] gives "a,b,c",
     * and an empty selection gives "".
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
     * Clears the selection and, when isSelect is true, refills it with the number of every source
     * item except index 0, then redraws. remove(0) needs a non-empty source list, which holds
     * because this runs only from a tap on row 0.
     */
    private void selectAll(boolean isSelect) {
        mUserIdList.clear();
        if (isSelect) {
            //全选
            List<ClassBean> mUserList = new ArrayList<>();
            mUserList.addAll(getSourceList());
            mUserList.remove(0);
            for (ClassBean bean : mUserList) {
                mUserIdList.add(bean.mClassGroupNo);
            }
        }
        notifyDataSetChanged();
    }
}
