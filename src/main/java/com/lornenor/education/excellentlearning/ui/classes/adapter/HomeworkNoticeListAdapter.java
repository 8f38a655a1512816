/*
 * Backs a list of class homework or notice entries. Each row is rendered by a
 * CellGroupHomeworkNotice that is created once per new row view, kept as the view's tag and
 * rebound through setData. The click control and list model are handed to the cell when it is
 * created, so setClickControlUtil and setHomeworkListModel must be called before the first
 * getView. The context must be an Activity whose intent carries extras, which supply the class id
 * and the jump source.
 */
package com.lornenor.education.excellentlearning.ui.classes.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.lornenor.education.excellentlearning.entity.BaseListData;
import com.lornenor.education.excellentlearning.entity.ClassNoticeListData;
import com.lornenor.education.excellentlearning.model.classes.HomeworkNoticeListModelImpl;
import com.lornenor.education.excellentlearning.ui.classes.ClassConstant;
import com.lornenor.education.excellentlearning.ui.group.BaseCellGroup;
import com.lornenor.education.excellentlearning.ui.group.CellGroupHomeworkNotice;
import com.lornenor.education.excellentlearning.utility.ClickControlUtil;

import java.util.ArrayList;
import java.util.List;

public class HomeworkNoticeListAdapter extends BaseAdapter {
    private final Context mContext;
    private List<ClassNoticeListData> mDataList;
    private ClickControlUtil mClickControlUtil;
    private HomeworkNoticeListModelImpl mListModel;

    public HomeworkNoticeListAdapter(Context context) {
        this.mContext = context;
        mDataList = new ArrayList<>();
    }

    /**
     * Copies the entries into the adapter's own list, so later changes to the caller's list are
     * not seen. Passing null makes addAll throw.
     */
    public void resetData(List<ClassNoticeListData> dataList) {
        mDataList.clear();
        mDataList.addAll(dataList);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mDataList.size();
    }

    @Override
    public Object getItem(int position) {
        return mDataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row position serves as the id, so ids are not stable across resetData.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final BaseListData data = mDataList.get(position);
        BaseCellGroup cellGroup;
        if (convertView == null) {
            // The position given here is the one the view was first created for. Recycled views
            // get their current position only through setData below.
            cellGroup = new CellGroupHomeworkNotice(mContext, parent, mListModel, position);
            ((CellGroupHomeworkNotice) cellGroup).setClickControl(mClickControlUtil);
            ((CellGroupHomeworkNotice) cellGroup).setJumpFrom(getJumpFrom());
            // getExtras() returns null when the intent has no extras, which would make this line
            // throw.
            String classId = ((Activity) mContext).getIntent().getExtras().getString("classId");
            ((CellGroupHomeworkNotice) cellGroup).setClassId(classId);
            // Storing the cell group as the tag lets recycled views skip creating it again.
            convertView = cellGroup.mView;
            convertView.setTag(cellGroup);
        } else {
            cellGroup = (BaseCellGroup) convertView.getTag();
        }
        ((CellGroupHomeworkNotice) cellGroup).setData(data, position);
        return convertView;
    }

    /**
     * Returns the "jumpFrom" extra when it equals CLASS_CREATE_JUMP_FROME_MAIN. Otherwise it
     * returns the "type" extra, defaulting to 0. For example, any other jumpFrom with type 2
     * yields 2.
     */
    public int getJumpFrom() {
        int jumpFrom = ((Activity) mContext).getIntent().getExtras().getInt(
                "jumpFrom", 0);
        if (jumpFrom == ClassConstant.CLASS_CREATE_JUMP_FROME_MAIN)
            return jumpFrom;
        return ((Activity) mContext).getIntent().getExtras().getInt("type", 0);
    }

    public void setClickControlUtil(ClickControlUtil clickControlUtil) {
        mClickControlUtil = clickControlUtil;
    }

    public void setHomeworkListModel(HomeworkNoticeListModelImpl model) {
        mListModel = model;
    }

}
