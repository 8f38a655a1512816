/*
 * Backs an expandable list whose groups are classes and whose children are the students under each
 * class. setData copies the given classes into parentList and builds childList in step with it,
 * one student list per group, so group and child lookups share an index. Group rows show the class
 * name. Child rows show a head photo, the real name and a recheck control that calls
 * checkCardTaskDetail on the hosting TaskDetailActivity with the student's uid. Rows are recycled
 * through view holders stored in each view's tag.
 */
package com.lornenor.education.excellentlearning.ui.signintask.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.lornenor.education.excellentlearning.R;
import com.lornenor.education.excellentlearning.entity.CompleteClassNameBean;
import com.lornenor.education.excellentlearning.entity.CompleteStudentBean;
import com.lornenor.education.excellentlearning.ui.signintask.TaskDetailActivity;
import com.mirenor.hqutilslibrary.common.imageloader.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class CompleteExtendableListViewAdapter extends BaseExpandableListAdapter {
    private List<CompleteClassNameBean> parentList = new ArrayList<>();
    /**
     * Entry i holds the students of parentList entry i; setData keeps the two lists the same
     * length.
     */
    private List<List<CompleteStudentBean>> childList = new ArrayList<>();
    private Context mContext;

    public CompleteExtendableListViewAdapter(Context context) {
        mContext = context;
    }

    /**
     * Replaces all content, and the list must be non-null because addAll throws on null. Calls
     * notifyDataSetChanged so the view re-reads the counts.
     */
    public void setData(List<CompleteClassNameBean> list) {
        childList.clear();
        parentList.clear();
        parentList.addAll(list);
        for (int i = 0; i < parentList.size(); i++) {
            if (null != parentList.get(i).userList && parentList.get(i).userList.size() > 0) {
                // The bean's own list is stored, not a copy, so later edits to that userList show
                // through the adapter.
                childList.add(parentList.get(i).userList);
            } else {
                // keep child indexes aligned with group indexes
                childList.add(new ArrayList<>());
            }
        }
        notifyDataSetChanged();
    }

    @Override
    public int getGroupCount() {
        return parentList != null ? parentList.size() : 0;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Positions past the end of childList report zero children instead of throwing.
        return groupPosition < childList.size() && childList.size() > 0 ? childList.get(groupPosition).size() : 0;
    }

    @Override
    public Object getGroup(int groupPosition) {
        return parentList.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return childList.get(groupPosition).get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Child ids are only unique within one group, since they are the child position alone.
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public View getGroupView(final int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        final CompleteClassNameBean parentBean = parentList.get(groupPosition);
        GroupViewHolder groupViewHolder = null;
        // A row is inflated and its views looked up only when there is no recycled view; otherwise
        // the holder saved in the tag is reused.
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.complete_class_item_layout, parent, false);
            groupViewHolder = new GroupViewHolder();
            groupViewHolder.mClassNameTv = convertView.findViewById(R.id.classname_tv);
            groupViewHolder.mArrowIv = convertView.findViewById(R.id.arrow_imgview);
            convertView.setTag(groupViewHolder);
        } else {
            groupViewHolder = (GroupViewHolder) convertView.getTag();
        }
        groupViewHolder.mClassNameTv.setText(parentBean.mClassName);
        return convertView;
    }

    @Override
    public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        final CompleteStudentBean childBean = childList.get(groupPosition).get(childPosition);
        ChildViewHolder childViewHolder = null;
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.complete_student_item_layout, parent, false);
            childViewHolder = new ChildViewHolder();
            childViewHolder.mHeadView = convertView.findViewById(R.id.head_imgview);
            childViewHolder.mNameTv = convertView.findViewById(R.id.name_tv);
            childViewHolder.mCheckTv = convertView.findViewById(R.id.recheck_tv);
            convertView.setTag(childViewHolder);
        } else {
            childViewHolder = (ChildViewHolder) convertView.getTag();
        }
        // A face value without | is used whole; with separators the last piece is shown, so a|b|c
        // loads c.
        if (!childBean.mFace.contains("|")) {
            ImageLoader.getInstance().displayHeadPhoto(childViewHolder.mHeadView, childBean.mFace);
        } else {
            String[] faceViews = childBean.mFace.split("\\|");
            ImageLoader.getInstance().displayHeadPhoto(childViewHolder.mHeadView, faceViews[faceViews.length - 1]);
        }
        childViewHolder.mNameTv.setText(childBean.mRealName);
        // The cast needs mContext to be a TaskDetailActivity; any other Context throws
        // ClassCastException when the control is tapped.
        childViewHolder.mCheckTv.setOnClickListener(v -> ((TaskDetailActivity) mContext).checkCardTaskDetail(childBean.mUid));
        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Children are selectable only when the group's own userList is non-empty, and this reads
        // parentList rather than childList.
        return parentList.get(groupPosition).userList.size() != 0;
    }


    static class GroupViewHolder {
        TextView mClassNameTv;
        ImageView mArrowIv;
    }

    static class ChildViewHolder {
        SimpleDraweeView mHeadView;
        TextView mNameTv;
        TextView mCheckTv;
    }
}
