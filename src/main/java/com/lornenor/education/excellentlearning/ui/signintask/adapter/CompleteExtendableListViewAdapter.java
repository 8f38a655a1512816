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

/**
 * Expandable list of classes (groups) and the students under each class (children).
 */
public class CompleteExtendableListViewAdapter extends BaseExpandableListAdapter {
    private List<CompleteClassNameBean> parentList = new ArrayList<>();
    private List<List<CompleteStudentBean>> childList = new ArrayList<>();
    private Context mContext;

    public CompleteExtendableListViewAdapter(Context context) {
        mContext = context;
    }

    /**
     * Replaces all groups and rebuilds the child lists in the same order, so childList.get(i)
     * always belongs to parentList.get(i).
     */
    public void setData(List<CompleteClassNameBean> list) {
        childList.clear();
        parentList.clear();
        parentList.addAll(list);
        for (int i = 0; i < parentList.size(); i++) {
            if (null != parentList.get(i).userList && parentList.get(i).userList.size() > 0) {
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
    public int getChildrenCount(int i) {
        // Indexes past the child lists count as having no children rather than throwing.
        return i < childList.size() && childList.size() > 0 ? childList.get(i).size() : 0;
    }

    @Override
    public Object getGroup(int i) {
        return parentList.get(i);
    }

    @Override
    public Object getChild(int i, int i1) {
        return childList.get(i).get(i1);
    }

    @Override
    public long getGroupId(int i) {
        // Ids are list positions, so they stay stable only while the data order does not change.
        return i;
    }

    @Override
    public long getChildId(int i, int i1) {
        return i1;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public View getGroupView(final int i, boolean b, View view, ViewGroup viewGroup) {
        final CompleteClassNameBean parentBean = parentList.get(i);
        GroupViewHolder groupViewHolder = null;
        if (view == null) {
            view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.complete_class_item_layout, viewGroup, false);
            groupViewHolder = new GroupViewHolder();
            groupViewHolder.mClassNameTv = view.findViewById(R.id.classname_tv);
            groupViewHolder.mArrowIv = view.findViewById(R.id.arrow_imgview);
            view.setTag(groupViewHolder);
        } else {
            groupViewHolder = (GroupViewHolder) view.getTag();
        }
        groupViewHolder.mClassNameTv.setText(parentBean.mClassName);
        return view;
    }

    @Override
    public View getChildView(final int i, final int i1, boolean b, View view, ViewGroup viewGroup) {
        final CompleteStudentBean childBean = childList.get(i).get(i1);
        ChildViewHolder childViewHolder = null;
        if (view == null) {
            view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.complete_student_item_layout, viewGroup, false);
            childViewHolder = new ChildViewHolder();
            childViewHolder.mHeadView = view.findViewById(R.id.head_imgview);
            childViewHolder.mNameTv = view.findViewById(R.id.name_tv);
            childViewHolder.mCheckTv = view.findViewById(R.id.recheck_tv);
            view.setTag(childViewHolder);
        } else {
            childViewHolder = (ChildViewHolder) view.getTag();
        }
        // A face value without "|" is used whole; otherwise the last "|" part is used, so "a|b"
        // shows "b".
        if (!childBean.mFace.contains("|")) {
            ImageLoader.getInstance().displayHeadPhoto(childViewHolder.mHeadView, childBean.mFace);
        } else {
            String[] faceViews = childBean.mFace.split("\\|");
            ImageLoader.getInstance().displayHeadPhoto(childViewHolder.mHeadView, faceViews[faceViews.length - 1]);
        }
        childViewHolder.mNameTv.setText(childBean.mRealName);
        // The listener is set again on every bind so a recycled view opens the student it now
        // shows, and the context is cast to TaskDetailActivity for that call.
        childViewHolder.mCheckTv.setOnClickListener(v -> ((TaskDetailActivity) mContext).checkCardTaskDetail(childBean.mUid));
        return view;
    }

    @Override
    public boolean isChildSelectable(int i, int i1) {
        // This reads userList directly, so a group whose userList is null throws here even though
        // setData gave it an empty child list.
        return parentList.get(i).userList.size() != 0;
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
