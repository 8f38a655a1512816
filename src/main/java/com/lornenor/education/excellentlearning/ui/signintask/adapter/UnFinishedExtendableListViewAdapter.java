/*
 * Adapter for an expandable list that shows class groups and, under each group, that class's
 * students with a notify button. setData fills parentList and a matching childList by position,
 * and the count, item and view methods all read those two lists by the same group index. Child
 * rows decide whether the notify button shows in two steps: first by comparing the logged-in user
 * with the task creator, then by the group's remind flag, the app-wide remind state and today's
 * date. The context is cast to TaskDetailActivity to get the creator id and to send a notice, so
 * it must be that activity.
 */
package com.lornenor.education.excellentlearning.ui.signintask.adapter;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.ui.R;
import com.facebook.drawee.view.SimpleDraweeView;
import com.lornenor.education.base.BaseManager;
import com.lornenor.education.excellentlearning.entity.CompleteClassNameBean;
import com.lornenor.education.excellentlearning.entity.CompleteStudentBean;
import com.lornenor.education.excellentlearning.system.App;
import com.lornenor.education.excellentlearning.ui.signintask.TaskDetailActivity;
import com.lornenor.education.excellentlearning.utility.StringUtil;
import com.lornenor.education.excellentlearning.utility.SwitchTimeDate;
import com.mirenor.hqutilslibrary.common.imageloader.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class UnFinishedExtendableListViewAdapter extends BaseExpandableListAdapter {
    private Context mContext;
    private List<CompleteClassNameBean> parentList = new ArrayList<CompleteClassNameBean>();
    private List<List<CompleteStudentBean>> childList = new ArrayList<List<CompleteStudentBean>>();

    /**
     * Overwritten on every getGroupView call and read only inside that same call.
     */
    CompleteClassNameBean classNameBean;

    /**
     * The context is cast to TaskDetailActivity in getChildView, so any other context type fails
     * there with a ClassCastException.
     */
    public UnFinishedExtendableListViewAdapter(Context context) {
        mContext = context;
    }

    /**
     * Groups with a null or empty userList get an empty entry in childList, so childList stays
     * the same length as parentList and each group keeps its own students.
     */
    public void setData(List<CompleteClassNameBean> data) {
        childList.clear();
        parentList.clear();
        parentList.addAll(data);
        // Example: groups A(2 users), B(0), C(3) give childList [A's, empty, C's].
        for (int i = 0; i < parentList.size(); i++) {
            childList.add(parentList.get(i).userList != null ? parentList.get(i).userList : new ArrayList<CompleteStudentBean>());
        }
        //刷新
        notifyDataSetChanged();
    }

    @Override
    public int getGroupCount() {
        return parentList != null ? parentList.size() : 0;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // A position past the end of childList returns 0 instead of throwing; before setData runs,
        // both lists are empty and every group reports 0 children.
        if (groupPosition < childList.size() && childList.size() > 0) {
            return childList.get(groupPosition).size();
        } else {
            return 0;
        }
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
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        // Cached in a field while the group header is bound.
        classNameBean = parentList.get(groupPosition);
        GroupViewHolder groupViewHolder = null;
        // New rows are inflated only when there is no recycled view. The holder is stored in the
        // tag so a recycled row skips the findViewById lookups.
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(2131427452, parent, false);
            groupViewHolder = new GroupViewHolder();

            groupViewHolder.mClassNameTv = (TextView) convertView.findViewById(R.id.item_surplus_student_class_name_tv);
            groupViewHolder.mArrowIv = (ImageView) convertView.findViewById(R.id.item_surplus_group_arrow_iv);
            convertView.setTag(groupViewHolder);
        } else {
            groupViewHolder = (GroupViewHolder) convertView.getTag();
        }
        groupViewHolder.mClassNameTv.setText(classNameBean.mClassName);
        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {

        // Declared final so the click listener below captures the student this row was bound to,
        // not whatever the row shows later.
        final CompleteStudentBean bean = childList.get(groupPosition).get(childPosition);
        final ChildViewHolder childViewHolder;
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(2131427498, parent, false);
            childViewHolder = new ChildViewHolder();
            childViewHolder.mHeadView = (SimpleDraweeView) convertView.findViewById(R.id.item_surplus_student_head_pic_iv);
            childViewHolder.mNameTv = (TextView) convertView.findViewById(R.id.item_surplus_student_rname_tv);
            childViewHolder.mNotifyTv = (TextView) convertView.findViewById(R.id.item_surplus_student_notify_tv);
            // The original background and text colors are captured once, at inflation, so a
            // recycled row that an earlier tap greyed out can be restored.
            childViewHolder.mNotifyBg = childViewHolder.mNotifyTv.getBackground();
            childViewHolder.mNotifyColors = childViewHolder.mNotifyTv.getTextColors();
            convertView.setTag(childViewHolder);
        } else {
            childViewHolder = (ChildViewHolder) convertView.getTag();
        }
        // When mFace holds several values joined by "|", only the last one is loaded; for example
        // "a|b|c" splits into [a, b, c] and loads "c". The pipe is escaped because split takes a
        // regex.
        if (bean.mFace.contains("|")) {
            String face[] = bean.mFace.split("\\|");
            ImageLoader.getInstance().displayHeadPhoto(childViewHolder.mHeadView, face[face.length - 1]);
        } else {
            ImageLoader.getInstance().displayHeadPhoto(childViewHolder.mHeadView, bean.mFace);
        }
        childViewHolder.mNameTv.setText(bean.mRealName);
        // Today's date as a yyyy-MM-dd string, built from the current time in seconds. It is
        // compared as a string with App.currentDate below, and that ordering matches date order
        // only when both strings use the same zero-padded pattern.
        final String timeFormat = SwitchTimeDate.getTimeFormat("yyyy-MM-dd", System.currentTimeMillis() / 1000);

        // This check only sets a first visibility. The remind block below runs afterwards and
        // overrides it, and can show or hide the button whatever this step chose.
        if (StringUtil.equlsUserId(BaseManager.getInstance().getLoginInfo().getUserId(), ((TaskDetailActivity) mContext).getCreatorId())) {
            childViewHolder.mNotifyTv.setVisibility(View.VISIBLE);
            // After one tap the button is disabled and greyed; a recycled row starts enabled again
            // for whichever student it shows next.
            childViewHolder.mNotifyTv.setEnabled(true);
            childViewHolder.mNotifyTv.setBackground(childViewHolder.mNotifyBg);
            childViewHolder.mNotifyTv.setTextColor(childViewHolder.mNotifyColors);
            // The listener is set again on every bind, so the one on a recycled row always
            // notifies the student currently shown.
            childViewHolder.mNotifyTv.setOnClickListener(view -> {
                childViewHolder.mNotifyTv.setEnabled(false);
                childViewHolder.mNotifyTv.setBackgroundResource(2131230867);
                childViewHolder.mNotifyTv.setTextColor(mContext.getResources().getColor(R.color.color_999999));
                ((TaskDetailActivity) mContext).sendCardTaskNotice(bean.mUid);
            });
        } else {
            childViewHolder.mNotifyTv.setVisibility(View.GONE);
        }
        // This block sets the final visibility. The button is hidden unless the group is marked
        // remind and App.isRemind is true. Then: if App.currentDate sorts before today, the button
        // shows only when mIsSupportPunchTask is "1"; if it equals today, the button shows; if it
        // sorts after today, the button is hidden. The -1 and 1 bounds cover every negative and
        // positive compareTo result, so exactly one branch runs.
        if (parentList.get(groupPosition).isRemind()) {
            if (App.isRemind) {
                if (App.currentDate.compareTo(timeFormat) <= -1) {
                    if ("1".equals(App.mIsSupportPunchTask)) {
                        childViewHolder.mNotifyTv.setVisibility(View.VISIBLE);
                    } else {
                        childViewHolder.mNotifyTv.setVisibility(View.GONE);
                    }
                } else if (App.currentDate.compareTo(timeFormat) == 0) {
                    childViewHolder.mNotifyTv.setVisibility(View.VISIBLE);
                } else if (App.currentDate.compareTo(timeFormat) >= 1) {
                    childViewHolder.mNotifyTv.setVisibility(View.GONE);
                }
            } else {
                childViewHolder.mNotifyTv.setVisibility(View.GONE);
            }
        } else {
            childViewHolder.mNotifyTv.setVisibility(View.GONE);
        }

        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Children of a group can be selected only when that group's userList has at least one
        // student.
        return parentList.get(groupPosition).userList.size() == 0 ? false : true;
    }

    /**
     * Holds the views of a group header so that recycled headers skip findViewById.
     */
    static class GroupViewHolder {
        TextView mClassNameTv;
        ImageView mArrowIv;
    }

    /**
     * Besides the row's views, this holds the notify button's original background and text colors,
     * which are restored on each bind.
     */
    static class ChildViewHolder {
        SimpleDraweeView mHeadView;
        TextView mNameTv;
        TextView mNotifyTv;
        Drawable mNotifyBg;
        ColorStateList mNotifyColors;
    }


}
