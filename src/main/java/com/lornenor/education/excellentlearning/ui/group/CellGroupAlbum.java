/*
 * Builds one row of two GroupAlbum tiles side by side and binds the first two items of a
 * BaseListData to them. The constructor inflates the row, creates both tiles with no data, sizes
 * them from the screen width and then calls setData. Later setData calls rebind the same two
 * tiles. A null list hides the whole row, and a list with fewer than two items gives the missing
 * tile null data.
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
import com.mirenor.hqutilslibrary.common.DpSpPxSwitch;
import com.mirenor.hqutilslibrary.common.SystemInfo;

public class CellGroupAlbum extends BaseCellGroup {
    private GroupAlbum left;
    private GroupAlbum right;

    public CellGroupAlbum(Context context, ViewGroup body, BaseListData data) {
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

        left = new GroupAlbum(context, body, null);
        right = new GroupAlbum(context, body, null);
        layoutGroup.addView(left.mView);
        layoutGroup.addView(right.mView);

        int width = SystemInfo.getScreenWidth(context);
        int margin = DpSpPxSwitch.dp2px(context,1);
        // Each tile gets half of the width left after 10dp of padding on each side; e.g. 1080px at
        // 3px per dp gives margin 3 and (1080 - 60) / 2 = 510px.
        width = (width - margin * 10 * 2) / 2;


        // Bottom padding is 0, so stacked rows are separated by the top padding alone.
        mView.setPadding(margin * 10, margin * 10, margin * 10, 0);

        left.mView.getLayoutParams().width = width;
        left.mView.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;

        right.mView.getLayoutParams().width = width;
        right.mView.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
    }

    public void setData(BaseListData content) {
        mData = content;
        BaseData ch = null, ch1 = null;
        if (mData != null) {
            mView.setVisibility(View.VISIBLE);

            if (mData.mList.size() > 0) {
                ch = mData.mList.get(0);
            }

            if (mData.mList.size() > 1) {
                ch1 = mData.mList.get(1);
            }

            // Both tiles are rebound every time; a null item makes GroupAlbum hide its tile, which
            // clears a row reused from longer data.
            left.setData(ch);
            right.setData(ch1);
        } else {
            mView.setVisibility(View.GONE);
        }
    }
}
