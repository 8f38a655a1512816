/*
 * Wraps one GroupTitle in a row layout and passes it the first item of a BaseListData. The
 * constructor inflates the row, adds the GroupTitle created with no data, then binds the initial
 * list.
 */
package com.lornenor.education.excellentlearning.ui.group;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.lornenor.education.excellentlearning.R;
import com.lornenor.education.excellentlearning.entity.BaseData;
import com.lornenor.education.excellentlearning.entity.BaseListData;

public class CellGroupTitle extends BaseCellGroup {
    private GroupTitle mTitle;

    public CellGroupTitle(Context context, ViewGroup body, BaseListData data) {
        init(context, body, data);
    }

    private void init(Context context, ViewGroup body, BaseListData content) {
        mData = content;

        initView(context, body);
        setData(mData);
    }

    private void initView(Context context, ViewGroup body) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mView = inflater.inflate(R.layout.layout_common_group_line, body, false);
        LinearLayout layoutGroup = (LinearLayout) mView;

        mTitle = new GroupTitle(context, body, null);
        layoutGroup.addView(mTitle.mView);
    }

    public void setData(BaseListData content) {
        mData = content;
        BaseData ch = null;
        if (mData != null) {
            mView.setVisibility(View.VISIBLE);

            // An empty list skips the bind, so the title keeps its last item; only a null list
            // hides the row.
            if (mData.mList.size() > 0) {
                ch = mData.mList.get(0);

                mTitle.setData(ch);
            }
        } else {
            mView.setVisibility(View.GONE);
        }
    }
}
