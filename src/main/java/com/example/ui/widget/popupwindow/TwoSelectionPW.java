/*
 * Builds a full-screen popup with two vertical lists: the left list shows the given entries and
 * the right list shows the nested twoDatas of one left entry. Construction inflates the layout,
 * sets up the window and wires both adapters to this object as their click listener. A left-item
 * click swaps the right list to that entry's children, and a right-item click closes the popup.
 * initDatas resets both lists and always starts the right side from the first left entry. A click
 * on the root content view also dismisses the window.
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
import com.example.ui.entity.UserInfoEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * 双列表的PopupWindow
 */

public class TwoSelectionPW implements PopupAdapter.OnItemClickListener{
    private Context mContext;
    private View mBaseView;
    //右侧列表点击事件
    private TwoOnClickListener mTwoOnClickListener;
    /**
     * Each adapter gets one of these tags and hands it back in onItemClick, which is how a click
     * is traced to its list.
     */
    private static final int TAG_LEFT_LIST = 1;
    private static final int TAG_RIGHT_LIST = 2;
    /**
     * Left-side entries given at construction; the first one's twoDatas fill the right list at
     * first.
     */
    private List<PopupEntity> mDatas ;
    private RecyclerView mLeftRecycleView;
    private RecyclerView mRightRecycleView;
    private PopupAdapter mLeftAdapter;
    private PopupAdapter mRightAdapter;

    //PopupWindow
    PopupWindow mPopupWindow;
    /**
     * The window is built here but not shown until showAsDropDown; datas must be non-empty because
     * createList reads index 0.
     */
    public TwoSelectionPW(Context context, View view, List<PopupEntity> datas) {
        this.mContext = context;
        this.mBaseView = view;
        this.mDatas = datas;
        buildPopupWindow();
    }

    private void buildPopupWindow() {
        View pwView = LayoutInflater.from(mContext).inflate(R.layout.popup_select_list, null);
        mPopupWindow = new PopupWindow(mContext);
        mPopupWindow.setBackgroundDrawable(ContextCompat.getDrawable(mContext, android.R.color.transparent));
        mPopupWindow.setAnimationStyle(R.style.popwin_anim_style);
        mPopupWindow.setContentView(pwView);
        // Filling the area below the anchor lets the root-view click listener act as tap-away
        // dismissal.
        mPopupWindow.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        mPopupWindow.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        pwView.setOnClickListener(v -> mPopupWindow.dismiss());
        createList(pwView);
    }

    private void createList(View pwView) {
        mLeftRecycleView = (RecyclerView) pwView.findViewById(R.id.left_recycle_view);
        mRightRecycleView = (RecyclerView) pwView.findViewById(R.id.right_recycle_view);
        setRecyclerViewManager(mLeftRecycleView);
        setRecyclerViewManager(mRightRecycleView);
        List<UserInfoEntity> entities = new ArrayList<>();
        for (int i = 0; i < 5; i++) {
            UserInfoEntity entity = new UserInfoEntity();
            entities.add(entity);
        }
        mLeftAdapter = new PopupAdapter(mContext, mDatas, TAG_LEFT_LIST);
        // The right list starts with the first left entry's children, so an empty mDatas throws
        // IndexOutOfBoundsException here.
        mRightAdapter = new PopupAdapter(mContext, mDatas.get(0).twoDatas, TAG_RIGHT_LIST);
        mLeftAdapter.setOnItemClickListener(this);
        mRightAdapter.setOnItemClickListener(this);
        mLeftRecycleView.setAdapter(mLeftAdapter);
        mRightRecycleView.setAdapter(mRightAdapter);
    }

    public void updataList(List<PopupEntity> datas, List<PopupEntity> twoDatas){
    }

    /**
     * Reads index 0 like createList, so an empty list throws; mDatas is not updated, which is why
     * onItemClick reads left entries from the adapter.
     */
    public void initDatas(List<PopupEntity> datas) {
        mLeftAdapter.setNewData(datas);
        mRightAdapter.setNewData(datas.get(0).twoDatas);
    }

    //关闭PopuneWindow
    public void dismissPopupWindow() {
        // The guard makes repeated calls harmless once the window is closed.
        if (mPopupWindow != null && mPopupWindow.isShowing()){
            mPopupWindow.dismiss();
        } else {
            return;
        }
    }

    private void setRecyclerViewManager(RecyclerView recyclerView) {
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mContext);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(linearLayoutManager);
    }

    public void showAsDropDown() {
        mPopupWindow.showAsDropDown(mBaseView);
    }

    public boolean isShowing() {
        return mPopupWindow.isShowing();
    }

    @Override
    public void onItemClick(View view, int tag, PopupEntity entity, int position) {
        // For example, clicking left position 2 loads entry 2's twoDatas into the right list and
        // keeps the popup open; a right click only closes it.
        switch (tag) {
            case TAG_LEFT_LIST:
                PopupEntity entityLeft = (PopupEntity) mLeftAdapter.getData().get(position);
                mRightAdapter.setNewData(entityLeft.twoDatas);
                break;

            case TAG_RIGHT_LIST:
                dismissPopupWindow();
                break;
        }
    }

    /**
     * Callback shape for reporting a right-list choice by position and entry.
     */
    public interface TwoOnClickListener{
        public void twoOnClick(int position, PopupEntity entity);
    }
}
