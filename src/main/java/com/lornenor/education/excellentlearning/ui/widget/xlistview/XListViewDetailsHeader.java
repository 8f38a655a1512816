/*
 * A vertical LinearLayout used as a list header that wraps one CellGroupAlbumHeader. It creates
 * the cell on first use, rebinds it on later calls, and hides both the cell and itself for null
 * data.
 */
package com.lornenor.education.excellentlearning.ui.widget.xlistview;

import android.content.Context;
import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;

import com.lornenor.education.excellentlearning.entity.AlbumHeaderListData;
import com.lornenor.education.excellentlearning.ui.group.CellGroupAlbumHeader;

/**
 * XHeaderListView 顶部的相册详情头（封面、名称、描述、浏览数、创建时间）
 */
public class XListViewDetailsHeader extends LinearLayout {
    private CellGroupAlbumHeader mHeaderCell;

    public XListViewDetailsHeader(Context context) {
        super(context);
        setOrientation(VERTICAL);
        // AbsListView.LayoutParams are set because the view is placed as a ListView header row.
        setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT));
    }

    /** 显示这份相册的头部；null 时隐藏 */
    void setHeaderData(AlbumHeaderListData data) {
        if (data == null) {
            hideHeader();
            return;
        }
        // The cell is built and added only once. Later calls only rebind its data, so views never
        // pile up.
        if (mHeaderCell == null) {
            mHeaderCell = new CellGroupAlbumHeader(getContext(), this, data);
            addView(mHeaderCell.mView);
        } else {
            mHeaderCell.setData(data);
        }
        mHeaderCell.mView.setVisibility(View.VISIBLE);
        setVisibility(View.VISIBLE);
    }

    void hideHeader() {
        if (mHeaderCell != null) {
            mHeaderCell.mView.setVisibility(View.GONE);
        }
        // The container is set to GONE as well as the cell, so the header takes no space while
        // hidden.
        setVisibility(View.GONE);
    }
}
