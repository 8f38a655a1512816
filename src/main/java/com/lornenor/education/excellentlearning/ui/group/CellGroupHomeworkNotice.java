/*
 * Adapts a GroupHomeworkNotice to the cell interface: the cell's view is the group's own view, and
 * the group is built with the given HomeworkNoticeListModelImpl. Data arrives through the
 * two-argument setData, which passes the first item and a bg value on, while the inherited
 * one-argument setData does nothing. Click control, jump source and class id are passed unchanged
 * to the group.
 */
package com.lornenor.education.excellentlearning.ui.group;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.lornenor.education.excellentlearning.entity.BaseData;
import com.lornenor.education.excellentlearning.entity.BaseListData;
import com.lornenor.education.excellentlearning.model.classes.HomeworkNoticeListModelImpl;
import com.lornenor.education.excellentlearning.utility.ClickControlUtil;

public class CellGroupHomeworkNotice extends BaseCellGroup {
    private GroupHomeworkNotice mGroupData;
    /**
     * Must be set before init runs, since initView hands it to the GroupHomeworkNotice
     * constructor.
     */
    private HomeworkNoticeListModelImpl mListModel;

    public CellGroupHomeworkNotice(Context context, ViewGroup body, HomeworkNoticeListModelImpl model, int bg) {
        mListModel = model;

        init(context, body, bg);
    }

    private void init(Context context, ViewGroup body, int bg) {
        initView(context, body);
    }

    private void initView(Context context, ViewGroup body) {
        mGroupData = new GroupHomeworkNotice(context, body,mListModel);
        mView = mGroupData.mView;
    }

    /**
     * No data is bound at construction, so callers must call this to fill the view; an empty list
     * passes null with the given bg.
     */
    public void setData(BaseListData content, int bg) {
        BaseData ch = null;
        if (content != null) {
            mView.setVisibility(View.VISIBLE);

            if (content.mList.size() > 0) {
                ch = content.mList.get(0);
            }

            mGroupData.setData(ch, bg);
        } else {
            mView.setVisibility(View.GONE);
        }
    }

    /**
     * Does nothing; callers bind through setData(content, bg).
     */
    @Override
    public void setData(BaseListData content) {

    }

    public void setClickControl(ClickControlUtil clickControl) {
        mGroupData.setClickControl(clickControl);
    }

    public void setJumpFrom(int jumpFrom) {
        mGroupData.setJumpFrom(jumpFrom);
    }

    public void setClassId(String classId) {
        mGroupData.setClassId(classId);
    }
}
