/*
 * A bottom popup with one wheel of strings. mIndex is kept in step by the wheel's selection
 * listener, or set directly through setPopupWindowIndex and restPopupWindow. On submit the
 * listener gets that index and its string; on cancel it gets cacle. Either button then closes the
 * popup. setDataForSingleWheelViewWindow must run before submit is pressed, because submit reads
 * mList.
 */
package com.lornenor.education.excellentlearning.ui.widget;

import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lornenor.education.excellentlearning.R;
import com.mirenor.hqutilslibrary.baseui.BaseActivity;
import com.mirenor.hqutilslibrary.customwidget.BasePopupWindow;
import com.mirenor.hqutilslibrary.customwidget.wheelview.WheelViewLayout;

import java.util.List;

public class SingleWheelViewPopupWindow extends BasePopupWindow {
    private TextView mSumbit_tv;
    private TextView mCacle_tv;
    private WheelViewLayout mSingleWheelView_wvl;
    private TextView mRightView;
    private SumbitListenering mListenering;
    /**
     * Last selected wheel position; submit reports it without checking it against the list.
     */
    private int mIndex;
    private List<String> mList;

    public SingleWheelViewPopupWindow(BaseActivity context) {
        super(context);
    }

    @Override
    public int getAnimationStyleId() {
        return R.style.popwindow_anim_style;
    }

    @Override
    public int getLayoutId() {
        return R.layout.popupwindow_singlewheelview;
    }

    @Override
    public void initWidgetByRootView(View contentView) {
        // The popup spans the full width of the window.
        setPopWindowWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        mSumbit_tv = (TextView) contentView.findViewById(R.id.sumbit_tv);
        mSingleWheelView_wvl = (WheelViewLayout) contentView.findViewById(R.id.singlewheelview_wvl);
        mRightView = (TextView) contentView.findViewById(R.id.rightview_tv);
        mCacle_tv = (TextView) contentView.findViewById(R.id.cacle_tv);
        mSumbit_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListenering != null) {
                    // mList must be non-null and mIndex must be within it. An empty list reports
                    // an empty string; otherwise the item at mIndex is reported.
                    mListenering.getIndexAndContent(mIndex, mList.size() == 0 ? "" : mList.get(mIndex));
                }
                dismiss();
            }
        });
        mCacle_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(mListenering!=null){
                    mListenering.cacle();
                }
                dismiss();
            }
        });
    }

    /**
     * 为popupwindow填充数据
     *
     * @param list
     */
    public void setDataForSingleWheelViewWindow(List<String> list) {
        // The list is kept by reference and also handed to the wheel, so submit reads from the
        // same list the wheel shows.
        mList=list;
        mSingleWheelView_wvl.setItems(list);
        // Re-registers the selection listener on each call; it only copies the chosen position
        // into mIndex.
        mSingleWheelView_wvl.setSelectedListener(new WheelViewLayout.OnSelectedListener() {
            @Override
            public void onItemSelected(int index) {
                mIndex=index;
            }
        });
    }

    /**
     * 设置popupwindow位置
     * @param anchorView view的坐标
     */
    public void showAtBOTTOM(View anchorView) {
        // Acts as a toggle: a call while the popup is open closes it instead.
        if (!isShowing()) {
            showAtLocation(anchorView, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
        } else {
            dismiss();
        }
    }

    /**
     * 重置popupwindow
     */
    public void restPopupWindow() {
        // Resets only the stored index and leaves the wheel where it is. Use setPopupWindowIndex
        // to move the wheel as well.
        mIndex=0;
    }

    /**
     * 设置popupwindow显示index位置数据
     * @param index popupwindow叠加的数据index
     */
    public void setPopupWindowIndex(int index){
         // Sets the stored index and the wheel's start position together, so submitting without
         // scrolling reports this index.
         mIndex=index;
         mSingleWheelView_wvl.setInitPosition(index);
    }

    /**
     * 滚轮不循环
     */
    public void setNotLoop(){
            mSingleWheelView_wvl.setNotLoop();
    }


        public void setSumbitListenering (SumbitListenering listenering){
            mListenering = listenering;
        }

        public interface SumbitListenering {
        public  void getIndexAndContent(int index,String str);
        public  void cacle();
        }


    }
