/*
 * Owns one TwoSelectionPW anchored to a given view and switches it between two prebuilt data sets.
 * The constructor fills a left and a right set of five entries, each holding ten children.
 * openLeftList and openRightList show the popup with their set, swap the data in place when the
 * other set is current, or close and drop the popup when their own set is already showing.
 * mCurrentTag records which set was opened last.
 */
package com.example.ui.widget.popupwindow;

import android.content.Context;
import android.view.View;

import com.example.ui.entity.PopupEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * 双列表PopupWindow管理器
 */

public class TwoSelectionPWManager {
    private Context mContext;
    private View mView;
    /**
     * Sample data: left entry "left 2" holds children "left 2--0" through "left 2--9"; the right
     * set follows the same pattern.
     */
    private List<PopupEntity> mLeftDatas = new ArrayList<>();
    private List<PopupEntity> mRightDatas;
    private TwoSelectionPW mSelectionPW;
    private static final int TAG_LEFT = 1;
    private static final int TAG_RIGHT = 2;
    /**
     * Starts at 0, matching neither tag, so the first open always builds; it is set to -1 after a
     * close.
     */
    private int mCurrentTag;

    public TwoSelectionPWManager(Context context, View view) {
        for (int i = 0; i < 5; i++) {
            List<PopupEntity> rightList = new ArrayList<>();
            for (int j=0; j<10; j++) {
                PopupEntity entity = new PopupEntity();
                entity.title = "left "+i+"--"+j;
                entity.isSelect = false;
                rightList.add(entity);
            }
            PopupEntity popupEntity = new PopupEntity();
            popupEntity.title = "left "+i;
            popupEntity.isSelect = false;
            popupEntity.twoDatas = rightList;
            mLeftDatas.add(popupEntity);
        }
        mRightDatas = new ArrayList<>();
        for (int i = 0; i < 5; i++) {
            List<PopupEntity> rightList = new ArrayList<>();
            for (int j=0; j<10; j++) {
                PopupEntity entity = new PopupEntity();
                entity.title = "right "+i+"--"+j;
                entity.isSelect = false;
                rightList.add(entity);
            }
            PopupEntity popupEntity = new PopupEntity();
            popupEntity.title = "right "+i;
            popupEntity.isSelect = false;
            popupEntity.twoDatas = rightList;
            mRightDatas.add(popupEntity);
        }
        mContext = context;
        mView = view;
    }

    private void buildPopuwWindow(List<PopupEntity> datas) {
        // The first call creates the popup with datas and shows it; after that, a showing popup
        // only gets new data, while a hidden one gets new data and is reshown.
        if (mSelectionPW == null) {
            mSelectionPW = new TwoSelectionPW(mContext, mView, datas);
            mSelectionPW.showAsDropDown();
        } else {
            if (mSelectionPW.isShowing()) {
                mSelectionPW.initDatas(datas);
            } else {
                mSelectionPW.initDatas(datas);
                mSelectionPW.showAsDropDown();
            }
        }
    }

    public void openLeftList() {
        // Opening the list that is already current and showing closes it and drops the popup, so the
        // next open builds a fresh one.
        if (mCurrentTag == TAG_LEFT && mSelectionPW.isShowing()) {
            mSelectionPW.dismissPopupWindow();
            mSelectionPW = null;
            mCurrentTag = -1 ;
        } else {
            buildPopuwWindow(mLeftDatas);
            mCurrentTag = TAG_LEFT;
        }
    }

    /**
     * Mirrors openLeftList; switching from left to right while showing goes through initDatas,
     * which replaces both lists without reshowing the window.
     */
    public void openRightList() {
        if (mCurrentTag == TAG_RIGHT && mSelectionPW.isShowing()) {
            mSelectionPW.dismissPopupWindow();
            mSelectionPW = null;
            mCurrentTag = -1;
        } else {
            buildPopuwWindow(mRightDatas);
            mCurrentTag = TAG_RIGHT;
        }
    }
}
