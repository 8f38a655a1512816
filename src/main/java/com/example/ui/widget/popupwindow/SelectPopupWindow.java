/*
 * A full-screen popup with two vertical lists, each backed by a PopupAdapter that starts with no
 * data. Both adapters share the one click listener, so the same listener receives clicks from
 * either list. updateRecycleViewDatas hands both lists new data together.
 */
package com.example.ui.widget.popupwindow;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.example.ui.R;
import com.example.ui.adapter.PopupAdapter;
import com.example.ui.entity.PopupEntity;

import java.util.List;

/**
 * 左右两列的筛选弹窗（配音的学段、类型），两列数据由 updateRecycleViewDatas 一起给出。
 */
public class SelectPopupWindow extends PopupWindow {

    private final PopupAdapter mLeftAdapter;
    private final PopupAdapter mRightAdapter;

    public SelectPopupWindow(Context context, PopupAdapter.OnItemClickListener listener) {
        super(context);
        View contentView = LayoutInflater.from(context).inflate(R.layout.popup_select_list, null);
        setContentView(contentView);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        // A transparent background drawable keeps the area around the lists see-through.
        setBackgroundDrawable(ContextCompat.getDrawable(context, android.R.color.transparent));
        setAnimationStyle(R.style.popwin_anim_style);
        setOutsideTouchable(true);
        // Taps that reach the root, outside the lists, dismiss the popup.
        contentView.setOnClickListener(v -> dismiss());

        RecyclerView left = contentView.findViewById(R.id.left_recycle_view);
        RecyclerView right = contentView.findViewById(R.id.right_recycle_view);
        left.setLayoutManager(new LinearLayoutManager(context));
        right.setLayoutManager(new LinearLayoutManager(context));
        // Both adapters start with null data; the third argument, 1 for left and 2 for right, is
        // passed as given.
        mLeftAdapter = new PopupAdapter(context, null, 1);
        mRightAdapter = new PopupAdapter(context, null, 2);
        mLeftAdapter.setOnItemClickListener(listener);
        mRightAdapter.setOnItemClickListener(listener);
        left.setAdapter(mLeftAdapter);
        right.setAdapter(mRightAdapter);
    }

    public void updateRecycleViewDatas(List<PopupEntity> leftDatas, List<PopupEntity> rightDatas) {
        // Both lists are replaced in turn, left first.
        mLeftAdapter.setNewData(leftDatas);
        mRightAdapter.setNewData(rightDatas);
    }
}
