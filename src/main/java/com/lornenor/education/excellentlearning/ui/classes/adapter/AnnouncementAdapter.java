package com.lornenor.education.excellentlearning.ui.classes.adapter;

import android.content.Context;
import android.view.View;
import android.widget.CheckBox;

import com.lornenor.education.excellentlearning.R;
import com.lornenor.education.excellentlearning.entity.NoticeMessageBean;
import com.lornenor.education.excellentlearning.ui.classes.AnnouncementActivity;
import com.lornenor.education.excellentlearning.utility.SwitchTimeDate;
import com.mirenor.hqutilslibrary.common.adapter.lvdapter.CommonAdapter;
import com.mirenor.hqutilslibrary.common.adapter.lvdapter.viewholder.CustomCommonViewHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * 班级公告列表：标题、时间、内容；编辑模式下每行可勾选，勾选的公告（服务器 id）用于删除。
 */
public class AnnouncementAdapter extends CommonAdapter<NoticeMessageBean> {

    private int mNoticeType;
    private boolean mEditMode = false;
    private final List<String> mSelectedItems = new ArrayList<>();

    public AnnouncementAdapter(Context context, int layoutId, int noticeType) {
        super(context, layoutId);
        mNoticeType = noticeType;
    }

    public void setNoticeType(int noticeType) {
        mNoticeType = noticeType;
        setEditMode(false);
    }

    public boolean isEditMode() {
        return mEditMode;
    }

    public void setEditMode(boolean editMode) {
        mEditMode = editMode;
        mSelectedItems.clear();
        notifyDataSetChanged();
    }

    public List<String> getSelectedItems() {
        return mSelectedItems;
    }

    @Override
    public void convert(CustomCommonViewHolder holder, final NoticeMessageBean item, final int position) {
        holder.getTextView(R.id.yx_announcement_item_title_tv).setText(item.mTitle);
        holder.getTextView(R.id.yx_announcement_item_time_tv).setText(SwitchTimeDate.dateToCurrent(item.mCreatTime));
        holder.getTextView(R.id.yx_announcement_item_content_tv).setText(item.mContent);
        // 未读的公告（非历史公告）显示红点
        holder.getView(R.id.yx_announcement_item_unread_iv).setVisibility(
                mNoticeType != 2 && item.mUnread == 1 ? View.VISIBLE : View.GONE);
        final CheckBox checkBox = holder.getView(R.id.yx_announcement_item_cb);
        checkBox.setVisibility(mEditMode ? View.VISIBLE : View.GONE);
        checkBox.setChecked(mSelectedItems.contains(item.mServerId));
        holder.getConvertView().setOnClickListener(v -> {
            if (mEditMode) {
                if (mSelectedItems.contains(item.mServerId)) {
                    mSelectedItems.remove(item.mServerId);
                    checkBox.setChecked(false);
                } else {
                    mSelectedItems.add(item.mServerId);
                    checkBox.setChecked(true);
                }
            } else {
                ((AnnouncementActivity) mContext).mItemOclick(position);
            }
        });
    }
}
