/*
 * Drives a two-level checkable list of classes and their contacts. setData fills parentMapList
 * with classes and childMapList_list with one contact list per class at the same index, and every
 * other method relies on that alignment. Selection lives in the beans' isChecked flags and is
 * mirrored into each ClassBean's mMembersLists as checkboxes are clicked. After each toggle the
 * adapter recomputes whether all classes are checked and reports it to
 * OnAllCheckedBoxNeedChangeListener. That listener must be set before the list draws, because
 * getGroupView calls it without a null check.
 */
package com.lornenor.education.excellentlearning.ui.signintask.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.lornenor.education.excellentlearning.R;
import com.lornenor.education.excellentlearning.entity.ClassBean;
import com.lornenor.education.excellentlearning.entity.ContactBean;
import com.lornenor.education.excellentlearning.manager.ClassManager;
import com.lornenor.education.excellentlearning.utility.CheckUtils;
import com.lornenor.education.excellentlearning.utility.GradeClassCode;
import com.mirenor.hqutilslibrary.common.imageloader.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class CardExpandableListAdapter extends BaseExpandableListAdapter {

    private Context context;
    //一级列表容器
    private List<ClassBean> parentMapList = new ArrayList();
    //二级列表容器
    private List<List<ContactBean>> childMapList_list = new ArrayList();
    /**
     * Receives whether every class is checked, after each group redraw and each checkbox click.
     */
    private OnAllCheckedBoxNeedChangeListener onAllCheckedBoxNeedChangeListener;
    /**
     * Overwritten by every getGroupView call and used there to pick the bound class, so it holds
     * only the most recently drawn group.
     */
    private int groupPosition;

    public CardExpandableListAdapter(Context context) {
        this.context = context;
    }

    //监听是否全选
    public void setOnAllCheckedBoxNeedChangeListener(OnAllCheckedBoxNeedChangeListener onAllCheckedBoxNeedChangeListener) {
        this.onAllCheckedBoxNeedChangeListener = onAllCheckedBoxNeedChangeListener;
    }

    public interface OnAllCheckedBoxNeedChangeListener {
        void onCheckedBoxNeedChange(boolean isAllChecked);
    }

    //设置数据
    public void setData(List<ClassBean> datalist, boolean isFromClassMember) {
        // Both lists are cleared first so that repeated calls replace the previous data rather
        // than append to it, keeping the indexes paired.
        parentMapList.clear();
        childMapList_list.clear();
        parentMapList.addAll(datalist);
        //删除公共班级
        for (int j = 0; j < parentMapList.size(); j++) {
            // The loop stops after the first match, so only one class with this id is removed;
            // removing it before the child lists are built keeps the two lists aligned.
            if (parentMapList.get(j).mClassId.equals("64e10995-e7b2-4e2e-bc31-cf49b144f124")) {
                parentMapList.remove(j);
                break;
            }
        }

        // When true, children are copied from each class's own member list; because it is a copy,
        // later clear calls on mMembersLists do not empty the child list.
        if (isFromClassMember) {
            for (int i = 0; i < parentMapList.size(); i++) {
                List<ContactBean> list = new ArrayList<>();
                list.addAll(parentMapList.get(i).mMembersLists);
                childMapList_list.add(list);
            }
        } else {
            for (int i = 0; i < parentMapList.size(); i++) {
                // Loads type-7 contacts per class. Every result, even an empty one, is added so the
                // child lists stay aligned with the groups.
                List<ContactBean> beans = ClassManager.getmInstance().getClassContactList(7, parentMapList.get(i).mClassId, false);
                childMapList_list.add(beans);
            }
        }
        notifyDataSetChanged();
    }

    @Override
    public int getGroupCount() {
        return parentMapList!=null ? parentMapList.size():0;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // When childMapList_list is non-empty it is indexed by the group position, which assumes
        // one child list per group.
        return childMapList_list.size() > 0 ? childMapList_list.get(groupPosition).size():0;
    }

    @Override
    public Object getGroup(int groupPosition) {
        return parentMapList.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return childMapList_list.get(groupPosition).get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    @SuppressLint("InflateParams")
    @Override
    public View getGroupView(final int position, final boolean isExpanded, View convertView, ViewGroup parent) {
        groupPosition = position;
        GroupViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.send_addressbook_list_group, null);
            holder = new GroupViewHolder();
            holder.mClassNameTv = (TextView) convertView.findViewById(R.id.teacher_name);
            holder.mCheckBox = (CheckBox) convertView.findViewById(R.id.ll_choose_all);
            holder.mArrowIv = (ImageView) convertView.findViewById(R.id.arrow);
            convertView.setTag(holder);
        } else {
            holder = (GroupViewHolder) convertView.getTag();
        }
        // Each group redraw re-reports the select-all state, so the outer checkbox follows flags
        // changed by setupAllChecked or by child clicks.
        boolean isAllChecked=dealAllParentIsChecked();
        onAllCheckedBoxNeedChangeListener.onCheckedBoxNeedChange(isAllChecked);
        final ClassBean bean = parentMapList.get(groupPosition);
        GradeClassCode gradeClassCode=new GradeClassCode();
        // The name is the grade label followed by the class label, with the nickname appended in
        // parentheses only when it is non-empty; for example, the nickname "A" adds " (A)".
        String mClassName = gradeClassCode.getValueByKey(bean.mGradeCode)
                +gradeClassCode.getValueByKey(bean.mClassCode)
                +(CheckUtils.stringIsEmpty(bean.mClassNickName) ? "" : " (" + bean.mClassNickName + ")");
        holder.mClassNameTv.setText(mClassName);
        holder.mCheckBox.setChecked(bean.isChecked());
        // Captured at bind time. A click toggles away from this value, which stays current because
        // every toggle calls notifyDataSetChanged and the row is rebound.
        final boolean isParentBoxChecked = bean.isChecked();
        holder.mCheckBox.setOnClickListener(view -> {
            //判断自己的checkBox是否以及选中，选中了变为没选中，或者没选中变为选中
            setupOneParentAllChildChecked(!isParentBoxChecked, position, bean);
            boolean isAllBoxChecked = dealAllParentIsChecked();
            onAllCheckedBoxNeedChangeListener.onCheckedBoxNeedChange(isAllBoxChecked);
            // After a class is checked, its member list becomes every contact in that class; after
            // it is unchecked, the list is emptied.
            if (!isParentBoxChecked) {
                List<ContactBean> list = childMapList_list.get(position);
                bean.mMembersLists.clear();
                bean.mMembersLists.addAll(list);
            } else {
                bean.mMembersLists.clear();
            }
        });
        //添加箭头
                if (isExpanded) {
                    holder.mArrowIv.setBackgroundResource(R.mipmap.up_arrow_icon);
                } else {
                    holder.mArrowIv.setBackgroundResource(R.mipmap.down_arrow_icon);
                }
        return convertView;
    }

    class GroupViewHolder {
        TextView mClassNameTv;
        CheckBox mCheckBox;
        ImageView mArrowIv;
    }

    @Override
    public View getChildView(final int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        ChildViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.send_addressbook_list_child, null);
            holder = new ChildViewHolder();
            holder.mCheckBox = (CheckBox) convertView.findViewById(R.id.cb_teahcer_selec);
            holder.mNameTv = (TextView) convertView.findViewById(R.id.text_name);
            holder.mHeadView = (SimpleDraweeView) convertView.findViewById(R.id.txt_Image);
            convertView.setTag(holder);
        } else {
            holder = (ChildViewHolder) convertView.getTag();
        }
        final ContactBean contactBean = childMapList_list.get(groupPosition).get(childPosition);

        ImageLoader.getInstance().displayHeadPhoto(holder.mHeadView, contactBean.mClassMemberFaceThumbPath);
        holder.mNameTv.setText(contactBean.mClassMemberName);
        holder.mCheckBox.setChecked(contactBean.isChecked());
        holder.mCheckBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Toggles the contact, then sets the class flag from whether all its contacts are
                // now checked. Checking the last unchecked contact ticks the class, and unchecking
                // any contact unticks it.
                boolean isCheck = contactBean.isChecked();
                contactBean.setIsChecked(!isCheck);
                boolean isTeacherAllChecked = dealOneParentAllChildIsChecked(groupPosition);
                //如果这个班的成员全部选中，班级checkBox就应该变成选中状态，否则就变为不选中状态
                ClassBean parent = parentMapList.get(groupPosition);
                parent.setIsChecked(isTeacherAllChecked);
                notifyDataSetChanged();
                //判断全部班级是否都是选中，改变全选按钮的状态
                onAllCheckedBoxNeedChangeListener.onCheckedBoxNeedChange(dealAllParentIsChecked());
                // mMembersLists follows the checked contacts: a newly checked contact is appended,
                // and an unchecked one is removed once an entry with the same mUserID is found.
                if (contactBean.isChecked()) {
                    parent.mMembersLists.add(contactBean);
                } else {
                    for (int i = 0; i < parent.mMembersLists.size(); i++) {
                        if (parent.mMembersLists.get(i).mUserID.equals(contactBean.mUserID)){
                            parent.mMembersLists.remove(contactBean);
                        }
                    }
                }
            }
        });
        return convertView;
    }

    class ChildViewHolder {
        CheckBox mCheckBox;
        SimpleDraweeView mHeadView;
        TextView mNameTv;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

//设置全部的班级及成员为一个状态
    public void setupAllChecked(boolean isCheckAll) {
        // 遍历所有班级设置为全选或全不选
        for (int i = 0; i < parentMapList.size(); i++) {
            // Each class's member list is cleared and then refilled with every contact only when
            // isCheckAll is true. After the call, checked classes list all their contacts and
            // unchecked classes list none.
            ClassBean group = parentMapList.get(i);
            group.setIsChecked(isCheckAll);
            group.mMembersLists.clear();
            List<ContactBean> list = childMapList_list.get(i);
            for (int j = 0; j < list.size(); j++) {
                ContactBean child = list.get(j);
                child.setIsChecked(isCheckAll);
                if (isCheckAll) {
                    group.mMembersLists.add(child);
                }
            }
        }
        // 通知数据改变刷新视图
        notifyDataSetChanged();
    }

    //设置一个班级成员的全部状态
    private void setupOneParentAllChildChecked(boolean isCheckAll, int groupPosition, ClassBean classBean) {
        // 设置该班级的选中状态
        classBean.setIsChecked(isCheckAll);
        // Only the flags change here; the caller updates mMembersLists, and notifyDataSetChanged
        // redraws the group and child checkboxes.
        List<ContactBean> list = childMapList_list.get(groupPosition);
        //遍历所有班级成员，全部设置为选中或未选中
        for (int i = 0; i < list.size(); i++) {
            list.get(i).setIsChecked(isCheckAll);
        }
        notifyDataSetChanged();
    }

    //一个班级内的成员是否全部选中
    public boolean dealOneParentAllChildIsChecked(int groupPosition) {
        // Starts true, so a class with no contacts counts as fully selected. The loop stops at the
        // first unchecked contact: checked, unchecked, checked returns false after the second.
        boolean isFullySelected = true;
        List<ContactBean> list = childMapList_list.get(groupPosition);
        //遍历一个班级内的所有成员，如果都是选中状态则返回true，否则返回false
        for (int j = 0; j < list.size(); j++) {
            ContactBean child = list.get(j);
            isFullySelected = child.isChecked();
            if (!isFullySelected) {
                break;
            }
        }
        return isFullySelected;
    }

    //所有班级是否全部选中
    public boolean dealAllParentIsChecked() {
        // Follows the same pattern over classes: an empty list gives true, and the first unchecked
        // class gives false.
        boolean checkAll = true;
        //遍历所有班级，如果有一个班级未选中则返回false
        for (int j = 0; j < parentMapList.size(); j++) {
            ClassBean parent = parentMapList.get(j);
            checkAll = parent.isChecked();
            if (!checkAll) {
                break;
            }
        }
        return checkAll;
    }

    //重置每个班级的成员列表并统计已选成员数
    public List<ClassBean> getSelectParentList() {
        // Each class's mMembersLists is replaced by all its contacts, checked or not, so callers
        // must read each contact's isChecked to know the selection.
        if (parentMapList != null && parentMapList.size() > 0) {
            for (int i = 0; i < parentMapList.size(); i++) {
                parentMapList.get(i).mMembersLists.clear();
                parentMapList.get(i).mMembersLists.addAll(childMapList_list.get(i));
                int lowNum = 0;
                for (int j = 0; j < parentMapList.get(i).mMembersLists.size(); j++) {
                    if (parentMapList.get(i).mMembersLists.get(j).isChecked) {
                        lowNum++;
                    }
                }
                // mMembers shows a partial count such as "2/5" when 2 of 5 contacts are checked,
                // and is empty when none or all are checked.
                if (lowNum > 0 && lowNum < parentMapList.get(i).mMembersLists.size()) {
                    parentMapList.get(i).mMembers = lowNum + "/" + parentMapList.get(i).mMembersLists.size();
                } else {
                    parentMapList.get(i).mMembers = "";
                }
            }
        }
        return parentMapList;
    }
}
